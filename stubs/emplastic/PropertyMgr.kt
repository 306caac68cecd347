// Stand-in for the vendor SDK's property manager (emplastic.PropertyMgr): the debug-log
// property, at its default (off).
package emplastic

object PropertyMgr {

    /** Whether debug logging is switched on. */
    fun isLogEnabled(): Boolean = false
}
