/*
 * Hosts a display-field layout editor for one module and stores the layout the user picks.
 * onViewCreated reads the module, department and field list from the arguments. It then starts the
 * DFCustomizer view with three collaborators: a data source built over fieldConfigs, the
 * customizerListener callbacks and the list/profile options provider. Edits go into the
 * ModuleViewModel so a recreated view resumes them, while saving writes the layout as JSON into
 * SessionPrefs under a key built from module, userId and department. The close, back and done
 * paths all finish the activity, and close and back first ask for confirmation when
 * hasUnsavedChanges is set.
 */
package displayfields

import analytics.Analytics
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.EventTracker.DFEvent
import com.zoho.displayfields.FieldActionHandler
import com.zoho.displayfields.FieldDisplayState
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.helper.DFAlertOption
import com.zoho.displayfields.helper.DFLayoutOptions
import com.zoho.displayfields.parser.DisplayFieldParser
import com.zoho.displayfields.toolbar.ToolBarTitleAlignment
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.ActionDialogFragment
import app.model2.CustomModule
import app.dynamicform.DFAlertData
import dfmodel.DFColorSource
import app.dynamicform.DFFieldData
import dfmodel.DFImage
import cards.CardSettings
import cards.CardStyleControls
import cards.ImageOptionControls
import profile.icon.ProfileAction
import profile.icon.ProfileIconStyle
import app.fieldsettings.EventTrackerListener
import agent.CustomModuleField
import app.layout.LayoutData
import fieldrenderer.ObjectDisplayRenderer
import app.ui.fieldselector.TableTextProperties
import app.modules2.ModuleViewModel
import app.prefs.SessionPrefs
import theme.ThemeColors
import app.ui.toolbar2.ToolBarAction
import app.ui.toolbar.ToolBarConfig
import app.layout.fielditems.ViewFieldsItem
import java.util.HashMap

class DisplayFieldsCustomisationFragment : Fragment(), ActionDialogFragment.DialogActionListener {

    /**
     * Set only by onItemSelected, by comparing the edited layout against the saved or default one;
     * it decides whether close and back show the discard dialog.
     */
    private var hasUnsavedChanges = false
    private var module: CustomModule? = null
    private var department: String? = null
    /**
     * Keyed by field apiName and filled once from the "fields" argument; the data source and the
     * renderer both read this same map.
     */
    private val fieldConfigs = HashMap<String, CustomModuleField>()
    private lateinit var displayFieldsSelector: DFCustomizer
    private var activitySelector: DFCustomizer? = null
    /**
     * Read once when the fragment object is created and used as part of every layout storage key.
     */
    private val userId = SessionPrefs.currentPortalIdLong
    private val viewModel: ModuleViewModel by viewModels()
    private var rootView: View? = null
    /**
     * Positive button of the discard dialog shown from onAddClicked or the back callback; the
     * passed code is not checked, so any positive action closes the screen and drops the edits.
     */
    override fun onPositiveAction(fromModule: Int) {
        requireActivity().finish()
        requireActivity().overridePendingTransition(
            R.anim.activity_open_scale,
            R.anim.activity_close_translate
        )
    }


    /**
     * Cancelling the discard dialog does nothing, which leaves the editor open with its edits
     * intact.
     */
    override fun onNegativeAction(fromModule: Int) {
    }

    override fun onNeutralAction(fromModule: Int) {
    }

    /**
     * Supplies the advanced-options choices: list style only (cards disallowed) and two profile
     * entries, a record profile and "None".
     */
    private val listOptionsProvider = object : CardSettings {
        override fun getCards(): List<Any>? = null
        override fun getSections(): List<ProfileAction> {

            // The record-profile icon uses the default logo tinted with the theme accent; the !!
            // throws if no default logo drawable is returned.
            val profile1 = ProfileAction(
                id = "recordProfile",
                label = resources.getString(R.string.sort_name),
                style = ProfileIconStyle.OwnerStyle(
                    DFImage.DFColorAttr(ImageUtility.getDefaultLogoDrawable(resources)!!),
                    tint = DFColorSource.DFColor(R.attr.colorAccent)
                )
            )

            val noneProfileStyle = ProfileAction(
                id = "None",
                label = resources.getString(R.string.displayfields_advancedoptions_button_none),
                style = ProfileIconStyle.NoneStyle()
            )

            return arrayListOf(profile1, noneProfileStyle)

        }


        override fun getFooter(): ImageOptionControls {
            return ImageOptionControls()

        }

        override fun getStyleControls(): CardStyleControls {
            return CardStyleControls(
                allowCards = false,
                allowLists = true
                )
        }
    }

