/*
 * Reports the result of a profile update request. Any JSON object reply means success, whatever
 * its content. Request failures, unauthorized replies and maintenance replies become
 * completion.onFail with an Exception.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import android.util.Log
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class UpdateUserProfileCompletion(private val completion: ServerAPI.Completion) : HTTPHelper.Completion() {
    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
        try {
            // If completion.onSuccess itself throws, the catch sends that exception to
            // completion.onFail, so the caller can receive both calls.
            completion.onSuccess()
            Log.v("ServerAPI", "Success.")
        } catch (e: Exception) {
            completion.onFail(e)
        }
    }

    /**
     * Bitmap and JSONArray replies are only logged and produce no callback.
     */
    override fun onSuccess(headers: Headers?, response: Bitmap?) {
        Log.v("ServerAPI", "Success Bitmap.")
    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
        Log.v("ServerAPI", "Success JsonArray.")
    }

    override fun onFailure(e: Exception?) {
        Log.v("ServerAPI", "Fail Update Profile.")
        e!!.stackTrace
        completion.onFail(e)
    }

    override fun onNotAuthorized() {
        Log.v("ServerAPI", "On Unauthorized.")
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        Log.v("ServerAPI", "On Server Maintenance.")
        completion.onFail(Exception("Server in Maintenance."))
    }
}
