package com.free.ai.generate.master.util.purchase

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yolo.base.app.BaseApplication
import com.yolo.iap.IapVipStatusHelper
import grained.mainHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's VIP state: kept in preferences so it survives a restart, refreshed from the billing
 * SDK, and told to listeners and to liveData() on every change of the flag or the expiry. The
 * expiry is in seconds, -1 for a lifetime membership.
 */
class VipInfoManager private constructor() {

    private val listeners = CopyOnWriteArrayList<VipStatusListener>()
    private val vipLiveData = MutableLiveData(false)

    var isVip = false
        private set
    private var expireTime = 0L

    private val prefs
        get() = BaseApplication.instance.getSharedPreferences("vip_info", Context.MODE_PRIVATE)

    /** Loads the stored state. */
    fun restore() {
        isVip = prefs.getBoolean(KEY_VIP, false)
        expireTime = prefs.getLong(KEY_EXPIRE, 0L)
        vipLiveData.postValue(isVip)
    }

    /** Starts following the billing SDK's VIP state. */
    fun init(context: Context) {
        refresh()
    }

    fun refresh() {
        update(IapVipStatusHelper.isVip(), IapVipStatusHelper.expireTime())
    }

    fun setVip(vip: Boolean) {
        update(vip, expireTime)
    }

    fun clear() {
        update(false, 0L)
    }

    fun expireTime(): Long = expireTime

    fun liveData(): LiveData<Boolean> = vipLiveData

    fun addListener(listener: VipStatusListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: VipStatusListener) {
        listeners.remove(listener)
    }

    private fun update(vip: Boolean, expire: Long) {
        val changed = vip != isVip || expire != expireTime
        expireTime = expire
        prefs.edit().putBoolean(KEY_VIP, vip).putLong(KEY_EXPIRE, expire).apply()
        if (!changed) {
            return
        }
        isVip = vip
        mainHandler().post {
            vipLiveData.value = vip
            listeners.forEach { it.onVipStatusChanged(vip) }
        }
    }

    companion object {
        private const val KEY_VIP = "is_vip"
        private const val KEY_EXPIRE = "expire_time"
        private val instance = VipInfoManager()

        @JvmStatic
        fun getInstance(): VipInfoManager = instance
    }
}
