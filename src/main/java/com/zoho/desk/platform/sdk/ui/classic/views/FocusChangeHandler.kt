package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Input focus transition callback.
 *
 * Notifies the active input action bridge whenever focus state changes for
 * the mapped component.
 *
 * Instances are created during input setup and configured with context, parentId and itemKey.
 */
internal class FocusChangeHandler(private val context: ComponentBindingState, private val parentId: String, private val itemKey: String) : (Boolean) -> Unit {
  /**
   * Fires on both gaining and losing focus. The event is dropped when no bridge is set.
   */
  override fun invoke(hasFocus: Boolean) {
    context.inputActionBridge?.onFocusChange(parentId, itemKey, hasFocus)
  }
}
