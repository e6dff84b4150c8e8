package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Input submit callback.
 *
 * Forwards text submission events from input views to the active input action bridge
 * with the current component key context.
 *
 * Instances are created during input setup and configured with context, parentId and itemKey.
 */
class TextSubmitHandler(private val context: ComponentBindingState, private val parentId: String, private val itemKey: String) : (String?) -> Unit {
  /**
   * Does nothing when no inputActionBridge is set. parentId and itemKey identify the component to
   * the bridge.
   */
  override fun invoke(value: String?) {
    context.inputActionBridge?.onTextSubmit(parentId, itemKey, value)
  }
}
