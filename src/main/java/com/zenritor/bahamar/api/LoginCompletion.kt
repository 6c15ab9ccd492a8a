/*
 * Handles the login reply by taking the user id from its "content" object and starting a second
 * request, ServerAPI.getUser. Its LoginUserCallback finishes the login with the same completion
 * and activity. Failures of the login request itself go straight to completion.onFail.
 */
package com.zenritor.bahamar.api

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class LoginCompletion(private val completion: ServerAPI.Completion, private val activity: Activity) : HTTPHelper.Completion() {
    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
        try {
            Log.v("ServerAPI", "Success JSONObject.")
            val content = jsonObject!!.getJSONObject("content")
            val userId = content.getInt("id")
            // completion.onSuccess is not called here; success is reported only after the user
            // fetch succeeds.
            ServerAPI.getUser(userId, LoginUserCallback(activity, completion))
        } catch (e: Exception) {
            e.stackTrace
            completion.onFail(e)
            Log.v("ServerAPI", "Crash .")
        }
    }

    /**
     * Non-object replies are only logged, which leaves the caller without any callback.
     */
    override fun onSuccess(headers: Headers?, response: Bitmap?) {
        Log.v("ServerAPI", "Success Bitmap.")
    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
        Log.v("ServerAPI", "Success Array.")
    }

    override fun onFailure(e: Exception?) {
        e!!.stackTrace
        completion.onFail(e)
        Log.v("ServerAPI", "Fail Login .")
    }

    override fun onNotAuthorized() {
        Log.v("ServerAPI", "Unauthorized .")
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        Log.v("ServerAPI", "Server maintenance.")
        completion.onFail(Exception("Server in Maintenance."))
    }
}
