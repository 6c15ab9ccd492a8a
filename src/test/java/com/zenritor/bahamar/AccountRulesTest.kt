/*
 * Checks account rules at several levels: how HTTPHelper hands each status and body to its
 * callbacks, the order of the sign-up screen's checks, how GetUserCompletion parses a user, and
 * how ServerAPI callbacks and the delete-account flow turn refusals into failures. Heard and
 * Outcome record what a callback received so that TestSupport.waitFor can poll for it. The stub
 * server gives fixed answers that the back end reached through Accounts does not give.
 * TestSupport.reset runs before each test.
 */
package com.zenritor.bahamar

import android.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import com.valtevia.httphelper.HTTPHelper
import com.zenritor.bahamar.Accounts.alert
import com.zenritor.bahamar.Accounts.fill
import com.zenritor.bahamar.Accounts.tap
import com.zenritor.bahamar.Accounts.text
import com.zenritor.bahamar.Accounts.toast
import com.zenritor.bahamar.activity.SignUpActivity
import com.zenritor.bahamar.api.GetUserCompletion
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.DeleteAccountCompletion
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import java.net.InetSocketAddress
import java.net.ProtocolException
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** A loopback server that answers each path with a fixed status and body. */
private val stub: String by lazy {
    // Each path maps to a status and a body; a path not listed makes getValue throw inside the
    // handler. Port 0 lets the system pick a free port, and lazy starts the server once per test
    // run, on first use.
    val replies = mapOf("/object" to (200 to "{\"a\":1}"), "/array" to (200 to "[1,2]"), "/empty" to (200 to ""), "/none" to (200 to "[]"),
            "/text" to (200 to "oops"), "/401" to (401 to ""), "/503" to (503 to ""), "/400" to (400 to "{\"message\":\"Bad.\"}"))
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val (code, body) = replies.getValue(ex.requestURI.path)
        // A length of -1 tells HttpServer there is no body, so "/empty" and the 401 and 503
        // replies send none; body.length counts characters, which equals the byte count for these
        // ASCII bodies.
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
        ex.responseBody.use { it.write(body.toByteArray()) }
    }
    server.start()
    "http://127.0.0.1:${server.address.port}"
}

/**
 * Keeps only the last callback as a string; what is volatile because the callback may run on a
 * different thread from the polling test.
 */
private class Heard : HTTPHelper.Completion() {
    @Volatile var what: String? = null
    override fun onSuccess(headers: Headers?, bodyJSON: JSONObject?) { what = "object $bodyJSON" }
    override fun onSuccess(headers: Headers?, bodyJSON: JSONArray?) { what = "array $bodyJSON" }
    override fun onFailure(ex: Exception?) { what = "failure ${ex?.message}" }
    override fun onNotAuthorized() { what = "not authorized" }
    override fun onServerInMaintenance() { what = "maintenance" }
}

/**
 * One object serves both kinds of listener. done is written last in each method, so once waitFor
 * sees it true through the volatile read, user and error are visible too.
 */
