/*
 * Keeps at most one open session: startSession builds a SessionEngagement from values read through
 * ZennonixModule. endSession completes that session, passes it to a_2.a, and stores its start time
 * under "lastOpened". isNewDay compares the next session against that stored time.
 */
package app.engagement

import android.content.SharedPreferences
import com.zoho.zennonix.analytics.a_2
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.e_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SessionTracker(private val preferences: SharedPreferences) {
    private var currentSession: SessionEngagement? = null


    // Compares the day of the last recorded session with today in the configured time zone.
    private fun isNewDay(): Boolean {
        val lastOpened = preferences.getLong("lastOpened", 0)
        if (lastOpened == 0L) {
            return true
        }
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        // When ZennonixModule.C() yields null, no zone is known and the method returns false.
        ZennonixModule.C()?.let {
            dateFormat.timeZone = TimeZone.getTimeZone(it)
            // Example: a session opened at 23:30 and a check at 00:10 the next day in that zone
            // give different yyyyMMdd strings, so the result is true.
            return dateFormat.format(Date(lastOpened)) != dateFormat.format(Date())
        }
        return false
    }

    fun endSession() {
        currentSession?.run {
            endTime = e_2.o()
            // Runs before lastOpened is overwritten below, so it compares against the previous
            // session's start.
            firstSession = isNewDay()
            batteryOut = ZennonixModule.h()
            a_2.a(this)
            preferences.edit().putLong("lastOpened", startTime).apply()
        }
        currentSession = null
    }

    fun startSession() {
        ZennonixModule.run {
            // A zero start time is skipped, since toJson would return null for such a session
            // anyway.
            if (x() == 0L) {
                return
            }

            // Replaces any session that is still open without sending it.
            currentSession = SessionEngagement(x(), h()).apply {
                ram = D()
                serviceProvider = w()
                orientation = t().b()
                edge = k()
                networkStatus = s()
                rom = v()
            }
        }
    }
}
