/*
 * Fetches one page for the view model's session, from the page request's start bound to its end
 * bound.
 */
package com.zoho.im.sdk.ui.messages

import app.agent.photo.PageRequest

internal suspend fun MessageFragment.rangeLoadJob(pageRequest: PageRequest) {
    val messageViewModel = this.messageViewModel
    messageViewModel.fetchPage(messageViewModel.getSessionId(), pageRequest.getStart(), pageRequest.getEnd())
}
