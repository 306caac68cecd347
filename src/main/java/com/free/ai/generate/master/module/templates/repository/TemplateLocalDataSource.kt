/*
 * Stores template categories through NetworkCache and records the current time of each save in
 * AppCache. Reads return an empty list when no cached categories exist.
 */
package com.free.ai.generate.master.module.templates.repository

import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse

class TemplateLocalDataSource {
    suspend fun saveTemplateCategories(categories: List<TemplateCategoryResponse>) {
        AppCache.setLastTemplateCategoryRequestTimestamp(System.currentTimeMillis())
        NetworkCache.saveTemplateCategoryData(categories)
    }

    suspend fun getTemplateCategoryCache() = NetworkCache.getTemplateCategoryData() ?: emptyList()
}
