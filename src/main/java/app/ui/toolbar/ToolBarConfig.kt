/*
 * Holds the toolbar's close and done icon sources, optional title text and title alignment, with
 * value equality so two configs holding the same four values compare equal and hash alike.
 */
package app.ui.toolbar

import com.zoho.displayfields.toolbar.ToolBarTitleAlignment
import dynamicform.ApprovalAdapter

class ToolBarConfig(
    val closeIcon: ApprovalAdapter?,
    val doneIcon: ApprovalAdapter?,
    val titleText: String?,
    val titleAlignment: ToolBarTitleAlignment
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolBarConfig) return false
        if (closeIcon != other.closeIcon) return false
        if (doneIcon != other.doneIcon) return false
        if (titleText != other.titleText) return false
        if (titleAlignment != other.titleAlignment) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash, where null icons or a null title add 0, so equal
        // configs always give equal hashes.
        var result = closeIcon?.hashCode() ?: 0
        result = 31 * result + (doneIcon?.hashCode() ?: 0)
        result = 31 * result + (titleText?.hashCode() ?: 0)
        result = 31 * result + titleAlignment.hashCode()
        return result
    }

    override fun toString(): String {
        return "DFToolBarConfig(closeIcon=$closeIcon, doneIcon=$doneIcon, titleDisplayName=$titleText, titleAlignment=$titleAlignment)"
    }
}
