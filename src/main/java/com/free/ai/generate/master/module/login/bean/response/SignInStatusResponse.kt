/*
 * Whether the current session is signed in; false by default.
 */
package com.free.ai.generate.master.module.login.bean.response

data class SignInStatusResponse(val isLogin: Boolean = false)
