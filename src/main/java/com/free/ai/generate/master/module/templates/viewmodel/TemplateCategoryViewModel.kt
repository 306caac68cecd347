/*
 * Turns a stream of tag ids into a paged list of templates, where each new tag id replaces the
 * previous pager with one built for that tag, so collectors see pages only from the latest tag.
 */
package com.free.ai.generate.master.module.templates.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.pagesource.TemplatesPagingSource

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

import wainrope.TemplateCategoryParams

class TemplateCategoryViewModel : ViewModel() {
    val tagIds = mutableListOf<Int>()
    /**
     * A replay of one hands the last tag to a late collector such as a recreated screen, and
     * DROP_OLDEST keeps emit from suspending.
     */
    private val _tagFlow = MutableSharedFlow<String>(
        replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val categoryTemplates: Flow<PagingData<AiTemplateResponse>> =
        _tagFlow.distinctUntilChanged().flatMapLatest {
            Pager(pagingSourceFactory = {
                TemplatesPagingSource(TemplateCategoryParams(it))
            },
                config = PagingConfig(
                    pageSize = 10, enablePlaceholders = false, initialLoadSize = 10
                )).flow
        }.distinctUntilChanged()


    fun fetchTemplateCategoryList(tagId: String) {
        viewModelScope.launch {
            _tagFlow.emit(tagId)
        }
    }
}
