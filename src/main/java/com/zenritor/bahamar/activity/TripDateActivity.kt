/*
 * Lets the user edit trip details (arrival and departure dates, adult and child counts, and a
 * hotel) and sends them to ServerAPI.updateUserProfile. onCreate binds the views, seeds both date
 * labels from today with initDatePicker, fills the hotel picker with initNumberPicker, and then
 * overwrites the fields with any values in the User.shared profile. The on-screen labels are the
 * only record of the chosen values. onDateSet writes the date labels, and the save handler parses
 * them back. The arrive and departure click handlers set isArrive or isDeparture before opening a
 * dialog, which tells the shared onDateSet callback which date was picked.
 */
package com.zenritor.bahamar.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.zenritor.bahamar.R
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The activity passes itself as the listener to every DatePickerDialog it opens, so one onDateSet
 * handles both the arrival and the departure picks.
 */
class TripDateActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var arriveTextView: TextView
    private lateinit var arriveTextViewDate: TextView
    lateinit var departureTextView: TextView
    private lateinit var departureTextViewDate: TextView

    private lateinit var hotelNumberPicker: NumberPicker

    private lateinit var save: Button
    private lateinit var cancel: Button


    /**
     * Both flags are false until the first label click, and each click handler sets exactly one of
     * them to true.
     */
    private var isArrive = false
    private var isDeparture = false

    /**
     * initDatePicker fills these from Calendar with a 0-based month and then advances day by one,
     * so every dialog opens on these fixed values rather than on the date shown in a label.
     */
    private var day = 0
    private var month: Int = 0
    private var year: Int = 0
    /**
     * Last date picked in a dialog, with month 0-based.
     */
    private var savedday: Int = 0
    private var savedmonth: Int = 0
    private var savedyear: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_date)

        arriveTextView = findViewById(R.id.arrive_trip_date)
        arriveTextViewDate = findViewById(R.id.arrive_date_trip_date)
        departureTextView = findViewById(R.id.departure_trip_date)
        departureTextViewDate = findViewById(R.id.departure_date_trip_date)

        val incrementAdults = findViewById<ImageView>(R.id.increment_adults)
        val incrementChildren = findViewById<ImageView>(R.id.increment_children)

        val decrementAdults = findViewById<ImageView>(R.id.decrement_adults)
        val decrementChildren = findViewById<ImageView>(R.id.decrement_children)

        val childCount = findViewById<TextView>(R.id.children_count_trip_date)
        val adultCount = findViewById<TextView>(R.id.adults_count_trip_date)

        hotelNumberPicker = findViewById(R.id.hotel_number_pick_trip_date)
        val hotelTextView = findViewById<TextView>(R.id.hotel_trip_date)
        val hotelApplied = findViewById<TextView>(R.id.hotel_text_trip_date)

        val close = findViewById<ImageView>(R.id.close_trip_date)

        save = findViewById(R.id.button_save_edit_profile)
        cancel = findViewById(R.id.button_cancel_edit_profile)


        initDatePicker()

        initNumberPicker()


        // Load data
        if (User.shared!!.profile != null) {
            // A date label is replaced only when the profile date is non-null, so a missing date
            // keeps the default from initDatePicker.
            val profile = User.shared!!.profile!!


            // Load dates
            if (profile.startVacation != null) {
                arriveTextViewDate.text = FunctionUtils.formatStringDate(profile.startVacation!!)
            }

            if (profile.endVacation != null) {
                departureTextViewDate.text = FunctionUtils.formatStringDate(profile.endVacation!!)
            }


            // The counts are kept as label text, and every handler below reads them back with
            // toInt, so these labels must hold plain integers.
            adultCount.text = profile.adultCount.toString()
            childCount.text = profile.childCount.toString()
            hotelApplied.text = profile.hotel
        }


        cancel.setOnClickListener {
            finish()
        }

        close.setOnClickListener {
            finish()
        }

        hotelTextView.setOnClickListener {


            if (hotelNumberPicker.visibility == View.VISIBLE) {
                hotelNumberPicker.visibility = View.GONE
            } else {
                hotelNumberPicker.visibility = View.VISIBLE
            }

        }

        save.setOnClickListener {

            // Save the data
            val finalDate = FunctionUtils.parseDateNormalFormat(departureTextViewDate.text.toString())
            val finalDateFormatted = FunctionUtils.formatDate(finalDate)
            val finalDateParsed = FunctionUtils.parseDate(finalDateFormatted)


            val comeDate = FunctionUtils.parseDateNormalFormat(arriveTextViewDate.text.toString())
            val comeDateFormatted = FunctionUtils.formatDate(comeDate)
            val comeDateParsed = FunctionUtils.parseDate(comeDateFormatted)


            // The progress dialog shown here is dismissed in both callbacks, but onFail routes
            // through FunctionUtils.runOnMainThread before touching the dialog and the Toast,
            // while onSuccess does not.
            AlertHelper.showProgressDialog(this)
            ServerAPI.updateUserProfile(User.shared!!.id, adultCount.text.toString().toInt(), childCount.text.toString().toInt(), hotelApplied.text.toString(), comeDateParsed, finalDateParsed, object : ServerAPI.Completion {
                override fun onSuccess() {
                    AlertHelper.dismissProgressDialog()
                    finish()
                }

                override fun onFail(error: Exception) {
                    FunctionUtils.runOnMainThread {
                        AlertHelper.dismissProgressDialog()
                        Toast.makeText(applicationContext, "Unable to update: " + error.message, Toast.LENGTH_LONG).show()
                    }
                }
            })
        }

        // The picker value is used as an index into Location.getHotels(), matching the order in
        // which initNumberPicker laid out the names.
        hotelNumberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            val hotel = Location.getHotels()[newVal]
            hotelApplied.text = hotel?.name
        }


        incrementAdults.setOnClickListener {
            val count = adultCount.text.toString().toInt()
            adultCount.text = (count + 1).toString()
        }

        incrementChildren.setOnClickListener {
            val count = childCount.text.toString().toInt()
            childCount.text = (count + 1).toString()
        }

        // Decrementing stops at zero, so a count never goes negative here, but the increment
        // handlers have no upper limit.
        decrementAdults.setOnClickListener {
            var count = adultCount.text.toString().toInt()
            if (count > 0) {
                count -= 1
            }
            adultCount.text = (count).toString()
        }

        decrementChildren.setOnClickListener {
            var count = childCount.text.toString().toInt()
            if (count > 0) {
                count -= 1
            }
            childCount.text = (count).toString()
        }


        // The dialog opens on the fields set by initDatePicker, not on the date currently in the
        // label.
        arriveTextView.setOnClickListener {
            isArrive = true
            isDeparture = false
            val dialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day)
            dialog.show()
        }

        departureTextView.setOnClickListener {
            isArrive = false
            isDeparture = true
            val dialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day)
            dialog.show()
        }

    }

    private fun initNumberPicker() {

        // The values array has one slot per hotel. Placeholders fill it first, and then each slot
        // is overwritten with a hotel name in iteration order. For example, three hotels give a
        // minimum of 0, a maximum of 2 and three displayed names.
        val hotels = Location.getHotels()
        val size = hotels.size
        val values = arrayOfNulls<String>(size)
        for (i in 0 until size) {
            values[i] = "it = $i"
        }


        var i = 0
        for (location in hotels) {
            values[i] = location.name
            i += 1
        }


        hotelNumberPicker.maxValue = (hotels.size - 1)
        hotelNumberPicker.minValue = 0
        hotelNumberPicker.displayedValues = values
    }


    /**
     * Today's month comes from Calendar as 0-based, so the arrival label prints month + 1. For the
     * departure, GregorianCalendar normalizes an out-of-range day: a day of 31 in a 31-day month
     * becomes the first day of the next month.
     */
    fun initDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)


        arriveTextViewDate.text = "${FunctionUtils.includeZero(month + 1)}-${FunctionUtils.includeZero(day)}-$year"
        // The default departure is the day after arrival; the pickers also open on that day
        day++
        departureTextViewDate.text = SimpleDateFormat("MM-dd-yyyy").format(GregorianCalendar(year, month, day).time)

    }

    /**
     * The picked date is saved and then compared against the other label. Departure is moved to
     * the day after arrival when arrival would fall later, and arrival is moved to the day before
     * when departure would fall earlier. Equal dates are left alone.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        savedyear = year
        savedmonth = month
        savedday = dayOfMonth

        if (isArrive) {
            if (departureTextViewDate.text != null) {
                val departureDate = FunctionUtils.parseDateNormalFormat(departureTextViewDate.text.toString())
                // The picked date is built as MM-dd-yyyy text, like the labels, and parsed with
                // the same function, so the comparison is between like values.
                val currentDate = FunctionUtils.parseDateNormalFormat("${FunctionUtils.includeZero(savedmonth + 1)}-${FunctionUtils.includeZero(savedday)}-$savedyear")

                if (currentDate.compareTo(departureDate) > 0) {
                    // Increment departure; the calendar rolls day 32 over into the next month
                    departureTextViewDate.text = SimpleDateFormat("MM-dd-yyyy").format(GregorianCalendar(savedyear, savedmonth, savedday + 1).time)
                }
            }
            arriveTextViewDate.text = "${FunctionUtils.includeZero(savedmonth + 1)}-${FunctionUtils.includeZero(savedday)}-$savedyear"
        }

        if (isDeparture) {
            if (arriveTextViewDate.text != null) {

                val arriveDate = FunctionUtils.parseDateNormalFormat(arriveTextViewDate.text.toString())
                val currentDate = FunctionUtils.parseDateNormalFormat("${FunctionUtils.includeZero(savedmonth + 1)}-${FunctionUtils.includeZero(savedday)}-$savedyear")

                // Example: if the arrival label shows month 3, day 10 and the user picks departure
                // month 3, day 8, the picked date is earlier, so the arrival becomes month 3, day
                // 7 and the departure label becomes month 3, day 8.
                if (currentDate.compareTo(arriveDate) < 0) {
                    // Decrement arrival; the calendar rolls day 0 back into the month before
                    arriveTextViewDate.text = SimpleDateFormat("MM-dd-yyyy").format(GregorianCalendar(savedyear, savedmonth, savedday - 1).time)
                }
            }

            departureTextViewDate.text = "${FunctionUtils.includeZero(savedmonth + 1)}-${FunctionUtils.includeZero(savedday)}-$savedyear"

        }

    }

}
