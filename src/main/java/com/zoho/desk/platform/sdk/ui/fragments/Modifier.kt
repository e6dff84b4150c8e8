/*
 * Sends a result under the given key to the fragment's child fragment manager. If clearBackStack
 * was set at construction, it then clears that key's stored result on the fragment's parent
 * manager.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.clearFragmentResult

class Modifier (private val fragment: ZPlatformUIFragment, clearBackStack: Boolean) : (String, Bundle) -> Unit {

    private val clearBackStack = clearBackStack

    override fun invoke(key: String, bundle: Bundle) {

        fragment.childFragmentManager.setFragmentResult(key, bundle)

        if (clearBackStack) {
            fragment.clearFragmentResult(key)
        }

    }

}
