package com.free.ai.generate.master.base.base

import com.yolo.base.auth.BaseAuthManager

/**
 * The app's auth manager: sets and clears the signed-in user that BaseAuthManager holds.
 */
class AuthManager private constructor() : BaseAuthManager() {

    companion object {
        private val instance = AuthManager()

        @JvmStatic
        fun getInstance(): AuthManager = instance
    }
}
