package com.zenritor.bahamar

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.valtevia.httphelper.HTTPHelper
import com.zenritor.bahamar.Accounts.alert
import com.zenritor.bahamar.Accounts.fill
import com.zenritor.bahamar.Accounts.tap
import com.zenritor.bahamar.Accounts.text
import com.zenritor.bahamar.Accounts.toast
import com.zenritor.bahamar.activity.*
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.User
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Helpers of the account tests: guests on the stand-in, the menu's rows, typing and tapping. */
internal object Accounts {
    fun email(tag: String) = "$tag${System.nanoTime()}@guest.example"

    /** A request to the back-end stand-in: its status and JSON answer. */
    fun call(method: String, path: String, body: JSONObject? = null): Pair<Int, JSONObject> {
        val c = URL(TestSupport.server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) c.apply { doOutput = true }.outputStream.use { it.write(body.toString().toByteArray()) }
        return c.responseCode to JSONObject((if (c.responseCode < 300) c.inputStream else c.errorStream).reader().readText())
    }

    fun register(email: String) = call("POST", "/users/register", JSONObject().put("email", email).put("password", "secret1"))
            .second.getJSONObject("content").getInt("id")

    fun profile(id: Int, vararg keys: String) = call("GET", "/users/$id").second.getJSONObject("content").getJSONObject("profile")
            .let { p -> keys.map { p.getString(it) } }

    val prefsId get() = TestSupport.app.getSharedPreferences("USER", 0).getInt("id", -1)

    /** Runs the main looper until no request of HTTPHelper is in flight and nothing is left to run. */
    fun idle() = TestSupport.waitFor {
        (ReflectionHelpers.getStaticField<OkHttpClient?>(HTTPHelper::class.java, "client")?.dispatcher?.runningCallsCount() ?: 0) == 0 &&
                shadowOf(Looper.getMainLooper()).isIdle
    }

    fun menu(id: Int) = MenuFragment.shared!!.requireView().findViewById<View>(id).performClick()

    fun signInScreen(): SignInActivity = menu(R.id.signIntoAccount).let { TestSupport.next(SignInActivity::class.java) }

    /** Registers a guest and signs in through the menu's sign-in screen; returns the guest's id. */
    fun signIn(): Int {
        val email = email("guest")
        return register(email).also { signInScreen().fill(R.id.emailSignInEditText to email, R.id.passwordSignInEditText to "secret1").tap(R.id.buttonContinue) }
    }

    fun <T : Activity> T.fill(vararg fields: Pair<Int, String>) = apply { for ((id, text) in fields) findViewById<TextView>(id)!!.text = text }
    /** Taps the view and waits until what the tap started is done. */
    fun Activity.tap(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }
    fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    val toast: String get() = ShadowToast.getTextOfLatestToast()
    val alert get() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** J9: sign up from the sign-in screen registers, saves the profile and signs the guest in. */
    @Test
    fun signUp() {
        TestSupport.launch()
        Accounts.signInScreen().tap(R.id.signUpLink)
        val screen = TestSupport.next(SignUpActivity::class.java)
        val email = Accounts.email("up")
        screen.fill(R.id.firstNameSignUpEditText to "Ann", R.id.lastNameSignUpEditText to "Lee", R.id.emailSignUpEditText to email,
                R.id.phoneNumberSignUpEditText to "5550101", R.id.passwordSignUpEditText to "secret1", R.id.confirmPasswordSignUpEditText to "secret1")
        screen.tap(R.id.buttonContinue)
        // The profile update reports its success once, after the refetched user is saved.
        assertEquals(1, ShadowLog.getLogsForTag("ServerAPI").count { it.msg == "Returned from update User" })
        val user = User.shared!!
        assertEquals(listOf(email, "Ann"), listOf(user.email, user.profile!!.firstName))
        assertEquals(listOf("Lee", "5550101"), Accounts.profile(user.id, "last_name", "phone"))
        assertEquals(View.VISIBLE, MenuFragment.shared!!.signOut.visibility)
        assertTrue(screen.isFinishing)
    }

    /** J10: the sign-in screen refuses an invalid email and a wrong password, then signs the guest in. */
    @Test
    fun signIn() {
        TestSupport.launch()
        val email = Accounts.email("in")
        val id = Accounts.register(email)
        val screen = Accounts.signInScreen()
        screen.fill(R.id.emailSignInEditText to "guest@").tap(R.id.buttonContinue)
        assertEquals("Email is not valid. Please check it and try again", toast)
        screen.fill(R.id.emailSignInEditText to email, R.id.passwordSignInEditText to "wrong").tap(R.id.buttonContinue)
        assertEquals("Unable to Login", alert.title)
        assertNull(User.shared)
        screen.fill(R.id.passwordSignInEditText to "secret1").tap(R.id.buttonContinue)
        assertEquals(email, User.shared!!.email)
        assertEquals(User.shared!!.token, User.getUser(id).token)
        assertEquals(id, Accounts.prefsId)
        assertEquals(View.GONE, MenuFragment.shared!!.signIntoAccount.visibility)
        assertTrue(screen.isFinishing)
    }

    /** J11: the menu's sign out forgets the guest. */
    @Test
    fun signOut() {
        TestSupport.launch()
        assertEquals(Accounts.signIn(), Accounts.prefsId)
        Accounts.menu(R.id.signOut)
        Accounts.idle()
        assertNull(User.shared)
        assertNull(MyApplication.realm.where(User::class.java).findFirst())
        assertEquals(0, Accounts.prefsId)
        assertEquals(View.GONE, MenuFragment.shared!!.signOut.visibility)
    }

