/*
 * Implements HomeDataSource for the repository's localDataSource parameter, with the same
 * suspending fetch signature as the remote source.
 */
package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.module.home.bean.ModelPictureResponse

class HomeLocalDataSource : HomeDataSource {
    override suspend fun fetchModelPicture(): ModelPictureResponse {
        TODO("Not yet implemented")
    }
}
