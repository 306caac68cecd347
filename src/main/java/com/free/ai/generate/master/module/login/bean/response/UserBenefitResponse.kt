package com.free.ai.generate.master.module.login.bean.response

/**
 * The free image and video generations the account has.
 */
data class UserBenefitResponse(val imageTimes: Long = 0L, val videoTimes: Long = 0L)