    private val customizerListener = object : FieldActionHandler {
        // Called on each edit. The config is kept in the view model first so it survives
        // recreation, then compared against the stored layout or, when none is stored, the default
        // built from the module API name.
        override fun onItemSelected(newLayoutViewConfig: DisplayElementContainer.Config) {
            viewModel.setSelectedModule(newLayoutViewConfig)
            // Throws if module or department is null, since both are needed to build the storage
            // key.
            val originalLayout = SessionPrefs.getDisplayFieldConfig(
                AttachmentUtils.buildModuleKey(
                    module!!,
                    userId,
                    department!!
                )
            ) ?: TableTextProperties.buildLayout(module!!.getApiName())
            hasUnsavedChanges = areConfigsDifferent(originalLayout, newLayoutViewConfig)
        }

        // Saves and closes: the config is serialized to JSON and stored under the module key, and
        // the "customModuleConfigUpdated" flag is set. When module is null the flag is still set
        // and the screen closes, but nothing is saved.
        override fun onItemDeselected(viewConfig: DisplayElementContainer.Config) {
            SessionPrefs.putBoolean("customModuleConfigUpdated", true)
            if (module != null) {
                val json = DisplayFieldParser.toJson(viewConfig).toString()
                SessionPrefs.setConfigString(
                    json,
                    AttachmentUtils.buildModuleKey(
                        module!!,
                        userId,
                        department!!
                    )
                )
            }
            requireActivity().finish()
            requireActivity().overridePendingTransition(
                R.anim.activity_open_scale, R.anim.activity_close_translate
            )
        }

        // Acts as the close action: with unsaved changes it shows the discard dialog, whose result
        // comes back through onPositiveAction or onNegativeAction on this fragment; otherwise it
        // closes at once.
        override fun onAddClicked() {
            if (hasUnsavedChanges) {
                AttachmentUtils.showOptionDialog(
                    childFragmentManager,
                    getString(R.string.common_discard),
                    getString(R.string.common_discard_message),
                    getString(R.string.common_discard),
                    getString(R.string.common_cancel),
                    this@DisplayFieldsCustomisationFragment,
                    2
                )
            } else {
                requireActivity().finish()
                requireActivity().overridePendingTransition(
                    R.anim.activity_open_scale, R.anim.activity_close_translate
                )
            }
        }

        // Shows the reset confirmation itself and forwards each button to the matching dfAlertData
        // callback, then returns USE_MY_ALERT.
        override fun getAlertOption(dfAlertData: DFAlertData): DFAlertOption {
            val alertDialog = AlertDialog.Builder(requireContext(), ThemeColors.alertDialogTheme)
                .setMessage(getString(R.string.displayfields_options_reset_alert_message))
                .setPositiveButton(getString(R.string.displayfields_button_reset)) { dialog, _ ->

                    dfAlertData.positiveButtonClicked.invoke()
                }
                .setNegativeButton(getString(R.string.displayfields_button_cancel)) { dialog, _ ->
                    dfAlertData.negativeButtonClicked.invoke()
                }.create()
            alertDialog.show()
            return DFAlertOption.USE_MY_ALERT
        }

        // Resets the editor to the default layout for the module API name, ignoring any layout
        // saved in SessionPrefs.
        override fun onRefresh() {
            displayFieldsSelector.applyViewConfig(
                TableTextProperties.buildLayout(module!!.getApiName()),
                null,
                null,
                false,
                true,
                true
            )
            super.onRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The root view is kept in rootView as well as returned.
        val root = inflater.inflate(R.layout.fragment_display_fields_customisation, container, false)
        rootView = root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTheme(R.style.DeskTheme)
        // This lookup goes through the activity's view tree, while displayFieldsSelector below is
        // found in this fragment's own view.
        activitySelector = requireActivity().findViewById(R.id.display_fields_selector)
        val toolbar = requireActivity().findViewById<Toolbar>(com.zoho.displayfields.R.id.tool_bar1)!!

        // Runs once, just before the toolbar's first draw, when window insets can be read; if no
        // insets are attached, the padding is left unchanged.
        OneShotPreDrawListener.add(toolbar) {
            val insets = ViewCompat.getRootWindowInsets(toolbar) ?: return@add
            val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top

            // Apply statusBar offset to toolbar padding
            toolbar.updatePadding(
                top = statusBarTop
            )

            // Optionally: adjust min height if needed
            val actionBarSize = intArrayOf(android.R.attr.actionBarSize)
            val taStyled = requireActivity().theme.obtainStyledAttributes(actionBarSize)
            val defaultToolbarHeight = taStyled.getDimensionPixelSize(0, 0)
            taStyled.recycle()

            if (defaultToolbarHeight > 0) {
                // Grows the bar by the status-bar inset so the content keeps its normal height,
                // e.g. actionBarSize 168px plus a 72px inset gives a 240px minimum; a missing
                // attribute yields 0 and skips this.
                toolbar.minimumHeight = defaultToolbarHeight + statusBarTop  // Adjust min height
            }

        }

        // Masks uiMode down to its night bits, so the dark toolbar colour applies only when night
        // mode is explicitly on.
        val nightModeFlags = requireActivity().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbar_dark))
        } else {
            toolbar.setBackgroundColor(ThemeColors.primaryColor())
        }

        val titleText = requireActivity().findViewById<TextView>(com.zoho.displayfields.R.id.title1)
        titleText.setTextColor(resources.getColor(R.color.white))

        val doneButton = requireActivity().findViewById<ImageView>(com.zoho.displayfields.R.id.done_button_image1)
        doneButton.setColorFilter(resources.getColor(R.color.white))

        val backButton = requireActivity().findViewById<ImageView>(com.zoho.displayfields.R.id.back_button_image1)
        backButton.setColorFilter(resources.getColor(R.color.white))

        val elementLayout = requireActivity().findViewById<CardView>(com.zoho.displayfields.R.id.item_profile_element_layout)

        elementLayout.setCardBackgroundColor(ThemeColors.primaryColor())
        displayFieldsSelector = view.findViewById(R.id.display_fields_selector)

        // With no arguments the selector is never initialized and stays in whatever state the
        // layout inflated it.
        arguments?.let { bundle ->

            module = bundle.getParcelable("module")
            department = bundle.getString("Department")
            // The field list must be in fieldConfigs before initialize, because the data source
            // reads that map.
            val longList = bundle.getParcelableArrayList<ViewFieldsItem>("fields")

            longList?.let { populateFields(it) }

            // A null selection means a fresh start; a non-null one means the view was recreated
            // and the unsaved edit should be restored.
            if (viewModel.getSelectedModule() == null) {
                if (module != null) {
                    // Throws if department is missing while module is present.
                    val key = AttachmentUtils.buildModuleKey(module!!, userId, department!!)

                    val layout = SessionPrefs.getDisplayFieldConfig(key)


                    displayFieldsSelector.visibility = View.VISIBLE
                    displayFieldsSelector.initialize(
                        requireActivity(),
                        layout ?: TableTextProperties.buildLayout(
                            module!!.getApiName()
                        ),
                        createDataSource(),
                        customizerListener,
                        listOptionsProvider,
                        eventTracker = createEventTracker()
                    )
                }

            } else {
                // Restores the edited layout from the view model instead of the stored one, so
                // pending edits are not lost on rotation.
                displayFieldsSelector.visibility = View.VISIBLE
                displayFieldsSelector.initialize(
                    requireActivity(),
                    viewModel.getSelectedModule()!!,
                    createDataSource(),
                    customizerListener,
                    listOptionsProvider,
                    eventTracker = createEventTracker()
                )
            }
        }

        // Enabled from the start, so it takes every back press while the view exists and applies
        // the same discard check as onAddClicked.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (hasUnsavedChanges) {
                    AttachmentUtils.showOptionDialog(
                        childFragmentManager,
                        getString(R.string.common_discard),
                        getString(R.string.common_discard_message),
                        getString(R.string.common_discard),
                        getString(R.string.common_cancel),
                        this@DisplayFieldsCustomisationFragment,
                        2
                    )
                } else {
                    requireActivity().finish()
                    requireActivity().overridePendingTransition(
                        R.anim.activity_open_scale, R.anim.activity_close_translate
                    )
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not added twice after recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Configs count as equal only when they serialize to identical JSON strings, so two configs
     * that differ only in how toJson orders them still compare as different.
     */
    private fun areConfigsDifferent(
        oldConfig: DisplayElementContainer.Config,
        newLayoutViewConfig: DisplayElementContainer.Config
    ): Boolean {
        return DisplayFieldParser.toJson(oldConfig).toString() != DisplayFieldParser.toJson(
            newLayoutViewConfig
        ).toString()
    }

    /**
     * Clears and refills the map; if two items share an apiName, the later one replaces the
     * earlier.
     */
    private fun populateFields(fields: List<ViewFieldsItem>) {
        fieldConfigs.clear()
        for (d in fields) {
            fieldConfigs[d.apiName] = CustomModuleField(
                fieldName = d.apiName,
                fieldValue = d.displayName,
            )
        }
    }

    /**
     * Turns customizer events into analytics ids; any event not listed falls through to the empty
     * else branch and is not reported, and the map argument is never used.
     */
    private fun createEventTracker(): EventTrackerListener {
        return object : EventTrackerListener {
            override fun onEventTracked(event: DFEvent, map: HashMap<String, Any>) {
                when (event) {
                    DFEvent.DFSettingsViewRowReorderInitiated -> {
                        Analytics.trackEvent(1618)
                    }

                    DFEvent.DFSettingsViewRowReorderDone -> {
                        Analytics.trackEvent(1619)
                    }

                    DFEvent.DFSettingsViewFieldDragInitiated -> {
                        Analytics.trackEvent(1617)
                    }

                    DFEvent.DFSettingsViewFieldDragToMove -> {
                        Analytics.trackEvent(1616)
                    }

                    DFEvent.DFSettingsViewFieldDragToSwapDone -> {
                        Analytics.trackEvent(1609)
                    }

                    DFEvent.DFSettingsViewFieldDragToReorderDone -> {
                        Analytics.trackEvent(1608)
                    }

                    DFEvent.DFSettingsViewFieldDragToDeleteDone -> {
                        Analytics.trackEvent(1607)
                    }

                    DFEvent.DFFieldsBottomSelectionSearchInitiated -> {
                        Analytics.trackEvent(1606)
                    }

                    DFEvent.DFFieldsBottomSelectionFieldSelected -> {
                        Analytics.trackEvent(1605)
                    }

                    DFEvent.DFFieldsBottomSelectionFieldsSelected -> {
                        Analytics.trackEvent(1604)
                    }

                    DFEvent.DFSettingsViewDidTapAdvancedOptions -> {
                        Analytics.trackEvent(1603)
                    }

                    DFEvent.DFAdvancedOptionsProfileSelected -> {
                        Analytics.trackEvent(1602)
                    }

                    DFEvent.DFAdvancedOptionsProfileAlignmentChanged -> {
                        Analytics.trackEvent(1593)
                    }

                    DFEvent.DFAdvancedOptionsProfileShapeChanged -> {
                        Analytics.trackEvent(1600)
                    }

                    DFEvent.DFAdvancedOptionsProfileSizeChanged -> {
                        Analytics.trackEvent(1601)
                    }

                    DFEvent.DFAdvancedOptionsCardTypeEnabled -> {
                        Analytics.trackEvent(1591)
                    }

                    DFEvent.DFAdvancedOptionsListTypeEnabled -> {
                        Analytics.trackEvent(1592)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Every getter reads current fragment state at call time, so the customizer sees whatever
     * fieldConfigs and module hold when it asks.
     */
    private fun createDataSource(): FieldDisplayState {
        return object : FieldDisplayState {
            /**
             * Builds a fresh list on each call; the field order follows the HashMap's iteration
             * order, not the order of the "fields" argument.
             */
            override fun getFields(): List<DFFieldData>? {
                val fields = ArrayList<DFFieldData>()
                for (d in fieldConfigs) {
                    fields.add(
                        DFFieldData(
                            d.value.fieldName,
                            d.value.fieldValue
                        )
                    )
                }
                return fields
            }

            /**
             * Declares the row slots the layout editor offers, in this order.
             */
            override fun getOptions(): List<DFLayoutOptions> {
                return ArrayList<DFLayoutOptions>().apply {
                    add(DFLayoutOptions.HEADING)
                    add(DFLayoutOptions.SUB_HEADER)
                    add(DFLayoutOptions.SUB_ITEMS)
                    add(DFLayoutOptions.SUB_ITEMS)
                }
            }

            /**
             * Gives the search slot a restart icon rather than a search action.
             */
            override fun getSearchConfig(): ToolBarAction? {
                return ToolBarAction.ToolBarActionCustom(drawableRes = R.drawable.restart_alt_24px)
            }

            /**
             * Builds the toolbar config: close icon, done icon and a centred title; the title is
             * null when module is unset.
             */
            override fun getSortConfig(): ToolBarConfig? {
                return ToolBarConfig(
                    DFImage.ClientIcon(R.drawable.ic_close_white),
                    done = DFImage.ClientIcon(R.drawable.ic_done),
                    title = module?.getDisplayLabel(),
                    alignment = ToolBarTitleAlignment.CENTER
                )
            }

            /**
             * Hands over the same fieldConfigs map, not a copy, to both LayoutData and the
             * renderer, so later changes to the map reach both.
             */
            override fun getFieldStyle(): LayoutData? {
                return LayoutData(
                    map = fieldConfigs,
                    renderer = ObjectDisplayRenderer(fieldConfigs)
                )
            }

            /**
             * Returns null, so no extra actions are supplied.
             */
            override fun getActions(): List<Any>? = null
        }
    }


}
