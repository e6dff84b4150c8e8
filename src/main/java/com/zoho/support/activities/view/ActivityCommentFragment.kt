/*
 * Shows the comments of an activity record in a list, with a shimmer placeholder while loading and
 * an empty view when there are none. onCreate reads the filter, read-only flag and permissions
 * from the arguments; onCreateView then builds the CommentListAdapter and CommentsPresenter, so
 * arguments must be set before the view is created. Loading is triggered through the presenter,
 * and showComments or showEmptyState switches between the three view states. Adding or editing
 * opens AddOrEditCommentActivity, and a successful result reloads the presenter. Deleting and
 * saving attachments go through confirmation dialogs whose positive clicks are routed by id: 100
 * for delete, 1 for storage permission.
 */
package com.zoho.support.activities.view

import media.AgentCache
import analytics.Analytics
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model5.RecordModel
import app.callbacks2.AbstractProgressCallback
import comment.model.Comment
import app.attachments.grid.CommentListAdapter
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.module.comments.AddOrEditCommentActivity
import com.zoho.support.custommodule.view.RelatedListDataActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.StoragePermissionHelper
import com.zoho.support.view.DetailViewActivity
import app.base.TicketData
import app.feeds.FeedTextFormatter
import network.NetworkUtils
import activitydetail.CommentsPresenter
import app.provider.AppProviders
import app.provider.TaskExecutor
import app.analytics.ContactSearchSettings
import app.locale2.ThemeHelper
import java.util.regex.Pattern

