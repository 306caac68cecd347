package com.free.ai.generate.master

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The backend stand-in on a free loopback port, with the app's base-URL setting pointed at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer()
        System.setProperty("app.base.url", "http://localhost:${server.start(0)}/")
    }

    override fun after() {
        server.stop()
    }
}

val app get() = RuntimeEnvironment.getApplication()

/** Runs the main looper, letting background work post back, until [condition] holds. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in ${timeoutMs} ms" }
        Thread.sleep(20)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A plain activity to start screens from, as the app's own screens do. */
fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

private val launched = mutableListOf<ActivityController<*>>()

/** Launches the activity of [intent], as the system would after startActivity. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> {
    val activityClass = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(activityClass, intent).setup().also { launched += it }
}

/** Destroys what [launch] started, so no listener of one test outlives it. */
fun closeActivities() {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
}
