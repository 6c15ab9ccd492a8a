/*
 * Sends an email through Mailgun's messages endpoint. The companion keeps the account settings as
 * mutable fields. sendMessage builds a Basic auth header from them, posts the message as form
 * fields through HTTPHelper, and reports back through ServerAPI.Completion, either success with no
 * payload or failure with the exception.
 */
package com.zenritor.bahamar.api

import android.graphics.Bitmap
import android.util.Base64

import com.valtevia.httphelper.HTTPHelper

import okhttp3.Headers

import org.json.JSONArray
import org.json.JSONObject

class MailGunAPI {

    companion object {
        var apiKey = "YOUR_MAILGUN_API_KEY"
        var domain = "resort.example"
        /**
         * Built once when the companion initializes, so a later change to domain does not update
         * this address.
         */
        var postmaster = "mobile-app@$domain"
        var hostUrl = "api.mailgun.net"
        lateinit var apiBaseUrl: String
        var messageUrl: String = let {
            apiBaseUrl = "https://$hostUrl" + "/v3"
            "$apiBaseUrl/$domain/messages"
        }

        fun sendMessage(to: String, subject: String, text: String? = null, html: String? = null, completion: ServerAPI.Completion) {

            // Mailgun uses HTTP Basic auth with the fixed user name "api"
            val authKeyString = "api:" + apiKey
            val authKeyData = authKeyString.toByteArray()
            // Base64.DEFAULT inserts line breaks, which are stripped so the header value stays on
            // one line.
            val base64AuthKeyString = Base64.encodeToString(authKeyData, Base64.DEFAULT).replace("\n", "")

            HTTPHelper().postRequest(

                    hostUrl, messageUrl,
                    arrayOf(HTTPHelper.Header("Authorization", "Basic " + base64AuthKeyString),
                            HTTPHelper.Header("Content-Type", "application/x-www-form-urlencoded")),

                    arrayOf(HTTPHelper.BodyValue("from", postmaster),
                            HTTPHelper.BodyValue("to", to),
                            HTTPHelper.BodyValue("subject", subject),
                            HTTPHelper.BodyValue("text", text ?: ""),
                            HTTPHelper.BodyValue("html", html ?: "")),

                    object : HTTPHelper.Completion() {
                        // Each success overload ignores the response body and headers.
                        override fun onSuccess(headers: Headers?, jsonObject: JSONObject?) {
                            completion.onSuccess()
                        }

                        override fun onSuccess(headers: Headers?, response: Bitmap?) {
                            completion.onSuccess()
                        }

                        override fun onSuccess(headers: Headers?, jsonArray: JSONArray?) {
                            completion.onSuccess()
                        }

                        override fun onFailure(e: Exception?) {
                            completion.onFail(e!!)
                            e.printStackTrace()
                        }
                    }

            )

        }

    }

}
