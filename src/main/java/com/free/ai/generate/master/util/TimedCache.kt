package com.free.ai.generate.master.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** An in-memory cache whose entries expire [duration] [unit] after they are put. */
class TimedCache<V : Any>(duration: Long, unit: TimeUnit) {

    private val lifetimeMillis = unit.toMillis(duration)
    private val entries = ConcurrentHashMap<String, Pair<V, Long>>()

    fun put(key: String, value: V) {
        entries[key] = value to System.currentTimeMillis() + lifetimeMillis
    }

    /** The value, or null when absent or expired. */
    fun get(key: String): V? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() >= entry.second) {
            entries.remove(key)
            return null
        }
        return entry.first
    }

    fun remove(key: String) {
        entries.remove(key)
    }
}
