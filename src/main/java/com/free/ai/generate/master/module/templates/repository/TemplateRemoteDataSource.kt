package com.free.ai.generate.master.module.templates.repository

import com.free.ai.generate.master.data.model.Page
import com.free.ai.generate.master.data.model.PageList
import com.free.ai.generate.master.http.HttpManager
import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.util.parseHttpResult
import wainrope.ApiRequest

/**
 * Network side of the template repository. Every call suspends and goes straight to
 * HttpManager.apiService, with no caching here.
 */
class TemplateRemoteDataSource {
    suspend fun fetchTemplateList(request: ApiRequest, page: Page): PageList<AiTemplateResponse> =
        HttpManager.apiService.getTemplateList(RequestContent.create(request, page)).parseHttpResult()

    /**
     * The category request sends no page or filter, unlike the template list request.
     */
    suspend fun fetchTemplateCategory(): List<TemplateCategoryResponse> =
        HttpManager.apiService.getTemplateCategory(RequestContent.create()).parseHttpResult()
}
