/*
 * Holds timer data in mutable fields of an Android ViewModel, which keeps them across
 * configuration changes of its owner; it has no logic, and each field starts at 0, false or null.
 */
package com.zoho.support.timeentry.data

import androidx.lifecycle.ViewModel

import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.timeentry.domain.models.TicketPreference
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import com.zoho.support.timeentry.domain.models.Timer

/**
 * To store data used by Timer
 */
class TimerViewModel : ViewModel(){

    var elapsedTime: Long = 0
    var elapsedRealTime: Long = 0

    var visibile = false
    var timerState : Timer.State? = null
    var preference : TimeTrackingPreference? = null
    var ticketPreference : TicketPreference? = null
    var filter : BaseFilter<TimeEntry>? = null
}
