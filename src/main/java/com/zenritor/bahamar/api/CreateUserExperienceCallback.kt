/*
 * Turns the server reply to creating a user experience into a local UserExperience record. The
 * record combines the given experience, the planned and saved flags and the shared user, takes its
 * id from the reply, is saved through MyApplication and is then handed to completion. Every
 * failure path ends in onFail.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class CreateUserExperienceCallback(private val completion: ServerAPI.CompletionUserExperience, private val experience: Experience,
                                   private val isPlanned: Boolean, private val isSaved: Boolean) : HTTPHelper.Completion() {

    override fun onNotAuthorized() {
        completion.onFail(Exception(("Unauthorized.")))
    }

    override fun onServerInMaintenance() {
        completion.onFail(Exception("Server in Maintenance."))
    }

    override fun onSuccess(headers: Headers?, response: JSONObject?) {
        try {
            val ue = UserExperience()
            // The appointment date comes from the shared user's vacation start; a null User.shared
            // or profile throws here and is reported through onFail.
            ue.appointmentDate = User.shared!!.profile!!.startVacation
            ue.experienceID = experience.id
            ue.isPlanned = isPlanned
            ue.isSaved = isSaved
            ue.experience = experience
            ue.userId = User.shared!!.id

            // The id arrives as a string inside content, so "42" becomes 42; a non-numeric value
            // throws before anything is saved.
            val id = Integer.parseInt(response!!.getJSONObject("content").getString("id"))
            ue.id = id
            MyApplication.saveObject(ue)
            completion.onSuccess(ue)
        } catch (e: Exception) {
            completion.onFail(e)
        }
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {}

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {}

    override fun onFailure(e: Exception?) {
        completion.onFail(e!!)
    }
}
