/*
 * Each invocation emits a DiffSelect of the stored index and visible flag into the owner's
 * mNotifierType.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.util.DiffSelect

public class VisibilityEmitter(private val owner: ListViewData, private val index: Int, private val visible: Boolean) {
    public suspend operator fun invoke() {
        owner.mNotifierType.emit(DiffSelect(index, visible))
    }
}
