/*
 * Waits one second, then allows navigation to the previous binder and triggers a back press.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import kotlinx.coroutines.delay

class NavigateBackCoroutine(val binder : AddEditTicketBinder) {
    suspend fun navigateBack(){
        delay(1000)
        binder.canNavigateToPreviousBinder = true
        binder.navHandler?.onBackPressed()
    }
}
