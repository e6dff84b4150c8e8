/*
 * Waits one second, then allows the add/edit ticket binder to navigate back and triggers its back
 * press.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import kotlinx.coroutines.delay

class BackNavigationDelay(
    private val binder: AddEditTicketBinder
) {
    suspend fun run() {
        delay(1000)
        // The flag is set before onBackPressed runs, so the back press already sees it as true.
        binder.canNavigateToPreviousBinder = true
        binder.navHandler?.onBackPressed()
    }
}
