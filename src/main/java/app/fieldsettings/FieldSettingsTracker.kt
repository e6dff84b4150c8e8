/*
 * Turns each field-settings interaction into one tracker call, and is the only place that decides
 * which event names and value keys the host receives. Every value-map key is the `name` of a
 * DFTrackerValueType entry. Integer positions and indices are sent as decimal strings, the
 * multi-select ids are sent as a list, and profile shape and alignment are sent as their `value`.
 * Because the safe call returns null when no listener is set, every helper's result is nullable.
 * The class keeps no state beyond the listener, so it never checks that a drag or row reorder
 * starts before it ends; callers must keep that order.
 */
package app.fieldsettings

import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.EventTracker.DFEvent
import com.zoho.displayfields.EventTracker.DFTrackerValueType

/**
 * Maps field-settings actions to their matching [DFEvent]s and forwards
 * them to the configured [EventTrackerListener].
 *
 * Each `track…` helper builds the value map (or omits it for trackers with no
 * extra dimension) and calls the listener once.
 *
 * The listener is optional ([sink] may be null): when it is null, every helper
 * becomes a no-op.
 *
 * @property sink the host's tracker listener, or null when none is configured.
 */
internal class FieldSettingsTracker(private val sink: EventTrackerListener?) {

    // Signals that the field-settings screen has rendered.
    fun trackRenderingSuccess() = sink?.onEventTracked(DFEvent.DFSettingsViewRenderingSuccess)

    // ─── Screen-level actions ───

