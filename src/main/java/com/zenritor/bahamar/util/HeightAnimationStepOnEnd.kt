/*
 * Second step of the height chain: it animates the view to the full difference and then passes
 * completion to the optional onEnd through ChainedOnEnd.
 */
package com.zenritor.bahamar.util

import android.view.View

class HeightAnimationStepOnEnd(
    private val viewToIncreaseHeight: View,
    private val difference: Int,
    private val onEnd: FunctionUtils.OnEnd?
): FunctionUtils.OnEnd {
    override fun onDone() {
        FunctionUtils.startHeightAnimation(
            viewToIncreaseHeight,
            difference,
            50,
            false,
            ChainedOnEnd(
                onEnd
            )
        )
    }
}
