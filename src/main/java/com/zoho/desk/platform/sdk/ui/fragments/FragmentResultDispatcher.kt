/*
 * Forwards a key and bundle pair to the fragment as a fragment result, and drops the pair when
 * either the key or the bundle is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult

internal class FragmentResultDispatcher(val fragment: ZPlatformUIFragment) : Function1<Pair<String?, Bundle?>, Unit> {

    override fun invoke(pair: Pair<String?, Bundle?>) {
        pair.run {
            first?.also { key ->
                second?.also {
                    fragment.setFragmentResult(key, it)
                }
            }
        }
    }
}
