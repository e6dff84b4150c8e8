/*
 * Records a request key in the fragment's pendingCallbacks, adding it only once so duplicates are
 * skipped.
 */
package com.zoho.desk.platform.sdk.ui.fragments

class JsonFactory (private val fragment: ZPlatformUIFragment) : (String) -> Unit {

    override fun invoke(requestKey: String) {
        if (!fragment.pendingCallbacks.contains(requestKey)) {
            fragment.pendingCallbacks.add(requestKey)
        }
    }

}
