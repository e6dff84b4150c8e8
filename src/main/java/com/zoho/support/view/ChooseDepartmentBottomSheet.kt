/*
 * Shows a department picker in a bottom sheet. onCreateView builds the list and its adapter, then
 * starts the department loader on the activity's loader manager. onActivityCreated sets up the
 * toolbar and a search action, which restarts a second loader on the fragment's own loader manager
 * with the current search word. Both loaders come from onCreateLoader, built from the portalid
 * argument and searchWord. onLoadFinished puts the cursor into the adapter and shows the empty
 * layout when there are no rows. onResume sizes the sheet after layout, and its callback records
 * the state, tints the toolbar while dragging, and passes clicks and dismissal to the target
 * fragment's listener.
 */
package com.zoho.support.view

import android.animation.ArgbEvaluator
import android.app.Dialog
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.module.settings.ThemeUtil
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.DebugUtils
import com.zoho.support.util.DepartmentLookupAdapter
import com.zoho.support.util.DepartmentLookupLoader
import com.zoho.support.util.Utilities
import com.zoho.support.util.getScreenSize
import com.zoho.evvevel.resources.FontManager

/**
 * Bottom sheet listing the departments of the portal passed to newInstance. It must be shown with
 * a target fragment that implements ChooseDepartmentSheetListener: the listener is assigned only in that case and is
 * then used without a check on click and on dismiss.
 */
