/*
 * Drives the map, 360 photo, Club Blu sign-up, push and resume journeys, through the launched app
 * or through single activities. MapScreen, also used by MapRulesTest, reaches MapFragment's map
 * view. It draws the map to start loading, reads the private modelPins by reflection, turns
 * location coordinates into view points for taps, and finds the callout as the grandparent of the
 * R.id.title view. Tests wait on MapScreen.ready before pins or taps, and clear the
 * started-activity queue before a click whose start they check.
 */
package com.zenritor.bahamar

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import com.zenritor.bahamar.activity.ClubBluSignUpActivity
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.Photo360Activity
import com.zenritor.bahamar.activity.SplashScreen
import com.zenritor.bahamar.api.MailGunAPI
import com.zenritor.bahamar.fragment.MapFragment
import com.zenritor.bahamar.service.MyFirebaseMessagingService
import com.zenritor.bahamar.util.FunctionUtils
import com.zenritor.bahamar.util.Pin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Drives MapFragment's map as the screen would: Robolectric draws no frames, so ready() draws it to start the tile loading. */
object MapScreen {
    /**
     * A 1×1 bitmap is enough to run the draw. The call returns isReady, so waitFor can poll it.
     */
    fun ready(f: MapFragment) = f.mapView.run { draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); isReady }

    /** The pins MapFragment built from the stored locations. */
    @Suppress("UNCHECKED_CAST")
    fun pins(f: MapFragment) = MapFragment::class.java.getDeclaredField("modelPins").let { it.isAccessible = true; it.get(f) as List<Pin> }

    /** Taps the map dy pixels below a location's point (given before the density scaling of MapPin). */
    fun tap(f: MapFragment, x: Int, y: Int, dy: Float = -10f) {
        // k is what convertToViewCoords gives for 1, the factor applied to x and y before they are
        // mapped to view coordinates.
        val k = FunctionUtils.convertToViewCoords(f.requireContext(), 1f)
        // sourceToViewCoord turns the scaled map point into a screen point, which accounts for the
        // map's current zoom and pan.
        val p = f.mapView.sourceToViewCoord(PointF(x * k, y * k))!!
        val t = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the same point make a tap. settle(500) then lets the map
        // handle the gesture.
        f.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y + dy, 0))
        f.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y + dy, 0))
        TestSupport.settle(500)
    }

    /**
     * Takes the grandparent of the first R.id.title view as the callout, or null when there is
     * none.
     */
    fun calloutView(f: MapFragment) = f.requireView().findViewById<TextView>(R.id.title)?.parent?.parent as View?

    /** The callout's title, or null while no callout is shown. */
    fun callout(f: MapFragment) = calloutView(f)?.takeIf { it.visibility == View.VISIBLE }?.findViewById<TextView>(R.id.title)?.text?.toString()

    /** The class of the next activity the app started, or null. */
    fun started() = shadowOf(TestSupport.app).nextStartedActivity?.component?.className
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "420dpi")
class MapTest {
    @Before
    fun setUp() {
        TestSupport.reset()
        // The static lastExperience is cleared, as in MapRulesTest, so the callout's choice does
        // not depend on an earlier test.
        FunctionUtils.lastExperience = null
    }

    /** J5: the map tab shows a pin per location; a tapped pin's callout opens its 360 photo; selectPin and close. */
    @Test
    fun mapShowsPinsAndOpensLocations() {
        val main = TestSupport.launch()
        main.findViewById<View>(R.id.map_icon)!!.performClick()
        // single() fails unless exactly one MapFragment is attached.
        val map = main.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        TestSupport.waitFor { MapScreen.ready(map) }
        // Pins follow the stored location order. Casino's icon is the 360 variant, and its callout
        // opens Photo360Activity.
        assertEquals(listOf("Marina Village" to R.mipmap.dinning, "Casino" to R.mipmap.casino_360, "The Reef Hotel" to R.mipmap.hotels,
            "Harbour Hotel" to R.mipmap.hotels, "Ocean Residences" to R.mipmap.residences, "Lagoon Pool" to R.mipmap.pools), MapScreen.pins(map).map { it.title to it.resImage })

        // (1000, 700) is Casino's point, so the tap opens its callout.
        MapScreen.tap(map, 1000, 700)
        assertEquals("Casino", MapScreen.callout(map))
        shadowOf(TestSupport.app).clearNextStartedActivities()
        MapScreen.calloutView(map)!!.performClick()
        assertEquals(Photo360Activity::class.java.name, MapScreen.started())
        // The photo address reaches Photo360Activity through its static url field.
        assertEquals(TestSupport.server.url() + "/images/pano.png", Photo360Activity.url)

        val mapActivity = MapViewActivity.instance!!
        // The map activity's own fragment needs its own ready wait before a pin can be selected.
        TestSupport.waitFor { MapScreen.ready(mapActivity.fragment) }
        mapActivity.updateSelectedPin(1)
        assertEquals("Marina Village", MapScreen.callout(mapActivity.fragment))
        // An id with no location shows a toast naming the id.
        mapActivity.updateSelectedPin(99)
        assertEquals("Location not found: 99.", ShadowToast.getTextOfLatestToast())
        // Close on the map screen starts MainActivity.
        mapActivity.findViewById<View>(R.id.close)!!.performClick()
        assertEquals(MainActivity::class.java.name, MapScreen.started())
    }

