package com.tornevo.component.alertdialog

import android.graphics.drawable.Drawable
import androidx.annotation.StyleRes
import com.zoho.flux.R
import dialogs.DialogOption

/**
 * Configuration class for customizing an [AlertDialogFragment].
 *
 * This class defines how the dialog should behave, including its theme, typography,
 * button setup, appearance, and content structure. It supports four predefined
 * dialog types — standard warning, single-choice, multi-choice, and warning-with-info.
 *
 * Instances are created via [Builder] and then passed to
 * [AlertDialogFragment.newInstance].
 *
 * Example usage:
 * ```
 * val config = AlertDialogConfig.Builder()
 *     .setTitle("Confirm")
 *     .setMessage("Are you sure?")
 *     .setPrimaryButtonText("Yes")
 *     .build()
 * AlertDialogFragment.newInstance(config).show(...)
 * ```
 *
 * @property themeResId Theme resource used for the dialog.
 * @property font Font name (e.g. "Roboto").
 * @property type Dialog variant controlling layout and behavior.
 * @property title Dialog title text.
 * @property titleStyle Style resource for title text.
 * @property primaryTextColor Color for [title] and [items] text.
 * @property message Main message body text.
 * @property messageStyle Style resource for [message] text.
 * @property messageColor Color for [message].
 * @property infoMessage Secondary message displayed below [message]
 *   in warning-with-info dialogs.
 * @property infoMessageStyle Style resource for [infoMessage] text.
 * @property infoMessageColor Color for [infoMessage].
 * @property buttonCount Number of buttons to display (1–3).
 * @property primaryButtonText Label for the primary button.
 * @property secondaryButtonText Label for the secondary button.
 * @property tertiaryButtonText Label for the tertiary button.
 * @property buttonStyle Style resource for all button labels.
 * @property enabledButtonColor Foreground color for enabled buttons.
 * @property disabledButtonColor Foreground color for disabled buttons (single-choice
 *   only, where the primary button is disabled until a selection is made).
 * @property borderAccentColor Accent border color.
 * @property borderPrimaryColor Primary border color.
 * @property icon Optional drawable used as the background of each option item.
 * @property items List of [DialogOption] items for choice-based dialogs.
 * @property dialogId Caller-assigned identifier included with click callbacks.
 * @property payload Optional data passed back through click callbacks.
 */
