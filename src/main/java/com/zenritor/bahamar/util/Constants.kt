/*
 * Holds app-wide settings: reservation link, contact addresses, sign-up email subject texts and
 * the default animation duration. All are declared var, so any caller can reassign them at
 * runtime.
 */
package com.zenritor.bahamar.util

class Constants {
    companion object {
        var RESERVATION_URL: String = "https://resort.example/reservations/"
        var BAHAMAR_RESERVATION_EMAIL = "reservations@resort.example"
        var CLUB_BLU_EMAIL_TITLE = "Rewards Club Sign Up"
        var CLUB_BLU_EMAIL_SUBTITLE = "Rewards Club Sign Up Form"
        var kPlayersClubEmail = "playersclub@resort.example"
        var kCassinoServicesEmail = "casinoservices@resort.example"
        var DURATION_ANIMATION_DEFAULT = 750L
    }
}
