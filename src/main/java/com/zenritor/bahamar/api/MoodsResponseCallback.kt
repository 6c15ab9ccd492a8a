/*
 * Parses the mood list from a JSON response, saves each mood that has an image through
 * MyApplication, then reports success. Error callbacks and parsing exceptions all go to
 * completion.onFail.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Mood
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class MoodsResponseCallback(private val completion: ServerAPI.Completion) : HTTPHelper.Completion() {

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
            val allMoods = response!!.getJSONArray("content")
            for (i in 0 until allMoods.length()) {
                val jsonMood = allMoods.getJSONObject(i)
                // Entries without an image key are skipped without error, so three entries with
                // one lacking an image store two moods.
                if (jsonMood.has("image")) {
                    val m = Mood()
                    m.id = jsonMood.getInt("id")
                    m.name = jsonMood.getString("name")
                    m.image = jsonMood.getString("image")
                    // The order takes the id value rather than a separate field, so moods rank by
                    // id.
                    m.order = jsonMood.getInt("id")

                    MyApplication.saveObject(m)
                }
            }
            // Moods saved before a failing entry stay stored even though onFail is then called.
            completion.onSuccess()
        } catch (e: Exception) {
            completion.onFail(e)
        }
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {}

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {}
}
