/*
 * Contract for a source that suspends until it returns both picture lists.
 */
package com.free.ai.generate.master.module.home.repository

import com.free.ai.generate.master.module.home.bean.ModelPictureResponse

interface HomeDataSource {
    suspend fun fetchModelPicture(): ModelPictureResponse
}
