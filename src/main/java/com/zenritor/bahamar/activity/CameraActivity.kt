/*
 * Activity that only runs the base creation step and sets no layout.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
