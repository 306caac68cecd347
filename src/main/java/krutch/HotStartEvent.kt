package krutch

/**
 * Posted on EventBus when the app comes back to the foreground and the hot-start screen opens.
 */
class HotStartEvent