private class Outcome : ServerAPI.Completion, ServerAPI.CompletionUser {
    @Volatile var done = false
    var user: User? = null
    var error: Exception? = null
    override fun onSuccess() { done = true }
    override fun onSuccess(user: User) { this.user = user; done = true }
    override fun onFail(error: Exception) { this.error = error; done = true }
}

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun httpHelperHandsEachStatusToItsCallback() {
        val paths = listOf("/object", "/array", "/empty", "/none", "/text", "/401", "/503", "/400")
        // All eight requests run at once; map keeps the order of paths, so the assertion does not
        // depend on which answer arrives first.
        val heard = paths.map { path -> Heard().also { HTTPHelper().getRequest(stub, stub + path, arrayOf(), arrayOf(), it) } }
        TestSupport.waitFor { heard.all { it.what != null } }
        // The expected results are: an empty 200 body gives a null object, "[]" gives a "Not
        // found." failure, a non-JSON body gives the parse error, 401 and 503 reach their own
        // callbacks, and a 400 passes its body as the failure message.
        assertEquals(listOf("object {\"a\":1}", "array [1,2]", "object null", "failure Not found.",
                "failure Value oops of type java.lang.String cannot be converted to JSONArray",
                "not authorized", "maintenance", "failure {\"message\":\"Bad.\"}"), heard.map { it.what })
    }

    @Test
    fun signUpReportsTheFirstMissingFieldThenUnequalPasswordsThenAnInvalidEmail() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // A unique address with its @ removed, which the screen's email check refuses.
        val email = Accounts.email("bad").replace("@", "")
        val typed = listOf(R.id.firstNameSignUpEditText to "Ann", R.id.lastNameSignUpEditText to "Lee", R.id.emailSignUpEditText to email,
                R.id.passwordSignUpEditText to "secret1", R.id.confirmPasswordSignUpEditText to "secret2")
        // Each round taps Continue with the fields filled so far, reads the alert and then fills
        // the next field. So the fifth message comes when only the confirmation is empty, and the
        // sixth comes from secret1 against secret2.
        val messages = typed.map { field -> screen.tap(R.id.buttonContinue); alert.message.toString().also { screen.fill(field) } }
        screen.tap(R.id.buttonContinue)
        assertEquals(listOf("Please enter your first name.", "Please enter your last name.", "Please enter your email.",
                "Please enter your password.", "Please enter your password.", "Please make sure your passwords match."), messages + alert.message.toString())
        screen.fill(R.id.confirmPasswordSignUpEditText to "secret1").tap(R.id.buttonContinue)
        assertEquals("User email is not valid. Please, check it and try again.", toast)
        // The back end has no account for the refused address, so the invalid email never reached
        // registration.
        assertEquals(404, Accounts.call("POST", "/users/verify-email", JSONObject().put("email", email)).first)
        // A refused registration keeps the form too.
        screen.fill(R.id.emailSignUpEditText to Accounts.email("taken").also { Accounts.register(it) }).tap(R.id.buttonContinue)
        // The registration refusal shows the server's body after the screen's own prefix, and the
        // form stays open with its fields.
        assertEquals("Erro: {\"message\":\"This email is already registered.\"}", toast)
        assertFalse(screen.isFinishing)
        assertEquals("Ann", screen.text(R.id.firstNameSignUpEditText))
    }

    @Test
    fun getUserKeepsEntriesOfStoredExperiencesAndFailsOnAMissingKey() {
        // Only experience 1 is stored locally, so the parsed entry for experience 99 is expected
        // to be dropped.
        MyApplication.saveObject(Experience().apply { id = 1 })
        val id = Accounts.register(Accounts.email("parse"))
        val body = Accounts.call("GET", "/users/$id").second
        val content = body.getJSONObject("content")
        content.getJSONObject("profile").put("adult_count", 2).put("hotel", "The Reef Hotel")
        // Adds entries 101 and 199, for experiences 1 and 99, to the fetched user before it is
        // parsed again locally.
        for (experience in listOf(1, 99)) content.getJSONArray("userexperiences").put(JSONObject().put("id", 100 + experience).put("user", id)
                .put("is_saved", true).put("is_planned", false).put("appointment_date", "").put("experience", JSONObject().put("id", experience)))
        // Calling onSuccess directly, with null headers, parses on this thread, so no waiting is
        // needed.
        val user = Outcome().also { GetUserCompletion(it).onSuccess(null, body) }.user!!
        assertEquals(listOf(id, 2), listOf(user.id, user.profile!!.adultCount))
        assertEquals("The Reef Hotel", user.profile!!.hotel)
        assertEquals(listOf(101 to 1), UserExperience.getAll(id).map { it.id to it.experience!!.id })
        content.remove("userlocations")
        // Without userlocations the parse throws, and the JSONException reaches onFail instead of
        // escaping.
        assertTrue(Outcome().also { GetUserCompletion(it).onSuccess(null, body) }.error is JSONException)
    }

    @Test
    fun callbacksTurnRefusalsIntoFailures() {
        val email = Accounts.email("refused")
        val id = Accounts.register(email)
        // The three failing calls run at once and are awaited together.
        val again = Outcome().also { ServerAPI.registerUser(email, "secret1", it) }
        val stale = Outcome().also { ServerAPI.deleteUser(User().apply { this.id = id; token = "stale" }, it) }
        val busy = Outcome().also { HTTPHelper().getRequest(stub, "$stub/503", arrayOf(), arrayOf(), GetUserCompletion(it)) }
        TestSupport.waitFor { again.done && stale.done && busy.done }
        assertEquals("{\"message\":\"This email is already registered.\"}", again.error!!.message)
        // A refused registration stores no User.
        assertNull(MyApplication.realm.where(User::class.java).findFirst())
        assertEquals("Unauthorized.", stale.error!!.message)
        assertEquals("Server in Maintenance.", busy.error!!.message)
        // The refusal of the stale token leaves the account in place on the back end.
        assertEquals(200, Accounts.call("GET", "/users/$id").first)
    }

    @Test
    fun deleteAccountReportsARefusalButTakesAnEmpty204ErrorAsDone() {
        // The stale token makes the back end refuse the delete, so the generic message shows and
        // the guest stays signed in.
        TestSupport.launch()
        Accounts.signIn()
        User.shared!!.token = "stale"
        Accounts.menu(R.id.delete_account)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Accounts.idle()
        assertEquals("This request could not be completed at this time. Please try again later.", alert.message)
        assertNotNull(User.shared)
        // A ProtocolException about a 204 with a body is passed to the completion directly, and
        // the fragment is expected to treat it as a finished delete and sign out.
        DeleteAccountCompletion(MenuFragment.shared!!).onFail(ProtocolException("HTTP 204 had non-zero Content-Length: 2"))
        Accounts.idle()
        assertEquals("Account successfully deleted.", alert.message)
        assertNull(User.shared)
    }
}
