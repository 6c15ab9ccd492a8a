/*
 * Collects a new account's names, email, phone, birth date and password, checks them locally, then
 * chains three server calls: registration with email and password, a profile update keyed by the
 * returned user id, and a login with the same credentials. Each call starts only from the previous
 * call's success callback. A progress dialog shown before registration is dismissed at the end of
 * the chain or on any failure. After login it refreshes shared menu and favourites state, may
 * switch the main screen to its list view, and closes both the sign-in screen and itself.
 */
package com.zenritor.bahamar.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.Profile
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils
import java.util.Calendar

class SignUpActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Bound in onCreate and read again inside the server callbacks, so the values sent are those
     * in the fields when each callback runs, not when Continue was pressed.
     */
    lateinit var firstName: TextView
    lateinit var lastName: TextView
    lateinit var email: TextView
    lateinit var birthDate: TextView
    lateinit var password: TextView
    private lateinit var confirmPassword: TextView

    /**
     * Track whether each password field shows its characters; toggled by the eye icons and used to
     * pick between the saved and the visible input type.
     */
    var isShowingPwd = false
    var isShowingConfirmPwd = false
    /**
     * Initial date offered by the picker, set once by initDatePicker; the month is zero-based as
     * Calendar returns it.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    /**
     * Last date chosen in the picker; used only to build the birth date text.
     */
    private var savedyear = 0
    private var savedmonth = 0
    private var savedday = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)


        // Plays the slide-up entry animation; the overridden finish pairs it with a slide-out.
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        val closeView: ImageView = findViewById(R.id.close)

        firstName = findViewById(R.id.firstNameSignUpEditText)
        lastName = findViewById(R.id.lastNameSignUpEditText)
        email = findViewById(R.id.emailSignUpEditText)
        birthDate = findViewById(R.id.dateOfBirthSignUpEditText)
        val phone: TextView = findViewById(R.id.phoneNumberSignUpEditText)
        password = findViewById(R.id.passwordSignUpEditText)
        confirmPassword = findViewById(R.id.confirmPasswordSignUpEditText)

        val signInLink: TextView = findViewById(R.id.signInLink)
        val buttonContinue: Button = findViewById(R.id.buttonContinue)
        val showHidePwdView: ImageView = findViewById(R.id.show_hide_pwd_sign_up)
        val showHideConfirmPwdView: ImageView = findViewById(R.id.show_hide_confirm_pwd_sign_up)

        // The layout's own input types are saved before any toggle, so hiding a password restores
        // exactly that setting.
        val passwordInputType: Int = password.inputType
        val confirmPasswordInputType: Int = confirmPassword.inputType

        // Must run before the first tap on the birth date field, because the dialog is built from
        // mYear, mMonth and mDay.
        initDatePicker()

        birthDate.setOnClickListener {
            // This activity is passed as the listener, so the chosen date arrives in onDateSet.
            DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay).show()
        }

        showHidePwdView.setOnClickListener{
            if (isShowingPwd){
                showHidePwdView.setImageDrawable(getDrawable(R.drawable.psw_security) )
                password.setInputType(passwordInputType)
            } else {
                showHidePwdView.setImageDrawable(getDrawable(R.drawable.psw_security_selected) )
                // The visible-password variation shows the characters, and the selected icon marks
                // that state.
                password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            }
            isShowingPwd = !isShowingPwd
        }

        // Same toggle as above, with its own flag and saved type, so each field is shown or hidden
        // independently.
        showHideConfirmPwdView.setOnClickListener{
            if (isShowingConfirmPwd){
                showHideConfirmPwdView.setImageDrawable(getDrawable(R.drawable.psw_security) )
                confirmPassword.setInputType(confirmPasswordInputType)
            } else {
                showHideConfirmPwdView.setImageDrawable(getDrawable(R.drawable.psw_security_selected) )
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            }
            isShowingConfirmPwd = !isShowingConfirmPwd
        }

        // Both the close icon and the sign-in link only finish, returning to the screen that
        // opened this one with the slide-out animation.
        closeView.setOnClickListener {
            finish()
        }

        signInLink.setOnClickListener {
            finish()
        }

        buttonContinue.setOnClickListener {
            // verifySignUpFields shows its own alert when it returns false, so nothing more is
            // done here in that case.
            if (verifySignUpFields()) {

                // On an invalid email nothing is sent to the server; a toast is posted and the
                // screen stays open with its entries, so the email can be corrected.
                if (!FunctionUtils.isValidEmail(email.text.toString())) {
                    FunctionUtils.runOnMainThread {
                        Toast.makeText(applicationContext, "User email is not valid. Please, check it and try again.", Toast.LENGTH_SHORT).show()
                    }
                    AlertHelper.dismissProgressDialog()
                    return@setOnClickListener
                }

                // Shown only after the local checks pass; every later success or failure branch
                // dismisses it.
                AlertHelper.showProgressDialog(this)
                // Only email and password go into registration; names, phone and birth date follow
                // in the profile update.
                ServerAPI.registerUser(email.text.toString(), password.text.toString(), object : ServerAPI.CompletionUser {
                    override fun onSuccess(user: User) {
                        val newProfile = Profile()
                        newProfile.firstName = firstName.text.toString()
                        newProfile.lastName = lastName.text.toString()
                        newProfile.phone = phone.text.toString()
                        newProfile.birthDate = birthDate.text.toString()
                        // Keyed by the id the server returned for the new user; birthDate is sent
                        // as whatever text the field holds, which onDateSet writes.
                        ServerAPI.updateUserProfile(user.id, newProfile , object : ServerAPI.Completion {
                            override fun onSuccess() {
                                Log.v("ServerAPI","Returned from update User")
                                    // The catch covers only exceptions thrown while starting the
                                    // login call; failures reported later arrive in its onFail.
                                    try {
                                        // Logs the new account in with the same credentials, so
                                        // the user ends up signed in without a separate sign-in
                                        // step.
                                        ServerAPI.login(this@SignUpActivity, email.text.toString(), password.text.toString(), object : ServerAPI.Completion {
                                            override fun onSuccess() {
                                                FirebaseHelper.logEvent(
                                                    this@SignUpActivity,
                                                    "signup_complete_button",
                                                    FirebaseHelper.Parameters("action", "Complete Sign Up"),
                                                    FirebaseHelper.Parameters(
                                                        "sender",
                                                        "signup_complete_button"
                                                    )
                                                )
                                                AlertHelper.dismissProgressDialog()

                                                // Refreshes the menu and favourite experiences for
                                                // the now logged-in user.
                                                MenuFragment.shared?.updateMenuItemsAfterLogin()
                                                BahamarFragment.shared.updateFavoriteExperiences()
                                                // The list view is switched to only when no
                                                // experience screen is open, so an open experience
                                                // stays in front.
                                                if (ExperienceActivityView.instance == null) {
                                                    BahamarFragment.shared.showListView()
                                                    MainActivity.shared.showListView()
                                                }
                                                // Also closes the sign-in screen if one exists, so
                                                // Back does not return to it after signing up.
                                                SignInActivity.instance?.finish()
                                                finish()
                                            }

                                            override fun onFail(error: Exception) {
                                                FunctionUtils.runOnMainThread {
                                                    AlertHelper.dismissProgressDialog()
                                                    AlertHelper.showAlert(this@SignUpActivity, getString(R.string.app_name), "Unable to sign up.")
                                                }
                                            }
                                        })

                                    } catch (ex : Exception) {
                                        Log.v("ServerAPI", "Error: ${ex.message}")
                                    }
                            }

                            // A failed profile update closes this screen although the account is
                            // already registered; no login is attempted.
                            override fun onFail(error: Exception) {
                                FunctionUtils.runOnMainThread {
                                    Toast.makeText(applicationContext, "Error: ${error.message}", Toast.LENGTH_SHORT).show()
                                }
                                error.printStackTrace()

                                    AlertHelper.dismissProgressDialog()
                                    finish()

                            }
                        })
                    }
                    // A refused registration keeps the screen open with its entries for another
                    // try.
                    override fun onFail(error: Exception) {
                        FunctionUtils.runOnMainThread {
                            Toast.makeText(applicationContext, "Erro: ${error.message}", Toast.LENGTH_SHORT).show()
                        }
                        error.printStackTrace()

                            AlertHelper.dismissProgressDialog()

                    }
                })
            }

        }
    }

    /**
     * Checks in the order first name, last name, email, password pair, then match, and alerts only
     * about the first problem found; phone and birth date are not checked. Returns true only when
     * all are filled and both passwords are equal, e.g. a full form with passwords abc and abd
     * gives the match alert and false.
     */
    fun verifySignUpFields(): Boolean {
        if (firstName.text.toString().isNotEmpty()) {
            if (lastName.text.toString().isNotEmpty()) {
                if (email.text.toString().isNotEmpty()) {
                    // Either password being empty gives the same enter-password alert.
                    if (password.text.toString().isNotEmpty() && confirmPassword.text.toString().isNotEmpty()) {
                        return if (password.text.toString() == confirmPassword.text.toString()) {
                            true
                        } else {
                            AlertHelper.showAlert(this, "Unable to Proceed", "Please make sure your passwords match.")
                            false
                        }
                    } else {
                        AlertHelper.showAlert(this, "Unable to Proceed", "Please enter your password.")
                    }
                } else {
                    AlertHelper.showAlert(this, "Unable to Proceed", "Please enter your email.")
                }

            } else {
                AlertHelper.showAlert(this, "Unable to Proceed", "Please enter your last name.")
            }
        } else {
            AlertHelper.showAlert(this, "Unable to Proceed", "Please enter your first name.")
        }
        // Reached from every alert branch except the mismatch one, which returns on its own.
        return false
    }

    /**
     * Overridden so every exit, including those from server callbacks, plays the slide-out
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)
    }

    /**
     * Seeds the picker with the current year and month and the day of month plus one; on the 14th
     * the dialog opens on the 15th.
     */
    fun initDatePicker() {
        val cal: Calendar = Calendar.getInstance()
        mYear = cal.get(Calendar.YEAR)
        mMonth = cal.get(Calendar.MONTH)
        mDay = cal.get(Calendar.DAY_OF_MONTH)+1
    }

    /**
     * The month arrives zero-based, so one is added before display, e.g. a March pick gives month
     * 2 and is written as 3; month and day go through FunctionUtils.includeZero and are joined to
     * the year with hyphens.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        savedyear = year;
        savedmonth = month;
        savedday = dayOfMonth;
        birthDate.setText(savedyear.toString() + "-" + FunctionUtils.includeZero(savedmonth + 1) + "-" + FunctionUtils.includeZero(savedday))
    }
}
