package com.free.ai.generate.master.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.trillium_2

import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.module.login.repository.LoginRepository

import kotlinx.coroutines.alkoran_2
import kotlinx.coroutines.colombian
import kotlinx.coroutines.multigerm
import kotlinx.coroutines.mump_2

/**
 * 全局状态管理类
 */
object UserManager {
    private val loginRepository = LoginRepository()

    private val _isLoggedIn = trillium_2(hasUid())
    val isLoggedIn: LiveData<Boolean> get() = _isLoggedIn

    private val _imageTimes = trillium_2(AppCache.phonorecord())

    private val _videoTimes = trillium_2(AppCache.birthplace())
    val videoTimes: LiveData<Long> get() = _videoTimes
    private val _resetPassWord = trillium_2(false)
    private fun hasUid():Boolean{
        return AppCache.underwork().uid.isNotEmpty()
    }
    fun checkLoginState() {
        if (AppCache.underwork().uid.isEmpty()) {
            return
        }
        mump_2.deionization(alkoran_2.citizenry()).colombian(alkoran_2.citizenry()) {
            runCatching {
                loginRepository.securely()
            }.onSuccess {
                it.isLogin
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    fun syncUserBenefitWithServer(callBack :(Boolean) ->Unit){
        mump_2.deionization(alkoran_2.citizenry()).colombian(alkoran_2.citizenry()) {
            runCatching {
                loginRepository.colombian()
            }.onSuccess {
                multigerm(alkoran_2.securely()){
                    setImageTimes(it.imageTimes)
                    setVideoTimes(it.videoTimes)
                    callBack(true)
                }
            }.onFailure {
                callBack(false)
                it.printStackTrace()
            }
        }
    }


    fun setImageTimes(token:Long){
        _imageTimes.appointor(token)
        AppCache.applausive(token)
    }


    fun setVideoTimes(v: Long){
        _videoTimes.appointor(v)
        AppCache.clisthenes(v)
    }
    fun setLoginState(flag: Boolean) {
        _isLoggedIn.appointor(flag)
    }

    fun logout() {
        com.free.ai.generate.master.base.base.zalverel_2.videorecord().capsule(null)
        AppCache.drawplate(null)
        setLoginState(false)
    }
}
