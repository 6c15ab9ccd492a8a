/*
 * Sends every back-end request through one helper, send, which joins the base URL chosen by
 * environment with a path and adds an Authorization header only when a token is given. Each public
 * call picks a method, a path and a JSON body, and hands the answer to a callback object that
 * wraps the caller's listener, so callers hear back only through those objects. The parsing
 * helpers turn JSON into Experience, Location and Timeframe objects that are not saved here, and
 * throw JSONException when a required key is missing. The user-experience calls read the stored
 * entry from MyApplication.realm, change it in a transaction and PUT it, or POST a new entry when
 * none is stored.
 */
package com.zenritor.bahamar.api

import android.app.Activity
import android.content.Context

import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Category
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Image
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.models.Profile
import com.zenritor.bahamar.models.Timeframe
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.zenritor.bahamar.util.FunctionUtils
import com.valtevia.httphelper.HTTPHelper

import io.realm.RealmList

import org.json.JSONObject

import java.util.Date

/**
 * Client of the resort's back end. Every answer wraps its data as {"content": ...}. Calls that act
 * on a user's account send the token of the stored User as "Authorization: Token <token>".
 */
class ServerAPI {

    interface Completion {
        fun onSuccess()
        fun onFail(error: Exception)
    }

    /**
     * Listener of calls that yield a User; getAll fills this role with GetAllUserCallback, which
     * wraps a plain Completion.
     */
    interface CompletionUser {
        fun onSuccess(user: User)
        fun onFail(error: Exception)
    }

    interface CompletionUserExperience {
        fun onSuccess(userExperience: UserExperience)
        fun onFail(error: Exception)
    }

    /**
     * Only stag switches baseUrl to stagUrl; prod, the default, uses prodUrl.
     */
    enum class Environment { prod, stag }

