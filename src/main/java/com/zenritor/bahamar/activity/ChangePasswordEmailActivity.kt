/*
 * First step of the password change, where the user enters an email that the server verifies. On
 * success, the returned user's id and the typed email go into an intent for
 * ChangePasswordActivity, which is started as this screen closes. On failure the progress dialog
 * is dismissed and a toast asks the user to check the address. Entry and exit use the same slide
 * animations as the next screen.
 */
package com.zenritor.bahamar.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils

class ChangePasswordEmailActivity : BaseActivity() {

    companion object {
        /**
         * Extra keys that ChangePasswordActivity reads back, so both screens must use these same
         * names.
         */
        var USER_ID = "USER_ID"
        var USER_EMAIL = "USER_EMAIL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password_email)

        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        val email    = findViewById<EditText>(R.id.email_change_password)
        val button   = findViewById<Button>(R.id.continue_change_password)

        findViewById<ImageView>(R.id.close_change_password_email).setOnClickListener {
            finish()
        }

        button.setOnClickListener {
            // Only an empty field is rejected before the request.
            if(email.text.isNullOrEmpty()) {
                FunctionUtils.runOnMainThread { Toast.makeText(applicationContext, "Email is cannot be empty", Toast.LENGTH_LONG).show() }
                return@setOnClickListener
            }

            AlertHelper.showProgressDialog(this@ChangePasswordEmailActivity)

            ServerAPI.verifyEmail(
                email.text.toString(),
                object : ServerAPI.CompletionUser {
                    // The id comes from the user returned by the server, while the email is the
                    // text as typed.
                    override fun onSuccess(user: User) {

                        AlertHelper.dismissProgressDialog()

                        val changePasswordIntent = Intent(this@ChangePasswordEmailActivity, ChangePasswordActivity::class.java)

                        changePasswordIntent.putExtra(
                            ChangePasswordEmailActivity.USER_ID,
                            user.id
                        )

                        changePasswordIntent.putExtra(
                            ChangePasswordEmailActivity.USER_EMAIL,
                            email.text.toString()
                        )
                        startActivity(changePasswordIntent)
                        // Because this screen finishes here, Back from the next screen does not
                        // return to it.
                        finish()
                    }

                    // Any failure is reported as an invalid email, whatever the error was.
                    override fun onFail(error: Exception) {
                        FunctionUtils.runOnMainThread {
                            AlertHelper.dismissProgressDialog()
                            Toast.makeText(
                                applicationContext,
                                "Email is not valid. Check it and try Again.",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }
                }
            )

        }
    }

    /**
     * Matches the slide-up entry with a slide-out exit on every close path.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)

    }
}
