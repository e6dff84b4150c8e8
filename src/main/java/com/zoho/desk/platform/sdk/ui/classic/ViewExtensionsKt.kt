/*
 * Extension functions that configure classic views: clipboard blocking for text fields and web
 * views, tap and long-press action dispatch, action tags with ids, max length, checked-state and
 * text-field callbacks, and focusing with the keyboard shown. The action listeners set by
 * bindActions read the view's tag when the event fires, so they only dispatch after a
 * NavigationTag has been stored there, for example by setActionTag. Clipboard limits are read per
 * app from the ZPlatformSDK configuration, keyed by the app id of the bound component.
 */
package com.zoho.desk.platform.sdk.ui.classic

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import android.text.InputFilter
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction.ZPActionType.tap as CLICK
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction.ZPActionType.longPress as LONG_CLICK
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.views.CheckedChangeHandler
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentBase

/**
 * Action mode callback shared by text fields whose clipboard menus are blocked.
 */
internal val clipboardBlockCallback = NoCopyActionModeCallback()

/**
 * Consumes the long-click on a [ClassicWebView] whose clipboard access is disabled.
 */
@Suppress("UNUSED_PARAMETER")
internal fun consumeLongClickAlways(v: android.view.View) = true

/**
 * Consumes the long-click on an [EditText] whose clipboard access is disabled.
 */
@Suppress("UNUSED_PARAMETER")
internal fun consumeLongClickIgnored(v: android.view.View) = true
internal fun EditText.restrictClipboard(componentState: ComponentBindingState?) {
    val config = componentState?.appDataProvider?.appId
        ?.let { ZPlatformSDK.getConfiguration(it) }

    // Nothing is blocked when no app id or configuration is found, so copying must be turned off
    // explicitly. The long-click listener returns true, which consumes the press so no selection
    // menu opens.
    if (config != null && !config.enableCopyClipboard) {
        customSelectionActionModeCallback = clipboardBlockCallback
        androidx.core.widget.TextViewCompat.setCustomSelectionActionModeCallback(
            this,
            clipboardBlockCallback
        )
        customInsertionActionModeCallback = clipboardBlockCallback
        isLongClickable = true
        setOnLongClickListener { consumeLongClickIgnored(it) }
    }
}

internal fun ClassicWebView.restrictWebViewClipboard(component: ComponentBase?) {
    val config = component?.appDataProvider?.appId
        ?.let { ZPlatformSDK.getConfiguration(it) }
    // Unlike the text field version, a missing component, app id or configuration counts as copy
    // disabled, so the web view is blocked by default.
    val enableCopy = config?.enableCopyClipboard == true
    setClipboardDisabled(!enableCopy)
    if (!enableCopy) {
        isLongClickable = true
        setOnLongClickListener { consumeLongClickAlways(it) }
    }
}

internal fun TextView.setMaxLength(length: Int?) {
    // Replaces every existing input filter with a single length filter. A null length leaves the
    // current filters untouched.
    length?.let { filters = arrayOf(InputFilter.LengthFilter(it)) }
}

internal fun CompoundButton.setOnCheckedChange(onCheckedChange: CheckedChangeHandler) {
    setOnCheckedChangeListener { button, isChecked ->
        onCheckedChange(isChecked)
    }
}

internal fun View.bindActions(
    actions: List<ZPAction>?,
    enableVibration: Boolean
) {
    // A later action of the same type replaces the listener set by an earlier one. Types other
    // than tap and long press are skipped before the ripple is applied.
    actions?.forEach { action ->
        when (action.uiActionType) {
            CLICK -> setOnClickListener {
                DimensionUtils.hideKeyboard(this)
                if (enableVibration) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

                ((tag as? NavigationTag)?.componentListener)?.onDataLoaded?.invoke(action, null)

            }

            // Returning true consumes the long press so a click does not follow it on release.
            LONG_CLICK -> setOnLongClickListener {
                DimensionUtils.hideKeyboard(this)
                if (enableVibration) performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                ((tag as? NavigationTag)?.componentListener)?.onDataLoaded?.invoke(action, null)
                true
            }

            else -> return@forEach
        }
        this.applyClickRipple()
    }

}


internal fun View.setActionTag(
    fieldName: String,
    componentState: ComponentBindingState? = null,
    formKey: String? = null,
    actionResult: ((ZPlatformViewData) -> Unit)? = null
) {
    // The id comes from the hash of the field name, so views bound to the same field name get the
    // same id.
    this.id = fieldName.hashCode()
    tag = NavigationTag(fieldName, formKey, componentState, binder = ViewDataCallback(actionResult))
}

internal fun EditText.bindTextField(
    inputType: ZPlatformUIProto.ZPInput.ZPReturnKeyType?,
    onTextChange: (String?) -> Unit,
    onTextSubmit: (String?) -> Unit,
    onFocusChange: (Boolean) -> Unit
) {
    addTextChangedListener(TextChangeWatcher(onTextChange))

    setOnFocusChangeListener { _, hasFocus ->
        onFocusChange(hasFocus)
    }

    inputType?.let {
        // Any non-null value other than search gets Done. A null inputType sets no IME action
        // and no submit handler.
        val imeOptions = if (it == ZPlatformUIProto.ZPInput.ZPReturnKeyType.search) EditorInfo.IME_ACTION_SEARCH
        else EditorInfo.IME_ACTION_DONE

        setImeOptions(imeOptions)

        // Only the action chosen above submits. Other action ids return false and fall through to
        // the default editor handling.
        setOnEditorActionListener { v, actionId, _ ->
            if (actionId == imeOptions) {
                DimensionUtils.hideKeyboard(v)
                onTextSubmit(v.text?.toString())
                true
            } else false
        }
    }
}

internal fun View.focusWithCursorAtEnd() {
    requestFocus()
    // For an EditText the cursor lands after the last character, so text "abc" gives selection 3.
    // Other view types get focus but return before the keyboard is shown.
    when (this) {
        is EditText -> setSelection(text?.length ?: 0)
        is ClassicWebView -> focusEditor()
        else -> return
    }
    DimensionUtils.showKeyboard(this)
}
