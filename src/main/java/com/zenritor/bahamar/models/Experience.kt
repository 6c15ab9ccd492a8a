/*
 * Realm model for an experience with its images, timeframes and booking data. The companion
 * queries read MyApplication.realm: getAll sorts by order, and getExperience looks up by id.
 * getRecommendedExperiences draws random experiences from each interest that
 * Interest.getAllRemovingHotels returns.
 */
package com.zenritor.bahamar.models

import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.util.FunctionUtils
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import java.util.ArrayList

open class Experience : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var name: String = ""
    var descriptionLong: String = ""
    var descriptionShort: String = ""
    var hours: String = ""
    var images: RealmList<Image> = RealmList()
    var timeframes: RealmList<Timeframe> = RealmList()
    var bookingEnabled: Boolean = false
    var bookingURL: String = ""
    /**
     * Only optional field; it stays null when no menu PDF is set.
     */
    var menuPdf: String? = null
    var backgroundColor: String = ""

    var order: Int = 0

    init {
        this.name = ""
        this.descriptionLong = ""
        this.descriptionShort = ""
        this.hours = ""
        this.bookingURL = ""
        this.backgroundColor = ""
        this.images = RealmList()
        this.timeframes = RealmList()
    }

    companion object {

        fun getAll(): RealmResults<Experience> {
            val experiences = MyApplication.realm
                    .where(Experience::class.java)
                    .findAll()
            return experiences.sort("order", Sort.ASCENDING)
        }

        fun getRecommendedExperiences(userId: Int): ArrayList<Experience> {
            val interests = Interest.getAllRemovingHotels()
            val experiences = ArrayList<Experience>()
            for (interest in interests) {
                // Pick up to two random experiences per interest
                var numberOfItems = 2
                // The loop runs at most once per experience of the interest and uses it only as a
                // pass counter; each pass draws a fresh random position.
                for (experience in interest.experiences) {
                    if (numberOfItems <= 0) {
                        break
                    }
                    val randomPosition = FunctionUtils.getRandomPosition(interest.experiences.size)
                    // An experience already picked, for this interest or an earlier one, is
                    // skipped without using up the quota, so an interest can add fewer than two.
                    // With a size of 2, if both draws hit the same experience, only one is added.
                    if (experiences.contains(interest.experiences[randomPosition]!!)) {
                        continue
                    }
                    experiences.add(interest.experiences[randomPosition]!!)
                    numberOfItems--
                }
            }
            return experiences
        }

        fun getExperience(experienceId: Int): Experience? {
            // Returns null when no experience has this id.
            return MyApplication.realm.where(Experience::class.java).equalTo("id", experienceId).findFirst()
        }
    }
}
