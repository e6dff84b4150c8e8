/*
 * Holds process-wide settings that initialize fills from a Context: the lettered icon colors from
 * a resource array, a DateTimeHolder built over a LocaleConfig for the given time zone and locale,
 * and an RTL flag. The lateinit properties throw if read before initialize runs, and initialized
 * tells callers whether it has.
 */
package com.zoho.appx.peldevo.common

import android.content.Context
import android.graphics.Color
import app.datetime.DateTimeHolder
import app.datetime.LocaleConfig
import java.util.Locale
import java.util.TimeZone

object CommonConfig {
    private lateinit var dateTimeProvider: LocaleConfig
    lateinit var dateTimeManager: DateTimeHolder
    var initialized = false; private set
    lateinit var letteredIconColors: List<Int>
    private var inRtl = false

    private fun loadLetteredIconColors(context: Context): List<Int> {
        val letters = context.resources.obtainTypedArray(R.array.letteredIconColors)
        val result = mutableListOf<Int>()
        for (i in 0 until letters.length()) {
            // An entry that does not resolve to a color falls back to gray, so the list has one
            // color per array entry.
            result.add(letters.getColor(i, Color.GRAY))
        }

        letters.recycle()
        return result
    }

    fun initialize(context: Context, timeZone: TimeZone, locale: Locale) {
        letteredIconColors = loadLetteredIconColors(context)
        dateTimeProvider = LocaleConfig(timeZone, locale)
        dateTimeManager = DateTimeHolder(dateTimeProvider)
        inRtl = context.resources.getBoolean(R.bool.isInRTL)
        initialized = true
    }
}
