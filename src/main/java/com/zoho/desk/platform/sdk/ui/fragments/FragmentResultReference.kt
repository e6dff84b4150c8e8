/*
 * Turns a fragment result callback into the receiver's dispatchResult call, passing the request
 * key and the possibly null bundle.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle

internal class FragmentResultReference(private val receiver: ZPlatformUIFragment) : Function2<String, Bundle?, Unit> {

    override fun invoke(requestKey: String, result: Bundle?) {
        receiver.dispatchResult(requestKey, result)
    }
}
