/*
 * Receives the reviewed time in milliseconds, the action code, and whether the user changed it.
 */
package com.zoho.support.timeentry.view

import com.zoho.support.component.SimpleDialogInterface

interface ReviewTimeDialogInterface : SimpleDialogInterface {
    fun onSubmitTime(timeMillis: Long, actionCode: Int, wasChanged: Boolean)
}
