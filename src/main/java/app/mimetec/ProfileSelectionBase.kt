/*
 * Holds profile layout settings that a subclass edits, and forwards them to the customizer's
 * profile selection manager. applyCornerRadius sets the corner radius on the first profile element
 * in the preview. It then re-applies the stored profileId, alignment and spacing through
 * onProfileFieldSelected, which picks the alignment and the corner values that are passed on.
 */
package app.mimetec

import android.content.Context
import display.ids.IdAssigner
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementProfile
import kotlin.math.roundToInt

abstract class ProfileSelectionBase(
    val context: Context,
    var dfCustomizer: DFCustomizer
) {
    // State variables
    var profileId: String? = null
    var alignment: String? = null
    /**
     * These defaults stay until a subclass changes them; applyCornerRadius converts startSpacing
     * and endSpacing with percentToPxAlt.
     */
    var minWidth: Int = 50
    var maxWidth: Int = 100
    var startSpacing: Int = 50
    var endSpacing: Int = 40

    // Non-abstract methods that can be shared
    fun applyCornerRadius(selectedValue: String?, cornerRadius: Int, scale: Double, items: List<*>?) {
        // A null selection does nothing; beyond this check, the selected value is not used.
        selectedValue?.let {
            val profileElement = dfCustomizer.dfConstraintLayoutPreview.rootContainer.getDisplayElement(IdAssigner.firstProfileId()) as DisplayElementProfile

            profileElement.setCornerRadius(cornerRadius)
            
            onProfileFieldSelected(
                profileId,
                alignment,
                DisplayElementProfile.percentToPxAlt(startSpacing, endSpacing).toInt(), scale, items = items
            )
        }
    }

    fun onProfileFieldSelected(
        fieldId: String?, alignmentValue: String?, startMinWidth: Int,
        scale: Double = 1.0, resize: Boolean = true,
        spacing: Int = 0,
        cornerRadiusString: String? = null,
        items: List<*>?
    ) {
        // Any value other than END, including null, falls back to START.
        val alignmentEnum = if (alignmentValue == DisplayElementProfile.Companion.Alignment.END.value)
            DisplayElementProfile.Companion.Alignment.END
        else
            DisplayElementProfile.Companion.Alignment.START

        val inAnimation = resize
        // With resize on, both corner values are 40 times the scale, so 1.5 gives 60 and the
        // default 1.0 gives 40; otherwise spacing, 0 by default, is sent for both.
        if (inAnimation) {
            val scaledCornerRadius = (40 * scale).roundToInt()
            dfCustomizer.dfCustomizerProfileSelectionManager.setProfileElement(fieldId, alignmentEnum, startMinWidth, scaledCornerRadius, scaledCornerRadius, cornerRadiusString, items)
        } else {
            dfCustomizer.dfCustomizerProfileSelectionManager.setProfileElement(fieldId, alignmentEnum, startMinWidth, spacing, spacing, cornerRadiusString, items)
        }
    }
}
