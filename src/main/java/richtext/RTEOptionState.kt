/*
 * Holds one read-only snapshot of rich-text formatting flags, font size and colours, plus cursor
 * position and selection; every boolean defaults to false.
 */
package richtext

/**
 * As a data class, copy() builds an altered state and equals compares all seventeen fields;
 * cursorPos defaults to -1.
 */
data class RTEOptionState(
    val isBold: Boolean = false,
    val isItalic: Boolean = false,
    val isUnderline: Boolean = false,
    val isStrikeThrough: Boolean = false,
    val isBullet: Boolean = false,
    val isNumbered: Boolean = false,
    val isAlignmentLeft: Boolean = false,
    val isAlignmentCenter: Boolean = false,
    val isAlignmentRight: Boolean = false,
    val isAlignmentJustify: Boolean = false,
    val fontSize: String = "",
    val fontColor: String = "",
    val bgColor: String = "",
    val isSuper: Boolean = false,
    val isSubScript: Boolean = false,
    val cursorPos: Int = -1,
    val isSelected: Boolean = false
)