class AlertDialogConfig(
    @param:StyleRes val themeResId: Int,

    // typography
    val font: String,
    // type
    val type: Type,
    // Title
    val title: String?,
    val titleStyle: Int,
    val primaryTextColor: Int,

    // message
    val message: String,
    val messageStyle: Int,
    val messageColor: Int,

    // Buttons
    val buttonCount: Int,
    val dialogId: Int,
    val payload: Any?,

    // items
    val items: List<DialogOption>?,
    val primaryButtonText: String,
    val secondaryButtonText: String,
    val tertiaryButtonText: String,
    val buttonStyle: Int,
    val enabledButtonColor: Int,
    val disabledButtonColor: Int,
    val icon: Drawable?,
    val borderAccentColor: Int,
    val borderPrimaryColor: Int,

    // info Message(warning with info only)
    val infoMessage: String,
    val infoMessageStyle: Int,
    val infoMessageColor: Int,
) {

    /**
     * Private, so Builder.build() is the only caller. Arguments are passed by position, so their
     * order must match the primary constructor parameters exactly.
     */
    private constructor(builder: Builder) : this(
        builder.theme,
        builder.font,
        builder.type,
        builder.title,
        builder.titleStyle,
        builder.primaryTextColor,
        builder.message,
        builder.messageStyle,
        builder.messageColor,
        builder.buttonCount,
        builder.dialogId,
        builder.payload,
        builder.items,
        builder.primaryButtonText,
        builder.secondaryButtonText,
        builder.tertiaryButtonText,
        builder.buttonStyle,
        builder.enabledButtonColor,
        builder.disabledButtonColor,
        builder.icon,
        builder.borderAccentColor,
        builder.borderPrimaryColor,
        builder.infoMessage,
        builder.infoMessageStyle,
        builder.infoMessageColor,
    )

    /**
     * Fluent builder for [AlertDialogConfig].
     *
     * Each property has a default value so only the values that differ from
     * the defaults need to be set.
     */
    class Builder {

        // An empty title is kept as is. The fragment adds a title view only for a title that is
        // not blank, so "" means the dialog has no title.
        @set:JvmSynthetic var title: String = ""
        var titleStyle: Int = R.style.typography_android_label_medium_bold
        @set:JvmSynthetic var primaryTextColor: Int = R.color.green_color_text_primary

        // Content
        @set:JvmSynthetic var message: String = ""
        var messageStyle: Int = R.style.typography_android_body_small_regular
        @set:JvmSynthetic var messageColor: Int = R.color.green_color_text_secondary

        // warning with info message
        @set:JvmSynthetic var infoMessage: String = ""
        var infoMessageStyle: Int = R.style.typography_android_body_small_regular
        @set:JvmSynthetic var infoMessageColor: Int = R.color.green_color_text_secondary

        // Dialog Type
        @set:JvmSynthetic var type: Type = Type.WARNING

        // Buttons
        @set:JvmSynthetic var primaryButtonText: String = ""
        @set:JvmSynthetic var secondaryButtonText: String = ""
        var tertiaryButtonText: String = ""
        var buttonStyle: Int = R.style.typography_android_label_small_medium
        @set:JvmSynthetic var enabledButtonColor: Int = R.color.green_color_text_accent_default
        @set:JvmSynthetic var disabledButtonColor: Int = R.color.green_color_text_disabled

        var borderAccentColor: Int = R.color.green_color_border_accent_default
        var borderPrimaryColor: Int = R.color.green_color_border_primary

        @set:JvmSynthetic var icon: Drawable? = null

        // The fragment handles 2 and 3 explicitly for standard dialogs, and any other value takes
        // its single-button branch. WARNING_WITH_INFO checks only for 1. No range check is made
        // here.
        @set:JvmSynthetic var buttonCount: Int = 2

        // Echoed back in every button callback, so callers that share one listener across dialogs
        // need distinct ids to tell them apart.
        @set:JvmSynthetic var dialogId: Int = 0
        // Reaches the listener only on a positive click. Neutral and negative callbacks receive
        // just dialogId.
        @set:JvmSynthetic var payload: Any? = null
        // With null items, a SINGLE_CHOICE dialog shows an empty options list. With exactly one
        // item, the fragment selects it automatically.
        @set:JvmSynthetic var items: List<DialogOption>? = null

        // Passed unchanged to the dialog builder and to FontLoader, including the default 0.
        @StyleRes
        var theme: Int = 0
        @set:JvmSynthetic var font: String = "Roboto"

        fun setEnabledButtonColor(
            @androidx.annotation.ColorRes color: Int
        ): Builder = apply { enabledButtonColor = color }

        fun setDisabledButtonColor(
            @androidx.annotation.ColorRes color: Int
        ): Builder = apply { disabledButtonColor = color }

        fun setPayload(payload: Any?): Builder = apply {
            this.payload = payload
        }

        fun setFont(font: String): Builder = apply {
            this.font = font
        }

        fun setDialogId(dialogId: Int): Builder = apply { this.dialogId = dialogId }

        fun setInfoMessage(info: String): Builder = apply { this.infoMessage = info }

        fun setInfoMessageColor(@androidx.annotation.ColorRes color: Int): Builder = apply {
            this.infoMessageColor = color
        }

        // Each option view gets its own drawable from this icon's constant state. An icon without
        // a constant state gives options no background.
        fun setIcon(icon: Drawable?): Builder = apply { this.icon = icon }

        fun setItems(items: List<DialogOption>): Builder = apply { this.items = items }

        fun setMessage(message: String): Builder = apply { this.message = message }

        fun setMessageColor(@androidx.annotation.ColorRes color: Int): Builder = apply {
            this.messageColor = color
        }

        // Not validated. For example, 0 or 5 on a WARNING dialog both produce the single-button
        // layout.
        fun setButtonCount(count: Int): Builder = apply { this.buttonCount = count }

        fun setPrimaryButtonText(text: String): Builder = apply { this.primaryButtonText = text }

        fun setSecondaryButtonText(text: String): Builder = apply { this.secondaryButtonText = text }

        fun setThemeResId(@StyleRes theme: Int): Builder = apply { this.theme = theme }

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setPrimaryTextColor(@androidx.annotation.ColorRes color: Int): Builder = apply {
            this.primaryTextColor = color
        }

        fun setType(type: Type): Builder = apply { this.type = type }


        // Reads the builder's fields at call time, so later setter calls on the same builder don't
        // change a config that is already built.
        fun build() = AlertDialogConfig(this)
    }

    /**
     * Only SINGLE_CHOICE and WARNING_WITH_INFO have dedicated layouts. WARNING and MULTI_CHOICE
     * share the standard message layout.
     */
    enum class Type { WARNING, SINGLE_CHOICE, MULTI_CHOICE, WARNING_WITH_INFO }
}
