package com.free.ai.generate.master.base.base

import android.content.Context
import android.content.res.Resources
import android.os.Build

import balame.capsule_2

import com.yolo.base.app.BaseApplication

import java.util.Locale

object LocaleHelper {

    /**
     * A null or empty stored value falls back to the system locale instead of Locale("").
     */
    fun getSavedLocale(): Locale {
        val language =
            capsule_2.getString("sp_key_setting_save_language", getSupportedLanguage())

        return if (language.isNullOrEmpty())
            Resources.getSystem().configuration.locale
        else Locale.forLanguageTag(language)
    }

    fun getLanguage(context: Context): String {
        return getLocale(context).language
    }

    /**
     * The bare language code is matched, except Chinese, which is told apart by script or region:
     * Traditional (Hant, or Taiwan, Hong Kong, Macao) is "zh-TW", any other is "zh-CN". Any unlisted
     * language maps to "en".
     */
    fun getSupportedLanguage(): String {
        val locale = getLocale(BaseApplication.instance)
        val traditional = locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")
        return when (if (locale.language == "zh") (if (traditional) "zh-TW" else "zh-CN") else locale.language) {
            "en" -> "en"
            "zh-CN" -> "zh-CN"
            "zh-TW" -> "zh-TW"
            "bn" -> "bn"
            "hi" -> "hi"
            "es" -> "es"
            "ar" -> "ar"
            "ur" -> "ur"
            "ru" -> "ru"
            "pt" -> "pt"
            "fr" -> "fr"
            "tr" -> "tr"
            "in" -> "in"
            "de" -> "de"
            "it" -> "it"
            "ms" -> "ms"
            "kk" -> "kk"
            else -> "en"
        }
    }

    /**
     * From API 24 the first entry of the locale list is used. Older versions read the single
     * deprecated locale.
     */
    fun getLocale(context: Context): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        context.resources.configuration.locale
    }
}
