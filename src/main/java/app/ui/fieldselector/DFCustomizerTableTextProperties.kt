package app.ui.fieldselector

import android.graphics.Typeface
import app.dynamicform.DFColor

/**
 * Text properties for cells of the customizer table.
 * All fields are null by default — callers set only what they want to override.
 */
data class DFCustomizerTableTextProperties(
    val textSizeInSp: Float? = null,
    val textColor: DFColor? = null,
    val textStyle: Int? = null,
    val typeface: Typeface? = null,
)