class ActivityCommentFragment : ToolbarFragment(),
    CommentListAdapter.OnMoreOptionClickListener, ActivityDetailView.DetailFragmentCallback, ActionDialogFragment.DialogActionListener {
    private lateinit var rootView: View
    private lateinit var commentList: RecyclerView
    private lateinit var commentsListAdapter: CommentListAdapter
    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var noDataLayout: NoDataLayout
    /**
     * Source of the record identifiers, organization id and module passed to the presenter,
     * adapter and editor intents; assigned only in onCreate.
     */
    private lateinit var filter: TicketData
    /**
     * The attachment waiting on storage permission; it is saved in onSaveInstanceState so a grant
     * that arrives after recreation can still download it.
     */
    private var pendingAttachment: RecordModel? = null

    lateinit var presenter: CommentsPresenter

    private var isReadOnly = false

    /**
     * Assigned only when arguments exist; with no arguments, the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modulePermission: ActivityDetailView.ModulePermission

    /**
     * The comment awaiting delete confirmation, read when dialog id 100 is confirmed; it is
     * persisted across recreation together with pendingAttachment.
     */
    private var selectedComment: Comment? = null

    companion object {}

    private fun setCommentListVisible(show: Boolean) {
        commentList.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setNoDataVisible(show: Boolean) {
        noDataLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The animation is started and stopped together with the visibility, so it only runs while the
     * shimmer is visible.
     */
    private fun setShimmerVisible(show: Boolean) {
        if (show) {
            shimmerLayout.startShimmer()
        } else {
            shimmerLayout.stopShimmer()
        }

        shimmerLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Opens the comment editor after verifying the edit-update permission.
     *
     * @param comment the comment to edit.
     */
    private fun editCommentIfPermitted(comment: Comment) {
        if (modulePermission.canEdit()) {
            openCommentEditor(comment)
        } else {
            showMessage(R.string.common_unauthorised)
        }
    }

    /**
     * The safe cast makes the host notification a no-op when the fragment is not inside
     * RelatedListDataActivity.
     */
    private fun showCommentsList() {
        (activity as? RelatedListDataActivity)?.onSyncStarted()
        setShimmerVisible(false)
        setCommentListVisible(true)
        setNoDataVisible(false)
    }

    private fun showLoading() {
        setShimmerVisible(true)
        setCommentListVisible(false)
        setNoDataVisible(false)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onRefreshRequested() {
        // This callback can arrive before onCreateView has assigned noDataLayout, so only the
        // empty-view text is updated, and only once it exists.
        if (this::noDataLayout.isInitialized) {
            val module = filter.module
            val subModule =
                when (module) {
                    Module.TASKS -> getString(R.string.common_task)
                    Module.EVENTS -> getString(R.string.common_event)
                    else -> getString(R.string.common_call)
                }
            val text = getString(R.string.spam_activity_sub_module_alert, subModule, getString(R.string.conversation_view_option_comments))
            noDataLayout.setText(text)
        }
    }

    /**
     * A null comment means a new comment: mode 0 with no comment extra and request code 22;
     * otherwise mode 1 with the comment and request code 50. onActivityResult reloads the list for
     * both request codes.
     */
    private fun openCommentEditor(comment: Comment?) {
        val intent = Intent(activity, AddOrEditCommentActivity::class.java)
        if (comment == null) {
            intent.putExtra("mode", 0)
        } else {
            intent.putExtra("comment", comment)
            intent.putExtra("mode", 1)
        }

        intent.putExtra("caseid", filter.modifiedTime)
        intent.putExtra("portalid", filter.orgId)
        intent.putExtra("departmentid", filter.createdTime)
        // Any module not listed here, including unexpected ones, is sent to the editor as "CALLS".
        val module = when (filter.module) {
            Module.EVENTS -> "EVENTS"
            Module.CONTACTS -> "CONTACTS"
            Module.ACCOUNTS -> "ACCOUNTS"
            Module.TASKS -> "TASKS"
            else -> "CALLS"
        }
        intent.putExtra("module", module)
        if (comment == null) {
            startActivityForResult(intent, 22)
        } else {
            startActivityForResult(intent, 50)
        }
    }

    /**
     * Each menu item is added only when the matching permission is present, and each click
     * re-enters a permission-checked path.
     */
    private fun showCommentMenu(comment: Comment, view: View) {
        val popup = PopupMenu(context, view, Gravity.END)
        val menu = popup.menu

        if (modulePermission.canEdit()) {
            menu.add(requireContext().getString(R.string.common_edit)).setOnMenuItemClickListener {
                Analytics.trackEvent(839)
                // The edit works on a copy with case mentions linked in the HTML, so the comment
                // held by the adapter is left unchanged.
                val updatedContent = FeedTextFormatter.linkCaseMentions(comment.htmlContent)
                editCommentIfPermitted(comment.copy(htmlContent = updatedContent))
                true
            }
        }

        if (modulePermission.canDelete()) {
            menu.add(requireContext().getString(R.string.common_delete)).setOnMenuItemClickListener {
                Analytics.trackEvent(840)
                confirmDeleteComment(comment)
                true
            }
        }

        popup.show()
    }

    /**
     * selectedComment is stored before the dialog opens because the confirmation arrives later, in
     * onPositiveClick with id 100, and may come after the fragment is recreated.
     */
    fun confirmDeleteComment(comment: Comment) {
        if (modulePermission.canDelete()) {
            selectedComment = comment
            AttachmentUtils.showDialogWithButtons(
                childFragmentManager,
                getString(R.string.common_delete_comment_message),
                getString(R.string.common_delete),
                getString(R.string.common_cancel),
                this,
                100
            )
        } else {
            showMessage(R.string.common_unauthorised)
        }
    }

    override fun isEmpty(): Boolean {
        // Treats a null item list the same as an empty one.
        return commentsListAdapter.getItems() == null || commentsListAdapter.getItems().size == 0
    }

    private fun showToastOnUi(resId: Int) {
        AttachmentUtils.showToast(getString(resId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results for the editor's two request codes reload the list; a cancelled
        // edit leaves it as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            presenter.reload()
            return
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            presenter.reload()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An interrupted permission request delivers empty result arrays
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingAttachment?.let { attachment ->
                    AttachmentUtils.downloadAttachment(attachment, filter.orgId, "SAVE")
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), AppConstants.storagePermission)
            ) {
                AttachmentUtils.openAppSettings()
            } else {
                AttachmentUtils.showToast(getString(R.string.attachment_permission_denied_for_storage))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws if the "filter" argument is missing, so callers must always supply it.
            filter = it.getParcelable("filter")!!
            isReadOnly = it.getBoolean("isReadOnly", false)
            modulePermission = it.getSerializable("permission")!! as ActivityDetailView.ModulePermission
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_activity_comment, container, false)
        shimmerLayout = rootView.findViewById(R.id.shimmer)
        noDataLayout = rootView.findViewById(R.id.empty_view)
        val headingText  =noDataLayout.findViewById<TextView>(R.id.empty_type_text)
        AttachmentUtils.applyTextViewFluxTokens(
            mapOf(headingText to com.zoho.flux.R.style.typography_android_heading_small)
        )

        headingText.setTextColor(
            ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary)
        )
        rootView.findViewById<NestedScrollView>(R.id.activity_nested_scroll_view).setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary))

        commentList = rootView.findViewById(R.id.comment_list)
        commentList.layoutManager = LinearLayoutManager(context)
        val layoutManager = commentList.layoutManager!!
        // The last argument is the adapter's read-only flag. Because && binds tighter than ||, it
        // is isReadOnly || (!canEdit && !canDelete). For example, canEdit false and canDelete true
        // gives false, so the list is still editable.
        commentsListAdapter = CommentListAdapter(
            commentList,
            layoutManager,
            filter.orgId,
            filter.createdTime,
            this, (isReadOnly || !modulePermission.canEdit() && !modulePermission.canDelete())
        )
        commentsListAdapter.setCallback(
            object : CommentListAdapter.OnCommentActionListener {
                // URLs pointing to a ticket detail view go to openAppLink; all others open in an
                // external viewer. Any exception, such as no app being able to handle the intent,
                // is swallowed and the tap does nothing.
                override fun onUrlClicked(url: String?, item: Any) {
                    val comment = item as Comment
                    try {
                        if (AttachmentUtils.isCasesDvUrl(url)) {
                            Analytics.trackEvent(1330)
                            openAppLink(url, comment)
                        } else {
                            Analytics.trackEvent(1331)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        }
                    } catch (ignored: Exception) {
                    }
                }

                override fun onMentionClicked(zuid: String) {
                    try {
                        // The current user may always open their own profile; other agents need an
                        // asynchronous check of the organization's profile permissions.
                        if (AgentCache.getCurrentUserZuid() == zuid) {
                            openAgentDetails(zuid, filter.orgId)
                            return
                        }

                        OrgPermissionCache.getOrgPermissions(
                            filter.orgId.toString(),
                            object : AbstractProgressCallback() {
                                override fun onResult(result: Any?) {
                                    val preferences = result as OrgLevelPreferences?
                                    val profilePermission = preferences?.profilePermissions ?: return
                                    if (profilePermission.hasAgentViewPermission() || profilePermission.hasAgentOverviewPermission()) {
                                        openAgentDetails(zuid, filter.orgId)
                                        return
                                    }

                                    AppUtils.showSnackbar(
                                        view,
                                        getString(R.string.permission_denied_agent_overview),
                                        0
                                    )
                                }
                            })
                    } catch (ignored: Exception) {
                    }
                }

                override fun onItemSelected(item: Any) {}

                override fun onLinkClicked(token: String?) {}
            })

        presenter = CommentsPresenter(
            this,
            AppProviders.provideUseCaseHandler(),
            filter,
            AppProviders.UseCaseProvider.provideLoadComments(),
            AppProviders.UseCaseProvider.provideDeleteAComment()
        )

        // The loading state is shown before start() so the shimmer covers the time until the
        // presenter delivers results.
        showLoading()
        presenter.start()

        // Restored dialogs are given this fragment as their listener again, so a confirmation
        // clicked after recreation reaches the current instance.
        savedInstanceState?.let {
            pendingAttachment = it.getParcelable("attachment")
            selectedComment = it.getParcelable("selectedComment")
            for (fragment in childFragmentManager.fragments) {
                if (fragment is ActionDialogFragment) {
                    (fragment as ActionDialogFragment).setListener(this)
                }
            }
        }

        return rootView
    }

    /**
     * Opens the profile overview screen for an agent mention.
     *
     * @param zuid the mentioned agent ZUID.
     * @param orgId the organization identifier used by the overview screen.
     */
    fun openAgentDetails(zuid: String, orgId: Long) {
        val intent = Intent(context, AgentDetailsActivity::class.java)
        intent.putExtra("zuid", zuid)
        intent.putExtra("orgId", orgId.toString())
        intent.putExtra("departmentid", ContactSearchSettings.getRequestDepartmentId().toString())
        startActivity(intent)
        Analytics.trackEvent(2113)
    }

    override fun refresh() {
        presenter.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        // The FAB scroll listener is attached only when the host is an ActivityDetailView; other
        // hosts get no FAB coupling.
        if (activity is ActivityDetailView) {
            activity.attachFabScrollListener(commentList, 1)
        }
    }

    fun openNewCommentIfOnline() {
        // Without a network connection the editor is not opened and only a message is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            openCommentEditor(null)
        } else {
            showMessage(R.string.common_no_network_connection)
        }
    }

    override fun onMoreOptionClick(item: Any, optionView: View) {
        val comment = item as Comment
        // requireContext in showCommentMenu would throw once the fragment is detached, so clicks
        // that arrive after detachment are ignored.
        if (isAdded) {
            showCommentMenu(comment, optionView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("attachment", pendingAttachment)
        outState.putParcelable("selectedComment", selectedComment)
    }

    /**
     * Results that arrive after the fragment is detached are dropped. A non-empty list switches
     * the view state first and then replaces the adapter items.
     */
    fun showComments(comments: List<Comment>) {
        if (isAdded) {
            if (comments.isNotEmpty()) {
                showCommentsList()
                commentsListAdapter.setItems(comments)
            } else {
                showEmptyState()
            }
        }
    }

    fun showEmptyState() {
        (activity as? RelatedListDataActivity)?.onSyncStarted()
        setShimmerVisible(false)
        setCommentListVisible(false)
        setNoDataVisible(true)
    }

    fun showMessage(resId: Int) {
        TaskExecutor.post {
            showToastOnUi(resId)
        }
    }

    override fun onNavigationClick(view: View) {
    }

    /**
     * The attachment is remembered before the permission check. If permission is missing, dialog
     * id 1 leads to onPositiveClick, then to requestPermissions, then to
     * onRequestPermissionsResult, which downloads pendingAttachment. A null context does nothing
     * beyond storing the attachment.
     */
    override fun onActionSelected(attachment: RecordModel) {
        pendingAttachment = attachment
        if (context != null) {
            if (StoragePermissionHelper.isStoragePermissionGranted(requireContext())) {
                AttachmentUtils.downloadAttachment(attachment, filter.orgId, "SAVE")
            } else {
                AttachmentUtils.showConfirmDialog(
                    childFragmentManager,
                    getString(R.string.storage_permission_rationale),
                    this,
                    1
                )
            }
        }
    }

    override fun onOptionNegative(fromModule: Int) {
    }

    override fun onNeutralClick(fromModule: Int) {

    }

    /**
     * Dialog ids route the confirmation: 1 asks for storage permission and 100 deletes
     * selectedComment. A null selectedComment or any other id is ignored.
     */
    override fun onPositiveClick(fromModule: Int) {
        when (fromModule) {
            1 -> {
                requestPermissions(arrayOf(AppConstants.storagePermission), 1)
            }
            100 -> selectedComment?.let(presenter::deleteComment)
        }
    }

    private fun openAppLink(url: String?, comment: Comment) {
        // matches() requires the whole URL to fit the pattern, so the lazy group still captures
        // everything after "#Cases/dv/". For example, with portal URL P, "P#Cases/dv/123" gives
        // ticketId "123".
        val pattern = Pattern.compile(FeedTextFormatter.getPortalUrl() + "#Cases/dv/(.*?)")
        val matcher = pattern.matcher(url)
        if (matcher.matches()) {
            val ticketId = matcher.group(1)
            // The department is looked up for the ticket id among the comment's mention data.
            val departmentId = FeedTextFormatter.getTicketDepartmentId(
                FeedTextFormatter.parseJsonArray(comment.mentions),
                ticketId
            )
            // The portal id comes from stored preferences, not from filter.orgId.
            val portalId = AppUtils.getStringPref("portalid")
            val intent: Intent
            // An empty department id opens the URL in an external viewer; otherwise the ticket
            // opens in-app in DetailViewActivity. A URL that does not match the pattern opens
            // nothing.
            if (departmentId.equals("", ignoreCase = true)) intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(url)) else {
                intent = Intent(context, DetailViewActivity::class.java)
                intent.putExtra("isFromAppLink", true)
                intent.putExtra("departmentid", departmentId)
                intent.putExtra("portalid", portalId)
                intent.putExtra("caseid", ticketId)
                intent.putExtra("module", "tickets")
            }
            startActivity(intent)
        }
    }

}
