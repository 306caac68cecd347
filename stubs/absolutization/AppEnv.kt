// Stand-in for the vendor SDK's app environment holder (absolutization.AppEnv): the installed
// app's info, of which only the version name is read.
package absolutization

class AppEnv private constructor() {

    val appInfo = AppInfo()

    class AppInfo {
        @JvmField
        var mVersionName: String = "3.1.24"
    }

    companion object {
        private val INSTANCE = AppEnv()

        @JvmStatic
        fun instance(): AppEnv = INSTANCE
    }
}
