package com.zenritor.bahamar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.SplashScreen
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BackendServer
import stubs.MailServer

/** Starts the back-end stand-in once, points the app at it and drives the main looper. */
object TestSupport {
    val server: BackendServer by lazy { BackendServer.start(0) }
    val mail: MailServer by lazy { MailServer(0) }

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    /** Points the app at the stand-in and forgets the content and user of earlier tests. */
    fun reset() {
        ServerAPI.prodUrl = server.url()
        ServerAPI.stagUrl = server.url()
        MyApplication.deleteAll()
        MyApplication.deleteAllUser()
        User.shared = null
        // Statics start afresh with each app process.
        ExperienceActivityView.instance = null
        ExperienceActivityView.isBackToMap = false
        MapViewActivity.instance = null
        MapViewActivity.mapClosed = false
        FunctionUtils.lastOpen = 0
        FunctionUtils.lastClose = null
        FunctionUtils.lastExperience = null
        // No time in the background carries over from an earlier test (activityResumed's restart).
        MyApplication::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** Runs the main looper until cond holds, failing after timeoutMs. */
    fun waitFor(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /** Runs the main looper for ms, so that animations and delayed posts finish. */
    fun settle(ms: Long = 1200) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** The next activity the app started, built and resumed as Android would. */
    fun <T : Activity> next(type: Class<T>): T {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null && intent!!.component!!.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Launches SplashScreen, as a guest who allowed notifications, through to MainActivity. */
    fun launch(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        next(MapViewActivity::class.java)
        val main = next(MainActivity::class.java)
        settle()
        return main
    }
}
