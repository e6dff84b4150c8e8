/*
 * Describes a Flux theme as one palette object: three accent colours and a light/dark flag are
 * passed in, and every neutral colour is chosen from isDark in a getter. Screens read those
 * colours through many alias properties and functions, each a getter that returns one base colour.
 * So an alias always follows its base colour and the mode. Twelve preset subclasses at the end
 * pair six accent hues with light and dark mode.
 */
package theme.flux

import androidx.compose.ui.graphics.Color

/**
 * The colours of one Flux theme: the theme's accent colours (primary, secondary, tertiary) and the
 * neutral colours of its light or dark mode. Screens read the colours under several names; each
 * name stands for one of the base colours below.
 */
open class ThemePalette(
    open val primary: Color,
    open val secondary: Color,
    open val tertiary: Color,
    val isDark: Boolean,
) {
    // Base colours
    open val background: Color get() = if (isDark) Color(0xFF121212) else Color(0xFFFFFFFF)
    /**
     * background and surface are open, like the accents, so a subclass can override them. Because
     * the aliases read these getters, an override reaches backgroundColor, sheetBackground,
     * tileBackground and the other names built on them.
     */
    open val surface: Color get() = if (isDark) Color(0xFF1E1E1E) else Color(0xFFF5F6F8)
    /**
     * Each neutral picks its dark or light value on every read, from the isDark fixed at
     * construction.
     */
    val textPrimary: Color get() = if (isDark) Color(0xFFECEDEF) else Color(0xFF1F2329)
    val textSecondary: Color get() = if (isDark) Color(0xFFA9AEB6) else Color(0xFF5F6670)
    val textTertiary: Color get() = if (isDark) Color(0xFF7D838C) else Color(0xFF8E949C)
    val divider: Color get() = if (isDark) Color(0xFF2C3036) else Color(0xFFE3E5E8)
    val border: Color get() = if (isDark) Color(0xFF3A3F46) else Color(0xFFD0D4D9)
    val disabled: Color get() = if (isDark) Color(0xFF5A5F66) else Color(0xFFBDC1C6)
    val error: Color get() = if (isDark) Color(0xFFEF6B6B) else Color(0xFFD32F2F)
    val warning: Color get() = if (isDark) Color(0xFFFFB74D) else Color(0xFFED8B00)
    val success: Color get() = if (isDark) Color(0xFF66BB6A) else Color(0xFF2E7D32)
    /**
     * onPrimary is white in both modes.
     */
    val onPrimary: Color get() = Color.White
    /**
     * The selection tint is primary at 12% alpha, so it follows the accent and any subclass
     * override of primary: BlueLight's selected is Blue with alpha 0.12.
     */
    val selected: Color get() = primary.copy(alpha = 0.12f)

    // The same colours under the names that the screens use
    val primaryText get() = textPrimary
    val primaryTextColor get() = textPrimary
    val textColor get() = textPrimary
    val text get() = textPrimary
    val titleText get() = textPrimary
    val titleColor get() = textPrimary
    val valueColor get() = textPrimary
    val content get() = textPrimary
    val iconPrimary get() = textPrimary
    val labelTextColor get() = textSecondary
    val secondaryText get() = textSecondary
    val subText get() = textSecondary
    val subtitleText get() = textSecondary
    val iconTint get() = textSecondary
    val icon get() = textSecondary
    val neutral get() = textSecondary
    val tertiaryText get() = textTertiary
    val hintText get() = textTertiary
    val placeholderColor get() = textTertiary
    val bullet get() = textTertiary
    val dragHandle get() = disabled
    val disabledText get() = disabled
    val disabledContent get() = disabled
    /**
     * Disabled containers, progress tracks and the shimmer read divider, while disabled text and
     * content read disabled.
     */
    val disabledContainer get() = divider
    val progressTrack get() = divider
    val progressTrackColor get() = divider
    val dividerColor get() = divider
    val separator get() = divider
    val outline get() = border
    val borderColor get() = border
    val backgroundColor get() = background
    val screenBackground get() = background
    val dialogSurface get() = background
    val bottomSheetBackground get() = background
    val cardBackground get() = background
    val cardContainer get() = background
    val tileBackground get() = surface
    val onSurface get() = textPrimary
    val chipBackground get() = surface
    val accent get() = primary
    val accentColor get() = primary
    val accentIcon get() = primary
    val actionColor get() = primary
    val textButtonColor get() = primary
    val textLink get() = primary
    val iconHighlight get() = primary
    val progressColor get() = primary
    val selectedBorder get() = primary
    /**
     * Button text reads onPrimary, so filled buttons show white text on primary in both modes.
     */
    val buttonText get() = onPrimary
    val buttonTextColor get() = onPrimary
    val selectedBackground get() = selected
    val selectedItemBackground get() = selected
    val accentText get() = primary
    /**
     * avatarBackground shares the 12% selection tint.
     */
    val avatarBackground get() = selected
    val bodyText get() = textPrimary
    val buttonContainer get() = primary
    val filledButtonContainer get() = primary
    val buttonContent get() = onPrimary
    val outlinedButtonContent get() = primary
    val disabledButtonContainer get() = divider
    val disabledButtonContent get() = disabled
    val iconButtonContent get() = textSecondary
    val iconButtonStroke get() = border
    val dialogBackground get() = background
    val elevatedSurface get() = background
    val popupSurface get() = background
    val sheetBackground get() = background
    val listItemBackground get() = background
    val tabBackground get() = background
    val tabBarBackground get() = background
    val tabContent get() = textSecondary
    val labelText get() = textSecondary
    val sectionTitle get() = textSecondary
    val emptyStateText get() = textSecondary
    val defaultTagColor get() = surface
    val tagBackground get() = surface
    val onTag get() = textPrimary
    /**
     * errorHighlight, negative and errorText all read error; positive reads success and onHold
     * reads warning.
     */
    val errorHighlight get() = error
    val negative get() = error
    val positive get() = success
    val onHold get() = warning
    val indicator get() = primary
    val progressIndicator get() = primary
    val radioSelected get() = primary
    /**
     * Radio buttons read primary when selected and textTertiary when not.
     */
    val radioUnselected get() = textTertiary
    val ripple get() = primary
    val selectedRowBackground get() = selected
    val selection get() = selected
    val selectionBackground get() = selected
    val errorText get() = error
    val shimmerColor get() = divider
    val progressIndicatorColor get() = primary
    val footerContent get() = textSecondary

    // Colours that screens read as calls
    fun primaryText() = textPrimary
    fun textColor() = textPrimary
    fun titleColor() = textPrimary
    fun messageColor() = textPrimary
    fun secondaryText() = textSecondary
    fun iconTint() = textSecondary
    fun tertiaryText() = textTertiary
    fun hintText() = textTertiary
    fun disclaimerTextColor() = textTertiary
    fun handleColor() = disabled
    fun dividerColor() = divider
    fun outlineColor() = border
    fun surfaceColor() = surface
    fun containerBackground() = surface
    fun inputBackground() = surface
    fun chipBackground() = surface
    fun listScreenBackground() = background
    fun filterScreenBackground() = background
    /**
     * A function named getBackgroundColor would clash on the JVM with the getter of the
     * backgroundColor property, so it gets another JVM name; Kotlin callers still call
     * getBackgroundColor().
     */
    @JvmName("backgroundColorOf") fun getBackgroundColor() = background
    fun accent() = primary
    fun accentColor() = primary
    fun primaryColor() = primary
    fun actionColor() = primary
    fun actionText() = primary
    fun getSelectedItemColor() = selected
    fun warning() = warning
    fun errorText() = error
    fun getErrorPrimaryTextColor() = error
}

