/*
 * Holds a UserExperience and passes it to the user-experience completion when the wrapped step
 * succeeds. ue must be non-null by then, and failures pass through unchanged.
 */
package com.zenritor.bahamar.api

import com.zenritor.bahamar.models.UserExperience
import kotlin.Exception

internal class PlannedUserExperienceCallback(private val completion: ServerAPI.CompletionUserExperience, private val ue: UserExperience?) : ServerAPI.Completion {

    override fun onSuccess() {
        completion.onSuccess(ue!!)
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }

}
