/*
 * Shows one approval in an expandable bottom sheet and lets the current user approve or reject it.
 * newInstance packs the approval, user id and read-only flag into arguments; onViewCreated posts
 * the approval to an ApprovalViewModel scoped to the host activity, and the singleApproval
 * observer registered in onCreateView then renders it. Approve and reject clicks show a spinner on
 * the pressed button, disable the other button and forward the choice to the target fragment's
 * listener. A true value from progressVisible is handled as a failed update: an error snackbar is
 * shown and both buttons are restored.
 */
package app.tickets.parentchild

import com.google.android.material.snackbar.Snackbar
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.locale2.ThemeHelper
import app.ticket.ApprovalViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.evvevel.resources.FontManager
import network.NetworkUtils
import app.approval.Approval
import media.AgentCache
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment

class ApprovalDetailSheet: EdgeToEdgeBottomSheetFragment() {
  /**
   * Assigned only by bindApprovals; the click listeners read it, so it must be bound before a
   * button is pressed.
   */
  lateinit var approvals: Approval
  /**
   * Compared with the approval's approverId, so only the approver sees the pending action layout.
   */
  lateinit var userId: String
  /**
   * When true, onViewCreated hides both action buttons.
   */
  private var readOnly: Boolean = false
  /**
   * Null when the target fragment does not implement the listener; clicks then change only the
   * button visuals.
   */
  private var listener: ApprovalListAdapter.ApprovalListener? = null
  private var viewModel: ApprovalViewModel? = null
  lateinit var rootView: View

