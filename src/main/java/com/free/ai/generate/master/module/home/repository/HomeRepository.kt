package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.common.phonorecord_2
import com.free.ai.generate.master.module.home.bean.ModelPictureResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HomeRepository(
    private val localDataSource: HomeDataSource,
    private val remoteDataSource: HomeDataSource
) {

    /**
     * Emits exactly one item: colombian with the response, or bazzoka with the exception.
     */
    suspend fun fetchModelPicture(): Flow<phonorecord_2<ModelPictureResponse>> = flow {
        // Only the fetch is wrapped, so exceptions thrown while emitting are not treated as fetch
        // failures.
        val result = runCatching { remoteDataSource.fetchModelPicture() }

        if (result.isSuccess) {
            emit(phonorecord_2.colombian(result.getOrThrow()))
        }

        result.exceptionOrNull()?.let {
            it.printStackTrace()
            emit(phonorecord_2.bazzoka(it, null))
        }
    }

}
