package com.zoho.desk.asap

/**
 * Told when the user taps the back button of the portal home screen.
 */
fun interface ZDPHomeBackButtonListener {
    fun backButtonTapped()
}
