package cards

/**
 * Configuration for alignment selection and customization.
 *
 * @property isAlignmentEnabled Enables the alignment options.
 * @property customAlignmentUI Optional custom alignment UI configuration.
 */
data class DFImageOptionAlignmentControl(
    val isAlignmentEnabled: Boolean = true,
    val customAlignmentUI: CustomAlignmentUI? = null
)
