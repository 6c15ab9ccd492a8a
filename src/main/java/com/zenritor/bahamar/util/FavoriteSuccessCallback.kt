/*
 * Handles the server's reply to a favorite request. On success it hides the progress dialog, sets
 * both favorite icons to the filled drawable and records the favorited state. On failure it hides
 * the dialog and shows a toast on the main thread. The Ref holders let the code that creates this
 * callback share the icon views and flags with it as mutable state.
 */
package com.zenritor.bahamar.util

import android.app.Activity
import android.widget.ImageView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.UserExperience

import kotlin.jvm.internal.Ref

class FavoriteSuccessCallback(
    private val favoriteIcon: Ref.ObjectRef<ImageView>,
    private val favoriteBigIcon: Ref.ObjectRef<ImageView>,
    private val isFavorited: Ref.BooleanRef,
    private val isOpen: Ref.BooleanRef,
    private val activity: Activity
): ServerAPI.CompletionUserExperience {
    override fun onSuccess(userExperience: UserExperience) {
        AlertHelper.dismissProgressDialog()

        favoriteIcon.element.setImageResource(R.drawable.favorited)
        favoriteBigIcon.element.setImageResource(R.drawable.favorited)
        isFavorited.element = true

        // The fragment's favorites list is refreshed only while isOpen is false; otherwise it is
        // left unchanged here.
        if (!isOpen.element) {
            BahamarFragment.shared.updateFavoriteExperiences()
        }
    }

    override fun onFail(error: Exception) {
        FunctionUtils.runOnMainThread {
            AlertHelper.dismissProgressDialog()
            Toast.makeText(activity, "Erro: ${error.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
