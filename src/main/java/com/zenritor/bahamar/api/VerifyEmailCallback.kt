/*
 * Turns an HTTP completion into a ServerAPI.CompletionUser result. A JSON object reply becomes a
 * User that carries only the id read from content.id. Every failure path ends in
 * completion.onFail. Bitmap and array replies do nothing, so the completion is not called for
 * them.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.models.User
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class VerifyEmailCallback(private val completion: ServerAPI.CompletionUser) : HTTPHelper.Completion() {


    override fun onSuccess(headers: Headers?, bitmap: Bitmap?) {
    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
    }

    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {

        try {
            val user = User()
            // A null jsonObject or a missing content or id key throws here, and the catch below
            // reports it through onFail instead of onSuccess.
            user.id = jsonObject!!.getJSONObject("content").getInt("id")


            completion.onSuccess(user)
        } catch (ex: java.lang.Exception) {

            // The error message may itself be a JSON payload carrying a "message" field
            try {
                // If ex.message does not parse as a JSON object, this throws, and the inner catch
                // forwards that parsing exception rather than ex.
                val json = JSONObject(ex.message)
                if (json.has("message")) {
                    completion.onFail(Exception(json.getString("message")))
                } else {
                    completion.onFail(ex)
                }
            } catch (ex: java.lang.Exception) {

                completion.onFail(ex)
            }


        }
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
