package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.http.RetrofitService
import com.free.ai.generate.master.module.home.bean.ModelPictureResponse
import com.free.ai.generate.master.util.deionization

class HomeRemoteDataSource : HomeDataSource {
    /**
     * Exceptions are not caught here; they propagate to HomeRepository, which reports them.
     */
    override suspend fun fetchModelPicture(): ModelPictureResponse =
        RetrofitService.get().getModelPicture(RequestContent.getModelPicture()).deionization()
}
