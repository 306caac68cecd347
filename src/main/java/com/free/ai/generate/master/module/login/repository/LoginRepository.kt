/*
 * Wraps the account operations (Google sign-in, logout, deletion, benefit lookup, third-party bind
 * and unbind, and status check) as suspend functions that each return a nullable response. Calls
 * that take input first pack it into a params object. Every call except the benefit lookup is then
 * handed to a private LoginRemoteDataSource. The benefit lookup goes to HttpClient's API service
 * instead. Besides that one data source, the repository holds no state of its own.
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
import com.free.ai.generate.master.module.login.bean.response.UserBenefitResponse
import com.free.ai.generate.master.util.unwrap

class LoginRepository {
    /**
     * This is built once per repository instance, so every call on one LoginRepository goes
     * through the same data source.
     */
    private val remoteDataSource = LoginRemoteDataSource()

    /**
     * Only the ID token is sent, and whatever the data source returns, including null, is passed
     * back unchanged.
     */
    suspend fun signInWithGoogle(idToken: String): SignInResponse? {
        val params = GoogleSignInParams(idToken = idToken)
        return remoteDataSource.googleSignIn(params)
    }

    suspend fun logout(): LogoutResponse? {
        return remoteDataSource.logout()
    }

    /**
     * 删除账号
     */
    suspend fun deleteAccount(): AccountDeleteResponse? {
        return remoteDataSource.deleteAccount()
    }

    /**
     * 查询用户福利
     */
    suspend fun getUserBenefit(): UserBenefitResponse? {
        // Unlike the other calls, this skips remoteDataSource and calls HttpClient's service
        // directly. unwrap() yields a nullable UserBenefitResponse.
        return HttpClient.getApiService()
            .fetchUserBenefit(RequestContent.create())
            .unwrap()
    }

    /**
     * 绑定第三方账号
     */
    suspend fun bindAccount(nonce: String, idToken: String): AccountBindResponse? {
        val params = BindAccountParams(nonce = nonce, idToken = idToken)
        return remoteDataSource.bindAccount(params)
    }

    /**
     * 解绑第三方账号
     */
    suspend fun unbindAccount(nonce: String, idToken: String): AccountUnbindResponse? {
        // Binding and unbinding build the same BindAccountParams from the nonce and token, and
        // only the remote call they reach differs.
        val params = BindAccountParams(nonce = nonce, idToken = idToken)
        return remoteDataSource.unbindAccount(params)
    }

    /**
     * 查詢登录状态
     */
    suspend fun getSignInStatus(): SignInStatusResponse? {
        // Like the other data-source calls, this passes its nullable result straight to the caller
        // without checking it.
        return remoteDataSource.fetchLoginStatus()
    }
}
