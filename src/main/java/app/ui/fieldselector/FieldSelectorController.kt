/*
 * Builds the rows of a customizer's field selector panel and starts drag-and-drop from them. Each
 * element config of a container becomes a row view, and the work for each type is handed to a
 * heading, chip or split text binder. Layout options that the container leaves unused can be
 * filled with placeholder slots. initComponents must run before any row is built, because it sets
 * the field list, text properties and binders that the row code reads. The collect methods rebuild
 * id lookups from a container config, and the remove and rename methods keep those lookups in step
 * afterwards.
 */
package app.ui.fieldselector

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.dynamicform.DFFieldData
import app.logging.Logger2

import com.google.android.flexbox.FlexboxLayout
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElement
import com.zoho.displayfields.DisplayElementAction
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementLabel
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayElementSplitText
import com.zoho.displayfields.DisplayElementText
import com.zoho.displayfields.R
import com.zoho.displayfields.helper.DFLayoutOptions
import com.zoho.displayfields.table.draganddrop.ViewDragStarter
import com.zoho.displayfields.table.draganddrop.draglistner.DFCustomizerCellDragListener
import com.zoho.displayfields.table.draganddrop.draglistner.DFCustomizerFieldDragListener
import com.zoho.displayfields.util.MaxHeightNestedScrollView
import dragdrop.ElementDragController
import dragdrop.ItemDragController
import display.ids.IdAssigner
import display.style.applyLayoutStyles
import displayfields.selection.FieldSelectionController
import ui.FieldSelectorViews

class FieldSelectorController(private val dfCustomizer: DFCustomizer) {

    /**
     * Both views are looked up once in init from the customizer's own layout.
     */
    val scrollView: NestedScrollView
    val itemsHolder: LinearLayout

    /**
     * The drag methods below check locked and fieldDragEnabled on dfCustomizer.customizerTable,
     * not these fields.
     */
    var locked = false
    var enabled = true
    var fieldDragEnabled = true
    var editing = true
    /**
     * Placeholder slots are rendered only while showEmptySlots is true and suppressEmpty is false.
     */
    var showEmptySlots = true
    var suppressEmpty = false
    /**
     * selectable and highlighted are passed to every row view created by createFieldView and
     * buildItemView.
     */
    var selectable = false
    var highlighted = false
    /**
     * The starting value is taken from IdAssigner when the controller is constructed. For example,
     * a count of 4 makes the first placeholder id "!_EMPTY_FIELD5".
     */
    var emptyIdCounter = IdAssigner.getCount() + 1
    var pendingElements = ArrayList<DisplayElement.Config>()
    /**
     * This list is reused by renderItems and cleared at the start of each render.
     */
    private var emptyTypes = ArrayList<String>()

    val chipFieldIds = mutableListOf<String>()
    private val headingFieldIds = mutableListOf<String>()
    /**
     * Keys are element ids, except that headings are keyed by their idConfig id. Values are type
     * strings such as "DE_HEADER".
     */
    val fieldTypes = mutableMapOf<String, String>()
    /**
     * Maps each field id placed inside a split text element to that element's id.
     */
    val splitFieldOwners = mutableMapOf<String, String>()
    private lateinit var dfCustomizerUIManagerImpl: FieldSelectorViews
    private lateinit var dfFieldSelectionDialog: FieldSelectionController
    var listener: DFCustomizer.FieldConfigKey? = null
    lateinit var dfCustomizerChip: FieldChipBinder
    lateinit var dfCustomizerHeading: HeadingFieldBinder
    lateinit var dfCustomizerSplitText: SplitFieldSelectorBinder
    lateinit var dfFields: List<DFFieldData>
    /**
     * This default holds only until initComponents replaces it with the provider's properties.
     */
    private var layoutParams: TableTextProperties = TableTextProperties()

    init {
        // The cast throws ClassCastException if the found view is not a MaxHeightNestedScrollView.
        scrollView = dfCustomizer.findViewById<View>(R.id.elements_selector_items_holder_scroll_view) as MaxHeightNestedScrollView
        itemsHolder = dfCustomizer.findViewById(R.id.elements_selector_items_holder)
    }

