/*
 * Robolectric tests that drive the menu tab, the screen for planning an experience's date and the
 * mood list against the back end at TestSupport.server. They check visibility, labels, started
 * activities, toasts and what the server stored. Each test starts from TestSupport.reset; the
 * tests that need a signed-in guest call register before TestSupport.launch. Server calls answer
 * asynchronously, so results are awaited with waitFor, which idles the main looper between checks.
 * settle lets page changes and posted work finish before pager positions are read.
 */
package com.zenritor.bahamar

import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritor.bahamar.TestSupport.app
import com.zenritor.bahamar.TestSupport.server
import com.zenritor.bahamar.TestSupport.waitFor
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MoodListActivity
import com.zenritor.bahamar.activity.PrivacyTermsActivity
import com.zenritor.bahamar.activity.UserExperienceTripDateActivity
import com.zenritor.bahamar.activity.WebViewActivity
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.Constants
import com.zenritor.bahamar.util.FunctionUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** Registers email on the stand-in and saves its id as the app's signed-in user. */
    private fun register(email: String): Int {
        // id stays 0 until onSuccess sets it, so waitFor polls for a nonzero id; onFail rethrows
        // the server's error.
        var id = 0
        ServerAPI.registerUser(email, "secret1", object : ServerAPI.CompletionUser {
            override fun onSuccess(user: User) { id = user.id }
            override fun onFail(error: Exception) = throw error
        })
        waitFor { id != 0 }
        // commit writes at once, so the id is in the "USER" preferences before the caller goes on.
        app.getSharedPreferences("USER", 0).edit().putInt("id", id).commit()
        return id
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only the activity
     * started since the previous one, or null when none was started.
     */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Reads GET /users/{id} over HTTP on the calling thread and returns content.userexperiences,
     * the guest's planned experiences as the server holds them.
     */
    private fun userExperiences(id: Int): JSONArray =
        JSONObject(URL("${server.url()}/users/$id").readText()).getJSONObject("content").getJSONArray("userexperiences")

    /** Chooses value as a guest's scroll would, telling the picker's listener. */
    private fun NumberPicker.pick(value: Int) =
        ReflectionHelpers.callInstanceMethod<Any?>(this, "setValueInternal", from(Int::class.java, value), from(Boolean::class.java, true))

    /** J8: the menu tab's rows for a signed-in guest, the screens they open, and sign-out. */
    @Test
    fun menuRowsOpenTheirScreensAndSignOut() {
        register("menu.j8@example.com")
        val main = TestSupport.launch()
        main.menuIcon.performClick()
        val menu = MenuFragment.shared!!
        val root = menu.requireView()
        fun row(id: Int) = root.findViewById<View>(id)
        // For a signed-in guest the sign-in row is hidden and the other three show; the sign-out
        // block below checks the reverse.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.signIntoAccount, R.id.account_settings_view, R.id.signOut, R.id.favorites).map { row(it).visibility })
        // The label ends in "P" with ServerAPI.environment at prod, against "S" for stag in
        // MenuRulesTest.
        assertEquals("1.0.23 P", menu.version.text.toString())

        // account_settings toggles account_list_view: this click shows it, the second click below
        // hides it again.
        row(R.id.account_settings).performClick()
        assertEquals(View.VISIBLE, row(R.id.account_list_view).visibility)
        row(R.id.edit_profile).performClick()
        assertEquals("com.zenritor.bahamar.activity.EditProfileActivity", started())
        row(R.id.change_pwd).performClick()
        assertEquals("com.zenritor.bahamar.activity.ChangePasswordEmailActivity", started())
        row(R.id.account_settings).performClick()
        assertEquals(View.GONE, row(R.id.account_list_view).visibility)

        row(R.id.privacy).performClick()
        // next builds and resumes the started activity so its text can be read, not only its class
        // name.
        val privacy = TestSupport.next(PrivacyTermsActivity::class.java)
        assertEquals(app.getString(R.string.privacy_and_terms),
            privacy.findViewById<TextView>(R.id.privacy_and_terms_text_view).text.toString())
        row(R.id.reservations).performClick()
        val web = TestSupport.next(WebViewActivity::class.java)
        assertEquals("Reservations", web.findViewById<TextView>(R.id.title).text.toString())
        // The shadow records the URL handed to loadUrl; no page is fetched.
        assertEquals(Constants.RESERVATION_URL, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        row(R.id.tutorial).performClick()
        assertEquals("Not implemented yet.", ShadowToast.getTextOfLatestToast())

        row(R.id.favorites).performClick()
        // Lets the pager changes finish before currentItem is read: favorites selects
        // MainActivity's item 1 and the first page of BahamarFragment's pager.
        TestSupport.settle()
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(0, BahamarFragment.shared.viewPager.currentItem)

        row(R.id.signOut).performClick()
        assertNull(User.shared)
        // Sign-out writes id 0 rather than removing the key; a removed key would give the default
        // -1.
        assertEquals(0, app.getSharedPreferences("USER", 0).getInt("id", -1))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
            listOf(R.id.signIntoAccount, R.id.account_settings_view, R.id.signOut, R.id.favorites).map { row(it).visibility })
        row(R.id.signIntoAccount).performClick()
        assertEquals("com.zenritor.bahamar.activity.SignInActivity", started())
    }

    /** J15: plans an experience on a day of the guest's vacation, then moves it into the next month; Cancel closes. */
    @Test
    fun planExperienceOnAVacationDay() {
        val id = register("menu.j15@example.com")
        TestSupport.launch()
        var updated = false
        // Sets the guest's vacation on the server to 2030-01-30 00:00 through 2030-02-02 00:00,
        // the dates the plan screen builds its day picker from.
        ServerAPI.updateUserProfile(id, 2, 0, "Reef", FunctionUtils.parseDate("2030-01-30 00:00:00"),
            FunctionUtils.parseDate("2030-02-02 00:00:00"), object : ServerAPI.Completion {
                override fun onSuccess() { updated = true }
                override fun onFail(error: Exception) = throw error
            })
        waitFor { updated }
        // The plan screen shows MainActivity.experience; !! fails the test if experience 2 is not
        // in the local store after launch.
        MainActivity.experience = Experience.getExperience(2)!!

        // Each call builds a fresh plan screen; day is an index into the day picker's list, hour
        // and minute are picker values.
        fun plan(day: Int, hour: Int, minute: Int): UserExperienceTripDateActivity {
            val screen = Robolectric.buildActivity(UserExperienceTripDateActivity::class.java).setup().get()
            screen.findViewById<NumberPicker>(R.id.number_day_end_date_user_experience).pick(day)
            screen.findViewById<NumberPicker>(R.id.hour_end_date_user_experience).pick(hour)
            screen.findViewById<NumberPicker>(R.id.minute_end_date_user_experience).pick(minute)
            return screen
        }
        val screen = plan(1, 9, 5)
        assertEquals("Sea Grill", screen.findViewById<TextView>(R.id.name_user_experience).text.toString())
        assertEquals("Wednesday 30, Jan 01, 2030", screen.findViewById<TextView>(R.id.day_start_date_user_experience).text.toString())
        // From the vacation above: the whole days before 2030-02-02 00:00 are 30, 31 and Feb 1,
        // each at the start's time.
        assertEquals(listOf("Wednesday 30", "Thursday 31", "Friday 01"),
            screen.findViewById<NumberPicker>(R.id.number_day_end_date_user_experience).displayedValues.toList())
        assertEquals(listOf(23, 59), listOf(R.id.hour_end_date_user_experience, R.id.minute_end_date_user_experience)
            .map { screen.findViewById<NumberPicker>(it).maxValue })
        screen.findViewById<View>(R.id.button_done_user_experience).performClick()
        // Waits for both the finish and the toast, since both come only after the server answers.
        waitFor { screen.isFinishing && ShadowToast.getTextOfLatestToast() == "Planned Successfully!" }
        val planned = userExperiences(id).getJSONObject(0)
        // Index 1 is Thursday 31; with 9 and 5 picked this gives "2030-01-31 09:05:00".
        assertEquals(listOf(true, 2, "2030-01-31 09:05:00"), listOf(planned.getBoolean("is_planned"),
            planned.getJSONObject("experience").getInt("id"), planned.getString("appointment_date")))

        // Index 2 is Friday 01 at 18:30, so the same experience is planned again for "2030-02-01
        // 18:30:00".
        val again = plan(2, 18, 30)
        again.findViewById<View>(R.id.button_done_user_experience).performClick()
        waitFor { again.isFinishing }
        val cancelled = plan(0, 0, 0)
        cancelled.findViewById<View>(R.id.button_cancel_user_experience).performClick()
        // Cancel finishes the screen at once, without waiting on the server.
        assertTrue(cancelled.isFinishing)
        val stored = userExperiences(id)
        // One entry after two plans: planning the same experience again replaced the first
        // appointment rather than adding a second.
        assertEquals(1, stored.length())
        assertEquals("2030-02-01 18:30:00", stored.getJSONObject(0).getString("appointment_date"))
    }

    /** J16: the mood list shows the stored moods; a tap opens that interest on the middle tab. */
    @Test
    fun moodOpensItsInterest() {
        val main = TestSupport.launch()
        main.menuIcon.performClick()
        val moods = Robolectric.buildActivity(MoodListActivity::class.java).setup().get()
        TestSupport.settle()
        val list = moods.findViewById<RecyclerView>(R.id.list_view)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Dining", "Gaming"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        // Row images load asynchronously, so the looper is idled until every row has a drawable.
        waitFor { rows.all { it.findViewById<android.widget.ImageView>(R.id.image).drawable != null } }

        // rows[1] is Gaming; the tap selects MainActivity's item 1 and the inner pager's item 2
        // and finishes the mood list.
        rows[1].performClick()
        TestSupport.settle()
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(2, BahamarFragment.shared.viewPager.currentItem)
        assertTrue(moods.isFinishing)
    }
}
