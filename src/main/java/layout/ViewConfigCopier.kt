/*
 * Builds a new list of element configs that mirrors a container's elements in order, keeping their
 * ids. Profiles and cards are duplicated through their copyConfig extensions, and their nested ids
 * are set afterwards. Headings, display fields and chips start from fresh configs styled by
 * applyLayoutStyles from the container, and only ids are carried over, including the ids of their
 * items. Elements of any other type are left out of the result.
 */
package layout

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementCardView.CardConfigMerger.copyConfig
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayElementProfile.Companion.copyConfig
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.FieldHostView
import display.style.applyLayoutStyles

object ViewConfigCopier {
    fun copyElements(viewConfig: DisplayElementContainer.Config): List<FieldHostView.FieldConfig> {
        val elements: MutableList<FieldHostView.FieldConfig> = mutableListOf()
        viewConfig.elements.forEach { view ->
            when (view) {
                is DisplayElementProfile.DisplayElementConfig -> {
                    val profileCopy = DisplayElementProfile.DisplayElementConfig()
                    // copyConfig runs before the nested id is assigned, so the source's
                    // containerConfig id is what remains.
                    profileCopy.copyConfig(view)
                    profileCopy.containerConfig.id = view.containerConfig.id
                    elements.add(profileCopy)
                }

                is DisplayElementCardView.CardConfig -> {
                    val cardCopy = DisplayElementCardView.CardConfig()
                    // Same order as for the profile: copy first, then set base.id from the source.
                    cardCopy.copyConfig(view)
                    cardCopy.base.id = view.base.id
                    elements.add(cardCopy)
                }

                is DisplayElementHeading.Config -> {
                    val headingCopy = DisplayElementHeading.Config()
                    // Styling is taken from the container config, not from the source heading;
                    // only ids come from view.
                    applyLayoutStyles(viewConfig, headingCopy)
                    headingCopy.id = view.id
                    headingCopy.idConfig.id = view.idConfig.id
                    elements.add(headingCopy)
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    val newDisplayFieldsConfig = DisplayFieldsView.DisplayFieldsConfig()
                    applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
                    // The fresh config's own first and second items receive the source items' ids.
                    newDisplayFieldsConfig.items.first.id = view.items.first.id
                    newDisplayFieldsConfig.items.second.id = view.items.second.id
                    elements.add(newDisplayFieldsConfig)
                }

                is DisplayElementChips.Config -> {
                    val newDisplayFieldsConfig = DisplayElementChips.Config()
                    applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
                    // Each source item becomes a new LabelItem holding only its id, so the count
                    // and order of items are kept.
                    newDisplayFieldsConfig.items = view.items.map {
                        DisplayElementChips.LabelItem().apply {
                            id = it.id
                        }
                    }
                    elements.add(newDisplayFieldsConfig)
                }

                is DisplayFieldsView2.DisplayFieldsConfig -> {
                    val newDisplayFieldsConfig = DisplayFieldsView2.DisplayFieldsConfig()
                    applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
                    // Same rebuild as for chips, using ItemConfig for each source item.
                    newDisplayFieldsConfig.items = view.items.map {
                        DisplayFieldsView2.ItemConfig().apply {
                            id = it.id
                        }
                    }
                    elements.add(newDisplayFieldsConfig)
                }
            }
        }
        return elements
    }
}