    /**
     * Consumes the long press by returning true, whether or not a drag is started.
     */
    private fun handleItemLongClick(
        cell: FieldSelectorController, fieldSelectorItem: View, event: View?,
    ): Boolean {
        if (cell.dfCustomizer.customizerTable.fieldDragEnabled) {
            cell.attachCellDragListener(fieldSelectorItem)
        }
        return true
    }

    /**
     * Returns false when field drag is disabled, so the long press is not consumed and other
     * handlers may react.
     */
    private fun handleFieldLongClick(
        cell: FieldSelectorController, fieldSelectorItem: View, event: View?,
    ): Boolean {
        return if (cell.dfCustomizer.customizerTable.fieldDragEnabled) {
            cell.attachCellDragListener(fieldSelectorItem)
            true
        } else {
            false
        }
    }

    /**
     * Each call replaces the drag listener on the shared drag layout and then starts a drag with
     * null clip data and local state. Nothing happens while the table is locked.
     */
    private fun attachCellDragListener(tab: View) {
        if (dfCustomizer.customizerTable.locked) {
            return
        }
        val controller = ItemDragController(dfCustomizer)
        dfCustomizer.dragViewDisplayLayout.setOnDragListener(
            DFCustomizerCellDragListener(
                dfCustomizer.dragViewDisplayLayout, tab, scrollView, controller, dfCustomizer
            )
        )
        ViewDragStarter.startDragAndDrop(dfCustomizer.dragViewDisplayLayout, null, null)
    }

    /**
     * Tags the row with the pair (config id, type) before binding. A split text row binds its
     * cells and returns null, while chip and heading rows return whatever the binder returns. The
     * casts are unchecked, so the config class must match fieldType.
     */
    private fun bindTypedView(
        fieldType: String, tab: View, conf: DisplayElement.Config
    ): View? {

        tab.tag = conf.id to fieldType
        return when (fieldType) {
            "DE_SUBHEADER" -> {
                dfCustomizerSplitText.bindNewFieldCells(conf as DisplayElementSplitText.Config, tab)
                null
            }

            "DE_CHIPS" -> {
                dfCustomizerChip.bindAddIcon(conf as DisplayElementLabel.Config, tab)
            }

            "DE_HEADER", "DE_TEXT" -> {
                dfCustomizerHeading.bindAddIcon(conf as DisplayElementHeading.Config, tab)
            }

            else -> null
        }
    }

    /**
     * The heading branch uses a safe cast and skips configs of any other class, but the split text
     * and chip casts throw on a mismatch. Types not listed here, such as "DE_PROFILE" and
     * "DE_ACTION", bind nothing.
     */
    private fun updateItemView(
        fieldId: String,
        fieldType: String,
        itemViewConfig: DisplayElement.Config,
        `view`: View,
        forceup: Boolean,
    ) {
        when (fieldType) {
            "DE_SUBHEADER" -> {
                dfCustomizerSplitText.bindItemView(`view`, fieldId, itemViewConfig as DisplayElementSplitText.Config)
            }

            "DE_CHIPS" -> {
                dfCustomizerChip.bindChips(`view`, fieldId, itemViewConfig as DisplayElementLabel.Config, forceup)
            }

            "DE_HEADER", "DE_TEXT" -> {
                (itemViewConfig as? DisplayElementHeading.Config)?.let {
                    dfCustomizerHeading.bindHeading(`view`, fieldId, it)
                }
            }
        }
    }

    /**
     * The class checks run in order, and any config class not matched, DisplayElementText.Config
     * included, falls back to "DE_TEXT".
     */
    private fun resolveFieldType(itemViewConfig: DisplayElement.Config): String {
        Logger2.logDebug("getTypeFromConfig")
        return if (itemViewConfig is DisplayElementProfile.Config) {
            Logger2.logDebug("getTypeFromConfig ->  DisplayFieldTypes.PROFILE")
            "DE_PROFILE"
        } else if (itemViewConfig is DisplayElementLabel.Config) {
            Logger2.logDebug("getTypeFromConfig ->  DisplayFieldTypes.LABEL")
            "DE_CHIPS"
        } else if (itemViewConfig is DisplayElementHeading.Config) {
            Logger2.logDebug("getTypeFromConfig ->  DisplayFieldTypes.HEADING")
            "DE_HEADER"
        } else if (itemViewConfig is DisplayElementSplitText.Config) {
            Logger2.logDebug("getTypeFromConfig -> DisplayFieldTypes.SPLIT_TEXT")
            "DE_SUBHEADER"
        } else if (itemViewConfig is DisplayElementAction.Config) {
            Logger2.logDebug("getTypeFromConfig -> DisplayFieldTypes.ACTION")
            "DE_ACTION"
        } else {
            Logger2.logDebug("getTypeFromConfig -> DisplayFieldTypes.TEXT")
            "DE_TEXT"
        }
    }

