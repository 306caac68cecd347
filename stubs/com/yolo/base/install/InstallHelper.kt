// Stand-in for the vendor SDK's install helper (com.yolo.base.install.InstallHelper): knows
// whether this run is the first one after install. It keeps the installed version code in
// SharedPreferences; no stored version means a first install.
package com.yolo.base.install

import android.content.Context

object InstallHelper {
    private const val PREFS = "install_helper"
    private const val KEY_VERSION_CODE = "version_code"

    private var versionCode = 0
    private var checked = false
    private var firstInstall = false

    /** The real SDK sets itself up here; the stand-in has nothing to set up. */
    fun init() {
    }

    fun setVersionCode(code: Int) {
        versionCode = code
    }

    /** Checks once per process whether a version was stored before, then stores the current one. */
    fun checkInstall(context: Context) {
        if (checked) {
            return
        }
        checked = true
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        firstInstall = !prefs.contains(KEY_VERSION_CODE)
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply()
    }

    fun isFirstInstall(): Boolean = firstInstall
}
