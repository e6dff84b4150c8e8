/*
 * Styles text shown in a ClassicWebView. The container gets the item style and visibility, and the
 * web view gets the configured locale, background and text colors, font size, line height and
 * focusability. Colors resolve through the theme palette with the data's color, and a null result
 * leaves that setting unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.util.toPixels

class TextItemStyleBinder(
    private val parent: WebViewContainer,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ObservableDataItem,
    private val textView: ClassicWebView,
    private val componentListener: ComponentListener,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        val dataColor = data.dataColor

        applyItemStyleWithDefaults(
            parent,
            componentListener,
            style,
            dataColor
        )
        parent.setVisibleUnlessInvisible(data.isVisible)

        // This holds the app id and serves as the key for looking up the SDK configuration.
        val context = componentListener.appDataProvider.appId
        val sdkConfiguration = ZPlatformSDK.getConfiguration(context)
        textView.setLocale(sdkConfiguration.locale)

        val colorProvider = componentListener.appDataProvider.themeColorPalettes

        colorProvider.resolveColor(style.bgColorId, dataColor)
            ?.let { textView.setBgColor(it.toInt()) }

        colorProvider.resolveColor(style.textStyle.textColorId, dataColor)
            ?.let { textView.setTextColor(it.toInt()) }

        // The font size comes from the font provider's style for this id and is converted to
        // pixels, and an unknown id or a missing size skips this step.
        componentListener.appDataProvider.fontProvider
            .fontStyles[style.textStyle.fontStyleId]
            ?.fontSize
            ?.let { textView.setTextSize(DimensionUtils.toPixels(it, textView.context)) }
        // Zero or negative spacing leaves the web view's line height as it is.
        if (style.textStyle.lineSpacing > 0f) {
            textView.setLineHeight(
                style.textStyle.lineSpacing.toPixels(textView.context)
            )
        }
        textView.setFocusable(style.textStyle.isEditable)

    }
}
