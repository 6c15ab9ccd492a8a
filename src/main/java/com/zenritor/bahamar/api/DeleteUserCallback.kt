/*
 * Adapts the HTTP result of deleting a user to ServerAPI.Completion. Unauthorized, maintenance and
 * transport failures become onFail, and any JSON object response is treated as success without its
 * body being read.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class DeleteUserCallback(private val completion: ServerAPI.Completion) : HTTPHelper.Completion() {

    override fun onNotAuthorized() {
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        completion.onFail(Exception("Server in Maintenance."))
    }

    override fun onFailure(e: Exception?) {
        completion.onFail(e!!)
    }

    override fun onSuccess(headers: Headers?, response: JSONObject?) {
        try {
            // If the completion's own onSuccess throws, the exception is routed to onFail on the
            // same completion.
            completion.onSuccess()
        } catch (e: Exception) {
            completion.onFail(e)
        }
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {}

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {}
}
