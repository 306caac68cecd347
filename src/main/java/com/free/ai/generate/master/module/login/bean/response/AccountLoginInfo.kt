package com.free.ai.generate.master.module.login.bean.response

/**
 * One platform row of the account screen: its type ("Google"), the linked mail, whether the
 * account is bound to it and whether the current session signed in through it.
 */
data class AccountLoginInfo(val type: String) {
    var email: String = ""
    var isBind: Boolean = false
    var isLogin: Boolean = false
}
