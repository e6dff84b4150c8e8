package layout

import com.zoho.displayfields.DisplayElementAction
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import display.style.DisplayStyleApplier

/**
 * Builds fresh element configs that keep the source ids, one per recognised element type.
 */
object ViewConfigCopier {
    /**
     * Order is kept. Types not listed below are dropped, so the result can be shorter than the
     * input.
     */
    fun copyElements(viewConfig: DisplayElementContainer.Config): List<Any> {
        val elements: MutableList<Any> = mutableListOf()
        viewConfig.elements.forEach { view ->
            when (view) {
                is DisplayElementProfile.Config -> {
                    val profileConfig2 = DisplayElementProfile.Config()
                    DisplayElementProfile.Companion.copyConfig(profileConfig2, view)
                    // The id is set after copyConfig, so the source's container id always ends up
                    // on the copy.
                    profileConfig2.containerConfig.id = view.containerConfig.id
                    elements.add(profileConfig2)
                }

                is DisplayElementAction.Config -> {
                    val cardConfig2 = DisplayElementAction.Config()
                    DisplayElementAction.copyConfig(cardConfig2, view)
                    cardConfig2.base.id = view.base.id
                    elements.add(cardConfig2)
                }

                is DisplayElementHeading.Config -> {
                    val headingConfig2 = DisplayElementHeading.Config()
                    // Styles come from the container config rather than the source element. Only
                    // ids are taken from the element.
                    DisplayStyleApplier.applyLayoutStyles(viewConfig, headingConfig2)
                    headingConfig2.id = view.id
                    headingConfig2.idConfig.id = view.idConfig.id
                    elements.add(headingConfig2)
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    val newDisplayFieldsConfig = DisplayFieldsView.DisplayFieldsConfig()
                    DisplayStyleApplier.applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
                    // Only the ids of the two existing items are carried over. The item objects
                    // themselves belong to the new config.
                    newDisplayFieldsConfig.items.first.id = view.items.first.id
                    newDisplayFieldsConfig.items.second.id = view.items.second.id
                    elements.add(newDisplayFieldsConfig)
                }

                is DisplayElementChips.Config -> {
                    val newDisplayFieldsConfig = DisplayElementChips.Config()
                    DisplayStyleApplier.applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
                    // One new item per source item, holding only its id, so the item count and
                    // order match the source.
                    newDisplayFieldsConfig.items = view.items.map {
                        DisplayElementChips.LabelItem().apply {
                            id = it.id
                        }
                    }
                    elements.add(newDisplayFieldsConfig)
                }

                is DisplayFieldsView2.DisplayFieldsConfig -> {
                    val newDisplayFieldsConfig = DisplayFieldsView2.DisplayFieldsConfig()
                    DisplayStyleApplier.applyLayoutStyles(viewConfig, newDisplayFieldsConfig)
                    newDisplayFieldsConfig.id = view.id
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
