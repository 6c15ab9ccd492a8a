/*
 * Shows a full-screen progress dialog and simple alert dialogs for an Activity. One progress
 * Dialog is kept in companion state, so showProgressDialog and dismissProgressDialog act on the
 * same instance, and each show first dismisses the one before it. Both progress calls are handed
 * to FunctionUtils.runOnMainThread. The showAlert overloads fall through to the six-argument one
 * and run on the caller's thread.
 */
package com.zenritor.bahamar.helper

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.zenritor.bahamar.R
import com.zenritor.bahamar.util.FunctionUtils

class AlertHelper {
    companion object {
        /**
         * Last progress dialog shown; every caller shares it, so a dismiss from anywhere closes
         * whichever one is current.
         */
        private var dialog: Dialog? = null

        fun showProgressDialog(activity: Activity?) {
            FunctionUtils.runOnMainThread {
                // A null activity makes the call do nothing and leaves any current dialog open.
                if (activity != null) {
                    try {
                        // Closes the earlier dialog before the field is replaced, so it is not
                        // left showing with no reference to it.
                        dialog?.dismiss()
                    } catch (ignored: Exception) {
                    }
                    dialog = Dialog(activity, R.style.DialogTheme)
                    val inflater = activity.layoutInflater
                    val view: View = inflater.inflate(R.layout.alert_progress, null)
                    // Makes the root view consume taps on the overlay.
                    view.isClickable = true
                    dialog?.setContentView(view)
                    val window: Window = dialog!!.window!!
                    val wlp: WindowManager.LayoutParams = window.attributes
                    // Stretched to the whole window, the overlay covers the screen instead of
                    // wrapping the layout.
                    wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
                    wlp.gravity = Gravity.CENTER
                    window.attributes = wlp
                    try {
                        dialog?.show()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        fun dismissProgressDialog() {
            FunctionUtils.runOnMainThread {
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                }
            }
        }

        fun showAlert(activity: Activity, title: String, message: String) {
            showAlert(activity, title, message, null)
        }

        fun showAlert(
            activity: Activity,
            title: String,
            message: String,
            positiveButtonTitle: String,
            hasCancelButton: Boolean,
            listener: DialogInterface.OnClickListener?
        ) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonTitle, listener)
            if (hasCancelButton) {
                // The empty listener adds no action of its own; the button just closes the dialog.
                builder.setNegativeButton("Cancel") { dialog, which -> }
            }
            try {
                builder.show()
            } catch (ignore: Exception) {
            }
        }

        fun showAlert(
            activity: Activity,
            title: String,
            message: String,
            listener: DialogInterface.OnClickListener?
        ) {
            // Defaults to an OK button and no Cancel button.
            showAlert(
                    activity,
                    title,
                    message,
                    "OK",
                    false,
                    listener
            )
        }
    }
}