    fun trackAdvancedOptionsTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapAdvancedOptions)

    /**
     * Screen-level taps below send only the event, with no value map, so any detail about the
     * tapped control is not recorded.
     */
    fun trackViewSwitcherTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapViewSwitcher)

    fun trackModeSwitcherTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapModeSwitcher)

    fun trackSaveTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapSave)

    fun trackAddTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapAdd)

    fun trackCancelTapped() = sink?.onEventTracked(DFEvent.DFSettingsViewDidTapCancel)

    fun trackResetDone() = sink?.onEventTracked(DFEvent.DFSettingsViewResetDone)

    fun trackResetDiscarded() = sink?.onEventTracked(DFEvent.DFSettingsViewResetDiscarded)

    // ─── Item taps / drags ───

    fun trackFieldTapped(fieldId: String) =
        sink?.onEventTracked(DFEvent.DFSettingsViewDidTapField, hashMapOf(DFTrackerValueType.fieldId.name to fieldId))

    /**
     * Drag events key the id as sourceFieldId, unlike the plain fieldId key used for taps, so
     * receivers must read a different key for the same field.
     */
    fun trackFieldDragInitiated(fieldId: String) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragInitiated,
            hashMapOf(DFTrackerValueType.sourceFieldId.name to fieldId)
        )

    /**
     * Sent under the same sourceFieldId key as drag start, so a receiver can match the move to the
     * drag that began it.
     */
    fun trackFieldDragMoved(sourceId: String) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragToMove,
            hashMapOf(DFTrackerValueType.sourceFieldId.name to sourceId)
        )

    /**
     * The explicit String-to-Any map type allows mixed value types here; destinationPosition 3 is
     * sent as the string "3", not a number.
     */
    fun trackFieldDragReorderDone(sourceId: String, destinationPosition: Int) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragToReorderDone,
            hashMapOf<String, Any>(
                DFTrackerValueType.sourceFieldId.name to sourceId,
                DFTrackerValueType.destinationPosition.name to destinationPosition.toString()
            )
        )

    /**
     * Carries both field ids, so a receiver can tell which two fields traded places.
     */
    fun trackFieldDragSwapDone(sourceId: String, destinationId: String) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragToSwapDone,
            hashMapOf<String, Any>(
                DFTrackerValueType.sourceFieldId.name to sourceId,
                DFTrackerValueType.destinationFieldId.name to destinationId
            )
        )

    fun trackFieldDragDeleteDone(sourceId: String) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragToDeleteDone,
            hashMapOf(DFTrackerValueType.sourceFieldId.name to sourceId)
        )

    /**
     * Carries only the source id, since a canceled drag has no destination.
     */
    fun trackFieldDragCanceled(sourceId: String) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewFieldDragCanceled,
            hashMapOf(DFTrackerValueType.sourceFieldId.name to sourceId)
        )

    /**
     * The row index is stringified; for example, index 0 becomes "0".
     */
    fun trackRowReorderInitiated(sourceRowType: String, sourceRowIndex: Int) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewRowReorderInitiated,
            hashMapOf<String, Any>(
                DFTrackerValueType.sourceRowType.name to sourceRowType,
                DFTrackerValueType.sourceRowIndex.name to sourceRowIndex.toString()
            )
        )

    /**
     * Moving a row from index 2 to index 0 sends sourceRowIndex "2" and destinationRowIndex "0",
     * with the row type under sourceRowType.
     */
    fun trackRowReorderDone(sourceRowType: String, sourceRowIndex: Int, destinationRowIndex: Int) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewRowReorderDone,
            hashMapOf<String, Any>(
                DFTrackerValueType.sourceRowType.name to sourceRowType,
                DFTrackerValueType.sourceRowIndex.name to sourceRowIndex.toString(),
                DFTrackerValueType.destinationRowIndex.name to destinationRowIndex.toString()
            )
        )

    /**
     * Sends the same keys as reorder start, so a receiver can pair a started reorder with its
     * cancel.
     */
    fun trackRowReorderCanceled(sourceRowType: String, sourceRowIndex: Int) =
        sink?.onEventTracked(
            DFEvent.DFSettingsViewRowReorderCanceled,
            hashMapOf<String, Any>(
                DFTrackerValueType.sourceRowType.name to sourceRowType,
                DFTrackerValueType.sourceRowIndex.name to sourceRowIndex.toString()
            )
        )

    // ─── Bottom selection sheet ───

    fun trackFieldSearchInitiated() = sink?.onEventTracked(DFEvent.DFFieldsBottomSelectionSearchInitiated)

    /**
     * The list is put into the map as is, not joined into a string. An empty list still sends the
     * event.
     */
    fun trackFieldsSelected(fieldIds: List<String>) =
        sink?.onEventTracked(
            DFEvent.DFFieldsBottomSelectionFieldsSelected,
            hashMapOf<String, Any>(DFTrackerValueType.fieldIds.name to fieldIds)
        )

    /**
     * Single selection uses the singular fieldId key, while multi-select uses fieldIds.
     */
    fun trackFieldSelected(fieldId: String) =
        sink?.onEventTracked(
            DFEvent.DFFieldsBottomSelectionFieldSelected,
            hashMapOf(DFTrackerValueType.fieldId.name to fieldId)
        )

    // ─── Advanced options ───

    fun trackListTypeEnabled() = sink?.onEventTracked(DFEvent.DFAdvancedOptionsListTypeEnabled)

    /**
     * The image field id and type go under the generic id and type keys, not field-specific ones.
     */
    fun trackProfileSelected(imageFieldId: String, imageType: String) =
        sink?.onEventTracked(
            DFEvent.DFAdvancedOptionsProfileSelected,
            hashMapOf<String, Any>(
                DFTrackerValueType.id.name to imageFieldId,
                DFTrackerValueType.type.name to imageType
            )
        )

    /**
     * Size is already a string and is forwarded unchanged.
     */
    fun trackProfileSizeChanged(size: String) =
        sink?.onEventTracked(
            DFEvent.DFAdvancedOptionsProfileSizeChanged,
            hashMapOf(DFTrackerValueType.size.name to size)
        )

    /**
     * Sends the shape's `value` rather than the shape object itself.
     */
    fun trackProfileShapeChanged(shape: DisplayElementProfile.Companion.Shape) =
        sink?.onEventTracked(
            DFEvent.DFAdvancedOptionsProfileShapeChanged,
            hashMapOf<String, Any>(DFTrackerValueType.shape.name to shape.value)
        )

    /**
     * Sends the alignment's `value`, in the same way as shape.
     */
    fun trackProfileAlignmentChanged(alignment: DisplayElementProfile.Companion.Alignment) =
        sink?.onEventTracked(
            DFEvent.DFAdvancedOptionsProfileAlignmentChanged,
            hashMapOf<String, Any>(DFTrackerValueType.alignment.name to alignment.value)
        )

    /**
     * Icons have separate enabled and disabled events, while list and card types have only an
     * enabled event.
     */
    fun trackIconsEnabled() = sink?.onEventTracked(DFEvent.DFAdvancedOptionsIconsEnabled)

    fun trackIconsDisabled() = sink?.onEventTracked(DFEvent.DFAdvancedOptionsIconsDisabled)

    fun trackCardTypeEnabled() = sink?.onEventTracked(DFEvent.DFAdvancedOptionsCardTypeEnabled)
}
