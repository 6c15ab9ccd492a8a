/*
 * On success, copies the new first name, last name and phone into the shared user's profile, which
 * must exist, then tells the caller; failures pass through.
 */
package com.zenritor.bahamar.api

import com.zenritor.bahamar.models.User

class UpdateProfileNameCompletion(private val firstName: String, private val lastName: String, private val phoneNumber: String, private val completion: ServerAPI.Completion) : ServerAPI.Completion {
    override fun onSuccess() {
        User.shared!!.profile!!.firstName = firstName
        User.shared!!.profile!!.lastName = lastName
        User.shared!!.profile!!.phone = phoneNumber
        completion.onSuccess()
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }
}
