/*
 * Applies an item style to a web view input and its container, covering container style, locale,
 * editability, scroll edges, theme-resolved background and text colors, font size, line height and
 * finally the view data. A color carried in the data is passed as the custom color to each theme
 * lookup. Palettes, fonts and configuration are reached through the optional component listener,
 * so when it or its providers are null the related color and font settings are skipped and
 * setLocale receives null.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.applyViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

internal class WebViewStyleBinder(
    private val webView: ClassicWebView,
    private val parent: WebViewContainer,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState?,
    private val data: ZPlatformViewData?
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(itemStyle: ZPlatformUIProto.ZPItemStyle) {
        val themePalettes = componentListener?.appDataProvider?.themeColorPalettes

        parent.applyViewStyle(
            componentListener,
            itemStyle,
            DimensionUtils.optionalInt(data?.dataColor)
        )

        val customColor = DimensionUtils.optionalInt(data?.dataColor)
        // Configuration is looked up only when an app id is reachable; otherwise the locale passed
        // on is null.
        val config = componentListener?.appDataProvider?.appId?.let { ZPlatformSDK.getConfiguration(it) }
        webView.setLocale(config?.locale)

        // The web view is made editable only when the text style allows it, and its focusability
        // is later set from the same flag.
        if (itemStyle.textStyle.isEditable) {
            webView.setIsEditable(true)
        }
        // Right and left flags are taken from the style's parent-scroll settings and passed in
        // that order.
        webView.setScrollEdges(itemStyle.scrollStyle.parentScroll.canScrollRight, itemStyle.scrollStyle.parentScroll.canScrollLeft)

        // Apply background color with theme support
        ThemeColorResolver.resolve(
            itemStyle.bgColorId,
            themePalettes,
            customColor
        )?.let { bgColor ->
            webView.setBgColor(bgColor)
        }

        // Apply text color with theme support
        itemStyle.textStyle?.let { textStyle ->
            textStyle.textColorId?.let { textColorId ->
                ThemeColorResolver.resolve(
                    textColorId,
                    themePalettes,
                    customColor
                )?.let { textColor ->
                    webView.setTextColor(textColor)
                }
            }
        }

        // Apply font size
        itemStyle.textStyle?.let { textStyle ->
            val fontProvider = componentListener?.appDataProvider?.fontProvider
            // The font style is looked up by id in the provider's map; if the id, provider or
            // entry is missing, the text size is left unchanged.
            val fontStyle = textStyle.fontStyleId?.let { fontProvider?.fontStyles?.get(it) }
            fontStyle?.let { webView.setTextSize(DimensionUtils.toPixels(it.fontSize, webView.context)) }
            
            // Apply line spacing (line-height)
            if (textStyle.lineSpacing > 0) {
                // Convert to pixels for the line height
                val lineSpacingPx = DimensionUtils.toPixels(textStyle.lineSpacing, webView.context)
                // Only a positive line spacing is applied, converted with the same pixel
                // conversion as the font size; a spacing of 0 leaves the line height as it was.
                webView.setLineHeight(lineSpacingPx.toFloat())
            }
        }

        // Apply view data
        webView.applyViewData(data)
        
        // Focusable only when the item's style allows editing
        webView.isFocusable = itemStyle.textStyle.isEditable
    }
}
