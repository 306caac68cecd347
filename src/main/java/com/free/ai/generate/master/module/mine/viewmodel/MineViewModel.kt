package com.free.ai.generate.master.module.mine.viewmodel

import androidx.lifecycle.ViewModel
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.data.model.ExportedPicture
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's saved works, as shown on the mine tab's two pages.
 */
class MineViewModel : ViewModel() {

    private val _works = MutableStateFlow<List<ExportedPicture>>(emptyList())
    val works: StateFlow<List<ExportedPicture>> = _works.asStateFlow()

    /**
     * Reads the saved works again, so works saved elsewhere show up.
     */
    fun refresh() {
        _works.value = AppCache.getSavedPictureCache().orEmpty()
    }

    /**
     * Removes the work from the shown list and from the saved works.
     */
    fun delete(work: ExportedPicture) {
        val remaining = _works.value.toMutableList()
        remaining.remove(work)
        _works.value = remaining
        AppCache.saveExportedPictures(remaining)
    }
}
