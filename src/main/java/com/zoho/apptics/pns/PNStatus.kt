/*
 * Pairs the states RECEIVED, OPENED and CONVERSION with private integer codes 4, 5 and 6.
 */
package com.zoho.apptics.pns

internal enum class PNStatus(private val status: Int) {
    RECEIVED(4), OPENED(5), CONVERSION(6)
}
