/*
 * A configurable Android view for arranging display fields. It inflates its own layout at
 * construction, then waits for initDisplayFieldCustomizer to supply the host's state provider,
 * action handler, card settings and optional switcher controllers. With those it builds the field
 * selector, the live preview, the profile selector and the toolbar. Several collaborators are
 * constructed with this view as an argument, and many fields are lateinit, so the order used in
 * initDisplayFieldCustomizer must hold before public methods that read them are called. Resets
 * from the toolbar's primary button or from resetToDefault go through confirmReset and end in
 * performReset, which repopulates the view from a reset config.
 */
package com.zoho.displayfields

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.displayfields.helper.DFAlertOption
import com.zoho.displayfields.preview.DFConstraintLayoutPreview
import com.zoho.displayfields.table.draganddrop.DragViewDisplayLayout
import com.zoho.displayfields.util.MaxHeightNestedScrollView
import com.zoho.displayfields.util.MaxHeightScrollView
import com.zoho.displayfields.util.modeswitcercomp.TextIconLayout

import app.bottomsheet.CustomSelectionView
import cards.CardSettings
import ni.ConfigHolder
import app.talsavo.MenuBarHolder
import app.mimetec.ProfileSelectionManager
import app.dialog.DialogBuilder
import app.displayfields.ui2.ModeSwitcherBinder
import app.displayfields2.DimensionUtils
import app.displayfields2.ScreenMetrics
import app.dynamicform.CellTitle
import app.dynamicform.DFAlertData
import app.dynamicform.DFColor
import app.fieldsettings.CellController
import app.fieldsettings.EventTrackerListener
import app.logging.Logger2
import app.task.TaskAction
import app.ui.toolbar.ToolBarController
import app.ui.toolbar2.SwitcherUpdate
import app.ui.toolbar2.ToolBarAction.ToolBarActionCustom
import app.ui.toolbar2.ToolBarAction.ToolBarActionReset
import app.workers.Task
import app.ui.fieldselector.FieldSelectorController
import display.ids.IdAssigner
import display.profile.AlignmentMirror

/**
 * Subclasses ConstraintLayout so the view can be declared in XML and inflated like any other
 * layout; all construction work happens in the init block below.
 */
