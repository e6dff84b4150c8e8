/*
 * Gives the navigation controller deferred access to the fragment's data, read when the function
 * is invoked.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle

internal class PassDataReference(
    private val fragment: ZPlatformUIFragment
) : () -> Bundle? {
    override fun invoke(): Bundle? = fragment.passData()
}
