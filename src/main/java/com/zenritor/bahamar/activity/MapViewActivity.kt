/*
 * Shows a MapFragment full screen behind a close button, and keeps its own instance and a
 * mapClosed flag in the companion so other screens can check them. Closing does not finish the
 * activity. Instead it sets mapClosed and brings MainActivity, then any open
 * ExperienceActivityView, back in front, and onResume clears the flag when this screen returns.
 */
package com.zenritor.bahamar.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.zenritor.bahamar.R
import com.zenritor.bahamar.fragment.MapFragment

class MapViewActivity : BaseActivity() {

    lateinit var fragment: MapFragment

    companion object {
        var instance: MapViewActivity? = null
        var mapId = 0
        var mapClosed = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_view)
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        findViewById<ImageView>(R.id.close).setOnClickListener { closeActivity() }

        // updateSelectedPin relies on this field, so it may only be called after onCreate.
        fragment = MapFragment.newInstanceForActivity()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment, fragment)
            .commit()

        instance = this;

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    fun updateSelectedPin(selectedPinId: Int) {
        fragment.selectPin(selectedPinId)
    }

    override fun onResume() {
        super.onResume()
        MapViewActivity.mapClosed = false
    }

    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity() {
        MapViewActivity.mapClosed = true
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)

        // This is started after MainActivity so the experience screen ends up on top.
        if (ExperienceActivityView.instance != null) {
            val intent = Intent(this, ExperienceActivityView::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
    }
}
