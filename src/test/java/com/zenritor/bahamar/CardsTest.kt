/*
 * Walks the main journeys over the content the app loads, using Robolectric: browsing interest
 * tabs and the tab bar, expanding a card and using its actions, favoriting through sign-in, and
 * opening an experience from the menu. TestSupport.launch() starts the app. The helpers read the
 * live child views of BahamarFragment.shared's pages, so cards are looked up again after changes.
 * Every tap is followed by TestSupport.settle() so queued work runs before the asserts. Each card
 * open or close tap comes after sleeping until FunctionUtils.lastOpen has passed.
 */
package com.zenritor.bahamar

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenritor.bahamar.activity.ClubBluSignUpActivity
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.SignInActivity
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils
import com.zenritor.bahamar.util.mapview.MapView
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Collects the child views of a page's experience list, which are its cards. A page without a
     * list view fails on the !!.
     */
    private fun cards(page: Int) = BahamarFragment.shared.fragmentsList[page].experienceListView!!.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    private fun titles(page: Int) = cards(page).map { it.findViewById<TextView>(R.id.name).text.toString() }
    /**
     * first throws if no card on that page carries the name, so a missing card fails the test
     * right here.
     */
    private fun card(page: Int, name: String) = cards(page).first { it.findViewById<TextView>(R.id.name).text == name }
    /**
     * Pops the next started intent. Each call consumes one, so a test calls it once for each start
     * it expects.
     */
    private fun started(): Intent = shadowOf(TestSupport.app).nextStartedActivity
    /**
     * Reads the resource id a view's drawable was created from, which is how the selected and
     * plain icons are told apart.
     */
    private fun res(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Settling after the click lets queued work run before the caller asserts.
     */
    private fun tap(v: View, id: Int) { v.findViewById<View>(id).performClick(); TestSupport.settle() }
    /**
     * Returns the indexes of grid_layout's indicator children whose background is plain white. The
     * asserts expect exactly one index, the current image.
     */
    private fun dot(card: View) = card.findViewById<LinearLayout>(R.id.grid_layout).let { g ->
        (0 until g.childCount).filter { (g.getChildAt(it).background as ColorDrawable).color == Color.WHITE } }

    /** J2: interest tabs with a page of cards each; a tab moves the pager and its line; the tab bar switches pages. */
    @Test
    fun browseTabsAndTabBar() {
        val main = TestSupport.launch()
        val f = BahamarFragment.shared
        // Favorites comes first and the interests follow, so page 0 is Favorites and the interest
        // pages are 1 and 2.
        assertEquals(listOf("Favorites", "Dining", "Gaming"), f.list.map { it.name })
        assertEquals(listOf("Cafe Marina", "Sea Grill"), titles(1))
        assertEquals(listOf("Casino Floor", "Club Blu"), titles(2))
        // Nothing is favorited yet, so the Favorites page shows its empty view.
        assertTrue(shown(f.fragmentsList[0].view!!, R.id.empty_view))
        // Clicking the tab at adapter position 2, Gaming, moves the pager to page 2.
        f.listView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        TestSupport.settle()
        assertEquals(2, f.viewPager.currentItem)
        // Only the selected tab, at position 2, shows its underline.
        assertEquals(listOf(false, false, true), (0..2).map { shown(f.listView.findViewHolderForAdapterPosition(it)!!.itemView, R.id.line) })
        // Each tab bar icon maps to a pager page and a selected drawable: map to 0, menu to 2, the
        // center button to 1. Because the loop ends on the center button, the map icon ends up
        // unselected.
        for ((icon, page, selected) in listOf(Triple(R.id.map_icon, 0, R.drawable.tab_bar_map_icon_selected),
                Triple(R.id.menu_icon, 2, R.drawable.tab_bar_hamburger_icon_selected),
                Triple(R.id.bahamar_icon, 1, R.drawable.tab_bar_center_button_image_selected))) {
            tap(main.tabBarView, icon)
            assertEquals(page, main.viewPager.currentItem)
            assertEquals(selected, res(main.tabBarView, icon))
        }
        // After the last tap selected the center button, the map icon is back to its plain
        // drawable.
        assertEquals(R.drawable.tab_bar_map_icon, res(main.tabBarView, R.id.map_icon))
    }

    /** J3: a card expands with its image arrows, reserves by phone, opens its menu and the map, and closes; a lower card scrolls up; Club Blu signs up. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun experienceCardActions() {
        TestSupport.launch()
        val cafe = card(1, "Cafe Marina")
        // Tapping the content view expands the card, which shows the body, the close button and
        // the image arrows.
        tap(cafe, R.id.content_view)
        assertTrue(shown(cafe, R.id.body_content) && shown(cafe, R.id.close) && shown(cafe, R.id.previous_screen))
        // The first image is current when the card opens.
        assertEquals(listOf(0), dot(cafe))
        tap(cafe, R.id.next_image)
        assertEquals(listOf(1), dot(cafe))
        // Next goes from 0 to 1, and the two previous taps go from 1 to 0 and then wrap to 2. The
        // card therefore has three images, and previous from the first wraps to the last.
        tap(cafe, R.id.previous_image)
        tap(cafe, R.id.previous_image)
        assertEquals(listOf(2), dot(cafe))
        // Next from the last image, 2, wraps back to 0.
        tap(cafe, R.id.next_image)
        assertEquals(listOf(0), dot(cafe))

        // Once CALL_PHONE is granted, reserve starts ACTION_CALL with the phone number rather than
        // a dial screen.
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(cafe, R.id.reserve_view)
        started().let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:+1 242 555 0101", it.dataString) }
        // The menu action starts a view of the PDF menu, identified by its application/pdf type.
        tap(cafe, R.id.menu_view)
        started().let { assertEquals("application/pdf", it.type); assertEquals("https://resort.example/menus/cafe-marina.pdf", it.dataString) }
        // The map was covered before it was ready: its pin is selected once drawing it loads the pins.
        tap(cafe, R.id.locate_view)
        assertEquals(MapViewActivity::class.java.name, started().component!!.className)
        // No toast was shown while opening the map for this location.
        assertNull(ShadowToast.getTextOfLatestToast())
        val map = MapViewActivity.instance!!
        // Drawing the window into an off-screen bitmap gives the map the draw that loads its pins.
        map.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        val mapView = map.findViewById<MapView>(R.id.map_view)!!
        TestSupport.waitFor { mapView.isReady }
        assertEquals("Marina Village", mapView.selectedPin.title)

        // Sleeps until the time in FunctionUtils.lastOpen. maxOf keeps the delay at zero if that
        // time has already passed.
        Thread.sleep(maxOf(0, FunctionUtils.lastOpen - System.currentTimeMillis()))
        tap(cafe, R.id.close)
        assertTrue(!shown(cafe, R.id.body_content) && !shown(cafe, R.id.close) && !shown(cafe, R.id.previous_screen))

        // Sea Grill lies below Cafe Marina on the same page, so opening it checks the scroll.
        val grill = card(1, "Sea Grill")
        val scroll = BahamarFragment.shared.fragmentsList[1].scrollView!!
        Thread.sleep(maxOf(0, FunctionUtils.lastOpen - System.currentTimeMillis()))
        tap(grill, R.id.content_view)
        // The scroll view clamps the last frame's scroll to the page's height one layout before.
        assertEquals(grill.top.toFloat(), scroll.scrollY.toFloat(), 2f)
        // With the card's top at the page's top, its action row ends within the page.
        val locate = grill.findViewById<View>(R.id.locate_view)
        // Fills a two-int array with getLocationInWindow for the locate row and for the card, and
        // keeps index 1, the window y.
        val (row, top) = listOf(locate, grill).map { IntArray(2).apply(it::getLocationInWindow)[1] }
        // The row's bottom, measured from the card's top, must fit inside the scroll view's
        // height.
        assertTrue(row + locate.height - top <= scroll.height)
        Thread.sleep(maxOf(0, FunctionUtils.lastOpen - System.currentTimeMillis()))
        tap(grill, R.id.close)
        // Closing the lower card scrolls the page back to the top.
        assertEquals(0, scroll.scrollY)

        // Only Club Blu shows the sign-up button; Casino Floor on the same page does not.
        assertTrue(!shown(card(2, "Casino Floor"), R.id.club_blu_sign_up))
        tap(card(2, "Club Blu"), R.id.club_blu_sign_up)
        assertEquals(ClubBluSignUpActivity::class.java.name, started().component!!.className)
    }

    /** J4: signed out the heart asks to sign in; signed in it saves the experience and lists it under Favorites, and unsaves it, in an open card too. */
    @Test
    fun favoriteAndUnfavorite() {
        TestSupport.launch()
        val email = "fav-${System.nanoTime()}@guest.example"
        var registered = false
        // Registers the account the sign-in screen will use. The test is signed out while it does
        // so.
        ServerAPI.registerUser(email, "secret1", object : ServerAPI.CompletionUser {
            override fun onSuccess(user: User) { registered = true }
            override fun onFail(error: Exception) {}
        })
        TestSupport.waitFor { registered }
        // While signed out, the small heart leads to SignInActivity instead of saving.
        tap(card(1, "Cafe Marina"), R.id.favorite_icon)
        val signIn = TestSupport.next(SignInActivity::class.java)
        signIn.findViewById<EditText>(R.id.emailSignInEditText)!!.setText(email)
        signIn.findViewById<EditText>(R.id.passwordSignInEditText)!!.setText("secret1")
        signIn.findViewById<View>(R.id.buttonContinue)!!.performClick()
        // The sign-in screen finishing marks a completed sign-in. After that, User.shared holds
        // the id used for the server query.
        TestSupport.waitFor { signIn.isFinishing }
        val id = User.shared!!.id
        // Reads the user straight from the test server and checks that it holds exactly one
        // userexperience, for experience 1, then returns its is_saved flag. Unsaving therefore
        // keeps the record, with is_saved false.
        fun savedOnServer() = JSONObject(URL(TestSupport.server.url() + "/users/$id").readText()).getJSONObject("content").getJSONArray("userexperiences").let {
            assertEquals(1, it.length())
            assertEquals(1, it.getJSONObject(0).getJSONObject("experience").getInt("id"))
            it.getJSONObject(0).getBoolean("is_saved")
        }

        // Saved and unsaved while the card stays open; closing it leaves Favorites empty.
        val open = card(1, "Cafe Marina")
        tap(open, R.id.content_view)
        // The first pass saves and the second unsaves. The big icon switches between favorited and
        // favorite, and the server flag follows it.
        for (saved in listOf(true, false)) {
            tap(open, R.id.favorite_big_view)
            TestSupport.waitFor { res(open, R.id.favorite_big_icon) == if (saved) R.drawable.favorited else R.drawable.favorite }
            assertEquals(saved, savedOnServer())
        }
        Thread.sleep(maxOf(0, FunctionUtils.lastOpen - System.currentTimeMillis()))
        tap(open, R.id.close)
        assertTrue(shown(BahamarFragment.shared.fragmentsList[0].view!!, R.id.empty_view))

        for (saved in listOf(true, false)) {
            // The card is looked up afresh on each pass rather than reused from the previous one.
            val cafe = card(1, "Cafe Marina")
            tap(cafe, R.id.favorite_icon)
            TestSupport.waitFor { res(cafe, R.id.favorite_icon) == if (saved) R.drawable.favorited else R.drawable.favorite }
            // settle runs after the icon wait so the Favorites page has updated before it is
            // checked.
            TestSupport.settle()
            assertEquals(saved, savedOnServer())
            // Favorites shows its empty view exactly when the experience is unsaved.
            assertEquals(saved, !shown(BahamarFragment.shared.fragmentsList[0].view!!, R.id.empty_view))
            if (saved) assertEquals(listOf("Cafe Marina"), titles(0))
        }
    }

    /** J6: the menu's interest list opens one group at a time; an experience opens expanded on its own screen, and close returns. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun menuOpensExperienceScreen() {
        val main = TestSupport.launch()
        tap(main.tabBarView, R.id.menu_icon)
        val list = MenuFragment.shared!!.view!!.findViewById<ExpandableListView>(R.id.expandable_list_view)
        // Finds a visible row of the expandable list by its title text. first fails if the row is
        // not laid out.
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == text }
        // Clicks a group row through performItemClick, with its flat position and item id, the way
        // the list handles a tap.
        fun open(group: String) { val r = row(group); val p = list.getPositionForView(r); list.performItemClick(r, p, list.getItemIdAtPosition(p)); TestSupport.settle() }
        open("Gaming")
        open("Dining")
        // Opening Dining after Gaming collapses Gaming, so of the four groups only Dining, group
        // 0, is expanded.
        assertEquals(listOf(true, false, false, false), (0..3).map { list.isGroupExpanded(it) })
        // Sea Grill is a child row under the expanded Dining group.
        row("Sea Grill").performClick()
        val screen = TestSupport.next(ExperienceActivityView::class.java)
        val card = screen.findViewById<LinearLayout>(R.id.content)!!.getChildAt(0)
        assertEquals("Sea Grill", card.findViewById<TextView>(R.id.name).text.toString())
        assertTrue(shown(card, R.id.body_content) && shown(card, R.id.close))
        tap(card, R.id.close)
        // Close on the standalone experience screen starts MainActivity and finishes the screen
        // itself.
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(screen.isFinishing)
    }
}
