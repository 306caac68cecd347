package com.free.ai.generate.master.module.login.bean.response

/**
 * [isDeleted] is 1 when the account was deleted.
 */
data class AccountDeleteResponse(val isDeleted: Int? = null)
