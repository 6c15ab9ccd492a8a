/*
 * Realm model for an image keyed by its file string; getAll returns every stored Image from the
 * shared realm, sorted by order in ascending order.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey

open class Image : RealmObject() {

    @PrimaryKey
    var file: String = ""

    var order: Int = 0

    init {
        this.file = ""
    }

    companion object {

        fun getAll(): RealmResults<Image> {
            val images = MyApplication.realm
                    .where(Image::class.java)
                    .findAll()
            return images.sort("order", Sort.ASCENDING)
        }
    }
}
