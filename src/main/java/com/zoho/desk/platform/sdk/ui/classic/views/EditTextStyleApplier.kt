package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyTapRipple
import com.zoho.desk.platform.sdk.ui.classic.applyTextStyle
import com.zoho.desk.platform.sdk.ui.classic.applyViewData
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.setCursorColor
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

/**
 * Applies style and UI configuration changes to an [EditText] input view.
 *
 * Applies text/cursor colors, data values, editability, input constraints
 * and interaction behavior based on the resolved edit-text style.
 *
 * Instances are created during input binding and configured with editText, item and viewContext.
 */
class EditTextStyleApplier(private val editText: EditText, private val item: ZPlatformUIProto.ZPItem, private val viewContext: ComponentBindingState?, private val viewData: ZPlatformViewData?, private val forceMultiLineTextViewToSpreadText: Boolean) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

  /**
   * Text, view style and cursor tint all receive the same resolved data color for their color
   * lookups.
   */
  override fun invoke(itemStyle: ZPlatformUIProto.ZPItemStyle) {
    editText.applyTextStyle(viewContext, itemStyle.textStyle, DimensionUtils.optionalInt(viewData?.dataColor))
    editText.applyViewStyle(viewContext, itemStyle, DimensionUtils.optionalInt(viewData?.dataColor))
    val cursorColor = ThemeColorResolver.resolve(itemStyle.tintColorId, viewContext?.appDataProvider?.themeColorPalettes, DimensionUtils.optionalInt(viewData?.dataColor))
    // The cursor color stays unchanged when the tint cannot be resolved.
    cursorColor?.let { editText.setCursorColor(it.toInt()) }
    editText.applyTextStyle(viewContext, itemStyle.textStyle, DimensionUtils.optionalInt(viewData?.dataColor))
    editText.applyTapRipple(item.actionsList)
    // This applier only ever disables the field. Enabling is never done here.
    if (!itemStyle.textStyle.isEditable) {
      editText.isEnabled = false
    }
    // Only forces multi-line. Single-line is never set back here.
    if (forceMultiLineTextViewToSpreadText) {
      editText.isSingleLine = false
    }
    // View data is applied after all styling.
    editText.applyViewData(viewData)
  }
}
