/*
 * Base vertical list row that binds view data, applies item style and accessibility, and can
 * render the layout for a UI state, such as an error, into itself. bindData takes the list data
 * bridge from the data, so it has to run before showErrorScreen or createComponentListener if they
 * are to see a bridge. The listener copies made by createComponentListener send actions through
 * ActionPerformer back to this view's listener and bridge.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import android.content.Context
import android.widget.LinearLayout

import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout

abstract class ListItemView(
    context: Context,
    val item: ZPlatformUIProto.ZPItem,
    val componentListener: ComponentBindingState
) : LinearLayout(context) {

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
    }

    /**
     * Set only by bindData; it stays null until then, or when the bound data carries no list data
     * value.
     */
    var listDataBridge: ZPlatformListDataBridge? = null

    fun showErrorScreen(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        with(componentListener) {
            var state =
                ZPlatformUIProtoConstants.ZPUIStateType.forNumber(uiStateType.number)
            // When the screen data has no layout for this state, nothing is rendered and
            // visibility is left as it was.
            appDataProvider.screenUIDataProvider.uiStates?.get(state)?.let {
                val itemStyleBinder =
                    ListErrorBinder(
                        this@ListItemView,
                        uiStateType
                    )
                // The listener is built from the current bridge; with none bound yet it carries
                // no bridge.
                renderSegmentLayout(
                    this@ListItemView, "errorScreen",
                    it,
                    itemStyleBinder, createComponentListener(),
                    null
                )
                // Becomes visible only after a state layout was rendered.
                visibility = VISIBLE
            }
        }
    }

    open fun bindData(recordId: String, it: ZPlatformViewData?) {
        // Replaces any earlier bridge, with null too when the data or its list value is null.
        listDataBridge = it?.listDataValue?.listDataBridge
        listDataBridge?.run {
            // The listener hears of the new bridge only when one is present.
            componentListener.onPageChanged?.invoke(this)
        }
        item.applyItemStyle(componentListener, it, ItemStyleBinder(this, it))

        this.applyAccessibility(it?.accessibilityValue,
            ZPlatformSDK.getConfiguration(
                componentListener.appDataProvider.appId
            ).accessibility,
            false
        )
    }

    // The bridge doubles as the input action bridge; with no bridge there is none.
    fun createComponentListener() = componentListener.copy(
        onDataLoaded = ActionPerformer(this),
        utilityBridge = listDataBridge,
        inputActionBridge = listDataBridge as? ZPlatformInputActionBridge
    )
}
