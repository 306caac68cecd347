package com.free.ai.generate.master.module.login.bean.request

/**
 * Body of the bind and unbind calls.
 */
data class BindAccountParams(val nonce: String, val idToken: String)
