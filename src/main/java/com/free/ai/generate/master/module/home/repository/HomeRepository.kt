/*
 * Wraps the remote source's picture fetch in a cold Flow that turns its outcome into a Resource.
 * Callers then collect either a success or an error instead of catching exceptions themselves.
 */
package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.module.home.bean.ModelPictureResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HomeRepository(
    private val localDataSource: HomeDataSource,
    private val remoteDataSource: HomeDataSource
) {

    /**
     * Emits exactly one item: success with the response, or error with the exception.
     */
    suspend fun fetchModelPicture(): Flow<Resource<ModelPictureResponse>> = flow {
        // Any Throwable from the fetch is captured here instead of ending the flow.
        val result = runCatching { remoteDataSource.fetchModelPicture() }

        if (result.isSuccess) {
            emit(Resource.success(result.getOrThrow()))
        }

        // This branch is reached only on failure, because exceptionOrNull is null after a success.
        // The error Resource carries no data.
        result.exceptionOrNull()?.let {
            it.printStackTrace()
            emit(Resource.error(it, null))
        }
    }

}
