/*
 * Finishes login once the full user is fetched. It saves the user, makes it the shared user and
 * stores its id and token under the "USER" preferences before telling the caller.
 */
package com.zenritor.bahamar.api

import android.app.Activity
import android.content.Context
import android.util.Log
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.models.User

class LoginUserCallback(private val activity: Activity, private val completion: ServerAPI.Completion) : ServerAPI.CompletionUser {
    override fun onSuccess(user: User) {
        Log.v("ServerAPI", "Success get User.")
        MyApplication.saveObject(user)
        User.shared = user
        val sp = activity.getSharedPreferences("USER", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt("id", user.id)
        editor.putString("token", user.token)
        // commit writes synchronously, so the id and token are on disk before completion.onSuccess
        // runs.
        editor.commit()
        completion.onSuccess()
        Log.v("ServerAPI", "Success End.")
    }

    override fun onFail(error: Exception) {
        error.stackTrace
        completion.onFail(error)
        Log.v("ServerAPI", "Fail Get User .")
    }
}
