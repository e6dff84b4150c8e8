/*
 * Builds ISO-8601 UTC timestamps with millisecond precision for the current time, for a time some
 * number of days away, or for the end of the local day. All of them go through formatInstant. It
 * also holds one shared lenient Json instance. The local-zone logic uses the device's current
 * default zone.
 */
package app.articles

import kotlin.time.Duration.Companion.days
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

internal object DateTimeUtils {

    fun formatInstant(instant: Instant): String {
        val dt = instant.toLocalDateTime(TimeZone.UTC)

        // The year is zero-padded to four digits, so year 987 prints as 0987.
        val year = dt.year.toString().padStart(4, '0')
        val month = dt.monthNumber.toString().padStart(2, '0')
        val day = dt.dayOfMonth.toString().padStart(2, '0')
        val hour = dt.hour.toString().padStart(2, '0')
        val minute = dt.minute.toString().padStart(2, '0')
        val second = dt.second.toString().padStart(2, '0')
        // This truncates rather than rounds, so 123_999_999 nanoseconds gives 123.
        val millis = (dt.nanosecond / 1_000_000).toString().padStart(3, '0')

        return "$year-$month-${day}T$hour:$minute:$second.${millis}Z"
    }

    fun nowIsoString(): String {
        return formatInstant(Clock.System.now())
    }

    /**
     * Adds the days as whole 24-hour spans in UTC, and negative days give past times.
     */
    fun daysFromNowIsoString(days: Int): String {
        val now = Clock.System.now()
        // Resolves the local date-time; the value itself is not used
        now.toLocalDateTime(TimeZone.currentSystemDefault())
        return formatInstant(now.plus(days.days))
    }

    fun endOfTodayIsoString(): String {
        val now = Clock.System.now()
        val date = now.toLocalDateTime(TimeZone.currentSystemDefault()).date
        // In a UTC+2 zone, this local 23:59:59.999 becomes 21:59:59.999Z.
        val endOfDay = LocalDateTime(
            date.year,
            date.monthNumber,
            date.dayOfMonth,
            23, 59, 59, 999000000
        )
        return formatInstant(
            endOfDay.toInstant(TimeZone.currentSystemDefault())
        )
    }

    /**
     * Unknown keys are ignored and lenient parsing is on, and every getJson caller shares this one
     * instance.
     */
    private val json: Json = Json { configureJson(this) }

    fun getJson():Json{
        return json
    }

    private fun configureJson(d: JsonBuilder) {
        d.ignoreUnknownKeys = true
        d.isLenient = true
    }
}
