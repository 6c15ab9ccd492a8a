package com.zenritor.bahamar

import android.view.View
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.UserExperienceTripDateActivity
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Mood
import com.zenritor.bahamar.models.Profile
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.ParseException

@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** Mood.getAll drops "Hotels" and "Residences" by whole name and names containing "Hidden", lowest order first. */
    @Test
    fun moodFilterAndOrder() {
        listOf("Hotels" to 1, "Hidden Beach" to 2, "Residences" to 3, "Spa" to 9, "Hotels and Spa" to 5, "Relax" to 4)
            .forEachIndexed { i, (name, order) -> MyApplication.saveObject(Mood().also { it.id = i + 1; it.name = name; it.order = order }) }
        assertEquals(listOf("Relax", "Hotels and Spa", "Spa"), Mood.getAll().map { it.name })
    }

    /** FunctionUtils' date helpers: both formats, the conversion between them, padding, and a refused form. */
    @Test
    fun dateHelpers() {
        assertEquals("2030-01-10 08:05:00", FunctionUtils.formatDate(FunctionUtils.parseDate("2030-01-10 08:05:00")))
        assertEquals("01-10-2030", FunctionUtils.formatStringDate("2030-01-10 08:05:00"))
        assertEquals(FunctionUtils.parseDate("2030-01-10 00:00:00"), FunctionUtils.parseDateNormalFormat("01-10-2030"))
        assertEquals(listOf("00", "09", "10", "23"), listOf(0, 9, 10, 23).map { FunctionUtils.includeZero(it) })
        assertThrows(ParseException::class.java) { FunctionUtils.parseDate("01-10-2030") }
    }

    /** The plan screen's days: each whole day from start, at start's time, before end; the start day alone without a whole day. */
    @Test
    fun tripDayList() {
        val screen = Robolectric.buildActivity(UserExperienceTripDateActivity::class.java).get()
        fun days(start: String, end: String) = screen.createListOfdatesForNumberPicker(start, end).map { FunctionUtils.formatDate(it) }
        assertEquals(listOf("2030-01-30 08:30:00", "2030-01-31 08:30:00", "2030-02-01 08:30:00"), days("2030-01-30 08:30:00", "2030-02-02 08:30:00"))
        assertEquals(listOf("2030-01-10 00:00:00", "2030-01-11 00:00:00"), days("2030-01-10 00:00:00", "2030-01-12 12:00:00"))
        assertEquals(listOf("2030-01-10 00:00:00"), days("2030-01-10 00:00:00", "2030-01-10 23:59:59"))
        assertEquals(listOf("2030-01-12 00:00:00"), days("2030-01-12 00:00:00", "2030-01-10 00:00:00"))
    }

    /** Done for an account the back end doesn't know, on a vacation of less than a day: the refusal is shown and the plan screen stays open. */
    @Test
    fun planRefused() {
        User.shared = User().also { it.id = 99999; it.profile = Profile().also { p -> p.startVacation = "2030-01-10 00:00:00"; p.endVacation = "2030-01-10 18:00:00" } }
        MainActivity.experience = Experience().also { it.id = 2 }
        val screen = Robolectric.buildActivity(UserExperienceTripDateActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.button_done_user_experience).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Erro: ") == true }
        assertEquals("Erro: {\"message\":\"No such user.\"}", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    /** The menu's version label ends in "S" while ServerAPI points at the stag environment. */
    @Test
    fun versionLabelForStag() {
        ServerAPI.environment = ServerAPI.Environment.stag
        try {
            MenuFragment.shared = null
            Robolectric.buildActivity(MainActivity::class.java).setup()
            TestSupport.waitFor { MenuFragment.shared != null }
            assertEquals("1.0.23 S", MenuFragment.shared!!.version.text.toString())
        } finally {
            ServerAPI.environment = ServerAPI.Environment.prod
        }
    }
}
