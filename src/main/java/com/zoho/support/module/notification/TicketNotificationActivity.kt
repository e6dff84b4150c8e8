/*
 * Shows ticket notification settings as organizations (portals), each listing its departments with
 * a checkbox. Loader 1 runs on a fresh start, and its result is passed to loader 2 as the
 * department list. Loader 2 also runs on swipe-to-refresh, and loader 3 runs on each department
 * tap. onLoadFinished rebuilds orgList and deptList from every cursor, then acts on the loader id.
 * On create, when the per-user flag and the reregister flag are both set, a deregistration is
 * queued, and a 200 result from it triggers re-registration.
 */
package com.zoho.support.module.notification

import android.content.Context
import android.content.Intent
import android.database.Cursor
import androidx.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import androidx.core.app.JobIntentService
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.support.R
import com.zoho.support.ZohoSupportBaseActivity
import com.zoho.support.ZohoSupportResultReceiver
import com.zoho.support.base.domain.model.BaseModel
import com.zoho.support.databinding.ActivityTicketNotificationBinding
import com.zoho.support.databinding.DeptLayoutBinding
import com.zoho.support.databinding.OrgLayoutBinding
import com.zoho.support.util.syncIndicatorAnimation
import com.zoho.support.util.AppUtil

/**
 * <h1>TicketNotificationActivity</h1>
 * <p>
 * The Ticket Notification list Activity of this application.
 *</p>
 */
