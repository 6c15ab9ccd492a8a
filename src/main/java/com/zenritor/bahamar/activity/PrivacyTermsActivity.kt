/*
 * Shows the privacy and terms text from string resources in the activity_privacy_terms layout and
 * closes the screen when its close image is tapped; BaseActivity reports its resume and pause.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.zenritor.bahamar.R

class PrivacyTermsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_terms)

        findViewById<TextView>(R.id.privacy_and_terms_text_view).text = getString(R.string.privacy_and_terms)
        findViewById<ImageView>(R.id.close_privacy_terms).setOnClickListener { finish() }
    }
}
