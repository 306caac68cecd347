/*
 * Builds an artificial stack frame named after the tag plus a given name, with method "_",
 * borrowing the file and line of a throwable's top frame.
 */
package _COROUTINE

private val coroutineTag = "_COROUTINE"

fun getCoroutineTag() : String = coroutineTag

private fun createElement(e : Throwable, s : String) =
        StackTraceElement(coroutineTag + "." + s, "_", e.stackTrace[0].fileName, e.stackTrace[0].lineNumber)

fun getElement(e : Throwable, s : String) : StackTraceElement
        = createElement(e, s)
