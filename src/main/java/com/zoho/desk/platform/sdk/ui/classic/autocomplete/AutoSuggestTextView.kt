/*
 * An autocomplete text field configured from a ZPItem description. bindData styles it from view
 * data, sets hint, text and maximum length, and, when the view data carries a list data bridge,
 * builds an AutoSuggestionAdapter over that bridge and initializes the bridge with handlers built
 * from this view. setTextInputAction sends text change, submit and focus events to the list bridge
 * when one is set, otherwise to the component's inputActionBridge.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete

import android.content.Context
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.applyTextItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.setMaxLength
import com.zoho.desk.platform.sdk.ui.classic.bindTextField
import com.zoho.desk.platform.sdk.ui.classic.autocomplete.adapter.AutoSuggestionAdapter
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl

internal class AutoSuggestTextView(
    context: Context,
    navigationHandler: NavigationHandlerImpl,
    private val item: ZPlatformUIProto.ZPItem,
    internal val componentListener: ComponentBindingState
) : AppCompatAutoCompleteTextView(context) {

    /**
     * Keeps the constructor's NavigationHandlerImpl under the interface type; it is handed to
     * listDataBridge.initialize as the last argument.
     */
    private val navigationHandler: ZPlatformOnNavigationHandler = navigationHandler

    /**
     * Created once per view with this view and passed to every initialize call, so repeated binds
     * reuse the same instance.
     */
    private val inputWatcher: AutoCompleteListHandler = AutoCompleteListHandler(this)

    /**
     * Reassigned on each non-null bind and becomes null when the view data has no list data, which
     * also skips the adapter and initialize steps below.
     */
    var listDataBridge: ZPlatformListDataBridge? = null

    internal var suggestionAdapter: AutoSuggestionAdapter? = null

    internal fun bindData(
        viewData: ZPlatformViewData?,
        itemRef: ZPlatformUIProto.ZPItem,
        recordId: String,
    ) {
        // With null view data the whole bind is skipped, so the previous bridge, adapter and text
        // stay in place.
        viewData ?: return
        listDataBridge = viewData.listDataValue?.listDataBridge
        // AutoCompleteTextView starts filtering and showing suggestions once one character has
        // been typed.
        threshold = 1
        itemRef.applyItemStyle(componentListener, viewData) {
            applyTextItemStyle(
                itemRef,
                componentListener,
                it,
                viewData
            )
        }
        viewData.dataValue?.placeHolderData?.let { hint = it }
        setText(viewData.dataValue?.data)
        this.setMaxLength(viewData.maxCharacter)
        listDataBridge?.let {
            // The adapter uses the constructor's item rather than itemRef, and its binding state
            // uses the same bridge as both utility and input action bridge, with
            // ActionSelectionHandler(this) as onDataLoaded.
            val suggestions = AutoSuggestionAdapter(
                context,
                item,
                it,
                it.getDiffUtil(),
                ComponentBindingState(
                    appDataProvider = componentListener.appDataProvider,
                    onDataLoaded = ActionSelectionHandler(this),
                    utilityBridge = it,
                    inputActionBridge = it
                )
            )
            suggestionAdapter = suggestions
            setAdapter(suggestions)
        }
        listDataBridge?.initialize(
            null,
            RefreshDataAction(this),
            IgnoreUiStateCallback.instance,
            inputWatcher,
            navigationHandler
        )
        this.applyAccessibility(viewData.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
            itemRef.hasTapAction()
        )
    }

    fun setTextInputAction(recordId: String) {
        // Each lambda checks listDataBridge when the event fires, not when it is registered, so a
        // bridge set by a later bindData still receives events; if both bridges are null the event
        // is dropped.
        bindTextField(
            item.input.returnType,
            onTextChange = {
                (listDataBridge ?: componentListener.inputActionBridge)?.onTextChange(
                    recordId,
                    item.key,
                    it
                )
            },
            onTextSubmit = {
                (listDataBridge ?: componentListener.inputActionBridge)?.onTextSubmit(
                    recordId,
                    item.key,
                    it
                )
            },
            onFocusChange = {
                (listDataBridge ?: componentListener.inputActionBridge)?.onFocusChange(
                    recordId,
                    item.key,
                    it
                )
            }
        )
    }
}
