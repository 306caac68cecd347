/*
 * Keeps the login flag and the image and video benefit counts as LiveData, seeded from AppCache
 * when the object is first used. Server checks run on the IO dispatcher and switch to the main
 * thread before updating, because LiveData.value may only be set there. The count setters also
 * write to AppCache, so memory and cache stay in step.
 */
package com.free.ai.generate.master.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.module.login.repository.LoginRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

/**
 * 全局状态管理类
 */
object UserManager {
    private val loginRepository = LoginRepository()

    private val _isLoggedIn = MutableLiveData(hasUid())
    val isLoggedIn: LiveData<Boolean> get() = _isLoggedIn

    private val _imageTimes = MutableLiveData(AppCache.getUserBenefitImageCount())

    private val _videoTimes = MutableLiveData(AppCache.getUserBenefitVideoCount())
    val videoTimes: LiveData<Long> get() = _videoTimes
    private val _resetPassWord = MutableLiveData(false)
    private fun hasUid():Boolean{
        return AppCache.getLoginUserInfo().uid.isNotEmpty()
    }
    fun checkLoginState() {
        // Without a cached uid there is nothing to check, and the flag stays unchanged.
        if (AppCache.getLoginUserInfo().uid.isEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            runCatching {
                loginRepository.getSignInStatus()
            }.onSuccess {
                // A null response or a null isLogin leaves the flag unchanged, and failures are
                // only printed.
                it?.isLogin?.let { isLogin -> withContext(Dispatchers.Main) { setLoginState(isLogin) } }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * callBack gets true on the main thread after both counts are stored, with null fields counted
     * as 0. It gets false on any failure.
     */
    fun syncUserBenefitWithServer(callBack :(Boolean) ->Unit){
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            runCatching {
                loginRepository.getUserBenefit()
            }.onSuccess {
                withContext(Dispatchers.Main){
                    setImageTimes(it?.imageTimes ?: 0L)
                    setVideoTimes(it?.videoTimes ?: 0L)
                    callBack(true)
                }
            }.onFailure {
                withContext(Dispatchers.Main) { callBack(false) }
                it.printStackTrace()
            }
        }
    }


    /**
     * Call this on the main thread, because it sets LiveData.value.
     */
    fun setImageTimes(count:Long){
        _imageTimes.value = count
        AppCache.setUserBenefitImageCount(count)
    }


    fun setVideoTimes(count: Long){
        _videoTimes.value = count
        AppCache.setUserBenefitVideoCount(count)
    }
    fun setLoginState(flag: Boolean) {
        _isLoggedIn.value = flag
    }

    /**
     * Clears the AuthManager user and the cached login info, then the flag. The benefit counts are
     * left as they are.
     */
    fun logout() {
        com.free.ai.generate.master.base.base.AuthManager.getInstance().setUser(null)
        AppCache.setLoginUserInfo(null)
        setLoginState(false)
    }
}