    /** J7: Photo360Activity shows the photo from the back end; the motion row toggles; close finishes. */
    @Test
    fun photo360ShowsPhotoAndTogglesMotion() {
        Photo360Activity.url = TestSupport.server.url() + "/images/pano.png"
        val a = Robolectric.buildActivity(Photo360Activity::class.java).setup().get()
        val vr = a.findViewById<VrPanoramaView>(R.id.vr_view)!!
        // The photo loads asynchronously, so the test waits for a drawable.
        TestSupport.waitFor { vr.drawable != null }
        // The test server's panorama is 64 by 32 pixels.
        assertEquals(64 to 32, (vr.drawable as BitmapDrawable).bitmap.let { it.width to it.height })
        val motion = a.findViewById<View>(R.id.motion_view)!!
        val label = a.findViewById<TextView>(R.id.motion_on_off)!!
        // Motion starts on. The first click turns it off with the plain background, and the second
        // turns it back on with the selected one.
        motion.performClick()
        assertEquals("Motion Off" to R.drawable.motion_background, label.text.toString() to shadowOf(motion.background).createdFromResId)
        motion.performClick()
        assertEquals("Motion On" to R.drawable.motion_background_selected, label.text.toString() to shadowOf(motion.background).createdFromResId)
        a.findViewById<View>(R.id.close)!!.performClick()
        assertTrue(a.isFinishing)
    }

    /** J17: Club Blu sign-up refuses without the terms box, then mails the escaped form and closes on OK. */
    @Test
    fun clubBluSignUpMailsTheForm() {
        MailGunAPI.messageUrl = TestSupport.mail.url() + "/messages"
        val a = Robolectric.buildActivity(ClubBluSignUpActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.email_address)!!.setText("blu@example.com")
        a.findViewById<EditText>(R.id.first_name)!!.setText("Ann <B&B>")
        // Counts the messages already on the mail server, so the new one can be found by index.
        val sent = TestSupport.mail.messages.size
        a.findViewById<View>(R.id.save)!!.performClick()
        // Saving without the terms box ticked shows an Acceptance Error dialog.
        assertEquals("Acceptance Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        a.findViewById<View>(R.id.terms_and_conditions)!!.performClick()
        a.findViewById<View>(R.id.save)!!.performClick()
        // The thank-you dialog's title marks a successful send.
        TestSupport.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "Rewards Club Sign Up" }
        val m = TestSupport.mail.messages[sent]
        assertEquals(listOf("mobile-app@resort.example", "playersclub@resort.example", "Rewards Club Sign Up Form"), listOf(m["from"], m["to"], m["subject"]))
        // The angle brackets and ampersand in the first name arrive HTML-escaped in the html body.
        assertTrue(m["html"]!!.contains("<p>Email: blu@example.com</p><p>First Name: Ann &lt;B&amp;B&gt;</p>"))
        // Pressing OK on the thank-you dialog finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { a.isFinishing }
    }

    /** J19: a push message posts a notification with its title and body. */
    @Test
    fun pushMessagePostsNotification() {
        TestSupport.launch()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage("Tonight", "Fireworks at nine"))
        // single() fails unless exactly one notification was posted.
        val n = shadowOf(TestSupport.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Tonight" to "Fireworks at nine", n.extras.getString(Notification.EXTRA_TITLE) to n.extras.getString(Notification.EXTRA_TEXT))
    }

    /** J20: a screen resumed after more than two minutes away starts SplashScreen again and finishes. */
    @Test
    fun longAbsenceRestartsFromSplash() {
        val c = Robolectric.buildActivity(ClubBluSignUpActivity::class.java).setup().pause().stop()
        // lastTime is a static field on MyApplication, read and written by reflection. Moving it
        // back 121 000 ms makes the absence just over two minutes.
        val last = MyApplication::class.java.getDeclaredField("lastTime").apply { isAccessible = true }
        last.setLong(null, last.getLong(null) - 121_000)
        shadowOf(TestSupport.app).clearNextStartedActivities()
        c.restart().resume()
        // The resume starts SplashScreen again, and the screen finishes itself.
        assertEquals(SplashScreen::class.java.name, MapScreen.started())
        assertTrue(c.get().isFinishing)
    }
}
