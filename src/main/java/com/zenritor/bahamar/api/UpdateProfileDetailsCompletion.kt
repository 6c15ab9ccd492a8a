/*
 * On success, copies the new guest counts, hotel and formatted vacation dates into the shared
 * user's profile, then tells the caller; failures pass through unchanged.
 */
package com.zenritor.bahamar.api

import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.FunctionUtils
import java.util.Date

class UpdateProfileDetailsCompletion(private val adultCount: Int, private val childCount: Int, private val hotel: String, private val arriveDate: Date, private val departureDate: Date, private val completion: ServerAPI.Completion) : ServerAPI.Completion {
    override fun onSuccess() {
        // User.shared and its profile must be set, or this throws before completion.onSuccess.
        // Only memory changes; nothing is saved here.
        User.shared!!.profile!!.adultCount = adultCount
        User.shared!!.profile!!.childCount = childCount
        User.shared!!.profile!!.hotel = hotel
        User.shared!!.profile!!.startVacation = FunctionUtils.formatDate(arriveDate)
        User.shared!!.profile!!.endVacation = FunctionUtils.formatDate(departureDate)
        completion.onSuccess()
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }
}
