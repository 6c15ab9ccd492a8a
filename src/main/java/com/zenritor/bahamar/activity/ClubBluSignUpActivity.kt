/*
 * Collects a Club Blu sign-up form, lets the user pick a birth date from a dialog, and emails the
 * entries as HTML. Each field is bound once in onCreate. The submit button runs submitButtonClick,
 * which checks the terms box, escapes every entry, builds the message body and passes it to
 * MailGunAPI.sendMessage. Its completion either closes the screen after a thank-you alert or keeps
 * the form open. The saved year, month and day are shared by initDatePicker, the birth-date click
 * handler and onDateSet, so the picker reopens on the last chosen date.
 */
package com.zenritor.bahamar.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.MailGunAPI
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.util.Constants
import com.zenritor.bahamar.util.FunctionUtils

import java.util.Calendar

class ClubBluSignUpActivity : BaseActivity(),
                              DatePickerDialog.OnDateSetListener {

    lateinit var emailEditText: EditText
    lateinit var firstNameEditText: EditText
    lateinit var lastNameEditText: EditText
    lateinit var phoneNumberEditText: EditText
    lateinit var birthDateEditText: EditText
    lateinit var contryEditText: EditText
    lateinit var addressOneEditText : EditText
    lateinit var addressTwoEditText: EditText
    lateinit var cityEditText: EditText
    lateinit var stateProviceEditText: EditText
    lateinit var zipEditText: EditText
    lateinit var termsAndConditions: CheckBox
    lateinit var submit : Button
    lateinit var cancel: Button

    /**
     * Date the picker opens on, in Calendar terms, where the month is zero-based (January is 0).
     * initDatePicker seeds it, and each onDateSet replaces it.
     */
    private var savedyear: Int = 0
    private var savedmonth: Int = 0
    private var savedday: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_blu_sign_up)
        emailEditText = findViewById(R.id.email_address)
        firstNameEditText = findViewById(R.id.first_name)
        lastNameEditText = findViewById(R.id.last_name)
        phoneNumberEditText = findViewById(R.id.phone_number)
        birthDateEditText = findViewById(R.id.birth_date)
        contryEditText = findViewById(R.id.country)
        addressOneEditText = findViewById(R.id.addres_one)
        addressTwoEditText = findViewById(R.id.addres_two)
        cityEditText = findViewById(R.id.city)
        stateProviceEditText = findViewById(R.id.state)
        zipEditText = findViewById(R.id.zip_code)
        termsAndConditions = findViewById(R.id.terms_and_conditions)

        submit  = findViewById(R.id.save)
        cancel  = findViewById(R.id.cancel)

        val activity = this
        findViewById<ImageView>(R.id.close).setOnClickListener {
            activity.finish()
        }

        // Slides this screen up from the bottom; the override of finish plays the reverse slide,
        // so the two transitions pair up.
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        submit.setOnClickListener {
            activity.submitButtonClick()
        }

        cancel.setOnClickListener {
            finish()
        }

        // Seeds the saved date before the birth-date click handler below can read it.
        this.initDatePicker()
        // The birth date is chosen through the picker dialog, not typed
        birthDateEditText.setInputType(InputType.TYPE_NULL)
        birthDateEditText.setOnClickListener {
            DatePickerDialog(activity,
                    DatePickerDialog.THEME_HOLO_LIGHT, activity,
                    savedyear, savedmonth,
                    savedday).show()
        }
    }

    /**
     * Runs from the submit button. Only the terms box is checked, so empty fields are sent as
     * empty paragraphs.
     */
    fun submitButtonClick() {

        try {
            if (!termsAndConditions.isChecked) {
                AlertHelper.showAlert(this, "Acceptance Error", "Please agree with the Terms and Conditions")
                return
            }
            val title = Constants.CLUB_BLU_EMAIL_TITLE
            // Each entry is HTML-escaped before it goes into the body, so typed markup arrives as
            // text: for example, A<b>B is sent as A&lt;b&gt;B.
            val email = TextUtils.htmlEncode(emailEditText.getText().toString())
            val firstName = TextUtils.htmlEncode(firstNameEditText.getText().toString())
            val lastName = TextUtils.htmlEncode(lastNameEditText.getText().toString())
            val phoneN = TextUtils.htmlEncode(phoneNumberEditText.getText().toString())
            val birthDate = TextUtils.htmlEncode(birthDateEditText.getText().toString())
            val country = TextUtils.htmlEncode(contryEditText.getText().toString())
            val addres1 = TextUtils.htmlEncode(addressOneEditText.getText().toString())
            val addres2 = TextUtils.htmlEncode(addressTwoEditText.getText().toString())
            val city = TextUtils.htmlEncode(cityEditText.getText().toString())
            val state = TextUtils.htmlEncode(stateProviceEditText.getText().toString())
            val zip = TextUtils.htmlEncode(zipEditText.getText().toString())

            val body = "<b>$title</b>" +
                       "<p>Email: $email</p>" +
                       "<p>First Name: $firstName</p>" +
                       "<p>Last Name: $lastName</p>" +
                       "<p>Phone Number: $phoneN</p>" +
                       "<p>Birth Date: $birthDate</p>" +
                       "<p>Country: $country</p>" +
                       "<p>Address 1: $addres1</p>" +
                       "<p>Address 2: $addres2</p>" +
                       "<p>City: $city</p>" +
                       "<p>State/Province: $state</p>" +
                       "<p>Zip: $zip</p>"

            // The progress dialog stays up until one of the completion methods below dismisses it.
            AlertHelper.showProgressDialog(this)

            // text is null, so the message carries only the HTML body.
            MailGunAPI.sendMessage(
                    to = Constants.kPlayersClubEmail, subject = Constants.CLUB_BLU_EMAIL_SUBTITLE, text = null, html = body, completion = object : ServerAPI.Completion {
                override fun onSuccess() {

                    AlertHelper.dismissProgressDialog()
                    // The screen closes only when the user taps the thank-you alert's button, not
                    // as soon as the send succeeds.
                    AlertHelper.showAlert(this@ClubBluSignUpActivity, Constants.CLUB_BLU_EMAIL_TITLE,
                            "Thank you for signing up for Club Blu Tier Points benefits. You will receive an email shortly with instructions on how to complete your registration.",
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                this@ClubBluSignUpActivity.finish()
                            })

                }

                // Failure is logged and told. The form stays open with its entries, so it can be
                // submitted again. An error status arrives off the main thread, so the alert is
                // posted to it.
                override fun onFail(error: Exception) {
                    AlertHelper.dismissProgressDialog()
                    Log.v("ErrorEmail", "Error: $error")
                    FunctionUtils.runOnMainThread {
                        AlertHelper.showAlert(this@ClubBluSignUpActivity, Constants.CLUB_BLU_EMAIL_TITLE, "Unable to send the sign-up. Please try again later.")
                    }
                }
            })

        }catch (e: Exception){
            // An exception thrown while reading the fields, building the body or starting the send
            // is only printed, and no alert is shown.
            e.printStackTrace()
        }
    }

    /**
     * Seeds the picker one day past today's day of month: on the 14th it opens on the 15th. Only
     * the day number is raised; the month is not advanced here.
     */
    fun initDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        savedyear = calendar.get(Calendar.YEAR)
        savedmonth = calendar.get(Calendar.MONTH)
        savedday = calendar.get(Calendar.DAY_OF_MONTH)
        savedday += 1
    }

    /**
     * Called by the picker dialog. It stores the picked date so the next dialog opens on it, then
     * writes it as year-month-day. DatePicker months are zero-based, so a March pick arrives as 2
     * and is written as 3.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        this.savedyear = year
        this.savedmonth = month
        this.savedday = dayOfMonth
        birthDateEditText.setText(savedyear.toString() + "-" + FunctionUtils.includeZero(savedmonth + 1) + "-" + FunctionUtils.includeZero(savedday))
    }

    /**
     * The close icon, the cancel button and the success alert all call finish, so each of them
     * gets the slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)
    }
}
