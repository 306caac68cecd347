// Stand-in for an analytics SDK started on each cold and hot start (narcotization.multigerm_2).
// Offline its calls do nothing; nothing is recorded or sent.
package narcotization

object multigerm_2 {

    fun enplane() {
    }

    fun appointor() {
    }
}
