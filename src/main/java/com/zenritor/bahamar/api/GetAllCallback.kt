/*
 * Next step of a load chain: once the wrapped step succeeds it fetches moods and then locations,
 * and only after that does completion hear success.
 */
package com.zenritor.bahamar.api

import kotlin.Exception

internal class GetAllCallback(private val completion: ServerAPI.Completion) : ServerAPI.Completion {

    override fun onSuccess() {
        ServerAPI.getAllMoods(LocationsAfterMoodsCallback(completion))
    }

    override fun onFail(error: Exception) {
        completion.onFail(error)
    }
}
