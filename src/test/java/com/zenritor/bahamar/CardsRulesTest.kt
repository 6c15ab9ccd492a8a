/*
 * Checks card and interest rules in Robolectric: filters, sort order and lookups on stored
 * Interest objects, which intent the reserve button starts for a given booking value, and what a
 * refused favorite leaves on screen. Each test stores its own data through
 * MyApplication.saveObject or sets the static ExperienceActivityView.experience, and that data
 * must be in place before the screen is built. The favorite test first registers a real user
 * through ServerAPI and waits for its callback before touching the card.
 */
package com.zenritor.bahamar

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.WebViewActivity
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardsRulesTest {
    /**
     * JUnit runs this before every test in the class, and each test then adds its own stored
     * objects on top of that state.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Stores an Interest with the given id, name and order, holding one Experience per vararg id.
     * Only the id is set on those experiences, and the lookups below pass only ids.
     */
    private fun interest(id: Int, name: String, order: Int, vararg experiences: Int) = MyApplication.saveObject(Interest().also { i ->
        i.id = id; i.name = name; i.order = order
        experiences.forEach { e -> i.experiences.add(Experience().also { it.id = e }) }
    })

    /** The expanded card of an experience with this booking value, on the experience screen. */
    private fun card(bookingURL: String): View {
        // The experience screen reads this static field when it is built, so it is set first.
        // Every card built here has bookingEnabled true, and only bookingURL varies between calls.
        ExperienceActivityView.experience = Experience().also { it.id = 50; it.name = "Spa"; it.bookingEnabled = true; it.bookingURL = bookingURL }
        // setup() takes the activity through create, start and resume. The first child of
        // R.id.content is taken as the card, and the !! fails the test at once if the content view
        // is missing.
        return Robolectric.buildActivity(ExperienceActivityView::class.java).setup().get().findViewById<LinearLayout>(R.id.content)!!.getChildAt(0)
    }

    /** Tabs drop "Hotels" (exact name) and "Hidden" names; the menu keeps Hotels and breaks order ties by name; lookups by experience. */
    @Test
    fun interestFiltersAndLookups() {
        interest(1, "Hotels", 2, 12)
        interest(2, "hotels", 3)
        interest(3, "Gaming", 2, 10)
        interest(4, "Hidden Spa", 0, 13)
        interest(5, "DINING", 1, 11)
        // Hotels (id 1) matches the name exactly and Hidden Spa starts with Hidden, so both are
        // dropped. The rest sort by order: DINING 1, Gaming 2, hotels 3. Lowercase hotels stays
        // because the match is exact.
        assertEquals(listOf("DINING", "Gaming", "hotels"), Interest.getAllRemovingHotels().map { it.name })
        // getAll keeps Hotels but still leaves out Hidden Spa. Gaming and Hotels share order 2, so
        // the tie goes to the name and Gaming comes first.
        assertEquals(listOf("DINING", "Gaming", "Hotels", "hotels"), Interest.getAll().map { it.name })
        // Experience 11 belongs to the upper-case DINING interest and still counts as dining.
        assertTrue(Interest.isDining(11))
        // Experience 10 belongs to Gaming, and 99 belongs to no interest, so neither counts.
        assertFalse(Interest.isDining(10) || Interest.isDining(99))
        assertEquals("Gaming", Interest.getInterestByExperience(10)?.name)
        // No interest holds 99, so the lookup gives null rather than failing.
        assertNull(Interest.getInterestByExperience(99))
    }

    @Test
    fun sortExperiencesByCaseSensitiveName() {
        // mapTo into an ArrayList hands sortExperiences a mutable list that it reorders in place.
        val list = arrayListOf("apple", "Zen", "Bar").mapTo(ArrayList()) { n -> Experience().also { it.name = n } }
        FunctionUtils.sortExperiences(list)
        // Upper-case letters sort before lower-case ones, so Bar and Zen come ahead of apple.
        assertEquals(listOf("Bar", "Zen", "apple"), list.map { it.name })
    }

    /** Reserve: an email mails it, a web address opens in the app, anything else mails reservations. */
    @Test
    fun reserveChoosesByBookingValue() {
        // Builds a fresh card for each value, clicks its reserve view and pops the next intent the
        // application started.
        fun reserve(value: String): Intent {
            card(value).findViewById<View>(R.id.reserve_view).performClick()
            return shadowOf(TestSupport.app).nextStartedActivity
        }
        // The mail case starts an intent that wraps another under EXTRA_INTENT, as a chooser does.
        // The inner intent's data string is the mailto address.
        fun mailTo(i: Intent) = i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString
        assertEquals("mailto:dining@resort.example?subject=&body=", mailTo(reserve("dining@resort.example")))
        // The web case starts WebViewActivity inside the app, and the address travels through the
        // static WebViewActivity.url checked next.
        assertEquals(WebViewActivity::class.java.name, reserve("https://resort.example/club-blu").component!!.className)
        assertEquals("https://resort.example/club-blu", WebViewActivity.url)
        // A value that is neither an email nor a web address falls back to the reservations
        // mailbox.
        assertEquals("mailto:reservations@resort.example?subject=&body=", mailTo(reserve("Ask the concierge")))
    }

    /** A favorite the server refuses (a stale token) shows the error and leaves the heart empty. */
    @Test
    fun refusedFavoriteKeepsIcon() {
        var user: User? = null
        // nanoTime keeps the address unique, so registration succeeds on every run.
        ServerAPI.registerUser("stale-${System.nanoTime()}@guest.example", "secret1", object : ServerAPI.CompletionUser {
            override fun onSuccess(user2: User) { user = user2 }
            override fun onFail(error: Exception) {}
        })
        // onFail is empty, so a failed registration shows up only as this wait never being met.
        TestSupport.waitFor { user != null }
        // The stored User keeps the registered id but carries the token "stale". User.shared is
        // set to the object the server returned.
        MyApplication.saveObject(User().also { it.id = user!!.id; it.token = "stale" })
        User.shared = user
        val card = card("")
        card.findViewById<View>(R.id.favorite_icon).performClick()
        // The server's refusal arrives asynchronously, so the test waits for the toast instead of
        // checking right after the click.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Erro: Unauthorized." }
        // createdFromResId tells which drawable the icon was last set from. Seeing favorite rather
        // than favorited means the heart stayed empty.
        assertEquals(R.drawable.favorite, shadowOf(card.findViewById<ImageView>(R.id.favorite_icon).drawable).createdFromResId)
    }
}
