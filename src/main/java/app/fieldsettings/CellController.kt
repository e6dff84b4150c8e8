/*
 * Turns field-settings edits into tracking events, with each public method making exactly one
 * FieldSettingsTracker call. Header, subheader and chip row keys are swapped for titles configured
 * in CellTitle before row events are sent. Some inputs are mapped to fixed labels first: the text
 * size index, the profile shape code and the profile icon style each become a string or an enum
 * value.
 */
package app.fieldsettings

import app.dynamicform.CellTitle
import com.zoho.displayfields.DisplayElementProfile
import profile.icon.ProfileIconStyle

class CellController(sink: EventTrackerListener?, private val cellTitle: CellTitle) {
    /**
     * Built from the sink given to the constructor, which may be null.
     */
    private val cellView = FieldSettingsTracker(sink)

    // Replaces the row type key with its configured title, if one is set.
    private fun resolveSourceType(sourceType: String): String {
        // Example: "DE_HEADER" becomes "Contact" when headerTitle is "Contact", but stays
        // "DE_HEADER" when headerTitle is null; any other key passes through unchanged.
        return when (sourceType) {
            "DE_HEADER" -> cellTitle.headerTitle ?: sourceType
            "DE_SUBHEADER" -> cellTitle.subHeaderTitle ?: sourceType
            "DE_CHIPS" -> cellTitle.subItemsTitle ?: sourceType
            else -> sourceType
        }
    }

    fun setRowLevel(sourceRowType: String, level: Int) {
        val source = resolveSourceType(sourceRowType)
        cellView.trackRowReorderCanceled(source, level)
    }

    fun clearRow() {
        cellView.trackSaveTapped()
    }

    fun setTextSize(size: Int) {
        // Index 0 maps to "1" and index 1 maps to "1.5"; every other value, including negatives,
        // maps to "2".
        when (size) {
            0 -> cellView.trackProfileSizeChanged("1")
            1 -> cellView.trackProfileSizeChanged("1.5")
            else -> cellView.trackProfileSizeChanged("2")
        }
    }


    fun clearCellTitle() {
        cellView.trackCardTypeEnabled()
    }

    fun setProfileShape(shape: Int) {
        // Only the code 100 gives a circle; any other number, including 0, gives a square.
        when (shape) {
            100 -> cellView.trackProfileShapeChanged(DisplayElementProfile.Companion.Shape.CIRCLE)
            else -> cellView.trackProfileShapeChanged(DisplayElementProfile.Companion.Shape.SQUARE)
        }
    }

    fun clearProfile() {
        cellView.trackIconsDisabled()
    }

    fun clearStyle() {
        cellView.trackIconsEnabled()
    }

    fun setAlignment(alignment: DisplayElementProfile.Companion.Alignment) {
        cellView.trackProfileAlignmentChanged(alignment)
    }

    fun setProfileType(id: String, profileType: ProfileIconStyle) {
        // Because this when is used as an expression, it must cover every ProfileIconStyle
        // subtype, so a new subtype has to be handled here before the code compiles.
        val type = when(profileType) {
            is ProfileIconStyle.NoneStyle -> "None"
            is ProfileIconStyle.OwnerStyle -> "Owner"
        }
        cellView.trackProfileSelected(id = id, type = type)
    }

    fun clearSelection() {
        cellView.trackListTypeEnabled()
    }

    fun selectField(fieldId: String) {
        cellView.trackFieldSelected(fieldId)
    }

    fun setFields(fields: List<Any>) {
        cellView.trackFieldsSelected(fields)
    }

    fun hideFields() {
        cellView.trackFieldSearchInitiated()
    }

    fun showPlaceholder() {
        cellView.trackCancelTapped()
    }

    fun hidePlaceholder() {
        cellView.trackAdvancedOptionsTapped()
    }

    fun showEmptyState() {
        cellView.trackModeSwitcherTapped()
    }

    fun hideEmptyState() {
        cellView.trackViewSwitcherTapped()
    }

    fun setSource(sourceId: String) {
        cellView.trackFieldDragCanceled(sourceId)
    }

    fun removeField(fieldId: String) {
        cellView.trackFieldDragInitiated(fieldId)

    }

    fun linkField(sourceId: String, destinationId: String) {
        // A destination id that starts with "!_EMPTY_FIELD" counts as a move into an empty slot
        // and reports only the source. Any other id reports a swap of both fields.
        if(destinationId.startsWith("!_EMPTY_FIELD")) {
            cellView.trackFieldDragMoved(sourceId)
        } else {
            cellView.trackFieldDragSwapDone(sourceId, destinationId)
        }

    }

    fun unlinkField(fieldId: String) {
        cellView.trackFieldDragDeleteDone(fieldId)
    }

    fun setTitle(title: String?) {
        // A null title sends an event with no field; any non-null title, even an empty one, is
        // sent as is.
        if(title == null) {
            cellView.trackAddTapped()
        } else {
            cellView.trackFieldTapped(title)
        }
    }

    fun setSpan(sourceRowType: String, index: Int, defaultSpan: Int) {
        // The row key is resolved first so that the event carries the configured title in place of
        // the raw key.
        val source = resolveSourceType(sourceRowType)
        cellView.trackRowReorderDone(source, index, defaultSpan)
    }

    fun setRowSize(sourceRowType: String, size: Int) {
        val source = resolveSourceType(sourceRowType)
        cellView.trackRowReorderInitiated(source, size)
    }

    fun clearSpan() {
        cellView.trackRenderingSuccess()
    }

    fun setFieldWidth(fieldId: String, span: Int) {
        cellView.trackFieldDragReorderDone(fieldId, span)
    }

    fun clearFieldWidth() {
        cellView.trackResetDiscarded()
    }

    fun resetStyle() {
        cellView.trackResetDone()
    }
}
