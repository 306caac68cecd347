/*
 * Produces that frame, with file and line pointing at stackTraceElement itself.
 */
package _COROUTINE

class StackTraceProvider {

    fun stackTraceElement() : StackTraceElement = getElement(Exception(), CoroutineFrame::class.java.simpleName)
}
