/*
 * A ViewPager whose swiping can be switched off by a flag and whose page changes animate over a
 * fixed 350 ms. Both constructors install the custom scroller right after the base pager is built,
 * so the fixed duration applies from the first page change.
 */
package com.app.homepage.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class ViewPagerExample : ViewPager {

    /**
     * When false, both touch handlers return false without passing the event to the pager, so
     * swipes are ignored.
     */
    var enableScroll = true

    constructor(context: Context) : super(context) {
        setMyScroller()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setMyScroller()
    }

    // While scrolling is enabled the pager handles touches as usual; otherwise it takes none.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return enableScroll && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return enableScroll && super.onTouchEvent(event)
    }

    // Replaces the pager's private scroller so page changes use a fixed duration.
    private fun setMyScroller() {
        try {
            val viewpager = ViewPager::class.java
            // The field is looked up on ViewPager itself because getDeclaredField does not search
            // superclasses; if the lookup or assignment throws, the pager keeps its own scroller.
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(this, MyScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class MyScroller (context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The caller's duration is discarded, so every scroll runs 350 ms with decelerating
            // motion.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