    /**
     * There are three paths. When forceup is false, a new row is built and bound. When forceup is
     * true and a view is given, that existing view is rebound and returned. When forceup is true
     * and no view is given, a bare View is returned unbound and without a listener.
     */
    fun createFieldView(
        fieldId: String, fieldType: String, itemViewConfig: DisplayElement.Config,
        forceup: Boolean = false, `view`: View? = null,
    ): View {

        if (!forceup) {
            val baseView = dfCustomizerUIManagerImpl.createFieldTypeView(
                fieldType = fieldType,
                selectable = selectable,
                highlighted = highlighted,
                layoutModel = layoutParams
            )

            // The tag has the same (id, type) pair shape that bindTypedView sets.
            baseView.tag = fieldId to fieldType
            // A long press here takes the field path, which returns false when drag is disabled.
            baseView.setOnLongClickListener { t: View?->
                    handleFieldLongClick(this,baseView,t)
                }
            updateItemView(fieldId, fieldType, itemViewConfig, baseView, forceup)
            return baseView
        } else if (`view` != null) {
            updateItemView(fieldId, fieldType, itemViewConfig, `view`, forceup)
            return `view`
        } else {
            return View(dfCustomizer.context)
        }
    }

    /**
     * The field list and selection controller are made first because all three binders take the
     * controller. Any lateinit member read before this call throws
     * UninitializedPropertyAccessException.
     */
    fun initComponents() {
        dfFields = dfCustomizer.dfCustomizerInfoProvider.fieldList()
        layoutParams = dfCustomizer.dfCustomizerInfoProvider.tableTextProperties()
        dfFieldSelectionDialog = FieldSelectionController(this.dfCustomizer, dfFields)
        val fieldViewConfig = dfCustomizer.dfCustomizerInfoProvider.fieldViewConfig()

        dfCustomizerUIManagerImpl = FieldSelectorViews(dfCustomizer, fieldViewConfig)
        dfCustomizerHeading = HeadingFieldBinder(dfCustomizer, dfCustomizerUIManagerImpl, dfFieldSelectionDialog)
        dfCustomizerChip = FieldChipBinder(dfCustomizer, dfCustomizerUIManagerImpl, dfFieldSelectionDialog)
        dfCustomizerSplitText =
            SplitFieldSelectorBinder(dfCustomizer, dfCustomizerUIManagerImpl, dfFieldSelectionDialog)
    }

    /**
     * Because of the break, only the first heading's id is kept, so the list holds zero or one id
     * after each call.
     */
    fun collectHeadingIds(viewConfig: DisplayElementContainer.Config) {
        headingFieldIds.clear()
        for (conf in viewConfig.elements) {
            if (conf is DisplayElementHeading.Config) {
                headingFieldIds.add(conf.idConfig.id)
                break
            }
        }
    }

    /**
     * Collects item ids from every label element in order. Duplicates are kept and the list is
     * cleared first.
     */
    fun collectChipFieldIds(viewConfig: DisplayElementContainer.Config) {
        chipFieldIds.clear()
        for (conf in viewConfig.elements) {
            if (conf is DisplayElementLabel.Config) {
                for (item in conf.items) {
                    chipFieldIds.add(item.id)
                }
            }
        }
    }

    /**
     * When two elements resolve to the same key, the later one overwrites the earlier.
     */
    fun collectFieldTypes(viewConfig: DisplayElementContainer.Config) {
        fieldTypes.clear()
        Logger2.logDebug("initSelectedFieldIdsVsType :-  itemsSize = ${viewConfig.elements.size}")
        for (conf in viewConfig.elements) {
            if (conf is DisplayElementHeading.Config) {
                fieldTypes[conf.idConfig.id] = resolveFieldType(conf)
            } else fieldTypes[conf.id] = resolveFieldType(conf)
        }
    }

