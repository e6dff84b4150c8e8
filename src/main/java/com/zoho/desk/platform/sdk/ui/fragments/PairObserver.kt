/*
 * Observes the pair's LiveData for the fragment's view lifetime, passing every emitted value to
 * the pair's callback.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class PairObserver(private val fragment: ZPlatformUIFragment) : (Pair<LiveData<*>, (Any?) -> Unit>) -> Unit {
    override fun invoke(pair: Pair<LiveData<*>, (Any?) -> Unit>) {
        pair.first.observe(fragment.viewLifecycleOwner, Observer { pair.second(it) })
    }
}
