package com.zoho.desk.marketplace.extension.geolocalization

/**
 * Provide colors to get tinted to the Mobile SDK UI.
 *
 * @param colorPrimary use this color for UI elements like CTA button, Fab button
 * @param textButtonPrimary use this color for text on UI elements like CTA button, Fab button
 * @param colorStaticPrimary use this color for the background of Clusters
 * @param colorOnStaticPrimary use this color for text & icons over colorStaticPrimary
 * @param colorStaticSecondary use this color to highlight the selected agent in the filter window
 * @param colorOnStaticSecondary use this color for text & icons over colorStaticSecondary
 * @param timingButtonSelectedStateColor use this color for selected button in timing action group
 * @param timingButtonUnSelectedStateColor use this color for default state button in timing action group
 * @param textButtonPositive use this color for positive button text
 * @param textButtonNegative use this color for negative button text
 * @param textSecondary use this color for cta text in action sheet/dialog
 * @param textPrimary use this color for text in action sheet/dialog
 * @param textPrimaryInverse use this color for text in toolbar
 * @param checkBoxSelectedState use this color for checkbox selected state
 * @param checkBoxUnSelectedState use this color for checkbox unselected state
 * @param switchButtonBackground use this color for switchbutton background
 * @param switchButtonTint use this color for switchButtonTint
 */
data class ZDGeoExtensionColorPalette(
    val colorPrimary: Int? = null,
    val textButtonPrimary: Int? = null,
    val colorStaticPrimary: Int? = null,
    val colorOnStaticPrimary: Int? = null,
    val colorStaticSecondary:Int? = null,
    val colorOnStaticSecondary:Int? = null,
    val timingButtonSelectedStateColor:Int? = null,
    val timingButtonUnSelectedStateColor:Int? = null,
    val textButtonPositive:Int? = null,
    val textButtonNegative:Int? = null,
    val textPrimary: Int? = null,
    val textSecondary: Int? = null,
    val textPrimaryInverse: Int? = null,
    val checkBoxSelectedState: Int? = null,
    val checkBoxUnSelectedState: Int? = null,
    val switchButtonBackground: Int? = null,
    val switchButtonTint: Int? = null


)
