package com.free.ai.generate.master

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import backend.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app the way the launcher does, with Robolectric as its host: the backend stand-in on
 * a free loopback port, SplashActivity through the real ArtApplication, the main looper run past
 * the splash delay, then the activity the splash opened. Prints that activity and writes a PNG of
 * its window to target/app-screen.png. Not part of the test suite (its name is not a test's name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        val backend = BackendServer()
        System.setProperty("app.base.url", "http://localhost:${backend.start(0)}/")
        try {
            var front: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                val activityClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                front = Robolectric.buildActivity(activityClass, next).setup().get()
                idle()
            }
            println("In front: ${front.javaClass.name}")
            val file = File("target/app-screen.png")
            file.outputStream().use { draw(front.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${file.absolutePath}")
        } finally {
            backend.stop()
        }
    }

    private fun idle() {
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(300)
        }
    }

    private fun draw(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
