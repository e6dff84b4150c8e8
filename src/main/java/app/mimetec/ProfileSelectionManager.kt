/*
 * Connects the profile element in the customizer's preview with a ProfileSettingsController shown
 * in a bottom sheet. applyConfig and setProfileElement feed a profile id, alignment and widths
 * into showProfileElement, which reveals the profile row. On each debounced tap of that row, it
 * builds a fresh controller and runs updateProfileSelection. That method pushes spacing, width,
 * enabled controls, shape and alignment into the controller, then mounts the controller's root
 * view in the customizer's bottom sheet. The controller field is assigned only inside that tap
 * handler, so the handler must run before updateProfileSelection.
 */
package app.mimetec

import android.view.View
import display.ids.IdAssigner
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener
import cards.CardSettings
import profile.icon.ProfileFieldLookup
import app.binding.ProfileSettingsController
import app.displayfields2.BottomSheetHelper

// Handles profile selection and controls
class ProfileSelectionManager(
    val dfCustomizer: DFCustomizer,
    private val dfAdvanceOptionsInitializer: CardSettings
) {
    /**
     * Reassigned on every tap of the profile row; reading it before the first tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dfPremiumProfileSelection: ProfileSettingsController

    private fun updateProfileSelection(
        profileId: String?,
        alignment: DisplayElementProfile.Companion.Alignment,
        startMinWidth: Int,
        initParameters: Boolean
    ) {
        val sectionList: List<*> = dfAdvanceOptionsInitializer.sections
        dfPremiumProfileSelection.startSpacing = startMinWidth
        // startSpacing is always set, but minWidth is overwritten only when
        // DisplayElementProfile.isWide rejects the width.
        if (!DisplayElementProfile.isWide(startMinWidth)) {
            dfPremiumProfileSelection.minWidth = startMinWidth
        }
        dfPremiumProfileSelection.onActionSelected(profileId)
        // With no profile, every control is disabled. A profile without a representation in the
        // sections enables all controls and sets the size from the preview width divided by 40,
        // the same factor the base class multiplies the scale by, so a width of 80 gives 2.0. A
        // section-backed profile loses only shape and size.
        if (profileId == null) {
            dfPremiumProfileSelection.disableAllControls()
        } else if (!ProfileFieldLookup.hasProfileRepresentation(profileId, sectionList)) {
            dfPremiumProfileSelection.enableAllControls()
            val profileElement = dfCustomizer.dfConstraintLayoutPreview.rootContainer.getDisplayElement(IdAssigner.firstProfileId()) as DisplayElementProfile
            dfPremiumProfileSelection.onSizeChanged(((profileElement.config as DisplayElementProfile.Config).width.toDouble() / 40))
        } else {
            dfPremiumProfileSelection.disableShapeAndSize()
        }

        // With no profile, null is passed to clear both the shape and the alignment selection.
        dfPremiumProfileSelection.updateShapeSelection((if (profileId == null) null else startMinWidth), initParameters)
        dfPremiumProfileSelection.selectAlignment(if (profileId != null) alignment.value else null)

        val bottomSheetDialog = dfCustomizer.bottomSheetDialog
        // The pair's first and second values become the start and end spacing percentages, and the
        // sheet is set up with an empty callback.
        val percentageSpacingStart = dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.first.toFloat()
        val percentageSpacingEnd = dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.second.toFloat()
        BottomSheetHelper.setupBottomSheet(
            bottomSheetDialog,
            dfPremiumProfileSelection.getRootView(),
            percentageSpacingStart,
            percentageSpacingEnd,
            {},
            dfCustomizer
        )
    }

    private fun applySelection(profileId: String?, alignment: DisplayElementProfile.Companion.Alignment, startMinWidth: Int, initParameters: Boolean) {
        updateProfileSelection(profileId, alignment, startMinWidth, initParameters)
    }

    private fun showProfileElement(
        profileId: String?,
        alignment: DisplayElementProfile.Companion.Alignment = DisplayElementProfile.Companion.Alignment.START,
        startMinWidth: Int = -1,
        initParameters: Boolean = false,
        endSpacingValue: Int = 40
    ) {
        val sectionList: List<*> = dfAdvanceOptionsInitializer.sections

        // The sections' configured minimum is used when no start width was given (the default -1)
        // or the field is section-backed; otherwise the start width is converted with pxToPercent
        // against endSpacingValue. So showProfileElement(null) always uses the configured minimum.
        val maxMinWidthCalculated = dfAdvanceOptionsInitializer.profileOptions.minWidth.value
        val calculatedStartWidth =
            if (startMinWidth == -1 || ProfileFieldLookup.hasProfileRepresentation(profileId, sectionList))
                maxMinWidthCalculated
            else
                DisplayElementProfile.pxToPercent(endSpacingValue, startMinWidth)
                    .toInt()

        dfCustomizer.findViewById<View>(R.id.item_profile_element_layout).visibility = View.VISIBLE
        // The profile id, alignment and computed width are captured when the listener is set, and
        // a new controller is built for each tap.
        dfCustomizer.findViewById<View>(R.id.item_profile_element_layout).setDebouncedClickListener({
            dfCustomizer.tracker?.hidePlaceholder()

            val sectionsList = dfAdvanceOptionsInitializer.sections
            dfPremiumProfileSelection = ProfileSettingsController(dfCustomizer, dfAdvanceOptionsInitializer, profileId, sectionsList)
            // A configured minimum of exactly 100 leaves the controller's own minWidth untouched.
            if (maxMinWidthCalculated != 100) {
                dfPremiumProfileSelection.minWidth = maxMinWidthCalculated
            }
            applySelection(profileId, alignment, calculatedStartWidth, initParameters)
        })
    }

    fun applyConfig(config: DisplayElementContainer.Config, initParameters: Boolean) {
        // Only the first profile config found counts. It is shown when initParameters is true, and
        // the loop returns either way, so false leaves the row as it is. Its corner radius goes in
        // as the start width and its width as endSpacingValue. With no profile config, the row is
        // shown with a null profile.
        for (i in 0..<config.elements.size) {
            val profileConfig: DisplayElementProfile.Config? = config.elements.get(i) as? DisplayElementProfile.Config
            if (profileConfig != null) {
                if (initParameters) {
                    showProfileElement(
                        (profileConfig).containerConfig.id, DisplayElementProfile.alignmentOrDefault(
                            (profileConfig).alignment.value
                        ), (profileConfig).cornerRadius, true, (profileConfig).width
                    )
                }
                return
            }
        }
        showProfileElement(null)
    }

    fun setProfileElement(newValue: String?, alignment: DisplayElementProfile.Companion.Alignment, startMinWidth: Int, endSpacingValue: Int, cornerRadiusValue: Int, cornerRadiusString: String?, cornerRadiusList: List<*>?) {
        val sectionList: List<*> = dfAdvanceOptionsInitializer.sections
        // Fields backed by a section are previewed without a start width
        val previewStartMinWidth = if (ProfileFieldLookup.hasProfileRepresentation(newValue, sectionList)) {
            0
        } else {
            startMinWidth
        }

        val profileFieldLookupSection: List<*> = dfAdvanceOptionsInitializer.sections
        // For a section-backed value, its field type is looked up and resolved before the preview
        // is updated.
        if (ProfileFieldLookup.hasProfileRepresentation(newValue, profileFieldLookupSection)) {
            ProfileFieldLookup.findProfileFieldType(newValue, profileFieldLookupSection)?.resolve()
        }

        if (ProfileFieldLookup.hasProfileRepresentation(newValue, profileFieldLookupSection)) {
            ProfileFieldLookup.findProfileFieldType(newValue, profileFieldLookupSection)?.resolve()
        }

        // The preview gets previewStartMinWidth, but showProfileElement gets the caller's
        // startMinWidth with initParameters true, and it replaces that width with the configured
        // minimum for section-backed values.
        dfCustomizer.dfConstraintLayoutPreview.updateProfileElement(newValue, alignment, previewStartMinWidth, endSpacingValue, cornerRadiusValue
        , cornerRadiusString, cornerRadiusList
        )
        showProfileElement(newValue, alignment, startMinWidth, true, endSpacingValue)
    }
}
