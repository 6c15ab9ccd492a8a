/*
 * Realm model tying a user id to an Experience, with planned and saved flags and an optional
 * appointment date string.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

open class UserExperience : RealmObject() {
    companion object {
        fun getAll(userId: Int): RealmResults<UserExperience> {
            val realm = MyApplication.realm
            // Filters on the stored userId field and yields an empty result when nothing matches.
            return realm.where(UserExperience::class.java).equalTo("userId", userId).findAll()
        }
    }
    @PrimaryKey
    var id: Int = 0
    var experience: Experience? = null
    var isPlanned: Boolean = false
    var isSaved: Boolean = false
    var userId: Int = 0
    var experienceID: Int = 0
    var appointmentDate: String? = ""
}
