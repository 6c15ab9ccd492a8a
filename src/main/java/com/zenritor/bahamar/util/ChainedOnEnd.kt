/*
 * Passes a completion signal on to the wrapped OnEnd, or does nothing when that is null.
 */
package com.zenritor.bahamar.util

class ChainedOnEnd(
    private val onEnd: FunctionUtils.OnEnd?
): FunctionUtils.OnEnd {
    override fun onDone() {
        onEnd?.onDone()
    }
}
