/*
 * Holds the bindable state of one keyed UI item (text value, image, colour, placeholder,
 * visibility, checked and enabled flags, progress, data source and accessibility) and reports each
 * change as a typed ZPDataChangeEvent. Every setter, in the item and in its inner ZPValue,
 * ZPImageValue and ZPAccessibility holders, stores the new value first and then calls
 * onDataChangedEvent, which a subclass overrides to push the change to a view. Because the holders
 * are inner classes, their setters report to the item that created them. Initial values come from
 * property initializers, which bypass the setters, so constructing an item raises no events.
 */
package com.zoho.desk.platform.binder.core.data

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.zoho.desk.platform.binder.core.util.ZPItemBinder

open class ZPDataItem(val key : String) {
    /**
     * Public face of _value: assigning a new ZPValue goes through the private setter and fires
     * OnValueChanged, while editing text, date or maxLength in place fires only the finer-grained
     * events.
     */
    var value: ZPValue get() = _value
        set(value) {
            _value = value
        }
    var imageValue: ZPImageValue get() = _imageValue
        set(value) {
            _imageValue = value
        }

    private var _value : ZPValue = ZPValue()
        set(value) {
            field = value
            // The event carries the holder itself, so a handler reads text, date and maxLength
            // from it rather than from separate event fields.
            onDataChangedEvent(ZPDataChangeEvent.OnValueChanged(value))
        }

    private var _imageValue : ZPImageValue = ZPImageValue()
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnImageValueChanged(value))
        }

    var conditionalValue: String? = null
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnConditionalValueChanged(value))
        }
    /**
     * Shortcut into the current image holder: setting it fires OnImageValueDrawableChanged, not
     * OnImageValueChanged, and leaves url, bitmap and uri as they were.
     */
    var icon: Drawable? get() = imageValue.drawable
        set(value) {
            _imageValue.drawable = value
        }
    var dataColor: Int? = null
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnDataColorChanged(value))
        }
    var placeholder: String? = null
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnPlaceholderChanged(value))
        }
    var datasource: ZPItemBinder? = null
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnDatasourceChanged(value))
        }
    var progressValue : Int = 0
        set(value) {
            // Setters do not compare against the old value, so assigning progressValue = 5 twice
            // in a row fires two identical events.
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnProgressValueChanged(value))
        }
    var isChecked : Boolean = false
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnIsCheckedChanged(value))
        }
    var isVisible: Boolean = true
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnVisibilityChanged(value))
        }
    /**
     * Fixed instance that is never replaced, so only changes to its individual fields are
     * reported.
     */
    val accessibility: ZPAccessibility = ZPAccessibility()
    var isEnabled: Boolean = true
        set(value) {
            field = value
            onDataChangedEvent(ZPDataChangeEvent.OnIsEnabledChanged(value))
        }

    // Hook for subclasses to react to property changes; does nothing by default.
    open fun onDataChangedEvent(event : ZPDataChangeEvent) {

    }

    /**
     * A ZPValue created by another item, as in otherItem.ZPValue(), and assigned here still
     * reports its field edits to otherItem, because an inner instance stays bound to the item that
     * created it.
     */
    inner class ZPValue {
        var maxLength : Int? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnValueMaxLengthChanged(value))
            }

        var text : CharSequence? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnValueTextChanged(value))
            }
        var date : ZPlatformDate? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnValueDateChanged(value))
            }
    }

    inner class ZPImageValue {
        var drawable : Drawable? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnImageValueDrawableChanged(value))
            }

        var url : ZPlatformImageUrl? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnImageValueUrlChanged(value))
            }
        var bitmap : Bitmap? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnImageValueBitmapChanged(value))
            }
        var uri : Uri? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnImageValueUriChanged(value))
            }
    }

    enum class ZPAccessibilityStatus {
        ENABLE_ACCESSIBILITY,
        DISABLE_ACCESSIBILITY,
        DISABLE_ACCESSIBILITY_FOR_DESCENDANTS
    }

    inner class ZPAccessibility {
        var accessibilityStatus: ZPAccessibilityStatus = ZPAccessibilityStatus.ENABLE_ACCESSIBILITY
            set(value) {
                field = value
                // Every accessibility setter sends the whole holder under the same event type, so
                // a handler cannot tell which of the five fields changed and has to reapply all of
                // them.
                onDataChangedEvent(ZPDataChangeEvent.OnAccessibilityChanged(this@ZPAccessibility))
            }

        var contentDescription: String? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnAccessibilityChanged(this@ZPAccessibility))
            }

        var isHapticFeedbackEnabled: Boolean? = null
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnAccessibilityChanged(this@ZPAccessibility))
            }
        var isKeyboardNavigationCluster: Boolean = false
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnAccessibilityChanged(this@ZPAccessibility))
            }
        var isScreenReaderFocusable: Boolean = false
            set(value) {
                field = value
                onDataChangedEvent(ZPDataChangeEvent.OnAccessibilityChanged(this@ZPAccessibility))
            }
    }

    /**
     * One event subclass per observable property. The nullable payloads mean that assigning null
     * is reported too, and the handler receives null as the new value.
     */
    sealed class ZPDataChangeEvent {
        data class OnVisibilityChanged(val isVisible: Boolean) : ZPDataChangeEvent()
        data class OnIsEnabledChanged(val isEnabled: Boolean) : ZPDataChangeEvent()
        data class OnConditionalValueChanged(val conditionalValue: String?) : ZPDataChangeEvent()
        data class OnDataColorChanged(val dataColor: Int?) : ZPDataChangeEvent()
        data class OnPlaceholderChanged(val placeholder: String?) : ZPDataChangeEvent()
        /**
         * ZPValue and ZPImageValue do not override equals, so two OnValueChanged or
         * OnImageValueChanged events compare equal only when they wrap the same holder instance.
         */
        data class OnValueChanged(val value: ZPValue) : ZPDataChangeEvent()
        data class OnValueTextChanged(val text: CharSequence?) : ZPDataChangeEvent()
        data class OnValueDateChanged(val date: ZPlatformDate?) : ZPDataChangeEvent()
        data class OnValueMaxLengthChanged(val maxLength: Int?): ZPDataChangeEvent()
        data class OnImageValueChanged(val imageValue: ZPImageValue) : ZPDataChangeEvent()
        data class OnImageValueDrawableChanged(val drawable: Drawable?) : ZPDataChangeEvent()
        data class OnImageValueUrlChanged(val url: ZPlatformImageUrl?) : ZPDataChangeEvent()
        data class OnImageValueBitmapChanged(val bitmap: Bitmap?) : ZPDataChangeEvent()
        data class OnImageValueUriChanged(val uri: Uri?) : ZPDataChangeEvent()
        data class OnDatasourceChanged(val datasource: ZPItemBinder?) : ZPDataChangeEvent()
        data class OnProgressValueChanged(val progressValue: Int) : ZPDataChangeEvent()
        data class OnIsCheckedChanged(val isChecked: Boolean) : ZPDataChangeEvent()
        data class OnAccessibilityChanged(val accessibility: ZPAccessibility): ZPDataChangeEvent()
    }
}