    /**
     * Placeholder halves are skipped. For example, a split "s1" with items ("name",
     * "!_EMPTY_FIELD7") yields only name → s1.
     */
    fun collectSplitFieldOwners(viewConfig: DisplayElementContainer.Config) {
        splitFieldOwners.clear()
        for (conf in viewConfig.elements) {
            if (conf is DisplayElementSplitText.Config) {
                val leftId = conf.items.first.id
                if (!leftId.startsWith("!_EMPTY_FIELD")) {
                    splitFieldOwners[leftId] = conf.id
                }
                val rightId = conf.items.second.id
                if (!rightId.startsWith("!_EMPTY_FIELD")) {
                    splitFieldOwners[rightId] = conf.id
                }
            }
        }
    }

    fun isFieldAllowed(fieldId: String, fieldType: String): Boolean {
        return true
    }

    /**
     * Returns null when no field has the id, which is distinct from false for a field that is not
     * removable.
     */
    fun findFieldFlag(fieldId: String): Boolean? {
        return dfFields.firstOrNull { it.fieldId == fieldId }?.isRemovable
    }

    /**
     * Does nothing while the table is locked. Otherwise the field is removed from the tracker
     * first (skipped when tracker is null), then the drag image text is set. The listener is given
     * the drag image TextView, so the drag shows the field's display name.
     */
    fun attachFieldDragListener(
        fieldId: String,
        fieldDisplayName: String,
        removable: Boolean,
        fieldType: String?,
        `view`: View?,
    ) {
        if (dfCustomizer.customizerTable.locked) {
            return
        }
        dfCustomizer.tracker?.removeField(fieldId)
        dfCustomizerUIManagerImpl.setDragImageText(fieldId, fieldDisplayName = fieldDisplayName)
        val controller = ElementDragController(dfCustomizer, removable, fieldType, `view`)
        dfCustomizer.dragViewDisplayLayout.setOnDragListener(
            DFCustomizerFieldDragListener(
                dfCustomizer.dragViewDisplayLayout,
                dfCustomizer.findViewById<TextView>(R.id.elements_selector_drag_image_generator_view),
                scrollView,
                controller,
                dfCustomizer
            )
        )

        ViewDragStarter.startDragAndDrop(dfCustomizer.dragViewDisplayLayout, null, null)
    }

    /**
     * For a split text element, every field it owns is removed first. Keys are copied to a list so
     * the map is not changed while its entries are being filtered. For example, owners {a:s1,
     * b:s1, c:s2} with removeFieldState("s1", "DE_SUBHEADER") leaves {c:s2}.
     */
    fun removeFieldState(fieldId: String, fieldType: String) {
        if (fieldType == "DE_SUBHEADER") {
            val leftId =
                splitFieldOwners.entries.filter { it.value == fieldId }.map { it.key }
            for (id in leftId) {
                splitFieldOwners.remove(id)
            }
        }
        fieldTypes.remove(fieldId)
        splitFieldOwners.remove(fieldId)
    }

    /**
     * Only fieldTypes is updated, so splitFieldOwners still holds any entry under the old id.
     */
    fun renameFieldState(newFieldId: String, oldFieldId: String, fieldType: String) {
        fieldTypes.remove(oldFieldId)
        fieldTypes[newFieldId] = fieldType
    }

    /**
     * Every call clears the holder and rebuilds it: config elements first, in order, then any
     * placeholder slots.
     */
    fun renderItems(viewConfig: DisplayElementContainer.Config) {
        emptyTypes.clear()
        itemsHolder.removeAllViews()
        if (showEmptySlots && !suppressEmpty) {
            // Layout options not used by the config get an empty slot
            val rawTypes = dfCustomizer.dfCustomizerInfoProvider.layoutOptions().toMutableList()
            for (conf in viewConfig.elements) {
                when (conf) {
                    is DisplayElementHeading.Config -> {
                        rawTypes.remove(DFLayoutOptions.HEADING)
                    }

                    is DisplayElementLabel.Config -> {
                        rawTypes.remove(DFLayoutOptions.SUB_ITEMS)
                    }

                    is DisplayElementSplitText.Config -> {
                        rawTypes.remove(DFLayoutOptions.SUB_HEADER)
                    }
                }
                addItemView(conf)
            }

            // Options other than these three produce no slot.
            for (type in rawTypes) {
                when (type) {
                    DFLayoutOptions.SUB_ITEMS -> emptyTypes.add("DE_CHIPS")
                    DFLayoutOptions.HEADING -> emptyTypes.add("DE_HEADER")
                    DFLayoutOptions.SUB_HEADER -> emptyTypes.add("DE_SUBHEADER")
                }
            }
            addEmptyItems(emptyTypes, viewConfig)
        } else {
            // With slots hidden, only the config's own elements are shown.
            for (type in viewConfig.elements) {
                addItemView(type)
            }
        }
    }

