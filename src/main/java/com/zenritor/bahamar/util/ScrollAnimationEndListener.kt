/*
 * Calls onEnd.onDone when the animator it listens to ends; the other three events do nothing.
 */
package com.zenritor.bahamar.util

import android.animation.Animator

class ScrollAnimationEndListener(private val onEnd: FunctionUtils.OnEnd): Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {}

    override fun onAnimationEnd(p0: Animator) {
        onEnd.onDone()
    }

    override fun onAnimationCancel(p0: Animator) {}
    override fun onAnimationRepeat(p0: Animator) {}
}