    companion object {
        /**
         * Read on every send, so a change affects only requests sent after it; a request already
         * built keeps its URL.
         */
        var environment = Environment.prod
        /**
         * Every path starts with a slash, so a base URL that ended in one would double it in the
         * joined URL.
         */
        var prodUrl = "https://api.resort.example"
        var stagUrl = "https://staging-api.resort.example"

        /**
         * Recomputed on each access rather than cached, which is what lets environment be switched
         * at run time.
         */
        private val baseUrl: String
            get() = if (environment == Environment.stag) stagUrl else prodUrl

        /**
         * Clears the stored content, then loads interests, moods and locations in that order.
         */
        fun getAll(completion: Completion) {
            // The store is emptied before the request is sent, so after a failed request it stays
            // empty.
            MyApplication.deleteAll()
            // Only the interests request is sent here; moods and locations follow from the
            // callback chain, with GetAllCallback holding the caller's completion.
            send("GET", "/interests", null, null, InterestsResponseCallback(GetAllCallback(completion)))
        }

        /**
         * Loads the content first, then the user signed in on this device, if any, since the
         * user's records link to the stored content.
         */
        fun getAll(activity: Activity, completion: Completion) {
            // The wrapper starts the user load only after the content has loaded; a content
            // failure goes straight to the caller and no user is fetched.
            getAll(object : Completion {
                override fun onSuccess() {
                    // 0 is the default for a missing id and means nobody is signed in; a stored id
                    // of 42 leads to GET /users/42, while a missing id leads to an immediate
                    // success.
                    val userId = activity.getSharedPreferences("USER", Context.MODE_PRIVATE).getInt("id", 0)
                    if (userId != 0) getUser(userId, GetAllUserCallback(completion)) else completion.onSuccess()
                }

                override fun onFail(error: Exception) {
                    completion.onFail(error)
                }
            })
        }

        fun getAllMoods(completion: Completion) {
            send("GET", "/moods", null, null, MoodsResponseCallback(completion))
        }

        fun getAllLocations(completion: Completion) {
            send("GET", "/locations", null, null, LocationsResponseCallback(completion))
        }

        /**
         * Sent without a token, so it does not depend on a stored User.
         */
        fun getUser(userId: Int, completionUser: CompletionUser) {
            send("GET", "/users/$userId", null, null, GetUserCompletion(completionUser))
        }

        /**
         * The activity goes only to LoginCompletion; the request itself carries the email and
         * password and no token.
         */
        fun login(activity: Activity, email: String, password: String, completion: Completion) {
            send("POST", "/users/login", null, JSONObject().put("email", email).put("password", password), LoginCompletion(completion, activity))
        }

        fun registerUser(email: String, password: String, completionUser: CompletionUser) {
            send("POST", "/users/register", null, JSONObject().put("email", email).put("password", password), RegisterUserCompletion(completionUser))
        }

        /**
         * All three overloads use PUT /users/{id}/profile but send different fields, and each
         * wraps its own completion, which holds the values sent, inside
         * UpdateUserProfileCompletion through updateProfile. This overload sends birth_date as
         * stored on the profile, without formatting.
         */
        fun updateUserProfile(userId: Int, profile: Profile, completion: Completion) {
            updateProfile(userId, JSONObject().put("first_name", profile.firstName).put("last_name", profile.lastName)
                    .put("phone", profile.phone).put("birth_date", profile.birthDate),
                    UpdateProfileCompletion(userId, completion, profile))
        }

        fun updateUserProfile(userId: Int, firstName: String, lastName: String, phone: String, completion: Completion) {
            updateProfile(userId, JSONObject().put("first_name", firstName).put("last_name", lastName).put("phone", phone),
                    UpdateProfileNameCompletion(firstName, lastName, phone, completion))
        }

        /**
         * The dates go out as FunctionUtils.formatDate strings, while the callback keeps the Date
         * objects themselves.
         */
        fun updateUserProfile(userId: Int, adultCount: Int, childCount: Int, hotel: String, arriveDate: Date, departureDate: Date, completion: Completion) {
            updateProfile(userId, JSONObject().put("adult_count", adultCount).put("child_count", childCount).put("hotel", hotel)
                    .put("start_vacation", FunctionUtils.formatDate(arriveDate)).put("end_vacation", FunctionUtils.formatDate(departureDate)),
                    UpdateProfileDetailsCompletion(adultCount, childCount, hotel, arriveDate, departureDate, completion))
        }

        fun verifyEmail(email: String, completionUser: CompletionUser) {
            send("POST", "/users/verify-email", null, JSONObject().put("email", email), VerifyEmailCallback(completionUser))
        }

        /**
         * No token is sent; the account is named by userId in the path and by email in the body.
         */
        fun changePassword(userId: Int, email: String, newPassword: String, completion: Completion) {
            send("PUT", "/users/$userId/password", null, JSONObject().put("email", email).put("password", newPassword), ChangePasswordCallback(completion))
        }

        /**
         * Uses the token on the passed User rather than tokenOf, so a User that is not stored can
         * still be deleted with its own token.
         */
        fun deleteUser(user: User, completion: Completion) {
            send("DELETE", "/users/${user.id}", user.token, null, DeleteUserCallback(completion))
        }

        /**
         * Marks the experience saved or not on the user's stored entry, or creates the entry on the
         * server when there is none.
         */
        fun getSavedUserExperience(userId: Int, experience: Experience, isSaved: Boolean, completionUE: CompletionUserExperience) {
            val ue = storedUserExperience(userId, experience)
            // With no stored entry, one is created with isPlanned false and the appointment date
            // taken from User.shared's startVacation, whichever user userId names; that date is
            // null when no user or profile is shared.
            if (ue == null) {
                createUserExperience(userId, experience, false, isSaved, User.shared?.profile?.startVacation, completionUE)
                return
            }
            // The stored flag changes before the request goes out, and the PUT body is read from
            // this same object.
            MyApplication.realm.executeTransaction { ue.isSaved = isSaved }
            updateUserExperience(userId, ue, SavedUserExperienceCallback(completionUE, ue))
        }

        /**
         * Plans the experience at userExperience's appointment date, on the stored entry or on a new
         * one.
         */
        fun getPlannedUserExperience(userId: Int, experience: Experience, userExperience: UserExperience, completionUE: CompletionUserExperience) {
            val ue = storedUserExperience(userId, experience)
            // Only the appointment date of userExperience is used; the new entry is planned and
            // not saved.
            if (ue == null) {
                createUserExperience(userId, experience, true, false, userExperience.appointmentDate, completionUE)
                return
            }
            // Both fields change in one transaction, so the stored entry never shows as planned
            // without its date.
            MyApplication.realm.executeTransaction {
                ue.isPlanned = true
                ue.appointmentDate = userExperience.appointmentDate
            }
            updateUserExperience(userId, ue, PlannedUserExperienceCallback(completionUE, ue))
        }

        /**
         * Android's JSONObject.put with a null value removes the key, so an entry with no
         * appointment date sends no appointment_date at all.
         */
        fun updateUserExperience(userId: Int, userExperience: UserExperience, completion: Completion) {
            send("PUT", "/userexperiences/${userExperience.id}", tokenOf(userId), JSONObject().put("is_saved", userExperience.isSaved)
                    .put("is_planned", userExperience.isPlanned).put("appointment_date", userExperience.appointmentDate),
                    UpdateUserExperienceCompletion(completion, userExperience))
        }

        /**
         * Builds an Experience that is not written to Realm here; every key except menu_pdf is
         * required, and a missing one throws JSONException.
         */
        fun getExperienceFromJSONObject(json: JSONObject): Experience {
            val experience = Experience()
            experience.id = json.getInt("id")
            experience.name = json.getString("name")
            experience.descriptionLong = json.getString("description_long")
            experience.descriptionShort = json.getString("description_short")
            experience.hours = json.getString("hours")
            val images = json.getJSONArray("images")
            for (i in 0 until images.length()) {
                val image = Image()
                image.file = images.getString(i)
                // The index keeps the server's image order: ["a.jpg","b.jpg"] gives orders 0 and
                // 1.
                image.order = i
                experience.images.add(image)
            }
            addTimeframes(json, experience.timeframes)
            experience.bookingEnabled = json.getBoolean("booking_enabled")
            experience.bookingURL = json.getString("booking_url")
            experience.menuPdf = optString(json, "menu_pdf")
            experience.backgroundColor = json.getString("background_color")
            experience.order = json.getInt("order")
            return experience
        }

        /**
         * Nested experiences are parsed by getExperienceFromJSONObject, so a bad key in any of
         * them throws for the whole location; photo_360 is the only optional key at this level.
         */
        fun createLocation(json: JSONObject): Location {
            val location = Location()
            location.id = json.getInt("id")
            location.name = json.getString("name")
            location.locationX = json.getInt("location_x")
            location.locationY = json.getInt("location_y")
            location.hours = json.getString("hours")
            location.details = json.getString("details")
            location.photo360 = optString(json, "photo_360")
            val categories = json.getJSONArray("categories")
            for (i in 0 until categories.length()) {
                val category = Category()
                category.name = categories.getJSONObject(i).getString("name")
                category.order = categories.getJSONObject(i).getInt("order")
                location.categories.add(category)
            }
            val experiences = json.getJSONArray("experiences")
            for (i in 0 until experiences.length()) {
                location.experiences.add(getExperienceFromJSONObject(experiences.getJSONObject(i)))
            }
            addTimeframes(json, location.timeframes)
            return location
        }

        /**
         * Appends to the given list without clearing it, so a second call on the same list doubles
         * its entries; only timeframe_repeat, open_at_date and close_at_date may be missing or
         * null.
         */
        private fun addTimeframes(json: JSONObject, timeframes: RealmList<Timeframe>) {
            val array = json.getJSONArray("timeframes")
            for (i in 0 until array.length()) {
                val t = array.getJSONObject(i)
                val timeframe = Timeframe()
                timeframe.id = t.getInt("id")
                timeframe.name = t.getString("name")
                timeframe.timeframeRepeat = optString(t, "timeframe_repeat")
                timeframe.descriptionMarketing = t.getString("description_marketing")
                timeframe.openAtDate = optString(t, "open_at_date")
                timeframe.closeAtDate = optString(t, "close_at_date")
                timeframe.openAtTime = t.getString("open_at_time")
                timeframe.closeAtTime = t.getString("close_at_time")
                timeframe.openAtDawn = t.getBoolean("open_at_dawn")
                timeframe.closeAtDusk = t.getBoolean("close_at_dusk")
                timeframe.closeAtSunset = t.getBoolean("close_at_sunset")
                timeframe.open24Hours = t.getBoolean("open_24_hours")
                timeframe.sunday = t.getBoolean("sunday")
                timeframe.monday = t.getBoolean("monday")
                timeframe.tuesday = t.getBoolean("tuesday")
                timeframe.wednesday = t.getBoolean("wednesday")
                timeframe.thursday = t.getBoolean("thursday")
                timeframe.friday = t.getBoolean("friday")
                timeframe.saturday = t.getBoolean("saturday")
                timeframes.add(timeframe)
            }
        }

        // A missing key and JSON null both give null.
        private fun optString(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

        /**
         * The experience is sent by id only; a null appointmentDate drops the key from the body,
         * as in updateUserExperience.
         */
        private fun createUserExperience(userId: Int, experience: Experience, isPlanned: Boolean, isSaved: Boolean, appointmentDate: String?, completionUE: CompletionUserExperience) {
            send("POST", "/users/$userId/userexperiences", tokenOf(userId), JSONObject().put("experience", experience.id)
                    .put("is_saved", isSaved).put("is_planned", isPlanned).put("appointment_date", appointmentDate),
                    CreateUserExperienceCallback(completionUE, experience, isPlanned, isSaved))
        }

        // The last match wins, as in FunctionUtils' lookup.
        private fun storedUserExperience(userId: Int, experience: Experience): UserExperience? =
                MyApplication.realm.where(UserExperience::class.java).equalTo("userId", userId).findAll()
                        .lastOrNull { it.experience?.id == experience.id }

        /**
         * Every profile overload ends here, with the caller's completion wrapped in
         * UpdateUserProfileCompletion.
         */
        private fun updateProfile(userId: Int, body: JSONObject, completion: Completion) {
            send("PUT", "/users/$userId/profile", tokenOf(userId), body, UpdateUserProfileCompletion(completion))
        }

        /**
         * Null when no User with that id is stored, and then send adds no Authorization header.
         */
        private fun tokenOf(userId: Int): String? = MyApplication.realm.where(User::class.java).equalTo("id", userId).findFirst()?.token

        /**
         * A new HTTPHelper serves each request and gets the base URL and the full URL separately;
         * with environment stag and path "/moods", the full URL is stagUrl followed by /moods.
         */
        private fun send(method: String, path: String, token: String?, body: JSONObject?, callback: HTTPHelper.Completion) {
            val headers = if (token == null) arrayOf<HTTPHelper.Header>() else arrayOf(HTTPHelper.Header("Authorization", "Token $token"))
            HTTPHelper().request(baseUrl, method, baseUrl + path, headers, arrayOf(), body, callback)
        }
    }
}