class ChooseDepartmentBottomSheet : BottomSheetDialogFragment(), LoaderManager.LoaderCallbacks<Cursor>,
/**From this class, clicklistener of departmentlist is done*/
        DepartmentLookupAdapter.DepartmentLookupListClickListener, DepartmentLookupLoader.DepartmentLookupErrorListener {
    /**Recyclerview in which departments are shown*/
    lateinit var departmentListView: RecyclerView
    /**
     * Found in onActivityCreated, so setExpanded, setCollapsed and the slide callback, which read
     * its measured height and set its colors, can only run after that point.
     */
    lateinit var toolbar: Toolbar
    /**Bottom sheet state, 4 = collapsed*/
    var bottomsheetState : Int = 4
    /**Adapter for departmentlist*/
    lateinit var departmentLookupAdapter: DepartmentLookupAdapter
    /**
     * Search action taken from the toolbar menu that initToolbar inflates; setExpanded,
     * setCollapsed and onSlide tint its icon.
     */
    lateinit var searchItem: MenuItem
    /**
     * Nullable because it is assigned only in configureSearchView, from the search item's action
     * view.
     */
    var departmentSearchView: SearchView? = null
    /**Click listener for department list*/
    lateinit var departmentClickListener: ChooseDepartmentSheetListener
    /**toolbar color while collapsed*/
    val toolbarColor: Int = Color.parseColor("#F9F9F9")
    /**toolbar text color while collapsed*/
    val toolbarTextColor: Int = Color.parseColor("#686868")
    /**Layout for when there is no departments*/
    lateinit var noDeptLayout: View
    /**Loader id for the department search*/
    internal val departmentList_search = 4
    /**Search string in departmentList*/
    var searchWord: String? = ""
    /**
     * Inflated in onCreateView; child views are looked up in it, and it is passed to hideKeyboard
     * when search collapses.
     */
    lateinit var rootView: View
    /**bottom sheet bahaviour*/
    var behavior: BottomSheetBehavior<View>? = null
    /**scroll view containing departments list*/
    lateinit var scrollView: View

    companion object {
        /**
         * creates new instance of ChooseDepartmentBottomSheet
         */
        @JvmStatic
        fun newInstance(departmentId: String, portalId: String): ChooseDepartmentBottomSheet {
            // departmentid is later handed to the adapter in onCreateView, and portalid to every
            // loader built in onCreateLoader.
            val bundle = Bundle()
            val instance = ChooseDepartmentBottomSheet()
            bundle.putString("departmentid", departmentId)
            bundle.putString("portalid", portalId)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (targetFragment is ChooseDepartmentSheetListener) {
            departmentClickListener = targetFragment as ChooseDepartmentSheetListener
        }
        // Restores the sheet state that onResume uses to choose between expanded and collapsed; on
        // a first start the default of 4 stays.
        savedInstanceState?.let {
            bottomsheetState = it.getInt("bottomsheetState")
        }

        setHasOptionsMenu(true)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the last recorded state lets onResume reopen the sheet expanded after recreation
        // if it was expanded before.
        outState.putInt("bottomsheetState",bottomsheetState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.choose_department_bottom_sheet_layout, container, false)
        scrollView = rootView.findViewById(R.id.scroll_view)!!
        departmentListView = rootView.findViewById(R.id.department_lookup_list)!!
        noDeptLayout = rootView.findViewById(R.id.no_dept_layout)!!
        departmentListView.layoutManager = LinearLayoutManager(context)
        // The adapter starts without a cursor and gets one in onLoadFinished.
        departmentLookupAdapter = DepartmentLookupAdapter(activity!!,
                null, arguments!!.getString("departmentid"), true)
        departmentLookupAdapter.setOnClickListener(this)
        departmentListView.adapter = departmentLookupAdapter
        // Loading starts only after the list, adapter and empty layout exist, because
        // onLoadFinished writes into the adapter and the empty layout.
        loadDepartments()
        return rootView
    }

    /**
     * Called once the activity of the fragment has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar = rootView.findViewById(R.id.tool_bar)!!
        val title = resources.getString(R.string.common_department)

        // initToolbar must run first, because configureSearchView looks up the search item in the
        // menu that initToolbar inflates.
        initToolbar(toolbar, title, R.menu.choose_department_lookup_menu)
        configureSearchView(toolbar)
    }

    /**
     * configures searchview which list deparments
     *@param toolbar-which is used the searchview configered
     */
    private fun configureSearchView(toolbar: Toolbar) {
        //Configure search menu
        searchItem = toolbar.menu.findItem(R.id.action_search)
        departmentSearchView = searchItem.actionView as SearchView
        // Lets the expanded search field use the whole toolbar width.
        departmentSearchView!!.maxWidth = Integer.MAX_VALUE
        departmentSearchView!!.queryHint = getString(R.string.department_lookup_search_hint)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // Drawable.setTint exists only from Lollipop on, hence the version check.
            searchItem.icon!!.setTint(ThemeUtil.getThemeColor())
        }
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                // Putting the saved searchWord back keeps the filter when search is reopened. The
                // sheet is expanded only once onResume has created the behavior.
                departmentSearchView!!.setQuery(searchWord, false)
                behavior?.let {
                    setExpanded()
                }
                loaderManager.restartLoader(departmentList_search, null, this@ChooseDepartmentBottomSheet)
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                // Handler() uses the main thread's looper here, so setCollapsed runs on the UI
                // thread 500 ms after the keyboard is hidden.
                AppUtil.hideKeyboard(activity, rootView)
                Handler().postDelayed(Runnable
                { setCollapsed() }, 500)
                return true
            }
        })
        // A non-empty searchWord reopens the search action with that text, which runs the expand
        // listener above and restarts the search loader.
        searchWord?.let{
            if(it.isNotEmpty()){
                searchItem.expandActionView()
                departmentSearchView!!.setQuery(searchWord,false)
            }
        }
        // The query listener is attached after the text is restored, so the setQuery calls above
        // do not reach departmentSearchListener.
        departmentSearchView!!.setOnQueryTextListener(departmentSearchListener)
    }

    /**
     * loads department list
     */
    fun loadDepartments() {
        // loader id 1 is the department lookup
        activity!!.supportLoaderManager.restartLoader(1,
                null, this@ChooseDepartmentBottomSheet)
    }

    override fun onDestroyView() {
        // loader id 1 lives on the activity's loader manager, so it is released with this view
        activity?.supportLoaderManager?.destroyLoader(1)
        super.onDestroyView()
    }
    /**Search query listener*/
    internal var departmentSearchListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(searchQuery: String): Boolean {
            try {
                // Each text change stores the query, then restarts the search loader so
                // onCreateLoader builds a new loader with that searchWord.
                searchWord = searchQuery
                loaderManager.restartLoader(departmentList_search, null,this@ChooseDepartmentBottomSheet)
            } catch (e: Exception) {
                // A failure is only logged; the listener still reports the change as handled.
                DebugUtils.printException(e)
            }
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            // Returning false leaves submit to SearchView's default handling, since filtering
            // already happens on every text change.
            return false
        }
    }
    override fun onResume() {
        super.onResume()
        // design_bottom_sheet is the sheet container inside Material's BottomSheetDialog. The
        // sizing work is posted so that the measured heights are set by then.
        val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet)!!
        bottomSheet.post {
            val argbEvaluator = ArgbEvaluator()
            val themeColor = ThemeUtil.toolbarColor
            bottomSheet?.apply {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                behavior = BottomSheetBehavior.from(bottomSheet)
                val sheetBehavior = behavior

                // peek height is capped at 70% of the screen height
                if((toolbar.measuredHeight+scrollView.measuredHeight)>(0.7 * getScreenSize().y)){
                    // Example: on a 2000 px screen the cap is 1400. A 300 px toolbar plus a 1500
                    // px list gives a peek height of 1400, while 300 plus 600 gives 900.
                    sheetBehavior!!.setPeekHeight((0.7 * getScreenSize().y).toInt())
                }else {
                    sheetBehavior!!.setPeekHeight(toolbar.measuredHeight + scrollView.measuredHeight)
                }

                // skip the collapsed state on phones in orientation 0
                behavior!!.setSkipCollapsed(!AppConstants.isTablet && Utilities.getOrientation() == 0)
                // 3 = expanded, 4 = collapsed
                if (bottomsheetState == 3 || behavior!!.getSkipCollapsed()) {
                    // The sheet expands when the saved state is expanded or collapsing is skipped.
                    // Otherwise it collapses only for a saved 4, and any other state leaves the
                    // sheet as it is.
                    setExpanded()
                } else {
                    if (bottomsheetState == 4) {
                        setCollapsed()
                    }
                }
                sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // While collapsing is skipped, state changes are not recorded, so
                        // bottomsheetState keeps its earlier value.
                        if(!behavior!!.getSkipCollapsed()) {
                            bottomsheetState = newState
                        }
                        // 5 = hidden
                        if (newState == 5) {
                            // Dragging the sheet down to hidden dismisses the dialog, which
                            // reaches the listener through onDismiss.
                            dismiss()
                        }
                    }
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // Offsets below 0 lie between collapsed and hidden, so colors blend only
                        // from 0 (collapsed colors) to 1 (expanded colors). At 0.5 each color is
                        // halfway between its two ends.
                        if (!behavior!!.getSkipCollapsed() && slideOffset >= 0) {
                            toolbar.setBackgroundColor(
                                    argbEvaluator.evaluate(slideOffset,
                                            toolbarColor, themeColor) as Int)
                            toolbar.setTitleTextAppearance(context, R.style.BottomSheetToolbarTitle)
                            toolbar.setTitleTextColor(argbEvaluator.evaluate(slideOffset,
                                    toolbarTextColor, resources.getColor(R.color.White)) as Int)
                            // The icon goes from the theme color to white, matching the end points
                            // set by setCollapsed and setExpanded.
                            searchItem.icon!!.setColorFilter(
                                    argbEvaluator.evaluate(slideOffset, themeColor, Color.WHITE) as Int,
                                    PorterDuff.Mode.SRC_IN)
                        }
                    }
                })
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(context!!, theme) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                val window = window
                // FLAG_TRANSLUCENT_STATUS exists from API 19, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS from API 21, hence the nested checks.
                if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    }
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
            }
        }
    }

    /**sets bottom sheet to expanded state*/
    fun setExpanded() {
        // The peek height is raised to the full screen height here; setCollapsed lowers it again
        // using the same 70% cap.
        behavior!!.setPeekHeight(getScreenSize().y)
        // 3 = expanded
        behavior!!.setState(3)
        toolbar.setBackgroundColor(ThemeUtil.toolbarColor)
        searchItem.icon!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        toolbar.setTitleTextColor(resources.getColor(R.color.White))
    }

    /**sets bottom sheet  to collapsed state*/
    fun setCollapsed() {

            // Same 70% cap as in onResume, computed again from the current measured heights, which
            // can differ after the list has changed.
            if((toolbar.measuredHeight+scrollView.measuredHeight)>(0.7 * getScreenSize().y)){
                behavior!!.setPeekHeight((0.7 * getScreenSize().y).toInt())
            }else {
                behavior!!.setPeekHeight(toolbar.measuredHeight + scrollView.measuredHeight)
            }
            toolbar.setBackgroundColor(toolbarColor)
            // The icon takes the theme color, the same end point onSlide blends from at offset 0.
            searchItem.icon!!.setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_IN)
            // 4 = collapsed
            behavior!!.setState(4)
            toolbar.setTitleTextColor(toolbarTextColor)
    }

    /**
     * Called when a department selected from the list
     *@param holder-which have department viewHolder from list
     */
    override fun onDepartmentLookupClick(holder: RecyclerView.ViewHolder?) {
        val data = Bundle()
        // Both values come from the clicked row: the id from the item view's tag and the name from
        // its department_name text.
        data.putString("departmentid", holder!!.itemView.tag.toString())
        data.putString("departmentName", (holder.itemView.findViewById<View>(R.id.department_name) as TextView).text as String)
        // The listener receives the choice before dismiss. The dismiss then also triggers
        // onDismissDepartmentBottomSheet through onDismiss.
        departmentClickListener.onClickDepartment(data)
        dismiss()
    }

    /**
     * when error occurs while loading data
     *@param message -which contains error message
     */
    override fun onError(message: String?) {
        // The message passed in is not shown; a fixed string resource is used instead.
        AppUtil.showStatusToastMessage(context, context!!.getString(R.string.agentlist_error))
    }
    override fun onCreateLoader(loaderId: Int, bundle: Bundle?): Loader<Cursor> {
        // Loader ids 1 and departmentList_search both build the same loader type from the portal
        // id and the current searchWord. The id is passed on, and this serves as the error
        // listener.
        val departmentLookupLoader = DepartmentLookupLoader(context, arguments!!.getString("portalid"), "", loaderId, searchWord, true, this)
        return departmentLookupLoader
    }

    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {
        cursor?.let{
            // A new cursor replaces the adapter's data and hides the empty layout; the check below
            // shows it again when the cursor has no rows.
            departmentLookupAdapter.changeCursor(cursor)
            noDeptLayout.visibility = View.GONE
        }
        if(cursor!!.count <=0){
            noDeptLayout.visibility = View.VISIBLE
        }
    }
    override fun onLoaderReset(cursorLoader: Loader<Cursor>) {
        // Clearing the cursor stops the adapter from holding one the loader is releasing.
        departmentLookupAdapter.changeCursor(null)
    }

    protected fun initToolbar(toolbar: Toolbar, title: String, toolbarOptionMenuId: Int) {
        toolbar.title = title
        val childCount = toolbar.childCount
        // The title TextView is found by scanning the toolbar's children, and only the first
        // TextView found gets the font and title styling.
        for (i in 0 until childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                view.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                toolbar.setTitleMargin(16,16,16,16)
                toolbar.setTitleTextColor(toolbarTextColor)
                toolbar.setTitleTextAppearance(context, R.style.BottomSheetToolbarTitle)
                break
            }
        }
        // -1 means no menu. The only caller shown passes the search menu.
        if (toolbarOptionMenuId != -1)
            toolbar.inflateMenu(toolbarOptionMenuId)
    }

    interface ChooseDepartmentSheetListener {
        /**interface method to set department name and ids*/
        public fun onClickDepartment(departmentData: Bundle)

        /**dismiss the bottom sheet layout*/
        public fun onDismissDepartmentBottomSheet()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismiss, whether it comes from a department click, dragging to hidden or
        // the dialog closing in another way.
        departmentClickListener.onDismissDepartmentBottomSheet()
    }
}
