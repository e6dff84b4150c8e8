/*
 * Wraps a plain function as a LiveData Observer so each changed value is passed straight to that
 * function.
 */
package com.zoho.support.articles.view

import androidx.lifecycle.Observer

internal class ChangeObserverAdapter(private val block: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        block(value)
    }

    // Adapters over the same function compare equal.
    override fun equals(other: Any?): Boolean =
        other is ChangeObserverAdapter && block == other.block

    /**
     * The hash comes from block, matching equals, so equal adapters hash alike.
     */
    override fun hashCode(): Int = block.hashCode()
}
