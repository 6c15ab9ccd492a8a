/*
 * Initializes Realm at startup and exposes the application and a lazily opened Realm through its
 * companion. It also tracks how long the app has been away from the foreground. Activities report
 * their resume and pause calls, which share the visibility flag and the timestamp. A resume after
 * more than two minutes away sends the user back to the splash screen. The other helpers wrap
 * Realm deletes and upserts in single write transactions on the shared instance.
 */
package com.zenritor.bahamar

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log

import com.zenritor.bahamar.activity.SplashScreen
import com.zenritor.bahamar.models.Category
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Image
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.models.Mood
import com.zenritor.bahamar.models.Timeframe
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.zenritor.bahamar.models.UserInterest
import com.zenritor.bahamar.models.UserLocation

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject

class MyApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        // Realm must be initialized before the realm getter below opens an instance.
        Realm.init(this)
        shared = this
    }


    companion object {

        /**
         * Set in onCreate; reading it earlier, including through the realm getter, throws because
         * it is lateinit.
         */
        lateinit var shared: MyApplication

        /**
         * Milliseconds of the last resume or pause, 0 until the first one, which lets the first
         * resume skip the timeout check.
         */
        private var lastTime = 0L

        private var activityVisible: Boolean = false

        fun isActivityVisible(): Boolean {
            return activityVisible
        }

        fun activityResumed(activity: Activity) {
            Log.v("TAG_MAIN", "time resumed: ${System.currentTimeMillis()}")
            if(!activityVisible && lastTime > 0L) { //If the app is not visible and has been in the background for more than 2 minutes, restart from the splash screen.
                // Example: paused at t=1,000,000 and resumed at t=1,130,000 gives 130,000 ms,
                // above the 120,000 ms limit, so the splash screen starts and the current activity
                // finishes.
                if((System.currentTimeMillis() - lastTime) > 2 * 60 * 1000L) {
                    lastTime = System.currentTimeMillis()
                    activity.startActivity(Intent(activity, SplashScreen::class.java))
                    activity.finish()
                }
            }
            // Runs on every resume, so the flag and time are refreshed even after a restart was
            // launched.
            lastTime = System.currentTimeMillis()
            activityVisible = true
        }

        fun activityPaused(activity: Activity) {
            Log.v("TAG_MAIN", "time paused: ${System.currentTimeMillis()}")
            activityVisible = false
            lastTime = System.currentTimeMillis()
        }

        var realmInstance: Realm? = null

        /**
         * Opens one instance on first access and reuses it after that; the configuration allows
         * queries and writes on the UI thread, so callers may use it there.
         */
        val realm: Realm get() {
            if(realmInstance == null) {
                val realmName: String = shared.getString(R.string.app_name) // The Realm file is named after the app

                realmInstance = Realm.getInstance(RealmConfiguration.Builder().name(realmName).allowQueriesOnUiThread(true).allowWritesOnUiThread(true).build())
            }

            return realmInstance!!
        }

        /**
         * Clears only user-linked classes; the content classes cleared by deleteAll are kept.
         */
        fun deleteAllUser() {
            realm.executeTransaction {
                it.delete(UserExperience::class.java)
                it.delete(UserInterest::class.java)
                it.delete(UserLocation::class.java)
                it.delete(User::class.java)
            }
        }

        fun deleteRealmObject(item: RealmObject) {
            realm.executeTransaction {
                item.deleteFromRealm()
            }
        }

        fun deleteAll() {
            realm.executeTransaction {
                it.delete(Category::class.java)
                it.delete(Image::class.java)
                it.delete(Interest::class.java)
                it.delete(Experience::class.java)
                it.delete(Location::class.java)
                it.delete(Mood::class.java)
                it.delete(Timeframe::class.java)
            }
        }

        /**
         * insertOrUpdate writes the object, replacing a stored one with the same primary key.
         */
        fun saveObject(realmObject: RealmObject) {
            realm.executeTransaction {
                it.insertOrUpdate(realmObject)
            }
        }

    }

}
