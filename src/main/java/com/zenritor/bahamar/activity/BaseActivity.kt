package com.zenritor.bahamar.activity

import androidx.appcompat.app.AppCompatActivity

import com.zenritor.bahamar.MyApplication

/**
 * Parent of the app's screens: reports each resume and pause to MyApplication, which restarts from
 * the splash screen after a long time in the background.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        MyApplication.activityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        MyApplication.activityPaused(this)
    }
}
