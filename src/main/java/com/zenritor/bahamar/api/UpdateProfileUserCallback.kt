/*
 * Merges an edited profile's first name, last name, phone and birth date into a freshly fetched
 * user, saves that user and reports success. If the fetched user has no profile, nothing is merged
 * but the user is still saved.
 */
package com.zenritor.bahamar.api

import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.Profile
import com.zenritor.bahamar.models.User

class UpdateProfileUserCallback(private val profile: Profile, private val completion: ServerAPI.Completion) : ServerAPI.CompletionUser {
    override fun onSuccess(user: User) {
        user.profile?.firstName = profile.firstName
        user.profile?.lastName = profile.lastName
        user.profile?.phone = profile.phone
        user.profile?.birthDate = profile.birthDate
        MyApplication.saveObject(user)
        completion.onSuccess()
    }

    override fun onFail(error: Exception) {
        error.stackTrace
        completion.onFail(error)
    }
}
