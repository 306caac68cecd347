package com.free.ai.generate.master.module.templates.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.module.templates.pagesource.TemplatesPagingSource
import com.free.ai.generate.master.module.templates.repository.TemplateRepository
import com.yolo.base.install.AppReviewHelper
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import wainrope.ForYouTemplatesParams

class TemplatesViewModel : ViewModel() {

    val categoryIds = mutableListOf<Int>()

    private val templateCategoriesState: MutableStateFlow<Resource<List<TemplateCategoryResponse>>> =
        MutableStateFlow(Resource.loading())

    // Keeps the latest request so late collectors still get it
    private val forYouRequests: MutableSharedFlow<ForYouTemplatesParams> =
        MutableSharedFlow<ForYouTemplatesParams>(1, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Each request builds a new Pager and paging source. The first load and every later page hold
     * 10 items, with no placeholders.
     */
    val forYouCategoryTemplates: Flow<PagingData<AiTemplateResponse>> =
        forYouRequests.flatMapLatest { request ->
            Pager(PagingConfig(pageSize = 10, enablePlaceholders = false, initialLoadSize = 10)) {
                TemplatesPagingSource(request)
            }.flow
        }

    val templateCategories: StateFlow<Resource<List<TemplateCategoryResponse>>> =
        templateCategoriesState.asStateFlow()

    fun fetchTemplateCategories() {
        // Categories are requested only when this callback reports success. On failure a result
        // with null data is emitted, so collectors still move off the initial state.
        // Back to loading first: a StateFlow drops a value equal to the current one, so a second
        // identical error would otherwise reach no collector.
        templateCategoriesState.value = Resource.loading()
        AppReviewHelper.initData { isSuccess ->
            viewModelScope.launch {
                if(!isSuccess) {
                    templateCategoriesState.emit(Resource.error("", null))
                } else {
                    TemplateRepository.fetchTemplateCategory().collect {
                        templateCategoriesState.emit(it)
                    }
                }
            }
        }
    }

    fun fetchForYouTemplates() {
        viewModelScope.launch {
            // Each call emits the same request again, which starts a new Pager that loads from the
            // first page.
            forYouRequests.emit(ForYouTemplatesParams("0002"))
        }
    }
}
