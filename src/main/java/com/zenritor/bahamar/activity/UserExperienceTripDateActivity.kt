/*
 * Lets the user set the appointment time for the experience in MainActivity.experience, by picking
 * a day within the signed-in user's vacation plus an hour and a minute. onCreate fills the labels
 * and pickers from User.shared's profile. On Done, the picked values become a formatted date
 * stored on the matching UserExperience inside a Realm transaction, and one of two ServerAPI calls
 * sends it. Both the day picker and the Done handler build the list of vacation days with
 * createListOfdatesForNumberPicker, so a picker index always points to the day whose label it
 * shows.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.zenritor.bahamar.util.FunctionUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class UserExperienceTripDateActivity : AppCompatActivity() {
    /**
     * Stays at 0, the hour picker's minValue, until the change listener writes the picker's value
     * here; Done reads this field rather than the picker.
     */
    private var hourSelected: Int = 0
    private var minuteSelected: Int = 0

    /**
     * Assigned in onCreate before the init methods run, because those methods set ranges on these
     * views.
     */
    private lateinit var dayPicker: NumberPicker
    private lateinit var hourPicker: NumberPicker
    private lateinit var minutePicker: NumberPicker

    override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_experience_trip_date)

        val textName = findViewById<TextView>(R.id.name_user_experience)
        val textDescription = findViewById<TextView>(R.id.description_user_experience)
        val textLocation = findViewById<TextView>(R.id.start_user_experience)
        val textStart = findViewById<TextView>(R.id.day_start_date_user_experience)
        val textEnd = findViewById<TextView>(R.id.day_end_date_user_experience)
        val buttonDone = findViewById<Button>(R.id.button_done_user_experience)
        val buttonCancel = findViewById<Button>(R.id.button_cancel_user_experience)

        dayPicker = findViewById<NumberPicker>(R.id.number_day_end_date_user_experience)
        hourPicker = findViewById<NumberPicker>(R.id.hour_end_date_user_experience)
        minutePicker = findViewById<NumberPicker>(R.id.minute_end_date_user_experience)

        textName.text = MainActivity.experience.name
        textDescription.text = MainActivity.experience.descriptionShort
        textLocation.text = MainActivity.experience.hours
        // The !! operators throw NullPointerException when there is no shared user or profile,
        // before any picker is set up.
        textStart.text = formatingDate(User.shared!!.profile!!.startVacation)
        textEnd.text = formatingDate(User.shared!!.profile!!.endVacation)


        // Ranges are set before the listeners are attached, so setting them does not write into
        // hourSelected or minuteSelected.
        this.initDayPicker()
        this.initHourPicker()
        this.initMinutePicker()

        hourPicker.setOnValueChangedListener{ picker, _, _ ->
            this.hourSelected = picker.value
        }
        minutePicker.setOnValueChangedListener{ picker, _, _ ->
            this.minuteSelected = picker.value
        }

        buttonCancel.setOnClickListener {
            finish()
        }

        // Searches the user's stored UserExperience records for one whose experience id equals the
        // shown experience. If several match, the last one wins. If none matches, the new
        // UserExperience() is kept, and its id chooses the server call below.
        buttonDone.setOnClickListener {
            var userExperience = UserExperience()
            if (User.shared != null) {
                UserExperience.getAll(User.shared!!.id).forEach {
                    if (it.experience!!.id == MainActivity.experience.id) {
                        userExperience = it
                    }
                }
            }
            // The chosen day's own date, which may lie in a later month or year than the first
            // day's, at the chosen hour and minute.
            val calendar = Calendar.getInstance()
            // The list is rebuilt from the same profile dates used by initDayPicker, so
            // dayPicker.value indexes the same entries. A value of 2 picks the third vacation day.
            calendar.time = createListOfdatesForNumberPicker(User.shared!!.profile!!.startVacation, User.shared!!.profile!!.endVacation)[dayPicker.value]
            calendar.set(Calendar.HOUR_OF_DAY, hourSelected)
            calendar.set(Calendar.MINUTE, minuteSelected)
            calendar.set(Calendar.SECOND, 0)
            val appointmentDate = FunctionUtils.formatDate(calendar.time)

            // Realm requires that fields of a managed object are written inside a transaction, so
            // both assignments and the server call happen within this block.
            MyApplication.realm.executeTransaction{ realm ->
                userExperience.appointmentDate = appointmentDate
                userExperience.isPlanned = true
                // An id of 0 treats the record as not yet known to the server. It is marked
                // unsaved and sent with getPlannedUserExperience, while any other id goes to
                // updateUserExperience.
                if(userExperience.id == 0) {
                    userExperience.isSaved = false
                    ServerAPI.getPlannedUserExperience(User.shared!!.id, MainActivity.experience, userExperience, object: ServerAPI.CompletionUserExperience {
                        override fun onSuccess(userExperience: UserExperience) {
                            // The toast is posted through FunctionUtils.runOnMainThread, and the
                            // activity then closes.
                            FunctionUtils.runOnMainThread {
                                Toast.makeText(applicationContext, "Planned Successfully!", Toast.LENGTH_SHORT).show()
                            }
                            finish()
                        }

                        // On failure the activity stays open with the same picker values, so Done
                        // can be pressed again.
                        override fun onFail(error: Exception) {
                            error.printStackTrace()
                            FunctionUtils.runOnMainThread {
                                Toast.makeText(applicationContext, "Erro: ${error.message}", Toast.LENGTH_SHORT).show()
                            }
                        }

                    })
                } else {
                    ServerAPI.updateUserExperience(User.shared!!.id, userExperience, object: ServerAPI.Completion {
                        override fun onSuccess() {
                            Log.d("UserExeperience", "Update Efetuado com sucesso")
                            FunctionUtils.runOnMainThread {
                                Toast.makeText(applicationContext, "Planned Successfully!", Toast.LENGTH_SHORT).show()
                            }
                            finish()
                        }

                        override fun onFail(error: Exception) {
                            Log.d("UserExeperience", "Update Não efetuado")
                            error.printStackTrace()
                            FunctionUtils.runOnMainThread {
                                Toast.makeText(applicationContext, error.message, Toast.LENGTH_SHORT).show()
                            }
                        }

                    } )
                }

            }

        }

    }

    /**
     * The list holds at least the first vacation day, because maxValue becomes size - 1.
     */
    private fun initDayPicker(){
        val dateSelected = this.createListOfdatesForNumberPicker(
            User.shared!!.profile!!.startVacation,
            User.shared!!.profile!!.endVacation
        )
        // The "it = n" placeholders are all overwritten by the loop below, one label per date.
        var arr = Array(dateSelected.size) {"it = $it" }
        var count = 0
        dateSelected.forEach{
            // Each date is formatted to text and parsed again by getDay, so the label reads as the
            // full weekday name followed by the two-digit day.
            arr[count] = getDay(FunctionUtils.formatDate(it))
            count++
        }
        // The index range runs from 0 to size - 1, matching the list positions read in the Done
        // handler.
        dayPicker.maxValue = dateSelected.size - 1
        dayPicker.minValue = 0
        dayPicker.displayedValues = arr
    }

    private fun initHourPicker(){
        hourPicker.maxValue = 23
        hourPicker.minValue = 0
        // Resetting here keeps the field equal to the picker's starting value of 0.
        this.hourSelected = 0
    }

    private fun initMinutePicker(){
        minutePicker.maxValue = 59
        minutePicker.minValue = 0
        this.minuteSelected = 0
    }


    /**
     * Builds text in the form "EEEE dd, MMM MM, yyyy": weekday name and day, then abbreviated
     * month name and month number, then the year.
     */
    fun formatingDate(dateString: String?): String {
        return "${getDay(dateString)}, ${getMonth(dateString)}, ${getYear(dateString)}"
    }

    fun getDay(dateString: String?): String {
        // A null argument reaches parseDate as the text "null", because toString() on a null
        // String? returns that word.
        val dateTime = FunctionUtils.parseDate(dateString.toString())
        val dayLabel: CharSequence = DateFormat.format("EEEE", dateTime)
        val dayNumber: CharSequence = DateFormat.format("dd", dateTime)
        return "$dayLabel $dayNumber"
    }

    fun getMonth(dateString: String?): String {
        val dateTime = FunctionUtils.parseDate(dateString.toString())
        val monthLabel: CharSequence = DateFormat.format("MMM", dateTime)
        // The month appears twice, as the locale's abbreviated name and as the two-digit number.
        val monthNumber: CharSequence = DateFormat.format("MM", dateTime)
        return "$monthLabel $monthNumber"
    }
    fun getYear(dateString: String?): String {
        val dateTime = FunctionUtils.parseDate(dateString.toString())
        val yearLabel: CharSequence = DateFormat.format("yyyy", dateTime)
        return "$yearLabel"
    }

    /**
     * Builds one Date per day from start up to but not including end. For a start on the 10th and
     * an end on the 13th the difference is 3 days, giving the 10th, 11th and 12th. A vacation of
     * less than a whole day gives its start day alone.
     */
    fun createListOfdatesForNumberPicker(start:String?, end:String?): List<Date> {
        val startDate = FunctionUtils.parseDate(start.toString())
        val endDate = FunctionUtils.parseDate(end.toString())
        // The gap is measured in milliseconds, including any time-of-day difference between the
        // two parsed dates.
        val diff = endDate.time - startDate.time
        // TimeUnit truncates toward zero, so a gap of 2.5 days yields 2 entries, and an end less
        // than a day after start, or before it, yields the start day alone.
        val days = maxOf(1L, TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS))
        val arrayList = ArrayList<Date>()
        var i = 0L
        while (i < days) {
            // Each entry starts again from startDate and adds i days, so the time of day is kept
            // and month or year boundaries roll over. A start on the 30th of a 31-day month with i
            // = 2 gives the 1st of the next month.
            val calendar = Calendar.getInstance()
            calendar.time = startDate
            calendar.add(Calendar.DATE, i.toInt())
            arrayList.add(calendar.time)
            i += 1L
        }

        return arrayList
    }

}
