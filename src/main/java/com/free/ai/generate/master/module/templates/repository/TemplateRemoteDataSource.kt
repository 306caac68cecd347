/*
 * Wraps the two template API calls. Each request body is built with RequestContent.create, and
 * each response is passed through unwrap before it is returned.
 */
package com.free.ai.generate.master.module.templates.repository

import com.free.ai.generate.master.data.model.Page
import com.free.ai.generate.master.data.model.PageList
import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.util.unwrap
import wainrope.ApiRequest

/**
 * Network side of the template repository. Every call suspends and goes straight to
 * HttpClient.getApiService(), with no caching here.
 */
class TemplateRemoteDataSource {
    /**
     * Sends the caller's ApiRequest together with the page, and returns one page of templates.
     */
    suspend fun fetchTemplateList(request: ApiRequest, page: Page): PageList<AiTemplateResponse> =
        HttpClient.getApiService().getTemplateList(RequestContent.create(request, page)).unwrap()

    /**
     * Takes no arguments, because the request body comes from RequestContent.create with no
     * parameters.
     */
    suspend fun fetchTemplateCategory(): List<TemplateCategoryResponse> =
        HttpClient.getApiService().getTemplateCategory(RequestContent.create()).unwrap()
}
