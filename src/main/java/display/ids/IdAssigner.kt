/*
 * Stamps type-prefixed ids such as HEADER_2 onto the elements of a display container config, and
 * makes new heading, chips and subheader configs with matching ids. As an object, it keeps its
 * counters as process-wide mutable state shared by every caller, with no synchronization. The
 * *Count fields number existing elements during assignIds and assignIdsWithStatus, which reset
 * them first. The next*Id fields give the number for the next created element. The create
 * functions read next*Id without advancing it, so countElementTypes has to set them beforehand,
 * and countFieldType advances one after each creation.
 */
package display.ids

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import display.style.applyLayoutStyles
import layout.LayoutMapper
import layout.ViewConfigCopier

// Given a beautiful design, assigns unique IDs to some items, also assigns constraints
object IdAssigner {

    /**
     * Each counts the elements of its type numbered since the last resetCounters, plus anything
     * countElements or a first*Id call added.
     */
    private var chipsCount = 0L
    private var statusCount = 0L
    private var subheaderCount = 0L
    private var headerCount = 0L
    private var profileCount = 0L
    private var actionCount = 0L

    /**
     * These start at 0 until resetNextIds or countElementTypes runs, so a create call made before
     * that yields an id ending in _0.
     */
    private var nextChipsId = 0L
    private var nextSubheaderId = 0L
    private var nextHeaderId = 0L
    private var nextProfileId = 0L
    private var nextActionId = 0L

    var count = 0

    private fun resetNextIds() {
        nextChipsId = 1L
        nextSubheaderId = 1L
        nextHeaderId = 1L
        nextProfileId = 1L
        nextActionId = 1L
    }

    /**
     * This also leaves actionCount at 1 until the next resetCounters, which assignIds and
     * assignIdsWithStatus call first.
     */
    fun firstActionId(): String {
        actionCount = 1
        return "ACTION_$actionCount"
    }

    fun assignIds(viewConfig: DisplayElementContainer.Config): DisplayElementContainer.Config {
        val clonedConfig = DisplayElementContainer.Config()
        DisplayElementContainer.copyConfig(clonedConfig, viewConfig)
        val elements = ViewConfigCopier.copyElements(clonedConfig)

        // Counters restart at zero so numbering covers only this config: [heading, chips, heading]
        // becomes HEADER_1, CHIPS_1, HEADER_2.
        resetCounters()

        elements.forEach {
            // Elements with no matching branch keep their existing id; there is no STATUS branch
            // here, unlike in assignIdsWithStatus.
            when (it) {
                is DisplayElementProfile.DisplayElementConfig -> {
                    profileCount++
                    it.id = "PROFILE_$profileCount"
                }

                is DisplayElementCardView.CardConfig -> {
                    actionCount++
                    it.id = "ACTION_$actionCount"
                }

                is DisplayElementHeading.Config -> {
                    headerCount++
                    it.id = "HEADER_$headerCount"
                }

                is DisplayElementChips.Config -> {
                    chipsCount++
                    it.id = "CHIPS_$chipsCount"
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    subheaderCount++
                    it.id = "SUBHEADER_$subheaderCount"
                }
            }
        }

        clonedConfig.elements = elements

        // Built last, once every element in the clone carries its new id.
        clonedConfig.constraintsById = LayoutMapper(clonedConfig.id).buildConfigMap(clonedConfig)

        return clonedConfig
    }

    fun createHeading(
        headingItemId: String,
        layoutConfig: DisplayElementContainer.Config
    ): Pair<String, DisplayElementHeading.Config> {
        val newHeaderConfig = DisplayElementHeading.Config()
        applyLayoutStyles(layoutConfig, newHeaderConfig)
        // nextHeaderId is read but not advanced, so two calls in a row give the same HEADER number
        // until countFieldType("DE_HEADER") runs; idConfig.id takes the caller's headingItemId.
        newHeaderConfig.id = "HEADER_$nextHeaderId"
        newHeaderConfig.idConfig.id = headingItemId

        return Pair("HEADER_$nextHeaderId", newHeaderConfig)
    }

    fun createChips(
        labelItemFieldId: String,
        layoutConfig: DisplayElementContainer.Config
    ): Pair<String, DisplayElementChips.Config> {
        val newChipsConfig = DisplayElementChips.Config()

        // The items are copied into a mutable list, one LabelItem carrying the field id is
        // appended, and the new list replaces the original.
        val labelItems = newChipsConfig.items.toMutableList()

        val labelItem = DisplayElementChips.LabelItem()

        labelItem.id = labelItemFieldId

        labelItems.add(labelItem)

        newChipsConfig.items = labelItems

        applyLayoutStyles(layoutConfig, newChipsConfig)

        // The CHIPS key exists only in the returned pair; this function does not set
        // newChipsConfig.id.
        return Pair("CHIPS_$nextChipsId", newChipsConfig)
    }

