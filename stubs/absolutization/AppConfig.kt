// Stand-in for the remote app configuration (absolutization.AppConfig): the aspect ratios the
// template editor offers, at their defaults. No remote config is fetched.
package absolutization

import com.free.ai.generate.master.base.cloud.RadioItem

class AppConfig private constructor() {

    private val config = Config()

    fun config(): Config = config

    class Config {
        val aspectRatio = AspectRatio()
    }

    class AspectRatio {
        /** Ratios for video (deforum) templates. */
        val deforum2video: List<RadioItem> = listOf(RadioItem.videoDefault())

        /** Ratios for picture (img2img) templates. */
        val tplImg2img: List<RadioItem> = listOf(RadioItem.imageDefault())
    }

    companion object {
        private val INSTANCE = AppConfig()

        @JvmStatic
        fun get(): AppConfig = INSTANCE
    }
}
