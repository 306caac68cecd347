// Stand-in for the remote ad configuration (absolutization.AdConfig): the ad switch, at its
// default (on). No remote config is fetched.
package absolutization

object AdConfig {

    fun isAdEnabled(): Boolean = true
}
