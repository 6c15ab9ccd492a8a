package com.zenritor.bahamar.api

import android.util.Log
import com.zenritor.bahamar.models.Profile

/**
 * After the update succeeds, fetches the user again so UpdateProfileUserCallback can merge the
 * edited profile and save it; that callback reports the success.
 */
class UpdateProfileCompletion(private val userId: Int, private val completion: ServerAPI.Completion, private val profile: Profile) : ServerAPI.Completion {

    override fun onSuccess() {
        Log.v("ServerAPI","Just return")
        ServerAPI.getUser(userId, UpdateProfileUserCallback(profile, completion))
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }
}
