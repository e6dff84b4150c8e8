/*
 * Bundles a time zone and a locale, both set at construction and kept private.
 */
package app.datetime

import java.util.Locale
import java.util.TimeZone

class LocaleConfig(
    private var timeZone: TimeZone,
    private var locale: Locale
)
