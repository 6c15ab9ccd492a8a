/*
 * Covers startup: the full launch through SplashScreen into MainActivity's interest tabs and
 * cards, and SplashScreen's notification permission request, which on a grant opens exactly one
 * map screen.
 */
package com.zenritor.bahamar

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.SplashScreen
import com.zenritor.bahamar.fragment.BahamarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** J1: SplashScreen loads the content and opens MainActivity on the interest tabs and cards. */
    @Test
    fun launchShowsInterestTabsAndCards() {
        TestSupport.launch()
        val fragment = BahamarFragment.shared
        assertEquals(listOf("Favorites", "Dining", "Gaming"), fragment.list.map { it.name })
        // Page 1 is the first interest, Dining, because page 0 is Favorites.
        val page = fragment.fragmentsList[1].experienceListView!!
        val titles = (0 until page.childCount).map { page.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertTrue(titles.isNotEmpty())
        // The cards' titles match that interest's experiences, in the same order.
        assertEquals(fragment.list[1].experiences.map { it.name }, titles)
    }

    /** Notifications allowed in the system's dialog open the map once. */
    @Test
    fun grantInDialogOpensTheMapOnce() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The permission request comes after setup, so the test waits until Robolectric has
        // recorded one.
        TestSupport.waitFor { shadowOf(splash).lastRequestedPermission != null }
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric shows no system dialog, so the result callback is called by hand with a
        // grant.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        TestSupport.settle()
        // Drains every started intent. generateSequence stops at the first null, so the list holds
        // every start that has a component, and it must be the map alone.
        val started = generateSequence { shadowOf(TestSupport.app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(listOf(MapViewActivity::class.java.name), started)
    }
}
