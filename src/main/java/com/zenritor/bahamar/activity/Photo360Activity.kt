/*
 * Downloads the panorama at the companion url on a background thread and shows it in a
 * VrPanoramaView, with a progress dialog up until the image or a failure toast appears. A motion
 * toggle flips pureTouch, which switches between touch-only and motion tracking and restyles the
 * toggle to match.
 */
package com.zenritor.bahamar.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenritor.bahamar.R
import com.zenritor.bahamar.helper.AlertHelper
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class Photo360Activity : BaseActivity() {

    companion object {
        var url: String? = null
    }

    /**
     * True means touch-only tracking, so the label reads "Motion Off". It starts false, with
     * motion on.
     */
    var pureTouch: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo360)

        val options = VrPanoramaView.Options()
        var vrView = findViewById<VrPanoramaView>(R.id.vr_view)
        var motionView = findViewById<LinearLayout>(R.id.motion_view)
        var motionOnOff = findViewById<TextView>(R.id.motion_on_off)
        var close = findViewById<ImageView>(R.id.close)

        vrView.setStereoModeButtonEnabled(false)
        vrView.setInfoButtonEnabled(false)
        vrView.setFlingingEnabled(true)
        vrView.setPureTouchTracking(pureTouch)
        vrView.setFullscreenButtonEnabled(false)

        motionView.setOnClickListener { v ->
            pureTouch = !pureTouch
            vrView.setPureTouchTracking(pureTouch)
            motionView.background = this.getDrawable(if (pureTouch) R.drawable.motion_background else R.drawable.motion_background_selected)
            motionOnOff.setTextColor(this.getColor(if (pureTouch) android.R.color.white else android.R.color.black))
            val status = if (pureTouch) "Off" else "On"
            motionOnOff.text =  "Motion ${status}"
        }

        close.setOnClickListener { finish() }

        AlertHelper.showProgressDialog(this)
        // The download runs off the main thread, where Android forbids network calls, and the view
        // is updated back on the UI thread.
        Thread {
            val bitmap = getBitmapFromURL(url)
            runOnUiThread {
                // TYPE_MONO treats the bitmap as one panorama rather than a stacked stereo pair.
                options.inputType = VrPanoramaView.Options.TYPE_MONO
                // bitmap is null when loading failed: the progress dialog is still dismissed, and
                // the failure is told.
                vrView.loadImageFromBitmap(bitmap, options)
                AlertHelper.dismissProgressDialog()
                if (bitmap == null) Toast.makeText(this, "Unable to load the photo.", Toast.LENGTH_LONG).show()
            }
        }.start()

    }

    /**
     * Returns null on any IOException, including a malformed URL, or when the response cannot be
     * decoded as an image.
     */
    fun getBitmapFromURL(src: String?): Bitmap? {
        try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            // The stream is closed and the connection released, whether or not reading succeeds.
            try {
                return connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        }
        catch (e: IOException) {
            return null
        }
    }
}
