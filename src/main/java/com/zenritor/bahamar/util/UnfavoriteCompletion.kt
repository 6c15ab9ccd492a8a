/*
 * Handles the server's reply to an unfavorite request, mirroring the favorite callback. On success
 * it hides the progress dialog, may close the open view, resets both icons to the empty drawable
 * and clears the shared favorited flag. On failure it hides the dialog and shows the error message
 * in a toast on the main thread.
 */
package com.zenritor.bahamar.util

import android.app.Activity
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.helper.AlertHelper

import kotlin.jvm.internal.Ref

class UnfavoriteCompletion(
    private val isOpen: Ref.BooleanRef,
    private val scrollView: ScrollView?,
    private val close: Ref.ObjectRef<ImageView>,
    private val favoriteIcon: Ref.ObjectRef<ImageView>,
    private val favoriteBigIcon: Ref.ObjectRef<ImageView>,
    private val isFavorited: Ref.BooleanRef,
    private val activity: Activity
): ServerAPI.Completion {
    override fun onSuccess() {
        AlertHelper.dismissProgressDialog()

        // Closing happens only when isOpen is set, a scroll view was given and the adapter's
        // clickPosition is 0. It then triggers the close icon's own click handler, so it follows
        // the same path as a tap.
        if (isOpen.element && scrollView != null) {
            val pos = BahamarFragment.shared.adapter.clickPosition

            if (pos == 0) {
                close.element.callOnClick()
            }
        }

        favoriteIcon.element.setImageResource(R.drawable.favorite)
        favoriteBigIcon.element.setImageResource(R.drawable.favorite)
        isFavorited.element = false

        // When nothing is open, the favorites list is refreshed here instead.
        if (!isOpen.element) {
            BahamarFragment.shared.updateFavoriteExperiences()
        }
    }

    override fun onFail(error: Exception) {
        FunctionUtils.runOnMainThread {
            AlertHelper.dismissProgressDialog()
            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
        }
    }
}
