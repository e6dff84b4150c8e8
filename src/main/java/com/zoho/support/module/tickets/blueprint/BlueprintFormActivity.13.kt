package com.zoho.support.module.tickets.blueprint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.transition.Explode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.component.TintableImageView
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.BlueprintDataLoader
import com.zoho.support.util.DrawableUtil

import callbacks.ResultCallback
import org.json.JSONArray
import org.json.JSONObject

import picklist.FormListener
import formfields.FieldConfigStore
import bottomsheet.ApprovalListener
import bottomsheet.MultiSelectionSheet
import ticketinfo.TicketInfo
import blueprintdata.BlueprintModel
import department.SharedDepartment
import executor.TaskRunner
import loader.BlueprintTransitionLoader
import com.zoho.support.coroutinebase.domain.model.Module

class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Bundle>, ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener {

    private var currentSelectedField: String? = null
    private var toolbar: Toolbar? = null
    private var bottomSheet: TicketInfo? = null
    private var formJson: JSONObject = JSONObject()
    private var fieldUpdates: JSONObject = JSONObject()
    private var actionsArray: JSONArray? = null
    private var loaderArgs: Bundle? = null
    private var actionBundles: Bundle? = Bundle()
    private var fieldValues: Bundle? = Bundle()
    private var actionType = 0
    private var isLoading: Boolean = false
    private var confirmDialog: AlertDialog? = null
    private var isApprovalRequired: Boolean = false
    private var isContinuous: Boolean = false
    private var firstErrorView: View? = null
    private var formContainer: LinearLayout? = null
    private var fieldAdapter: FieldConfigStore? = null
    private var emptyView: View? = null
    private var isEditable: Boolean = false
    private var secondaryContacts: String? = null
    private var hasSecondaryContacts: Boolean = false
    private var tags: ArrayList<Parcelable>? = null
    private var sharedDepartments: ArrayList<SharedDepartment> = ArrayList()
    private var entityId: String? = null
    private var moduleId: String? = null
    private var departmentId: String? = null
    private var recyclerView: RecyclerView? = null
    private var blueprintInfo: BlueprintModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blueprint_form)
        toolbar = findViewById(R.id.common_toolbar)
        setSupportActionBar(toolbar)
        formContainer = findViewById(R.id.formFieldsLayout)
        emptyView = findViewById(R.id.no_actions)

        window.allowEnterTransitionOverlap = false
        window.allowReturnTransitionOverlap = false
        val explodeTransition = Explode()
        explodeTransition.excludeTarget(R.id.common_toolbar, true)
        window.enterTransition = explodeTransition

        currentSelectedField = null

        loaderArgs = intent.extras
        if (loaderArgs != null) {
            entityId = loaderArgs!!.getString("entityId")
            moduleId = loaderArgs!!.getString("orgId")
            departmentId = loaderArgs!!.getString("departmentid")
            try {
                // If dataJson is missing, parsing the empty text throws. The catch below then
                // leaves formJson as an empty object and both flags false.
                formJson = JSONObject(loaderArgs!!.getString("dataJson") ?: "")
                // Drafts apply only to non-continuous blueprints that have drafts enabled for the
                // portal. This flag controls the save and discard draft menu items.
                isApprovalRequired = (!formJson.optBoolean("isContinuousBlueprint")) && formJson.optBoolean("isTransDraftEnabledForPortal")
                val transitionArr = formJson.optJSONArray("continuousTransitions")
                val transitionsCount = transitionArr?.length() ?: 0
                // A continuous blueprint with a missing or empty continuousTransitions array is
                // treated as not continuous.
                isContinuous = if (formJson.optBoolean("isContinuousBlueprint")) {
                    transitionsCount != 0
                } else false
            } catch (ignored: Exception) {
            }
        }

        BlueprintDataLoader.loadBlueprintInfo(lifecycleScope, moduleId, Module.TICKETS, object : ResultCallback<BlueprintModel?> {
            override fun onResult(result: BlueprintModel?) {
                applyResult(result)
            }

            private fun applyResult(model: BlueprintModel?) {
                setBlueprintInfo(model)
            }
        })

        // Restoring after recreation. isLoading marks the instance as restored, which isRestored()
        // reports.
        if (savedInstanceState != null) {
            isLoading = true
            actionBundles = savedInstanceState.getBundle("payload")
            fieldValues = savedInstanceState.getBundle("fieldsData")
            actionType = savedInstanceState.getInt("initialHash")
            isEditable = savedInstanceState.getBoolean("isReplyOptionDialogVisible", false)
            currentSelectedField = savedInstanceState.getString("current selected field")
            tags = savedInstanceState.getParcelableArrayList("tagsArrayList")
            secondaryContacts = savedInstanceState.getString("secondaryContacts")
            hasSecondaryContacts = savedInstanceState.getBoolean("isSecondaryContactsRemoved")
            // Bottom sheets survive recreation in the fragment manager, but they still point at
            // the old activity. Each one is given this instance as its listener again.
            val singleSelectionBottomSheet = supportFragmentManager.findFragmentByTag("singleSelectionBottomSheetFragment") as ApprovalListener?
            singleSelectionBottomSheet?.setSingleSelectionListener(this)
            val multiSelectionBottomSheet = supportFragmentManager.findFragmentByTag("multiSelectionBottomSheetFragment") as MultiSelectionSheet?
            multiSelectionBottomSheet?.setMultiSelectionListener(this)
            val gridPickListBottomSheet = supportFragmentManager.findFragmentByTag("NestedPicklistBottomSheet") as FormListener?
            gridPickListBottomSheet?.setPicklistListener(this)
            // Reopening the reply dialog needs the launch extras to hold a "REPLY" bundle. Without
            // it, the non-null assertions throw.
            if (isEditable) {
                val bundle = loaderArgs!!.getBundle("REPLY")
                showReplyDialog(bundle!!.getString("channel", "EMAIL"), null, null)
            }
        }

        // Runs after the restore block, so restored state is already in place.
        loadTicket(isContinuousBlueprint())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Continuous forms get no menu items from this activity.
        if (!isContinuous) {
            menuInflater.inflate(R.menu.blueprint_form_menu, menu)
            if (isApprovalRequired && !isReplyForm()) {
                menu.findItem(R.id.save_draft).isVisible = true
                // Discard is offered at creation only when the form arrived with existing draft
                // details.
                menu.findItem(R.id.discard_draft).isVisible = formJson.has("draftDetails")
            } else {
                menu.findItem(R.id.save_draft).isVisible = false
                menu.findItem(R.id.discard_draft).isVisible = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.perform_transition -> saveOrTransition(null, false, false)
            R.id.save_draft -> saveOrTransition(null, true, false)
            R.id.discard_draft -> DrawableUtil.showConfirmationDialog(
                supportFragmentManager,
                getString(R.string.blueprint_discard_transition_draft_alert),
                getString(R.string.common_discard),
                getString(R.string.common_cancel),
                this,
                4
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Once the first draft is saved, the draft details view is added and the menu is
        // invalidated. This then reveals discard.
        if (formContainer!!.findViewById<View?>(R.id.blueprint_draft_details) != null && !menu.findItem(R.id.discard_draft).isVisible) {
            menu.findItem(R.id.discard_draft).isVisible = true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        formContainer!!.requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Field values are gathered into the bundles before saving, but only once actions have
        // been loaded.
        actionsArray?.let { collectFieldValues() }
        outState.putBundle("payload", actionBundles)
        outState.putBundle("fieldsData", fieldValues)
        // These keys must match the ones read back in onCreate, even though some key names differ
        // from the fields they hold.
        outState.putInt("initialHash", actionType)
        outState.putBoolean("isReplyOptionDialogVisible", isEditable)
        outState.putBoolean("isSecondaryContactsRemoved", hasSecondaryContacts)
        outState.putString("secondaryContacts", secondaryContacts)
        // Stores the apiName of the field view carrying clearedTag. onCreate restores it as
        // currentSelectedField.
        val currentFocus = formContainer!!.findViewWithTag<View>(clearedTag)
        val fieldObject = currentFocus?.getTag(R.id.field_value_view) as JSONObject?
        outState.putString("current selected field", fieldObject?.optString("apiName"))
        outState.putParcelableArrayList("tagsArrayList", tags)
        super.onSaveInstanceState(outState)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Copies the request code into the extras so the launched activity can read it.
        intent.putExtra("requestCode", requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    fun isReplyForm(): Boolean {
        try {
            val formActionsArr = formJson.optJSONArray("formActions")
            // It counts as a reply form only when there is exactly one form action, its actionType
            // is "REPLY", and the ticket is an IM ticket.
            if (formActionsArr != null && formActionsArr.length() == 1) {
                val jsonObject = formJson.optJSONArray("formActions")?.optJSONObject(0)
                val actionType = jsonObject?.optString("actionType")
                val isReplyForm = formActionsArr != null && jsonObject != null && actionType != null && actionType == "REPLY"
                return isReplyForm && isImTicket()
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    override fun onSelectionDismissed() {
        // Removing the tag means no field view is marked as selected after the sheet closes.
        formContainer!!.findViewWithTag<View>(clearedTag)?.setTag(null)
    }

    override fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun onDialogDismissed() {}

    override fun onSelectionCancelled() {}

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Bundle> {
        // args must be non-null. Loaders here are started with loaderArgs.
        return BlueprintTransitionLoader(applicationContext, id, args!!)
    }

    override fun onLoadFinished(loader: Loader<Bundle>, taskResult: Bundle) {
        handleLoaderResult(loader, taskResult)
    }

    override fun onLoaderReset(loader: Loader<Bundle>) {}

    /**
     * Loader ids: 0 transition, 1 field update, 2 transition after field update, 3 draft saved, 4
     * draft discarded.
     */
    fun handleLoaderResult(loader: Loader<Bundle>, taskResult: Bundle) {
        try {
            if (taskResult.getBoolean("isError")) {
                ActivityUtils.showSnackbar(findViewById<View>(R.id.transition_continuous), getString(R.string.agentlist_error), 0)
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                if (recyclerView!!.adapter != null) {
                    for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                        // Holders for rows not currently laid out come back null and are skipped.
                        val holder = recyclerView!!.f0(i) as BlueprintTransitionAdapter.ViewHolder?
                        holder?.reset()
                    }
                }
            } else if (loader.id == 0) {
                // Transition performed
                val transitionView = recyclerView!!.findViewWithTag<View>(taskResult.getString("transitionName"))
                transitionView.findViewById<View>(R.id.transition_progress_bar_layout).visibility = View.VISIBLE
                val progressBar = transitionView.findViewById<ProgressBar>(R.id.transition_progress_bar)
                val doneImage = transitionView.findViewById<ImageView>(R.id.transition_done_image)
                progressBar.visibility = View.GONE
                doneImage.visibility = View.VISIBLE
                val intent = Intent(this, BlueprintFormActivity::class.java)
                intent.putExtras(taskResult)
                intent.putExtra("userActiveTime", getUserActiveTime())
                // The result is set before the delayed relaunch. The 500 ms delay keeps the done
                // icon on screen before a new instance starts with the loader result as its
                // extras.
                finishWithResult(false)
                Handler().postDelayed({ launchAndFinish(this@BlueprintFormActivity, intent) }, 500)
            } else if (loader.id == 1) {
                // Field update
                if (taskResult.getInt("Server_Request_Result") == 1) {
                    // Accepted updates are wrapped under FIELD_UPDATE and stored as dataJson.
                    // Loader 2 then runs the transition with them.
                    fieldUpdates.put("FIELD_UPDATE", JSONObject(taskResult.getString("dataJson")))
                    loaderArgs!!.putString("dataJson", fieldUpdates.toString())
                    supportLoaderManager.g(2, loaderArgs, this).h()
                } else {
                    // On rejection, invalid fields are shown and every transition row is reset so
                    // it can be tried again.
                    showInvalidFields(JSONArray(taskResult.getString("invalidFieldUpdates")))
                    if (recyclerView!!.adapter != null) {
                        for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                            val holder = recyclerView!!.f0(i) as BlueprintTransitionAdapter.ViewHolder?
                            holder?.reset()
                        }
                    }
                    if (confirmDialog != null && confirmDialog!!.isShowing) {
                        confirmDialog!!.dismiss()
                    }
                }
            } else if (loader.id == 2) {
                // Transition after field update
                saveSecondaryContacts()
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                if (taskResult.getBoolean("isContinuous")) {
                    // A continuous blueprint advances to the next transition and runs loader 0
                    // again with the same args.
                    loaderArgs!!.putString("transitionId", loaderArgs!!.getString("nextTransitionId"))
                    loaderArgs!!.putString("transitionName", loaderArgs!!.getString("nextTransitionName"))
                    supportLoaderManager.g(0, loaderArgs, this).h()
                } else {
                    exitForm(false)
                }
            } else if (loader.id == 3) {
                // Draft saved
                saveSecondaryContacts()
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                val jsonObject = JSONObject(taskResult.getString("draftDetails"))
                if (formContainer!!.findViewById<View?>(R.id.blueprint_draft_details) != null) {
                    showDraftSavedAt(
                        jsonObject,
                        formContainer!!.findViewById<TextView>(R.id.blueprint_draft_details)
                    )
                } else {
                    addDraftDetailsView(jsonObject)
                    invalidateOptionsMenu()
                }
                // Stores the hash of the payload and field data as just saved. For example,
                // unchanged bundles give the same value again.
                actionType = DrawableUtil.computeHash("" + actionBundles, "" + fieldValues)
                TaskRunner.execute { sendEntityUpdate(this@BlueprintFormActivity) }
                // exit defaults to false. In that case the form stays open and a snackbar confirms
                // the save.
                if (taskResult.getBoolean("exit", false)) {
                    exitForm(true)
                    DrawableUtil.showToast(R.string.blueprint_save_draft_success)
                } else {
                    ActivityUtils.showSnackbar(formContainer, getString(R.string.blueprint_save_draft_success), -1)
                }
            } else if (loader.id == 4) {
                // Draft discarded
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                TaskRunner.execute { sendEntityRefresh(this@BlueprintFormActivity) }
                DrawableUtil.showToast(R.string.compose_discard_draft_success)
                exitForm(true)
            }
        } catch (ignored: Exception) {
        }
    }

    fun setInitialHash(i: Int) {
        actionType = i
    }

    fun setBlueprintInfo(model: BlueprintModel?) {
        blueprintInfo = model
    }

    fun setSecondaryContacts(secondaryContacts: ArrayList<SharedDepartment>) {
        this.sharedDepartments = secondaryContacts
    }

    fun getDepartmentId(): String? {
        return departmentId
    }

    fun setFieldViewHelper(adapter: FieldConfigStore?) {
        this.fieldAdapter = adapter
    }

    fun getExtras2(): Bundle? {
        return loaderArgs
    }

    override fun onModuleUpdated(fromModule: Int) {
        super.onModuleUpdated(fromModule)
    }

    fun getFieldsData(): Bundle? {
        return fieldValues
    }

    fun getSecondaryContacts(): ArrayList<SharedDepartment> {
        return sharedDepartments
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getOrgId(): String? {
        return moduleId
    }

    override fun isBackNavigationEnabled(): Boolean {
        return true
    }

    fun getPayload(): Bundle? {
        return actionBundles
    }

    fun isRestored(): Boolean {
        return isLoading
    }

    fun setFocusedView(firstErrorView: View?) {
        this.firstErrorView = firstErrorView
    }

    fun setNoActionsView(noActionsView: View?) {
        this.emptyView = noActionsView
    }

    inner class ChannelAdapter(
        ctx: Context?,
        data: List<Map<String?, *>?>?,
        resource: Int,
        from: Array<String?>?,
        to: IntArray?,
        private val clickListener: View.OnClickListener
    ) : SimpleAdapter(ctx, data, resource, from, to) {
        override fun getView(i: Int, view: View?, group: ViewGroup?): View {
            val mView = super.getView(i, view, group)
            val imageView = mView.findViewById<TintableImageView>(R.id.menu_icon)
            imageView?.setColorFilter(ContextCompat.getColor(mView.context, R.color.icon_color_light))

            // Each item is a map whose "channel" value becomes the row tag. That lets the shared
            // click listener tell rows apart.
            val item = getItem(i) as Map<*, *>
            val channelType = item["channel"]

            mView.tag = channelType
            mView.setOnClickListener(clickListener)
            return mView
        }
    }

    private fun isImTicket(): Boolean {
        return intent.getBooleanExtra("isIMTicket", false)
    }

    private fun isTwitterChannel(channelType: String): Boolean {
        // matches() needs the whole string to match, so only "TWITTER" or "TWITTER_DM" count.
        return Regex("TWITTER|TWITTER_DM").matches(channelType)
    }

    private fun isFacebookChannel(channelType: String): Boolean {
        return Regex("FACEBOOK|FACEBOOK_DM").matches(channelType)
    }

    private fun isSocialChannel(channelType: String): Boolean {
        return isFacebookChannel(channelType) || isTwitterChannel(channelType)
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances and outlives recreation
         * within the process.
         */
        private var clearedTag: String? = null
    }
}
