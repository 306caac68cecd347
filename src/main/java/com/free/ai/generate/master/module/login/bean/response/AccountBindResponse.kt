package com.free.ai.generate.master.module.login.bean.response

/**
 * [bindStatus] is 1 when the platform was bound.
 */
data class AccountBindResponse(val bindStatus: Int? = null)
