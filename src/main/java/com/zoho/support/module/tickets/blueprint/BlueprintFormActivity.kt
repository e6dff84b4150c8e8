/*
 * Renders a blueprint transition form for one ticket from the JSON passed in the launch extras,
 * lets the user fill its field updates and actions (comment, reply, resolution, attachment,
 * sharing, approval, marketplace widget, message), and submits them through a numbered loader.
 * onCreate parses the extras and calls loadTicket. Once the ticket call returns, loadFormActions
 * builds one row per action with addFormAction and addFieldView and stores a hash of the starting
 * values. Editors return through onActivityResult and pickers through the listener callbacks,
 * which find their target view by the clearedTag view tag; both write into actionBundles or
 * fieldValues and rebind the row. saveOrTransition validates, builds the payload and restarts a
 * loader, and handleLoaderResult chains field update, transition and, for continuous blueprints,
 * the next transition.
 */
package com.zoho.support.module.tickets.blueprint

import com.zoho.support.module.tickets.blueprint.ui.BlueprintFormEditActivity
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter as BlueprintTransitionAdapter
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
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.component.DateTimePickerDialog
import com.zoho.support.component.TintableImageView
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.AttachmentUtils
import app.callbacks2.ResultCallback
import org.json.JSONArray
import org.json.JSONObject
import picklist.FormListener
import tickets.Ticket2
import bottomsheet.ApprovalListener
import bottomsheet.MultiSelectionSheet
import organization.PortalCache
import app.callbacks2.AbstractProgressCallback
import com.zoho.support.util.loadLocalizationForModule
import app.sharing.SelectionGroup
import app.provider.TaskExecutor
import com.zoho.support.coroutinebase.domain.model.Module
import android.database.Cursor
import com.zoho.support.util.EntityUpdateUtil
import java.util.ArrayList
import java.util.HashMap
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.CustomFieldUtil
import agent2.SelectableAgent
import com.zoho.support.module.attachments.domain.models.Attachment
import java.util.regex.Pattern
import android.graphics.PorterDuff
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.lookup.view.LookUpActivityNew
import com.zoho.support.assign.views.AssignTabActivity
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.tags.domain.model.Tags
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.ToastHelper
import analytics.Analytics
import com.zoho.support.util.AppConstants
import comment.model.Comment
import media.AgentCache
import theme.ThemeColors
import tickets.Ticket
import android.view.LayoutInflater
import android.widget.GridLayout
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.component.attachments.AttachmentGridItemView
import com.zoho.support.component.attachments.AttachmentItemView
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.chip.ChipGroup
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.truncateListWithMore
import com.zoho.support.util.DateTimeUtil
import java.util.Arrays
import app.input.DecimalDigitsInputFilter
import com.zoho.support.tags.domain.model.Tags as TagItem
import android.text.TextUtils
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.google.android.flexbox.FlexboxLayoutManager
import com.zoho.support.module.tickets.blueprint.NoTouchRecyclerView
import ui.selection.SelectedAgentsTeamsAdapter
import formatting.AccessTypeFormatter
import ai.result.ModuleFilter
import ai.result.Result2
import ai.result.EntityBase
import app.provider.AppProviders
import usecase.UseCaseExecutor
import agent.usecases.ListAgentsUseCase

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.ListView
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.zoho.support.module.tickets.details.ConversationCommentSendEditText
import com.zoho.support.util.ViewUtils
import text.UrlUtil
import app.mention.UserMentionItem as Mention
import com.zoho.support.module.feeds.FeedUtility
import java.lang.ref.WeakReference
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import app.tickets.GetTicketUseCase
import app.provider.BackgroundTask
import app.base.ErrorResult
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import app.base.TicketData
import com.zoho.support.base.domain.model.ErrorResponse
import teams.ClientConfiguration
import android.graphics.PorterDuffColorFilter
import android.text.Html
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.zoho.desk.marketplace.ZDExtensionAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.TicketLoader
import com.zoho.support.util.TicketResult
import retrofit2.Call
import android.text.Spannable
import android.graphics.Bitmap
import com.zoho.support.component.attachments.AttachmentBaseView
import com.zoho.support.base.progress.ProgressListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import com.google.android.material.snackbar.Snackbar

/**
 * Acts as the listener for its own loaders and for the date, single-choice, multi-choice and
 * nested picklist sheets. Each picker callback updates whichever view in formContainer carries
 * clearedTag, so only one pending picker target exists at a time.
 */
class BlueprintFormActivity : BaseToolbarActivity(), LoaderManager.LoaderCallbacks<Bundle>, DateTimePickerDialog.DateTimeListener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener {

    /**
     * Api name of the field whose picker was pending when state was saved; addFieldView puts
     * clearedTag back on that field's view so a picker result delivered after recreation still
     * finds it.
     */
    private var currentSelectedField: String? = null
    private var toolbar: Toolbar? = null
    /**
     * Parsed "dataJson" extra. It stays an empty object if that extra is missing or unparsable,
     * which leaves every flag derived from it false and the form without actions.
     */
    private var formJson: JSONObject = JSONObject()
    /**
     * Rebuilt empty at the start of every saveOrTransition and filled with one entry per action
     * type. After a successful field update the server's field data is added under FIELD_UPDATE,
     * and the whole object is sent as the transition payload.
     */
    private var fieldUpdates: JSONObject = JSONObject()
    /**
     * The "formActions" array, null until loadFormActions runs. saveOrTransition and
     * collectFieldValues walk it in order, so validation errors follow the order of the rows.
     */
    private var actionsArray: JSONArray? = null
    /**
     * Launch extras, or an empty Bundle when there are none. It doubles as the argument bundle for
     * every loader restart, so dataJson, exit and the transition ids are written into it just
     * before each restart and persist for later ones.
     */
    private lateinit var loaderArgs: Bundle
    /**
     * One Bundle per non-field action, keyed by its action type string ("COMMENT", "REPLY", ...).
     * It is filled from drafts in addFormAction, from editor results in onActivityResult and by
     * SharedDepartmentsCoroutine, and saved under "payload" so a recreated screen keeps
     * unsubmitted work.
     */
    private var actionBundles : Bundle = Bundle()
    /**
     * Field-update values as strings keyed by field api name, plus helper keys with no row of
     * their own: agentName, teamName, assigneePhotoUrl and productName. Saved under "fieldsData";
     * addFieldView and addFormAction prefer it over draft and ticket values.
     */
    private var fieldValues: Bundle = Bundle()
    /**
     * Baseline hash of actionBundles and fieldValues from AttachmentUtils.combineHashCodes, which
     * hasUnsavedChanges compares a fresh hash against. It is set after the form loads, after a
     * draft save and when a drafted comment arrives, and is saved as "initialHash".
     */
    private var actionType = 0
    /**
     * True only when the activity was recreated from saved state. loadTicket then keeps the
     * restored baseline instead of hashing the restored values, so edits made before recreation
     * still count as unsaved.
     */
    private var isLoading: Boolean = false
    /**
     * Progress dialog shown while a loader runs; each loader result branch, and the failure path
     * of saveOrTransition, dismisses it when it is still showing.
     */
    private var confirmDialog: AlertDialog? = null
    /**
     * True only for a blueprint that is not continuous and has isTransDraftEnabledForPortal; it
     * enables the draft menu items, the saved-draft banner and the save-draft choice on back
     * press.
     */
    private var isApprovalRequired: Boolean = false
    /**
     * True only when isContinuousBlueprint is set and continuousTransitions has at least one
     * entry. Continuous with three transitions gives true; continuous with a missing array counts
     * 0 and gives false. It hides the options menu and shows the transition sheet.
     */
    private var isContinuous: Boolean = false
    /**
     * First view flagged during the current validation pass. saveOrTransition resets it to null,
     * and showFieldError, validateField and showInvalidFields set it only while it is null; the
     * latter two move focus to it.
     */
    private var firstErrorView: View? = null
    private lateinit var formContainer: LinearLayout
    /**
     * Ticket loaded by loadTicket and set through setFieldViewHelper. Its standard, custom and
     * lookup field objects supply each row's value when neither fieldValues nor a draft has one;
     * fieldConfigStore always holds the same object.
     */
    private var fieldAdapter: Ticket2? = null
    /**
     * Shown when formActions is empty and hidden when it has entries.
     */
    private var emptyView: View? = null
    /**
     * True while the reply channel chooser is open; saved so that onCreate reopens the chooser
     * after recreation.
     */
    private var isEditable: Boolean = false
    /**
     * Secondary contacts string returned by the reply editor. saveSecondaryContacts stores it
     * against the ticket after a successful transition or draft save, but only when
     * hasSecondaryContacts was set by that editor result.
     */
    private var secondaryContacts: String? = null
    private var hasSecondaryContacts: Boolean = false
    /**
     * Tags currently shown as chips. Once set, addFieldView uses this list rather than draft or
     * ticket tags, and removeTagChip edits it in place; saved under "tagsArrayList".
     */
    private var tags: ArrayList<TagItem>? = null
    /**
     * Departments the ticket is shared with, drawn by renderSharedDepartments. It is replaced by
     * the sharing editor result, by a cached SHARING bundle, or by the list
     * SharedDepartmentsCoroutine builds from draft owners.
     */
    private var sharedDepartments: ArrayList<SelectionGroup> = ArrayList()
    /**
     * entityId, moduleId and departmentId keep the strings from the extras, and moduleId is read
     * from the "orgId" extra. Several callers convert them with toLong, so they must be numeric
     * strings there.
     */
    private var entityId: String? = null
    private var moduleId: String? = null
    private var departmentId: String? = null
    /**
     * Transition list inside the continuous sheet, assigned by setupTransitions; loader results
     * walk its view holders to restore or dim transition rows.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Localization model delivered asynchronously by loadLocalizationForModule and used for field
     * labels and for mapping stored values to display values. Rows built before it arrives are not
     * rebuilt when it lands.
     */
    private var blueprintInfo: PortalCache? = null

    /**
     * Maps a parent field's api name to the child field definitions whose allowed values depend on
     * it; filled by registerDependentField and walked when a parent's value changes.
     */
    private var dependentFieldsMap :HashMap<String, MutableList<JSONObject>>?=null
    /**
     * Bit flags OR-ed in by addFormAction for each kind of row added: 1 field update, 0x10
     * approval, 0x20 reply, 4 comment, 0x80 resolution, 0x200 attachment, 0x4000 sharing. Message
     * and widget rows add none; finishWithResult returns the value as "actionsPerformed".
     */
    private var actionsPerformed :Int=0
    /**
     * Holds the reply channel chooser dialog built by showReplyDialog.
     */
    private var progressDialog: AlertDialog?=null
    private var isMandatory : Boolean=false
    private var formFields: ArrayList<*>? = null
    private var ticket: Ticket? = null
    private var stringValue: String? = null

    private var ticketId: String? = null

    private var fieldCount = 0

    /**
     * Same Bundle instance as loaderArgs. The continuous flag and the next transition id and name
     * that setupTransitions and the transition listener put here are therefore the values the
     * loader 2 branch of handleLoaderResult reads back.
     */
    var extras: Bundle? = null
        private set

    private var mode: Int = 0
    private var fieldConfigStore: Ticket2? = null
    private var isEntityRemoved: Boolean = false
    private var mandatoryStatus: HashMap<*, *>? = null
    /**
     * Passed to CustomFieldUtil.getFieldLabel for the row labels built in addFormAction.
     */
    private var blueprintModel: PortalCache? = null
    private var orgId: String? = null

