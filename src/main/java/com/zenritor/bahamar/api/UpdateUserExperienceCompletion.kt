/*
 * Reacts to a user experience update request. On a JSON object reply it saves the UserExperience
 * it was built with and reports success. Request failures, unauthorized replies and maintenance
 * replies become completion.onFail.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.UserExperience
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class UpdateUserExperienceCompletion(private val completion: ServerAPI.Completion, private val userExperience: UserExperience) : HTTPHelper.Completion() {
    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
        try {
            // The reply body is ignored, so the saved values are the ones the caller passed in,
            // not the server's.
            MyApplication.saveObject(userExperience)
            completion.onSuccess()
        } catch (e: Exception) {
            e.stackTrace
            completion.onFail(e)
        }
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {

    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {

    }

    override fun onFailure(e: Exception?) {
        e!!.stackTrace
        completion.onFail(e)
    }

    override fun onNotAuthorized() {
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        completion.onFail(Exception("Server in Maintenance."))
    }
}
