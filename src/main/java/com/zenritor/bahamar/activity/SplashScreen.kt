/*
 * Loads data from the server at launch, then replaces itself with the map screen. After a
 * successful load it handles the notification permission first: if granted, or if a rationale
 * should be shown, it opens the map at once; otherwise it asks the system and the map opens from
 * the answer. After a failed load it opens the map without asking.
 */
package com.zenritor.bahamar.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.util.FunctionUtils

class SplashScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Register the permissions callback, which handles the user's response to the
        // system permissions dialog.
        val requestPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    // Permission is granted, continue to the map.
                    openMapViewActivity()
                }
            }

        // The layout stays up while getAll runs; nothing leaves this screen until getAll reports
        // back.
        setContentView(R.layout.activity_splash_screen)

        ServerAPI.getAll(this, object : ServerAPI.Completion {
            override fun onSuccess() {
                when {
                    ContextCompat.checkSelfPermission(
                        this@SplashScreen,
                        Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED -> {
                        openMapViewActivity()
                        Log.v("TAG_MAIN", "GRANT")
                    }
                        // When a rationale applies, no request is made and no rationale is
                        // displayed; the map opens directly.
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this@SplashScreen,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) -> {
                            Log.v("TAG_MAIN", "DENIED PERM")
                            openMapViewActivity()
                        }
                        else -> {
                            // The registered ActivityResultCallback gets the result of this request.
                            requestPermissionLauncher.launch(
                                Manifest.permission.POST_NOTIFICATIONS)
                            Log.v("TAG_MAIN", "REQUEST")
                        }
                    }
            }

            // A failed load still lets the user in, skipping the permission step.
            override fun onFail(error: Exception) {
                openMapViewActivity()
                error.printStackTrace()
                Log.v("TAG_MAIN", "FAIL ${error.localizedMessage}")
            }
        })
    }


    /**
     * Posts to the main thread because it is called from server and permission callbacks;
     * finishing removes the splash from the back stack, so Back does not return to it.
     */
    fun openMapViewActivity() {
        FunctionUtils.runOnMainThread {
            startActivity(Intent(this, MapViewActivity::class.java))
            finish()
        }

    }

    /**
     * Opens the map once a refusal arrives; a grant reaches the launcher's callback through super,
     * which opens it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
        ) {
            Log.v("TAG_MAIN", "Return request permission")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) openMapViewActivity()
    }
}
