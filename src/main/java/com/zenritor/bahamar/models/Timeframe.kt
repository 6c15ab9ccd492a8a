package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

/**
 * Open and defaulted so Realm can create instances. Nothing in this class checks that the fields
 * agree with each other.
 */
open class Timeframe: RealmObject() {

    @PrimaryKey
    var id: Int = 0                                                 //id of the timeframe

    var name: String = ""                                           //name of the timeframe
    var timeframeRepeat: String? = ""                               //repeat setting for the timeframe
    var descriptionMarketing: String = ""                           //marketing description for the timeframe
    /**
     * Dates and times are kept as raw strings; nothing here parses or validates their format.
     */
    var openAtDate: String? = ""                                    //date string for when open
    var closeAtDate: String? = ""                                   //date string for when to close
    var openAtTime: String = ""                                     //time string for open
    var closeAtTime: String = ""                                    //time string for close
    /**
     * These flags sit beside the time strings, and nothing here stops a flag and explicit times
     * being set together.
     */
    var openAtDawn: Boolean = false                                 //whether to open at dawn
    var closeAtDusk: Boolean = false                                //whether to close at dusk
    var closeAtSunset: Boolean = false                              //whether to close at sunset
    var open24Hours: Boolean = false                                //whether to be open 24 hours
    /**
     * The seven day flags are independent, and nothing here requires at least one to be true.
     */
    var sunday: Boolean = false                                     //whether it applies on sunday
    var monday: Boolean = false                                     //whether it applies on monday
    var tuesday: Boolean = false                                    //whether it applies on tuesday
    var wednesday: Boolean = false                                  //whether it applies on wednesday
    var thursday: Boolean = false                                   //whether it applies on thursday
    var friday: Boolean = false                                     //whether it applies on friday
    var saturday: Boolean = false                                   //whether it applies on saturday

    companion object {

        // return list of all timeframes
        fun getAll() : RealmResults<Timeframe>
        {
            // Includes every stored timeframe, whether or not a location lists it.
            return MyApplication.realm.where(Timeframe::class.java).findAll()
        }
    }
}
