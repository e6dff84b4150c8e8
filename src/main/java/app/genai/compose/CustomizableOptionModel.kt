package app.genai.compose

import androidx.annotation.DrawableRes

/**
 * selectedValue is a constructor var, so changing it also changes equals and hashCode.
 */
data class CustomizableOptionModel(
    @DrawableRes val optionIconRes: Int,
    val optionDisplayLabel: String,
    val tag: String,
    val needSearch: Boolean,
    // Currently selected value for this option
    var selectedValue: CustomizationValueModel?,
    // All allowed values for this option
    val allowedValues: List<*>,
)
