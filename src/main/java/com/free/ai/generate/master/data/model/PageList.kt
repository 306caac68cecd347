package com.free.ai.generate.master.data.model

/**
 * One page of a paged reply: its items, the total count, and whether a next page exists.
 */
data class PageList<T>(
    val list: List<T> = emptyList(),
    val total: Int = 0,
    val hasMore: Boolean = false
)
