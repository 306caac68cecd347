/*
 * Wraps the login and account endpoints as suspend calls, so each must be run from a coroutine.
 * Every method builds its body with RequestContent.create, passing its params or nothing, then
 * calls the matching method on the service from HttpClient.getApiService(). It passes that reply
 * through unwrap and returns the typed response. The class holds no state, so calls do not depend
 * on each other.
 */
package com.free.ai.generate.master.module.login.repository

import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.module.login.bean.request.BindAccountParams
import com.free.ai.generate.master.module.login.bean.request.GoogleSignInParams
import com.free.ai.generate.master.module.login.bean.response.AccountBindResponse
import com.free.ai.generate.master.module.login.bean.response.AccountDeleteResponse
import com.free.ai.generate.master.module.login.bean.response.AccountUnbindResponse
import com.free.ai.generate.master.module.login.bean.response.LogoutResponse
import com.free.ai.generate.master.module.login.bean.response.SignInResponse
import com.free.ai.generate.master.module.login.bean.response.SignInStatusResponse
import com.free.ai.generate.master.util.unwrap

class LoginRemoteDataSource {

    /**
     * 注销登录
     */
    suspend fun logout(): LogoutResponse {
        // The no-argument create is used for calls that send no parameters of their own.
        return HttpClient.getApiService().logout(RequestContent.create()).unwrap()
    }

    /**
     * 账号解绑
     */
    suspend fun unbindAccount(params: BindAccountParams): AccountUnbindResponse {
        // Unbinding takes the same BindAccountParams as bindAccount, so both build their request
        // body from the same parameter type.
        return HttpClient.getApiService().unbindAccount(RequestContent.create(params)).unwrap()
    }

    /**
     * 注销账号
     */
    suspend fun deleteAccount(): AccountDeleteResponse {
        return HttpClient.getApiService().deleteAccount(RequestContent.create()).unwrap()
    }

    /**
     * google 登录
     */
    suspend fun googleSignIn(params: GoogleSignInParams): SignInResponse {
        return HttpClient.getApiService().googleSignIn(RequestContent.create(params)).unwrap()
    }

    /**
     * 绑定账号
     */
    suspend fun bindAccount(params: BindAccountParams): AccountBindResponse {
        return HttpClient.getApiService().bindAccount(RequestContent.create(params)).unwrap()
    }

    /**
     * 获取登录状态
     */
    suspend fun fetchLoginStatus(): SignInStatusResponse {
        // Like logout and deleteAccount, the status request sends no parameters of its own.
        return HttpClient.getApiService().fetchLoginStatus(RequestContent.create()).unwrap()
    }
}
