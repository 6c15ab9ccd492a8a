/*
 * Turns an Animator listener into an OnEnd call. Cancelling still reaches onDone, because Animator
 * calls onAnimationEnd after onAnimationCancel.
 */
package com.zenritor.bahamar.util

import android.animation.Animator

class HeightAnimationDoneListener(
    private val onEnd: FunctionUtils.OnEnd
): Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {}
    override fun onAnimationRepeat(p0: Animator) {}
    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationEnd(p0: Animator) {
        onEnd.onDone()
    }
}