    /** J12: forgot password checks the email, then the new password (shown as text on a tap), saves it and signs in with it. */
    @Test
    fun forgotPassword() {
        TestSupport.launch()
        val email = Accounts.email("forgot")
        val id = Accounts.register(email)
        Accounts.signInScreen().tap(R.id.forgot_password_link)
        val ask = TestSupport.next(ChangePasswordEmailActivity::class.java)
        ask.fill(R.id.email_change_password to Accounts.email("nobody")).tap(R.id.continue_change_password)
        assertEquals("Email is not valid. Check it and try Again.", toast)
        ask.fill(R.id.email_change_password to email).tap(R.id.continue_change_password)
        val change = TestSupport.next(ChangePasswordActivity::class.java)
        change.tap(R.id.show_hide_pwd).also { change.tap(R.id.show_hide_rwtPwd) }
        assertEquals(List(2) { InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD },
                listOf(R.id.password_change_pass, R.id.rwt_password_change_pass).map { change.findViewById<TextView>(it)!!.inputType })
        change.fill(R.id.password_change_pass to "newpass1", R.id.rwt_password_change_pass to "newpass2").tap(R.id.button_save)
        assertEquals("Password doesn't match. Check it and try again", toast)
        change.fill(R.id.rwt_password_change_pass to "newpass1").tap(R.id.button_save)
        assertEquals(id, User.shared!!.id)
        assertEquals(200, Accounts.call("POST", "/users/login", JSONObject().put("email", email).put("password", "newpass1")).first)
        assertTrue(ask.isFinishing && change.isFinishing)
    }

    /** J13: edit profile refuses empty names and saves the new ones. */
    @Test
    fun editProfile() {
        TestSupport.launch()
        val id = Accounts.signIn()
        Accounts.menu(R.id.account_settings)
        Accounts.menu(R.id.edit_profile)
        val screen = TestSupport.next(EditProfileActivity::class.java)
        screen.fill(R.id.first_name_edit_profile to " ", R.id.last_name_edit_profile to "Lee").tap(R.id.button_save_edit_profile)
        assertEquals(" Firstname or Lastname cannot be empty.", toast)
        screen.fill(R.id.first_name_edit_profile to "Ann", R.id.phone_number_edit_profile to "5550101").tap(R.id.button_save_edit_profile)
        assertEquals(listOf("Ann", "Lee", "5550101"), Accounts.profile(id, "first_name", "last_name", "phone"))
        assertEquals("Ann", User.shared!!.profile!!.firstName)
        assertTrue(screen.isFinishing)
    }

    /** J14: the trip screen shows the profile, takes new counts, a scrolled-to hotel and dates and saves them. */
    @Test
    fun tripDates() {
        TestSupport.launch()
        val id = Accounts.signIn()
        val screen = Robolectric.buildActivity(TripDateActivity::class.java).setup().get()
        val days = listOf(LocalDate.now(), LocalDate.now().plusDays(1)).map { it.format(DateTimeFormatter.ofPattern("MM-dd-yyyy")) }
        assertEquals(days + "0", listOf(R.id.arrive_date_trip_date, R.id.departure_date_trip_date, R.id.adults_count_trip_date).map { screen.text(it) })
        // An arrival after the departure moves the departure to the next day, a departure before
        // the arrival moves the arrival to the day before, across month and year ends.
        pick(screen, R.id.arrive_trip_date, 31)
        assertEquals("02-01-2030", screen.text(R.id.departure_date_trip_date))
        pick(screen, R.id.departure_trip_date, 1)
        assertEquals("12-31-2029", screen.text(R.id.arrive_date_trip_date))
        listOf(R.id.increment_adults, R.id.increment_adults, R.id.decrement_adults, R.id.decrement_children).forEach { screen.tap(it) }
        assertEquals(listOf("1", "0"), listOf(screen.text(R.id.adults_count_trip_date), screen.text(R.id.children_count_trip_date)))
        screen.tap(R.id.hotel_trip_date)
        val picker = screen.findViewById<NumberPicker>(R.id.hotel_number_pick_trip_date)!!
        assertEquals(View.VISIBLE, picker.visibility)
        assertEquals(listOf("The Reef Hotel", "Harbour Hotel"), picker.displayedValues.toList())
        // A key press scrolls the wheel, which moves as the screen draws it.
        picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        TestSupport.waitFor { screen.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); picker.value == 1 }
        assertEquals("Harbour Hotel", screen.text(R.id.hotel_text_trip_date))
        screen.tap(R.id.button_save_edit_profile)
        assertEquals(listOf("1", "0", "Harbour Hotel", "2029-12-31 00:00:00", "2030-01-01 00:00:00"),
                Accounts.profile(id, "adult_count", "child_count", "hotel", "start_vacation", "end_vacation"))
        assertEquals("2030-01-01 00:00:00", User.shared!!.profile!!.endVacation)
        assertTrue(screen.isFinishing)
    }

    /** Picks the given day of January 2030 in the date dialog that the view opens. */
    private fun pick(screen: Activity, id: Int, day: Int) {
        screen.tap(id)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2030, 0, day)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Accounts.idle()
    }

    /** J18: the menu's delete account, once confirmed, deletes the guest on the server and signs out. */
    @Test
    fun deleteAccount() {
        TestSupport.launch()
        val id = Accounts.signIn()
        Accounts.menu(R.id.account_settings)
        Accounts.menu(R.id.delete_account)
        assertEquals("Delete Account", alert.title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Accounts.idle()
        assertEquals(404, Accounts.call("GET", "/users/$id").first)
        assertNull(User.shared)
        assertEquals(0, Accounts.prefsId)
        assertEquals("Account successfully deleted.", alert.message)
    }
}
