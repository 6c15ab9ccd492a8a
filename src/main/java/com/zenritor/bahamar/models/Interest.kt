/*
 * Realm model for an interest that groups experiences and locations. Its companion queries on
 * MyApplication.realm filter by name, look up by id, or find the interest that owns a given
 * experience id.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import java.util.Locale

open class Interest : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var image: String? = null
    var name: String = ""
    var details: String = ""
    var experiences: RealmList<Experience> = RealmList()
    var locations: RealmList<Location> = RealmList()

    var order: Int = 0

    init {
        this.name = ""
        this.details = ""
        this.image = ""
        this.experiences = RealmList()
        this.locations = RealmList()
    }

    companion object {

        /**
         * Leaves out the interest named exactly "Hotels" and any interest whose name contains
         * "Hidden", then sorts by order.
         */
        fun getAllRemovingHotels(): RealmResults<Interest> {
            val interests = MyApplication.realm
                    .where(Interest::class.java)
                    .notEqualTo("name", "Hotels")
                    .and()
                    .not().contains("name", "Hidden")
                    .findAll()
            return interests.sort("order", Sort.ASCENDING)
        }

        fun getAll(): RealmResults<Interest> {
            val interests = MyApplication.realm
                    .where(Interest::class.java)
                    .and()
                    .not().contains("name", "Hidden")
                    .findAll()
            // Ties in order are broken by name, with both sorts ascending.
            return interests.sort(arrayOf("order", "name"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
        }

        fun getInterest(interestId: Int): Interest? {
            return MyApplication.realm.where(Interest::class.java).equalTo("id", interestId).findFirst()
        }

        fun getInterestByExperience(experienceId: Int): Interest? {
            // Matches through the experiences link and returns the first interest that lists this
            // experience, or null if none does.
            return MyApplication.realm.where(Interest::class.java).equalTo("experiences.id", experienceId).findFirst()
        }

        fun isDining(experienceId: Int): Boolean {
            val interest = MyApplication
                    .realm
                    .where(Interest::class.java)
                    .equalTo("experiences.id", experienceId)
                    .findFirst()
            // A null interest or name gives false; the lowercase comparison means "Dining" matches
            // but "Fine Dining" does not.
            return interest?.name?.lowercase(Locale.ROOT) == "dining"
        }
    }
}
