/*
 * Turns a ZPDataChangeEvent into calls on the property callbacks supplied at construction, so a
 * binding can react to changes on an ObservableDataItem. The invoke operator tests the event's
 * type against a fixed chain and passes the matching field to its callback. The five image events
 * read the current image from the owner rather than from the event. Four callbacks are required;
 * the rest are optional, and a missing one turns its events into a no-op. An event whose type is
 * not in the chain is dropped without error.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnAccessibilityChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnConditionalValueChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnDataColorChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnDatasourceChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnImageValueBitmapChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnImageValueChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnImageValueDrawableChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnImageValueUriChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnImageValueUrlChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnIsCheckedChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnIsEnabledChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnPlaceholderChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnProgressValueChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnValueChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnValueDateChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnValueMaxLengthChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnValueTextChanged
import com.zoho.desk.platform.binder.core.data.ZPDataItem.ZPDataChangeEvent.OnVisibilityChanged

// Routes each data change event to the callback registered for that property.
public class DataChangeDispatcher(
    private val onConditionalValue: (Any?) -> Unit,
    private val onDataColor: ((Any?) -> Unit)?,
    private val onDatasource: ((Any?) -> Unit)?,
    private val onImageValue: ((Any?) -> Unit)?,
    private val owner: ObservableDataItem,
    private val onChecked: ((Boolean) -> Unit)?,
    private val onEnabled: (Boolean) -> Unit,
    private val onPlaceholder: ((String?) -> Unit)?,
    private val onProgressValue: ((Int) -> Unit)?,
    private val onDate: ((Any?) -> Unit)?,
    private val onMaxLength: ((Int?) -> Unit)?,
    private val onText: ((CharSequence?) -> Unit)?,
    private val onVisible: (Boolean) -> Unit,
    private val onAccessibility: (Any?) -> Unit,
) {
    /**
     * Although marked suspend, the body never suspends: every callback is a plain lambda run
     * synchronously on the caller's thread, in the order the events arrive.
     */
    public suspend operator fun invoke(value: ZPDataChangeEvent) {
        // The first matching branch wins and the rest are skipped, so one event runs at most one
        // branch.
        if (value is OnConditionalValueChanged) {
            onConditionalValue(value.conditionalValue)
        } else if (value is OnDataColorChanged) {
            onDataColor?.invoke(value.dataColor)
        } else if (value is OnDatasourceChanged) {
            onDatasource?.invoke(value.datasource)
        } else if (value is OnImageValueBitmapChanged) {
            // None of the image events supplies a value here. Each variant reads owner.imageValue,
            // so the callback gets the owner's current image whichever source changed.
            onImageValue?.invoke(owner.imageValue)
        } else if (value is OnImageValueDrawableChanged) {
            onImageValue?.invoke(owner.imageValue)
        } else if (value is OnImageValueUriChanged) {
            onImageValue?.invoke(owner.imageValue)
        } else if (value is OnImageValueChanged) {
            onImageValue?.invoke(owner.imageValue)
        } else if (value is OnImageValueUrlChanged) {
            onImageValue?.invoke(owner.imageValue)
        } else if (value is OnIsCheckedChanged) {
            onChecked?.invoke(value.isChecked)
        } else if (value is OnIsEnabledChanged) {
            onEnabled(value.isEnabled)
        } else if (value is OnPlaceholderChanged) {
            onPlaceholder?.invoke(value.placeholder)
        } else if (value is OnProgressValueChanged) {
            onProgressValue?.invoke(value.progressValue)
        } else if (value is OnValueChanged) {
            // A whole-value change fans out to the date, max-length and text callbacks in that
            // order, and any null callback is skipped. For example, with only onText set, just the
            // text is delivered.
            onDate?.invoke(value.value.date)
            onMaxLength?.invoke(value.value.maxLength)
            onText?.invoke(value.value.text)
        } else if (value is OnValueDateChanged) {
            // Each single-field event below reaches only its own callback, so a listener may get
            // date, length and text separately or together.
            onDate?.invoke(value.date)
        } else if (value is OnValueMaxLengthChanged) {
            onMaxLength?.invoke(value.maxLength)
        } else if (value is OnValueTextChanged) {
            onText?.invoke(value.text)
        } else if (value is OnVisibilityChanged) {
            onVisible(value.isVisible)
        } else if (value is OnAccessibilityChanged) {
            onAccessibility(value.accessibility)
        }
    }
}
