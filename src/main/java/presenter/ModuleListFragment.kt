package presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.callbacks2.AbstractProgressCallback
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper
import app.module2.BaseModuleListFragment
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import app.prefs.SessionPrefs
import ai.result.ModuleFilter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.support.R
import com.zoho.support.component.CustomPopupMenu
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity
import com.zoho.support.module.tickets.list.WorkModes
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.view.CustomViewActivity
import permissions.AccessContext
import java.util.Locale

/**
 * List fragment for custom module records.
 *
 * Switches between [CustomModuleFieldsFragment] (card view) and [CustomModuleTableFragment]
 * (table view) through a view-mode popup menu. Supports adding new records through
 * [CustomModuleFormActivity] when the user may access the module.
 */
class ModuleListFragment : BaseModuleListFragment() {

    private lateinit var moduleName: String
    private var moduleId: Long = 0L
    private lateinit var orgId: String
    private lateinit var departmentId: String
    private lateinit var departmentName: String
    private lateinit var moduleApiName: String
    private lateinit var zuid: String
    private var recordData: AccessContext? = null

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }

    private val viewModel: CustomModuleViewModel by viewModels()

    private var nameField: String? = null
    private var addButton: FloatingActionButton? = null
    private var workMode: WorkModes = WorkModes.TABLE_VIEW

    /**
     * Handles the result from [CustomModuleFormActivity].
     *
     * On success, shows a message when a record was added and refreshes the current
     * child list fragment.
     *
     * @param result Contains the result code and data Intent from the form activity.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val action = data?.getIntExtra("EXTRA_ACTION", 0)
            val moduleTitle = result.data?.getStringExtra("moduleLabel") ?: ""

            // Only action code 18 shows the toast; every RESULT_OK still refreshes the list below.
            // moduleTitle is "" when the extra is missing.
            if (action == 18) {
                val msg = getString(R.string.record_added_successfully, moduleTitle)
                AttachmentUtils.showToast(msg)
            }

            // Only the two known child types are refreshed; a null or other fragment is left as
            // is.
            val currentFragment = findListFragment()

            if (currentFragment is CustomModuleTableFragment) {
                currentFragment.reload()
            } else if (currentFragment is CustomModuleFieldsFragment) {
                currentFragment.refreshFields()
            }
        }
    }

    companion object {

        /**
         * Creates a new instance of [ModuleListFragment] with the specified configuration.
         *
         * @param filter          The [ModuleFilter] defining the module configuration.
         * @param zuid            The user's ZUID.
         * @param defaultViewName The default view name.
         * @param module          The module display name.
         * @param departmentName  The department name.
         * @return A configured [ModuleListFragment] instance.
         */
        fun newInstance(filter: ModuleFilter, zuid: String, defaultViewName: String, module: String,departmentName:String): ModuleListFragment {
            val fragment = ModuleListFragment()
            // These keys must match those read in onCreate. "Department" differs in case from the
            // other keys.
            val args = Bundle()
            args.putParcelable("filter", filter)
            args.putString("module", module)
            args.putLong("id", filter.position)
            args.putString("moduleApiName", filter.moduleName)
            args.putString("orgId", filter.recordId.toString())
            args.putString("departmentId", filter.ownerId.toString())
            args.putString("Department", departmentName)
            args.putString("zuid", zuid)
            args.putString("defaultViewName", defaultViewName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewsRefreshRequested() {
        /* no-op */
    }

    override fun getModuleFilterKey(): String {
        return title
    }

    /**
     * Returns the module filter.
     */
    override fun getModuleFilter(): ModuleFilter {
        return filter
    }

    /**
     * Creates the list fragment for displaying dynamic module records.
     *
     * Instantiates [CustomModuleFieldsFragment] for card view mode or [CustomModuleTableFragment] for table/grid view
     * based on the user's selected work mode preference. Passes the current view ID from [getCurrentViewId] for proper view filtering.
     *
     * @return A [ModuleFragment] subclass configured for custom module records display.
     */
    override fun createListFragment(): ModuleFragment {
        // The table fragment gets the module name unchanged. The fields fragment gets it
        // lowercased with spaces turned into underscores, e.g. "Asset Items" becomes
        // "asset_items". Lowercasing uses the device locale.
        return when (workMode) {

            WorkModes.TABLE_VIEW -> CustomModuleTableFragment.newInstance(
                module = moduleName,
                id = moduleId,
                orgId = orgId,
                departmentId = departmentId,
                zuid = zuid,
                viewId = getCurrentViewId(),
            )

            else -> CustomModuleFieldsFragment.newInstance(
                module = moduleName.lowercase(Locale.getDefault()).replace(' ', '_'),
                id = moduleId,
                orgId = orgId,
                departmentId = departmentId,
                departmentName = departmentName,
                zuid = zuid,
                viewId = getCurrentViewId(),
            )
        }
    }

    override fun isCustomModuleEnabled(): Boolean = isSearchEnabled

    // Shows the view-mode popup menu below the view header.
    override fun onViewsFetchFailed() {
        val ctx = requireContext()
        showViewMenu(ctx, viewHeaderBlockContainer)
    }

    override fun onViewChanged(moduleView: ModuleView) {
        // No-op.
    }

    override fun showViewsPicker() {
    }

    /**
     * Every field that createListFragment, getModuleFilter and getModuleFilterKey read is assigned
     * here before super.onCreate. A lateinit field read before assignment throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The filter argument is required; the '!!' throws if it is absent, and newInstance always
        // puts it.
        val incomingFilter: ModuleFilter? = arguments?.getParcelable("filter")
        applyModuleFilter(incomingFilter!!)
        moduleName = arguments?.getString("module") ?: ""
        moduleId = arguments?.getLong("id") ?: 0L
        orgId = arguments?.getString("orgId") ?: ""
        departmentId = arguments?.getString("departmentId") ?: ""
        // Must run after orgId and moduleName are read. The preference key is orgId + moduleName,
        // e.g. "42" + "Assets" gives "42Assets". onMenuItemClickListener writes to the same key.
        workMode = resolveWorkMode(orgId, departmentId, moduleName)

        departmentName = arguments?.getString("Department") ?: ""
        zuid = arguments?.getString("zuid") ?: ""
        // Depends on the filter applied above. This title is also the value returned by
        // getModuleFilterKey, e.g. "All assets".
        setTitle("All ${getModuleFilter().moduleName}")
        moduleApiName = arguments?.getString("moduleApiName") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewPickerVisible(false)
        showLoadingState()
        // View details are fetched here only when the view is recreated from saved state.
        if (savedInstanceState != null) fetchViewDetailsIfNeeded()
        loadAddButton(view)

        // orgId must parse as a Long; newInstance stores it from filter.recordId. The API request
        // is made only while no layouts are cached in the ViewModel, so a recreated view reuses
        // them.
        viewModel.loadCustomModuleDetails(
            moduleID = orgId.toLong(),
            enableApiRequest = viewModel.getLayouts().value.isNullOrEmpty()
        )

        viewModel.getLayouts().observe(viewLifecycleOwner) { modules ->
            val filteredModule =
                modules.find { mod -> mod.apiKey == moduleApiName }
            if (filteredModule != null) {

                nameField = filteredModule.nameField
                // The permission callback and this observer can finish in either order. If the
                // button exists, it is shown here. Otherwise addFloatingButton sees nameField
                // already set and shows it.
                addButton?.visibility = View.VISIBLE

            }

        }


    }

    /**
     * Loads the add button based on user permissions for the module.
     *
     * @param view The root view of the fragment.
     */
    private fun loadAddButton(view: View) {
        OrgPermissionCache.getOrgPermissions(
            orgId,
            object : AbstractProgressCallback() {
                override fun onResult(t: Any?) {
                    // A null result or null permissions leaves recordData unchanged and adds no
                    // button.
                    val pref = t as OrgLevelPreferences?
                    val permissions = pref?.profilePermissions
                    if (permissions != null) {
                        recordData = permissions
                        if (permissions.hasCreatePermission(moduleApiName)) {
                            // The button is added through view.post so it goes in on the UI
                            // thread. The fragment is passed explicitly because 'this' here is the
                            // callback object.
                            view.post { addFloatingButton(view, this@ModuleListFragment) }
                        }
                    }
                }
            },
        )
    }

    /**
     * Adds a floating action button for adding new module records.
     *
     * @param view             The root view of the fragment.
     * @param moduleListFragment The fragment instance for form navigation.
     */
    private fun addFloatingButton(view: View, moduleListFragment: ModuleListFragment) {
        val rootView = view.findViewById<RelativeLayout>(R.id.rootLayout)

        if (rootView != null) {
            val container = rootView as ViewGroup
            val fab = FloatingActionButton(moduleListFragment.requireContext()).apply {
                id = View.generateViewId()
                // A null tint keeps the drawable's own colors.
                imageTintList = null
                setImageResource(R.drawable.ic_add_white)
                backgroundTintList =
                    ColorStateList.valueOf(ThemeHelper.getThemeColor(R.attr.colorAccent))
            }

            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                bottomMargin = AppUtils.dpToPx(16f)
                marginEnd = AppUtils.dpToPx(16f)
            }

            fab.layoutParams = params
            fab.setOnClickListener {
                openAddForm(moduleListFragment, it)
            }

            // Hidden until a layout matching moduleApiName supplies nameField.
            fab.visibility = View.GONE
            container.addView(fab)

            // The edge-to-edge bottom margin is applied only when hosted by CustomViewActivity.
            if (moduleListFragment.activity is CustomViewActivity) {
                EdgeToEdgeUtils.applyBottomMargin(fab)
            }

            moduleListFragment.addButton = fab

            // Visibility check
            if (moduleListFragment.nameField != null) {
                fab.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the add record form for the specified module.
     *
     * @param view             The view that triggered the action.
     * @param moduleListFragment The fragment instance for form launching.
     */
    private fun openAddForm(moduleListFragment: ModuleListFragment, view: View) {
        val intent = Intent(moduleListFragment.requireContext(), CustomModuleFormActivity::class.java).apply {
            // Both ids must parse as Long. They come from filter.recordId and filter.ownerId.
            putExtra("orgId", moduleListFragment.orgId.toLong())
            putExtra("departmentId", moduleListFragment.departmentId.toLong())
            putExtra("departmentName", moduleListFragment.departmentName)
            // Zero entity and layout ids with isEditMode false open the form for a new record.
            putExtra("entityId", 0L)
            putExtra("layoutId", 0L)
            putExtra("isEditMode", false)
            putExtra("id", moduleListFragment.moduleId)
            putExtra("module", moduleListFragment.moduleName)
            putExtra("moduleApiName", moduleListFragment.moduleApiName)
            // Falls back to "" if the layouts have not delivered a name field.
            putExtra("nameField", moduleListFragment.nameField ?: "")
            putExtra("zuid", moduleListFragment.zuid)
        }
        moduleListFragment.resultLauncher.launch(intent)
    }

    // Reads the saved view mode for this org and module, defaulting to the table view.
    private fun resolveWorkMode(orgId: String, departmentId: String, moduleName: String): WorkModes {
        // Any stored value other than the two known names falls back to the table view.
        return when (SessionPrefs.getStringOrDefault(orgId + moduleName, "TABLE_VIEW")) {
            "TABLE_VIEW" -> WorkModes.TABLE_VIEW
            "CUSTOM_LIST_VIEW" -> WorkModes.CUSTOM_LIST_VIEW
            else -> WorkModes.TABLE_VIEW
        }
    }

    private fun buildViewModeItems(ctx: Context): List<CustomPopupMenu.CustomPopUpMenuItem> = mutableListOf<CustomPopupMenu.CustomPopUpMenuItem>().apply {
        // The item keys must equal WorkModes names; onMenuItemClickListener passes them to
        // WorkModes.valueOf.
        add(CustomPopupMenu.CustomPopUpMenuItem("CUSTOM_LIST_VIEW", R.drawable.ic_list_view, ctx.getString(R.string.list_view)))
        add(CustomPopupMenu.CustomPopUpMenuItem("TABLE_VIEW", R.drawable.ic_table_view, ctx.getString(R.string.common_table_view)))
    }

    private var menuShowing = false

    private fun showViewMenu(context: Context, anchor: View) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = AppUtils.dpToPx(16f)
        // The menu opens just below the anchor. For example, an anchor at window y 200 with height
        // 48 gives y = 248 + dpToPx(8f).
        val y = location[1] + anchor.height + AppUtils.dpToPx(8f)
        val menu = CustomPopupMenu(
            context = context,
            menuItems = buildViewModeItems(context),
            selectedItem = CustomPopupMenu.CustomPopUpMenuItem(workMode.name),
            onClickAction = ::onMenuItemClickListener,
            onDismissAction = ::onMenuDismissed
        )
        // In RTL layouts the popup gravity is START instead of END, so the menu aligns to the
        // mirrored side.
        val gravity = if (resources.getBoolean(R.bool.isRTL)) {
            Gravity.START or Gravity.TOP
        } else {
            Gravity.END or Gravity.TOP
        }
        menuShowing = true
        menu.showAt(anchor, x, y, gravity)
    }

    private fun onMenuDismissed() {
        menuShowing = false
    }

    private fun onMenuItemClickListener(type: String) {
        // Throws IllegalArgumentException for a key that is not a WorkModes name.
        val newMode = WorkModes.valueOf(type)
        if (newMode == workMode) return

        // The mode is saved before the child fragment is swapped, so a recreated fragment restores
        // it in onCreate.
        SessionPrefs.setMode(type, orgId + moduleName)

        if (newMode == WorkModes.TABLE_VIEW && workMode == WorkModes.TABLE_VIEW) {
            findListFragment()?.onReady()
        } else {
            workMode = newMode
            showListFragment()
        }
    }

    protected fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Stays "" until onCreate sets it.
     */
    private var title = ""
    private var isSearchEnabled = true


    protected lateinit var filter: ModuleFilter

    override fun applyModuleFilter(moduleFilter: ModuleFilter) {
        this.filter = moduleFilter
    }
}
