/*
 * Carries a request key and the bundle to deliver as a fragment result.
 */
package com.zoho.desk.platform.sdk.util

import android.os.Bundle

internal data class SetFragmentResult(
        val requestKey: String,
        val data: Bundle,
) : FragmentResultRequest()
