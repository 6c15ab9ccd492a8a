/*
 * When an animation completes, sets the body view to GONE so it no longer takes layout space. It
 * then schedules the fragment's favorites refresh through runOnMainThread(100).
 */
package com.zenritor.bahamar.util

import android.view.View
import android.widget.LinearLayout

import com.zenritor.bahamar.fragment.BahamarFragment

import kotlin.jvm.internal.Ref

class HideBodyOnEnd(private val bodyView: Ref.ObjectRef<LinearLayout>): FunctionUtils.OnEnd {
    override fun onDone() {
        bodyView.element.visibility = View.GONE

        FunctionUtils.runOnMainThread(100) {
            BahamarFragment.shared.updateFavoriteExperiences()
        }
    }
}
