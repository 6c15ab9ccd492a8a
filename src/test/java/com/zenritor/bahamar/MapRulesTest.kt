/*
 * Checks map and screen rules against data each test stores itself: pin icons chosen by category
 * and 360 photo, the map's hit test for taps, what the callout opens, the failure paths of
 * Photo360Activity and Club Blu, push messages without permission, resume timing and swipe
 * thresholds. The 420dpi qualifier fixes the density that MapScreen.tap scales through. Most map
 * tests build MapViewActivity directly and wait on MapScreen.ready before reading pins or tapping.
 */
package com.zenritor.bahamar

import android.Manifest
import android.app.NotificationManager
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import com.zenritor.bahamar.activity.ClubBluSignUpActivity
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.Photo360Activity
import com.zenritor.bahamar.api.MailGunAPI
import com.zenritor.bahamar.fragment.MapFragment
import com.zenritor.bahamar.models.Category
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.service.MyFirebaseMessagingService
import com.zenritor.bahamar.util.FunctionUtils
import com.zenritor.bahamar.util.OnSwipeTouchListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "420dpi")
class MapRulesTest {
    private val app get() = TestSupport.app

    @Before
    fun setUp() {
        TestSupport.reset()
        // FunctionUtils.lastExperience is static and the callout test sets it, so it is cleared
        // before every test.
        FunctionUtils.lastExperience = null
    }

    /**
     * Stores a Location at the given x, with y fixed at 700. It gets its categories by name and
     * the given experiences. photo360 may be null, empty or set, and the tests use all three.
     */
    private fun location(id: Int, name: String, x: Int, photo360: String?, vararg categories: String, experiences: List<Experience> = listOf()) =
        MyApplication.saveObject(Location().also { l ->
            l.id = id; l.name = name; l.locationX = x; l.locationY = 700; l.photo360 = photo360
            categories.forEach { c -> l.categories.add(Category().also { it.name = c }) }
            l.experiences.addAll(experiences)
        })

    private fun map(): MapFragment {
        // Builds the map screen and waits until MapScreen.ready reports the map ready, so its pins
        // exist before the caller reads them.
        val f = Robolectric.buildActivity(MapViewActivity::class.java).setup().get().fragment
        TestSupport.waitFor { MapScreen.ready(f) }
        return f
    }

    /** MapFragment's icons: a 360 photo takes the first category with a 360 icon, else the plain 360 one; otherwise the first category's, or the first entry's for an unknown name or none. */
    @Test
    fun pinIconsFollowCategoryAnd360Photo() {
        location(1, "a", 600, "p", "Dining", "Pools", "Gaming")
        location(2, "b", 800, "p", "Spa")
        location(3, "c", 1000, "", "Spa", "Gaming")
        location(4, "d", 1200, null, "Unknown")
        location(5, "e", 1400, null)
        // a has a photo, and Pools is its first category with a 360 icon, so it gets pools_360
        // ahead of Dining. b's Spa has none, so b gets icon_360. c's empty photo counts as no
        // photo, so its first category, Spa, gives spa. d's Unknown and e's missing category both
        // fall to art.
        assertEquals(listOf(R.mipmap.pools_360 to R.mipmap.pools_360_selected, R.mipmap.icon_360 to R.mipmap.icon_360_selected,
            R.mipmap.spa to R.mipmap.spa_selected, R.mipmap.art to R.mipmap.art_selected, R.mipmap.art to R.mipmap.art_selected),
            MapScreen.pins(map()).map { it.resImage to it.resImageSelectedImage })
    }

    /** MapView's hit test: a tap on a pin's image shows the first pin there; a tap below its point hides the callout. */
    @Test
    fun tapSelectsFirstPinUnderIt() {
        // Both locations share the point (1000, 700), so their pins overlap.
        location(1, "First", 1000, null, "Dining")
        location(2, "Second", 1000, null, "Gaming")
        val f = map()
        // The default dy of -10 taps just above the point, on the pin image. Both pins lie there,
        // and the first stored one wins.
        MapScreen.tap(f, 1000, 700)
        assertEquals("First", MapScreen.callout(f))
        // A dy of +10 taps below the point, off every pin image, so the callout is hidden.
        MapScreen.tap(f, 1000, 700, 10f)
        assertNull(MapScreen.callout(f))
    }

