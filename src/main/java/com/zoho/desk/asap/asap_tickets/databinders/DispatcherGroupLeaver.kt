/*
 * Wraps a single leave call on a dispatcher group as a no-argument function, for use as a
 * completion callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class DispatcherGroupLeaver(
    private val dispatcherGroup: ASAPDispatcherGroup
) : () -> Unit {
    override fun invoke() {
        dispatcherGroup.leave()
    }
}
