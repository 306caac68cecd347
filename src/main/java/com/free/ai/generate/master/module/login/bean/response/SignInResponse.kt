package com.free.ai.generate.master.module.login.bean.response

/**
 * The signed-in account. The no-argument form stands for "nobody signed in" (empty uid).
 * [isVip] is 1 for a VIP account; [platBindStatus] 0 means the platform is not bound yet.
 */
data class SignInResponse(
    val uid: String = "",
    val token: String = "",
    val google: PlatProfile? = null,
    val facebook: PlatProfile? = null,
    val isVip: Int? = null,
    val platBindStatus: Int? = null
)
