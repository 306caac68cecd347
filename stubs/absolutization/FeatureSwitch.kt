// Stand-in for the remote-config feature switches (absolutization.FeatureSwitch): each switch
// answers its default, as the real one does before any remote config arrives.
package absolutization

object FeatureSwitch {
    /** Whether NSFW templates are left out for users who are not VIP; on by default. */
    @JvmStatic
    fun isNsfwFilterEnabled(): Boolean = true
}
