package zzhstart

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.free.ai.generate.master.ArtApplication
import com.free.ai.generate.master.HotAppActivity
import com.free.ai.generate.master.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HStartScratchCheck {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(a: Activity) { println("EV start ${a.javaClass.simpleName} isStarted=${ArtApplication.isStarted()}") }
            override fun onActivityStopped(a: Activity) { println("EV stop ${a.javaClass.simpleName}") }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        val s = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val p = shadowOf(app).nextStartedActivity
        println("SPLASH next=${p?.component?.className}")
        s.pause().stop().destroy()
        val c = Robolectric.buildActivity(Class.forName(p!!.component!!.className).asSubclass(Activity::class.java), p).setup()
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(app).nextStartedActivity != null) {}
        for (i in 1..4) {
            if (i == 2) ArtApplication.setStarted(false)
            c.pause().stop(); c.restart().resume(); shadowOf(Looper.getMainLooper()).idle()
            val hot = shadowOf(app).nextStartedActivity
            println("HOT$i next=${hot?.component?.className}")
            if (hot != null) {
                val h = Robolectric.buildActivity(HotAppActivity::class.java, hot).setup()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
                println("HOT finishing=${h.get().isFinishing}")
                h.pause().stop().destroy()
            }
        }
    }
}
