/*
 * Drives sign-in, account binding and unbinding, logout and account deletion through
 * LoginRepository. Each fire-and-forget action runs in viewModelScope and reports into its own
 * SharedFlow: loading first, then success or error. Logout and delete clear the local session
 * through clearSession() only when the request succeeds. saveSignIn turns a sign-in response into
 * the stored user, cached info and login flag.
 */
package com.free.ai.generate.master.module.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.free.ai.generate.master.base.base.AuthManager
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.login.bean.response.AccountBindResponse
import com.free.ai.generate.master.module.login.bean.response.AccountDeleteResponse
import com.free.ai.generate.master.module.login.bean.response.AccountUnbindResponse
import com.free.ai.generate.master.module.login.bean.response.LogoutResponse
import com.free.ai.generate.master.module.login.bean.response.SignInResponse
import com.free.ai.generate.master.module.login.repository.LoginRepository
import com.yolo.base.auth.BaseAuthManager
import com.yolo.base.auth.bean.User
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    private val repository = LoginRepository()

    /**
     * These flows have no replay or buffer, so anything emitted while nobody is collecting is
     * dropped. The UI must start collecting before it triggers an action.
     */
    private val _signInState = MutableSharedFlow<Resource<SignInResponse>>()
    val signInState: SharedFlow<Resource<SignInResponse>> = _signInState.asSharedFlow()

    private val _logoutState = MutableSharedFlow<Resource<LogoutResponse>>()
    val logoutState: SharedFlow<Resource<LogoutResponse>> = _logoutState.asSharedFlow()

    private val _unbindState = MutableSharedFlow<Resource<AccountUnbindResponse>>()
    val unbindState: SharedFlow<Resource<AccountUnbindResponse>> = _unbindState.asSharedFlow()

    private val _deleteState = MutableSharedFlow<Resource<AccountDeleteResponse>>()
    val deleteState: SharedFlow<Resource<AccountDeleteResponse>> = _deleteState.asSharedFlow()

    /**
     * Unlike the other actions, this one runs in the caller's coroutine and returns a Result
     * instead of emitting to a flow. Any thrown exception, cancellation included, becomes a
     * failure.
     */
    suspend fun bindAccount(nonce: String, idToken: String): Result<AccountBindResponse?> {
        return runCatching { repository.bindAccount(nonce, idToken) }
    }

    fun googleSignIn(idToken: String) {
        viewModelScope.launch {
            _signInState.emit(Resource.loading())
            runCatching { repository.signInWithGoogle(idToken) }
                .onSuccess { _signInState.emit(Resource.success(it)) }
                .onFailure {
                    // A throwable with no message gives an empty error message, and the data is
                    // always null.
                    _signInState.emit(Resource.error(it.message ?: "",null))
                    it.printStackTrace()
                }
        }
    }

    fun unbindAccount() {
        viewModelScope.launch {
            // Nothing to unbind without a signed-in user
            val user = BaseAuthManager.currentUser() ?: return@launch
            // Loading is emitted only after the user check, so when nobody is signed in the flow
            // emits nothing at all.
            _unbindState.emit(Resource.loading())
            runCatching { repository.unbindAccount(user.uid, user.token) }
                .onSuccess { _unbindState.emit(Resource.success(it)) }
                .onFailure {
                    _unbindState.emit(Resource.error(it.message ?: "", null))
                    it.printStackTrace()
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            _logoutState.emit(Resource.loading())
            runCatching { repository.logout() }
                .onSuccess {
                    // The session is cleared before success is emitted, so a collector reacting to
                    // success already sees the signed-out state. On failure the session stays
                    // intact.
                    clearSession()
                    _logoutState.emit(Resource.success(it))
                }
                .onFailure {
                    _logoutState.emit(Resource.error(it.message ?: "", null))
                    it.printStackTrace()
                }
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            _deleteState.emit(Resource.loading())
            runCatching { repository.deleteAccount() }
                .onSuccess {
                    // Here the order is reversed: success is emitted before clearSession(), so a
                    // collector may still see the old session while it handles success.
                    _deleteState.emit(Resource.success(it))
                    clearSession()
                }
                .onFailure {
                    _deleteState.emit(Resource.error(it.message ?: "", null))
                    it.printStackTrace()
                }
        }
    }

    fun saveSignIn(resp: SignInResponse) {
        val user = User().apply {
            loginWith = "user"
            uid = resp.uid
            token = resp.token
            // Google profile takes precedence over Facebook
            val profile = resp.google ?: resp.facebook
            profile?.let {
                userProfile = com.yolo.base.auth.bean.UserProfile().apply {
                    email = it.mail; avatar = it.avatar; catName = it.catName
                    channel = it.cnl; phone = it.phone; nickname = it.nickname
                    // The single platform value is wrapped in a one-element list.
                    plat = arrayListOf(it.plat)
                }
            }
        }
        // The same response is stored in three places: the auth manager's user, the cached raw
        // response, and finally the login flag.
        AuthManager.getInstance().setUser(user)
        AppCache.setLoginUserInfo(resp)
        UserManager.setLoginState(true)
    }

    fun clearSession() {
        // Both logout() and deleteAccount() call this, and only after their request succeeds.
        UserManager.logout()
    }
}
