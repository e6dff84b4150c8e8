/*
 * Shows per-department notification settings grouped by organization and pushes changes through
 * numbered loader requests. The activity serves as both the loader callback and the adapter
 * listener. onCreate passes id 1 with an empty bundle, and handleLoadResult turns the returned
 * cursor into deptList and orgList and hands deptList to NotificationDepartmentAdapter. A finished
 * id 1 load is followed by reloadDepartments with id 2, while per-department toggles go out with
 * id 3 and bulk changes with id 5. Both lists survive recreation through onSaveInstanceState, and
 * Organization and Department are Parcelables whose write and read orders must stay in step.
 */
package com.zoho.support.module.notification.notificationPreferences

import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.DrawableUtil
import com.zoho.support.util.NotificationKeys
import model.IdParcelable

class NotificationPreferencesActivity: BaseActivity(), LoaderManager.LoaderCallbacks<Cursor>, NotificationDepartmentAdapter.NotificationActionListener {

    private lateinit var toolbar: Toolbar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var notificationList: RecyclerView
    /**
     * When true, onSelectDepartments does nothing; it is changed only through
     * setBottomSheetDisabled.
     */
    private var bottomSheetDisabled = false

    /**
     * Shared state that handleLoadResult rebuilds, onCreate restores and onSaveInstanceState
     * saves; after a load, each Organization's deptList holds the same Department objects as
     * deptList, so flag changes made through one are seen through the other.
     */
    private var orgList = ArrayList<Organization>()
    private var deptList = ArrayList<Department>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_notification)
        setupViews()
        // A fresh start asks for id 1 with an empty bundle; on recreation both lists come back
        // under the keys written in onSaveInstanceState, and the !! throws if either is absent.
        if (savedInstanceState == null)
            supportLoaderManager.g(1, Bundle(), this)
        else {
            orgList = savedInstanceState.getParcelableArrayList("orgList")!!
            deptList = savedInstanceState.getParcelableArrayList("deptList")!!

            // The adapter was just created in setupViews, so this redraws it with the restored
            // departments instead of waiting for a load.
            notificationList.adapter?.let { (it as NotificationDepartmentAdapter).updateDepartments(deptList) }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("orgList", orgList)
        outState.putParcelableArrayList("deptList", deptList)
    }

    private fun setupViews() {
        toolbar = findViewById(R.id.common_toolbar)
        setUpToolbar(toolbar, getString(R.string.notification_preferences), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
        swipeRefreshLayout = findViewById(R.id.custom_notification_swipe_refresh)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        swipeRefreshLayout.setColorSchemeResources(*ActivityUtils.getSwipeRefreshColors())
        swipeRefreshLayout.setOnRefreshListener { refreshOnSwipe(this) }
        notificationList = findViewById(R.id.custom_notification_list)
        notificationList.layoutManager = LinearLayoutManager(this)
        notificationList.adapter = NotificationDepartmentAdapter(this, this)
    }

    private fun refreshOnSwipe(activity: NotificationPreferencesActivity) {
        // Nothing to refresh until the departments have been loaded
        if (activity.deptList.isNotEmpty()) {
            activity.reloadDepartments()
        } else {
            activity.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Shows the spinner and sends the current departments under "deptList" with id 2;
     * handleLoadResult turns the spinner off whatever the outcome.
     */
    private fun reloadDepartments() {
        swipeRefreshLayout.isRefreshing = true
        val args = Bundle()
        args.putParcelableArrayList("deptList", deptList)
        supportLoaderManager.g(2, args, this)
    }

    override fun onNavigationClick(view: View) {
        finish()
    }

    fun setBackgroundColorRes(colorRes: Int) {
        findViewById<View>(R.id.custom_notification_background).background = ColorDrawable(resources.getColor(colorRes))
    }

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        return NotificationDepartmentLoader(this, loaderId, args)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        handleLoadResult(loader, data)
    }

    /**
     * Ignored while bottomSheetDisabled is set; otherwise opens the sheet with the key and both
     * current lists.
     */
    override fun onSelectDepartments(notificationPreferenceKey: String) {
        if (!bottomSheetDisabled) {
            DepartmentBottomSheet.newInstance(notificationPreferenceKey, orgList, deptList)
                    .y3(supportFragmentManager, "DEPARTMENT_BOTTOM_SHEET")
        }
    }

    /**
     * Sets the flag on the passed Department first, then sends both preference values with id 3,
     * so the request carries the new value for this key and the unchanged value for the other. The
     * !! lookups throw if the map lacks keys[0] or keys[1], but departments built in
     * handleLoadResult always carry both. A null department sends nothing.
     */
    override fun onDepartmentNotificationDisabled(notificationPreferenceKey: String, department: Department?) {
        if(department != null) {
            val args = Bundle()
            args.putString("orgId", department.orgId)
            args.putString("departmentid", department.deptId)
            department.notificationPreference[notificationPreferenceKey] = false
            args.putBoolean(NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[0]
                    , department.notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[0]]!!)
            args.putBoolean(NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[1]
                    , department.notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[1]]!!)
            supportLoaderManager.g(3, args, this)
        }
    }

    /**
     * Works like onDepartmentNotificationDisabled but sets the flag to true before sending id 3.
     */
    override fun onDepartmentNotificationEnabled(notificationPreferenceKey: String, department: Department?) {
        if(department != null){
            val args = Bundle()
            args.putString("orgId", department.orgId)
            args.putString("departmentid", department.deptId)
            department.notificationPreference[notificationPreferenceKey] = true
            args.putBoolean(NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[0]
                    , department.notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[0]]!!)
            args.putBoolean(NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[1]
                    , department.notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[1]]!!)
            supportLoaderManager.g(3, args, this)
        }
    }

    /**
     * Turns the key off for every department, sends the whole list with id 5 and redraws; unlike
     * enableNotificationType, no "type" entry is added.
     */
    fun disableNotificationType(notificationPreferenceKey: String) {
        val args = Bundle()
        deptList.forEach {
            it.notificationPreference[notificationPreferenceKey] = false
        }

        args.putParcelableArrayList("deptList", deptList)
        supportLoaderManager.g(5, args, this)
        notificationList.adapter?.let { (it as NotificationDepartmentAdapter).updateDepartments(deptList) }
    }

    /**
     * Sends the given list under "deptList" with id 5, then redraws from the activity's own
     * deptList and rebuilds each organization's department list by matching orgId, keeping the
     * order of deptList.
     */
    fun regroupDepartments(depList: ArrayList<Department>) {
        val args = Bundle()
        args.putParcelableArrayList("deptList", depList)
        supportLoaderManager.g(5, args, this)
        notificationList.adapter?.let {
            (it as NotificationDepartmentAdapter).updateDepartments(deptList)
            orgList.forEach { organization ->
                organization.deptList.clear()
                organization.deptList.addAll(deptList.filter { department ->
                    department.orgId == organization.orgId
                })
            }

        }
    }

    fun setBottomSheetDisabled(disable: Boolean) {
        bottomSheetDisabled = disable
    }

    /**
     * Only departments whose flag is not already true go into the request, so a missing entry
     * counts as off: with flags true, false and absent, two departments are sent. The key goes
     * along as "type", and afterwards every department is set to true locally before redrawing.
     */
    fun enableNotificationType(notificationPreferenceKey: String) {
        val args = Bundle()
        val candidateDepartments = ArrayList<Department>()
        deptList.forEach {
            if(it.notificationPreference[notificationPreferenceKey] != true) {
                candidateDepartments.add(it)
            }
        }
        args.putParcelableArrayList("deptList", candidateDepartments)
        args.putString("type", notificationPreferenceKey)
        supportLoaderManager.g(5, args, this)
        deptList.forEach {
            it.notificationPreference[notificationPreferenceKey] = true
        }

        notificationList.adapter?.let { (it as NotificationDepartmentAdapter).updateDepartments(deptList) }
    }

    /**
     * Handles every loader id. A non-empty cursor replaces both lists, while an empty or null one
     * leaves them untouched and shows an error toast, except for ids 3 and 5.
     */
    fun handleLoadResult(loader: Loader<Cursor>, data: Cursor?) {
        if (data != null && data.count > 0) {
            // A LinkedHashSet keeps first-seen order and drops repeated rows for the same
            // organization. Organization is a data class and every instance here still has an
            // empty deptList when added, so two rows with equal orgId and orgName compare equal.
            val organizations = LinkedHashSet<Organization>()
            orgList.clear()
            deptList.clear()

            while (data.moveToNext()) {
                val orgId = data.getString(data.getColumnIndex("PORTALID"))
                val orgName = data.getString(data.getColumnIndex("PORTALNAME"))
                val deptId = data.getString(data.getColumnIndex("DEPARTMENTID"))
                val deptName = data.getString(data.getColumnIndex("DEPARTMENT_NAME"))
                val notificationPreference = HashMap<String, Boolean>()

                // Only a stored value of exactly 1 counts as enabled; 0 or any other number gives
                // false.
                notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[0]] = data.getInt(data.getColumnIndex("ON_EVERY_REQUEST_CREATE")) == 1
                notificationPreference[NotificationKeys.NotificationKeysHolder.preferenceKeys.keys[1]] = data.getInt(data.getColumnIndex("ON_TASK_REMINDER")) == 1

                // A row with a null department name or organization name is left out of that list;
                // orgId!! throws if a row has a name but no organization id.
                if (deptName != null) {
                    deptList.add(Department(deptId!!, deptName, notificationPreference, orgId!!))
                }
                if (orgName != null) {
                    organizations.add(Organization(orgId!!, orgName))
                }
            }
            // Each organization's list is filled only after all rows are read, because departments
            // of one organization can appear in any row.
            organizations.forEach { organization ->
                organization.deptList.clear()
                organization.deptList.addAll(deptList.filter { department -> department.orgId == organization.orgId })
            }

            data.close()
            orgList.addAll(organizations)
            notificationList.adapter?.let { (it as NotificationDepartmentAdapter).updateDepartments(deptList) }
        } else {
            if (!(loader.id == 3 || loader.id == 5))
                DrawableUtil.showToast(R.string.notification_error_occurred)
        }
        // Runs for every outcome, so the spinner set in reloadDepartments always stops.
        swipeRefreshLayout.isRefreshing = false
        // After the initial load, request a refresh with the loaded departments
        if (loader.id == 1) {
            // This also runs when the id 1 cursor was empty; the id 2 result comes back through
            // this method, which does not call this again because the id differs.
            reloadDepartments()
        }
    }

    /**
     * Passing orgId.toLong() to IdParcelable throws NumberFormatException for a non-numeric id.
     * The parcel form is orgId, orgName and the department count, then each Department written
     * inline in its own format.
     */
    data class Organization(val orgId: String, val orgName: String, var deptList: ArrayList<Department> = ArrayList()) : IdParcelable(orgId.toLong()) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(orgId)
            out.writeString(orgName)
            out.writeInt(deptList.size)
            deptList.forEach {
                it.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Organization> =
                    object : Parcelable.Creator<Organization> {
                        override fun createFromParcel(input: Parcel): Organization {
                            // Reads fields in the order writeToParcel wrote them; the count is
                            // read before the List builder runs, so each Department is read right
                            // after it.
                            return Organization(input.readString()!!,
                                    input.readString()!!,
                                    ArrayList(List(input.readInt()) {
                                        Department.CREATOR.createFromParcel(input)
                                    }))
                        }

                        override fun newArray(size: Int): Array<Organization?> {
                            return arrayOfNulls(size)
                        }
                    }
        }
    }

    /**
     * As with Organization, deptId must parse as a Long. The preference map is written as its size
     * followed by key and 1-or-0 pairs, with orgId last.
     */
    data class Department(val deptId: String, val deptName: String, var notificationPreference: HashMap<String, Boolean>, val orgId: String) : IdParcelable(deptId.toLong()) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(deptId)
            out.writeString(deptName)
            out.writeInt(notificationPreference.size)
            notificationPreference.forEach {
                out.writeString(it.key)
                out.writeInt(if (it.value) 1 else 0)
            }
            out.writeString(orgId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Department> =
                    object : Parcelable.Creator<Department> {
                        override fun createFromParcel(input: Parcel): Department {
                            val depId = input.readString()
                            val deptName =  input.readString()
                            val prefSize = input.readInt()
                            // Any non-zero int reads back as true, matching the 1 or 0 written by
                            // writeToParcel.
                            val preferenceMap = HashMap<String, Boolean>(prefSize)
                            repeat(prefSize) {
                                preferenceMap[input.readString()!!] = input.readInt() != 0
                            }
                            val orgId = input.readString()

                            return Department(depId!!,
                                    deptName!!,
                                    preferenceMap, orgId!!)
                        }

                        override fun newArray(size: Int): Array<Department?> {
                            return arrayOfNulls(size)
                        }
                    }
        }
    }
}
