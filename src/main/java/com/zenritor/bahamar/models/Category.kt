/*
 * Realm model for a category keyed by its unique name; getAll reads every stored Category from the
 * shared realm and returns them sorted by order, lowest first.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey

open class Category : RealmObject() {

    @PrimaryKey
    var name: String = ""

    var order: Int = 0

    init {
        this.name = ""
    }

    companion object {

        fun getAll(): RealmResults<Category> {
            val categories = MyApplication.realm
                    .where(Category::class.java)
                    .findAll()
            return categories.sort("order", Sort.ASCENDING)
        }
    }
}
