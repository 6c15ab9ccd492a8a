package com.zenritor.bahamar.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.zenritor.bahamar.R

/**
 * Shows the page in url under titleText. Both are set by FunctionUtils.openUrl before it starts
 * this screen.
 */
class WebViewActivity : BaseActivity() {

    companion object {
        var url: String = ""
        var titleText: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        findViewById<TextView>(R.id.title).text = titleText
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }
}
