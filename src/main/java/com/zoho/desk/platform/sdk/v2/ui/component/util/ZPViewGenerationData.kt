/*
 * Bundles what generating a view for one item needs: its parent, the item, a data-preparation
 * callback and the listener.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem

data class ZPViewGenerationData(
    val parent: ViewGroup,
    val item: ZPlatformUIProto.ZPItem,
    val prepareData: (ObservableDataItem) -> Unit,
    val componentListener: ComponentListener
)
