/*
 * Fetches the picture lists over HTTP. It builds the request with RequestContent, sends it through
 * HttpClient's API service, and passes the reply through unwrap to get a ModelPictureResponse.
 */
package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.module.home.bean.ModelPictureResponse
import com.free.ai.generate.master.util.unwrap

class HomeRemoteDataSource : HomeDataSource {
    override suspend fun fetchModelPicture(): ModelPictureResponse =
        HttpClient.getApiService().getModelPicture(RequestContent.getModelPicture()).unwrap()
}
