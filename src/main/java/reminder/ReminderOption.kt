package reminder

import java.io.Serializable
import java.util.Date

/**
 * One choice of when a scheduled reply goes out: its row (id) and label on the schedule screen,
 * and either a fixed date in a time zone or an amount of time after now (timeAfter, in the unit
 * that type names).
 */
class ReminderOption(
    val id: Int,
    val label: String,
    var date: Date?,
    var timeAfter: Int,
    var type: Int,
    var timeZone: String? = null
) : Serializable
