/*
 * Template lists go straight to the remote source. Categories are fetched remotely, filtered by
 * VIP status and the NSFW feature switch, emitted as a Resource and then saved locally. A fetch
 * failure is logged and emitted as an error Resource rather than thrown to the collector.
 */
package com.free.ai.generate.master.module.templates.repository

import absolutization.FeatureSwitch
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.data.model.Page
import com.free.ai.generate.master.data.model.PageList
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.util.TimedCache
import com.free.ai.generate.master.util.purchase.VipInfoManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEmpty
import wainrope.ApiRequest
import java.util.concurrent.TimeUnit

object TemplateRepository {
    /**
     * Entries expire after 300 seconds, and in this object it is used only to clear the category
     * rate-limit key.
     */
    private val templateCache = TimedCache<String>(300, TimeUnit.SECONDS)
    private val localDataSource = TemplateLocalDataSource()
    private val remoteDataSource = TemplateRemoteDataSource()

    suspend fun fetchTemplateList(request: ApiRequest, page: Page): PageList<AiTemplateResponse> =
        remoteDataSource.fetchTemplateList(request, page)

    suspend fun fetchTemplateCategory(): Flow<Resource<List<TemplateCategoryResponse>>> = flow {
        runCatching {
            remoteDataSource.fetchTemplateCategory()
        }.onSuccess { list ->
            val filteredList = if (VipInfoManager.getInstance().isVip ||
                !FeatureSwitch.isNsfwFilterEnabled()
            ) {
                list
            } else {
                // Keeps every category but drops templates whose isNsfw is not 0. For example,
                // isNsfw values [0, 1, 0] leave two templates, and a category can end up empty.
                list.map {
                    it.copy(templates = it.templates.filter { template -> template.isNsfw == 0 })
                }
            }
            // The list is emitted before it is saved, so collectors receive it even if the cache
            // write then throws. These calls sit outside runCatching.
            emit(Resource.success(filteredList))
            localDataSource.saveTemplateCategories(filteredList)
        }.onFailure {
            // Drop the rate-limit entry so categories can be requested again
            templateCache.remove("templateCategoryRateKey")
            it.printStackTrace()
            emit(Resource.error(it))
        }
    }.onEmpty {
        emit(Resource.success(localDataSource.getTemplateCategoryCache()))
    }

}
