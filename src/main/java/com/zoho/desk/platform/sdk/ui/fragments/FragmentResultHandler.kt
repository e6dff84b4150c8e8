/*
 * Passes a key and result Bundle to the parent's dispatchResult, doing nothing when the parent is
 * not a ZPlatformUIFragment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import kotlin.Pair

internal class FragmentResultHandler(
    private val owner: ZPlatformUIFragment
) : Function1<Pair<String, Bundle>, Unit> {
    override fun invoke(input: Pair<String, Bundle>) {
        (owner.parentFragment as? ZPlatformUIFragment)?.dispatchResult(input.first, input.second)
    }
}
