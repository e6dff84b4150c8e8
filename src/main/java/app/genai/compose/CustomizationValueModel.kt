package app.genai.compose

import androidx.annotation.DrawableRes

/**
 * Model for a single selectable value of a customization option.
 */
data class CustomizationValueModel(
    @DrawableRes val iconRes: Int?=null,
    val displayLabel: String,
    val tag: String,
)