class TicketNotificationActivity : ZohoSupportBaseActivity(), LoaderManager.LoaderCallbacks<Cursor>,
        ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate {

    /**
     * Equality covers orgId, orgName and deptList, so rows of the same portal collapse in orgSet
     * because each new instance still has an empty deptList; a non-numeric orgId throws in toLong.
     */
    data class Organization(val orgId: String, val orgName: String, var deptList: ArrayList<Department> = ArrayList()) :
            BaseModel(orgId.toLong())

    /**
     * isSelected is changed in place when the row is tapped; a non-numeric deptId throws in
     * toLong.
     */
    data class Department(
        val deptId: String,
        val deptName: String,
        var isSelected: Boolean,
        val orgId: String
    ) : BaseModel(deptId.toLong())

    private lateinit var binding: ActivityTicketNotificationBinding
    /**
     * True from a fresh start until loader 2 finishes, and kept in saved state so an interrupted
     * load restarts after recreation.
     */
    private var isRefreshing = false
    /**
     * The same instance is handed to OrgAdapter, so it is refilled in place rather than replaced.
     */
    private val orgList = ArrayList<Organization>()
    /**
     * Flat list of every department across all organizations; this is what loaders 2 and 3 are
     * given.
     */
    private val deptList = ArrayList<Department>()

    override fun onNavigationIconClick(view: View) {

    }

    /**
     * Each cursor row is one department with its portal. For example, rows (P1,D1), (P1,D2),
     * (P2,D3) give two organizations: P1 holding D1 and D2, and P2 holding D3.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        val orgSet = mutableSetOf<Organization>()
        orgList.clear()
        deptList.clear()
        // An empty cursor leaves both lists empty but still reaches the loader-id branch below.
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val isEnabled = cursor.getInt(cursor.getColumnIndex("IS_ENABLED")) == 1
                val portalId = cursor.getString(cursor.getColumnIndex("PORTALID"))
                val portalName = cursor.getString(cursor.getColumnIndex("PORTALNAME"))
                val departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"))
                val departmentName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
                deptList.add(Department(departmentId, departmentName, isEnabled, portalId))
                orgSet.add(Organization(portalId, portalName))
            }
            // Groups the flat department list under each organization by matching orgId.
            for (organization in orgSet) {
                organization.deptList.clear()
                organization.deptList.addAll(deptList.filter {
                    it.orgId == organization.orgId
                })
            }
        }
        cursor.close()
        orgList.addAll(orgSet)
        binding.listView.adapter?.notifyDataSetChanged()
        when {
            // Loader 1 only feeds loader 2, so the refresh indicator stays on until loader 2
            // finishes.
            loader.id == 1 -> {
                val bundle = Bundle()
                bundle.putParcelableArrayList("deptList", deptList)
                supportLoaderManager.restartLoader(2, bundle, this)
            }
            loader.id == 2 -> {
                isRefreshing = false
                binding.swipeRefreshLayout.isRefreshing = false
            }
            // Undoes what a department tap did: re-enables swipe and stops the sync animation.
            loader.id == 3 -> {
                binding.swipeRefreshLayout.isEnabled = true
                syncIndicatorAnimation(binding.syncIndicator, false)
            }
        }

    }

    override fun onLoaderReset(loader: Loader<Cursor>) {


    }

    /**
     * Every restartLoader call here passes a non-null bundle, and a null args would throw.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return TicketNotificationLoader(this, id, args!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ticket_notification)
        setSupportActionBar(binding.toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        // The preference key is suffixed with the stored USER_ZUID, so the flag is per user; both
        // flags default to true.
        if (AppUtil.getFromUserSharedPreferences("allowPushNotificationSettings"+ AppUtil.getSharedPreferences( "USER_ZUID",""),true)){
            if(AppUtil.getSharedPreferences("reregister",true)){
                    unRegister()
            }
        }
        binding.swipeRefreshLayout.setColorSchemeResources(*AppUtil.getSwipeRefreshLayoutColors())
        binding.swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                startDownload()
            }

        })
        binding.listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listView.adapter = OrgAdapter()
        (binding.listView.adapter as OrgAdapter).list = orgList
        // After recreation the saved lists are copied into the existing orgList, which the adapter
        // already references.
        if (savedInstanceState != null) {
            orgList.clear()
            orgList.addAll(savedInstanceState.getParcelableArrayList("orgList") ?: ArrayList())
            deptList.clear()
            deptList.addAll(savedInstanceState.getParcelableArrayList("deptList") ?: ArrayList())
            isRefreshing = savedInstanceState.getBoolean("isRefreshing")
            binding.listView.adapter?.notifyDataSetChanged()
        } else {
            // A fresh start always loads from loader 1.
            isRefreshing = true
        }
        if (isRefreshing) {
            binding.swipeRefreshLayout.isRefreshing = true
            supportLoaderManager.restartLoader(1, Bundle(), this)

        }
    }

    /**
     * Queues deregistration with a result receiver that reports to didReceiveResult. The allow
     * flag is cleared at once, so later creates skip this until reRegister sets it back.
     */
    private fun unRegister() {
        val intent = Intent(this, RegisterNotificationService::class.java)
        intent.putExtra("isRegister", false)
        intent.putExtra("isDeregisterNotification", true)
        val receiver = ZohoSupportResultReceiver(Handler())
        receiver.setDelegate(this)
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver)
        // 1003 is the job id also used by reRegister.
        JobIntentService.enqueueWork(this, RegisterNotificationService::class.java, 1003, intent)
        AppUtil.putInUserSharedPreferences("allowPushNotificationSettings"+ AppUtil.getSharedPreferences( "USER_ZUID",""), false)
    }

    /**
     * Queues registration without a result receiver and marks notifications allowed for this user.
     */
    private fun reRegister() {
        val intent = Intent(this, RegisterNotificationService::class.java)
        intent.putExtra("isRegister", true)
        intent.putExtra("isDeregisterNotification", false)
        JobIntentService.enqueueWork(this, RegisterNotificationService::class.java, 1003, intent)
        AppUtil.putInUserSharedPreferences("allowPushNotificationSettings"+ AppUtil.getSharedPreferences( "USER_ZUID",""), true)
    }

    /**
     * Same request as the loader-1 completion branch, started from a pull-to-refresh.
     */
    private fun startDownload() {
        val bundle = Bundle()
        bundle.putParcelableArrayList("deptList", deptList)
        supportLoaderManager.restartLoader(2, bundle, this)
    }

    /**
     * Both lists are stored as parcelable lists, which onCreate reads back by the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isRefreshing", isRefreshing)
        outState.putParcelableArrayList("deptList", deptList)
        outState.putParcelableArrayList("orgList", orgList)
        super.onSaveInstanceState(outState)
    }

    /**
     * The checkbox has no listener of its own and is not clickable, so a tap on the row is the
     * only way to toggle it.
     */
    class DeptViewHolder(private val binding: DeptLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.checkbox.setOnClickListener(null)
            binding.checkbox.isClickable = false
        }

        fun bindData(model: Department) {
            binding.dept = model
            // performClick toggles the checkbox, and the new state is copied into the model before
            // loader 3 is asked to apply it.
            binding.root.setOnClickListener {
                val checkBox = it.findViewById<AppCompatCheckBox>(R.id.checkbox)
                checkBox.performClick()
                model.isSelected = checkBox.isChecked
                val bundle = Bundle()
                bundle.putString("orgId", model.orgId)
                bundle.putString("departmentid", model.deptId)
                bundle.putBoolean("isSelected", model.isSelected)
                bundle.putParcelable("Department", model)
                // Assumes the row's context is this activity, so the nested class can reach its
                // loader manager and private binding.
                val activity = (it.context as TicketNotificationActivity)
                activity.supportLoaderManager.restartLoader(3, bundle, activity)
                syncIndicatorAnimation(activity.binding.syncIndicator, true)
                // Swipe stays disabled until loader 3 finishes, so a refresh cannot start
                // mid-update.
                activity.binding.swipeRefreshLayout.isEnabled = false
            }
            binding.executePendingBindings()
        }
    }

    class OrgViewHolder(context: Context, private val binding: OrgLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.listView.adapter = DeptAdapter()
        }

        /**
         * Assigning the department list to the inner adapter triggers its own notifyDataSetChanged
         * through the setter.
         */
        fun bindData(model: Organization) {
            binding.org = model
            binding.executePendingBindings()
            (binding.listView.adapter as DeptAdapter).list = model.deptList

        }
    }

    class OrgAdapter : RecyclerView.Adapter<OrgViewHolder>() {
        /**
         * Setting a new list refreshes the whole RecyclerView.
         */
        var list: List<Organization>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onBindViewHolder(holder: OrgViewHolder, position: Int) {
            // Binding only happens when getItemCount is above zero, which needs a non-null list.
            holder.bindData(list!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgViewHolder {
            val binding = OrgLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OrgViewHolder(parent.context, binding)
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

    }

    class DeptAdapter : RecyclerView.Adapter<DeptViewHolder>() {
        /**
         * Same refresh-on-assign setter as OrgAdapter, holding one organization's departments.
         */
        var list: List<Department>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onBindViewHolder(holder: DeptViewHolder, position: Int) {
            holder.bindData(list!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeptViewHolder {
            val binding = DeptLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DeptViewHolder(binding)

        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * On a 200 from deregistration, the reregister flag is cleared so later creates skip
     * deregistering, then registration is queued again.
     */
    override fun didReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 200) {
            AppUtil.putSharedPreferences("reregister", false)
            reRegister()
        }
    }

}