open class DFCustomizer constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Default cell titles stored as string resource ids. Int.unaryPlus returns its receiver
     * unchanged, so each value is the plain R.string id that setCellTitles later resolves with
     * resources.getString.
     */
    companion object Holder {
        val sharedInstance: DFColor? = null
        private val DEFAULT_HEADER_TITLE =
            R.string.displayfields_elementtype_title_heading.unaryPlus()
        private val DEFAULT_SUBHEADER_TITLE =
            R.string.displayfields_elementtype_title_subHeader.unaryPlus()
        private val DEFAULT_CHIPS_TITLE =
            R.string.displayfields_elementtype_title_chips.unaryPlus()

    }


    /**
     * The two-argument form is the one XML inflation calls; it delegates with a defStyle of 0,
     * meaning no default style attribute is applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Declared above the init block so its true default is assigned before readAttributes runs; if
     * it came after init, this initializer would overwrite the value read from XML.
     */
    private var showProfileSelector = true
    /**
     * Reads one boolean attribute. Index 0 in the typed array matches the only entry of
     * attrsArray, and an absent attribute yields true. An exception thrown before the assignment
     * is printed and leaves the flag at true.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        try {
            val attrsArray = intArrayOf(R.attr.showProfileFieldSelector)
            val typedArray = context.obtainStyledAttributes(attrs, attrsArray)
            showProfileSelector = typedArray.getBoolean(0, true)
            typedArray.recycle()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Because inflate gets this as root with attachToRoot true, LayoutInflater returns the root
     * itself, so rootView and this refer to the same view.
     */
    private var rootView: View
    /**
     * Left and right spacing for the bottom sheet as a pair, both 0 until the setter stores a
     * value; no range check is applied anywhere in this class.
     */
    private var bottomSheetSpacingPercent: Pair<Float, Float> = Pair(0f, 0f)
    internal lateinit var dfToolBar: ToolBarController
    internal lateinit var screenDimensions: ScreenMetrics
    internal var dfModeSwitcher: ModeSwitcherBinder? = null



    private lateinit var cellTitle: CellTitle

    /**
     * Created once in init and replaced by every call to getBottomSheetDialog, so
     * dismissBottomSheet acts only on the most recently created dialog.
     */
    private var bottomSheetDialog: BottomSheetDialog

    /**
     * Order matters: attributes are read before inflation so the profile element can be hidden at
     * once, and setCustomizerView needs the inflated hierarchy to find its views.
     */
    init {
        bottomSheetDialog = BottomSheetDialog(context, R.style.DialogStyle)
        readAttributes(attrs)
        rootView = LayoutInflater.from(context).inflate(
            R.layout.layout_display_element_selector,
            this,
            true
        )

        if (!showProfileSelector) {
            // INVISIBLE rather than GONE keeps the element's space in the layout, so the views
            // around it keep their positions.
            rootView.findViewById<View>(R.id.item_profile_element_layout).visibility =
                INVISIBLE
        }

        setCustomizerView(rootView)
    }

    internal lateinit var customizerTable: FieldSelectorController
    /**
     * Binds views that exist right after inflation, so hideInfoBanner and dragViewDisplayLayout
     * are usable before initDisplayFieldCustomizer runs; initComponents is invoked on the
     * controller only during that later call.
     */
    private fun setCustomizerView(rootView: View) {


        dfInfoTextView = rootView.findViewById(R.id.info_banner_text)
        customizerTable = FieldSelectorController(this)


        dragViewDisplayLayout = rootView.findViewById(R.id.elements_selector_drag_view_display_layout)


        // Consume clicks on the progress overlay
        findViewById<RelativeLayout>(R.id.progress_bar_layout).setOnClickListener {}


    }
    internal lateinit var dfCustomizerProfileSelectionManager: ProfileSelectionManager

    internal lateinit var dfConstraintLayoutPreview: DFConstraintLayoutPreview

    internal lateinit var dfCustomizerInfoProvider: FieldDisplayState
    internal lateinit var deInteractionListener: FieldActionHandler
    internal lateinit var dfAdvanceOptionsInitializer: CardSettings

    private var configItems: List<CustomSelectionUIModelItemSelectable>? = null
    /**
     * Must run after deInteractionListener and dfCustomizerInfoProvider are assigned, since both
     * lateinit fields are read as constructor arguments; otherwise an
     * UninitializedPropertyAccessException is thrown.
     */
    private fun setToolBarDemo(dfModeSwitcherController: ConfigHolder?) {
        dfToolBar = ToolBarController(
            this, deInteractionListener, dfCustomizerInfoProvider,
            dfModeSwitcherController
        )
    }

    private fun hidePrimaryButton() {
        findViewById<Toolbar>(R.id.tool_bar1).findViewById<CardView>(
            R.id.tool_bar_primary_button_wrapper
        ).visibility = GONE
    }


    /**
     * Reset to false at the start of each initDisplayFieldCustomizer call; if it is still false at
     * the end, the loader-based population runs, so anything that sets it in between skips that
     * step.
     */
    internal var viewPopulated = false

    /**
     * Wires the view to the host in a fixed order. Titles come first so the tracker receives
     * completed titles. Then the merged config's field types, heading ids, chip ids and split
     * owners are collected before the preview and components are built. Host objects are stored
     * before the profile selection manager and toolbar are created, because both read them. The
     * view switcher is bound only when supplied, while the mode switcher controller goes only to
     * the toolbar.
     */
    @Suppress("unused")
    fun initDisplayFieldCustomizer(
        activity: Activity,
        viewConfig: DisplayElementContainer.Config,
        dfCustomizerInfoProvider: FieldDisplayState,
        dfCustomizerInteractionListener: FieldActionHandler,
        dfAdvanceOptionsInitializer: CardSettings,
        dfModeSwitcherController: ConfigHolder? = null,
        dfViewSwitcherController: ConfigHolder? = null,
        cellTitle: CellTitle = CellTitle(),
        dfTracker: EventTrackerListener? = null
    ) {
        viewPopulated = false
        setCellTitles(cellTitle)
        // Built after setCellTitles so the tracker gets titles with defaults already filled in; it
        // is nullable, and every use in this class goes through a safe call.
        tracker = CellController(dfTracker, cellTitle)
        initScreenDimensions(activity)

        // The base argument is a freshly built default Config; the merged result, not viewConfig,
        // feeds every later step, including the preview.
        val finalConfig = DisplayElementContainer.merge(DisplayElementContainer.Config(), viewConfig)
        customizerTable.collectFieldTypes(finalConfig)
        customizerTable.collectHeadingIds(finalConfig)
        customizerTable.collectChipFieldIds(finalConfig)
        customizerTable.collectSplitFieldOwners(finalConfig)
        IdAssigner.countElements(finalConfig)
        this.deInteractionListener = dfCustomizerInteractionListener
        this.dfCustomizerInfoProvider = dfCustomizerInfoProvider
        this.dfAdvanceOptionsInitializer = dfAdvanceOptionsInitializer
        this.configItems = dfCustomizerInfoProvider.actions
        updatePreviewHeight(this, dfCustomizerInfoProvider.options, finalConfig)
        val bgFillWrapperDE: FrameLayout = rootView.findViewById(R.id.bg_fill_wrapper_de)
        // The preview must exist before config, getCustomizedLayoutViewConfig or updateConfigData
        // are used, since all three read this lateinit field.
        dfConstraintLayoutPreview = DFConstraintLayoutPreview(this, bgFillWrapperDE, finalConfig)

        customizerTable.initComponents()
        resetLayoutState(this, configItems)
        setAdvanceOptionLongClick()

        // Created only here, after initComponents and resetLayoutState, so calling applyViewConfig
        // before initDisplayFieldCustomizer fails on this uninitialized field.
        this.dfCustomizerProfileSelectionManager =
            ProfileSelectionManager(this, dfAdvanceOptionsInitializer)
        setToolBarDemo(dfModeSwitcherController)

        if (dfViewSwitcherController != null) {
            initViewSwitcher(dfViewSwitcherController)
        }

        updateToolbarPrimaryButton()
        if (!viewPopulated) {
            populateViewWithLoader(this, finalConfig)
        }
    }

    internal var dfViewSwitcher: MenuBarHolder? = null

    /**
     * Creates the MenuBarHolder on the first call and reuses it afterwards. In both paths bind
     * receives the given controller, so a later call rebinds the existing holder instead of
     * building a second one.
     */
    fun initViewSwitcher(dfViewSwitcherController: ConfigHolder) {
        val v: MenuBarHolder? = this.dfViewSwitcher
        if (v == null) {
            val newSwitcher = MenuBarHolder(this, dfViewSwitcherController)
            this.dfViewSwitcher = newSwitcher
            val switcher = newSwitcher
            switcher.bind(dfViewSwitcherController)
            return
        }
        val v2: MenuBarHolder = v
        v2.bind(dfViewSwitcherController)
    }

    internal var tracker: CellController? = null

    /**
     * Plain holder for a field id, its parent field id and the parent's config; it is not a data
     * class, so two instances compare by identity, not by content.
     */
    class FieldConfigKey(
        val fieldId: String,
        val parentFieldId: String,
        val parentElementConfig: FieldElement.FieldConfig

    )
    internal var removedStatusIndexToConfig: Pair<Int, FieldStatus.DisplayFieldsConfig?>? = null

    // Long-pressing the profile element toggles scrolling of the preview
    private fun setAdvanceOptionLongClick() {
        // Worked example from the start, where pageScrollable is false: the first long press
        // enables outer scrolling and nested scrolling of the inner list, flips pageScrollable to
        // true and shows "Preview Scroll Enabled". The next press passes the opposite values and
        // shows "disabled". Returning true consumes the long press, so no click follows.
        findViewById<View>(R.id.advance_option_area).findViewById<View>(R.id.item_profile_element_layout)
            .setOnLongClickListener { view: View? ->
                if (findViewById<MaxHeightScrollView?>(R.id.display_element_customizer_layout_outer_scroll) != null) {
                    val outerScroll =
                        findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll)
                    outerScroll.setScrollingEnabled(!pageScrollable)

                    findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).smoothScrollTo(
                        0,
                        0
                    )
                    findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).setNestedScrollingEnabled(
                        !pageScrollable
                    )
                    // Flipped only after both scroll views were set from the old value, so each
                    // one receives the state being entered while the Toast reports it.
                    pageScrollable = !pageScrollable
                    previewScrollStatus = if (pageScrollable) "Enabled" else "disabled"
                    Toast.makeText(
                        context,
                        "Preview Scroll $previewScrollStatus",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Branches on the outer view's current setting, not on pageScrollable. With outer
                // scrolling on, the inner list stops scrolling and both containers wrap their
                // content, so the outer view scrolls everything; otherwise the inner list scrolls
                // inside containers set to height 0.
                if (findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).isScrollingEnabled) {
                    findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).setScrollingEnabled(
                        false
                    )
                    findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).smoothScrollTo(
                        0,
                        0
                    )
                    val linearLayout = findViewById<View>(R.id.linearLayout)
                    val customizerParams = linearLayout.layoutParams
                    customizerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    linearLayout.layoutParams = customizerParams
                    val dragView =
                        findViewById<View>(R.id.elements_selector_items_holder_scroll_view)
                    val dragParams = dragView.layoutParams
                    dragParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    dragView.layoutParams = dragParams
                } else {
                    findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).setScrollingEnabled(
                        true
                    )
                    val linearLayout = findViewById<View>(R.id.linearLayout)
                    val customizerParams = linearLayout.layoutParams
                    // Height 0 replaces wrap_content, so the containers stop growing with their
                    // content and their size comes from the parent's layout rules.
                    customizerParams.height = 0
                    linearLayout.layoutParams = customizerParams
                    val dragView =
                        findViewById<View>(R.id.elements_selector_items_holder_scroll_view)
                    val dragParams = dragView.layoutParams
                    dragParams.height = 0
                    dragView.layoutParams = dragParams
                }
                true
            }
    }

    internal lateinit var dragViewDisplayLayout: DragViewDisplayLayout

    internal var dfPopupSelectionView: Task? = null

    /**
     * Sets the lateinit screenDimensions; nothing may read that field before
     * initDisplayFieldCustomizer reaches this call.
     */
    private fun initScreenDimensions(activity: Activity) {
        screenDimensions = ScreenMetrics(activity)
        Logger2.logDebug("initScreenDimensions Success")
    }

    /**
     * Fills only titles the caller left null, mutating the passed CellTitle itself, so the host's
     * object sees the defaults too. Sub-items fall back to the chips heading. Every title is
     * non-null afterwards, which the !! in getCellTitleForFieldType relies on.
     */
    private fun setCellTitles(cellTitle: CellTitle) {
        if (cellTitle.headerTitle == null) {
            cellTitle.headerTitle = resources.getString(DEFAULT_HEADER_TITLE)
            Logger2.logDebug("Default Header Title Has been Used")
        }
        if (cellTitle.subItemsTitle == null) {
            cellTitle.subItemsTitle = resources.getString(DEFAULT_CHIPS_TITLE)
            Logger2.logDebug("Default Sub-items Title Has been Used")
        }
        if (cellTitle.subHeaderTitle == null) {
            cellTitle.subHeaderTitle = resources.getString(DEFAULT_SUBHEADER_TITLE)
            Logger2.logDebug("Default Sub-header Title Has been Used")
        }
        Logger2.logDebug("setCellTitles Succeeded")
        this.cellTitle = cellTitle
    }

    internal var bottomSheetShown = false
    /**
     * Starts false, so the first long press on the profile element enables preview scrolling.
     */
    internal var pageScrollable = false
    private var previewScrollStatus = ""



    /**
     * The host decides how a reset is confirmed: getAlertOption receives alertData, whose
     * callbacks mirror the built-in dialog's buttons. The built-in dialog appears only for
     * USE_DEFAULT; for any other answer nothing is shown here, and the reset happens only if those
     * callbacks are invoked. Confirming leads to performReset, cancelling to clearFieldWidth.
     */
    private fun confirmReset(reset: ToolBarActionReset) {
        val confirmationMessage = resources.getString(R.string.displayfields_options_reset_alert_message)
        val confirm = resources.getString(R.string.displayfields_button_reset)
        val cancel = resources.getString(R.string.displayfields_button_cancel)
        val alertData = DFAlertData(
            confirmationMessage, confirm, cancel,
            onConfirm = {
                performReset(reset)
            },
            onCancel = {
                tracker?.clearFieldWidth()
            }
        )

        val userAction =
            deInteractionListener.getAlertOption(alertData)
        if (DFAlertOption.USE_DEFAULT == userAction) {
            DialogBuilder(context, R.style.AKCustomDialogTheme)
                .setTitle(confirmationMessage)
                .setPositiveButton(confirm) { _, _ ->
                    performReset(reset)
                }
                .setNegativeButton(cancel) { _, _ ->
                    tracker?.clearFieldWidth()
                }
                .show()
        }


    }

    /**
     * Applies a confirmed reset: dismisses, records the removed status against the reset config,
     * then adjusts toolbar, visibility, scroll and drag controls before repopulating. The flags
     * are negatives, so each control gets the inverse; for example, isDisableChipDrag true calls
     * setChipDragControl(false).
     */
    fun performReset(resetData: ToolBarActionReset) {
        deInteractionListener.onDismiss()
        findRemovedStatus(this, resetData.resetConfig)
        // Missing switcher updates are logged but never stop the reset. Because of else-if, when
        // both switchers exist and both updates are missing, only the view switcher case is
        // logged.
        if (this.dfViewSwitcher != null && resetData.viewSwitcherUpdate == null) {
            Logger2.logError(
                "ResetUI Data for ViewSwitcher is Null",
                Throwable("Expected ViewSwitcher ResetUI")
            )
            Logger2.logException(
                "ResetUI Data for ViewSwitcher is Null",
                Throwable("Expected ViewSwitcher ResetUI")
            )
        } else if (this.dfModeSwitcher != null && resetData.modeSwitcherUpdate == null) {
            Logger2.logError("ResetUI Data for ModeSwitcher is Null", Throwable("Expected ModeSwitcher ResetUI"))
            Logger2.logException("ResetUI Data for ModeSwitcher is Null", Throwable("Expected ModeSwitcher ResetUI"))
        }

        // Runs only for a non-null icon resource; inside run, this is that Int resource id, not
        // the view.
        resetData.representationIconRes?.run {
            findViewById<Toolbar>(R.id.tool_bar1)
                .findViewById<CardView>(R.id.tool_bar_primary_button_wrapper)
                .findViewById<ImageView>(R.id.tool_bar_primary_button)
                .setImageResource(this)
        }

        if (resetData.isHideInfoBar) {
            hideInfoBanner()
        }
        if (resetData.isHideModeSwitcher) {
            hideSelectionBar()
        }
        if (resetData.isHideViewSwitcher) {
            hideMenuBar()
        }
        if (!resetData.isMaintainScrollPosition) {
            scrollToTop()
        }
        setChipDragControl(!resetData.isDisableChipDrag)
        setCellDragControl(!resetData.isDisableCellDrag)
        setAddEmptyFieldsControl(!resetData.isRemoveAddButtonInFieldSelection)
        setFieldSelectionControl(!resetData.isDisableFieldSelection)

        // Clears switcher titles with null; each call is skipped when that switcher was never
        // created.
        this.dfModeSwitcher?.clearTitle(null)
        this.dfViewSwitcher?.clearText(null)

        populateViewWithLoader(this, resetData.resetConfig)
    }

    /**
     * Both scrolls are smooth, so they animate, and positions read right after this call may not
     * be zero yet.
     */
    fun scrollToTop() {
        findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).smoothScrollTo(
            0,
            0
        )
        findViewById<MaxHeightNestedScrollView>(R.id.elements_selector_items_holder_scroll_view).smoothScrollTo(
            0,
            0
        )
    }

    internal var dfBottomSheetListSelectionView: TaskAction? = null
    internal var dfBottomSheetCustomSelectionView: CustomSelectionView? = null
    /**
     * Forwards the optional config to the preview as is, including null; it needs the preview, so
     * it only works after initDisplayFieldCustomizer.
     */
    fun updateConfigData(updatedConfig: DisplayElementContainer.Config? = null) {
        dfConstraintLayoutPreview.applyConfigChange(updatedConfig)
    }

    internal fun getBottomSheetContainerLeftVsRightSpacingPercent(): Pair<Float, Float> {
        return bottomSheetSpacingPercent
    }

    /**
     * Stores the pair as given, first value for left and second for right, without validation.
     */
    internal fun setBottomSheetContainerLeftVsRightSpacingPercent(bottomSheetMarginSpacePercesnt: Pair<Float, Float>) {
        this.bottomSheetSpacingPercent = bottomSheetMarginSpacePercesnt
    }

    /**
     * Builds a fresh dialog on every call and overwrites the field, so earlier dialogs can no
     * longer be dismissed through dismissBottomSheet.
     */
    @Suppress("unused")
    internal fun getBottomSheetDialog(): BottomSheetDialog {
        bottomSheetDialog = BottomSheetDialog(context, R.style.DialogStyle)
        return bottomSheetDialog
    }

    /**
     * Returns the preview's current config after AlignmentMirror.mirrorAlignment, so it requires
     * the preview created in initDisplayFieldCustomizer.
     */
    @Suppress("unused")
    fun getCustomizedLayoutViewConfig(): DisplayElementContainer.Config {
        return AlignmentMirror.mirrorAlignment(config)
    }

    /**
     * Read from the preview's layout on each access, never cached.
     */
    internal val config: DisplayElementContainer.Config
        get() = dfConstraintLayoutPreview.dfConstraintLayout.config

    /**
     * Reads searchConfig once, and the click listener captures that value, so a change in the
     * provider takes effect only when this method runs again. Null hides the button. A custom
     * action sets its icon now and again after onRefresh on each click. A reset action opens
     * confirmReset. Any other type does nothing on click.
     */
    private fun updateToolbarPrimaryButton() {
        tracker?.resetStyle()
        val primaryAction = dfCustomizerInfoProvider.searchConfig
        if (primaryAction != null) {
            showPrimaryButton()
            if (primaryAction is ToolBarActionCustom) {
                findViewById<Toolbar>(R.id.tool_bar1).findViewById<CardView>(
                    R.id.tool_bar_primary_button_wrapper
                ).findViewById<ImageView>(R.id.tool_bar_primary_button)
                    .setImageResource(primaryAction.representationIconRes)
            }

        } else {
            hidePrimaryButton()
        }

        findViewById<Toolbar>(R.id.tool_bar1).findViewById<CardView>(
            R.id.tool_bar_primary_button_wrapper
        ).setDebouncedClickListener({
            when (primaryAction) {
                is ToolBarActionCustom -> {
                    deInteractionListener.onRefresh()
                    findViewById<Toolbar>(R.id.tool_bar1).findViewById<CardView>(R.id.tool_bar_primary_button_wrapper)
                        .findViewById<ImageView>(R.id.tool_bar_primary_button)
                        .setImageResource(primaryAction.representationIconRes)
                }
                is ToolBarActionReset -> {
                    confirmReset(primaryAction)
                }
            }
        })
    }

    private fun showPrimaryButton() {
        findViewById<Toolbar>(R.id.tool_bar1).findViewById<CardView>(
            R.id.tool_bar_primary_button_wrapper
        ).visibility = VISIBLE
    }

    @Suppress("unused")
    fun dismissBottomSheet() {
        bottomSheetDialog.dismiss()
    }

    @Suppress("unused")
    fun getCellTitleForFieldType(fieldType: String): String {
        return when (fieldType) {
            "DE_HEADER" -> cellTitle.headerTitle!!
            "DE_SUBHEADER" -> cellTitle.subHeaderTitle!!
            "DE_TEXT" -> "DE_TEXT"
            "DE_PROFILE" -> "DE_PROFILE"
            "DE_CHIPS" -> cellTitle.subItemsTitle!!
            else -> "DE_ACTION"
        }
    }

    fun hideInfoBanner() {
        this.dfInfoTextView.visibility = GONE
    }

    fun hideSelectionBar() {
        findViewById<TextIconLayout>(R.id.tool_bar_selection1).visibility = GONE
    }

    fun hideMenuBar() {
        findViewById<FlexboxLayout>(R.id.menu_bar).visibility = GONE
        // Besides hiding the menu bar, sets the cover view's height to 20 dp converted to whole
        // pixels.
        findViewById<View>(R.id.menu_bar_coverage).layoutParams.height = DimensionUtils.dpToPxTruncated(20)
    }

    /**
     * Writes the same controller fields as setChipDragControl and setAddEmptyFieldsControl, so the
     * last call wins. With true, empty cells are suppressed, isEnabled becomes false and empty
     * slots are hidden; with false all three flip. Field drag is switched on either way.
     */
    fun setStrictCellDrag(isEnabled: Boolean) {
        customizerTable.isSuppressEmpty = isEnabled
        customizerTable.isEnabled = !isEnabled
        customizerTable.setFieldDragEnabled(true)
        customizerTable.isShowEmptySlots = !isEnabled
    }

    fun setCellDragControl(isEnabled: Boolean) {
        customizerTable.setFieldDragEnabled(isEnabled)
    }

    fun setChipDragControl(isEnabled: Boolean) {
        // Writes the controller's isEnabled, the same flag setStrictCellDrag sets to the inverse
        // of its argument.
        customizerTable.isEnabled = isEnabled
    }

    fun setTableCellDragIndicatorVisibility(isVisible: Boolean) {
        customizerTable.setDragIndicatorVisible(isVisible)
    }

    fun setTableCellDividerVisibility(isVisible: Boolean) {
        customizerTable.setHighlighted(isVisible)
    }

    fun setFieldSelectionControl(isEnabled: Boolean) {
        customizerTable.isEditing = isEnabled
    }

    fun setAddEmptyFieldsControl(isEnabled: Boolean) {
        customizerTable.isShowEmptySlots = isEnabled
    }

    /**
     * Bound in setCustomizerView during init, so hideInfoBanner works immediately after
     * construction.
     */
    private lateinit var dfInfoTextView: TextView

    /**
     * Public route to a reset that still passes through confirmReset, so it runs only once
     * confirmed. Arguments go positionally into ToolBarActionReset, so their order must match that
     * constructor's parameters.
     */
    @Suppress("unused")
    fun resetToDefault(
        resetConfig: DisplayElementContainer.Config,
        modeSwitcherUpdate: SwitcherUpdate?,
        viewSwitcherUpdate: SwitcherUpdate?,
        hideModeSwitcher: Boolean,
        hideViewSwitcher: Boolean,
        hideInfoBar: Boolean,
        disableChipDrag: Boolean = false,
        disableCellDrag: Boolean = false,
        removeAddButtonInFieldSelection: Boolean = false,
        disableFieldSelection: Boolean = false,
        maintainScrollPosition: Boolean = false,
        representationIconRes: Int? = null
    ) {
        confirmReset(
            ToolBarActionReset(
                resetConfig,
                modeSwitcherUpdate,
                viewSwitcherUpdate,
                hideModeSwitcher,
                hideViewSwitcher,
                hideInfoBar,
                disableChipDrag,
                disableCellDrag,
                removeAddButtonInFieldSelection,
                disableFieldSelection,
                maintainScrollPosition,
                representationIconRes
            )
        )
    }

    /**
     * Renders the config into the field selector, then hands it to the profile manager together
     * with the flag read from XML in readAttributes, and finally clears the tracker's span if a
     * tracker exists.
     */
    fun applyViewConfig(viewConfig: DisplayElementContainer.Config) {
        customizerTable.renderItems(viewConfig)
        dfCustomizerProfileSelectionManager.applyConfig(
            viewConfig,
            showProfileSelector
        )
        tracker?.clearSpan()
    }

}
