package _COROUTINE

/*
 * Its simple name is used as the class part of the artificial stack frame.
 */
internal class CoroutineFrame
