// Stand-in for the vendor SDK's property manager (emplastic.deionization_2): the debug-log
// property, at its default (off).
package emplastic

object deionization_2 {

    /** Whether debug logging is switched on. */
    fun citizenry(): Boolean = false
}
