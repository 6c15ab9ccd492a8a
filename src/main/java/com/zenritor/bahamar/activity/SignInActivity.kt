/*
 * Presents a sign-in screen that checks the email format, shows a progress dialog and calls the
 * server login. On success it refreshes the menu and favorite experiences, may switch the main
 * screens to their list view, logs an analytics event and closes itself. The eye icon toggles the
 * password field between masked and visible text, with isShowingPwd recording which state is
 * shown. The activity stores itself in the companion instance once its listeners are wired and
 * clears it in finish, which also plays the closing slide animation.
 */
package com.zenritor.bahamar.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils

class SignInActivity : BaseActivity() {

    /**
     * Starts false because the field opens with its layout input type; each tap on the eye icon
     * swaps the icon and input type, then flips this flag.
     */
    var isShowingPwd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        setContentView(R.layout.activity_sign_in)
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        val showHidePwd = findViewById<ImageView>(R.id.show_hide_pwd)

        val btnForgetPwd = findViewById<TextView>(R.id.forgot_password_link)
        val btnCreateAcct = findViewById<TextView>(R.id.signUpLink)
        val passwordEditText = findViewById<EditText>(R.id.passwordSignInEditText)
        val emailEditText = findViewById<EditText>(R.id.emailSignInEditText)

        // Captured before any toggle, so hiding the password again restores the layout's own
        // masked input type.
        val passwordInputType = passwordEditText.inputType

        val btnContinue = findViewById<Button>(R.id.buttonContinue)

        btnCreateAcct.setOnClickListener {
            startActivity(Intent(activity, SignUpActivity::class.java))
            FirebaseHelper.logEvent(activity, "signup_button", FirebaseHelper.Parameters("action", "Open Create Account View"), FirebaseHelper.Parameters("sender", "signup_button"))
        }

        btnForgetPwd.setOnClickListener {
            FirebaseHelper.logEvent(activity,"forgot_password", FirebaseHelper.Parameters("action", "Open Change Password View"), FirebaseHelper.Parameters("sender", "forgot_password_button"))
            startActivity(Intent(activity, ChangePasswordEmailActivity::class.java))
        }

        showHidePwd.setOnClickListener {
            if (isShowingPwd) {
                showHidePwd.setImageDrawable(getDrawable(R.drawable.psw_security))
                passwordEditText.inputType = passwordInputType
            }else {
                showHidePwd.setImageDrawable(getDrawable(R.drawable.psw_security_selected))
                // The visible-password variation shows the typed characters as plain text.
                passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            isShowingPwd = !isShowingPwd
        }

        val btnClose = findViewById<ImageView>(R.id.close)
        btnClose.setOnClickListener {
            finish()
        }

        btnContinue.setOnClickListener {
            // An invalid email format returns here, so no progress dialog is shown and no login
            // request is sent.
            if (!FunctionUtils.isValidEmail(emailEditText.text.toString())) {
                FunctionUtils.runOnMainThread {
                    Toast.makeText(activity, "Email is not valid. Please check it and try again", Toast.LENGTH_LONG).show()
                }
                return@setOnClickListener
            }
            AlertHelper.showProgressDialog(activity)
            ServerAPI.login(activity, emailEditText.text.toString(), passwordEditText.text.toString(), object : ServerAPI.Completion {
                override fun onSuccess() {
                    AlertHelper.dismissProgressDialog()

                    MenuFragment.shared?.updateMenuItemsAfterLogin()
                    BahamarFragment.shared.updateFavoriteExperiences()

                    // The list views are switched only when no ExperienceActivityView instance is
                    // recorded.
                    if (ExperienceActivityView.instance == null) {
                        BahamarFragment.shared.showListView()
                        MainActivity.shared.showListView()
                    }

                    FirebaseHelper.logEvent(activity, "login_complete", FirebaseHelper.Parameters("action", "Login Complete"), FirebaseHelper.Parameters("sender", "login_complete_button"))

                    finish()
                }

                override fun onFail(error: Exception) {
                    // The progress dialog is dismissed before the mismatch alert appears, so the
                    // two are not shown together.
                    FunctionUtils.runOnMainThread {
                        AlertHelper.dismissProgressDialog()
                        AlertHelper.showAlert(activity, "Unable to Login", "Your email and password did not match, Please try again.")
                    }
                }
            })
        }

        // Set last, after every listener is attached, and cleared again in finish.
        instance = this
    }

    override fun finish() {
        super.finish()

        // Clearing here covers both close paths in this file: the close button and a successful
        // login.
        instance = null
        // Mirrors the slide-in-up entry from onCreate with a slide-out-up exit.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)
    }

    companion object {
        var instance: SignInActivity? = null
    }

}
