package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle

/**
 * Forwards a child fragment result to the host fragment when the request key matches.
 */
internal class ChildResultForwarder(private val host: ZPlatformUIFragment, private val childFragmentRequestKey: String) : Function2<String, Bundle, Unit> {
    override fun invoke(key: String, bundle: Bundle) {
        // Results under any other key are dropped; matching ones are forwarded under the same key.
        if (key == childFragmentRequestKey)
            host.dispatchResult(childFragmentRequestKey, bundle)
    }
}
