/*
 * Returns the fragment's argument UID, or a new random UUID on each call when none is stored.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import java.util.UUID

internal class FragmentUidSupplier(private val fragment: BasePlatformFragment) :
    Function0<String> {
    override fun invoke(): String {
        return fragment.arguments?.getString("Z_PLATFORM_FRAGMENT_UID")
            ?: UUID.randomUUID().toString()
    }
}
