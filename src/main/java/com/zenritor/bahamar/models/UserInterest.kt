/*
 * Realm model storing one user's integer rating for an Interest; the companion query returns every
 * stored row.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

open class UserInterest : RealmObject() {
    companion object {
        fun getAll(): RealmResults<UserInterest> {
            val realm = MyApplication.realm
            // There is no userId filter, so rows for all users come back.
            return realm.where(UserInterest::class.java).findAll()
        }
    }
    @PrimaryKey
    var id: Int = 0
    var interest: Interest? = null
    var interestRating: Int = 0
    var userId: Int = 0
}
