/*
 * Posts a fragment result through the fragment that occupies the given container id. It returns
 * null when that fragment is absent or is not a platform fragment.
 */
package com.zoho.desk.platform.sdk

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment

internal class SetResultAction(private val requestKey: String?, private val result: Bundle?) :
    (FragmentManager, Int) -> Unit? {

    override fun invoke(fragmentManager: FragmentManager, id: Int): Unit? {
        return (fragmentManager.findFragmentById(id) as? BasePlatformFragment)?.let {
            // Nothing is posted unless both the key and the bundle are present.
            if (requestKey != null && result != null) {
                it.setFragmentResult(requestKey, result)
            }
        }
    }
}
