package com.free.ai.generate.master.module.purchase.viewmodel

import androidx.lifecycle.ViewModel
import com.yolo.iap.server.response.purchase.PurchaseItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Shared by the purchase page and its fragment: the selected product, and a close event that the
 * page collects to close itself.
 */
class PurchaseViewModel : ViewModel() {

    private val _statusFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val statusFlow: SharedFlow<Unit> = _statusFlow

    private val selected = MutableStateFlow<PurchaseItem?>(null)

    fun selectItem(item: PurchaseItem) {
        selected.value = item
    }

    fun selectedItem(): Flow<PurchaseItem?> = selected

    fun onCloseClick() {
        _statusFlow.tryEmit(Unit)
    }
}
