/*
 * Writes one field value into whichever display widget a FieldHostView wraps, choosing the path by
 * the widget's runtime type. For plain, heading, chip, status and text-pair widgets, the text
 * comes from DisplayFieldRenderer.formatFieldText, called once per id that the widget reports,
 * with the same value for every id. For chip, status and text-pair widgets, dividerEnable does two
 * jobs. It switches dividers on or off, and it decides whether each item gets an icon from
 * getFieldHeight or has its compound drawables cleared. Profile and card widgets instead pass the
 * whole value to bindProfile or updateFieldValue.
 */
package app.displayfields.ui

import android.widget.TextView
import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayFieldView
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.FieldHostView

object DisplayValueBinder {

    /**
     * fieldId is only checked against the placeholder prefix and used by the plain field branch.
     * Other widget kinds take their ids from their own config or item lists.
     */
    fun bindValue(
        fieldId: String,
        displayElement: FieldHostView,
        displayElementDataProvider: DisplayFieldRenderer,
        dividerEnable: Boolean,
        value: Any?
    ) {
        // Ids with this prefix are placeholders that carry no value to bind
        if (!fieldId.startsWith("!_EMPTY_FIELD")) {
            // A view of any other type matches no branch and is left unchanged.
            when (val view = displayElement.view) {
                is DisplayFieldView -> {
                    // A plain field view is passed both as the text view and as the containing
                    // view, since it is its own label.
                    view.text = displayElementDataProvider.formatFieldText(
                        fieldId,
                        value,
                        view,
                        view
                    )
                }

                is DisplayElementHeading -> {
                    // A heading is formatted with the field id of its own config (its element
                    // item), not with the element id passed in.
                    view.setText(
                        displayElementDataProvider.formatFieldText(
                            view.getConfig().idConfig.id,
                            value,
                            view,
                            view
                        )
                    )
                }

                is DisplayElementChips -> {
                    // Each label id gets its own formatted text from the single value. For
                    // example, ids [a, b] mean two formatFieldText calls with the same value.
                    val labelItemIds = view.getLabelItemsId()
                    if (dividerEnable) {
                        view.setDividers(true)
                    } else {
                        view.setDividers(false)
                    }
                    labelItemIds.forEach { labelId ->
                        val labelTextView = view.findLabel(labelId) ?: TextView(view.context)
                        // When findLabel returns null, a new TextView built from the view's
                        // context is passed so formatFieldText still receives a view. That
                        // TextView is not added to the chips view here.
                        view.setItemText(
                            labelId, displayElementDataProvider.formatFieldText(
                                labelId,
                                value,
                                labelTextView,
                                view
                            )
                        )
                        if (dividerEnable) {
                            // The drawable id returned here is used as the label's icon.
                            val icon: Int? = displayElementDataProvider.getFieldHeight(
                                labelId,
                                value
                            )
                            view.setItemIcon(labelId, icon)
                        } else {
                            // With dividers off, any icon set earlier is removed by zeroing all
                            // four relative compound drawables.
                            view.findLabel(labelId)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                }

                is DisplayFieldsView2 -> {
                    // This runs before any item is set, so the loop starts from a cleared set of
                    // visible items.
                    view.clearVisibleItems()
                    val statusItemIds = view.statusItemsId
                    if (dividerEnable) {
                        view.setDividers(true)
                    } else {
                        view.setDividers(false)
                    }
                    // Same per-id steps as the chips branch, with getItemTextView as the lookup
                    // and a new TextView standing in when it returns null.
                    statusItemIds.forEach { statusId ->
                        val statusTextView = view.getItemTextView(statusId) ?: TextView(view.context)
                        view.setItemText(
                            statusId, displayElementDataProvider.formatFieldText(
                                statusId,
                                value,
                                statusTextView,
                                view
                            )
                        )
                        if (dividerEnable) {
                            val icon: Int? = displayElementDataProvider.getFieldHeight(
                                statusId,
                                value
                            )
                            view.setItemIcon(statusId, icon)
                        } else {
                            view.getItemTextView(statusId)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                }

                is DisplayFieldsView -> {
                    // Each of the two ids is checked for the placeholder prefix separately. For
                    // example, ("status", "!_EMPTY_FIELD") formats and sets only the first item
                    // and leaves the second untouched.
                    val (firstId, secondId) = view.textItemsId
                    if (!firstId.startsWith("!_EMPTY_FIELD")) {
                        val firstTextView = view.getItemTextView(firstId)
                        view.setItemText(
                            firstId,displayElementDataProvider.formatFieldText(
                                firstId, value, firstTextView ?: TextView(view.context), view
                            )
                        )
                        if (dividerEnable) {
                            val icon: Int? = displayElementDataProvider.getFieldHeight(
                                firstId,
                                value
                            )
                            view.setItemIcon(firstId, icon)
                        } else {
                            view.getItemTextView(firstId)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                    if (!secondId.startsWith("!_EMPTY_FIELD")) {
                        val secondTextView = view.getItemTextView(secondId)
                        view.setItemText(
                            secondId, displayElementDataProvider.formatFieldText(
                                secondId, value, secondTextView ?: TextView(view.context), view
                            )
                        )
                        if (dividerEnable) {
                            val icon: Int? = displayElementDataProvider.getFieldHeight(
                                secondId,
                                value
                            )
                            view.setItemIcon(secondId, icon)
                        } else {
                            view.getItemTextView(secondId)
                                ?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                }

                is DisplayElementProfile -> {
                    // This local fieldId shadows the parameter, so profiles are bound under their
                    // container config's id.
                    val fieldId = view.config.containerConfig.id
                    // The config is cast with as, so a config of any other type throws
                    // ClassCastException here.
                    displayElementDataProvider.bindProfile(
                        fieldId,
                        view,
                        view.config as DisplayElementProfile.DisplayElementConfig,
                        value
                    )
                }
                is DisplayElementCardView -> {
                    // Cards take their id from their config and leave all text handling to
                    // updateFieldValue.
                    val id = view.getConfig().id
                    displayElementDataProvider.updateFieldValue(
                        id,
                        view,
                        value
                    )
                }
            }
        }
    }
}
