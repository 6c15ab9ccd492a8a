/*
 * Realm model tying a user id to a Location, with planned and saved flags and an optional
 * appointment date string.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

open class UserLocation : RealmObject() {
    companion object {
        fun getAll(): RealmResults<UserLocation> {
            val realm = MyApplication.realm
            // Unlike the per-user experience query, this returns rows for every userId.
            return realm.where(UserLocation::class.java).findAll()
        }
    }
    @PrimaryKey
    var id: Int = 0
    var location: Location? = null
    var isPlanned: Boolean = false
    var isSaved: Boolean = false
    var userId: Int = 0
    var appointmentDate: String? = ""
}
