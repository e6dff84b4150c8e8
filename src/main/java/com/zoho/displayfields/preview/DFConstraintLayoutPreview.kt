/*
 * Keeps a constraint layout config and its live preview in step while fields are added, swapped or
 * removed and while a profile image is changed. Each edit changes the Config's element list,
 * usually rebuilds its constraintsById map, then calls updateConfig → applyConfigChange. That path
 * recolours items, calls renderPreview and reloads record data into the new view. renderPreview
 * first pushes the config into the customizer's table and interaction listener through
 * saveLayoutConfig, then builds a new DisplayElementLayout inside previewWrapper and stores it in
 * dfConstraintLayout. The first render runs from the constructor.
 */
package com.zoho.displayfields.preview

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElement.FieldConfig
import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementConstraintLayout.Config
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.R
import com.zoho.displayfields.hasEnoughVerticalSpace
import com.zoho.displayfields.removeStatusFromConfig
import com.zoho.displayfields.restoreRemovedStatus
import com.zoho.displayfields.setPageScrollable
import display.ids.IdAssigner
import display.profile.mirrorAlignment
import display.style.applyLayoutStyles
import displayelement.DisplayElementLayout
import layout.LayoutMapper
import profile.icon.ProfileIconConfig

/**
 * Renders the preview of a constraint layout display element and applies field edits to its config.
 */
