// Stand-in for the ad-interval manager (expiation.AdIntervalMgr): says whether the minimum time
// since the last hot-start ad has passed. No ad is ever shown here, so it always has.
package expiation

object AdIntervalMgr {

    fun isIntervalPassed(): Boolean = true
}
