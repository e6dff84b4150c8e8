/*
 * Shows each collected message as a short toast using the host fragment's context.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.widget.Toast

class ErrorToastCollector(private val hostFragment: PlatformFragment) {

    suspend operator fun invoke(message: String) {
        Toast.makeText(hostFragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
