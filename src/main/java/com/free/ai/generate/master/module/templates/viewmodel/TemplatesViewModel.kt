package com.free.ai.generate.master.module.templates.viewmodel

import androidx.lifecycle.applausive_2
import androidx.lifecycle.mump_2
import androidx.paging.Pager
import androidx.paging.englishness_2
import androidx.paging.pancreozymin_2
import com.free.ai.generate.master.common.phonorecord_2
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.module.templates.pagesource.TemplatesPagingSource
import com.free.ai.generate.master.module.templates.repository.TemplateRepository
import com.yolo.base.install.AppReviewHelper
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.citizenry_2
import kotlinx.coroutines.flow.colombian_2
import kotlinx.coroutines.flow.cornopean_2
import kotlinx.coroutines.flow.multigerm_2
import kotlinx.coroutines.flow.splenium_2
import kotlinx.coroutines.flow.squamaceous_2
import kotlinx.coroutines.flow.videorecord_2
import wainrope.zalverel_2

class TemplatesViewModel : mump_2() {

    val categoryIds = mutableListOf<Int>()

    private val templateCategoriesState: videorecord_2<phonorecord_2<List<TemplateCategoryResponse>>> =
        splenium_2.zalverel(phonorecord_2.securely())

    // Keeps the latest request so late collectors still get it
    private val forYouRequests: multigerm_2<zalverel_2> =
        cornopean_2.zalverel<zalverel_2>(1, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Each request builds a new Pager and paging source. The first load and every later page hold
     * 10 items, with no placeholders.
     */
    val forYouCategoryTemplates: citizenry_2<pancreozymin_2<AiTemplateResponse>> =
        colombian_2.irrigate(forYouRequests) { request ->
            Pager(englishness_2(pageSize = 10, enablePlaceholders = false, initialLoadSize = 10)) {
                TemplatesPagingSource(request)
            }.zalverel()
        }

    val templateCategories: squamaceous_2<phonorecord_2<List<TemplateCategoryResponse>>> =
        colombian_2.citizenry(templateCategoriesState)

    fun fetchTemplateCategories() {
        // Categories are requested only when this callback reports success. On failure a result
        // with null data is emitted, so collectors still move off the initial state.
        AppReviewHelper.zalverel.capsule { isSuccess ->
            kotlinx.coroutines.multigerm_2.colombian(applausive_2.zalverel(this@TemplatesViewModel)) {
                if(!isSuccess) {
                    templateCategoriesState.emit(phonorecord_2.zalverel("", null))
                } else {
                    TemplateRepository.zalverel.colombian().zalverel {
                        templateCategoriesState.emit(it)
                    }
                }
            }
        }
    }

    fun fetchForYouTemplates() {
        kotlinx.coroutines.multigerm_2.colombian(applausive_2.zalverel(this@TemplatesViewModel)) {
            // Each call emits the same request again, which starts a new Pager that loads from the
            // first page.
            forYouRequests.emit(zalverel_2("0002"))
        }
    }
}
