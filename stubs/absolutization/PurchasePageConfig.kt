// Stand-in for the remote purchase-page configuration, answering its defaults.
package absolutization

object PurchasePageConfig {
    /** The close button appears only after a delay. */
    fun isDelayShowClose(): Boolean = true

    fun isHideHotLabel(): Boolean = false
}
