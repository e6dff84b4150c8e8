/*
 * Shows the message as a short toast; requireContext throws if the fragment is not attached.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.widget.Toast

internal class ShowToastLambda(
    private val fragment: ZPlatformUIFragment
) : (String) -> Unit {
    override fun invoke(input: String) {
            Toast.makeText(fragment.requireContext(), input, Toast.LENGTH_SHORT).show()
    }
}
