package com.zenritor.bahamar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.zenritor.bahamar.api.MailGunAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The README's start command (scripts/start.sh): starts the stand-ins, launches the app from its
 * launcher activity, prints what the main screen shows and saves a screenshot of it, which needs
 * Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE, on x86_64 Linux).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Start {
    @Test
    fun start() {
        TestSupport.reset()
        MailGunAPI.messageUrl = TestSupport.mail.url() + "/messages"
        println("Back end: ${TestSupport.server.url()}, mail: ${TestSupport.mail.url()}")
        val main = TestSupport.launch()
        val fragment = BahamarFragment.shared
        println("Tabs: " + fragment.list.joinToString(" | ") { it.name })
        val page = fragment.fragmentsList[fragment.currentPosition].experienceListView!!
        println("Cards: " + (0 until page.childCount).joinToString(" | ") {
            page.getChildAt(it).findViewById<TextView>(R.id.name).text
        })
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("No screenshot: Robolectric's native graphics are off on this machine.")
            return
        }
        val view = main.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/main-screen.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
