/*
 * Chains the locations fetch after moods: success calls ServerAPI.getAllLocations with the
 * original completion, and failures pass straight through.
 */
package com.zenritor.bahamar.api

import kotlin.Exception

internal class LocationsAfterMoodsCallback(private val completion: ServerAPI.Completion) :
    ServerAPI.Completion {

    override fun onSuccess() {
        ServerAPI.getAllLocations(completion)
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }

}
