/*
 * Stores a fetched user locally, makes it User.shared, then reports success. A failed user fetch
 * still goes on to ServerAPI.getAll with the same completion.
 */
package com.zenritor.bahamar.api

import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.User
import kotlin.Exception

internal class GetAllUserCallback(private val completion: ServerAPI.Completion) : ServerAPI.CompletionUser {

    override fun onSuccess(user: User) {
        MyApplication.saveObject(user)
        User.shared = user

        completion.onSuccess()
    }

    override fun onFail(error: Exception) {
        ServerAPI.getAll(completion)
    }
}