class DFConstraintLayoutPreview(
    private val dfCustomizer: DFCustomizer,
    private val previewWrapper: FrameLayout,
    private val previewConfig: Config
) {
    /**
     * Read by applyFlags during the first render in init, so these two must be declared before the
     * init block. Every later render copies them back onto the config as showAsCard and showStrip.
     */
    var compact = previewConfig.showAsCard
    var inputEnabled = previewConfig.showStrip
    init {
        renderPreview(previewConfig)
    }
    /**
     * Initialized only after the init block has rendered, which works because renderPreview never
     * reads it. It is used to rebuild constraintsById after profile and action edits.
     */
    val idProvider = LayoutMapper(previewConfig.id)
    /**
     * Reassigned by renderPreview on every render, so it always refers to the view now inside
     * previewWrapper. Its config is the current layout config that the edit methods start from.
     */
    lateinit var dfConstraintLayout: DisplayElementLayout
    /**
     * Inserts fieldViewConfig into viewConfig's elements at a position chosen by its kind, writes
     * the new list back into the same Config and returns it. constraintsById is not rebuilt here;
     * the callers in this class do that.
     */
    fun addField(
        viewConfig: Config,
        fieldViewConfig: FieldConfig,
        fieldType: String,
        fieldKey: String? = null
    ): Config {
        // Counted before any early return, so an insert into an empty layout is counted too.
        IdAssigner.countFieldType(fieldType)
        val layoutChildConfigList = viewConfig.elements.toMutableList()
        var selectedPosition: Int

        // Case 1: Layout is empty → add field directly
        if (layoutChildConfigList.size == 0) {
            // An empty layout takes the field at index 0 whatever its kind, and no drop area
            // lookup runs.
            selectedPosition = 0
            layoutChildConfigList.add(selectedPosition, fieldViewConfig)
            viewConfig.elements = layoutChildConfigList
            return viewConfig
        }

        // Number of leading profile / record card entries that have no drop area
        val initialDeltaValue: Int
        // Examples: [profile, card, text] gives 2; [card, text] or [profile, text] gives 1; [text]
        // gives 0. Only the regular-field case below uses this offset.
        initialDeltaValue = if ((layoutChildConfigList[0] is DisplayElementProfile.Config)
            && (layoutChildConfigList.size > 1)
            && (layoutChildConfigList[1] is DisplayElementCardView.Config)){
            2

        } else if ((layoutChildConfigList[0] is DisplayElementProfile.Config)
            || (layoutChildConfigList[0] is DisplayElementCardView.Config)){
            1

        }else {
            0
        }

        when (fieldViewConfig) {
            // Case 2: Profile (only one allowed)
            is DisplayElementProfile.Config -> {
                // An existing profile at index 0 is removed first, so adding a profile replaces it
                // instead of producing two.
                selectedPosition = 0
                when{
                    viewConfig.elements[0] is DisplayElementProfile.Config->{
                        layoutChildConfigList.removeAt(index = selectedPosition)
                    }
                }
                layoutChildConfigList.add(selectedPosition, fieldViewConfig)
            }
            // Case 3: record card
            is DisplayElementCardView.Config -> {
                selectedPosition = 0
                when{
                    // A card goes directly after a leading profile, otherwise to the front.
                    viewConfig.elements[0] is DisplayElementProfile.Config -> selectedPosition = 1
                }
                layoutChildConfigList.add(selectedPosition, fieldViewConfig)
            }
            // Case 4: Regular field
            else -> {
                // If no drop area tag matches fieldKey, dropAreaPosition stays -1 and the field is
                // appended at the end.
                var dropAreaPosition = -1
                // Starts at -1, so at the first empty-field child it becomes 0, making it the
                // number of empty-field children before the current one.
                var emptyFieldIndex = -1
                // Position of the matching drop area, counting only the non-empty views before it
                dfCustomizer.customizerTable.fieldsLayout().children.forEachIndexed { childIndex, v ->
                    val data = v.tag as Pair<String, String>
                    // Every child of the fields layout must carry a Pair tag, or the cast above
                    // throws ClassCastException. Only tags starting with the empty-field prefix
                    // count as drop areas.
                    if (data.first.startsWith("!_EMPTY_FIELD")) {
                        emptyFieldIndex++
                        val dropAreaTag = v.tag as Pair<String, String>
                        if ((dropAreaTag.first == fieldKey)) {
                            // Worked example: children [A, empty x, B, empty y] with a leading
                            // profile (offset 1). Dropping on y at childIndex 3 with
                            // emptyFieldIndex 1 gives 3 - 1 + 1 = 3, after profile, A and B. If
                            // several tags match, the last one wins.
                            dropAreaPosition = (childIndex - emptyFieldIndex + initialDeltaValue)
                        }
                    }
                }

                // The fallback equals the list size before insertion, so the field is appended.
                selectedPosition = if (dropAreaPosition == -1) viewConfig.elements.size else dropAreaPosition
                layoutChildConfigList.add(selectedPosition, fieldViewConfig)
            }
        }
        viewConfig.elements = layoutChildConfigList
        return viewConfig
    }
    /**
     * Returns the first entry whose fieldId matches, or null when the list is null or has no
     * match.
     */
    private fun checkFieldId(fieldId: String, displayFieldsList: List<ProfileIconConfig>?): ProfileIconConfig? {
        return displayFieldsList?.firstOrNull { it.fieldId == fieldId }
    }

    /**
     * Scans the elements in order and returns true with the first profile config, or false with
     * null when there is none. onProfileChanged passes dfConstraintLayout.config, the same list
     * the loop bound comes from.
     */
    private fun findProfileConfig(layoutConfig: Config): Pair<Boolean, DisplayElementProfile.Config?> {
        for (i in 0 until dfConstraintLayout.config.elements.size) {
            if (layoutConfig.elements[i] is DisplayElementProfile.Config)
                return (true to (layoutConfig.elements[i] as DisplayElementProfile.Config))
        }
        return (false to null)
    }

    /**
     * Sets the given alignment on every card view config in the layout; other element kinds keep
     * theirs.
     */
    private fun applyAlignment(alignment: DisplayElementProfile.Companion.Alignment, layoutConfig: Config, displayFieldsList: List<ProfileIconConfig>?) {
        layoutConfig.elements.forEach { child ->
            if (child is DisplayElementCardView.Config) {
                checkFieldId(child.base.id, displayFieldsList)
                child.alignment = alignment
            }
        }
    }


    /**
     * Returns two flags built from the table's header field types (all except profile and action),
     * the field's stored state and the chip and subheader counts. The first is the computed value
     * below, forced to false when the stored state is false. The second is true for non-chip
     * fields only when the stored state is true. For chips it is true only with no stored state,
     * unless the single-header, no-chip case applies.
     */
    fun computeFieldFlags(fieldId: String, fieldType: String, property: Boolean = false): Pair<Boolean, Boolean> {
        val headerFields = dfCustomizer.customizerTable.fieldTypes().filter {
            it.value != "DE_PROFILE" && it.value != "DE_ACTION"
        }
        val existing = dfCustomizer.customizerTable.fieldState(fieldId)

        // Example: with one header type DE_SUBHEADER, a DE_TEXT field gives true, but a
        // DE_SUBHEADER field gives true only if more than one subheader field exists. With one
        // header type DE_CHIPS, a chip field gives true only when no chip fields are counted, and
        // property gives true when more than one exists. No header types gives false.
        val jetShotUcBoolean = when {
            headerFields.size > 1 -> true
            headerFields.size == 1 -> {
                val singleFieldType = headerFields.values.first()
                if (singleFieldType == "DE_SUBHEADER") {
                    fieldType != singleFieldType || dfCustomizer.customizerTable.subHeaderFields().size > 1
                } else {
                    singleFieldType == "DE_CHIPS"
                            && ((fieldType == "DE_CHIPS" && dfCustomizer.customizerTable.chipFields().size == 0)
                            || (property && dfCustomizer.customizerTable.chipFields().size > 1))
                }
            }
            else -> false
        }

        if (fieldType == "DE_CHIPS") {
            if (existing != null) {
                return Pair(jetShotUcBoolean && existing, false)
            }
            if (headerFields.size == 1 && dfCustomizer.customizerTable.chipFields().size == 0) {
                return Pair(jetShotUcBoolean, false)
            }
            return Pair(jetShotUcBoolean, true)
        }
        if (existing != true) {
            // A null state keeps the computed flag and false forces it to false. For example, two
            // header types, DE_TEXT and no stored state give (true, false).
            return Pair(jetShotUcBoolean && (existing ?: true), false)
        }
        return Pair(jetShotUcBoolean, true)
    }

    /**
     * Swaps the element with fieldId for fieldViewConfig in the current config and re-renders; the
     * existing constraintsById is kept as it was.
     */
    fun replaceField(fieldId: String, fieldViewConfig: FieldConfig) {
        val newLayoutConfig = swapFieldConfig(dfConstraintLayout.config, fieldId, fieldViewConfig)
        updateConfig(newLayoutConfig)
    }

    private fun applyFlags(layoutViewConfig: Config) {
        layoutViewConfig.showAsCard = compact
        layoutViewConfig.showStrip = inputEnabled
    }

    /**
     * Removes each card view config from the current layout one at a time, rebuilding
     * constraintsById and re-rendering after every removal. The loop walks the element list read
     * at the start, which removeField leaves unchanged because it writes a new copy into the
     * config.
     */
    fun refreshActionFields() {
        dfConstraintLayout.config.elements.forEach {
            when (it) {
                is DisplayElementCardView.Config -> {
                    val newLayoutViewConfig = removeField(
                        dfConstraintLayout.config,
                        it.id,
                        "DE_ACTION"
                    )
                    newLayoutViewConfig.constraintsById =
                        idProvider.buildConfigMap(newLayoutViewConfig)
                    updateConfig(newLayoutViewConfig)
                }
            }
        }
    }

    /**
     * Order matters: flags are copied onto the config and saveLayoutConfig notifies the table and
     * listener before the view is built. Only then is the old preview replaced and
     * dfConstraintLayout pointed at the new one. The cast throws for null or a non-layout config.
     */
    private fun renderPreview(displayViewConfig: FieldConfig?) {
                val displayView = displayViewConfig as Config
            applyFlags(displayView)
                saveLayoutConfig(displayView)
                val dfConstraintLayout = DisplayElementLayout(
                        dfCustomizer.context,
                        displayView,
                        inputEnabled,
                        true)
                previewWrapper.removeAllViews()
                previewWrapper.addView(dfConstraintLayout)

                this.dfConstraintLayout = dfConstraintLayout
                refreshScreenLayout()
    }
     /**
      * Posted so it runs after the new preview has been laid out. Only when
      * screenDimensions.resolve returns null does it turn page scrolling off with enough vertical
      * space, and on otherwise.
      */
     private fun refreshScreenLayout() {
        val scrollView = dfCustomizer.findViewById<ConstraintLayout>(R.id.linearLayout)
        scrollView.post {
            if (dfCustomizer.screenDimensions.resolve(dfCustomizer) == null) {
            if (hasEnoughVerticalSpace(dfCustomizer)){
                setPageScrollable(dfCustomizer, false)
            } else {
                setPageScrollable(dfCustomizer, true)
            }
            }
        }
     }
    /**
     * Entry point for every edit in this class; throws ClassCastException if viewConfig is not a
     * layout Config.
     */
    fun updateConfig(viewConfig: FieldConfig) {
        applyConfigChange(viewConfig as Config)
    }

    /**
     * Field types, chip, subheader and action fields go into the table first. restoreRemovedStatus
     * runs before ids are assigned and the listener gets the mirrored-alignment copy.
     * removeStatusFromConfig runs only after that notification.
     */
    fun saveLayoutConfig (newLayoutViewConfig: Config) {

        dfCustomizer.customizerTable.updateFieldTypes(newLayoutViewConfig)
        dfCustomizer.customizerTable.updateChipFields(newLayoutViewConfig)
        dfCustomizer.customizerTable.updateSubHeaderFields(newLayoutViewConfig)
        dfCustomizer.customizerTable.updateActionFields(newLayoutViewConfig)
        restoreRemovedStatus(dfCustomizer, newLayoutViewConfig)
        val assignedLayout = IdAssigner.assignIds(newLayoutViewConfig)
        dfCustomizer.deInteractionListener.onLayoutConfigChanged(mirrorAlignment(assignedLayout))
        removeStatusFromConfig(dfCustomizer, newLayoutViewConfig)
    }

    /**
     * A null argument re-renders the config already on screen. oldLayoutViewConfig is read before
     * renderPreview because rendering replaces dfConstraintLayout.
     */
    fun applyConfigChange(newLayoutViewConfig: Config?) {
        val oldLayoutViewConfig = dfConstraintLayout.config
        if(newLayoutViewConfig != null) {
            applyCustomizerStyles(newConfig = newLayoutViewConfig)
            renderPreview(displayViewConfig = newLayoutViewConfig)
            try {
                // refreshData runs once for every element whose view exists in the new preview,
                // each time with the same current record info. An exception is printed and the
                // remaining elements are skipped.
                for (child in newLayoutViewConfig.elements) {
                    val id = child.id
                    if (dfConstraintLayout.findFieldView(id) != null) {
                            val recordInfo = dfCustomizer.dfCustomizerInfoProvider.currentRecordInfo()
                            dfConstraintLayout.refreshData(
                                recordInfo.recordEntity,
                                recordInfo.displayElementsDataProvider
                            )
                        }

                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else {
            applyCustomizerStyles(newConfig = oldLayoutViewConfig)
            renderPreview(displayViewConfig = oldLayoutViewConfig)
            try {
                for (child in oldLayoutViewConfig.elements) {
                    val id = child.id
                    if (dfConstraintLayout.findFieldView(id) != null) {
                        val recordInfo = dfCustomizer.dfCustomizerInfoProvider.currentRecordInfo()
                        dfConstraintLayout.refreshData(
                            recordInfo.recordEntity,
                            recordInfo.displayElementsDataProvider
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the shared colour to the textColor of chip items and of DisplayFieldsView's first
     * and second items, and to the iconColor of DisplayFieldsView2 items; other kinds are
     * untouched. The first/second casts throw if those items are not ItemConfig.
     */
    private fun applyCustomizerStyles(newConfig: Config) {
        newConfig.elements.forEach { child ->
            when (child)
            {
                is DisplayElementChips.Config -> {
                    child.items.forEach {
                        it.textColor = DFCustomizer.helper.sharedInstance
                    }
                }
                is DisplayFieldsView.DisplayFieldsConfig -> {
                    (child.items.first as DisplayFieldsView.ItemConfig).textColor = DFCustomizer.helper.sharedInstance
                    (child.items.second as DisplayFieldsView.ItemConfig).textColor = DFCustomizer.helper.sharedInstance
                }
                is DisplayFieldsView2.DisplayFieldsConfig -> {
                    child.items.forEach {
                        it.iconColor = DFCustomizer.helper.sharedInstance
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Replaces every element whose id matches at the same index, so order is kept; with no match
     * the list is unchanged. When the replaced element is a chips config, layout styles from
     * dfCustomizer.config are first applied to the new config.
     */
    fun swapFieldConfig(viewConfig: Config, oldFieldId: String, fieldViewConfig: FieldConfig): Config {
        val childConfigList = viewConfig.elements.toMutableList()
        for (i in viewConfig.elements.indices) {
            if ((oldFieldId == viewConfig.elements[i].id)) {
                if(viewConfig.elements[i] is DisplayElementChips.Config) {
                    applyLayoutStyles(dfCustomizer.config, fieldViewConfig)
                }

                childConfigList.removeAt(i)
                childConfigList.add(i, fieldViewConfig)
            }
        }
        viewConfig.elements = childConfigList
        return viewConfig
    }

    /**
     * Removes only the first element with the given id. It then rebuilds constraintsById with a
     * fresh LayoutMapper for this layout's id, even when nothing matched.
     */
    fun removeField(viewConfig: Config, fieldIdToRemove: String, fieldType: String): Config {
        val layoutChildConfigList = viewConfig.elements.toMutableList()
        for (i in viewConfig.elements.indices) {
            if (fieldIdToRemove == viewConfig.elements[i].id) {
                layoutChildConfigList.removeAt(i)
                break
            }
        }
        viewConfig.elements = layoutChildConfigList
        viewConfig.constraintsById = LayoutMapper(viewConfig.id).buildConfigMap(viewConfig)
        return viewConfig
    }
    /**
     * Applies a profile picker result to the current layout, choosing one of four transitions. The
     * choice depends on whether a profile id was selected, whether one is to be removed and
     * whether the layout already has a profile.
     */
    fun onProfileChanged(
        selectedProfileId: String?,
        alignment: DisplayElementProfile.Companion.Alignment,
        selectedProfileCornerRadius: Int,
        selectedProfileWidth: Int,
        selectedProfileHeight: Int,
        removeProfileId: String?,
        displayFieldsList: List<ProfileIconConfig>?
    ) {
        val layoutConfig = dfConstraintLayout.config
        val (profileConfigFound, profileConfig) = findProfileConfig(layoutConfig)

        // A selected id with an existing profile gives PROFILE_TO_PROFILE, and a selected id
        // without one gives NONE_TO_PROFILE. No selected id, a remove id and an existing profile
        // give PROFILE_TO_NONE. Every other mix, such as no selected id and no profile, gives
        // NONE_TO_NONE.
        val profileConfigChanged = when {
            selectedProfileId == null && removeProfileId != null && profileConfigFound ->
                ProfileConfigChanged.PROFILE_TO_NONE
            selectedProfileId != null && profileConfigFound ->
                ProfileConfigChanged.PROFILE_TO_PROFILE
            selectedProfileId != null ->
                ProfileConfigChanged.NONE_TO_PROFILE
            else ->
                ProfileConfigChanged.NONE_TO_NONE
        }

        when (profileConfigChanged) {

            ProfileConfigChanged.PROFILE_TO_PROFILE -> {
                // The !! holds because this case needs both a selected id and a found profile. The
                // profile is edited in place, so only constraints are rebuilt before re-rendering.
                // The table swaps the removed id for the new one when a remove id is given.
                profileConfig!!.containerConfig.id = selectedProfileId!!
                profileConfig.alignment = alignment
                profileConfig.cornerRadius = selectedProfileCornerRadius
                profileConfig.height = selectedProfileHeight
                profileConfig.width = selectedProfileWidth
                layoutConfig.constraintsById = idProvider.buildConfigMap(layoutConfig)
                if (removeProfileId != null) {
                    dfCustomizer.customizerTable.replaceFieldId(selectedProfileId, removeProfileId, "DE_PROFILE")
                }
                updateConfig(layoutConfig)
            }

            ProfileConfigChanged.NONE_TO_PROFILE -> {
                val newProfileConfig = DisplayElementProfile.Config()
                newProfileConfig.cornerRadius = selectedProfileCornerRadius
                newProfileConfig.alignment = alignment
                newProfileConfig.height = selectedProfileHeight
                newProfileConfig.width = selectedProfileWidth
                // The element id comes from IdAssigner, which the PROFILE_TO_NONE case uses again
                // to find the profile to remove. addField then puts it at index 0.
                newProfileConfig.id = IdAssigner.firstProfileId()
                val containerConfig = newProfileConfig.containerConfig
                containerConfig.id = selectedProfileId!!
                val newViewConfig = addField(
                    dfConstraintLayout.config,
                    newProfileConfig,
                    fieldType = "DE_PROFILE"
                )
                newViewConfig.constraintsById = idProvider.buildConfigMap(newViewConfig)
                updateConfig(newViewConfig)
            }

            ProfileConfigChanged.PROFILE_TO_NONE -> {
                // Cards move to the side the profile leaves: END becomes START, and any other
                // value or a missing profile config gives END.
                val newAlignment: DisplayElementProfile.Companion.Alignment = when (profileConfig?.alignment) {
                    DisplayElementProfile.Companion.Alignment.END -> {
                        DisplayElementProfile.Companion.Alignment.START
                    }
                    else -> {
                        DisplayElementProfile.Companion.Alignment.END
                    }
                }
                // Removed by the IdAssigner id rather than by profileConfig's own id.
                val newViewConfig = removeField(
                    dfConstraintLayout.config,
                    IdAssigner.firstProfileId(),
                    fieldType = "DE_PROFILE"
                )
                applyAlignment(newAlignment, newViewConfig, displayFieldsList)
                newViewConfig.constraintsById = idProvider.buildConfigMap(newViewConfig)
                updateConfig(newViewConfig)
            }

            ProfileConfigChanged.NONE_TO_NONE -> {}
        }
    }


    /**
     * Profile transitions chosen in onProfileChanged; NONE_TO_NONE leaves the layout as it is.
     */
    enum class ProfileConfigChanged {
        PROFILE_TO_NONE,
        NONE_TO_PROFILE,
        PROFILE_TO_PROFILE,
        NONE_TO_NONE
    }

}
