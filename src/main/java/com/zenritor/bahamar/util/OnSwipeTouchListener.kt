/*
 * Turns fling gestures on a view into four direction callbacks. Each touch event goes to a
 * GestureDetector, whose inner listener compares the fling's start and end points. It picks the
 * dominant axis and calls the matching SwipeListener method only when both distance and speed
 * exceed 100. The class is open, so subclasses can extend it.
 */
package com.zenritor.bahamar.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import kotlin.math.abs

open class OnSwipeTouchListener(
    ctx: Context?,
    listener: SwipeListener
): View.OnTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(ctx, GestureListener(listener))

    /**
     * The detector's result tells the view whether the event was consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    interface SwipeListener {
        fun onSwipeRight()
        fun onSwipeLeft()
        fun onSwipeTop()
        fun onSwipeBottom()
    }

    private inner class GestureListener(var listener: SwipeListener): GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on the down event is required: otherwise the view stops delivering that
         * gesture's later events and onFling never fires.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            // A fling with no recorded start event is not handled.
            if (e1 == null) {
                return false
            }
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Ties go to the vertical axis. For example, diffX 150 and diffY -150 take this
                // branch, and the negative diffY counts as an upward swipe, since screen y grows
                // downward.
                if (abs(diffX) <= abs(diffY)) {
                    // Distance is in pixels and velocity in pixels per second, so a 90 px fling
                    // fails whatever its speed.
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            listener.onSwipeBottom()
                        } else {
                            listener.onSwipeTop()
                        }
                        result = true
                    }
                } else if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        listener.onSwipeRight()
                    } else {
                        listener.onSwipeLeft()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