    fun assignIdsWithStatus(viewConfig: DisplayElementContainer.Config): DisplayElementContainer.Config {
        val clonedConfig = DisplayElementContainer.Config()
        DisplayElementContainer.copyConfig(clonedConfig, viewConfig)
        val elements = clonedConfig.elements

        resetCounters()

        elements.forEach {
            when (it) {
                is DisplayElementProfile.DisplayElementConfig -> {
                    profileCount++
                    it.id = "PROFILE_$profileCount"
                }

                is DisplayElementCardView.CardConfig -> {
                    actionCount++
                    it.id = "ACTION_$actionCount"
                }

                is DisplayElementHeading.Config -> {
                    headerCount++
                    it.id = "HEADER_$headerCount"
                }

                is DisplayElementChips.Config -> {
                    chipsCount++
                    it.id = "CHIPS_$chipsCount"
                }

                is DisplayFieldsView2.DisplayFieldsConfig -> {
                    statusCount++
                    it.id = "STATUS_$statusCount"
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    subheaderCount++
                    it.id = "SUBHEADER_$subheaderCount"
                }
            }
        }

        // Unlike assignIds, this does not rebuild constraintsById, so the clone keeps the
        // constraints that copyConfig gave it.
        return clonedConfig
    }

    fun firstProfileId(): String {
        profileCount = 1
        return "PROFILE_$profileCount"
    }

    fun createSubheader(
        firstFieldId: String,
        secondFieldId: String,
        layoutConfig: DisplayElementContainer.Config
    ): Pair<String, DisplayFieldsView.DisplayFieldsConfig> {
        val newSubheaderConfig = DisplayFieldsView.DisplayFieldsConfig()
        applyLayoutStyles(layoutConfig, newSubheaderConfig)

        // Both casts assume the default items pair holds ItemConfig values; any other type throws
        // ClassCastException.
        val firstSubheaderItem = (newSubheaderConfig.items.first as DisplayFieldsView.ItemConfig)
        firstSubheaderItem.id = firstFieldId

        val secondSubheaderItem = (newSubheaderConfig.items.second as DisplayFieldsView.ItemConfig)
        secondSubheaderItem.id = secondFieldId

        return Pair("SUBHEADER_$nextSubheaderId", newSubheaderConfig)
    }

    fun firstStatusId(): String {
        statusCount = 1
        return "STATUS_$statusCount"
    }

    /**
     * Unrecognized names change nothing, and there is no name for status elements.
     */
    fun countFieldType(fieldType: String) {
        when (fieldType) {
            "DE_HEADER" -> {
                nextHeaderId++
            }

            "DE_SUBHEADER" -> {
                nextSubheaderId++
            }

            "DE_ACTION" -> {
                nextActionId++
            }

            "DE_PROFILE" -> {
                nextProfileId++
            }

            "DE_CHIPS" -> {
                nextChipsId++
            }
        }
    }

    /**
     * This adds to the current *Count values without resetting them, so two calls on a config with
     * three headings leave headerCount at 6.
     */
    fun countElements(viewConfig: DisplayElementContainer.Config) {
        viewConfig.elements.forEach {
            when (it) {
                is DisplayElementHeading.Config -> {
                    headerCount++
                }

                is DisplayElementChips.Config -> {
                    chipsCount++
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    subheaderCount++
                }
            }
        }
    }

    /**
     * Afterwards each next*Id equals the count of that type already present plus one: two headings
     * and no chips give nextHeaderId 3 and nextChipsId 1, so createHeading then yields HEADER_3.
     */
    fun countElementTypes(config: DisplayElementContainer.Config) {
        resetNextIds()

        config.elements.forEach {
            when (it) {
                is DisplayElementHeading.Config -> {
                    nextHeaderId++
                }

                is DisplayFieldsView.DisplayFieldsConfig -> {
                    nextSubheaderId++
                }

                is DisplayElementChips.Config -> {
                    nextChipsId++
                }

                is DisplayElementProfile.DisplayElementConfig -> {
                    nextProfileId++
                }

                is DisplayElementCardView.CardConfig -> {
                    nextActionId++
                }
            }
        }
    }

    fun resetCounters() {
        chipsCount = 0
        statusCount = 0
        subheaderCount = 0
        actionCount = 0
        headerCount = 0
        profileCount = 0
    }
}
