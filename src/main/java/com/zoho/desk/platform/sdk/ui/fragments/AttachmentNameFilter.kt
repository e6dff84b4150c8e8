/*
 * Relays input events from bound fields (text change and submit, web content load, focus, page
 * selection and check state) to the fragment's base view model, passing the record id and field
 * name through unchanged.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge

class AttachmentNameFilter(private val fragment : ZPlatformUIFragment) : ZPlatformInputActionBridge {
    override fun onTextChange(recordId: String, fieldName: String, value: String?) {
        // Each call reads baseViewModel afresh, so an event that arrives while it is null is
        // dropped rather than queued.
        fragment.baseViewModel?.onTextChange(recordId, fieldName ,value)
    }

    override fun onTextSubmit(recordId: String, fieldName: String, value: String?) {
        fragment.baseViewModel?.onTextSubmit(recordId, fieldName ,value)
    }

    override fun onWebContentLoaded(recordId: String, fieldName: String) {
        fragment.baseViewModel?.onWebContentLoaded(recordId, fieldName)
    }

    override fun onFocusChange(recordId: String, fieldName: String, hasFocus: Boolean) {
        fragment.baseViewModel?.onFocusChange(recordId, fieldName, hasFocus)
    }

    override fun onPageSelected(recordId: String, fieldName: String, index: Int) {
        fragment.baseViewModel?.onPageSelected(recordId, fieldName, index)
    }

    override fun onCheckedChange(recordId: String, fieldName: String, isChecked: Boolean) {
        fragment.baseViewModel?.onCheckedChange(recordId, fieldName, isChecked)
    }
}
