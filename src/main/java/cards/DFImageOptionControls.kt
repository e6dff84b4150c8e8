package cards

import com.zoho.displayfields.profileselection.initializer.DFProfileRepresentationType

/**
 * Top-level configuration for the image options.
 *
 * @property profileRepresentationType Initial profile representation.
 * @property alignmentControl Alignment customization and enablement.
 * @property imageOptionShapeControl Shape customization and enablement.
 * @property imageResizingEnabled Whether image resizing is enabled.
 */
data class DFImageOptionControls(
    val profileRepresentationType: DFProfileRepresentationType = DFProfileRepresentationType.ROUND,
    val alignmentControl: DFImageOptionAlignmentControl = DFImageOptionAlignmentControl(),
    val imageOptionShapeControl: DFImageOptionShapeControl = DFImageOptionShapeControl(),
    val imageResizingEnabled: Boolean = true,
)
