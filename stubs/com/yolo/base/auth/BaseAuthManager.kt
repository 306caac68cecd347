// Stand-in for the vendor SDK's auth manager: it holds the signed-in user for real, kept as JSON
// in the app's shared preferences so that the user outlives the process.
package com.yolo.base.auth

import android.content.Context
import com.google.gson.Gson
import com.yolo.base.app.BaseApplication
import com.yolo.base.auth.bean.User

open class BaseAuthManager {

    open fun setUser(user: User?) {
        prefs().edit().putString(KEY_USER, user?.let { Gson().toJson(it) }).apply()
    }

    companion object {
        private const val KEY_USER = "current_user"

        private fun prefs() =
            BaseApplication.instance.getSharedPreferences("yolo_auth", Context.MODE_PRIVATE)

        @JvmStatic
        fun currentUser(): User? =
            prefs().getString(KEY_USER, null)?.let { Gson().fromJson(it, User::class.java) }
    }
}
