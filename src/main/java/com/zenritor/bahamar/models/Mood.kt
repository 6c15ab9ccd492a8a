package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey

open class Mood: RealmObject() {

    @PrimaryKey
    var id: Int = 0                                                 //id of the mood

    var name: String = ""                                           //name for the mood
    var image: String = ""                                          //image for the mood
    /**
     * Sort key for getAll, lowest first.
     */
    var order: Int = 0                                              //order for the mood

    /**
     * getAll drops moods named "Hotels" or "Residences", and any whose name contains "Hidden".
     */
    companion object {

        // return list of all moods
        fun getAll(): RealmResults<Mood>
        {
            // ignore these moods
            return MyApplication.realm.where(Mood::class.java)
                .notEqualTo("name","Hotels")
                .and().not().contains("name","Hidden")
                .and().notEqualTo("name","Residences")
                .findAll().sort("order", Sort.ASCENDING)
        }
    }
}
