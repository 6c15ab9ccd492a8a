package com.zenritor.bahamar

import android.widget.TextView
import com.zenritor.bahamar.fragment.BahamarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        val page = fragment.fragmentsList[1].experienceListView!!
        val titles = (0 until page.childCount).map { page.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertTrue(titles.isNotEmpty())
        assertEquals(fragment.list[1].experiences.map { it.name }, titles)
    }
}
