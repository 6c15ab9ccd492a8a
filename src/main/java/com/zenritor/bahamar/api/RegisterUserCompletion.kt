/*
 * Reads a registration reply into a User holding only id, token and email, saves it and passes it
 * to a ServerAPI.CompletionUser. Request failures, unauthorized replies and maintenance replies
 * reach completion.onFail as Exceptions.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import android.util.Log
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.User
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class RegisterUserCompletion(private val completion: ServerAPI.CompletionUser) : HTTPHelper.Completion() {
    /**
     * This body has no try block, so a missing key or a null jsonObject throws out of onSuccess
     * instead of reaching completion.onFail.
     */
    override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
        Log.v("ServerAPI", "Success JSONObject.")
        val content = jsonObject!!.getJSONObject("content")
        val user = User()
        user.id = content.getInt("id")
        user.token = content.getString("token")
        user.email = content.getString("email")
        // The user is saved before the caller is told, but User.shared and the stored preferences
        // are not set here.
        MyApplication.saveObject(user)
        completion.onSuccess(user)
        Log.v("ServerAPI", "Success END.")
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {
        Log.v("ServerAPI", "Success Bitmap.")
    }

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
        Log.v("ServerAPI", "Success Array.")
    }

    override fun onFailure(e: Exception?) {
        Log.v("ServerAPI", "Fail register.")
        e!!.stackTrace
        completion.onFail(e)
    }

    override fun onNotAuthorized() {
        Log.v("ServerAPI", "Fail Unauthorized.")
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        Log.v("ServerAPI", "Fail Maintenance.")
        completion.onFail(Exception("Server in Maintenance."))
    }
}
