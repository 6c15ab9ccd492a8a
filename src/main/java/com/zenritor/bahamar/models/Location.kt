package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey

/**
 * Realm needs this class open and every field given a default so it can create instances itself.
 */
open class Location: RealmObject() {

    @PrimaryKey
    var id: Int = 0                                                 //id of the location

    var name: String = ""                                           //name of the location
    var locationX: Int = 0                                          //x coordinate of the location
    var locationY: Int = 0                                          //y coordinate of the location
    var hours: String = ""                                          //hours string for location
    var details: String = ""                                        //details for location
    var photo360: String? = ""                                      //360 photo for location

    var categories = RealmList<Category>()                          //categories for the location
    var experiences = RealmList<Experience>()                       //experiences for location
    var timeframes = RealmList<Timeframe>()                         //timeframes for location


    companion object {

        // return list of all locations
        fun getAll() : RealmResults<Location> {
            // Results are live and tied to MyApplication.realm, so use them on that Realm's
            // thread.
            return MyApplication.realm.where(Location::class.java).findAll()
        }

        // find location by the experience id
        fun getLocationByExperienceId(experienceId: Int) : Location? {
            // A link query through the experiences list: returns one location holding that
            // experience, or null if none does.
            return MyApplication.realm.where(Location::class.java).equalTo("experiences.id",experienceId).findFirst()
        }

        // find location by id
        fun getLocation(locationId: Int): Location? {
            return MyApplication.realm.where(Location::class.java).equalTo("id",locationId).findFirst()
        }

        // get all Hotel locations
        fun getHotels(): RealmResults<Location>
        {
            // Matches a location if any of its categories is named exactly "Hotels".
            return MyApplication.realm.where(Location::class.java).equalTo("categories.name","Hotels").findAll()
        }
    }
}
