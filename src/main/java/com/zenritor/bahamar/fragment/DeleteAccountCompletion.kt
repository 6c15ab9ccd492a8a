/*
 * Handles the result of an account-deletion request started from MenuFragment. Both outcomes
 * dismiss the progress dialog. On success, clicking the fragment's sign-out view clears the local
 * user state before a confirmation alert appears. Failures are handled on the main thread.
 */
package com.zenritor.bahamar.fragment

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.util.FunctionUtils
import java.util.Locale

class DeleteAccountCompletion(val fragment: MenuFragment) : ServerAPI.Completion {
    override fun onSuccess() {
        AlertHelper.dismissProgressDialog()
        fragment.signOut.callOnClick()
        AlertHelper.showAlert(
                fragment.requireActivity(), fragment.getString(R.string.app_name),
                "Account successfully deleted."
            )

    }

    override fun onFail(error: Exception) {
        FunctionUtils.runOnMainThread {
            AlertHelper.dismissProgressDialog()
            // An error whose lowercased message begins with "http 204 had non-zero" counts as a
            // completed deletion and takes the success path. Any other error, including one with a
            // null message, gets the retry alert.
            if (error.message != null && error.message!!.lowercase(Locale.ROOT).startsWith("http 204 had non-zero")) {
                fragment.signOut.callOnClick()
                AlertHelper.showAlert(
                    fragment.requireActivity(), fragment.getString(R.string.app_name),
                    "Account successfully deleted."
                )
            } else {
                error.printStackTrace()
                AlertHelper.showAlert(
                    fragment.requireActivity(),
                    fragment.getString(R.string.app_name), "This request could not be completed at this time. Please try again later."
                )
            }
        }
    }
}
