/*
 * Chains extra height animations onto a first one. When it ends, the view goes to difference minus
 * 20, then to difference, then the caller's optional onEnd runs.
 */
package com.zenritor.bahamar.util

import android.animation.Animator
import android.view.View

class HeightAnimationEndListener(
    private val viewToIncreaseHeight: View,
    private val difference: Int,
    private val onEnd: FunctionUtils.OnEnd?
): Animator.AnimatorListener {
    override fun onAnimationStart(p0: Animator) {}
    override fun onAnimationRepeat(p0: Animator) {}
    override fun onAnimationCancel(p0: Animator) {}

    /**
     * For example, with difference 300 the first step targets 280 and HeightAnimationStepOnEnd
     * then targets 300.
     */
    override fun onAnimationEnd(p0: Animator) {
        // step back 20 px first, then animate to the full difference

        FunctionUtils.startHeightAnimation(
            viewToIncreaseHeight,
            difference - 20,
            50,
            false,
            HeightAnimationStepOnEnd(
                viewToIncreaseHeight,
                difference,
                onEnd
            )
        )
    }
}