    /**
     * Order matters: extras are parsed before the localization and ticket loads start, and saved
     * bundles are restored before loadTicket, so the rows built afterwards prefer the restored
     * values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blueprint_form)
        toolbar = findViewById(R.id.common_toolbar)
        setSupportActionBar(toolbar)
        formContainer = findViewById(R.id.formFieldsLayout)
        emptyView = findViewById(R.id.no_actions)

        // Enter transition overlap is disabled and the toolbar is excluded from the explode, so
        // the rows fly in while the toolbar stays in place.
        window.allowEnterTransitionOverlap = false
        window.allowReturnTransitionOverlap = false
        val explodeTransition = Explode()
        explodeTransition.excludeTarget(R.id.common_toolbar, true)
        window.enterTransition = explodeTransition

        currentSelectedField = null

        // With no extras this is an empty Bundle and every id read below is null.
        loaderArgs = intent.extras ?: Bundle()
        extras = loaderArgs
        if (loaderArgs != null) {
            entityId = loaderArgs!!.getString("entityId")
            moduleId = loaderArgs!!.getString("orgId")
            departmentId = loaderArgs!!.getString("departmentid")
            try {
                // A missing dataJson yields "", which JSONObject rejects; the catch below then
                // leaves formJson empty and both flags false.
                formJson = JSONObject(loaderArgs!!.getString("dataJson") ?: "")
                // Example: isContinuousBlueprint false with isTransDraftEnabledForPortal true
                // gives true; any continuous blueprint gives false, whatever the draft setting.
                isApprovalRequired = (!formJson.optBoolean("isContinuousBlueprint")) && formJson.optBoolean("isTransDraftEnabledForPortal")
                val transitionArr = formJson.optJSONArray("continuousTransitions")
                val transitionsCount = transitionArr?.length() ?: 0
                isContinuous = if (formJson.optBoolean("isContinuousBlueprint")) {
                    transitionsCount != 0
                } else false
            } catch (ignored: Exception) {
            }
        }

        // The localization result is only stored; nothing rebinds the rows when it arrives.
        loadLocalizationForModule(lifecycleScope, moduleId, Module.TICKETS, object : AbstractProgressCallback() {
            override fun onResult(result: Any?) {
                applyResult(result as PortalCache?)
            }

            private fun applyResult(model: PortalCache?) {
                setBlueprintInfo(model)
            }
        })

        // Restore path: actionBundles, fieldValues, baseline hash, tags and secondary contacts
        // come back from the saved bundle, and isLoading marks the screen as restored for
        // loadTicket.
        if (savedInstanceState != null) {
            isLoading = true
            actionBundles = savedInstanceState.getBundle("payload") ?: Bundle()
            fieldValues = savedInstanceState.getBundle("fieldsData") ?: Bundle()
            actionType = savedInstanceState.getInt("initialHash")
            isEditable = savedInstanceState.getBoolean("isReplyOptionDialogVisible", false)
            currentSelectedField = savedInstanceState.getString("current selected field")
            tags = savedInstanceState.getParcelableArrayList("tagsArrayList")
            secondaryContacts = savedInstanceState.getString("secondaryContacts")
            hasSecondaryContacts = savedInstanceState.getBoolean("isSecondaryContactsRemoved")
            // Bottom sheets come back through the fragment manager after recreation, so each one
            // found by its tag gets this new instance as its listener again.
            val singleSelectionBottomSheet = supportFragmentManager.findFragmentByTag("singleSelectionBottomSheetFragment") as ApprovalListener?
            singleSelectionBottomSheet?.setSingleSelectionListener(this)
            val multiSelectionBottomSheet = supportFragmentManager.findFragmentByTag("multiSelectionBottomSheetFragment") as MultiSelectionSheet?
            multiSelectionBottomSheet?.setMultiSelectionListener(this)
            val gridPickListBottomSheet = supportFragmentManager.findFragmentByTag("NestedPicklistBottomSheet") as FormListener?
            gridPickListBottomSheet?.setPicklistListener(this)
            // Reopens the reply channel chooser that was open before recreation, using the channel
            // of the REPLY extra; both draft data arguments are null here.
            if (isEditable) {
                val bundle = loaderArgs!!.getBundle("REPLY")
                showReplyDialog(bundle!!.getString("channel", "EMAIL"), null, null)
            }
        }

        // The ticket fetch is asked to refresh only when both the form and the extras mark a
        // continuous blueprint.
        loadTicket(isContinuousBlueprint())
    }

    /**
     * Continuous forms inflate no menu. Save draft shows only when drafts are enabled and the form
     * is not an IM reply-only form. Discard shows when the form opened with a draft, and
     * onPrepareOptionsMenu turns it on once a draft banner exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isContinuous) {
            menuInflater.inflate(R.menu.blueprint_form_menu, menu)
            if (isApprovalRequired && !isReplyForm()) {
                menu.findItem(R.id.save_draft).isVisible = true
                menu.findItem(R.id.discard_draft).isVisible = formJson.has("draftDetails")
            } else {
                menu.findItem(R.id.save_draft).isVisible = false
                menu.findItem(R.id.discard_draft).isVisible = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The discard item only asks for confirmation; onPositiveClick with code 4 then starts the
     * discard loader.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.perform_transition -> saveOrTransition(null, false, false)
            R.id.save_draft -> saveOrTransition(null, true, false)
            R.id.discard_draft -> AttachmentUtils.showConfirmationDialog(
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

    /**
     * After the first draft save, handleLoaderResult adds the banner and invalidates the menu, and
     * this check reveals discard because the banner's id is now in the form.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (formContainer!!.findViewById<View?>(R.id.blueprint_draft_details) != null && !menu.findItem(R.id.discard_draft).isVisible) {
            menu.findItem(R.id.discard_draft).isVisible = true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Gives focus to the form container rather than to the first input each time the screen
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        formContainer!!.requestFocus()
    }

    /**
     * Typed text reaches fieldValues only through collectFieldValues, so it runs first whenever
     * rows exist. The pending picker target is stored by its field's api name, because view tags
     * do not survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        actionsArray?.let { collectFieldValues() }
        outState.putBundle("payload", actionBundles)
        outState.putBundle("fieldsData", fieldValues)
        outState.putInt("initialHash", actionType)
        outState.putBoolean("isReplyOptionDialogVisible", isEditable)
        outState.putBoolean("isSecondaryContactsRemoved", hasSecondaryContacts)
        outState.putString("secondaryContacts", secondaryContacts)
        val currentFocus = formContainer!!.findViewWithTag<View>(clearedTag)
        val fieldObject = currentFocus?.getTag(R.id.field_value_view) as JSONObject?
        outState.putString("current selected field", fieldObject?.optString("apiName"))
        outState.putParcelableArrayList("tagsArrayList", tags)
        super.onSaveInstanceState(outState)
    }

    /**
     * Every launch from this activity, including those from the companion helpers, carries its
     * request code as a "requestCode" extra.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        intent.putExtra("requestCode", requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    /**
     * True only when the form has exactly one action, that action is REPLY, and the ticket is an
     * IM ticket. Two actions, a non-reply action or an email ticket give false, as does any parse
     * failure.
     */
    fun isReplyForm(): Boolean {
        try {
            val formActionsArr = formJson.optJSONArray("formActions")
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

    /**
     * Clearing the plain tag of the pending view means the next picker result finds no stale
     * target.
     */
    override fun onSelectionDismissed() {
        formContainer!!.findViewWithTag<View>(clearedTag)?.setTag(null)
    }

    override fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun onDismissed() {
        // A picker closed without a choice leaves no field marked for the next sheet's result.
        onSelectionDismissed()
    }

    /**
     * Cancelling leaves the clearedTag marker on the pending field.
     */
    override fun onSelectionCancelled() {}

    /**
     * The loader id picks the operation: 0 transition, 1 field update, 2 transition after field
     * update, 3 draft save, 4 draft discard. args is always loaderArgs, which carries the payload.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Bundle> {
        return TransitionFormLoader(applicationContext, id, args!!)
    }

    override fun onLoadFinished(loader: Loader<Bundle>, taskResult: Bundle) {
        handleLoaderResult(loader, taskResult)
    }

    override fun onLoaderReset(loader: Loader<Bundle>) {}

    /**
     * On error every id branch is skipped and the transition rows are restored. Otherwise a
     * successful field update (1) chains into loader 2, and loader 2 either exits or, for a
     * continuous blueprint, chains into loader 0, which relaunches this activity for the next
     * form. Any exception during handling is swallowed.
     */
    fun handleLoaderResult(loader: Loader<Bundle>, taskResult: Bundle) {
        try {
            if (taskResult.getBoolean("isError")) {
                // restore on each visible holder puts the transition rows back after an error,
                // undoing the dim applied when one was chosen.
                ActivityUtils.showSnackbar(findViewById<View>(R.id.transition_continuous), getString(R.string.agentlist_error), Snackbar.LENGTH_LONG)
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                if (recyclerView!!.adapter != null) {
                    for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                        val holder = recyclerView!!.findViewHolderForAdapterPosition(i) as BlueprintTransitionAdapter.TransitionViewHolder?
                        holder?.restore()
                    }
                }
            } else if (loader.id == 0) {
                // Transition performed
                val transitionView = recyclerView!!.findViewWithTag<View>(taskResult.getString("transitionName"))
                // The chosen transition row, found by its name tag, switches from the progress bar
                // to the done tick.
                transitionView.findViewById<View>(R.id.transition_progress_bar_layout).visibility = View.VISIBLE
                val progressBar = transitionView.findViewById<ProgressBar>(R.id.transition_progress_bar)
                val doneImage = transitionView.findViewById<ImageView>(R.id.transition_done_image)
                progressBar.visibility = View.GONE
                doneImage.visibility = View.VISIBLE
                // The loader result becomes the extras of a fresh instance of this activity, and
                // onCreate reads its ids and dataJson from those extras.
                val intent = Intent(this, BlueprintFormActivity::class.java)
                intent.putExtras(taskResult)
                intent.putExtra("userActiveTime", getUserActiveTime())
                // The OK result is set before the relaunch. The new screen starts 500 ms later so
                // the done tick is visible first, and launchAndFinish then closes this one.
                finishWithResult(false)
                Handler().postDelayed({ launchAndFinish(this@BlueprintFormActivity, intent) }, 500)
            } else if (loader.id == 1) {
                // Field update
                if (taskResult.getInt("Server_Request_Result") == 1) {
                    fieldUpdates.put("FIELD_UPDATE", JSONObject(taskResult.getString("dataJson")))
                    // dataJson is overwritten with the action payload plus the FIELD_UPDATE entry
                    // just returned, and loader 2 performs the transition with it.
                    loaderArgs!!.putString("dataJson", fieldUpdates.toString())
                    supportLoaderManager.restartLoader(2, loaderArgs, this).forceLoad()
                } else {
                    showInvalidFields(JSONArray(taskResult.getString("invalidFieldUpdates")))
                    if (recyclerView!!.adapter != null) {
                        for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                            val holder = recyclerView!!.findViewHolderForAdapterPosition(i) as BlueprintTransitionAdapter.TransitionViewHolder?
                            holder?.restore()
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
                // For a continuous blueprint, the next transition id and name chosen in the sheet
                // become the current ones and loader 0 performs that transition next.
                if (taskResult.getBoolean("isContinuous")) {
                    loaderArgs!!.putString("transitionId", loaderArgs!!.getString("nextTransitionId"))
                    loaderArgs!!.putString("transitionName", loaderArgs!!.getString("nextTransitionName"))
                    supportLoaderManager.restartLoader(0, loaderArgs, this).forceLoad()
                } else {
                    exitForm(false)
                }
            } else if (loader.id == 3) {
                // Draft saved
                saveSecondaryContacts()
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                // The draft details from the result either refresh the existing banner or create
                // it; in the latter case the menu is rebuilt so discard appears.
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
                // The saved values become the new baseline, so backing out right after a draft
                // save does not prompt again.
                actionType = AttachmentUtils.combineHashCodes("" + actionBundles, "" + fieldValues)
                // The update notice is sent on the task pool, off the main thread.
                TaskExecutor.executeOnPool { sendEntityUpdate(this@BlueprintFormActivity) }
                // exit is set when the save came from the back-press dialog. Then the form closes
                // with a toast; otherwise it stays open with a snackbar.
                if (taskResult.getBoolean("exit", false)) {
                    exitForm(true)
                    AttachmentUtils.showToast(R.string.blueprint_save_draft_success)
                } else {
                    ActivityUtils.showSnackbar(formContainer, getString(R.string.blueprint_save_draft_success), Snackbar.LENGTH_SHORT)
                }
            } else if (loader.id == 4) {
                // Draft discarded
                if (confirmDialog != null && confirmDialog!!.isShowing) {
                    confirmDialog!!.dismiss()
                }
                // Discard also notifies listeners of the entity, then closes the form as a back
                // press.
                TaskExecutor.executeOnPool { sendEntityRefresh(this@BlueprintFormActivity) }
                AttachmentUtils.showToast(R.string.compose_discard_draft_success)
                exitForm(true)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Baseline hash setter used by loadTicket and the drafted-comment path.
     */
    fun setInitialHash(i: Int) {
        actionType = i
    }

    fun setBlueprintInfo(model: PortalCache?) {
        blueprintInfo = model
    }

    fun setSecondaryContacts(secondaryContacts: ArrayList<SelectionGroup>) {
        this.sharedDepartments = secondaryContacts
    }

    fun getDepartmentId(): String? {
        return departmentId
    }

    /**
     * The loaded ticket is kept in both fields, and neither is changed elsewhere.
     */
    fun setFieldViewHelper(adapter: Ticket2?) {
        this.fieldAdapter = adapter
        this.fieldConfigStore = adapter
    }

    /**
     * Returns loaderArgs, the same bundle as extras.
     */
    fun getExtras2(): Bundle? {
        return loaderArgs
    }

    override fun onOptionNegative(fromModule: Int) {
        super.onOptionNegative(fromModule)
    }

    fun getFieldsData(): Bundle? {
        return fieldValues
    }

    fun getSecondaryContacts(): ArrayList<SelectionGroup> {
        return sharedDepartments
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * Returns moduleId, which holds the "orgId" extra.
     */
    fun getOrgId(): String? {
        return moduleId
    }

    fun isBackNavigationEnabled(): Boolean {
        return true
    }

    fun getPayload(): Bundle? {
        return actionBundles
    }

    /**
     * True only after recreation from saved state.
     */
    fun isRestored(): Boolean {
        return isLoading
    }

    fun setFocusedView(firstErrorView: View?) {
        this.firstErrorView = firstErrorView
    }

    fun setNoActionsView(noActionsView: View?) {
        this.emptyView = noActionsView
    }

    /**
     * Adapter for the reply channel chooser. Each row's view is tagged with its map's "channel"
     * value and shares one click listener, which reads that tag to learn the chosen channel.
     */
    inner class ChannelAdapter(
        ctx: Context?,
        data: List<Map<String, *>>?,
        resource: Int,
        from: Array<String>?,
        to: IntArray?,
        private val clickListener: View.OnClickListener
    ) : SimpleAdapter(ctx, data, resource, from, to) {
        override fun getView(i: Int, view: View?, group: ViewGroup?): View {
            val mView = super.getView(i, view, group)
            val imageView = mView.findViewById<TintableImageView>(R.id.menu_icon)
            // Icons are tinted with the light icon colour on every bind.
            imageView?.setColorFilter(ContextCompat.getColor(mView.context, R.color.icon_color_light))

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

    /**
     * matches needs the whole string to match: "TWITTER" and "TWITTER_DM" pass, while "twitter" or
     * "TWITTER_X" do not. The Facebook check works the same way.
     */
    private fun isTwitterChannel(channelType: String): Boolean {
        return Regex("TWITTER|TWITTER_DM").matches(channelType)
    }

    private fun isFacebookChannel(channelType: String): Boolean {
        return Regex("FACEBOOK|FACEBOOK_DM").matches(channelType)
    }

    private fun isSocialChannel(channelType: String): Boolean {
        return isFacebookChannel(channelType) || isTwitterChannel(channelType)
    }

    /**
     * Turns each non-null item into its toString form. A null list returns null, and putting null
     * into a JSONObject leaves the key out, so a reply without attachments sends no uploads key.
     */
    private fun toUploadIds(list: List<*>?): JSONArray? {
        if (list == null) return null
        // An attachment's text is its upload id, as the comment and reply senders join them.
        val ids = JSONArray()
        list.forEach { item -> if (item != null) ids.put(item.toString()) }
        return ids
    }

    /**
     * Builds and submits the form. resId is the name tag of the transition row to reset on
     * failure, isDraft saves a draft instead of transitioning, and isExit closes once the draft is
     * saved. Every action is checked even after one fails, so all errors show in one pass; any
     * exception dismisses the progress dialog and shows an error snackbar.
     */
    private fun saveOrTransition(resId: String?, isDraft: Boolean, isExit: Boolean) {
        ActivityUtils.hideKeyboard(this)
        try {
            fieldUpdates = JSONObject()
            firstErrorView = null

            // For a transition, mandatoryCheck starts true and turns false at the first failed
            // check. For a draft it starts false, and field values are gathered because saveDraft
            // is true instead.
            var mandatoryCheck = !isDraft
            // saveDraft can turn false when an email field is invalid. Execution then falls into
            // the transition branch with mandatoryCheck false, so nothing is sent and only the
            // transition rows are restored.
            var saveDraft = isDraft

            val declaredFieldsJson = JSONObject()
            val optionalFieldsJson = JSONObject()
            for (i in 0 until actionsArray!!.length()) {
                val action = actionsArray!!.optJSONObject(i)
                if (action == null) continue

                val actionType = (action.optString("actionType"))
                // While saveDraft holds, mandatory actions are not enforced.
                var isMandatory = (action.optBoolean("isMandatory")) && !saveDraft
                // A null bundle means this action was never filled, whether by the user, a draft
                // or the ticket.
                val actionBundle = actionBundles!!.getBundle(actionType)
                when (actionType) {
                    "ATTACHMENT" -> {
                        // Each attachment becomes {"id", "isPublic"} in an uploads array; two
                        // attachments give {"uploads":[{..},{..}]} under ATTACHMENT.
                        if (actionBundle != null) { //Attachments present
                            val uploads = JSONObject()
                            val attachmentRequestArray = JSONArray()
                            val attachments =
                                actionBundle.getParcelableArrayList<Attachment>("attachments")
                            attachments?.forEach { attachment ->
                                val attr = JSONObject()
                                attr.put("id", attachment.getId())
                                attr.put("isPublic", attachment.isPublic())
                                attachmentRequestArray.put(attr)
                            }
                            uploads.put("uploads", attachmentRequestArray)
                            fieldUpdates.put("ATTACHMENT", uploads)
                        }else if(isMandatory) { //No Attachment and its Mandatory
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty,
                                    getString(R.string.common_attachment)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "SHARING" -> {
                        // A bundle with sharedCount 0 counts the same as no bundle.
                        if (actionBundle == null || actionBundle.getInt("sharedCount",0) == 0) { //No sharing details
                            if(isMandatory) {
                                showFieldError(
                                    formContainer!!.findViewWithTag<View>(actionType), getString(
                                        R.string.common_cannot_be_empty,
                                        getString(R.string.share_tickets)
                                    )
                                )
                                mandatoryCheck = false
                            }
                        } else { //sharing details present
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), null)
                            val sharedDepartments: ArrayList<SelectionGroup> =
                                actionBundle.getParcelableArrayList<SelectionGroup>("sharedDepartments")!!

                            val sharingObject = JSONObject()
                            val ownersArray = JSONArray()
                            for (loop in 0 until sharedDepartments.size) {
                                val sd: SelectionGroup = sharedDepartments[loop]
                                val owner = JSONObject()
                                owner.put("departmentId", sd.departmentId)
                                owner.put("deptSharingType", sd.deptSharingType)

                                var selectedTeam = JSONArray()
                                var selectedAgent = JSONArray()

                                if (sd.teams.size > 0) {
                                    for (i in 0 until sd.teams.size) {
                                        selectedTeam.put((sd.teams[i] as EntityBase).entityId)
                                    }
                                }

                                if (sd.agents.size > 0) {
                                    for (i in 0 until sd.agents.size) {
                                        selectedAgent.put((sd.agents[i] as EntityBase).entityId)
                                    }
                                }

                                // Drafts keep the picked team and agent ids even for manual
                                // sharing, but a transition sends both arrays empty when
                                // isManualSharing is set. Example: manual sharing with two agents
                                // saves both ids in the draft but sends agentIds [] on transition.
                                if (saveDraft) {
                                    owner.put("isManualSharing", sd.isManualSharing)
                                } else {
                                    // Manual sharing sends no team or agent selection
                                    if (sd.isManualSharing) {
                                        selectedAgent = JSONArray()
                                        selectedTeam = JSONArray()
                                    }
                                    owner.put("isManualSharing", sd.isManualSharing)
                                }
                                owner.put("teamIds", selectedTeam)
                                owner.put("agentIds", selectedAgent)
                                ownersArray.put(owner)
                            }
                            sharingObject.put("owners", ownersArray)
                            val sharingPayload = JSONObject()
                            sharingPayload.put("SHARING", sharingObject)
                            fieldUpdates.put("SHARING", sharingObject)
                        }
                    }

                    "REPLY" -> {
                        if (actionBundle != null) { //Reply details present
                            val channel = actionBundle.getString("channel", "EMAIL")
                            // Social replies need non-blank content and email replies need a
                            // non-empty "to". When that is missing, a draft still sends the reply,
                            // while a transition with an optional reply simply leaves it out.
                            if(isSocialChannel(channel)){
                                val content = actionBundle.getString("content","")
                                // The trim predicate drops every character up to and including
                                // space, so content made only of spaces or line breaks counts as
                                // empty.
                                if(content.trim { it <= ' ' }.isEmpty() && !saveDraft){ //Reply content is Empty and its Save and Exit/Transition
                                    if(isMandatory){
                                        showFieldError(
                                            formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_error_to_address_cannot_be_empty)
                                        )
                                        mandatoryCheck = false
                                    }
                                }else{
                                    val replyObject = JSONObject()
                                    replyObject.put("channel", actionBundle.getString("channel"))
                                    replyObject.put("content", actionBundle.getString("content", ""))
                                    fieldUpdates.put("REPLY", replyObject)
                                }
                            }else{
                                val to = actionBundle.getString("to", "")
                                if (to.isEmpty() && !saveDraft) { //To address is Empty and its Save and Exit/Transition
                                    if(isMandatory){
                                        showFieldError(
                                            formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_error_to_address_cannot_be_empty)
                                        )
                                        mandatoryCheck = false
                                    }

                                } else {
                                    val replyObject = JSONObject()
                                    // Any channel that is not social is sent as EMAIL with
                                    // richText content, whatever channel the bundle holds.
                                    replyObject.put("channel", "EMAIL")
                                    replyObject.put("isPrivate", actionBundle.getBoolean(
                                        "isPrivate"))
                                    replyObject.put("contentType", "richText")
                                    replyObject.put("to", actionBundle.getString("to"))
                                    replyObject.put("cc", actionBundle.getString("cc"))
                                    replyObject.put("bcc",actionBundle.getString("bcc"))
                                    replyObject.put("fromEmailAddress", actionBundle.getString("fromEmailAddress"))
                                    replyObject.put("content", actionBundle.getString(
                                        "content", ""))


                                    // The reply attachments are sent as a JSON array of their
                                    // ids.
                                    replyObject.put("uploads", toUploadIds(actionBundle.getParcelableArrayList<Parcelable>(
                                        "attachments")))
                                    fieldUpdates.put("REPLY", replyObject)
                                }
                            }
                        }else if(isMandatory && !isImTicket()) { //No Reply info but Mandatory and its Save and Exit/Transition
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty,
                                    getString(R.string.conversation_option_reply)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "RESOLUTION" -> {
                        if (actionBundle != null) { //Resolution details present
                            // The editor returns the text under the capitalised key "Resolution";
                            // blank text counts as missing for transitions.
                            val resolution = actionBundle.getString("Resolution","")
                            if(resolution.trim { it <= ' ' }.isEmpty() && !saveDraft) { //Resolution content is Empty and its Save and Exit/Transition
                                if(isMandatory) {
                                    showFieldError(
                                        formContainer!!.findViewWithTag<View>(actionType),
                                        getString(
                                            R.string.common_cannot_be_empty,
                                            CustomFieldUtil.getFieldLabel(
                                                blueprintInfo,
                                                "resolution",
                                                getString(R.string.title_resolution)
                                            )
                                        )
                                    )
                                    mandatoryCheck = false
                                }
                            }else{
                                val resolutionObject = JSONObject()
                                resolutionObject.put("content", actionBundle.getString("Resolution"))
                                resolutionObject.put(
                                    "toNotifyContactForResolution",
                                    actionBundle.getBoolean("toNotifyContactForResolution", false))
                                fieldUpdates.put("RESOLUTION", resolutionObject)
                            }
                        }else if(isMandatory) { //No Resolution but Mandatory and its Save and Exit/Transition
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_cannot_be_empty,
                                CustomFieldUtil.getFieldLabel(blueprintInfo,"resolution", getString(R.string.title_resolution))))
                            mandatoryCheck = false
                        }
                    }

                    "APPROVAL" -> {
                        if (actionBundle != null) {//Approval details present
                            val approverArray = actionBundle.getParcelableArrayList<SelectableAgent>("approverInfo")
                            val approverIds: ArrayList<String?> = ArrayList()
                            if (approverArray != null) {
                                for (i in approverArray.indices) {
                                    val id = approverArray[i].itemId
                                    approverIds.add(id)
                                }
                            }
                            val subject = actionBundle.getString("Subject", "")
                            // Both a non-blank subject and at least one approver are needed. With
                            // both missing the error reads "<subject label> & <approver label>";
                            // with only one missing, only that label appears.
                            if((subject.trim { it <= ' ' }.isEmpty() || approverIds.size== 0) && !saveDraft) { //Approval data empty and its Save and Exit/Transition
                                if(isMandatory) {
                                    var alertContent = ""
                                    if (subject.trim { it <= ' ' }.isEmpty())
                                        alertContent = getString(R.string.common_subject)
                                    if (approverIds.size == 0) {
                                        if (alertContent.isNotEmpty())
                                            alertContent += " & "
                                        alertContent += resources.getQuantityString(R.plurals.common_blueprint_approval_approvers, 1)
                                    }
                                    showFieldError(
                                        formContainer!!.findViewWithTag<View>(actionType), getString(
                                            R.string.common_cannot_be_empty,
                                            alertContent
                                        )
                                    )
                                    mandatoryCheck = false
                                }
                            }else{
                                val approvalObject = JSONObject()
                                approvalObject.put("approverIds", JSONArray(approverIds))
                                approvalObject.put("subject", actionBundle.getString("Subject"))
                                approvalObject.put("description", actionBundle.getString("Description"))
                                fieldUpdates.put("APPROVAL", approvalObject)
                            }
                        }else if(isMandatory) { //No Approval details present
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(
                                R.string.common_cannot_be_empty,
                                getString(R.string.common_blueprint_list_submitforapproval)))
                            mandatoryCheck = false
                        }
                    }

                    "COMMENT" -> {
                        if (actionBundle != null) { //Comment details present
                            val comment = actionBundle.getParcelable<Comment>("comment")
                            // A bundle holding no comment sends nothing and raises no error, even
                            // when the action is mandatory.
                            if(comment != null) {
                                val content = comment.content.toString()
                                val attachments = comment.attachments
                                // Attachments alone are enough: empty text with one attachment is
                                // accepted.
                                if((content.trim { it <= ' ' }.isEmpty() && (attachments==null || attachments.size==0)) && !saveDraft) {//Comment content is Empty and its Save and Exit/Transition
                                    if(isMandatory) {
                                        showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_cannot_be_empty,
                                            getString(R.string.common_blueprint_list_comment)))
                                        mandatoryCheck = false
                                    }
                                }else {
                                    val commentObject = JSONObject()
                                    commentObject.put("isPublicComment", comment.isPublic)
                                    // The HTML form of the comment is sent, with attachment ids
                                    // only when there are any.
                                    commentObject.put("content", comment.htmlContent)
                                    val uploads = comment.attachments
                                    if (uploads != null && uploads.size > 0) {
                                        commentObject.put("uploads", toUploadIds(uploads))
                                    }
                                    fieldUpdates.put("COMMENT", commentObject)
                                }
                            }
                        }else if(isMandatory) { //No Comment present
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty, getString(R.string.common_blueprint_list_comment)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "FIELD_UPDATE" -> {
                        var customValue: Any?
                        val fieldDetails = action.optJSONObject("fieldDetails")
                        val isCustomField = fieldDetails.optBoolean("isCustomField")
                        val fieldName = fieldDetails.optString("apiName")
                        val type = fieldDetails.optString("type")
                        val displayName = CustomFieldUtil.getFieldLabel(blueprintInfo,fieldName, fieldDetails.optString("displayLabel"))
                        // Validation before adding values
                        val valid = validateField(fieldName, type, displayName, isMandatory)
                        if (mandatoryCheck) mandatoryCheck = valid
                        // For text rows, validateField has just written the typed text here;
                        // pickers, check boxes and lookups wrote their values when they were
                        // chosen.
                        customValue = fieldValues!![fieldName]
                        if (type == "Email") {
                            // A non-empty e-mail value must match the address pattern
                            val emailPattern = Pattern.compile("([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$")
                            if (customValue != null && customValue.toString().isNotEmpty()) {
                                if (!emailPattern.matcher(customValue as CharSequence).matches()) {
                                    val errorView = formContainer!!.findViewWithTag<TextInputLayout>(fieldName)
                                    errorView?.apply {
                                        isErrorEnabled = true
                                        error = TicketUiUtils.createRegularText(getString(R.string.enter_valid_mailid))
                                    }

                                    saveDraft = false
                                    mandatoryCheck = false
                                }
                            }
                        }

                        // Values are gathered for drafts, and for transitions only while every
                        // check so far has passed.
                        if (mandatoryCheck || saveDraft) {
                            // Both a missing value and the text "null" become JSONObject.NULL.
                            if (customValue == null || "null" == customValue) {
                                customValue = JSONObject.NULL
                            }
                            when (fieldName) {
                                "productId" -> {
                                    // A product is sent only when one is set; clearing it sends
                                    // nothing.
                                    if (customValue != JSONObject.NULL && customValue != "") {
                                        declaredFieldsJson.put(fieldName, customValue)
                                    }
                                }

                                "teamId" -> {
                                    if (customValue == "") {
                                        customValue = JSONObject.NULL
                                    }
                                    // Team and assignee are always sent together
                                    var assigneeId = fieldValues!!["assigneeId"]
                                    if (assigneeId == null || "null" == assigneeId || assigneeId == "") {
                                        assigneeId = JSONObject.NULL
                                    }
                                    declaredFieldsJson.put("assigneeId", assigneeId)
                                    declaredFieldsJson.put(fieldName, customValue)
                                }

                                "assigneeId" -> {
                                    if (customValue == "") {
                                        customValue = JSONObject.NULL
                                    }
                                    var teamId = fieldValues!!["teamId"]
                                    if (teamId == null || "null" == teamId || teamId == "") {
                                        teamId = JSONObject.NULL
                                    }
                                    declaredFieldsJson.put("teamId", teamId)
                                    declaredFieldsJson.put(fieldName, customValue)
                                }

                                "tags" -> {
                                    // No tags sends "", otherwise the comma-joined string stored
                                    // by updateTagsView.
                                    if(customValue == JSONObject.NULL) {
                                        declaredFieldsJson.put(fieldName, "")
                                    } else{
                                        declaredFieldsJson.put(fieldName, customValue)
                                    }
                                }

                                else -> {
                                    // Any other field with a value goes under customFields when it
                                    // is custom and at the top level when it is standard; null
                                    // values are left out.
                                    if (customValue != JSONObject.NULL) {
                                        if (isCustomField) {
                                            optionalFieldsJson.put(fieldName, customValue)
                                        } else {
                                            declaredFieldsJson.put(fieldName, customValue)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (saveDraft) {
                // Draft field values are nested as a string under FIELD_UPDATE, with custom fields
                // under "customFields". A draft with nothing to save only shows the no-changes
                // snackbar.
                if (declaredFieldsJson.length() != 0 || optionalFieldsJson.length() != 0) {
                    declaredFieldsJson.put("customFields", optionalFieldsJson)
                    fieldUpdates.put("FIELD_UPDATE", declaredFieldsJson.toString())
                }
                if(loaderArgs != null && fieldUpdates.length() > 0) {
                    confirmDialog = DialogUtils.createProgressDialog(this, getString(R.string.compose_saving_draft))
                    confirmDialog!!.show()
                    loaderArgs!!.putString("dataJson", fieldUpdates.toString())
                    // The exit flag travels in loaderArgs; handleLoaderResult reads "exit" from
                    // the draft loader's result to decide whether to close.
                    if(isExit) loaderArgs!!.putBoolean("exit", true)
                    supportLoaderManager.restartLoader(3, loaderArgs, this).forceLoad()
                }else{
                    ActivityUtils.showSnackbar(formContainer, getString(R.string.blueprint_no_changes_made), Snackbar.LENGTH_LONG)
                }

            } else {
                if (mandatoryCheck) {
                    confirmDialog = DialogUtils.createProgressDialog(
                        this@BlueprintFormActivity,
                        getString(R.string.blueprint_performing_transition)
                    )
                    confirmDialog!!.show()
                    // Without field values the transition runs at once through loader 2. Otherwise
                    // loader 1 sends the field JSON first, and handleLoaderResult starts loader 2
                    // once the server accepts it.
                    if (declaredFieldsJson.length() == 0 && optionalFieldsJson.length() == 0) {
                        if (loaderArgs != null) loaderArgs!!.putString(
                            "dataJson", fieldUpdates.toString()
                        )
                        supportLoaderManager.restartLoader(2, loaderArgs, this)
                            .forceLoad()
                    } else {
                        declaredFieldsJson.put("customFields", optionalFieldsJson)
                        loaderArgs!!.putString("dataJson", declaredFieldsJson.toString())
                        supportLoaderManager.restartLoader(1, loaderArgs, this)
                            .forceLoad()
                    }
                } else {
                    // On a failed check, the chosen row's progress is hidden and every transition
                    // row is restored, undoing the dim applied when it was picked.
                    if (resId != null) {
                        val view =
                            recyclerView!!.findViewWithTag<View>(resId)
                        if (view != null) {
                            view.findViewById<View>(R.id.transition_progress_bar_layout).visibility =
                                View.GONE
                        }
                    }
                    if (recyclerView!!.adapter != null) {
                        for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                            val holder =
                                recyclerView!!.findViewHolderForAdapterPosition(i) as BlueprintTransitionAdapter.TransitionViewHolder?
                            holder?.restore()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            if (confirmDialog != null && confirmDialog!!.isShowing) {
                confirmDialog!!.dismiss()
            }
            ActivityUtils.showSnackbar(formContainer, getString(R.string.agentlist_error), Snackbar.LENGTH_LONG)
        }
    }

    /**
     * Only forwards to bindSharingSection.
     */
    private fun onSharingDetailsLoaded(draftContent: JSONObject, isMandatory: Boolean) {
        bindSharingSection(draftContent, isMandatory)
    }

    /**
     * Request code 7. A cached SHARING list, when present, replaces sharedDepartments and is
     * passed to the editor; otherwise the current list is passed. The success mark shows when the
     * cached count is non-zero.
     */
    private fun openSharingEditor(sharedDepartmentDetails: ArrayList<SelectionGroup>, isMandatory: Boolean) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            putExtra("portalid", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("isFromBlueprintActivity", true)
        }

        val cached = actionBundles!!.getBundle("SHARING")
        if (cached != null) {
            if (cached.getInt("sharedCount", 0) != 0) {
                setActionSuccessVisible(formContainer!!.findViewWithTag("SHARING"), true)
            }
        }
        if (cached != null) {
            val shared = cached.getParcelableArrayList<SelectionGroup>("sharedDepartments")
            intent.putExtra("sharedDepartments", shared)
            sharedDepartments = shared ?: ArrayList()
        } else {
            intent.putExtra("sharedDepartments", sharedDepartments)
        }

        Analytics.trackEvent(1045)
        startActivityForResult(intent, 7)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Started without a result. The caller's "ticketDetailsExtras" bundle must be present, and its
     * entries are copied in first, so the extras added after it win on shared keys.
     */
    private fun openMarketplaceExtension(installationId: String?, titleView: TextView, view: View) {
        val intent = Intent(this, MarketplaceExtensionActivity::class.java)
        intent.putExtras(this.intent.getBundleExtra("ticketDetailsExtras")!!)
        intent.putExtra("installationId", installationId)
        intent.putExtra("portalid", moduleId)
        intent.putExtra("title", titleView.text.toString())
        intent.putExtra("isFromBlueprintActivity", true)
        intent.putExtra("marketplace_position", ZDExtensionLocation.DESK_TICKET_BLUEPRINT_TRANSITION)
        startActivity(intent)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Request code 4, mode 7. Extras are layered: the launch REPLY bundle, then channel, then the
     * saved edit data, so on a shared key the later source wins. For example, edit data holding
     * channel TWITTER_DM replaces the channel argument.
     */
    private fun openReplyEditor(channel: String, replyEditData: Bundle?) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            putExtra("portalid", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("mode", 7)
        }
        loaderArgs!!.getBundle("REPLY")?.let { intent.putExtras(it) }
        intent.putExtra("channel", channel)
        if (replyEditData != null) {
            intent.putExtra("edit", true)
            intent.putExtras(replyEditData)
        }

        startActivityForResult(intent, 4)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    // Request code 1: the edit screen shows the resolution editor in mode 2 (it returns the text
    // and the notify flag without saving); the result comes back as the RESOLUTION bundle.
    private fun openResolutionEditor(view: View) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            putExtra("portalid", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("mode", 2)
        }
        actionBundles.getBundle("RESOLUTION")?.let { intent.putExtras(it) }
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    // Request code 16: the agent and team picker (as BaseFieldFragment.openAgentPicker opens it); it returns its
    // extras, so "lookupName" names the field view the answer goes to.
    private fun openAssignTabActivity(apiName: String?, fieldLayout: View, view: View) {
        val intent = Intent(this, AssignTabActivity::class.java).apply {
            putExtra("orgId", moduleId)
            putExtra("departmentId", departmentId)
            putExtra("lookupName", apiName)
            putExtra("assigneeId", fieldLayout.getTag(R.id.agentlist_agent_id) as String?)
            putExtra("teamId", fieldLayout.getTag(R.id.team_id) as String?)
        }
        startActivityForResult(intent, 16)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    // Request code 2: the attachment editor, which reads portalid as a Long.
    private fun openAttachmentEditor(channel: String, view: View) {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("caseid", entityId)
            // portalid is sent as a Long here, so moduleId must be numeric.
            putExtra("portalid", moduleId!!.toLong())
            putExtra("departmentid", departmentId)
            putExtra("channel", channel)
        }
        actionBundles.getBundle("ATTACHMENT")?.let { intent.putExtras(it) }
        startActivityForResult(intent, 2)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Request code 17. lookup_Field_Id carries the field's api name and comes back in the result
     * so the row can be found; no product is passed as currently selected.
     */
    private fun openProductLookup(fieldId: String?, view: View) {
        val intent = Intent(this, LookUpActivityNew::class.java)
        intent.putExtra("portalid", moduleId)
        intent.putExtra("departmentid", departmentId)
        intent.putExtra("CURRENTLY_SELECTED_ID", "")
        intent.putExtra("lookup_Field_Id", fieldId)
        intent.putExtra("moduleType", Module.PRODUCTS)
        intent.putExtra("enableAddEntity", true)
        startActivityForResult(intent, 17)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Request code 6. The current tag list, stored on the chip group under tag_list by setTags, is
     * passed so the editor starts from what the form shows.
     */
    private fun openTagsEditor() {
        val intent = Intent(this, BlueprintFormEditActivity::class.java).apply {
            putExtra("orgId", moduleId)
            putExtra("departmentid", departmentId)
            putExtra("entityId", entityId)
            putExtra("isFromBlueprintActivity", true)
        }

        formContainer?.let { container ->
            container.findViewById<View>(R.id.manual_chip_group)?.let { chipGroup ->
                chipGroup.getTag(R.id.tag_list)?.let { existing ->
                    intent.putParcelableArrayListExtra("tags", existing as ArrayList<Tags>)
                }
            }
        }

        startActivityForResult(intent, 6)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun toggleCheckBox(checkBox: CheckBox, view: View) {
        // performClick toggles the box and fires its change listener, which stores the new value.
        checkBox.performClick()
    }

    // For a "::" separated path, shows the last segment above the full path.
    private fun formatSelectedValue(selectedValue: String?): String {
        // Example: "A::B::C" gives "C" on the first line and "A :: B :: C" on the second;
        // trimIndent drops the shared leading tabs and spaces and the empty first and last lines.
        // A value without "::" comes back unchanged, and extractSubject turns the two-line form
        // back into "A::B::C".
        if (selectedValue!!.contains("::")) {
            val values = selectedValue.split("::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return ("\n\t        \t" + values[values.size - 1] + "\n\t        \t" +
                    selectedValue.replace("::", " :: ") + "\n\t        \t").trimIndent()
        }
        return selectedValue
    }

    private fun onCheckBoxChanged(apiName: String?, button: CompoundButton, isChecked: Boolean) {
        // Stored as "true" or "false", the form saveOrTransition sends.
        fieldValues!!.putString(apiName, isChecked.toString())
    }

    /**
     * Builds all rows once the ticket call has returned. Dependencies are registered only after
     * every row exists, because updateDependentField looks child views up by tag. Any exception
     * stops the build silently.
     */
    private fun loadFormActions() {
        try {
            // setupTransitions runs first, so the toolbar title and recyclerView exist before rows
            // are added.
            setupTransitions()
            actionsArray = formJson.optJSONArray("formActions")
            // Action data restored with the screen wins over the draft and ticket values that the
            // rows prefill.
            val restoredActions = Bundle(actionBundles)
            if (isApprovalRequired && formJson.has("draftDetails")) {
                addDraftDetailsView(formJson.optJSONObject("draftDetails"))
            }
            if (actionsArray != null) {
                for (index in 0 until actionsArray!!.length()) {
                    val actionObj = actionsArray!!.optJSONObject(index)
                    if (actionObj != null) {
                        addFormAction(actionObj)
                    }
                }
                // putAll replaces only keys that were restored, so drafted or ticket values stay
                // in place for actions the restored state had no entry for.
                actionBundles.putAll(restoredActions)
                run {
                    var index = 0
                    val imax = actionsArray!!.length()
                    while (index < imax) {
                        val actionObj = actionsArray!!.optJSONObject(index)
                        if (actionObj != null && actionObj.optString("actionType").equals("FIELD_UPDATE", ignoreCase = true)) {
                            val childFieldObj = actionObj.optJSONObject("fieldDetails")
                            registerDependentField(childFieldObj)
                        }
                        index++
                    }
                }
                // An empty array shows the empty view. When formActions is missing altogether this
                // block is skipped and the view keeps its layout visibility.
                if (actionsArray!!.length() == 0 || actionsArray == null) {
                    emptyView!!.visibility = View.VISIBLE
                } else {
                    emptyView!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Request code 5. A cached comment has its content passed through processStringForUsers with
     * its tagged user names before editing; without one, an empty comment for this entity is
     * created. entityId, moduleId and departmentId are sent as Long values.
     */
    private fun openCommentEditor(isMandatory: Boolean, view: View) {
        val cached = actionBundles!!.getBundle("COMMENT")
        val comment: Comment?
        if (cached?.getParcelable<Parcelable>("comment") != null) {
            comment = cached.getParcelable("comment")
            if (comment != null) {
                val content = ActivityUtils.processStringForUsers(comment.content.toString(), comment.taggedUserNames)
                comment.content = content
            }
        } else {
            comment = Comment(0L, entityId!!.toLong(), "", "", HashMap(), false, ArrayList(), null, null, null, null, null)
        }
        val intent = Intent(this, BlueprintFormEditActivity::class.java)
        intent.putExtra("mode", 2)
        intent.putExtra("comment", comment)
        intent.putExtra("caseid", entityId!!.toLong())
        intent.putExtra("portalid", moduleId!!.toLong())
        intent.putExtra("departmentid", departmentId!!.toLong())
        intent.putExtra("isMandatory", isMandatory)
        startActivityForResult(intent, 5)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    // Copies the text of field-update inputs, except date fields, into fieldValues.
    private fun collectFieldValues() {
        // Runs before saving state and before the unsaved-changes check, because text typed into
        // inputs is not stored until then.
        for (index in 0 until actionsArray!!.length()) {
            val actionObj = actionsArray!!.optJSONObject(index) ?: continue
            val actionType = actionObj.optString("actionType")
            if (actionType.equals("FIELD_UPDATE", ignoreCase = true)) {
                val field = actionObj.optJSONObject("fieldDetails")
                val apiName = field.optString("apiName")
                val type = field.optString("type")
                val view = formContainer!!.findViewWithTag<View>(apiName)
                if (view is TextInputLayout) {
                    val editField = view.editText ?: continue
                    val fieldValue = editField.text.toString()
                    val value = CustomFieldUtil.getDelocalizedTextOrDefault(editField, fieldValue)
                    // An empty string is skipped, so clearing a field leaves its previous value in
                    // fieldValues until validateField stores ""; a null result is stored. Date and
                    // DateTime fields are skipped because onDateSelected already stored their
                    // API-format value.
                    if (value?.isEmpty() != true && !type.matches("Date|DateTime".toRegex())) {
                        fieldValues!!.putString(apiName, value)
                    }
                }
            }
        }
    }

    private fun refreshComment() {
        bindComment()
    }

    /**
     * Chooses one of four layouts from the helper checks: the unassigned icon, the agent avatar
     * with small team initials, large team initials alone, or the agent avatar alone. The owner
     * name shows the agent unless only a team is set.
     */
    private fun updateOwnerView(agentName: String?, teamName: String?, field: View, agentPhotoURL: String?) {
        val agentImageView = field.findViewById<ImageView>(R.id.agent_image)
        val teamImageView = field.findViewById<ImageView>(R.id.team_image)
        val teamSmallImageView = field.findViewById<ImageView>(R.id.team_image_small)
        val ownerName = field.findViewById<TextView>(R.id.owner_name_view)

        when {
            TicketListHelper.bothEmpty(agentName, teamName) -> {
                teamImageView.visibility = View.GONE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                val icon = resources.getDrawable(R.drawable.ic_unassigned_40)
                icon.setColorFilter(ThemeColors.unassignedIconColor, PorterDuff.Mode.SRC_ATOP)
                agentImageView.setImageDrawable(icon)
                ownerName.setText(R.string.common_unassigned)
            }
            TicketListHelper.areBothPresent(agentName, teamName) -> {
                teamImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                teamSmallImageView.visibility = View.VISIBLE
                AgentCache.loadAvatar(this, agentName, agentPhotoURL, agentImageView)
                // The 9 sp and 12 sp values, converted to pixels, are what createInitialsBitmap
                // receives for the small badge and for the full team image.
                val teamColor = ActivityUtils.spToPx(9).toInt()
                teamSmallImageView.setImageBitmap(ImageUtility.createInitialsBitmap(teamName, teamName, ActivityUtils.dpToPx(33f), teamColor))
                ownerName.text = agentName
            }
            TicketListHelper.isNotUnassigned(teamName) -> {
                teamImageView.visibility = View.VISIBLE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.GONE
                val teamColor = ActivityUtils.spToPx(12).toInt()
                teamImageView.setImageBitmap(ImageUtility.createInitialsBitmap(teamName, teamName, ActivityUtils.dpToPx(33f), teamColor))
                ownerName.text = teamName
            }
            else -> {
                teamImageView.visibility = View.GONE
                teamSmallImageView.visibility = View.GONE
                agentImageView.visibility = View.VISIBLE
                AgentCache.loadAvatar(this, agentName, agentPhotoURL, agentImageView)
                ownerName.text = agentName
            }
        }
    }

    /**
     * For IM tickets with an active chat, opens the chat session, or shows an error toast when
     * there is no session id; with an inactive chat nothing happens. For a social ticket, the
     * channel chooser opens when nothing was written yet, or the editor opens with the saved
     * reply, and the reply icon is rebound to onReplyClick. Everything else opens the email
     * editor.
     */
    private fun onReplyActionClick(conversationId: String?, replyIcon: ImageView, view: View) {
        val replyBundle = loaderArgs!!.getBundle("REPLY")
        val replyEditData = actionBundles!!.getBundle("REPLY")
        if (isImTicket()) {
            if (ticket?.isChatActive() == true) {
                if (conversationId == null) {
                    ToastHelper.showMessage(getString(R.string.common_error_occurred))
                } else {
                    AppConstants.zohoIMSession?.openIM(this, conversationId, true)
                }
            }
        } else {
            if (replyBundle != null) {
                if (isSocialChannel(replyBundle.getString("channel", "EMAIL"))) {
                    if (replyEditData == null) {
                        showReplyDialog(replyBundle.getString("channel", "EMAIL"), null, null)
                    } else {
                        openReplyEditor(replyEditData.getString("channel", "EMAIL"), replyEditData)
                    }
                    replyIcon.setOnClickListener { onReplyClick(replyBundle, it) }
                    return
                }
            }
            openReplyEditor("EMAIL", replyEditData)
        }
    }
    /**
     * Shows the saved approval and marks it done only when both subject and approvers are set. A
     * record whose approvers, subject and description are all empty hides the content area. Any
     * exception ends the bind silently.
     */
    private fun bindApproval() { try {

        val blueprintActionApprovalRecord = actionBundles!!.getBundle("APPROVAL")
        val approvalLayout = formContainer!!.findViewWithTag<LinearLayout?>("APPROVAL")

        if(blueprintActionApprovalRecord != null) {

            val approvers =
                blueprintActionApprovalRecord.getParcelableArrayList<SelectableAgent>("approverInfo")
            val description = blueprintActionApprovalRecord.getString("Description","")
            val titleString = blueprintActionApprovalRecord.getString("Subject","")

            // Each name is followed by ", ", so the final two characters are cut off below: "A, B,
            // " becomes "A, B".
            val toApprovers = StringBuilder()
            if(approvers != null) {
                for (i in approvers.indices) {
                    toApprovers.append(approvers[i].displayName)
                    toApprovers.append(", ")
                }
            }

            if(titleString!!.trim { it <= ' ' }.isEmpty() || toApprovers.isEmpty()) {

                setActionSuccessVisible(approvalLayout!!,false)
                if (toApprovers.isEmpty() && titleString.trim { it <= ' ' }.isEmpty() && description!!.trim { it <= ' ' }.isEmpty()) {
                    approvalLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility =
                        View.GONE
                    return
                }

            } else {
                showFieldError(approvalLayout!!, null)
                setActionSuccessVisible(approvalLayout, true)
            }

            approvalLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility =
                View.VISIBLE
            val headerImgGroup = approvalLayout.findViewById<View>(R.id.header_img_group)
            val headerLabel1 = approvalLayout.findViewById<TextView>(R.id.header_label_1)
            val headerLabel2 = approvalLayout.findViewById<TextView>(R.id.header_label_2)
            val headerValue2 = approvalLayout.findViewById<TextView>(R.id.header_value_2)
            val contentValue = approvalLayout.findViewById<TextView>(R.id.content_value)
            val imageView = approvalLayout.findViewById<TextView>(R.id.header_value_1)

            headerImgGroup.visibility = View.GONE
            headerLabel2.text = getString(R.string.common_subject)
            headerValue2.text = titleString
            if(toApprovers.isNotEmpty()) {
                imageView.text =
                    (toApprovers.substring(0, toApprovers.length - 2))
            }
            headerLabel1.text =
                resources.getQuantityString(R.plurals.common_blueprint_approval_approvers, approvers?.size ?: 0)
            if (description!!.isEmpty()) {
                contentValue.visibility = View.GONE
            } else {
                contentValue.visibility = View.VISIBLE
                contentValue.text = blueprintActionApprovalRecord.getString("Description")
            }
        } else {
            setActionSuccessVisible(approvalLayout!!,false)
            approvalLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility =
                View.GONE
        }

    }catch (e:Exception){return}

    }


    /**
     * Shows as many thumbnails as fit in one row and a "+N" badge for the rest. Images other than
     * SVG, and videos, get a loaded preview; other files keep their type icon. Any exception ends
     * the bind silently.
     */
    private fun bindAttachments() {try {

        val blueprintActionAttachmentRecord =
            actionBundles!!.getBundle("ATTACHMENT")
        val attachmentLayout = formContainer!!.findViewWithTag<LinearLayout>("ATTACHMENT")

        if(blueprintActionAttachmentRecord != null) {

            attachmentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE

            val list = blueprintActionAttachmentRecord.getParcelableArrayList<Attachment>("attachments")
            if (list != null) {
                var size = list.size
                val detailAttachmentGridView = formContainer!!.findViewById<GridLayout>(R.id.blueprint_attachment_container)
                detailAttachmentGridView.removeAllViews()

                val moreAttachmentCountView =
                    formContainer!!.findViewById<ImageView>(R.id.more_attachment_count)

                // Number of attachment thumbnails that fit in one row
                val singleAttachmentViewWidth =
                    ActivityUtils.dpToPx(105f) + (ActivityUtils.dpToPx(4F) * 2)
                val columnCountToShow = (ActivityUtils.getScreenWidth() - ActivityUtils.dpToPx(26f) * 2 - singleAttachmentViewWidth) / singleAttachmentViewWidth
                val moreCount = size - columnCountToShow

                if(moreCount > 0) {
                    moreAttachmentCountView.setImageBitmap(
                        ImageUtility.createTextBitmap(  "+$moreCount", "+$moreCount", ActivityUtils.dpToPx(49f), ActivityUtils.spToPx(16).toInt()))
                    (moreAttachmentCountView as RoundedBorderedImageView).setBorderWithoutPadding(true)
                    moreAttachmentCountView?.visibility = View.VISIBLE
                    size = columnCountToShow
                } else {
                    moreAttachmentCountView?.visibility = View.GONE
                }

                for (i in 0..<size) {
                    val attachment = list[i]
                    val title: String? = attachment.name

                    val attachmentView = LayoutInflater.from(this).inflate(
                        R.layout.attachment_item_gridview, detailAttachmentGridView, false
                    ) as AttachmentGridItemView

                    (attachmentView as AttachmentGridItemView).setH2wRatio(0.875f)

                    attachmentView.itemText.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)

                    attachmentView.itemText.text = title
                    attachmentView.setImageResource(ActivityUtils.getFileIconResource(title))
                    attachmentView.optionsButton.setVisibility(View.GONE)
                    attachmentView.visibilityText.setVisibility(View.GONE)
                    attachmentView.setCardElevation(ActivityUtils.dpToPx(0f).toFloat())
                    attachmentView.setRadius(ActivityUtils.dpToPx(3f).toFloat())
                    attachmentView.setBackgroundResource(R.drawable.attachment_thumbnail_border)
                    attachmentView.sizeText.text = attachment.fileSizeString

                    // Every thumbnail goes in row 0, column i.
                    val rowSpec = GridLayout.spec(0, 1)
                    val columnSpec = GridLayout.spec(i, 1)
                    val params = GridLayout.LayoutParams(rowSpec, columnSpec)
                    params.width = ActivityUtils.dpToPx(120f).toInt()
                    // Height is 7/8 of the width: 120 dp wide gives 105 dp high.
                    params.height = (params.width * (7f / 8f)).toInt()
                    attachmentView.setLayoutParams(params)

                    attachmentView.selectionIcon.setVisibility(View.GONE)

                    if (!(attachment.fileType.contains("image")
                                && !attachment.name.endsWith("svg"))
                        && !attachment.fileType.contains("video")
                    ) {
                        Unit
                    } else {
                        // Remote files load through ImageLoadCallback, which drives the
                        // thumbnail's progress bar; local files load from the content provider URI
                        // built from id and name.
                        if (!attachment.isLocalFile) {
                            ImageUtility.loadAttachmentPreview(
                                attachmentView.thumbnail,
                                attachment,
                                ImageLoadCallback(
                                    attachmentView,
                                    title
                                )
                            )
                        } else {
                            attachmentView.resourceImage = false
                            ImageUtility.loadImageFromUri(
                                attachmentView.thumbnail,
                                ZohoSupportContentProvider.buildDeskAttachmentUri(
                                    "tickets",
                                    attachment.id,
                                    attachment.name
                                ),
                                false,
                                true
                            )
                        }
                    }


                    detailAttachmentGridView.addView(attachmentView)
                    attachmentView.isClickable = false
                }
                setActionSuccessVisible(attachmentLayout!!, true)
                showFieldError(attachmentLayout, null)
            }

        } else {
            setActionSuccessVisible(attachmentLayout!!,false)
            attachmentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
        }
    }catch (e:Exception){return}
    }

    /**
     * Every error label is a hidden 12 sp red text with id error_text_input; showFieldError,
     * validateField, showInvalidFields and the picker callbacks find it under a row by that id.
     */
    private fun createErrorView(): View {
        val errorText = VTextView(this)
        errorText.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        errorText.setTextColor(resources.getColor(R.color.red_text))
        errorText.textSize = 12f
        errorText.id = R.id.error_text_input
        errorText.visibility = View.GONE
        return errorText
    }

    /**
     * Marks the comment done only when its text is non-blank, so a comment with only attachments
     * shows no tick. The text is set through a Main-dispatcher launch, so it appears after this
     * method returns. Any exception ends the bind silently.
     */
    private fun bindComment() {try {

        val commentRecord = actionBundles!!.getBundle("COMMENT")
        val commentLayout = formContainer!!.findViewWithTag<LinearLayout>("COMMENT")

        if(commentRecord != null) {

            val commentInfo = commentRecord.getParcelable<Comment?>("comment")

            if (commentInfo != null) {
                if(commentInfo.content.toString().trim { it <= ' ' }.isNotEmpty()) {
                    showFieldError(commentLayout!!, null)
                    setActionSuccessVisible(commentLayout, true)
                } else {
                    setActionSuccessVisible(commentLayout!!,false)
                }

                commentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                val detailActionCommentContent = formContainer!!.findViewById<TextView>(R.id.blueprint_action_comment_content)

                CoroutineScope(Dispatchers.Main).launch {
                    detailActionCommentContent.text = commentInfo.content.toString()
                }

            }
        } else {
            setActionSuccessVisible(commentLayout!!,false)
            commentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
    }
    }catch (e:Exception){return}
    }

    // Builds the input view for one blueprint field and fills in its current value.
    private fun addFieldView(
        commonLayout: RelativeLayout,
        fieldDetailsObject: JSONObject,
        draftDetailsObject: JSONObject?
    )
    {
        val layoutParams: RelativeLayout.LayoutParams
        val fieldType = fieldDetailsObject.optString("type")
        val label = fieldDetailsObject.optString("displayLabel")
        val fieldApiName = fieldDetailsObject.optString("apiName")
        val isCustomField = fieldDetailsObject.optBoolean("isCustomField")
        val isNestedField = fieldDetailsObject.optBoolean("isNested")
        val viewById = commonLayout.findViewById<RelativeLayout>(R.id.fields_title_layout)
        if (fieldType == "Picklist") {
            val arrowHead = ImageView(this)
            // CENTER_VERTICAL and ALIGN_PARENT_RIGHT put the dropdown arrow at the right edge.
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            val myDrawable = resources.getDrawable(R.drawable.ic_dropdown)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            arrowHead.setImageDrawable(myDrawable)
            commonLayout.addView(arrowHead, layoutParams)
            val valueView = TextView(this)
            valueView.id = R.id.input_field
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            valueView.setLineSpacing(ActivityUtils.dpToPx(8f).toFloat(), 1f)
            valueView.setPadding(0, ActivityUtils.dpToPx(8f), 0, 0)
            commonLayout.addView(valueView, createBelowLayoutParams(viewById.id))
            commonLayout.addView(createErrorView(), createBelowLayoutParams(valueView.id))
            valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
            valueView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            valueView.isSingleLine = false
            // The allowed values feed the picker, field_value_view lets picker callbacks read the
            // field's api name, and delocalized_string keeps the stored value while the text shows
            // the localized one.
            valueView.setTag(R.id.allowed_values, parseAllowedValues(fieldDetailsObject))
            valueView.setTag(R.id.field_value_view, fieldDetailsObject)
            // Puts back the pending picker marker saved across recreation.
            if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                valueView.tag = clearedTag
            }
            // Value precedence is fieldValues, then the draft's FIELD_UPDATE entry, then the
            // ticket's custom or standard field, and last getDefaultValue, which falls back to the
            // first allowed value.
            var defaultValue: String? = getDefaultValue(fieldDetailsObject)
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                defaultValue = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    defaultValue = fieldUpdate.optString(fieldApiName)
                }
            } else if (isCustomField && !fieldAdapter!!.customFields.isNull(fieldApiName)) {
                defaultValue = fieldAdapter!!.customFields.optString(fieldApiName)
            } else {
                if (!fieldAdapter!!.standardFields.isNull(fieldApiName)) defaultValue =
                    fieldAdapter!!.standardFields.optString(fieldApiName)
            }
            var displayName: String? = defaultValue
            // Nested values keep the two-line form from formatSelectedValue both as
            // delocalized_string and, styled by buildStyledLabel, as the shown text.
            if (isNestedField) {
                valueView.setTag(
                    R.id.delocalized_string,
                    formatSelectedValue(defaultValue)
                )
                displayName = CustomFieldUtil.getDisplayValue(
                    blueprintInfo,
                    fieldApiName,
                    defaultValue!!
                )
                valueView.text = buildStyledLabel(
                    formatSelectedValue(displayName)
                )
            } else {
                valueView.setTag(R.id.delocalized_string, defaultValue)
                displayName = CustomFieldUtil.getDisplayValue(
                    blueprintInfo,
                    fieldApiName,
                    displayName!!
                )
                valueView.text = displayName
            }
            // The chosen value, default included, is stored, so an untouched picklist still
            // submits a value.
            fieldValues!!.putString(fieldApiName, defaultValue)
            // The label is passed in the parameter that onPicklistClick uses as getFieldLabel's
            // fallback text.
            commonLayout.setOnClickListener { view: View? ->
                onPicklistClick(
                    isNestedField,
                    this,
                    fieldApiName,
                    label,
                    view!!
                )
            }
        } else if (fieldType == "Multiselect") {
            val arrowHead = ImageView(this)
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(15)
            layoutParams.addRule(11)
            val myDrawable = resources.getDrawable(R.drawable.ic_dropdown)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            arrowHead.setImageDrawable(myDrawable)
            commonLayout.addView(arrowHead, layoutParams)
            // The value text sits inside a TextInputLayout with its own id, so the error label can
            // be placed below it.
            val inputBackgroud = TextInputLayout(this)
            inputBackgroud.id = R.id.multi_select_root_layout
            val valueView = TextView(this)
            inputBackgroud.addView(valueView)
            inputBackgroud.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            inputBackgroud.setPadding(0, ActivityUtils.dpToPx(0f), 0, 0)
            commonLayout.addView(inputBackgroud, createBelowLayoutParams(viewById.id))

            // add error view
            val errorLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            errorLayoutParams.addRule(RelativeLayout.BELOW, inputBackgroud.id)
            commonLayout.addView(createErrorView(), errorLayoutParams)


            inputBackgroud.setBackgroundResource(R.color.transparent)
            valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
            valueView.isSingleLine = false
            valueView.id = R.id.input_field
            valueView.setTag(R.id.allowed_values, parseAllowedValues(fieldDetailsObject))
            valueView.setTag(R.id.field_value_view, fieldDetailsObject)
            // The label goes first and the api name third, which is the order in which
            // MultiSelectionSheet.newInstance receives them.
            commonLayout.setOnClickListener { view: View? ->
                onMultiSelectClick(
                    label,
                    this,
                    fieldApiName,
                    view!!
                )
            }
            if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                valueView.tag = clearedTag
            }
            var delocalizedString: String? = getDefaultValue(fieldDetailsObject)
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                delocalizedString = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    delocalizedString = fieldUpdate.optString(fieldApiName)
                }
            } else if (isCustomField) {
                if (!fieldAdapter!!.getCustomFields().isNull(fieldApiName)) delocalizedString =
                    fieldAdapter!!.customFields.optString(fieldApiName)
            } else {
                delocalizedString = fieldAdapter!!.standardFields.optString(fieldApiName)
            }
            // Example: "a;b;" splits into ["a","b"], and "" splits into [""], which dropLastWhile
            // empties, so "-" shows. More than 15 values are shortened with truncateListWithMore
            // before display.
            if (delocalizedString != null) {
                // Selected values are stored as one ';'-separated string
                val mSelectedValues = Arrays.asList(
                    *delocalizedString.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                )
                if (mSelectedValues.size == 0) {
                    valueView.text = "-"
                } else if (mSelectedValues.size > 15) {
                    val delocalizedValues = CustomFieldUtil.delocalizeList(
                        blueprintInfo,
                        fieldApiName,
                        mSelectedValues
                    )
                    valueView.text = ActivityUtils.joinValues(truncateListWithMore(delocalizedValues!!))
                } else {
                    valueView.text = ActivityUtils.joinValues(
                        CustomFieldUtil.delocalizeList(
                            blueprintInfo,
                            fieldApiName,
                            mSelectedValues
                        )
                    )
                }
                // The raw ";"-joined string and the parsed list are both kept on the view;
                // validateField and onMultiSelectClick read the list.
                valueView.setTag(R.id.delocalized_string, delocalizedString)
                valueView.setTag(R.id.multi_list_selected_value, mSelectedValues)
                fieldValues!!.putString(fieldApiName, delocalizedString)
            } else {
                valueView.text = "-"
            }
        } else if (fieldApiName == "tags") {
            // View.inflate with a parent adds the layout to commonLayout and returns commonLayout,
            // so tagsLayout is the row itself.
            val tagsLayout = View.inflate(this, R.layout.blueprint_tags_layout, commonLayout)
            val tagsArray = JSONArray()
            // Draft tags come from FIELD_UPDATE.tags, otherwise from the field's associatedTags; a
            // list already held in tags wins over both. Each tag needs a numeric id, "0" when
            // absent.
            val currentEntityTags = if (draftDetailsObject != null) {
                draftDetailsObject.optJSONObject("FIELD_UPDATE")
                    .optJSONArray("tags")!!
            } else {
                fieldDetailsObject.optJSONArray("associatedTags")!!
            }
            val icon = commonLayout.findViewById<ImageView>(R.id.action_image_view)
            val myDrawable = resources.getDrawable(R.drawable.ic_blueprint_tag)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            icon.setImageDrawable(myDrawable)
            icon.visibility = View.VISIBLE
            // The spacer is an error view with id error_text_input, so showFieldError on the
            // "tags" row finds it; its 32 dp top padding keeps it below the chips.
            val spaceView = createErrorView()
            spaceView.setPadding(0, ActivityUtils.dpToPx(32f), 0, 0)
            commonLayout.addView(spaceView)
            var tagList = ArrayList<TagItem>()
            if (tags != null) {
                tagList = tags!!
            } else {
                for (i in 0 until currentEntityTags.length()) {
                    val id = currentEntityTags.optJSONObject(i).optString("id", "0").toLong()
                    val name = currentEntityTags.optJSONObject(i).optString("name", "")
                    val type = currentEntityTags.optJSONObject(i).optString("tagType", "")
                    tagList.add(
                        TagItem(
                            moduleId!!.toLong(),
                            departmentId!!.toLong(),
                            id,
                            name!!,
                            type!!,
                            entityId!!.toLong()
                        )
                    )
                }
            }
            // The row carries the api name "tags" as its tag, set by addFormAction before this
            // call.
            val tagsField = formContainer!!.findViewWithTag<View>("tags")
            tagsField.setTag(R.id.tag_list, tagList)
            setTags(tagList, tagsLayout.findViewById<ChipGroup>(R.id.manual_chip_group))
            commonLayout.setOnClickListener { view: View ->
                onCloseClicked(
                    this,
                    view
                )
            }
        } else {
            // Text-like fields get a TextInputLayout tagged with the api name, while the row's own
            // tag is cleared. findViewWithTag checks a view before its children, so this makes
            // validateField, collectFieldValues and showInvalidFields find the input layout
            // instead of the row.
            val textInputLayout = TextInputLayout(this)
            textInputLayout.setErrorTextAppearance(R.style.error_appearance)
            // A single empty state set applies the red error colour in every state.
            val states = arrayOf(
                intArrayOf()
            )
            val colors = intArrayOf(
                resources.getColor(R.color.red_text)
            )
            textInputLayout.setErrorTextColor(ColorStateList(states, colors))
            val themeWrapper = ContextThemeWrapper(this, R.style.CustomEditText)
            val el = AppCompatEditText(themeWrapper)
            el.setTextColor(ContextCompat.getColor(this, R.color.edit_text_default_color))
            el.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            textInputLayout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_NONE
            textInputLayout.addView(el)
            textInputLayout.setTag(fieldApiName)
            commonLayout.tag = null
            textInputLayout.setTag(R.id.field_value_view, fieldDetailsObject)
            textInputLayout.isEnabled = true
            el.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            el.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            textInputLayout.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            commonLayout.addView(textInputLayout, createBelowLayoutParams(viewById.id))
            val maxLength = fieldDetailsObject.optInt("maxLength")
            if (maxLength > 0) {
                DialogUtils.addInputFilter(el, InputFilter.LengthFilter(maxLength))
            }
            if (fieldType != null) {
                when (fieldType) {
                    "Decimal", "Currency" -> {
                        // optInt gives 0 when decimalPlaces is missing, so the digits filter is
                        // added for every field without a negative setting, and 0 places also
                        // drops the decimal flag from the keyboard type.
                        val decimalPlacesAllowed = fieldDetailsObject.optInt("decimalPlaces")
                        el.inputType =
                            if (decimalPlacesAllowed == 0) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        val decimalInputFilter =
                            if (decimalPlacesAllowed >= 0) DecimalDigitsInputFilter(decimalPlacesAllowed) else null
                        decimalInputFilter?.let { DialogUtils.addInputFilter(el, it) }
                    }

                    "Text" -> if (maxLength > 0) {
                        textInputLayout.isCounterEnabled = true
                        textInputLayout.counterMaxLength = maxLength
                        val flp: RelativeLayout.LayoutParams =
                            textInputLayout.layoutParams as RelativeLayout.LayoutParams
                        flp.setMargins(0, 0, 0, 0)
                        textInputLayout.layoutParams = flp
                    }

                    "Date", "DateTime" -> {
                        // Date inputs never take focus or a long press, so no keyboard opens; a
                        // click opens the picker, and the field JSON on the edit text itself is
                        // what onDateSelected reads.
                        el.setTag(R.id.field_value_view, fieldDetailsObject)
                        el.isFocusableInTouchMode = false
                        el.isFocusable = false
                        el.isLongClickable = false
                        el.setOnClickListener { view: View? ->
                            onDateFieldClick(
                                el,
                                fieldType,
                                this,
                                view!!
                            )
                        }
                        if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                            el.tag = clearedTag
                        }
                        val arrowHead = resources.getDrawable(R.drawable.ic_date_picker)
                        arrowHead.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                        el.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowHead, null)
                    }

                    "Email" -> el.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    "Percent" -> el.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    "Number" -> el.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    "URL" -> el.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    "Phone" -> el.inputType = InputType.TYPE_CLASS_PHONE
                    "Textarea" -> {
                        el.minLines = 3
                        el.gravity = Gravity.TOP
                        textInputLayout.isCounterEnabled = true
                        if (maxLength > 0) {
                            textInputLayout.counterMaxLength = maxLength
                        }
                        val params: RelativeLayout.LayoutParams =
                            textInputLayout.layoutParams as RelativeLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        textInputLayout.layoutParams = params
                    }
                }
            }
            // Same precedence as the picklist, except that there is no default value: without
            // fieldValues, draft or ticket data the input starts empty and nothing is stored.
            var defaultValue: String? = null
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                defaultValue = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    defaultValue = fieldUpdate.optString(fieldApiName)
                }
            } else if (!isCustomField) {
                if (!fieldAdapter!!.standardFields.isNull(fieldApiName)) defaultValue =
                    fieldAdapter!!.standardFields.optString(fieldApiName)
            } else {
                if (!fieldAdapter!!.customFields.isNull(fieldApiName)) defaultValue =
                    fieldAdapter!!.customFields.optString(fieldApiName)
            }
            // Stored values use the API formats and are shown as "dd MMM yyyy" for dates and "dd
            // MMM yyyy, hh:mm a" for date-times, while fieldValues keeps the API form.
            if (defaultValue != null) {
                if (fieldType == "Date") el.setText(
                    DateTimeUtil.convertDateFormat(
                        defaultValue,
                        "yyyy-MM-dd",
                        "dd MMM yyyy"
                    )
                ) else if (fieldType == "DateTime") el.setText(
                    DateTimeUtil.convertDateFormat(
                        defaultValue,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yyyy, hh:mm a"
                    )
                ) else el.setText(defaultValue)
                fieldValues!!.putString(fieldApiName, defaultValue)
            }
        }
    }

    /**
     * Narrows a dependent picklist or multi-select to the values mapped for the parent's value,
     * falling back to the field's full allowed values when the mapping has no entry. Rows without
     * an input_field view, such as text inputs, are left alone.
     */
    private fun updateDependentField(childFieldObj: JSONObject, parentFieldValue: String?, isInitial: Boolean) {
        val dependencyObj = childFieldObj.optJSONObject("dependency")
        val mappingsObj = dependencyObj?.optJSONObject("mappings")
        var allowedValues =mappingsObj?.optJSONArray(parentFieldValue)?.let { jsonArray ->
            ArrayList<String>().apply {
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.optString(i))
                }
            }
        } ?: childFieldObj.optJSONArray("allowedValues")?.let { jsonArray ->
            ArrayList<String>().apply {
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.optString(i))
                }
            }
        }
        val apiName = childFieldObj.optString("apiName")
        val fieldValues = if (childFieldObj.optBoolean("isCustomField")) fieldAdapter!!.getCustomFieldsJson()!! else fieldAdapter!!.getStandardFields()!!
        // The child's current ticket value, or null when the ticket has none.
        val rValue =  if (!fieldValues.isNull(childFieldObj.optString("apiName"))) fieldValues.optString(childFieldObj.optString("apiName")) else null
        val fieldView = formContainer.findViewWithTag<View>(apiName).findViewById<TextView>(R.id.input_field)

        if (allowedValues != null && fieldView != null) {
            // Only on the first pass, the ticket's own value is kept even when the mapping
            // excludes it: mapping ["A","B"] with ticket value "X" becomes ["A","B","X"].
            if (isInitial && !TextUtils.isEmpty(rValue) && !allowedValues.contains(rValue)) {
                allowedValues.add(rValue!!)
            }

            if ("Picklist" == childFieldObj.optString("type")) {
                var displayValue = CustomFieldUtil.getDelocalizedTextOrDefault(fieldView,fieldView.text.toString())?:fieldView.text.toString()
                if (childFieldObj.optBoolean("isNested", false))
                    displayValue = extractSubject(displayValue)

                // When the shown value is not allowed, the first allowed value replaces it both on
                // screen and in fieldValues: showing "X" with allowed ["A","B"] switches to "A".
                if (!allowedValues.contains(displayValue)) {
                    if (childFieldObj.optBoolean("isNested", false)) {
                        fieldView.setTag(R.id.delocalized_string, formatSelectedValue(allowedValues[0]))
                        fieldView.text = buildStyledLabel(formatSelectedValue(CustomFieldUtil.getLocalizedValue(blueprintInfo, apiName, allowedValues[0])))
                    } else {
                        fieldView.setTag(R.id.delocalized_string, allowedValues[0])
                        fieldView.text = CustomFieldUtil.getLocalizedValue(blueprintInfo, apiName, allowedValues[0])
                    }
                    this.fieldValues!!.putString(apiName, allowedValues[0])
                }

                fieldView.setTag(R.id.allowed_values, allowedValues)
                // Grandchildren are refreshed with this child's new value; for nested picklists
                // the path form produced by extractSubject is passed.
                if (dependentFieldsMap!![apiName] != null) {
                    (dependentFieldsMap!![apiName]!! as List<JSONObject>).forEach {
                        var value = CustomFieldUtil.getDelocalizedTextOrDefault(fieldView,fieldView.text.toString())
                        if (childFieldObj.optBoolean("isNested", false)) {
                            value = extractSubject(displayValue)
                        }
                        updateDependentField(it, value, isInitial)
                    }
                }
            } else if ("Multiselect" == childFieldObj.optString("type")) {
                // Selections come from the stored list tag or, without one, are read back from the
                // view through ActivityUtils.getSelectedValues.
                val tag = if(fieldView.getTag(R.id.multi_list_selected_value) != null) fieldView.getTag(R.id.multi_list_selected_value) as List<String> else ActivityUtils.getSelectedValues(fieldView)?: emptyList<String>()
                if (tag != null) {
                    fieldView.setTag(R.id.allowed_values, allowedValues)
                    val allowedList = ArrayList<String>()
                    // Selections that are no longer allowed are dropped: ["a","c"] with allowed
                    // ["a","b"] keeps ["a"], and an empty result shows "-".
                    tag.forEach {
                        if (allowedValues.contains(it))
                            allowedList.add(it)
                    }
                    if (allowedList.size == 0) {
                        fieldView.text = "-"
                    } else if (allowedList.size > 15) {
                        var count = CustomFieldUtil.delocalizeList(blueprintInfo, apiName, ArrayList<String>(allowedList))!!
                        fieldView.text = ActivityUtils.joinForDisplay(truncateListWithMore(count))
                    } else {
                        fieldView.text = ActivityUtils.joinForDisplay(CustomFieldUtil.delocalizeList(blueprintInfo, apiName, ArrayList<String>(allowedList)))
                    }

                    fieldView.setTag(R.id.multi_list_selected_value, allowedList)
                    // Clears the plain tag, including a pending clearedTag marker on this view.
                    fieldView.setTag(null)
                    this.fieldValues!!.putString(apiName, AttachmentUtils.joinWithDelimiter(allowedList, ";"))
                }
            }
        }
    }

    /**
     * Clicking the tags row records an analytics event and opens the tags editor.
     */
    private fun onCloseClicked(bpFormActivity: BlueprintFormActivity, fieldView: View) {
        Analytics.trackEvent(785)
        openTagsEditor()
    }

    /**
     * Nested picklists open the nested sheet with "::" as path separator, the current path from
     * the text's second line and the field's extra map; other picklists open the single-choice
     * sheet. The text view is then marked with clearedTag so the sheet's result lands on it.
     */
    private fun onPicklistClick(
        isNested: Boolean,
        mainActivity: BlueprintFormActivity,
        apiName: String?,
        fieldType: String?,
        parentView: View,
    ) {
        val fieldView = parentView.findViewById<TextView>(R.id.input_field)
        if (isNested) {
            val fieldValue = extractSubject(fieldView.text.toString())
            val bottomSheetFragment = FormListener.newInstance(
                CustomFieldUtil.getFieldLabel(blueprintInfo, apiName!!, fieldType!!),
                fieldValue,
                fieldView.getTag(R.id.allowed_values) as List<String>,
                "::",
                blueprintInfo?.extraMap?.get(apiName) as HashMap<Any, Any?>?,
                mainActivity
            )
            bottomSheetFragment.show(mainActivity.supportFragmentManager, "NestedPicklistBottomSheet")
            fieldView.setTag(clearedTag)
        } else {
            val bottomSheetFragment = ApprovalListener.newInstance(
                CustomFieldUtil.getFieldLabel(blueprintInfo, apiName!!, fieldType!!),
                fieldView.getTag(R.id.allowed_values) as MutableList<String?>,
                (if (fieldView.getText() != null) fieldView.getText().toString() else ""),
                blueprintInfo, apiName
            )
            bottomSheetFragment.show(mainActivity.supportFragmentManager, "singleSelectionBottomSheetFragment")
            fieldView.setTag(clearedTag)
            bottomSheetFragment.setListener(mainActivity)
        }
    }

    /**
     * Shows the drafter's name from draftBy and the draftAt time in display format; a null object
     * or a null view does nothing.
     */
    private fun showDraftSavedAt(draftAt: JSONObject?, draftSavedAt: TextView?) {
        if (draftAt == null || draftSavedAt == null) return
        draftSavedAt.text = getString(R.string.blueprint_saved_at, draftAt.optJSONObject("draftBy").optString("name"), DateTimeUtil.convertDateFormat(draftAt.optString("draftAt"),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM yyyy, hh:mm a"))
    }

    /**
     * Opens the multi-choice sheet with the allowed values and the current selection, empty when
     * none is stored, and marks the value view with clearedTag for onMultiValueSelected.
     */
    private fun onMultiSelectClick(
        apiName: String?,
        mainActivity: BlueprintFormActivity,
        fieldType: String?,
        parentView: View,
    ) {
        val fieldView = parentView.findViewById<TextView>(R.id.input_field)
        var alreadyChecked = fieldView.getTag(R.id.multi_list_selected_value) as List<String>?
        if (alreadyChecked == null) alreadyChecked = emptyList<String>()
        val bottomSheetFragment = MultiSelectionSheet.newInstance(
            apiName!!,
            fieldView.getTag(R.id.allowed_values) as List<String?>,
            alreadyChecked,
            true,
            blueprintInfo,
            fieldType
        )
        bottomSheetFragment.show(mainActivity.supportFragmentManager, "multiSelectionBottomSheetFragment")
        fieldView.setTag(clearedTag)
        bottomSheetFragment.setListener(mainActivity)
    }

    /**
     * A null or empty message hides the container's error label. Otherwise the label shows the
     * message and becomes the first error if none was recorded yet. The container must hold a view
     * with id error_text_input.
     */
    private fun showFieldError(
        container: View,
        errorMessage: String?,
    ) {
        val errorView = container.findViewById<TextView>(R.id.error_text_input)
        if (errorMessage == null || errorMessage.equals("", ignoreCase = true)) {
            errorView.visibility = View.GONE
        } else {
            errorView.visibility = View.VISIBLE
            errorView.text = errorMessage
            if (firstErrorView == null) {
                firstErrorView = errorView
            }
        }
    }

    /**
     * Adds the child under its parent's api name, so a parent can have several children, then sets
     * the child's starting allowed values from the parent's current value: fieldValues first,
     * otherwise the ticket's custom or standard field.
     */
    private fun registerDependentField(childFieldObj: JSONObject?) {
        if (childFieldObj == null) return

        // isNull is true both for a missing key and for JSON null, so fields without a dependency
        // return here.
        if (childFieldObj.isNull("dependency")) {
            return
        }

        val dependencyObj = childFieldObj.getJSONObject("dependency")
        val parentFieldObj = dependencyObj.getJSONObject("parentField")
        val parentFieldId = parentFieldObj.optString("apiName")

        if (dependentFieldsMap == null) dependentFieldsMap = HashMap()

        val childFields = (dependentFieldsMap!![parentFieldId] as MutableList<JSONObject>?) ?: ArrayList()

        // Add child field to parent's list
        childFields.add(childFieldObj)
        dependentFieldsMap!![parentFieldId] = childFields

        // Set child field's initial values (allowed values, current value)
        val currentParentValue = fieldValues!!.getString(parentFieldId) ?: if(parentFieldObj.optBoolean("isCustomField"))fieldAdapter!!.customFields.optString(parentFieldId) else fieldAdapter!!.standardFields.optString(parentFieldId)
        updateDependentField(childFieldObj, currentParentValue, true)
    }

    /**
     * DateTime fields open the date-and-time picker and Date fields the date picker, each starting
     * from the current text in display format. The edit text is marked with clearedTag so
     * onDateSelected fills it.
     */
    private fun onDateFieldClick(
        editText: EditText,
        fieldType: String?,
        mainActivity: BlueprintFormActivity,
        field: View?,
    ) {
        editText.requestFocus()
        val mTimePickerFragment = if ("DateTime" == fieldType) {
            DateTimePickerDialog.newInstance(
                true,
                editText.getText()?.toString(),
                "dd MMM yyyy, hh:mm a",
                "dd MMM yyyy, hh:mm a",
                false,
                0,
                -1
            )
        } else {
            DateTimePickerDialog.newInstance(false, editText.getText()?.toString(), "dd MMM yyyy", "dd MMM yyyy", false, 0, -1)
        }
        editText.setTag(clearedTag)
        mTimePickerFragment.show(mainActivity.supportFragmentManager, "DATETIMEPICKER")
    }

    /**
     * Adds one row per shared department with its name, formatted access type and a flexbox list
     * of its agents and teams. The people list and its label are hidden when there are none, and
     * also when sharing is manual. An empty department list hides the whole section.
     */
    private fun renderSharedDepartments() {
        val holder = formContainer.findViewWithTag<View>("SHARING") as LinearLayout
        val sharedDepartmentListLayout = holder.findViewById<LinearLayout>(R.id.shared_department_list_layout)
        sharedDepartmentListLayout.removeAllViews()

        if (sharedDepartments!!.size > 0) {
            sharedDepartmentListLayout.setVisibility(View.VISIBLE)
            for (i in sharedDepartments!!.indices) {
                val departmentView = LayoutInflater.from(baseContext)
                    .inflate(
                        R.layout.shared_department_list_item_for_blueprint_form,
                        sharedDepartmentListLayout,
                        false
                    )
                val departmentName = departmentView.findViewById<VTextView>(R.id.shared_department_name)
                departmentName.text = sharedDepartments!!.get(i).name

                val sharedAccess = departmentView.findViewById<VTextView>(R.id.shared_access)
                val formattedAccess = AccessTypeFormatter.format(this, sharedDepartments!!.get(i).accessType)
                sharedAccess.setText(formattedAccess)

                departmentName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
                val agentTeamLbl = departmentView.findViewById<VTextView>(R.id.agents_and_team_label)
                agentTeamLbl.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))

                val recyclerView = departmentView.findViewById<NoTouchRecyclerView>(R.id.agent_list)
                val layoutManager = FlexboxLayoutManager(baseContext)
                layoutManager.setFlexWrap(1)
                layoutManager.setFlexDirection(0)
                layoutManager.setAlignItems(4)
                recyclerView.setLayoutManager(layoutManager)

                val userIds = ArrayList<Any>()
                if (sharedDepartments!!.get(i).agents != null && sharedDepartments!!.get(i).agents.size != 0) {
                    userIds.addAll(sharedDepartments!!.get(i).agents)
                }
                if (sharedDepartments!!.get(i).teams != null && sharedDepartments!!.get(i).teams.size != 0) {
                    userIds.addAll(sharedDepartments!!.get(i).teams)
                }

                if (userIds.size != 0) {
                    if (sharedDepartments!!.get(i).isManualSharing) {
                        departmentView.findViewById<View>(R.id.agents_and_team_label).setVisibility(View.GONE)
                        departmentView.findViewById<View>(R.id.divider).setVisibility(View.GONE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    departmentView.findViewById<View>(R.id.agents_and_team_label).setVisibility(View.GONE)
                    departmentView.findViewById<View>(R.id.divider).setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                }

                val adapter = SelectedAgentsTeamsAdapter(
                    departmentView,
                    i,
                    userIds,
                    false,
                    3,
                    sharedDepartments,
                    true,
                    null
                )
                recyclerView.setAdapter(adapter)
                sharedDepartmentListLayout.addView(departmentView)
            }
        } else {
            sharedDepartmentListLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Applies the server's per-field errors, matched by fieldName to the view tagged with that api
     * name; unknown names are skipped. The first flagged view then takes focus, through its edit
     * text when it is an input layout.
     */
    private fun showInvalidFields(invalidateFieldsArr: JSONArray) {
        for (i in 0 until invalidateFieldsArr.length()) {
            val invalidFieldObj = invalidateFieldsArr.getJSONObject(i)
            val apiName = invalidFieldObj.optString("fieldName")
            val errorMsg = invalidFieldObj.optString("errorMsg")
            val fieldView = formContainer.findViewWithTag<View>(apiName)
            if (fieldView == null) continue
            if (fieldView is TextInputLayout) {
                // Plain text field — has error area built-in
                fieldView.isErrorEnabled = true
                fieldView.error = TicketUiUtils.createRegularText(errorMsg)
            } else {
                // Other fields show the error in their own TextView
                val tvError = fieldView.findViewById<TextView>(R.id.error_text_input)
                if (tvError != null) {
                    tvError.visibility = View.VISIBLE
                    tvError.text = errorMsg
                }
            }
            if (firstErrorView == null) {
                firstErrorView = fieldView
            }
        }
        if (firstErrorView != null) {
            // Focus the first field that has an error
            if (firstErrorView is TextInputLayout) {
                DialogUtils.focusEditText((firstErrorView as TextInputLayout).editText!!)
            } else {
                firstErrorView!!.parent.requestChildFocus(firstErrorView, firstErrorView)
            }
        }
    }

    // True when the hash of the current values differs from the stored one
    private fun hasUnsavedChanges(): Boolean {
        // Typed text is collected first so that it counts toward the hash.
        if (actionsArray != null) collectFieldValues()
        val currentHashcode = AttachmentUtils.combineHashCodes(actionBundles.toString(), fieldValues.toString())
        return actionType != currentHashcode
    }
    /**
     * Sets the result first, cancelled for a back exit. It then leaves either through the normal
     * back path or by finishing after the shared-element transition, with the same closing
     * animation in both cases.
     */
    private fun exitForm(isBackPressed: Boolean) {
        finishWithResult(isBackPressed)
        if(isBackPressed) super.onBackPressed()
        else ActivityCompat.finishAfterTransition(this)
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }
    /**
     * Validates a single form field against the blueprint configuration and
     * reports validation errors when mandatory fields are empty.
     *
     * @param name         logical field name used as field key
     * @param type         type of UI element (e.g., picklist, text, date)
     * @param displayName  human-readable field name used in error messages
     * @param isMandatory  whether the field is mandatory for transition
     */
    private fun validateField(
        name: String,
        type: String,
        displayName: String,
        isMandatory: Boolean
    ): Boolean {
        // For text-like fields this finds the TextInputLayout (see addFieldView); for pickers,
        // lookups, check boxes and tags it finds the whole row.
        val fieldView = formContainer.findViewWithTag<View>(name)
        var isValueSet = true

        if (fieldView != null) {
            if (fieldView is TextInputLayout) {
                val inputLayout = fieldView
                val editText = inputLayout.editText
                if (editText != null) {
                    // A mandatory empty input gets an error and becomes the focus target.
                    // Otherwise the typed text, even "", replaces the stored value, except for
                    // date fields, whose stored value is the API form set by onDateSelected.
                    if (editText.text.toString().isEmpty() && isMandatory) {
                        inputLayout.isErrorEnabled = true
                        val errorString = getString(R.string.common_cannot_be_empty, displayName)
                        inputLayout.error = TicketUiUtils.createRegularText(errorString)
                        isValueSet = false
                        if (firstErrorView == null) {
                            firstErrorView = editText
                        }
                    } else {
                        if (!Regex("Date|DateTime").matches(type)) {
                            fieldValues.putString(name, editText.text.toString())
                        }
                        inputLayout.isErrorEnabled = false
                        inputLayout.error = null
                    }
                }
            } else {
                // The label is hidden first and shown again only for a mandatory field that is
                // still empty; check boxes and the assignee lookup always pass.
                val errorView = fieldView.findViewById<TextView>(R.id.error_text_input)
                errorView?.visibility = View.GONE
                if (isMandatory) {
                    if ("Multiselect" == type) {
                        val view = fieldView.findViewById<View>(R.id.input_field)
                        val selectedValues = view.getTag(R.id.multi_list_selected_value)
                        val selectedValuesCount = (selectedValues as List<*>).size
                        if (selectedValuesCount == 0) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if ("Picklist" == type) {
                        val picklistValue = fieldValues.getString(name)
                        // "-None-", in any letter case, counts as no selection.
                        if (TextUtils.isEmpty(picklistValue) || picklistValue.equals("-None-", ignoreCase = true)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if (name.equals("productId", ignoreCase = true)) {
                        val productName = fieldValues.getString("productName")
                        if (TextUtils.isEmpty(productName)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    } else if (name.equals("tags", ignoreCase = true)) {
                        val tags = fieldValues.getString("tags")
                        if (TextUtils.isEmpty(tags)) {
                            isValueSet = false
                            errorView?.visibility = View.VISIBLE
                            errorView?.text = getString(R.string.common_cannot_be_empty, displayName)
                        }
                    }
                }
            }
        }

        // Runs on every call, so focus moves to the first error recorded in this pass. An edit
        // text gets the keyboard; other views ask their parent to bring them into view.
        if (firstErrorView != null) {
            if (firstErrorView is EditText) {
                DialogUtils.focusEditText(firstErrorView as EditText)
            } else {
                val firstErrorViewFocus = firstErrorView!!.parent
                firstErrorViewFocus.requestChildFocus(firstErrorView, firstErrorView)
            }
        }
        return isValueSet
    }

    /**
     * Binds reply section UI based on channel and displays success indicator.
     */
    private fun bindReplySection() {
        try {
            val reply = actionBundles.getBundle("REPLY")
            val replyContainer = formContainer.findViewWithTag<LinearLayout>("REPLY")
            // IM tickets show the chat info layout and never a done tick.
            if (isImTicket()) {
                replyContainer.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                replyContainer.findViewById<View>(R.id.reply_container).visibility = View.GONE
                replyContainer.findViewById<RelativeLayout>(R.id.im_reply_info_layout).visibility = View.VISIBLE
                setActionSuccessVisible(replyContainer, false)
            } else if (reply != null) {
                val channel = reply.getString("channel", "EMAIL")
                if (isSocialChannel(channel)) {
                    val parent = replyContainer.findViewById<View>(R.id.blueprint_action_container_layout)
                    parent.visibility = View.VISIBLE
                    val header1 = replyContainer.findViewById<View>(R.id.header_group_1)
                    header1.visibility = View.GONE
                    val header2 = replyContainer.findViewById<View>(R.id.header_group_2)
                    header2.visibility = View.GONE
                    val headerImage = replyContainer.findViewById<View>(R.id.header_img_group)
                    headerImage.visibility = View.VISIBLE
                    val iv = replyContainer.findViewById<ImageView>(R.id.header_image_1)
                    val tv = replyContainer.findViewById<TextView>(R.id.header_img_value_1)
                    val contentImage = replyContainer.findViewById<ImageView>(R.id.action_image_view)
                    if (isFacebookChannel(channel)) {
                        iv.setImageResource(R.drawable.ic_facebook_filled)
                        tv.text = getString(R.string.common_facebook)
                        contentImage.setImageResource(R.drawable.ic_facebook_filled)
                    } else if (isTwitterChannel(channel)) {
                        iv.setImageResource(R.drawable.ic_twitter_filled)
                        tv.text = getString(R.string.common_twitter)
                        contentImage.setImageResource(R.drawable.ic_twitter_filled)
                    }
                    // The reply bundle is tagged on the action icon so onReplyClick can reopen the
                    // editor with it.
                    contentImage.setTag(R.id.social, reply)

                    val value = replyContainer.findViewById<TextView>(R.id.content_value)
                    val replyContent =
                        reply.getString("content", "")
                            .replace("[\r\n]+".toRegex(), "\n")
                            .trim()
                    value.text = replyContent
                    if (replyContent.isEmpty()) {
                        setActionSuccessVisible(replyContainer, false)
                    } else {
                        showFieldError(replyContainer, null)
                        setActionSuccessVisible(replyContainer, true)
                    }

                } else {
                    val plainTextReply =
                        reply.getString("plainText", "")
                            .replace("[\r\n]+".toRegex(), "\n")
                            .trim()
                    val toEmail = reply.getString("to", "")
                    // An email reply counts as done once it has a "to" address; the cc row is
                    // hidden when cc is empty.
                    if (toEmail.trim().isEmpty()) {
                        setActionSuccessVisible(replyContainer, false)
                    } else {
                        showFieldError(replyContainer, null)
                        setActionSuccessVisible(replyContainer, true)
                    }
                    val replyView = replyContainer.findViewById<View>(R.id.blueprint_action_container_layout)
                    replyView.visibility = View.VISIBLE
                    val headerValue1 = replyContainer.findViewById<TextView>(R.id.header_value_1)
                    val contentValue = replyContainer.findViewById<TextView>(R.id.content_value)
                    val header1View = replyContainer.findViewById<View>(R.id.header_group_1)
                    header1View.visibility = View.VISIBLE
                    val headerImgView = replyContainer.findViewById<View>(R.id.header_img_group)
                    headerImgView.visibility = View.GONE
                    headerValue1.text = toEmail
                    if (TextUtils.isEmpty(reply.getString("cc"))) {
                        val header2View = replyContainer.findViewById<View>(R.id.header_group_2)
                        header2View.visibility = View.GONE
                    } else {
                        val header2View = replyContainer.findViewById<View>(R.id.header_group_2)
                        header2View.visibility = View.VISIBLE
                        val headerValue2 = replyContainer.findViewById<TextView>(R.id.header_value_2)
                        headerValue2.text = reply.getString("cc")
                    }

                    contentValue.text = plainTextReply

                    // When the ticket's channel is social but the saved reply is email, the icon
                    // shows email and carries the email bundle for onReplyClick.
                    val loaderReply = loaderArgs.getBundle("REPLY")
                    if (loaderReply != null) {
                        val loaderChannel = loaderReply.getString("channel", "EMAIL")
                        if (isSocialChannel(loaderChannel)) {
                            val contentImage = replyContainer.findViewById<ImageView>(R.id.action_image_view)
                            contentImage.setImageResource(R.drawable.ic_email_filled)
                            contentImage.setTag(R.id.email, reply)
                        }
                    }
                }
            } else {
                setActionSuccessVisible(replyContainer, false)
                replyContainer.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fetches agent details for shared departments.
     *
     * @param ids                   list of agent IDs to fetch
     * @param shareDepartmentModel  target department model to update
     */
    private suspend fun fetchAgents(ids: List<String>, shareDepartmentModel: SelectionGroup) {
        // A null moduleId is sent as 0. On success the agents are appended to the given
        // department; any other result is ignored.
        val ticketTagRequest = ModuleFilter(moduleId?.toLong() ?: 0L, 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.AGENTS)
        ticketTagRequest.ids = ids
        when (val result1 = UseCaseExecutor.instance.execute(
            AppProviders.UseCaseProvider.provideGetAgents(),
            ListAgentsUseCase.RequestValue(ticketTagRequest, false)
        )
        ) {
            is Result2.Success<*> -> {
                val result = result1.data as ListAgentsUseCase.ResponseValue
                shareDepartmentModel.agents.addAll(result.agentsList)
            }

            else -> {}
        }
    }

    /**
     * Binds resolution section UI and applies success indicator.
     */
    private fun bindResolutionSection() {
        try {
            val resolution = actionBundles.getBundle("RESOLUTION")
            val resolutionFrame = formContainer.findViewWithTag<LinearLayout>("RESOLUTION")
            if (resolution != null) {
                val resolutionText = resolution.getString("Resolution", "")

                // The row is done only when the text, read through AttachmentUtils.fromHtmlText,
                // is not blank.
                if (AttachmentUtils.fromHtmlText(resolutionText).isBlank()) {
                    setActionSuccessVisible(resolutionFrame, false)
                } else {
                    showFieldError(resolutionFrame, null)
                    setActionSuccessVisible(resolutionFrame, true)
                }

                resolutionFrame.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                val resolutionView = formContainer.findViewById<TextView>(R.id.blueprint_action_resolution_content)
                resolutionView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
                resolutionView.text = resolutionText
            } else {
                resolutionFrame.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
                setActionSuccessVisible(resolutionFrame, false)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Parses allowed values array from field details JSON.
     *
     * @param fieldDetailsObject JSON object describing the field
     * @return list of allowed values for option fields
     */
    private fun parseAllowedValues(fieldDetailsObject: JSONObject): List<String> {
        val list = ArrayList<String>()
        val allowedValuesJsonArray = fieldDetailsObject.optJSONArray("allowedValues")
        if (null != allowedValuesJsonArray) {
            for (i in 0 until allowedValuesJsonArray.length()) {
                val allowedValue = allowedValuesJsonArray.optString(i)
                list.add(allowedValue)
            }
        }
        return list
    }

    /**
     * Sets the result returned to the launching activity.
     *
     * @param resultCancel whether the result is reported as cancelled
     */
    private fun finishWithResult(resultCancel: Boolean) {
        val intent = Intent()
        intent.putExtra("actionsPerformed", actionsPerformed)
        setResult(if (resultCancel) RESULT_CANCELED else RESULT_OK, intent)
    }

    /**
     * Parses uploaded attachments from a JSON draft content value.
     *
     * @param draftValueObj JSON object containing uploads
     * @return list of parsed [Attachment] items
     */
    private fun parseUploads(draftValueObj: JSONObject): java.util.ArrayList<Attachment> {
        // Entries without an id are skipped, and id and size must be numeric strings. The entity
        // id is set to the attachment id, and the URI is built from id and path.
        val fileArray = draftValueObj.optJSONArray("uploads")
        val attachments = java.util.ArrayList<Attachment>()
        if (fileArray != null) {
            for (count in 0 until fileArray.length()) {
                val jsonObject = fileArray.optJSONObject(count)
                if (jsonObject.has("id")) {
                    val attachment = Attachment()
                    attachment.setId(jsonObject.optString("id").toLong())
                    attachment.setEntityId(jsonObject.optString("id").toLong())
                    // Visibility comes from the first key present: isPublic, then isPublicComment,
                    // then the inverse of isPrivate. isPublic is read from the upload entry, and
                    // the other two from the draft object. If none is present, the
                    // attachment keeps its default.
                    if (jsonObject.has("isPublic")) {
                        attachment.setPublic(jsonObject.optBoolean("isPublic"))
                    } else if (draftValueObj.has("isPublicComment")) {
                        attachment.setPublic(draftValueObj.optBoolean("isPublicComment"))
                    } else if (draftValueObj.has("isPrivate")) {
                        attachment.setPublic(!draftValueObj.optBoolean("isPrivate"))
                    }

                    attachment.setSize(jsonObject.optString("size").toLong())
                    attachment.setName(jsonObject.optString("name"))
                    val mimeType = ActivityUtils.getMimeType(attachment.getPath())
                    attachment.setFileType(mimeType)
                    attachment.setCreatorId(jsonObject.optString("creatorId"))
                    attachment.setCreatedTime(jsonObject.optString("creatorTime"))
                    attachment.setUploaded(true)
                    attachment.setModule(com.zoho.support.base.domain.model.Module.TICKETS)
                    attachment.setUri(
                        ZohoSupportContentProvider.buildDeskAttachmentUri(
                            "tickets",
                            attachment.getId(),
                            attachment.getPath()
                        )
                    )
                    attachments.add(attachment)
                }
            }

        }
        return attachments
    }

    /**
     * Binds sharing section UI, including existing shared departments if present.
     *
     * @param draftContent JSON object containing draft details (if present)
     * @param isMandatory  whether the sharing action is mandatory
     */
    private fun bindSharingSection(draftContent: JSONObject?, isMandatory: Boolean) {
        // The indicator is cleared first. Draft owners start SharedDepartmentsCoroutine on the
        // Main dispatcher, which runs after this method returns and then stores its own SHARING
        // bundle; before that, any SHARING bundle already present is drawn.
        val scope = CoroutineScope(Dispatchers.Main)
        val sharingLayoutView = formContainer.findViewWithTag<LinearLayout>("SHARING")
        setActionSuccessVisible(formContainer.findViewWithTag<LinearLayout>("SHARING"), false)

        try {
            if (draftContent != null) {
                val sharingObject = draftContent.optJSONObject("SHARING")
                if (sharingObject != null) {
                    val owners = sharingObject.optJSONArray("owners")
                    if (owners != null) {
                        val sharingLayout = formContainer.findViewWithTag<LinearLayout>("SHARING")
                        setActionSuccessVisible(sharingLayout, true)
                        scope.launch { SharedDepartmentsCoroutine(owners, this@BlueprintFormActivity).run() }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
        val sharingBundle = actionBundles.getBundle("SHARING")
        if (sharingBundle != null) {
            val sharingLayout = formContainer.findViewWithTag<LinearLayout>("SHARING")
            setActionSuccessVisible(sharingLayout, true)
            sharedDepartments = sharingBundle.getParcelableArrayList<SelectionGroup>("sharedDepartments") ?: ArrayList()
            renderSharedDepartments()
        }
        sharingLayoutView.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE

    }
    private fun createDraftComment(draftValueObj: JSONObject): Comment {
        // The HTML content is turned into text and its mentions into spans; each mention name is
        // stored once, keeping the first span with that name.
        val contentLocal = AttachmentUtils.fromHtmlText(draftValueObj.optString("content")).toString()
        val contentSpannable: SpannableString = FeedUtility.replaceMentionWithSpan(contentLocal, moduleId, departmentId)
        val mentionSpans = contentSpannable.getSpans(0, contentSpannable.length,
                ConversationCommentSendEditText.MentionSpan::class.java)
        val mentions = HashMap<String, java.io.Serializable>()
        for (span in mentionSpans) {
            val mention = Mention()
            mention.setName(span.getName())
            mention.setId(span.getId())
            mention.setAgent(span.isUser())
            mention.setContactOwner(span.isContactOwner())
            if (!mentions.containsKey(mention.getName())) {
                mentions.put(mention.getName(), mention)
            }
        }
        val spannableContent = SpannableStringBuilder(contentSpannable)
        for (mentionSpan in mentionSpans) {
            val mName = mentionSpan.getName()
            spannableContent.replace(spannableContent.getSpanStart(mentionSpan), spannableContent.getSpanStart(mentionSpan) + mName.length, "@" + mName)
        }

        val userId: Long = java.lang.Long.parseLong(entityId!!)
        val contentForm = draftValueObj.optString("content")
        val isPublic = draftValueObj.optBoolean("isPublicComment")
        val uploads = parseUploads(draftValueObj)
        // The second argument is the entity id parsed as a Long, matching the blank comment built
        // in openCommentEditor; attachments come from parseUploads.
        return Comment(
                0L,
                userId,
                contentLocal, contentForm, mentions,
                isPublic, uploads,
                null,
                null,
                null,
                null,
                null)

    }

    /**
     * An empty defaultValue falls back to the first allowed value.
     */
    private fun getDefaultValue(fieldDetailsObject: JSONObject): String {
        var defaultValue = fieldDetailsObject.optString("defaultValue")
        // Fall back to the first allowed value
        if (defaultValue.isEmpty()) {
            defaultValue = parseAllowedValues(fieldDetailsObject)[0]
        }
        return defaultValue
    }

    private fun setSharedDepartments(sharedDepartmentModel: ArrayList<SelectionGroup>?) {
        // A null list leaves sharedDepartments as it was and skips renderSharedDepartments.
        // Both null and empty disable SHARING.
        if (sharedDepartmentModel != null) {
            sharedDepartments = sharedDepartmentModel
            renderSharedDepartments()
            if (sharedDepartmentModel.size > 0) {
                setActionSuccessVisible(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, true)
            } else {
                setActionSuccessVisible(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, false)
            }
        } else {
            setActionSuccessVisible(formContainer!!.findViewWithTag<View>("SHARING") as LinearLayout, false)
        }
    }

    /**
     * Non-continuous forms hide the transition sheet and record isContinuous false in extras.
     * Continuous forms show the sheet with a tinted arrow, pad the form for the navigation bar,
     * and list each transition that has both an id and a name; picking one dims the others and
     * runs saveOrTransition for it.
     */
    private fun setupTransitions() {
        val view = this.findViewById<View>(R.id.transition_continuous)
        val shadowView = this.findViewById<View>(R.id.shadow)
        this.recyclerView = view.findViewById(R.id.transition_list_layout)

        if (!isContinuous) {
            this.setupToolbarWithNavigation(this.toolbar!!, this.extras!!.getString("transitionName"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
            view.setVisibility(View.GONE)
            shadowView.setVisibility(View.GONE)
            this.extras!!.putBoolean("isContinuous", false)

        } else {
            val titleLayout = view.findViewById<View>(R.id.transition_title_layout)
            val title = view.findViewById<TextView>(R.id.transition_title)
            val arrow = view.findViewById<ImageView>(R.id.transition_title_arrow)
            DrawableCompat.setTint(arrow.getBackground(), ThemeColors.getAccentColor())
            this.setupToolbarWithNavigation(this.toolbar!!, this.extras!!.getString("transitionName"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
            view.setVisibility(View.VISIBLE)
            formContainer!!.setPadding(0, ActivityUtils.dpToPx(8f), 0, DialogUtils.getNavigationBarHeight(this))
            shadowView.setVisibility(View.VISIBLE)

            val bottomSheetBehavior = BottomSheetBehavior.from<View>(view)
            bottomSheetBehavior.addBottomSheetCallback(SheetArrowRotator(arrow))
            // Tapping the sheet title toggles the sheet between collapsed and expanded.
            titleLayout.setOnClickListener { v ->
                val ivWeakReference = WeakReference<ImageView?>(arrow)
                toggleTransitionSheet(ivWeakReference.get(), bottomSheetBehavior)
            }

            val transitions = this.formJson.optJSONArray("continuousTransitions")
            val transitionItems = ArrayList<BlueprintTransitionAdapter.TransitionModel>()

            if (transitions != null) {
                var t = 0
                val tl = transitions.length()
                while (t < tl) {
                    val transition = transitions.optJSONObject(t)
                    if (transition != null) {
                        val transitionId = transition.optString("transitionId")
                        val transitionName = transition.optString("transitionName")
                        if (transitionId.isNotEmpty() && transitionName.isNotEmpty()) {
                            transitionItems.add(BlueprintTransitionAdapter.TransitionModel(transitionId, transitionName, false))
                        }
                    }
                    t++
                }

                val adapter = BlueprintTransitionAdapter(transitionItems)
                val layoutManager = FlexboxLayoutManager(this)
                layoutManager.setFlexWrap(1)
                layoutManager.setFlexDirection(0)
                layoutManager.setAlignItems(4)
                if (this.recyclerView != null) this.recyclerView!!.setLayoutManager(layoutManager)
                if (this.recyclerView != null) this.recyclerView!!.setAdapter(adapter)
                // The sheet title is pluralised by the number of listed transitions.
                title.setText(resources.getQuantityString(R.plurals.common_blueprint_next_transitions, adapter.itemCount))

                adapter.setListener(object : BlueprintTransitionAdapter.TransitionListener {
                    override fun onTransitionSelected(transitionId: String, transitionName: String) {
                        // The chosen transition is written to extras before saveOrTransition
                        // runs, so the next step can read it.
                        this@BlueprintFormActivity.extras!!.putBoolean("isContinuous", true)
                        this@BlueprintFormActivity.extras!!.putString("nextTransitionId", transitionId)
                        this@BlueprintFormActivity.extras!!.putString("nextTransitionName", transitionName)
                        if (this@BlueprintFormActivity.recyclerView?.adapter != null) {
                            val itemCount = this@BlueprintFormActivity.recyclerView?.adapter?.itemCount ?: 0
                            for (position in 0 until itemCount) {
                                val transitionHolder = this@BlueprintFormActivity.recyclerView?.findViewHolderForAdapterPosition(position) as BlueprintTransitionAdapter.TransitionViewHolder?
                                if (transitionHolder != null) {
                                    // Every visible row other than the chosen one, matched by its
                                    // name tag, is dimmed; restore undoes this on failure.
                                    if (transitionHolder.itemView.tag != transitionName) {
                                        transitionHolder.dim()
                                    }
                                }
                            }
                        }
                        saveOrTransition(transitionName, false, false)
                    }
                })
            }
        }
    }

    /**
     * Expanding first resets any rotation other than 0 or 360 to 0 and then turns the arrow half a
     * turn. Collapsing first resets any rotation other than 180 to 180 and then turns it to 360,
     * which looks the same as 0. Other sheet states, such as dragging or settling, are ignored.
     */
    private fun toggleTransitionSheet(iv: ImageView?, bottomSheetBehavior: BottomSheetBehavior<View>) {
        val rotation = iv!!.getRotation()

        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            if (rotation != 360f && rotation != 0f) {
                iv.setRotation(0f)
            }
            iv.animate().rotationBy(180f).start()
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (rotation != 180f) {
                iv.setRotation(180f)
            }
            iv.animate().rotationBy(180f).start()
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    // ====== Field layout helpers ======

    private fun addDraftDetailsView(draftObj: JSONObject) {
        val draftDetails = VTextView(this)
        draftDetails.setGravity(android.view.Gravity.CENTER_HORIZONTAL)
        draftDetails.setTextSize(12f)
        draftDetails.setId(R.id.blueprint_draft_details)
        draftDetails.setTextColor(ContextCompat.getColor(this, R.color.bp_draft_details_text))
        draftDetails.setPadding(ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f), ActivityUtils.dpToPx(12f))
        draftDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.bp_draft_details_bg))
        showDraftSavedAt(draftObj, draftDetails)
        formContainer!!.setPadding(0, 0, 0, 0)
        val draftParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        draftParams.bottomMargin = ActivityUtils.dpToPx(8f)
        formContainer!!.addView(draftDetails, 0, draftParams)
    }

    /**
     * isEditable stays true until a channel is picked, so the chooser is reopened after
     * recreation. Picking EMAIL opens the editor with emailData; any other channel opens it with
     * socialData.
     */
    private fun showReplyDialog(channel: String, emailData: Bundle?, socialData: Bundle?) {
        isEditable = true
        progressDialog = AlertDialog.Builder(this@BlueprintFormActivity, ThemeColors.alertDialogTheme)
                .setCustomTitle(DialogUtils.createTitleView(this@BlueprintFormActivity, getString(R.string.common_reply_via)))
                .create()
        progressDialog!!.setView(createChannelMenu(channel, View.OnClickListener { v ->
            isEditable = false
            val replyChannel = v.tag as String
            val data = if (replyChannel.equals("EMAIL", ignoreCase = true)) emailData else socialData
            openReplyEditor(replyChannel, data)
            progressDialog!!.dismiss()
        }))
        progressDialog!!.setCancelable(true)
        progressDialog!!.setCanceledOnTouchOutside(true)
        progressDialog!!.show()
    }

    private fun createBelowLayoutParams(viewId: Int): RelativeLayout.LayoutParams {
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.BELOW, viewId)
        return layoutParams
    }

    /**
     * Writes the secondary contacts only when the reply editor reported them removed; errors are
     * ignored.
     */
    private fun saveSecondaryContacts() {
        try {
            if (hasSecondaryContacts) {
                ActivityUtils.saveFieldValue(entityId, departmentId, moduleId, "secondaryContacts", secondaryContacts)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Facebook tickets list their own channel, Twitter tickets list TWITTER_DM then TWITTER, and
     * EMAIL is always last. "TWITTER" gives [TWITTER_DM, TWITTER, EMAIL]; an email ticket gives
     * only [EMAIL].
     */
    private fun createChannelMenu(channel: String, listener: View.OnClickListener): View {
        val channelLayout = ListView(this)
        channelLayout.setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val padding = ActivityUtils.dpToPx(8f)
        channelLayout.setPadding(padding, padding, padding, padding)
        channelLayout.setDividerHeight(0)

        val bsMenuItems = ArrayList<Map<String, Any>>()
        val listItem = HashMap<String, Any>()

        if (isFacebookChannel(channel)) {
            listItem["name"] = getString(R.string.common_facebook)
            listItem["icon"] = R.drawable.ic_facebook_filled
            listItem["channel"] = channel
            bsMenuItems.add(listItem)
        } else if (isTwitterChannel(channel)) {
            val twitterDmItem = HashMap<String, Any>()
            twitterDmItem["channel"] = "TWITTER_DM"
            twitterDmItem["name"] = getString(R.string.common_twitter_dm)
            twitterDmItem["icon"] = R.drawable.ic_direct_message

            listItem["channel"] = "TWITTER"
            listItem["name"] = getString(R.string.common_twitter)
            listItem["icon"] = R.drawable.ic_twitter_filled
            bsMenuItems.add(twitterDmItem)
            bsMenuItems.add(listItem)
        }

        val emailItem = HashMap<String, Any>()
        emailItem["channel"] = "EMAIL"
        emailItem["name"] = getString(R.string.common_email)
        emailItem["icon"] = R.drawable.ic_email_filled
        bsMenuItems.add(emailItem)

        channelLayout.setAdapter(ChannelAdapter(this, bsMenuItems, R.layout.bs_menu_item,
                arrayOf("name", "icon"),
                intArrayOf(R.id.menu_title, R.id.menu_icon), listener))
        return channelLayout
    }

    /**
     * MANUAL and NEWDRAFTEDTAG tags get the manual chip colours and all others the alternate
     * colours, and every chip can be removed or tapped to open the editor. The list is stored on
     * the chip group and in tags, and updateTagsView writes the joined names to fieldValues.
     */
    private fun setTags(tagsList: ArrayList<TagItem>, chipGroup: ChipGroup?) {
        if (chipGroup != null) {
            chipGroup.removeAllViews()

            val tagsString = buildTagsString(tagsList)

            // Add the tags
            var i = 0
            val size: Int = tagsList.size
            while (i < size) {
                val chip = Chip(this)

                chip.setText(tagsList.get(i).tagName)
                if (tagsList.get(i).tagType != "MANUAL" && tagsList.get(i).tagType != "NEWDRAFTEDTAG") {
                    chip.setTextColor(resources.getColor(R.color.zia_chip_text))
                    chip.setChipBackgroundColorResource(R.color.zia_chip_background)
                    chip.setCloseIconTint(ColorStateList.valueOf(resources.getColor(R.color.zia_tag_chip_close)))
                } else {
                    // Add color to manual tag chips
                    chip.setTextColor(resources.getColor(R.color.manual_chip_text_color))
                    chip.setChipBackgroundColorResource(R.color.manual_chip_color)
                    chip.setCloseIconTint(ColorStateList.valueOf(resources.getColor(R.color.tag_chip_close)))
                }
                chip.setCloseIconVisible(true)
                chip.setTag(tagsList.get(i))

                chip.setOnCloseIconClickListener { v -> removeTagChip(chip, chipGroup, v) }
                chip.setOnClickListener { v -> onActionClick(v) }
                chipGroup.addView(chip, i)
                ViewUtils.applyStyle(chip)
                i++
            }
            chipGroup.setTag(R.id.tag_list, tagsList)
            updateTagsView(tagsString, chipGroup)
        }

        tags = tagsList
    }

    /**
     * Example: "a,b," is longer than 1, so "a,b" is stored and the chips show; an empty builder
     * stores null and hides the group.
     */
    private fun updateTagsView(tagsAsString: StringBuilder, chipGroup: ChipGroup) {
        if (tagsAsString.length > 1) {
            chipGroup.setVisibility(View.VISIBLE)
            fieldValues!!.putString("tags", tagsAsString.substring(0, tagsAsString.length - 1))
            showFieldError(formContainer!!.findViewWithTag<View>("tags"), null)
        } else {
            chipGroup.setVisibility(View.GONE)
            fieldValues!!.putString("tags", null)
        }
    }

    /**
     * Returns the second line of a two-line nested value with " :: " turned back into "::": "C\nA
     * :: B :: C" gives "A::B::C". Text without a line break comes back unchanged.
     */
    private fun extractSubject(textOfTextView: String): String {
        var textOfTextViewLocal = textOfTextView
        val newlineIndex = textOfTextViewLocal.indexOf('\n')
        if (newlineIndex != -1) {
            val array = textOfTextViewLocal.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            textOfTextViewLocal = array.get(1)
            return textOfTextViewLocal.replace(" :: ", "::")
        }
        return textOfTextViewLocal
    }

    private fun onActionClick(button: View) {
        openTagsEditor()
    }

    /**
     * The chip's tag is its TagItem, which is removed from the shared tags list; the chip is
     * hidden rather than removed from the group.
     */
    private fun removeTagChip(tagChip: Chip, chipGroup: ChipGroup, button: View) {
        tags!!.remove(tagChip.tag)
        updateTagsView(
                buildTagsString(tags!!),
                chipGroup
        )
        tagChip.visibility = View.GONE
    }

    // Shows the first line as the label and the rest in a smaller, muted style.
    private fun buildStyledLabel(displayValue: String): SpannableString {
        // Example: "C\nA :: B :: C" shows "C" at 14 sp in the primary colour and the path at 11 sp
        // in the muted colour. Text without a line break is left unstyled.
        val labelText = SpannableString(displayValue)
        val nlIndex = displayValue.indexOf('\n')
        if (nlIndex != -1) {
            val color = { id: Int -> ContextCompat.getColor(this, id) }
            labelText.setSpan(AbsoluteSizeSpan(14, true), 0, nlIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(ForegroundColorSpan(color(R.color.primary_text_color)), 0, nlIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(AbsoluteSizeSpan(11, true), nlIndex, displayValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(ForegroundColorSpan(color(R.color.field_nested_path_color)), nlIndex, displayValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return labelText
    }

    /**
     * Each name is followed by a comma, giving "a,b," for two tags; updateTagsView drops the last
     * comma.
     */
    private fun buildTagsString(tagsList: ArrayList<TagItem>): StringBuilder {
        val tagsStringBuilder = StringBuilder()
        for (index in 0 until tagsList.size) {
            tagsStringBuilder.append(tagsList[index].tagName).append(",")
        }
        return tagsStringBuilder
    }

    // Adds the teams with the given ids to the department model.
    private suspend fun fetchTeams(ids: List<Long>, shareDepartmentModel: SelectionGroup) {
        val request = ModuleFilter(moduleId?.toLong() ?: 0L, 0L, 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TEAMS).apply {
            // Ids are sent as strings; a failed call leaves the department's teams unchanged.
            this.ids = ids.map { it.toString() }
        }
        when (val tagsResponse = UseCaseExecutor.instance.execute(
            AppProviders.UseCaseProvider.provideGetTeams(), ClientConfiguration.Actor(request, false))) {
            is Result2.Failure -> {}
            is Result2.Success -> {
                shareDepartmentModel.teams.addAll(tagsResponse.data.teamsList)
            }
        }
    }

    /**
     * Both success and error build the form; on error the ticket is not set, so rows get no ticket
     * values. The baseline hash is taken after the rows are built, unless the screen was restored.
     */
    private fun loadTicket(refresh: Boolean){
        val request = TicketData(0L).apply {
            // departmentId, moduleId (the org id) and entityId must be non-null numeric strings, or
            // this line or the next two throw.
            createdTime = this@BlueprintFormActivity.departmentId!!.toLong()
            orgId = this@BlueprintFormActivity.moduleId!!.toLong()
            modifiedTime = this@BlueprintFormActivity.entityId!!.toLong()
            ids = listOf(this@BlueprintFormActivity.entityId)
            // Flag 1 loads the ticket's custom fields too.
            flags = 1
            module = com.zoho.support.base.domain.model.Module.TICKETS
        }
        val input = GetTicketUseCase.RequestValues(request, refresh)
        AppProviders.provideUseCaseHandler().run2(AppProviders.UseCaseProvider.provideGetTicketForTask(),
                input, object: BackgroundTask.TaskCallback<GetTicketUseCase.ResponseValue> {
            override fun onProgress(progress: Int) {
            }

            override fun onError(error: ErrorResult) {
                loadFormActions()
                if (!isRestored()) {
                    setInitialHash(AttachmentUtils.combineHashCodes(getPayload().toString(), getFieldsData().toString()))
                }
            }

            override fun onSuccess(responseValues: GetTicketUseCase.ResponseValue) {
                setFieldViewHelper(responseValues.ticket)
                loadFormActions()
                if (!isRestored()) {
                    setInitialHash(AttachmentUtils.combineHashCodes(getPayload().toString(), getFieldsData().toString()))
                }
            }
        })
    }

    /**
     * Returns the name of the first widget whose location is the blueprint transition location, or
     * the generic widget label when there is none or no extension.
     */
    private fun findTransitionWidgetName(extension: ZDMyInstalledExtension?): String {
        if (extension != null) {
            val widgets = extension.manifest.modules.widgets
            for (i in 0 until widgets.size) {
                if (widgets[i].location == ZDExtensionLocation.DESK_TICKET_BLUEPRINT_TRANSITION.key) {
                    return widgets[i].name
                }
            }
        }
        return getString(R.string.extension_widget)
    }

    /**
     * True only when the form and the extras both mark a continuous blueprint; a failure reading
     * them gives false.
     */
    private fun isContinuousBlueprint(): Boolean {
        return try {
            formJson.optBoolean("isContinuousBlueprint") && loaderArgs!!.getBoolean("isContinuous")
        } catch (ex: Exception) { false }
    }
    /**
     * Adds one row for a form action. MESSAGE shows HTML text with line breaks turned into spaces
     * and skips empty content. FIELD_UPDATE gets a field row tagged with its api name. Other types
     * get an action row tagged with the type and prefilled from the draft or ticket; they are
     * bound through post, because the bind methods look the row up by tag and the row is added to
     * formContainer only at the end of this method.
     */
    private fun addFormAction(formActionObject: JSONObject) {
        val actionType = formActionObject.optString("actionType")
        val draftContent = formActionObject.optJSONObject("draftContent")
        val isMandatory = formActionObject.optBoolean("isMandatory")
        if (actionType.isNotEmpty()) {
            if (actionType == "MESSAGE") {
                val content = formActionObject.optString("content")
                if (TextUtils.isEmpty(content)) {
                    return
                }
                val message = AttachmentUtils.fromHtmlText(content.replace("\n", " "))
                val messageLayout = LayoutInflater.from(this).inflate(R.layout.action_message_layout, this.formContainer, false)
                this.formContainer!!.addView(messageLayout)
                val vTextView = messageLayout.findViewById<VTextView>(R.id.message_content_view)
                vTextView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                vTextView.setText(message)
            } else if (actionType == "FIELD_UPDATE") {
                val fieldLayout = LayoutInflater.from(this).inflate(R.layout.blueprint_fields_common_layout, this.formContainer, false) as RelativeLayout
                this.formContainer!!.addView(fieldLayout)
                val fieldDetails = formActionObject.optJSONObject("fieldDetails")
                val fieldType = fieldDetails?.optString("type")
                val displayLabel = fieldDetails?.optString("displayLabel") ?: ""
                val apiName = fieldDetails?.optString("apiName")
                val isCustomField = fieldDetails?.optBoolean("isCustomField") ?: false
                val textView = fieldLayout.findViewById<TextView>(R.id.field_name_view)
                val relativeLayout = fieldLayout.findViewById<RelativeLayout>(R.id.fields_title_layout)
                textView.setVisibility(View.VISIBLE)
                textView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                if (isMandatory) {
                    this.setMandatoryFieldLabel(CustomFieldUtil.getFieldLabel(this.blueprintModel, apiName!!, displayLabel), textView)
                } else {
                    textView.text = CustomFieldUtil.getFieldLabel(this.blueprintModel, apiName!!, displayLabel)
                }
                fieldLayout.tag = apiName
                // Every field row sets the field-update bit, however many there are.
                this.actionsPerformed = this.actionsPerformed or 1
                if (fieldType == "LookUp") {
                    if ("assigneeId" == apiName) {
                        // View.inflate with a parent returns the parent, so lookupView is
                        // fieldLayout itself, and the id tags set on it below are the ones
                        // openAssignTabActivity reads back.
                        val lookupView = View.inflate(this, R.layout.blueprint_lookup_layout, fieldLayout)
                        var assigneeId: String?
                        val assigneeName: String?
                        var teamId: String?
                        val teamName: String?
                        val photoUrl: String?
                        // Values already picked in this form win over the draft, which wins over the ticket's current values.
                        if (this.fieldValues.getString("teamId") != null || this.fieldValues.getString("assigneeId") != null) {
                            assigneeId = this.fieldValues.getString("assigneeId")
                            assigneeName = this.fieldValues.getString("agentName")
                            teamId = this.fieldValues.getString("teamId")
                            teamName = this.fieldValues.getString("teamName")
                            photoUrl = this.fieldValues.getString("assigneePhotoUrl")
                        } else if (draftContent != null) {
                            val draftValue = draftContent.optJSONObject(actionType)
                            assigneeId = draftValue?.optString("assigneeId")
                            // The draft stores the assignee's name under "asigneeName".
                            assigneeName = draftValue?.optString("asigneeName")
                            teamId = draftValue?.optString("teamId")
                            teamName = draftValue?.optString("teamName")
                            photoUrl = AgentCache.resolvePhotoUrl(draftValue?.optString("photoURL"))
                            // "null" strings from the draft are turned into real nulls.
                            if ("null".equals(teamId, ignoreCase = true)) {
                                teamId = null
                            }
                            if ("null".equals(assigneeId, ignoreCase = true)) {
                                assigneeId = null
                            }
                        } else {
                            // The ticket's lookup fields hold ids under "assigneeId" and "teamId",
                            // each name under its id, and the photo URL under the assignee name.
                            assigneeId = this.fieldConfigStore!!.getLookupFields().optString("assigneeId")
                            assigneeName = this.fieldConfigStore!!.getLookupFields().optString(assigneeId)
                            teamId = this.fieldConfigStore!!.getLookupFields().optString("teamId")
                            teamName = this.fieldConfigStore!!.getLookupFields().optString(teamId)
                            photoUrl = this.fieldConfigStore!!.getLookupFields().optString(assigneeName)
                        }
                        // All five values are written back so later saves and the unsaved-changes
                        // hash see them.
                        this.fieldValues.putString("teamId", teamId)
                        this.fieldValues.putString("assigneeId", assigneeId)
                        this.fieldValues.putString("agentName", assigneeName)
                        this.fieldValues.putString("teamName", teamName)
                        this.fieldValues.putString("assigneePhotoUrl", photoUrl)
                        lookupView.setTag(R.id.field_value_view, fieldDetails)
                        lookupView.setTag(R.id.agentlist_agent_id, assigneeId)
                        lookupView.setTag(R.id.team_id, teamId)
                        this.updateOwnerView(assigneeName, teamName, lookupView, photoUrl)
                        fieldLayout.setOnClickListener({ v -> this.openAssignTabActivity(apiName, fieldLayout, v) })
                    } else if ("productId" == apiName) {
                        // Product uses the same precedence, with the name stored under the product
                        // id in the ticket's lookup fields. The value view's id is
                        // field_value_view, which the request 17 result updates.
                        val productId: String?
                        val productName: String?
                        if (this.fieldValues.getString("productId") != null) {
                            productId = this.fieldValues.getString("productId")
                            productName = this.fieldValues.getString("productName")
                        } else if (draftContent != null) {
                            val draftValue = draftContent.optJSONObject(actionType)
                            productId = draftValue?.optString("productId")
                            productName = draftValue?.optString("productName")
                        } else {
                            productId = this.fieldConfigStore!!.getLookupFields().optString("productId")
                            productName = this.fieldConfigStore!!.getLookupFields().optString(productId)
                        }
                        this.fieldValues.putString("productId", productId)
                        this.fieldValues.putString("productName", productName)
                        val valueView = VTextView(this)
                        valueView.id = R.id.field_value_view
                        valueView.setTag(R.id.field_value_view, fieldDetails)
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
                        valueView.text = if (TextUtils.isEmpty(productName)) "-" else productName
                        valueView.setPadding(0, ActivityUtils.dpToPx(8f), 0, 0)
                        fieldLayout.addView(valueView, this.createBelowLayoutParams(relativeLayout.id))
                        fieldLayout.addView(this.createErrorView(), this.createBelowLayoutParams(valueView.id))
                        valueView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                        fieldLayout.setOnClickListener({ v -> this.openProductLookup(apiName, v) })
                    }
                } else if (fieldType == "Boolean") {
                    // The check box sits at the right end of the title row with the label placed
                    // before it, and a click anywhere on the row toggles it.
                    val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                    val appCompatCheckBox: CheckBox = AppCompatCheckBox(ContextThemeWrapper(this, androidx.appcompat.R.style.Widget_AppCompat_CompoundButton_CheckBox))
                    appCompatCheckBox.setTag(R.id.field_value_view, fieldDetails)
                    appCompatCheckBox.id = R.id.field_value_boolean
                    relativeLayout.addView(appCompatCheckBox)
                    val checkBoxParams = appCompatCheckBox.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.START_OF, appCompatCheckBox.id)
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                    checkBoxParams.setMargins(0, 0, ActivityUtils.dpToPx(8f), 0)
                    appCompatCheckBox.gravity = Gravity.CENTER
                    appCompatCheckBox.setLayoutParams(checkBoxParams)
                    textView.setLayoutParams(layoutParams)
                    fieldLayout.setOnClickListener({ v -> this.toggleCheckBox(appCompatCheckBox, v) })
                    appCompatCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                        this.onCheckBoxChanged(apiName, compoundButton, isChecked)
                    }
                    fieldLayout.addView(this.createErrorView())
                    // Starts from the field's boolean default, then takes fieldValues, the draft
                    // or the ticket; the result is stored as "true" or "false".
                    var checked = fieldDetails!!.optBoolean("defaultValue")
                    if (this.fieldValues.containsKey(apiName) && this.fieldValues.getString(apiName) != null) {
                        checked = java.lang.Boolean.parseBoolean(this.fieldValues.getString(apiName))
                    } else if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject(actionType)
                        if (draftValue != null) {
                            checked = draftValue.optBoolean(apiName)
                        }
                    } else if (isCustomField) {
                        if (!this.fieldConfigStore!!.customFields.isNull(apiName)) {
                            checked = this.fieldConfigStore!!.customFields.optBoolean(apiName)
                        }
                    } else {
                        checked = this.fieldConfigStore!!.standardFields.optBoolean(apiName)
                    }
                    appCompatCheckBox.isChecked = checked
                    this.fieldValues.putString(apiName, java.lang.Boolean.toString(checked))
                } else {
                    if (fieldDetails != null) {
                        this.addFieldView(fieldLayout, fieldDetails, draftContent)
                    }
                }
            } else {
                val actionLayout = LayoutInflater.from(this).inflate(R.layout.blueprint_action_common_layout, this.formContainer, false) as LinearLayout
                actionLayout.tag = actionType
                val frameLayout: ViewGroup = actionLayout.findViewById<FrameLayout>(R.id.blueprint_action_container_layout)
                val actionNameView = actionLayout.findViewById<TextView>(R.id.action_name_view)
                actionNameView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
                val imageView = actionLayout.findViewById<ImageView>(R.id.action_image_view)
                // A shimmer shows while the extension is fetched. On success the row title becomes
                // the transition widget's name; on failure it becomes the generic widget label.
                // Without an installation id no fetch happens.
                if (actionType == "WIDGET") {
                    val widgetView = LayoutInflater.from(this).inflate(R.layout.action_comment_layout, frameLayout, false)
                    formActionObject.optJSONObject("widgetDetails")?.getString("widgetId")
                    val installationId = formActionObject.optJSONObject("widgetDetails")?.getString("installationId")
                    frameLayout.addView(widgetView)
                    val drawable = this.getResources().getDrawable(R.drawable.ic_marketplace)
                    drawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    imageView.setImageDrawable(drawable)
                    this.setActionSuccessVisible(actionLayout, false)
                    if (installationId != null) {
                        this.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.VISIBLE)
                        ZDExtensionAPIHandler.getMyInstalledExtension(object : ZDCallback<ZDMyInstalledExtension>() {
                            override fun onSuccess(result: ZDResult<out ZDMyInstalledExtension>) {
                                this@BlueprintFormActivity.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.GONE)
                                actionNameView.text = this@BlueprintFormActivity.findTransitionWidgetName(result.data as ZDMyInstalledExtension)
                            }

                            override fun onFailure(call: Call<ZDMyInstalledExtension>?, exception: ZDBaseException) {
                                this@BlueprintFormActivity.findViewById<ShimmerLinearLayout>(R.id.blueprint_shimmer).setVisibility(View.GONE)
                                actionNameView.setText(R.string.extension_widget)
                            }
                        }, this.moduleId!!, installationId, null, null)
                    }
                    imageView.setImageDrawable(drawable)
                    actionLayout.setOnClickListener({ v -> this.openMarketplaceExtension(installationId, actionNameView, v) })
                } else if (actionType == "COMMENT") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_comment_layout, frameLayout, false))
                    val commentDrawable = this.getResources().getDrawable(R.drawable.ic_comment_blueprint)
                    commentDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    actionNameView.setText(R.string.common_blueprint_list_comment)
                    imageView.setImageDrawable(commentDrawable)
                    actionLayout.setOnClickListener({ v -> this.openCommentEditor(isMandatory, v) })
                    if (draftContent != null) {
                        val draftValueObj = draftContent.optJSONObject("COMMENT")
                        if (draftValueObj != null) {
                            val commentBundle = Bundle()
                            // The comment draft is built off the calling path, so the COMMENT
                            // entry appears in actionBundles only after this row has been
                            // added. refreshComment must stay after putBundle so it sees the
                            // entry.
                            CoroutineScope(Dispatchers.IO).launch {
                                val comment = this@BlueprintFormActivity.createDraftComment(draftValueObj)
                                commentBundle.putParcelable("comment", comment)
                                withContext(Dispatchers.Main) {
                                    if (!this@BlueprintFormActivity.actionBundles.containsKey("COMMENT")) {
                                        this@BlueprintFormActivity.actionBundles.putBundle("COMMENT", commentBundle)
                                        // The drafted comment is part of what the form opened with, not a change.
                                        this@BlueprintFormActivity.setInitialHash(AttachmentUtils.combineHashCodes(actionBundles.toString(), fieldValues.toString()))
                                    }
                                    // refreshComment also runs when a restored COMMENT entry was
                                    // kept, binding that entry.
                                    this@BlueprintFormActivity.refreshComment()
                                }
                            }
                        }
                    } else {
                        // Without a draft the bind is posted, so it runs after the row has been
                        // added at the end of this method.
                        actionLayout.post({ this.refreshComment() })
                    }
                    this.actionsPerformed = this.actionsPerformed or 4
                } else if (actionType == "RESOLUTION") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_resolution_layout, frameLayout, false))
                    val resolutionDrawable = this.getResources().getDrawable(R.drawable.ic_resolution_blueprint)
                    resolutionDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    actionNameView.setText(CustomFieldUtil.getFieldLabel(this.blueprintModel, "resolution", this.getString(R.string.title_resolution)))
                    imageView.setImageDrawable(resolutionDrawable)
                    actionLayout.setOnClickListener({ v -> this.openResolutionEditor(v) })
                    // When the action has draft content, only its RESOLUTION entry prefills the
                    // row; without draft content, the ticket's non-empty resolution does.
                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("RESOLUTION")
                        if (draftValue != null) {
                            val bundle = Bundle()
                            bundle.putString("Resolution", draftValue.optString("content"))
                            bundle.putBoolean("toNotifyContactForResolution", draftValue.optBoolean("toNotifyContactForResolution"))
                            this.actionBundles.putBundle("RESOLUTION", bundle)
                        }
                    } else {
                        val resolution = this.fieldConfigStore!!.getData().optString("resolution")
                        if (!isEmpty2(resolution)) {
                            val bundle = Bundle()
                            bundle.putString("Resolution", resolution)
                            this.actionBundles.putBundle("RESOLUTION", bundle)
                        }
                    }
                    actionLayout.post({ this.bindResolutionSection() })
                    this.actionsPerformed = this.actionsPerformed or 0x80
                } else if (actionType == "REPLY") {
                    val replyView = LayoutInflater.from(this).inflate(R.layout.action_reply_approval_layout, frameLayout, false)
                    frameLayout.addView(replyView)
                    val replyDrawable = this.getResources().getDrawable(R.drawable.ic_reply_all_blueprint)
                    replyDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    // IM tickets fetch the ticket to decide the row's state: with reply
                    // permission, the mandatory alert shows only for mandatory actions; without
                    // it, the info text changes and the layout greys out.
                    val stringExtra = intent.getStringExtra("IMSessionId")
                    if (this.isImTicket()) {
                        actionNameView.setText(R.string.conversation_option_IM_reply)
                        TicketLoader.fetchTicket(stringExtra, object : ResultCallback<TicketResult?> {
                            override fun onResult(result: TicketResult?) {
                                if (result != null) {
                                    try {
                                        val ticket = result.ticket()
                                        if (ticket != null) {
                                            this@BlueprintFormActivity.ticket = ticket

                                            // replyDrawable is the same object later set on imageView,
                                            // so tinting it here greys out the visible icon even
                                            // though this callback runs after the row is shown.
                                            if (this@BlueprintFormActivity.ticket?.canReply() == true) {
                                                if (isMandatory) {
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_mandatory_alert_layout).setVisibility(View.VISIBLE)
                                                } else {
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_mandatory_alert_layout).setVisibility(View.GONE)
                                                }
                                            } else {
                                                (replyView.findViewById<View>(R.id.im_reply_info) as TextView).text = this@BlueprintFormActivity.getString(R.string.common_insufficient_permission)
                                                (replyView.findViewById<View>(R.id.im_reply_info) as TextView).setPadding(ActivityUtils.dpToPx(16f), 0, 0, 0)
                                                replyView.findViewById<ImageView>(R.id.im_reply_info_bullet_icon).setVisibility(View.GONE)
                                                if (replyView.context != null) {
                                                    replyDrawable.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(replyView.context, R.color.apply_text_disabled),
                                                            PorterDuff.Mode.SRC_IN))
                                                    replyView.findViewById<RelativeLayout>(R.id.im_reply_info_layout).background =
                                                            ContextCompat.getDrawable(replyView.context, R.drawable.rounded_border_for_no_permission)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {

                                    }
                                }
                            }

                            override fun onError(e: ErrorResult?) {}

                            override fun onCancel() {}
                        })
                    } else {
                        actionNameView.setText(R.string.conversation_option_reply_all)
                    }
                    imageView.setImageDrawable(replyDrawable)
                    actionLayout.setOnClickListener({ v -> this.onReplyActionClick(stringExtra, imageView, v) })
                    if (!this.isImTicket() && draftContent != null) {
                        val draftValue = draftContent.optJSONObject("REPLY")
                        if (draftValue != null) {
                            // The draft reply is copied into the same keys the reply editor
                            // returns, with plainText rendered from the HTML for the summary and
                            // attachments parsed from uploads.
                            val bundle = Bundle()
                            bundle.putString("channel", draftValue.optString("channel", "EMAIL"))
                            bundle.putString("cc", draftValue.optString("cc"))
                            bundle.putString("bcc", draftValue.optString("bcc"))
                            bundle.putString("to", draftValue.optString("to"))
                            bundle.putString("fromEmailAddress", draftValue.optString("fromEmailAddress"))
                            bundle.putBoolean("isPrivate", draftValue.optBoolean("isPrivate"))
                            bundle.putString("content", draftValue.optString("content"))
                            bundle.putString("plainText", Html.fromHtml(draftValue.optString("content")).toString())
                            bundle.putParcelableArrayList("attachments", this.parseUploads(draftValue))
                            this.actionBundles.putBundle("REPLY", bundle)
                        }
                    }
                    actionLayout.post({ this.bindReplySection() })
                    this.actionsPerformed = this.actionsPerformed or 0x20
                } else if (actionType == "ATTACHMENT") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_attachment_layout, frameLayout, false))
                    val attachmentDrawable = this.getResources().getDrawable(R.drawable.ic_attachment_new)
                    attachmentDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    actionNameView.setText(R.string.common_attachment)
                    imageView.setImageDrawable(attachmentDrawable)
                    // The ticket's channel is passed to the attachment editor.
                    val channel = this.fieldConfigStore!!.getData().optString("channel")
                    actionLayout.setOnClickListener({ v -> this.openAttachmentEditor(channel, v) })

                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("ATTACHMENT")
                        if (draftValue != null) {
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("attachments", this.parseUploads(draftValue))
                            this.actionBundles.putBundle("ATTACHMENT", bundle)
                        }
                    }
                    actionLayout.post({ this.bindAttachments() })
                    this.actionsPerformed = this.actionsPerformed or 0x200
                } else if (actionType == "SHARING") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_sharing_layout, frameLayout, false))
                    val shareDrawable = this.getResources().getDrawable(R.drawable.ic_share_in_blueprint)
                    shareDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    // The row opens the sharing editor through the companion helper, and the bind
                    // is posted like the others.
                    actionLayout.setOnClickListener({ v -> onMandatoryToggled(this, isMandatory, v) })
                    actionNameView.setText(R.string.title_share_ticket)
                    imageView.setImageDrawable(shareDrawable)
                    actionLayout.post({ this.bindSharingSection(draftContent, isMandatory) })
                    this.actionsPerformed = this.actionsPerformed or 0x4000
                } else if (actionType == "APPROVAL") {
                    frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.action_reply_approval_layout, frameLayout, false))
                    val approvalDrawable = this.getResources().getDrawable(R.drawable.ic_approval_blueprint)
                    approvalDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                    actionNameView.setText(R.string.common_blueprint_list_submitforapproval)
                    imageView.setImageDrawable(approvalDrawable)
                    actionLayout.setOnClickListener({ v -> openEditActivity(this, isMandatory, v) })
                    if (draftContent != null) {
                        val draftValue = draftContent.optJSONObject("APPROVAL")
                        if (draftValue != null) {
                            val bundle4 = Bundle()
                            bundle4.putString("Subject", draftValue.optString("subject"))
                            bundle4.putString("Description", draftValue.optString("description"))
                            // Draft approvers are rebuilt from approverDetails with id and name
                            // only.
                            val approvers = ArrayList<SelectableAgent>()
                            val approverDetails = draftValue.optJSONArray("approverDetails")
                            if (approverDetails != null) {
                                for (index in 0 until approverDetails.length()) {
                                    val approver = approverDetails.optJSONObject(index)
                                    approvers.add(SelectableAgent(approver.optString("id"), approver.optString("name"), "", null))
                                }
                            }
                            bundle4.putParcelableArrayList("approverInfo", approvers)
                            this.actionBundles.putBundle("APPROVAL", bundle4)
                        }
                    }
                    // onRetryClicked only calls bindApproval.
                    actionLayout.post({ onRetryClicked(this) })
                    this.actionsPerformed = this.actionsPerformed or 0x10
                }
                // Mandatory rows add the asterisk after the localized title has been set.
                if (isMandatory) {
                    this.setMandatoryFieldLabel(actionNameView.text.toString(), actionNameView)
                }
                this.formContainer!!.addView(actionLayout)
            }
        }
    }

    /**
     * Sets the mandatory field label.
     */
    private fun setMandatoryFieldLabel(fieldTitle: String, fieldNameTextView: TextView) {
        val title = String.format("%s %s", fieldTitle, "*")
        fieldNameTextView.setText(title, TextView.BufferType.SPANNABLE)
        fieldNameTextView.contentDescription = fieldNameTextView.context.getString(
            com.zoho.support.R.string.talkback_approval_mandatory_field,
            fieldTitle
        )
        
        val spannable = fieldNameTextView.text as Spannable
        spannable.setSpan(
            ForegroundColorSpan(-1226680),
            fieldTitle.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Code 5 is the three-button draft dialog raised by onBackPressed; its neutral choice leaves
     * without saving.
     */
    override fun onNeutralClick(fromModule: Int) {
        if (fromModule == 5) {
            exitForm(true)
        }
        super.onNeutralClick(fromModule)
    }

    /**
     * Finds the date field marked with clearedTag, shows the picked display text, and stores it
     * converted to "yyyy-MM-dd" for Date or "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" for DateTime. The
     * marker is then cleared and any error label under the parent is hidden.
     */
    override fun onDateSelected(dueDate: String) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            (editText as EditText).setText(dueDate)
            try {
                val fieldJson = editText.getTag(R.id.field_value_view) as JSONObject?
                if (fieldJson != null) {
                    editText.tag = null
                    val isDate = "Date" == fieldJson.optString("type")
                    val displayDateFormat = if (isDate) "dd MMM yyyy" else "dd MMM yyyy, hh:mm a"
                    val targetDateFormat = if (isDate) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    val formattedDate = DateTimeUtil.convertDateFormat(
                        dueDate,
                        displayDateFormat,
                        targetDateFormat
                    )
                    fieldValues!!.putString(fieldJson.optString("apiName"), formattedDate ?: "")
                }
            } catch (e: Exception) {
                // ignored
            }
            (editText.parent as? View)?.findViewById<TextView>(R.id.error_text_input)?.visibility = View.GONE
        }
    }

    /**
     * Sets the action success visibility.
     */
    fun setActionSuccessVisible(parent: LinearLayout, success: Boolean) {
        // parent must contain a view with id action_success_layout.
        parent.findViewById<View>(R.id.action_success_layout).visibility =
            if (success) View.VISIBLE else View.GONE
    }

    override fun onMultiValueSelected(selectedValue: ArrayList<String>) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            val fieldJson = editText.getTag(R.id.field_value_view) as JSONObject
            // An empty selection shows "-". More than 15 selections go through truncateListWithMore
            // before display.
            if (selectedValue.size == 0) {
                editText.text = "-"
            } else if (selectedValue.size > 15) {
                val localizedValues = CustomFieldUtil.delocalizeList(blueprintInfo, fieldJson.optString("apiName"), selectedValue)!!
                val fieldValue = ActivityUtils.joinValues(truncateListWithMore(localizedValues))
                editText.text = fieldValue
            } else {
                val localizedValues = CustomFieldUtil.delocalizeList(blueprintInfo, fieldJson.optString("apiName"), selectedValue)
                val fieldValue = ActivityUtils.joinValues(localizedValues)
                editText.text = fieldValue
            }

            editText.setTag(R.id.multi_list_selected_value, selectedValue)
            try {
                val tag = editText.getTag(R.id.field_value_view) as JSONObject
                editText.tag = null
                // The selection is stored ";"-joined, the format addFieldView splits; the marker
                // is cleared only after the field JSON is read.
                fieldValues!!.putString(tag.optString("apiName"), AttachmentUtils.joinWithDelimiter(selectedValue, ";"))
            } catch (e: Exception) {
                // ignored
            }
            (editText.parent as? View)?.findViewById<TextView>(R.id.error_text_input)?.visibility = View.GONE
        }
    }

    /**
     * 4 discards the draft through loader 4, 5 saves a draft and closes once it is saved, and 6
     * leaves without saving.
     */
    override fun onPositiveClick(fromModule: Int) {
        when (fromModule) {
            4 -> {
                confirmDialog = DialogUtils.createProgressDialog(
                    this,
                    getString(com.zoho.support.R.string.compose_discard_draft)
                )
                confirmDialog!!.show()
                supportLoaderManager
                    .restartLoader(4, loaderArgs, this)
                    .forceLoad()
            }

            5 -> {
                saveOrTransition(null, true, true)
            }

            6 -> {
                exitForm(true)
            }

            else -> super.onPositiveClick(fromModule)
        }
    }

    /**
     * The raw selected value is stored and passed to dependent fields, while the view shows its
     * localized display form.
     */
    override fun onValueSelected(selectedValue: String) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            editText.text = selectedValue
            try {
                val fieldJson = editText.getTag(R.id.field_value_view) as JSONObject?
                if (fieldJson != null) {
                    editText.tag = null
                    val apiName = fieldJson.optString("apiName")
                    fieldValues!!.putString(apiName, selectedValue)
                    editText.text =
                        CustomFieldUtil.getDisplayValue(blueprintInfo, apiName, selectedValue)
                    if (dependentFieldsMap!![apiName] != null) {
                        val mapOfItem = dependentFieldsMap!![apiName]!!
                        for (childFieldObj in mapOfItem) {
                            updateDependentField(childFieldObj, selectedValue, false)
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored
            }
            (editText.parent as? View)?.findViewById<TextView>(R.id.error_text_input)?.visibility = View.GONE
        }
    }

    /**
     * The value path, when given, is what is stored and shown, and the key path is kept as
     * delocalized_string; dependents receive the leaf selectedValue.
     */
    override fun onLookupValueSelected(
        selectedValue: String,
        selectedValuePath: String,
        selectedKeyPath: String,
    ) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            val value =
                if (selectedValuePath.isEmpty()) selectedValue else selectedValuePath
            editText.setTag(R.id.delocalized_string, formatSelectedValue(selectedKeyPath))
            editText.text = buildStyledLabel(formatSelectedValue(value))

            try {
                val fieldJson: JSONObject? = editText.getTag(R.id.field_value_view) as JSONObject?
                if (fieldJson != null) {
                    editText.tag = null
                    val apiName = fieldJson.optString("apiName")
                    fieldValues!!.putString(apiName, value)
                    if (dependentFieldsMap!![apiName] != null) {
                        val mapOfItem = dependentFieldsMap!![apiName]!!
                        for (childFieldObj in mapOfItem) {
                            updateDependentField(childFieldObj, selectedValue, false)
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored
            }
            (editText.parent as? View)?.findViewById<TextView>(R.id.error_text_input)?.visibility = View.GONE
        }
    }

    /**
     * Request codes: 16 assignee and team, 17 product, 1 resolution, 2 attachments, 3 approval, 4
     * reply, 5 comment, 6 tags, 7 sharing. Results other than OK change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            16 -> {
                val lookupName = data!!.getStringExtra("lookupName")
                val view = formContainer!!.findViewWithTag<View>(lookupName)
                val assigneeId = data.getStringExtra("assigneeId")
                val teamId = data.getStringExtra("teamId")
                val teamName = data.getStringExtra("teamName")
                val assigneeName = data.getStringExtra("assigneeName")
                val assigneePhotoUrl = data.getStringExtra("assigneePhotoUrl")
                // Ids are tagged on the lookup row so the next picker launch starts from them, and
                // all five values are stored for the save.
                view.setTag(R.id.agentlist_agent_id, assigneeId)
                view.setTag(R.id.team_id, teamId)
                updateOwnerView(assigneeName, teamName, view!!, assigneePhotoUrl)
                fieldValues!!.putString("agentName", assigneeName)
                fieldValues!!.putString("teamName", teamName)
                fieldValues!!.putString("assigneeId", assigneeId)
                fieldValues!!.putString("teamId", teamId)
                fieldValues!!.putString("assigneePhotoUrl", assigneePhotoUrl)
            }

            17 -> {
                val view = formContainer!!.findViewWithTag<View>(data!!.getStringExtra("lookup_Field_Id"))
                val lookupValue = data.getStringExtra("lookupValue")
                // Only a result with a lookup value updates the row and stores the product id and
                // name.
                if (lookupValue != null) {
                    (view.findViewById<View>(R.id.field_value_view) as TextView).text = lookupValue
                    fieldValues!!.putString("productId", data.getStringExtra("lookupId"))
                    fieldValues!!.putString("productName", lookupValue)
                }
            }

            1 -> {
                // Editor results replace the whole bundle for their action before the row is
                // rebound.
                actionBundles!!.putBundle("RESOLUTION", data!!.extras)
                bindResolutionSection()
            }

            2 -> {
                actionBundles!!.putBundle("ATTACHMENT", data!!.extras)
                bindAttachments()
            }

            3 -> {
                actionBundles!!.putBundle("APPROVAL", data!!.extras)
                bindApproval()
            }

            4 -> {
                actionBundles!!.putBundle("REPLY", data!!.extras)
                if (data.extras != null) {
                    // Secondary contacts are recorded only when the editor flags them as removed;
                    // they are written after the next successful save.
                    if (data.extras!!.getBoolean("isSecondaryContactsRemoved")) {
                        hasSecondaryContacts = true
                        secondaryContacts = data.extras!!.getString("secondaryContacts")
                    }
                }
                bindReplySection()
            }

            5 -> {
                actionBundles!!.putBundle("COMMENT", data!!.extras)
                bindComment()
            }

            6 -> {
                val tags = data!!.getParcelableArrayListExtra<TagItem>("tags")
                if (tags != null) {
                    setTags(tags, formContainer!!.findViewById<ChipGroup>(R.id.manual_chip_group))
                }
            }

            7 -> {
                // A non-empty list clears the sharing error and an empty one clears the done mark.
                // The full result extras become the SHARING bundle, which holds the list the next
                // editor launch reuses.
                val sharedDepartments = data!!.getParcelableArrayListExtra<SelectionGroup>("sharedDepartments")!!
                if (sharedDepartments.size > 0) {
                    val view: View = formContainer!!.findViewWithTag("SHARING")
                    showFieldError(view, null)
                } else {
                    val view: View = formContainer!!.findViewWithTag("SHARING")
                    setActionSuccessVisible(view as LinearLayout, false)
                }
                setSharedDepartments(sharedDepartments)
                actionBundles!!.putBundle("SHARING", data.extras)
            }
        }
    }

    /**
     * With unsaved changes, draft-enabled forms offer save, cancel or exit (code 5) and other
     * forms offer discard or cancel (code 6); without changes the form closes at once.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            if (isApprovalRequired) {
                ToastHelper.showThreeButtonDialog(
                    supportFragmentManager,
                    getString(com.zoho.support.R.string.compose_draft_title),
                    getString(com.zoho.support.R.string.blueprint_save_transition_draft_alert),
                    getString(com.zoho.support.R.string.common_yes),
                    getString(com.zoho.support.R.string.common_cancel),
                    getString(com.zoho.support.R.string.common_exit),
                    this,
                    5
                )
            } else {
                AttachmentUtils.showConfirmationDialog(
                    supportFragmentManager,
                    getString(com.zoho.support.R.string.compose_draft_discard_content),
                    getString(com.zoho.support.R.string.common_discard),
                    getString(com.zoho.support.R.string.common_cancel),
                    this,
                    6
                )
            }
        } else {
            exitForm(true)
        }
    }


    /**
     * Drives an attachment thumbnail while its preview loads: a progress bar while loading, the
     * image on success, and the file type icon on error.
     */
    class ImageLoadCallback(
        private val attachmentImgView: AttachmentBaseView,
        private val name: String?
    ) : ProgressListener<Bitmap> {

        override fun onCompletion(data: Bitmap) {
            // Image has been loaded.
            showBitmap(data);
        }

        /**
         * Falls back to the icon for the file's type and hides the progress bar.
         */
        override fun onError(errorResponse: ErrorResponse) {
            attachmentImgView.thumbnail.visibility = View.VISIBLE;
            attachmentImgView.thumbnail.foreground = null;
            attachmentImgView.setImageResource(ActivityUtils.getFileIcon(name));
            attachmentImgView.progressBar.visibility = View.INVISIBLE;
        }

        /**
         * Example: 50 of 200 gives round(100 * 0.25) = 25.
         */
        override fun publishProgress(filePath: Long, percentDownloaded: Long) {
            // Percentage of the second value against the first one.
            val progress = Math.round(
                100 * (percentDownloaded.toFloat() / filePath)
            );
            attachmentImgView.progressBar.progress = progress
        }

        /**
         * Hides the thumbnail and resets the bar to 0 before loading begins.
         */
        override fun onStarted() {
            attachmentImgView.thumbnail.visibility = View.INVISIBLE;
            attachmentImgView.thumbnail.foreground = null;

            attachmentImgView.progressBar.visibility = View.VISIBLE;
            attachmentImgView.progressBar.progress = 0
        }

        private fun showBitmap(bitmap: Bitmap) {
            attachmentImgView.thumbnail.visibility = View.VISIBLE;
            attachmentImgView.thumbnail.foreground = null;
            attachmentImgView.progressBar.visibility = View.INVISIBLE;
            attachmentImgView.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs TitleLoadCoroutine on the main scope to set the view's text from the attachment's
     * download URL.
     */
    fun startTitleLoading(
        attachment: Attachment,
        activity: BlueprintFormActivity,
        view: TextView
    ) {
        val attachmentCoroutine =
            TitleLoadCoroutine(
                attachment,
                activity,
                view
            )
        MainScope().launch {
            attachmentCoroutine.run()
        }
    }

    class TitleLoadCoroutine(
        private val attachment: Attachment,
        private val activity: BlueprintFormActivity,
        private val view: TextView
    ) {
        suspend fun run() {

            // The URL is built from the attachment id, the org id, the department id and the
            // encoded name.
            var text = UrlUtil.buildAttachmentUrl(
                attachment.getId().toString(),
                activity.getOrgId(),
                activity.getDepartmentId(),
                UrlUtil.encodeParam(UrlUtil.toParamValue(attachment.getName()))
            )

            withContext(Dispatchers.Main) {
                view.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                view.text = AttachmentUtils.fromHtmlText(text!!)
            }
        }
    }


    /**
     * Runs SharedDepartmentsCoroutine for the given owners on the main scope.
     */
    fun startLoading(
        departments: JSONArray,
        activity: BlueprintFormActivity
    ) {
        val sharedDepartmentsCoroutine =
            SharedDepartmentsCoroutine(
                departments,
                activity
            )
        MainScope().launch {
            sharedDepartmentsCoroutine.run()
        }

    }

    private suspend fun fetchDepartments(list: ArrayList<String>, sharedDepartmentPermissions: SelectionGroup) : ArrayList <String> {
        var agentList : ArrayList <String>  = ArrayList()

        return agentList
    }

    private suspend fun fetchDepartmentsAsync(list: ArrayList<String>, sharedDepartmentPermissions: SelectionGroup) : ArrayList <String> {
        var agentList : ArrayList <String>  = ArrayList()

        return agentList
    }

    /**
     * Turns draft owner JSON into SelectionGroup items and stores them as the SHARING bundle.
     * departmentId, departmentName, deptSharingType and isManualSharing are read with the throwing
     * getters, so each owner must have them; agent and team ids are optional.
     */
    class SharedDepartmentsCoroutine(
        private val departments: JSONArray,
        private val activity: BlueprintFormActivity
    ) {
        suspend fun run() {
            var sharedDepartmentsList = ArrayList<SelectionGroup>()

            for (index in 0..departments.length() - 1) {
                var agentIdsList = ArrayList<String>()
                var teamIdsList = ArrayList<String>()
                var sharedDepartmentPermissions = SelectionGroup()
                sharedDepartmentPermissions.agents = ArrayList<Any>()
                sharedDepartmentPermissions.teams = ArrayList<Any>()
                sharedDepartmentPermissions.departmentId =
                    departments.getJSONObject(index).getString("departmentId")
                sharedDepartmentPermissions.departmentName =
                    departments.getJSONObject(index).getString("departmentName")
                sharedDepartmentPermissions.deptSharingType =
                    departments.getJSONObject(index).getString("deptSharingType")
                sharedDepartmentPermissions.isManualSharing =
                    departments.getJSONObject(index).getBoolean("isManualSharing")
                if (departments.getJSONObject(index).optJSONArray("agentIds") != null) {
                    for (innerIndex in 0 until (departments.optJSONObject(index)?.optJSONArray("agentIds")?.length() ?: 0)) {
                        agentIdsList.add(departments.optJSONObject(index)?.optJSONArray("agentIds")?.optString(innerIndex) ?: "")
                    }
                }
                if (departments.getJSONObject(index).optJSONArray("teamIds") != null) {
                    for (innerIndex in 0 until (departments.optJSONObject(index)?.optJSONArray("teamIds")?.length() ?: 0)) {
                        teamIdsList.add(departments.optJSONObject(index)?.optJSONArray("teamIds")?.optString(innerIndex) ?: "")
                    }
                }
                // The id lookups run on the IO dispatcher, one department at a time, before the
                // group is added to the list.
                withContext(Dispatchers.IO) {
                    if (agentIdsList.isNotEmpty()) {

                        activity.fetchDepartments(agentIdsList, sharedDepartmentPermissions)
                    }
                    if (teamIdsList.isNotEmpty()) {
                        activity.fetchDepartmentsAsync(teamIdsList, sharedDepartmentPermissions)
                    }
                }

                sharedDepartmentsList.add(sharedDepartmentPermissions)
            }
            activity.sharedDepartments = sharedDepartmentsList
            val bundle = Bundle()
            bundle.putParcelableArrayList(
                "sharedDepartments",
                activity.sharedDepartments
            )

            // sharedCount is the number of departments, which saveOrTransition checks;
            // actionPerformed is set only when there is at least one.
            bundle.putInt("sharedCount", activity.sharedDepartments.size)
            if (activity.sharedDepartments.size != 0) {
                bundle.putBoolean("actionPerformed", true)
            }

            activity.actionBundles.putBundle("SHARING", bundle)
            activity.runPostLoad()
        }
    }
    private fun runPostLoad() {

    }

    /**
     * Sets the arrow's rotation outright when the sheet settles, 180 when expanded and 0 when
     * collapsed, so the arrow stays correct even when the sheet is dragged rather than tapped.
     */
    class SheetArrowRotator(
        private val arrow: ImageView
    ) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> arrow.rotation = 180f
                BottomSheetBehavior.STATE_COLLAPSED -> arrow.rotation = 0f
            }
        }
    }


    /**
     * Static helpers that click listeners and loader results use to call back into the activity.
     */
    companion object {
        /**
         * The plain view tag that marks the field whose picker result is pending.
         */
        private const val clearedTag = "blueprint_selected_field"
        private fun onMandatoryToggled(activity : BlueprintFormActivity,isChecked: Boolean, v : View){
            activity.openSharingEditor(activity.sharedDepartments, isChecked)
        }
        private fun onRetryClicked(activity : BlueprintFormActivity) {
            activity.bindApproval()
        }
        // Starts the next form in a new instance and closes this one.
        private fun launchAndFinish(activity : BlueprintFormActivity, intent : Intent) {
            activity.startActivity(intent)
            activity.finish()
        }

        // Opens the edit screen, using the shared department when one was passed in.
        private fun openEditActivity(activity : BlueprintFormActivity,isChecked : Boolean, v: View?) {
            val intent = Intent(activity, BlueprintFormEditActivity::class.java)
            intent.putExtra("entityId", activity.entityId)
            intent.putExtra("orgId", activity.moduleId)
            // A "sharedDepartmentId" extra, when present, replaces departmentId; request code 3
            // returns the approval bundle to onActivityResult.
            if (activity.loaderArgs!!.getString("sharedDepartmentId")!=null){
                intent.putExtra("departmentid",activity.loaderArgs!!.getString("sharedDepartmentId"))
            }else{
                intent.putExtra("departmentid",activity.departmentId)
            }
            intent.putExtra("isMandatory", isChecked)
            val approvalBundle = activity.actionBundles.getBundle("APPROVAL")
            if (approvalBundle != null)
                intent.putExtras(approvalBundle)

            activity.startActivityForResult(intent, 3)
            activity.overridePendingTransition(
                R.anim.left_to_right_enter,
                R.anim.left_to_right_exit)
        }
        /**
         * Both helpers send the same entity update notice for this ticket.
         */
        private fun sendEntityUpdate(activity : BlueprintFormActivity) {
            EntityUpdateUtil.notifyEntityUpdated(activity.moduleId, activity.entityId)
        }
        private fun sendEntityRefresh(activity : BlueprintFormActivity){
            EntityUpdateUtil.notifyEntityUpdated(activity.moduleId,activity.entityId)
        }

        /*
         * This method will execute when the user taps on reply button
         */
        private fun BlueprintFormActivity.onReplyClick(bundle: Bundle, view: View) {

            val channel = bundle.getString("channel", "EMAIL")

            // Passes the email and social bundles that bindReplySection tagged on the icon; a
            // missing tag gives null, and the editor then opens without saved data.
            showReplyDialog(channel,view.getTag(R.id.email) as Bundle?,view.getTag(R.id.social) as Bundle?)
        }
    }
}