    /**
     * Each slot gets a fresh placeholder id, so the counter advances once per slot. Container
     * styles are copied onto each new config except the text one. Slots are built through
     * buildItemView, so a long press takes the item drag path.
     */
    fun addEmptyItems(
        emptyTypes: ArrayList<String>, viewConfig: DisplayElementContainer.Config
    ) {
        for (type in emptyTypes) {
            when (type) {
                "DE_SUBHEADER" -> {
                    val conf = DisplayElementSplitText.Config()
                    applyLayoutStyles(viewConfig, conf)
                    conf.id = nextEmptyFieldId()
                    val `view` = buildItemView(conf, "DE_SUBHEADER")
                    itemsHolder.addView(`view`)
                }

                "DE_HEADER" -> {
                    val conf = DisplayElementHeading.Config()
                    applyLayoutStyles(viewConfig, conf)
                    conf.id = nextEmptyFieldId()
                    val `view` = buildItemView(conf, "DE_HEADER")
                    itemsHolder.addView(`view`)
                }

                "DE_CHIPS" -> {
                    val conf = DisplayElementLabel.Config()
                    applyLayoutStyles(viewConfig, conf)
                    conf.id = nextEmptyFieldId()

                    val `view` = buildItemView(conf, "DE_CHIPS")
                    itemsHolder.addView(`view`)
                }

                "DE_TEXT" -> {
                    val conf = DisplayElementText.Config()
                    conf.id = nextEmptyFieldId()
                    val `view` = buildItemView(conf, "DE_TEXT")
                    itemsHolder.addView(`view`)
                }
            }
        }
    }

    /**
     * Only heading, label, split text and text configs produce a row, and each row is appended at
     * the end of the holder.
     */
    fun addItemView(config: DisplayElement.Config, index: Int? = null) {
        val `view` = when (config) {
            is DisplayElementHeading.Config -> {
                createFieldView(config.id, "DE_HEADER", config, false)
            }

            is DisplayElementLabel.Config -> {
                createFieldView(config.id, "DE_CHIPS", config, false)
            }

            is DisplayElementSplitText.Config -> {
                createFieldView(config.id, "DE_SUBHEADER", config, false)
            }

            is DisplayElementText.Config -> {
                createFieldView(config.id, "DE_TEXT", config, false)
            }

            else -> {
                null
            }
        }
        `view`?.let {
            itemsHolder.addView(it)
        }
    }

    fun findFieldLabel(fieldId: String): String {
        // Falls back to "No_Value" when no field has the id.
        return dfFields.firstOrNull { it.fieldId == fieldId }?.displayName ?: "No_Value"
    }

    // Placeholder id for a slot that has no field assigned
    fun nextEmptyFieldId(): String {
        // The postfix increment returns the current value and then advances it. For example, a
        // counter of 5 gives "!_EMPTY_FIELD5" and leaves 6.
        return "!_EMPTY_FIELD${emptyIdCounter++}"
    }

    /**
     * Unlike createFieldView, this builds the row for a slot. Binding goes through bindTypedView,
     * and a long press always returns true.
     */
    fun buildItemView(
        viewConfig: DisplayElement.Config, fieldType: String
    ): View {
        val baseView = dfCustomizerUIManagerImpl.createFieldTypeView(
            fieldType = fieldType,
            selectable = selectable,
            highlighted = highlighted,
            layoutModel = layoutParams
        )

        val typedView = bindTypedView(fieldType, baseView, viewConfig)

        // When the binder returned a view, the row's plain name text is hidden.
        if (typedView != null) {
            baseView.findViewById<FlexboxLayout>(R.id.item_field_names_layout)
                .findViewById<TextView>(R.id.item_field_element_name_text).visibility =
                View.GONE
        }

        baseView.setOnLongClickListener { t: View?->
                handleItemLongClick(this,baseView,t)
            }
        return baseView
    }
}
