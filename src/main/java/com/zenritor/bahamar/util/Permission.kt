package com.zenritor.bahamar.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class Permission {
    companion object {
        /**
         * Returns true if CALL_PHONE is granted. Otherwise it starts a request and returns false,
         * and the answer comes later with requestCode. A null activity throws.
         */
        fun checkCallPermission(activity: Activity?, requestCode: Int):Boolean
        {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                // requestCode is an int constant used to identify the permission request
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), requestCode)
                return false
            }

            return true
        }

        fun checkPostNotificationPermission(activity: Activity?, requestCode: Int):Boolean
        {
            // Returns false while POST_NOTIFICATIONS is denied and starts a request, like
            // checkCallPermission. A null activity throws NullPointerException.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
                return false
            }

            return true
        }
    }
}
