package app.support.ui

import com.zoho.support.module.tickets.list.WorkModes

/** The activity that hosts TicketsHostFragment hears the work mode of each list it builds. */
interface TicketsHostListener {
    fun onWorkModeChanged(workMode: WorkModes)
}
