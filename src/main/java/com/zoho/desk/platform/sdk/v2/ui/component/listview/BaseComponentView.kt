/*
 * Provides a LinearLayout base that takes its item, component listener and observable view data
 * from the ZPViewGenerationData at construction. Its first binder is that view data's datasource.
 * Subclasses supply bindViewData and renderContent. attachBinder swaps the binder, calls
 * bindViewData, then asks the binder to initialize, and content is rendered only when
 * initialization reports SUCCESS.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import android.view.View
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData

/**
 * Base for components built from a ZPViewGenerationData. Item, listener and view data are fixed at
 * construction; only the binder can be replaced later.
 */
abstract class BaseComponentView(val viewGenerationData: ZPViewGenerationData) : LinearLayout(viewGenerationData.parent.context) {

    val item: ZPlatformUIProto.ZPItem = viewGenerationData.item

    var onAttachStateChangeListener: View.OnAttachStateChangeListener? = null

    val componentListener: ComponentListener = viewGenerationData.componentListener

    val zpViewData: ObservableDataItem = componentListener.viewDataProvider.invoke(item)

    var binder: ZPItemBinder? = zpViewData.datasource

    fun attachBinder(binder: ZPItemBinder?) {
        this.binder = binder
        // bindViewData runs before initialize, so the new binder is wired before it can report
        // progress; with a null binder only bindViewData runs.
        bindViewData()
        binder?.initialize(getViewInitializer())
    }

    abstract fun bindViewData()

    abstract fun renderContent()

    private fun getViewInitializer() = { progress: ZPInitializeProgress ->
        if (progress == ZPInitializeProgress.SUCCESS) {
            renderContent()
        }
    }
}