  override fun getTheme(): Int {
    return R.style.BottomSheetDialogTheme
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (targetFragment is ApprovalListAdapter.ApprovalListener) {
      listener = targetFragment as ApprovalListAdapter.ApprovalListener
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    rootView = inflater.inflate(R.layout.approval_detail_bs, container, false)
    // Scoping to the activity lets this sheet share the same ViewModel instance with other
    // fragments of that activity.
    activity?.let {
      viewModel = ViewModelProvider(it).get(
        ApprovalViewModel::class.java)
    }
    // Null emissions are ignored, so the sheet keeps its last rendered approval.
    viewModel?.singleApproval?.observe(viewLifecycleOwner, {
      if (it != null) bindApprovals(it)
    })
    viewModel?.progressVisible?.observe(viewLifecycleOwner, {
      onApprovalUpdated(it == true)
    })
    return rootView
  }

  /**
   * Undoes what the click handlers do: both buttons return to full opacity and become clickable,
   * and both spinners are hidden.
   */
  private fun resetButtons() {
    val approve = rootView.findViewById<TextView>(R.id.approve)
    val reject = rootView.findViewById<TextView>(R.id.reject)
    approve.alpha = 1.0f
    approve.isClickable = true
    reject.alpha = 1.0f
    reject.isClickable = true

    rootView.findViewById<ViewGroup>(R.id.approve_progress_bar_layout).visibility = View.GONE
    rootView.findViewById<ViewGroup>(R.id.reject_progress_bar_layout).visibility = View.GONE
  }

  /**
   * A true value is treated as a failed update; a false value is ignored.
   */
  private fun onApprovalUpdated(result: Boolean) {
    if(result) {
      context?.let {
        AppUtils.showSnackbar(
          rootView, it.getString(R.string.common_error_while_updating_approval), Snackbar.LENGTH_LONG)
      }
      resetButtons()
      // Clearing the flag stops the same error from being reported again.
      viewModel?.setProgressVisible(false)
    }
  }

  private fun bindApprovals(approvals: Approval) {
    this.approvals = approvals
    renderApproval(approvals)
  }

  private fun renderApproval(approvals: Approval) {
    val title = rootView.findViewById<TextView>(R.id.title)
    val subject: TextView = rootView.findViewById(R.id.subject)
    val description: TextView = rootView.findViewById(R.id.description)
    val statusText: TextView = rootView.findViewById(R.id.status_text)
    val requestedTime: TextView = rootView.findViewById(R.id.requested_time)
    val progressLayout: ViewGroup = rootView.findViewById(R.id.process_layout)
    val status: ImageView = rootView.findViewById(R.id.status)
    val approverImage: ImageView = rootView.findViewById(R.id.approver)
    // Stores the approval on the root view under the approvals id.
    rootView.setTag(R.id.approvals, approvals)
    subject.text = approvals.subject
    subject.contentDescription = subject.context.getString(R.string.talkback_approval_subject, subject.text)
    description.text = approvals.description
    description.contentDescription = description.context.getString(R.string.talkback_approval_description, description.text)
    DateTimeUtil.setDateWithDescription(requestedTime, approvals.requestedTime, "dd MMM yyyy hh:mm a", R.string.talkback_approval_created_time)
    // INVISIBLE keeps the description row's space while the approval is pending; the processed
    // branch below collapses it to GONE instead.
    if(description.text.isNullOrEmpty()) {
      (description.parent as View).visibility = View.INVISIBLE
    }
    statusText.text = approvals.status
    // Any status other than these three keeps its raw text and leaves the status icon unchanged.
    when (approvals.status) {
      "Pending" -> {
        statusText.text = getString(R.string.common_pending)
        statusText.contentDescription = getString(R.string.talkback_approval_status, getString(R.string.talkback_approval_status_pending))
        context?.let {
          statusText.setTextColor(ContextCompat.getColor(it, R.color.pending_color))
        }
        status.setImageResource(R.drawable.ic_pending)
        // Only the assigned approver sees the action layout for a pending approval.
        if (approvals.approverId == userId) {
          progressLayout.visibility = View.VISIBLE
        } else {
          progressLayout.visibility = View.GONE
        }
      }
      "Approved" -> {
        status.setImageResource(R.drawable.ic_approve)
        statusText.contentDescription = getString(R.string.talkback_approval_status, getString(R.string.talkback_approval_status_approved))
      }
      "Rejected" -> {
        status.setImageResource(R.drawable.ic_reject)
        statusText.contentDescription = getString(R.string.talkback_approval_status, getString(R.string.talkback_approval_status_rejected))
      }
    }
    // A processed time that is empty or the literal text "null" counts as unprocessed.
    if(approvals.processedTime.isNotEmpty() && approvals.processedTime != "null") {
      statusText.visibility = View.GONE
      rootView.findViewById<View>(R.id.circle).visibility = View.GONE
      progressLayout.visibility = View.GONE
      // Any status other than "Approved" is labelled as rejected here.
      val stringTimeExact = getString(if (approvals.status == "Approved") R.string.common_approved else R.string.common_rejected)
      val complete = SpannableString(getString(R.string.formatted_complete_date, stringTimeExact, approvals.processedTime))
      val color = context?.let {
        ContextCompat.getColor(it, (if (approvals.status == "Approved") R.color.approved_color else R.color.rejected_color))
      } ?: Color.GRAY
      // Colours only the first occurrence of the label; for example, a label of 8 characters found
      // at index 0 is coloured from 0 to 8.
      complete.setSpan(ForegroundColorSpan(color), complete.indexOf(stringTimeExact), complete.indexOf(stringTimeExact) + stringTimeExact.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      requestedTime.text = complete
      if (description.text.isNullOrEmpty()) {
        (description.parent as View).visibility = View.GONE
      }
    }
    // Loads the requester's photo into the image view whose id is approver.
    AgentCache.loadPhotoView(context, approvals.requesterId, approvals.requesterName, approverImage)

    val requester = TicketUiUtils.createStyledText(approvals.requesterName, FontManager.Font.MEDIUM)
    requester.setSpan(ForegroundColorSpan(ContextCompat.getColor(title.context, R.color.comment_mention)), 0, requester.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    val approver = TicketUiUtils.createStyledText(approvals.approverName, FontManager.Font.MEDIUM)
    approver.setSpan(ForegroundColorSpan(ContextCompat.getColor(title.context, R.color.comment_mention)), 0, approver.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // The title becomes the approver's name, then the title format string with both arguments
    // empty, then the requester's name, each name in medium font and the mention colour.
    title.text = ""
    title.append(approver)
    title.append(String.format(rootView.context.getString(R.string.common_approval_title), "", ""))
    title.append(requester)
  }

  /**
   * Reads the arguments written by newInstance and styles and wires the action buttons.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    arguments?.let {
      // The approval is required: a missing parcelable throws here, and newInstance always
      // supplies it.
      viewModel?.postApproval(it.getParcelable<Approval>("approvals")!!)
      userId = it.getString("userId", "")
      readOnly = it.getBoolean("isReadOnly", false)
    }
    val approve: TextView = view.findViewById(R.id.approve)
    val reject: TextView = view.findViewById(R.id.reject)

    val approveProgressBar: ViewGroup = view.findViewById(R.id.approve_progress_bar_layout)
    val rejectProgressBar: ViewGroup = view.findViewById(R.id.reject_progress_bar_layout)

    // Corner radius of 10 dp is shared by the button and spinner backgrounds.
    val radius = AppUtils.dpToPx(10F).toFloat()
    val approveBackground = ToastHelper.createRoundedDrawable(ThemeHelper.getAccentColor(), ContextCompat.getColor(approve.context, R.color.transparent), radius, 0F).apply {
      approve.background = this
    }
    // Tints the approve spinner white so it stays visible on the accent background.
    approveProgressBar.findViewById<ProgressBar>(R.id.approve_progress_bar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(approve.context, R.color.white), PorterDuff.Mode.SRC_IN)

    val rejectBackground = ToastHelper.createRoundedDrawable(ContextCompat.getColor(reject.context, R.color.reject_button_unclicked_bg), ContextCompat.getColor(reject.context, R.color.reject_button_border), radius, AppUtils.dpToPx(1F).toFloat()).apply {
      reject.background = this
    }
    // The approve spinner layout reuses the same drawable instance as the approve button.
    approveProgressBar.background = approveBackground
    rejectProgressBar.background = ToastHelper.createRoundedDrawable(ContextCompat.getColor(reject.context, R.color.reject_button_bg), ContextCompat.getColor(reject.context, R.color.reject_button_border), radius, AppUtils.dpToPx(1F).toFloat())

    rejectProgressBar.findViewById<ProgressBar>(R.id.reject_progress_bar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(reject.context, R.color.reject_progress_bar), PorterDuff.Mode.SRC_IN)

    // While one action is in progress the other button is disabled.
    approve.setOnClickListener {
      // The progress UI appears only when a network is available, but the listener is called in
      // either case.
      if(NetworkUtils.isNetworkAvailable()) {
        view.findViewById<View>(R.id.approve_progress_bar_layout)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.approve_progress_bar)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.approve_done_image)?.visibility = View.GONE
        reject.alpha = 0.5F
        reject.isClickable = false
      }
      // The approval passed is the one most recently bound by the observer.
      listener?.onApprovalAction("Approved", approvals, 0)
    }
    reject.setOnClickListener {
      if(NetworkUtils.isNetworkAvailable()) {
        view.findViewById<View>(R.id.reject_progress_bar_layout)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.reject_progress_bar)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.reject_done_image)?.visibility = View.GONE
        approve.alpha = 0.5F
        approve.isClickable = false
      }
      listener?.onApprovalAction("Rejected", approvals, 0)
    }
    // Sets the minimum height to a third of the screen height, for example 640 px on a 1920 px
    // tall display; the context must be an Activity for the cast below.
    val metrics = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
    view.minimumHeight = (metrics.heightPixels / 3)
    // Read-only sheets show the details without any action buttons.
    if(readOnly) {
      approve.visibility = View.GONE
      reject.visibility = View.GONE
    }
  }

  /**
   * Expands the sheet fully as soon as the dialog is shown, instead of opening it partly
   * collapsed.
   */
  override fun setupDialog(dialog: Dialog, style: Int) {
    dialog.setOnShowListener { di: DialogInterface? ->
      val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
      val behavior = BottomSheetBehavior.from(bottomSheet)
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  companion object {
    /**
     * The argument keys used here must match the keys that onViewCreated reads back.
     */
    fun newInstance(approvals: Approval, userId: String, readOnly: Boolean): ApprovalDetailSheet {
      val frag = ApprovalDetailSheet()
      val args = Bundle()
      args.putParcelable("approvals", approvals)
      args.putString("userId", userId)
      args.putBoolean("isReadOnly", readOnly)
      frag.arguments = args
      return frag
    }
  }
}
