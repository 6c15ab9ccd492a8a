/*
 * Shows one Experience as a full-screen panel that slides up. Callers set the companion's
 * experience and isBackToMap before starting it. Each time the screen resumes, onResume builds a
 * fresh list item from them through FunctionUtils. The companion's instance points at the open
 * screen from onCreate until finish.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.widget.LinearLayout

import com.zenritor.bahamar.R
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.util.FunctionUtils

class ExperienceActivityView : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_experience_view)

        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        instance = this
    }

    override fun onResume() {
        super.onResume()

        val listItem = FunctionUtils.createView(layoutInflater)

        // With no experience set there is nothing to show, so the screen closes at once.
        if (experience == null) {
            finish()
            return
        }

        FunctionUtils.updateView(this, null, experience!!, listItem, layoutInflater, isBackToMap)

        val layout = findViewById<LinearLayout>(R.id.content)
        // Old content is removed first because onResume runs again on each return to this screen,
        // and items would stack otherwise.
        layout.removeAllViews()
        layout.addView(listItem)
    }

    override fun finish() {
        super.finish()
        instance = null

        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)
    }

    companion object {
        var instance: ExperienceActivityView? = null
        var experience: Experience? = null
        var isBackToMap: Boolean = false
    }
}
