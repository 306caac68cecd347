/*
 * Reply to signing out, with an isVip flag that is null by default.
 */
package com.free.ai.generate.master.module.login.bean.response

data class LogoutResponse(val isVip: Int? = null)