    /** The callout opens the 360 photo before an experience, else (an empty photo is none) the first experience; the one shown last goes back to MainActivity; with neither nothing opens. */
    @Test
    fun calloutOpensPhotoOrExperience() {
        val first = Experience().also { it.id = 1; it.name = "First" }
        location(1, "Both", 600, "http://photo", "Dining", experiences = listOf(first))
        // Location 1 has a photo and an experience, location 2 has an empty photo and two
        // experiences, and location 3 has neither.
        location(2, "Experience", 1000, "", "Dining", experiences = listOf(first, Experience().also { it.id = 2 }))
        location(3, "None", 1400, null, "Dining")
        // MainActivity is built and switched to its map fragment first, so its pager can be
        // checked after the last callout.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.setViewToMapFragment()
        val f = map()
        // Clears earlier starts, selects the pin, clicks its callout and returns the class of the
        // activity started, or null.
        fun open(id: Int): String? {
            shadowOf(app).clearNextStartedActivities()
            f.selectPin(id)
            MapScreen.calloutView(f)!!.performClick()
            return MapScreen.started()
        }
        assertEquals(Photo360Activity::class.java.name, open(1))
        assertEquals(ExperienceActivityView::class.java.name, open(2))
        // The first experience reaches the screen as the same object, through the static field,
        // and isBackToMap is set because it was opened from the map.
        assertSame(first, ExperienceActivityView.experience)
        assertTrue(ExperienceActivityView.isBackToMap)
        // A location with neither a photo nor an experience starts nothing.
        assertNull(open(3))
        FunctionUtils.lastExperience = first
        // Once the first experience is lastExperience, the same callout goes back to MainActivity,
        // and its pager lands on BAHAMAR_POSITION.
        assertEquals(MainActivity::class.java.name, open(2))
        assertEquals(main.BAHAMAR_POSITION, main.viewPager.currentItem)
    }

    /** Photo360Activity shows nothing, and drops its progress dialog, when the photo can't be had. */
    @Test
    fun photo360WithoutPhotoShowsNothing() {
        Photo360Activity.url = TestSupport.server.url() + "/images/missing.png"
        val a = Robolectric.buildActivity(Photo360Activity::class.java).setup().get()
        // Waits until a latest dialog exists and is no longer showing. While no dialog exists, the
        // safe call gives null and the wait goes on.
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }
        // The panorama ends up with a BitmapDrawable whose bitmap is null.
        assertNull((a.findViewById<VrPanoramaView>(R.id.vr_view)!!.drawable as BitmapDrawable).bitmap)
    }

    /** A Club Blu form the mail service can't take stays open, with the failure told and no thank-you. */
    @Test
    fun clubBluSendFailureKeepsForm() {
        // An address on port 1 of the loopback interface makes the send fail.
        MailGunAPI.messageUrl = "http://127.0.0.1:1/messages"
        val a = Robolectric.buildActivity(ClubBluSignUpActivity::class.java).setup().get()
        // The terms box is ticked so that the send is the only step that can fail.
        a.findViewById<View>(R.id.terms_and_conditions)!!.performClick()
        a.findViewById<View>(R.id.save)!!.performClick()
        TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The static URL is restored before the asserts, so a failing assert does not leave later
        // tests pointed at the failing address.
        MailGunAPI.messageUrl = TestSupport.mail.url() + "/messages"
        assertEquals("Unable to send the sign-up. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(a.isFinishing)
    }

    /** Without POST_NOTIFICATIONS a push message posts nothing. */
    @Test
    fun pushWithoutPermissionPostsNothing() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Denied after MainActivity is built, so the service runs without the permission.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage("t", "b"))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    /** A screen resumed within two minutes stays as it is. */
    @Test
    fun shortAbsenceKeepsScreen() {
        // The screen is paused and stopped, then resumed straight away, which is well inside two
        // minutes.
        val c = Robolectric.buildActivity(ClubBluSignUpActivity::class.java).setup().pause().stop()
        shadowOf(app).clearNextStartedActivities()
        c.restart().resume()
        // Nothing was started, so SplashScreen was not restarted.
        assertNull(MapScreen.started())
        assertFalse(c.get().isFinishing)
    }

    /** OnSwipeTouchListener: a fling over 100 px at over 100 px/s reports its direction (a tie counts as vertical); shorter or slower ones nothing. */
    @Test
    @Config(qualifiers = "mdpi")
    fun swipeThresholds() {
        val seen = mutableListOf<String>()
        val listener = OnSwipeTouchListener(app, object : OnSwipeTouchListener.SwipeListener {
            override fun onSwipeRight() { seen += "right" }
            override fun onSwipeLeft() { seen += "left" }
            override fun onSwipeTop() { seen += "top" }
            override fun onSwipeBottom() { seen += "bottom" }
        })
        val view = View(app)
        // Feeds a down event, one move every 10 ms along a straight line, and an up event, all
        // with synthetic times. ms sets the speed of the fling.
        fun swipe(dx: Float, dy: Float, ms: Int) {
            val t = SystemClock.uptimeMillis()
            listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
            for (i in 1..ms / 10) listener.onTouch(view, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200 + dx * i * 10 / ms, 200 + dy * i * 10 / ms, 0))
            listener.onTouch(view, MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0))
        }
        // 150 px in 100 ms is 1500 px/s, past both thresholds. The diagonal 150 by 150 is a tie,
        // which counts as vertical, so it reports bottom.
        swipe(150f, 0f, 100); swipe(-150f, 0f, 100); swipe(0f, 150f, 100); swipe(0f, -150f, 100); swipe(150f, 150f, 100)
        // 90 px is under the 100 px distance, so nothing is reported.
        swipe(90f, 0f, 100)
        // 150 px over 2000 ms is 75 px/s, under the speed threshold, so nothing is reported.
        swipe(150f, 0f, 2000)
        assertEquals(listOf("right", "left", "bottom", "top", "bottom"), seen)
    }
}
