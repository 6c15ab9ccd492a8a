package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Profile: RealmObject() {

    @PrimaryKey
    var id: Int = 0                                                 //id of the user
    var firstName: String = ""                                      //user first name
    var lastName: String = ""                                       //users last name
    var phone: String? = ""                                         //users phone number
    var startVacation: String? = ""                                 //start date of vacation
    var endVacation: String? = ""                                   //end date of vacation
    var adultCount: Int = 0                                         //number of adults on the profile
    var childCount: Int = 0                                         //number of children on the profile
    var hotel: String = ""                                          //name of the hotel for the profile
    /**
     * Starts null, while phone and the vacation dates start empty, so readers must handle both
     * null and "".
     */
    var birthDate: String? = null                                   //users birthdate

    companion object {

        // Return the user profile
        fun getUserProfile(userId: Int): Profile {
            // The !! throws NullPointerException if no profile with this id is stored, so callers
            // must only ask for an existing id.
            return MyApplication.realm.where(Profile::class.java).equalTo("id",userId).findFirst()!!
        }
    }
}
