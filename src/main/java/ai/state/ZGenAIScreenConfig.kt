/*
 * Holds the display settings of a generative-AI screen. These cover which header, context,
 * disclaimer, copy and box header and footer parts show, whether the bottom bar stays while
 * loading, whether the response is animated, the loading text, and the icon, tint and text colours
 * of the error state. Its hand-written equals, hashCode and toString each cover all thirteen
 * constructor properties, so configs with equal values compare equal and hash alike.
 */
package ai.state

import androidx.compose.ui.graphics.Color

/**
 * Six properties have no default and must be passed by every caller; the rest fall back to false,
 * an empty string or Color.Unspecified.
 */
class ZGenAIScreenConfig(
    val showHeader: Boolean = false,
    val showGenerationContext: Boolean,
    val showDisclaimer: Boolean = false,
    val showCopy: Boolean,
    val showBottomBarWhileLoading: Boolean = false,
    val animateResponse: Boolean,
    val showBoxHeader: Boolean = false,
    val showBoxFooter: Boolean = false,
    val loadingString: String = "",
    val errorStateIcon: Int,
    val errorStateIconTint: Color = Color.Unspecified,
    val errorPrimaryTextColor: Color,
    val errorSecondaryTextColor: Color,
) {
    /**
     * Checks one property at a time and returns false at the first difference; a property added to
     * the class must also be added here and in hashCode, or configs that differ only in it will
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Also rejects null, since null is not an instance of this class.
        if (other !is ZGenAIScreenConfig) return false

        if (showHeader != other.showHeader) return false
        if (showGenerationContext != other.showGenerationContext) return false
        if (showDisclaimer != other.showDisclaimer) return false
        if (showCopy != other.showCopy) return false
        if (showBottomBarWhileLoading != other.showBottomBarWhileLoading) return false
        if (animateResponse != other.animateResponse) return false
        if (showBoxHeader != other.showBoxHeader) return false
        if (showBoxFooter != other.showBoxFooter) return false
        if (loadingString != other.loadingString) return false
        if (errorStateIcon != other.errorStateIcon) return false
        if (errorStateIconTint != other.errorStateIconTint) return false
        if (errorPrimaryTextColor != other.errorPrimaryTextColor) return false
        if (errorSecondaryTextColor != other.errorSecondaryTextColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each value into the running total with the multiplier 31, booleans counting as 1
        // or 0; for example, showHeader true and showGenerationContext false give 31 * 1 + 0 = 31
        // after the next line.
        var result = if (showHeader) 1 else 0
        result = 31 * result + (if (showGenerationContext) 1 else 0)
        result = 31 * result + (if (showDisclaimer) 1 else 0)
        result = 31 * result + (if (showCopy) 1 else 0)
        result = 31 * result + (if (showBottomBarWhileLoading) 1 else 0)
        result = 31 * result + (if (animateResponse) 1 else 0)
        result = 31 * result + (if (showBoxHeader) 1 else 0)
        result = 31 * result + (if (showBoxFooter) 1 else 0)
        result = 31 * result + loadingString.hashCode()
        result = 31 * result + errorStateIcon.hashCode()
        result = 31 * result + errorStateIconTint.hashCode()
        result = 31 * result + errorPrimaryTextColor.hashCode()
        result = 31 * result + errorSecondaryTextColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZGenAIScreenConfig(" +
                "showHeader=$showHeader, " +
                "showGenerationContext=$showGenerationContext, " +
                "showDisclaimer=$showDisclaimer, " +
                "showCopy=$showCopy, " +
                "showBottomBarWhileLoading=$showBottomBarWhileLoading, " +
                "animateResponse=$animateResponse, " +
                "showBoxHeader=$showBoxHeader, " +
                "showBoxFooter=$showBoxFooter, " +
                "loadingString=$loadingString, " +
                "errorStateIcon=$errorStateIcon, " +
                "errorStateIconTint=$errorStateIconTint, " +
                "errorPrimaryTextColor=$errorPrimaryTextColor, " +
                "errorSecondaryTextColor=$errorSecondaryTextColor" +
                ")"
    }
}
