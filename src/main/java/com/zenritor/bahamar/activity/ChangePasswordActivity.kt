/*
 * Lets a user set a new password after the email step, then signs them in again with it. The user
 * id and email arrive as intent extras under the keys defined in ChangePasswordEmailActivity. Each
 * password field has an eye icon that switches it between its original masked input type and a
 * visible-password type, and a local flag per field records the current state. On save the two
 * entries must match. changePassword then runs, and on success login runs with the same email and
 * the new password. After login the menu is refreshed, an analytics event is logged and the screen
 * closes.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        // The screen slides up on entry; the finish override below slides it back out.
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        val newPassword = findViewById<EditText>(R.id.password_change_pass)
        val confirmNewPassword = findViewById<EditText>(R.id.rwt_password_change_pass)
        val button       = findViewById<Button>(R.id.button_save)

        val showHidePwd = findViewById<ImageView>(R.id.show_hide_pwd)
        val showHideRwtPwd = findViewById<ImageView>(R.id.show_hide_rwtPwd)

        var isPwdShown = false
        var isRwtPwdShown = false

        // The input types set by the layout are captured before any toggle, so hiding a password
        // restores exactly those types.
        val passwordInputType = newPassword.inputType
        val confirmPasswordInputType = confirmNewPassword.inputType

        val activity = this@ChangePasswordActivity

        showHidePwd.setOnClickListener {
            if (isPwdShown) {
                showHidePwd.setImageDrawable(getDrawable(R.drawable.psw_security))
                newPassword.inputType = passwordInputType
            } else {
                showHidePwd.setImageDrawable(getDrawable(R.drawable.psw_security_selected))
                // Plain text class with the visible-password variation, so the characters are
                // displayed.
                newPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }

            // The flag flips after the change, so the next tap takes the other branch.
            isPwdShown = !isPwdShown
        }

        showHideRwtPwd.setOnClickListener {
            if (isRwtPwdShown) {
                showHideRwtPwd.setImageDrawable(getDrawable(R.drawable.psw_security))
                confirmNewPassword.inputType = confirmPasswordInputType
            } else {
                showHideRwtPwd.setImageDrawable(getDrawable(R.drawable.psw_security_selected))
                confirmNewPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }

            isRwtPwdShown = !isRwtPwdShown
        }

        findViewById<ImageView>(R.id.close_change_password).setOnClickListener {
            finish()
        }

        button.setOnClickListener {
            // Exact string comparison; on a mismatch nothing is sent to the server.
            if(newPassword.text.toString() != confirmNewPassword.text.toString()) {
                FunctionUtils.runOnMainThread { Toast.makeText(activity, "Password doesn't match. Check it and try again", Toast.LENGTH_LONG).show() }
                return@setOnClickListener
            }
            // Falls back to 0 when no id extra was passed.
            val id = intent.getIntExtra(ChangePasswordEmailActivity.USER_ID, 0)
            val email = intent.getStringExtra(ChangePasswordEmailActivity.USER_EMAIL)

            // Shown before the request; each failure branch below dismisses it before showing its
            // toast.
            AlertHelper.showProgressDialog(this@ChangePasswordActivity)

            ServerAPI.changePassword(
                id,
                email.toString(),
                newPassword.text.toString(),
                object : ServerAPI.Completion {
                    // The login is attempted only after the server has accepted the password
                    // change.
                    override fun onSuccess() {
                        // Log in again with the new password
                        ServerAPI.login(
                                this@ChangePasswordActivity,
                                email.toString(),
                                newPassword.text.toString(),
                                object : ServerAPI.Completion {
                                    override fun onSuccess() {
                                        // Safe call: when no MenuFragment instance is registered,
                                        // the menu refresh is skipped.
                                        MenuFragment.shared?.updateMenuItemsAfterLogin()
                                        FirebaseHelper.logEvent(
                                            this@ChangePasswordActivity,
                                            "update_user_password",
                                            FirebaseHelper.Parameters("action", "Update User Password"),
                                            FirebaseHelper.Parameters("sender", "update_user_password_button")
                                        )
                                        // Goes through the overridden finish, so the slide-out
                                        // animation plays.
                                        finish()
                                    }

                                    // Login failed after the password had already been changed;
                                    // the screen stays open and shows the error.
                                    override fun onFail(error: Exception) {
                                        FunctionUtils.runOnMainThread {
                                            AlertHelper.dismissProgressDialog()
                                            Toast.makeText(
                                                applicationContext,
                                                "Error on changing password: ${error.message}",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                }
                        )
                    }

                    // The change request itself failed, so no login is attempted.
                    override fun onFail(error: Exception) {
                        FunctionUtils.runOnMainThread {
                            AlertHelper.dismissProgressDialog()
                            Toast.makeText(
                                applicationContext,
                                "Error on changing password: ${error.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            )

        }


    }

    /**
     * Every exit path goes through this override, including the close icon and a successful save,
     * so the screen always leaves by sliding upward.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)

    }

}
