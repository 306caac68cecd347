package com.free.ai.generate.master.data.model

/**
 * One page of a paged request: [pageNum] counts from 1.
 */
data class Page(
    val pageNum: Int = 1,
    val pageSize: Int = 10
)
