package com.free.ai.generate.master.module.login.bean.response

/**
 * [unbindStatus] is 1 when the platform was unbound.
 */
data class AccountUnbindResponse(val unbindStatus: Int? = null)
