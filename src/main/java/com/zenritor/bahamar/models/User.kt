/*
 * Realm model for a user keyed by id, plus a companion lookup that reads users from the
 * application's shared Realm.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User : RealmObject() {
    companion object {
        var shared: User? = null

        fun getUser(userId: Int): User {
            val realm = MyApplication.realm
            // Throws NullPointerException when no stored User has this id.
            return realm.where(User::class.java).equalTo("id", userId).findFirst()!!
        }
    }

    @PrimaryKey
    var id: Int = 0
    var email: String = ""
    var token: String = ""
    var profile: Profile? = null
}
