/*
 * Copies text styling from a container's style set onto one element's config, picking the style
 * role by the config's runtime type. Each private helper mutates its config in place; nothing
 * happens when the container has no styles or the element type is not one of the four handled.
 */
package display.style

import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.FieldHostView

fun applyLayoutStyles(layoutConfig: DisplayElementContainer.Config, elementConfig: FieldHostView.FieldConfig) {
    // For example, a DisplayElementChips.Config receives the subItemsTextStyles set, and any other
    // FieldConfig subtype is left unchanged.
    layoutConfig.textStyle?.let { styles ->
        when (elementConfig) {
            is DisplayElementHeading.Config -> applyHeadingStyles(styles.headingTextStyles, elementConfig)
            is DisplayFieldsView.DisplayFieldsConfig -> applyPairStyles(styles.subHeaderTextStyles, elementConfig)
            is DisplayElementChips.Config -> applyListStyles(styles.subItemsTextStyles, elementConfig)
            is DisplayFieldsView2.DisplayFieldsConfig -> applySubItemsStyles(styles.statusTextStyles, elementConfig)

        }
    }
}

/**
 * Overwrites every styled field, so a null typeface or appearance in the style replaces whatever
 * the config held.
 */
private fun applyHeadingStyles(style: TextDisplayStyles, config: DisplayElementHeading.Config) {
    style.textColor?.let { config.color = it }
    config.textStyle = style.textStyle
    config.fontSize = style.textSize
    config.typeface = style.typeface
    config.textAppearance = style.textAppearance
}

/**
 * Size and appearance go on the chip container, while colour, style and typeface are written into
 * each item present at the time of the call; items added afterwards are not touched by this call.
 */
private fun applyListStyles(style: TextDisplayStyles, config: DisplayElementChips.Config) {
    config.textSize = style.textSize

    config.items.forEach { labelConfig ->
        style.textColor?.let { labelConfig.textColor = it }
        labelConfig.textStyle = style.textStyle
        labelConfig.typeface = style.typeface
    }

    config.textAppearance = style.textAppearance
}

/**
 * Both entries of the items pair receive identical values from the same style.
 */
private fun applyPairStyles(style: TextDisplayStyles, config: DisplayFieldsView.DisplayFieldsConfig) {
    style.textColor?.let { config.items.first.secondaryTextColor = it }
    config.items.first.textAlignment = style.textStyle
    config.items.first.textSize = style.textSize
    config.items.first.typeface = style.typeface
    config.items.first.textPadding = style.textAppearance

    style.textColor?.let { config.items.second.secondaryTextColor = it }
    config.items.second.textAlignment = style.textStyle
    config.items.second.textSize = style.textSize
    config.items.second.typeface = style.typeface
    config.items.second.textPadding = style.textAppearance

}


private fun applySubItemsStyles(style: TextDisplayStyles, config: DisplayFieldsView2.DisplayFieldsConfig) {
    config.textSize = style.textSize
    config.items.forEach { itemConfig ->
        style.textColor?.let { itemConfig.textColor = it }
        itemConfig.textSize = style.textStyle
        itemConfig.typeface = style.typeface
    }
    config.iconRes = style.textAppearance
}
