/*
 * Wires input and gesture behaviour onto views built from item descriptions. Tap and long-press
 * actions become click listeners that give haptic feedback and send an action binding to the
 * component listener found in the view's tag. Text-change actions become a text watcher, a focus
 * listener and an editor-action listener. The return type picks the keyboard action that triggers
 * submission. Clipboard copying can be blocked for the whole app through SDK configuration.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.sdk.ui.classic.TextChangeWatcher
import com.zoho.desk.platform.sdk.ui.classic.NoCopyActionModeCallback
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPInputType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.ui.classic.applyClickRipple
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard

/**
 * One shared callback instance is installed on every text field that has copying turned off.
 */
internal val copyActionCallback = NoCopyActionModeCallback()

internal fun EditText.disableClipboardCopy(component: ComponentListener) {
    val enableClipboardCopy =
        component.appDataProvider.appId.let { ZPlatformSDK.getConfiguration(it) }.enableCopyClipboard
    // Compared with false so that a null setting leaves the default selection menus in place.
    if (enableClipboardCopy == false) {
        customSelectionActionModeCallback = copyActionCallback
        androidx.core.widget.TextViewCompat.setCustomSelectionActionModeCallback(this, copyActionCallback)
        customInsertionActionModeCallback = copyActionCallback
        isLongClickable = true
        // Returning true marks every long press as handled, so the text view does not go on to its
        // own long-press handling.
        setOnLongClickListener { it.consumeLongClick() }
    }
}

private fun View.consumeLongClick() = true

internal fun TextView.bindTextInput(item: ZPItem, componentListener: ComponentListener) {
    // takeIf yields null for non-picker items, which sends them to the editor branch. A picker
    // with an empty action list still takes the click branch and binds nothing.
    val pickerActions = item.takeIf { it.input.inputType == ZPInputType.picker }?.actionsList
    if (pickerActions != null) {
        bindClickActions(pickerActions)
    } else {
        val result = EditorActionHandler(componentListener)
        val submitResult = componentListener.EditorSubmitHandler()
        applyInputOptions(
            item.input.returnType.name, item.actionsList, result, submitResult,
            componentListener.FocusChangeHandler(this)
        )

    }
}

/**
 * A null list does nothing. A later action of the same type replaces the listener set by an
 * earlier one, because each setter keeps a single listener.
 */
internal fun View.bindClickActions(actions: List<ZPAction>?) {
    actions?.forEach { action ->
        when (action.uiActionType) {
            ZPAction.ZPActionType.tap -> {
                this.setOnClickListener { view ->
                    this.handleTapAction(action, view)
                }
            }

            ZPAction.ZPActionType.longPress -> {
                this.setOnLongClickListener { view ->
                    this.handleLongPressAction(action, view)
                }
            }

            else -> return@forEach
        }
        // Reached only for tap and long-press actions, since every other type returns from the
        // loop body first.
        this.applyClickRipple()
    }
}

/**
 * The handler is looked up from the view's tag when the tap happens. If the tag is not a
 * ComponentListener, the tap only gives haptic feedback.
 */
private fun View.handleTapAction(action: ZPAction, it: View) {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    val notifierType = ZPActionNotifierType.Default(action.actionKey, ZPActionType.Tap)
    (tag as? ComponentListener)?.doPerformHandler?.invoke(ActionBinding(notifierType, action))

}

/**
 * Returns true, so the long press is consumed even when no handler is found in the tag.
 */
private fun View.handleLongPressAction(action: ZPAction, it: View): Boolean {
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    val notifierType = ZPActionNotifierType.Default(action.actionKey, ZPActionType.LongPress)
    (tag as? ComponentListener)?.doPerformHandler?.invoke(ActionBinding(notifierType, action))
    return true
}

private fun TextView.applyInputOptions(
    returnType: String?,
    actions: List<ZPAction>?,
    result: EditorActionHandler,
    submitResult: EditorSubmitHandler,
    onFocusChange: FocusChangeHandler
) {

    // Each onTextChange action adds another text watcher but replaces the focus and editor-action
    // listeners, so the last such action owns those two.
    actions?.forEach {
        if (it.uiActionType == ZPAction.ZPActionType.onTextChange) {
            addTextChangedListener(TextChangeWatcher { text -> result(it, text) })
            setOnFocusChangeListener { v, hasFocus ->
                onFocusChange(it, hasFocus)
            }
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == imeOptions) {
                    v.hideKeyboard(true)
                    submitResult(it, v.text?.toString())
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }


    }
    // Any name not listed here, such as "done", falls back to IME_ACTION_DONE.
    if (returnType != null) {
        imeOptions = when (returnType) {
            "go" -> EditorInfo.IME_ACTION_GO
            "next" -> EditorInfo.IME_ACTION_NEXT
            "previous" -> EditorInfo.IME_ACTION_PREVIOUS
            "search" -> EditorInfo.IME_ACTION_SEARCH
            "send" -> EditorInfo.IME_ACTION_SEND
            else -> EditorInfo.IME_ACTION_DONE
        }
    }
}
