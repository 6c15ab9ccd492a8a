/*
 * Parses the interests list from a JSON response and saves each interest through MyApplication,
 * with its experiences and locations built by ServerAPI helpers. Completion succeeds only after
 * every entry is saved. A missing key or wrong type throws, the trace is printed and completion
 * fails, but interests saved before the bad entry stay saved.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.util.FunctionUtils
import com.valtevia.httphelper.HTTPHelper
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject

class InterestsResponseCallback(private val completion: ServerAPI.Completion) : HTTPHelper.Completion() {

    override fun onNotAuthorized() {
        completion.onFail(Exception("Unauthorized."))
    }

    override fun onServerInMaintenance() {
        completion.onFail(Exception("Server in Maintenance."))
    }

    override fun onSuccess(headers: Headers?, response: JSONObject?) {
        try {
            // An empty content array saves nothing and still reports success.
            val allInterests = response!!.getJSONArray("content")
            for (i in 0 until allInterests.length()) {
                val jsonInterest = allInterests.getJSONObject(i)
                // Every field read here is required; getInt and getString throw JSONException when
                // a key is absent, which ends the whole loop.
                val interest = Interest()
                interest.id = jsonInterest.getInt("id")
                interest.name = jsonInterest.getString("name")
                interest.details = jsonInterest.getString("description")
                interest.image = jsonInterest.getString("image")
                interest.order = jsonInterest.getInt("order")

                val experiencesJarr = jsonInterest.getJSONArray("experiences")
                val experiences = ArrayList<Experience>()
                for (j in 0 until experiencesJarr.length()) {
                    val e = ServerAPI.getExperienceFromJSONObject(experiencesJarr.getJSONObject(j))
                    experiences.add(e)
                }

                // Experiences go into a temporary list first so FunctionUtils can sort them before
                // they are copied, in that order, into the interest.
                FunctionUtils.sortExperiences(experiences)

                for (e in experiences) {
                    interest.experiences.add(e)
                }

                // Locations are not sorted and keep the order the server sent.
                val locationsJarr = jsonInterest.getJSONArray("locations")
                for (j in 0 until locationsJarr.length()) {
                    interest.locations.add(ServerAPI.createLocation(locationsJarr.getJSONObject(j)))
                }

                MyApplication.saveObject(interest)
            }
            completion.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            completion.onFail(e)
        }
    }

    override fun onFailure(e: Exception?) {
        completion.onFail(e!!)
    }

    override fun onSuccess(headers: Headers?, response: Bitmap?) {}

    override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {}
}
