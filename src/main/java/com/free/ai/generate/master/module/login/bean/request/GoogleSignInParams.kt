package com.free.ai.generate.master.module.login.bean.request

/**
 * Signs in with the id token Google Identity handed out.
 */
data class GoogleSignInParams(val idToken: String)
