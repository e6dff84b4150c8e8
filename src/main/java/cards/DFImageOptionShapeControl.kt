package cards

/**
 * Configuration for profile image shape selection and customization.
 *
 * @property imageShapeEnabled Enables the shape selection feature.
 * @property defaultCornerRadiusPercent Default selected corner radius.
 * @property customShapeUI Optional custom shape UI configuration.
 */
data class DFImageOptionShapeControl(
    val imageShapeEnabled: Boolean = true,
    val defaultCornerRadiusPercent: Int = 50,
    val customShapeUI: CustomShapeUI? = null
)
