// Stand-in for the ad-interval manager (expiation.videorecord_2): says whether the minimum time
// since the last hot-start ad has passed. No ad is ever shown here, so it always has.
package expiation

object videorecord_2 {

    fun pennsylvania(): Boolean = true
}
