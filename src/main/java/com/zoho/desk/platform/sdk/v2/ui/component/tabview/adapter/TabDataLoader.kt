/*
 * Fills one tab's container once the binder supplies its prepared data. It generates the tab
 * pattern's views there, using a copy of the component listener whose action handler is a
 * TabActionListener for this position.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview.adapter

import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView

class TabDataLoader(
    private val container: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val adapter: TabViewAdapter,
    private val position: Int
) : (Any) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(prepareData: Any) {
        generateView(
            ZPViewGenerationData(
                container,
                item,
                prepareData as (Any?) -> Unit,
                adapter.componentListener.copy(performActionHandler = TabActionListener(position, adapter))
            )
        )
    }
}
