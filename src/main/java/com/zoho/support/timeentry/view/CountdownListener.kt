/*
 * Redeclares FinishListener's onFinish; ReviewTimerDialogFragment implements it to submit when its
 * countdown finishes.
 */
package com.zoho.support.timeentry.view

import app.review.ui.FinishListener

interface CountdownListener : FinishListener {
    override fun onFinish()
}
