/*
 * Parses the content array of a JSON response into locations with ServerAPI.createLocation, saves
 * each through MyApplication, then reports success. Unauthorized, maintenance, transport and
 * parsing failures all reach completion.onFail.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.MyApplication
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class LocationsResponseCallback(private val completion: ServerAPI.Completion) : HTTPHelper.Completion() {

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
            val arrayJson = response!!.getJSONArray("content")
            // Entries are saved one at a time. If entry 3 of 5 fails to parse, entries 1 and 2
            // stay saved while completion still gets onFail. An empty array simply succeeds.
            for (i in 0 until arrayJson.length()) {
                val currentJsonObject = arrayJson.getJSONObject(i)
                val l = ServerAPI.createLocation(currentJsonObject)
                MyApplication.saveObject(l)
            }
            completion.onSuccess()
        } catch (e: Exception) {
            completion.onFail(e)
        }
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {}

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {}
}
