/*
 * Turns a user reply from the server into a User with its Profile and hands it to a
 * ServerAPI.CompletionUser. The reply's "content" object supplies the user and profile fields.
 * Each entry of the userexperiences, userinterests and userlocations arrays is linked by id to an
 * Experience, Interest or Location already stored on the device, and is saved through
 * MyApplication.saveObject before the User is passed on. Request failures, unauthorized replies
 * and maintenance replies each end in completion.onFail.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import android.util.Log
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.models.Profile
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.zenritor.bahamar.models.UserInterest
import com.zenritor.bahamar.models.UserLocation
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class GetUserCompletion(private val completion: ServerAPI.CompletionUser) : HTTPHelper.Completion() {
    /**
     * Missing keys, wrong value types or a null jsonObject throw inside the try and go to
     * completion.onFail. Because completion.onSuccess also runs inside the try, an exception it
     * throws reaches onFail as well.
     */
    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
        try {
            Log.v("ServerAPI", "On Success")
            val content = jsonObject!!.getJSONObject("content")
            val user = User()
            user.id = content.getInt("id")
            user.token = content.getString("token")
            user.email = content.getString("email")

            // The User gets only id, token, email and profile. The linked experiences, interests
            // and locations are saved as separate objects and are not attached to it.
            val userProfile = content.getJSONObject("profile")
            val profile = Profile()
            profile.id = userProfile.getInt("id")
            profile.firstName = userProfile.getString("first_name")
            profile.lastName = userProfile.getString("last_name")
            profile.phone = userProfile.getString("phone")
            profile.birthDate = userProfile.getString("birth_date")
            profile.adultCount = userProfile.getInt("adult_count")
            profile.childCount = userProfile.getInt("child_count")
            profile.hotel = userProfile.getString("hotel")
            profile.startVacation = userProfile.getString("start_vacation")
            profile.endVacation = userProfile.getString("end_vacation")
            user.profile = profile

            //UserExperience
            val userExperiences = content.getJSONArray("userexperiences")
            // Items are saved one at a time, so if a later entry throws, the ones already saved
            // stay saved even though the caller gets onFail.
            for (i in 0 until userExperiences.length()) {
                val userExperience = userExperiences.getJSONObject(i)
                val exp = UserExperience()
                exp.id = userExperience.getInt("id")
                exp.userId = userExperience.getInt("user")
                exp.isSaved = userExperience.getBoolean("is_saved")
                exp.isPlanned = userExperience.getBoolean("is_planned")
                exp.appointmentDate = userExperience.getString("appointment_date")
                val experienceObject = userExperience.getJSONObject("experience")
                // Only the id is read from the nested experience object; every other field comes
                // from the locally stored Experience.
                val experience = Experience.getExperience(experienceObject.getInt("id"))

                // An entry whose experience is not stored locally is skipped without error. For
                // example, three server entries with one unknown id save two UserExperience
                // objects.
                if (experience == null) {
                    continue
                }

                exp.experience = experience

                MyApplication.saveObject(exp)
            }

            //Interests
            val userInterests = content.getJSONArray("userinterests")
            for (i in 0 until userInterests.length()) {
                val userInterest = userInterests.getJSONObject(i)
                val interest = UserInterest()
                interest.id = userInterest.getInt("id")
                interest.userId = userInterest.getInt("user")
                interest.interestRating = userInterest.getInt("interest_rating")
                val interestObject = userInterest.getJSONObject("interest")

                val storedInterest = Interest.getInterest(interestObject.getInt("id"))

                // As with experiences, an unknown interest id drops only that entry and the loop
                // goes on.
                if (storedInterest == null) {
                    continue
                }

                interest.interest = storedInterest

                MyApplication.saveObject(interest)
            }

            //Locations
            val userLocations = content.getJSONArray("userlocations")
            for (i in 0 until userLocations.length()) {
                val ulocation = userLocations.getJSONObject(i)
                val item = UserLocation()
                item.id = ulocation.getInt("id")
                item.userId = ulocation.getInt("user")
                item.isSaved = ulocation.getBoolean("is_saved")
                item.isPlanned = ulocation.getBoolean("is_planned")
                item.appointmentDate = ulocation.getString("appointment_date")
                val locationObject = ulocation.getJSONObject("location")

                val storedLocation = Location.getLocation(locationObject.getInt("id"))

                // An unknown location id drops only that entry; the remaining locations are still
                // saved.
                if (storedLocation == null) {
                    continue
                }

                item.location = storedLocation
                MyApplication.saveObject(item)
            }

            // The caller is told only after all three arrays have been processed and saved.
            completion.onSuccess(user)
            Log.v("ServerAPI", "On Success END")
        } catch (e: Exception) {
            Log.v("ServerAPI", "Error")
            completion.onFail(e)
        }
    }

    /**
     * A Bitmap or JSONArray reply is only logged and never reaches completion, so the caller gets
     * no callback in that case.
     */
    override fun onSuccess(headers: Headers?, response: Bitmap?) {
        Log.v("ServerAPI", "Success Bitmap")
    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
        Log.v("ServerAPI", "Success JSONArray")
    }

    override fun onFailure(e: Exception?) {
        Log.v("ServerAPI", "On Fail Get User")
        completion.onFail(e!!)
    }

    /**
     * Unauthorized and maintenance replies carry no exception of their own, so each is wrapped in
     * a new Exception with a fixed message.
     */
    override fun onNotAuthorized() {
        Log.v("ServerAPI", "Unauthorized")
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        Log.v("ServerAPI", "Server in Maintenance")
        completion.onFail(Exception("Server in Maintenance."))
    }
}
