// Stand-in for the vendor billing SDK's purchase-page configuration: the products of each page,
// read from purchase_config.json beside this file.
package com.yolo.iap

import android.content.Context
import com.google.gson.Gson
import com.yolo.iap.listener.TaskListener
import com.yolo.iap.server.response.purchase.PurchaseConfigResponse
import java.util.concurrent.CopyOnWriteArrayList

object PurchaseConfigManager {
    private val listeners = CopyOnWriteArrayList<TaskListener<PurchaseConfigResponse>>()
    private var config: PurchaseConfigResponse? = null

    fun getPurchaseConfig(): PurchaseConfigResponse = config ?: read().also { config = it }

    /** Loads the configuration (again when [forceRefresh]) and hands it to the listeners. */
    fun load(forceRefresh: Boolean) {
        if (forceRefresh) {
            config = null
        }
        val loaded = getPurchaseConfig()
        listeners.forEach { it.onResult(loaded) }
    }

    fun reset(context: Context) {
        load(true)
    }

    fun addListener(listener: TaskListener<PurchaseConfigResponse>) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: TaskListener<PurchaseConfigResponse>) {
        listeners.remove(listener)
    }

    private fun read(): PurchaseConfigResponse =
        javaClass.getResourceAsStream("purchase_config.json")!!.reader().use {
            Gson().fromJson(it, PurchaseConfigResponse::class.java)
        }
}