/**
 * Private to this file, so only the presets below use these accents.
 */
private val Blue = Color(0xFF4A90E2)
private val BlueDeep = Color(0xFF2862A7)
private val Green = Color(0xFF2F9B5A)
private val GreenDeep = Color(0xFF0A8E64)
private val Red = Color(0xFFEF5350)
private val RedDeep = Color(0xFFA74947)
private val Orange = Color(0xFFF09125)
private val OrangeDeep = Color(0xFFA66B27)
private val Violet = Color(0xFF7E57C2)
private val VioletDeep = Color(0xFF5E35B1)
private val Pink = Color(0xFFE04E7B)
private val PinkDeep = Color(0xFF9C3C5A)

/**
 * Each preset passes its deep shade as both secondary and tertiary. The Light and Dark classes of
 * a hue differ only in isDark, so they share accents and differ in neutrals. They are open, so a
 * theme can extend one.
 */
open class BlueLight : ThemePalette(Blue, BlueDeep, BlueDeep, false)
open class BlueDark : ThemePalette(Blue, BlueDeep, BlueDeep, true)
open class GreenLight : ThemePalette(Green, GreenDeep, GreenDeep, false)
open class GreenDark : ThemePalette(Green, GreenDeep, GreenDeep, true)
open class RedLight : ThemePalette(Red, RedDeep, RedDeep, false)
open class RedDark : ThemePalette(Red, RedDeep, RedDeep, true)
open class OrangeLight : ThemePalette(Orange, OrangeDeep, OrangeDeep, false)
open class OrangeDark : ThemePalette(Orange, OrangeDeep, OrangeDeep, true)
open class VioletLight : ThemePalette(Violet, VioletDeep, VioletDeep, false)
open class VioletDark : ThemePalette(Violet, VioletDeep, VioletDeep, true)
open class PinkLight : ThemePalette(Pink, PinkDeep, PinkDeep, false)
open class PinkDark : ThemePalette(Pink, PinkDeep, PinkDeep, true)
