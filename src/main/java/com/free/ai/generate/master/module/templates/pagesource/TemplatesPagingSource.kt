package com.free.ai.generate.master.module.templates.pagesource

import absolutization.FeatureSwitch
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.free.ai.generate.master.data.model.Page
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.repository.TemplateRepository
import com.free.ai.generate.master.util.purchase.VipInfoManager
import wainrope.ApiRequest

/**
 * Pages of the templates the request names, keyed by page number from 1. A refresh starts again
 * at the first page.
 */
class TemplatesPagingSource(private val request: ApiRequest) : PagingSource<Int, AiTemplateResponse>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AiTemplateResponse> {
        val pageNum = params.key ?: 1
        return try {
            val pageList = TemplateRepository.fetchTemplateList(request, Page(pageNum, params.loadSize))
            LoadResult.Page(
                data = visibleTemplates(pageList.list),
                prevKey = null,
                nextKey = if (pageList.hasMore) pageNum + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, AiTemplateResponse>): Int? = null

    /**
     * The same rule as the template categories: non-VIP users with the NSFW filter on get only
     * templates whose isNsfw is 0.
     */
    private fun visibleTemplates(list: List<AiTemplateResponse>): List<AiTemplateResponse> =
        if (VipInfoManager.getInstance().isVip || !FeatureSwitch.isNsfwFilterEnabled()) {
            list
        } else {
            list.filter { it.isNsfw == 0 }
        }
}
