/*
 * Lets the signed-in user change their first name, last name and phone number. onCreate fills the
 * three fields from User.shared's profile when one exists. The save button checks the names, shows
 * a progress dialog and calls ServerAPI.updateUserProfile. On success the completion logs an event
 * and closes the screen; on failure it dismisses the dialog and shows the error message, leaving
 * the entries in place for another try.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils

class EditProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        val firstNameEditText: EditText = findViewById(R.id.first_name_edit_profile)
        val lastNameEditText : EditText = findViewById(R.id.last_name_edit_profile)
        val phoneNumberEditText : EditText = findViewById(R.id.phone_number_edit_profile)
        val saveButton: Button = findViewById(R.id.button_save_edit_profile)

        val activity = this

        findViewById<ImageView>(R.id.close).setOnClickListener {
            activity.finish()
        }

        // User.shared must already be set when this screen opens, because the !! throws otherwise.
        // With no profile, the fields start empty.
        if (User.shared!!.profile != null){
            firstNameEditText.setText(User.shared?.profile?.firstName.toString())
            lastNameEditText.setText(User.shared?.profile?.lastName.toString())
            phoneNumberEditText.setText(User.shared?.profile?.phone.toString())
        }

        saveButton.setOnClickListener {
             var firstName = firstNameEditText.getText().toString()
             var lastName = lastNameEditText.getText().toString()
            // Names are checked after trimming, so a name of only spaces is rejected. The values
            // sent below are the text as typed, untrimmed.
            if(firstName.trim().length == 0 || lastName.trim().length == 0){
                FunctionUtils.runOnMainThread {
                    Toast.makeText(activity, " Firstname or Lastname cannot be empty.", Toast.LENGTH_LONG).show()
                }
            }else{
                AlertHelper.showProgressDialog(activity)

                // The user id comes from User.shared. The phone number may be empty, since only
                // the names are checked.
                ServerAPI.updateUserProfile(User.shared!!.id, firstNameEditText.getText().toString(), lastNameEditText.getText().toString(), phoneNumberEditText.getText().toString(), object : ServerAPI.Completion {
                    override fun onSuccess() {
                        // The event is logged before the dialog is dismissed and the screen
                        // closed.
                        FirebaseHelper.logEvent(this@EditProfileActivity, "update_user_profile", FirebaseHelper.Parameters("action", "Open Edit Profile View"), FirebaseHelper.Parameters("sender", "update_user_info_button"))
                        AlertHelper.dismissProgressDialog()
                        finish()
                    }

                    override fun onFail(error: Exception) {
                        // The dismissal and the toast are posted to the main thread, so they run
                        // there whichever thread reports the failure.
                        FunctionUtils.runOnMainThread {
                            AlertHelper.dismissProgressDialog()
                            Toast.makeText(activity, "Error updating profile: ${error.message}", Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        }
    }


}
