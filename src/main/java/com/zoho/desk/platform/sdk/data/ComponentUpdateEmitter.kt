/*
 * Each invocation pushes the stored ComponentListener into the owner's mutableConditions flow.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

public class ComponentUpdateEmitter(private val owner: ObservableDataItem, private val update: ComponentListener) {
    public suspend operator fun invoke() {
        owner.mutableConditions.emit(update)
    }
}
