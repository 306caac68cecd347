package com.free.ai.generate.master.module.login.bean.response

/**
 * The profile a sign-in platform gave for the account; [plat] names the platform ("Google").
 */
data class PlatProfile(
    val mail: String = "",
    val avatar: String = "",
    val catName: String = "",
    val cnl: String = "",
    val phone: String = "",
    val nickname: String = "",
    val plat: String = ""
)
