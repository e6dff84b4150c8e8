/*
 * A RecyclerView adapter with a load-more footer that shows one row per approval: subject,
 * description, a status icon, the requested time, the approver's photo and a title with the
 * requester and approver names coloured and bolded. Row taps and approve/reject taps go to the
 * ApprovalListener, together with an action string and the row's adapter position. When the device
 * is connected, a tap shows that button's progress overlay and dims the other button before the
 * listener runs. Each bind calls resetButtons, so a recycled holder does not keep that in-progress
 * state from an earlier row.
 */
package app.tickets.parentchild

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import network.NetworkUtils
import app.approval.Approval
import media.AgentCache
import app.locale2.ThemeHelper

/**
 * Rows come from the base adapter's items. userId is matched against each approval's approverId to
 * decide who sees the action buttons, and readOnly hides both buttons whatever the match.
 */
class ApprovalListAdapter(val recyclerView: RecyclerView, recyclerViewLayoutManager: RecyclerView.LayoutManager, onLoadMoreListener: LoadMoreAdapter.LoadMoreItemsListener, val userId: String, val approvalListListener: ApprovalListener, val readOnly: Boolean) : LoadMoreAdapter(recyclerView, recyclerViewLayoutManager, onLoadMoreListener) {
    /**
     * Resolved once from the RecyclerView's context and shared by every holder, so binding never
     * looks the colour up again.
     */
    private val mentionColor: Int = ContextCompat.getColor(recyclerView.context, R.color.comment_mention)
    init {
        // Set here so the base adapter starts with load-more enabled. bindFooterViewHolder reads
        // this flag together with isLoading.
        showLoadMore = true
    }
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // parent is forced non-null with !!, so a null parent throws here instead of inflating.
        return ApprovalListViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.approval_list_item, parent, false))
    }

    override fun bindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        // The footer is visible only while a load is running and load-more is still enabled. In
        // every other case it is GONE, so it takes no space at the end of the list.
        if(isLoading && showLoadMore)
            holder?.itemView?.visibility = View.VISIBLE
        else
            holder?.itemView?.visibility = View.GONE

    }

    /**
     * Every item in items must be an Approval, or this cast throws.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as ApprovalListViewHolder).bind(items[position] as Approval)
    }

    /** The rows, as approvals. */
    val approvals: List<Approval> get() = items.filterIsInstance<Approval>()

    /**
     * onApprovalAction receives the literal "Approved" or "Rejected" and the tapped row's adapter
     * position.
     */
    interface ApprovalListener {
        fun onItemClick(approval: Approval)
        fun onApprovalAction(
            actionType: String,
            approval: Approval,
            itemPosition: Int
        )
    }

    /**
     * All child views are found once per holder, and their backgrounds are built here, so bind
     * only updates content.
     */
    inner class ApprovalListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val subjectView: TextView
        private val descriptionView: TextView
        private val createdTimeView: TextView
        private val processLayout: ViewGroup
        private val statusImage: ImageView
        private val approverImage: ImageView
        private val approveButton: TextView
        private val rejectButton: TextView
        private val approveProgressLayout: ViewGroup
        private val rejectProgressLayout: ViewGroup

        init {
            titleView = itemView.findViewById(R.id.title)
            subjectView = itemView.findViewById(R.id.subject)
            descriptionView = itemView.findViewById(R.id.description)
            createdTimeView = itemView.findViewById(R.id.created_time)
            processLayout = itemView.findViewById(R.id.process_layout)
            statusImage = itemView.findViewById(R.id.status)
            approverImage = itemView.findViewById(R.id.approver)
            approveButton = itemView.findViewById(R.id.approve)
            rejectButton = itemView.findViewById(R.id.reject)
            approveProgressLayout = itemView.findViewById(R.id.approve_progress_bar_layout)
            rejectProgressLayout = itemView.findViewById(R.id.reject_progress_bar_layout)
            // One radius of 10dp, converted to pixels, is used for all four rounded backgrounds.
            val buttonRadius = AppUtils.dpToPx(10f).toFloat()
            approveButton.background = AttachmentUtils.createRoundedDrawable(
                ThemeHelper.getAccentColor(),
                ContextCompat.getColor(approveButton.context, R.color.transparent),
                buttonRadius,
                0
            )
            // SRC_IN replaces the spinner's colour with white so it shows against the
            // accent-coloured approve background.
            approveProgressLayout.findViewById<ProgressBar>(R.id.approve_progress_bar)
                .indeterminateDrawable
                .setColorFilter(
                    ContextCompat.getColor(approveButton.context, R.color.white),
                    PorterDuff.Mode.SRC_IN
                )
            // The idle reject button gets a 1dp bordered background. Its progress overlay below
            // uses a different fill colour with the same border.
            rejectButton.background = AttachmentUtils.createRoundedDrawable(
                ContextCompat.getColor(rejectButton.context, R.color.reject_button_unclicked_bg),
                ContextCompat.getColor(rejectButton.context, R.color.reject_button_border),
                buttonRadius,
                AppUtils.dpToPx(1f)
            )
            // The approve overlay reuses the approve button's Drawable object, so the overlay
            // matches the button it covers.
            approveProgressLayout.background = approveButton.background
            rejectProgressLayout.background =
                AttachmentUtils.createRoundedDrawable(
                    ContextCompat.getColor(rejectButton.context, R.color.reject_button_bg),
                    ContextCompat.getColor(rejectButton.context, R.color.reject_button_border),
                    buttonRadius,
                    AppUtils.dpToPx(1f)
                )
            rejectProgressLayout.findViewById<ProgressBar>(R.id.reject_progress_bar)
                .indeterminateDrawable
                .setColorFilter(
                    ContextCompat.getColor(rejectButton.context, R.color.reject_progress_bar),
                    PorterDuff.Mode.SRC_IN
                )
        }

        private fun onItemClick(approval: Approval, view: View) {
            approvalListListener.onItemClick(approval)
        }

        /**
         * Progress is shown only when NetworkUtils reports a connection. The listener is called in
         * both cases, so it alone handles the offline case.
         */
        private fun onApproveClick(approval: Approval, view: View) {
            if (NetworkUtils.isConnected()) {
                itemView.findViewById<View>(R.id.approve_progress_bar_layout)?.visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.approve_progress_bar)?.visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.approve_done_image)?.visibility = View.GONE
                // The opposite button is dimmed to half opacity and made unclickable so a second
                // action cannot start while this one shows progress.
                rejectButton.alpha = 0.5F
                rejectButton.isClickable = false
            }
            // adapterPosition is read at tap time, so it reflects any moves since bind.
            approvalListListener.onApprovalAction("Approved", approval, adapterPosition)
        }

        /**
         * Mirrors onApproveClick: it shows the reject overlay, locks the approve button and sends
         * "Rejected".
         */
        private fun onRejectClick(approval: Approval, view: View) {
            if (NetworkUtils.isConnected()) {
                itemView.findViewById<View>(R.id.reject_progress_bar_layout)?.visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.reject_progress_bar)?.visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.reject_done_image)?.visibility = View.GONE
                approveButton.alpha = 0.5F
                approveButton.isClickable = false
            }
            approvalListListener.onApprovalAction("Rejected", approval, adapterPosition)
        }

        fun bind(approval: Approval) {
            // Stores the bound approval on the row view under the approvals id.
            itemView.setTag(R.id.approvals, approval)
            subjectView.text = approval.subject
            subjectView.contentDescription = subjectView.context.getString(
                R.string.talkback_approval_subject,
                approval.subject
            )
            // Line breaks become spaces before trimming, so "Need\nrefund\n" shows as "Need
            // refund". A description that is empty after trimming hides the view.
            descriptionView.text = approval.description.replace("\n", " ").trim()
            if (!descriptionView.text.isNullOrEmpty()) {
                descriptionView.visibility = View.VISIBLE
                descriptionView.contentDescription = descriptionView.context.getString(
                    R.string.talkback_approval_description,
                    descriptionView.text
                )
            }
            else
                descriptionView.visibility = View.GONE
            var statusText = 0
            var statusImageId = 0
            // Only "Approved" and "Rejected" get their own icon and spoken status. "Pending" and
            // any other value share the pending icon and text.
            when (approval.status) {
                "Approved" -> {
                    statusText = R.string.talkback_approval_status_approved
                    statusImageId = R.drawable.ic_approve
                }
                "Rejected" -> {
                    statusText = R.string.talkback_approval_status_rejected
                    statusImageId = R.drawable.ic_reject
                }
                "Pending" -> {
                    statusText = R.string.talkback_approval_status_pending
                    statusImageId = R.drawable.ic_pending
                }
                else -> {
                    statusText = R.string.talkback_approval_status_pending
                    statusImageId = R.drawable.ic_pending
                }
            }
            // The time is formatted with a 12-hour clock and an AM/PM marker, and the talkback
            // string gives it a spoken description.
            DateTimeUtil.setDateWithDescription(
                createdTimeView,
                approval.requestedTime,
                "dd MMM yyyy hh:mm a",
                R.string.talkback_approval_created_time
            )
            statusImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            statusImage.setImageResource(statusImageId)
            statusImage.contentDescription = statusImage.context.getString(
                R.string.talkback_approval_status,
                statusImage.context.getString(statusText)
            )
            // Actions are shown only to the approver while the approval is still unprocessed
            processLayout.visibility =
                if (approval.processedTime.isEmpty() || approval.processedTime == "null") {
                    // A processedTime that is empty or the literal text "null" counts as not yet
                    // processed.
                    if (approval.approverId == userId) View.VISIBLE else View.GONE
                } else View.GONE
            // This must come after processLayout's visibility is set, because resetButtons only
            // acts when that layout is visible.
            resetButtons()
            AgentCache.loadPhotoView(
                itemView.context,
                approval.approverName,
                approval.approverPhotoUrl,
                approverImage
            )

            // The names are filled into a localized template, then located in the result so they
            // can be styled.
            val title = itemView.context.getString(
                R.string.common_approval_title,
                approval.requesterName,
                approval.approverName
            )
            // indexOf returns the first match. If the requester and approver have the same name,
            // pos1 equals pos2 and both pairs of spans cover the same first occurrence.
            val pos1 = title.indexOf(approval.requesterName)
            val pos2 = title.indexOf(approval.approverName)
            val spannableString = SpannableString.valueOf(title)
            // Each name gets two spans over the same range, one for colour and one for bold. The
            // flag keeps text typed at a span's end inside that span.
            spannableString.setSpan(
                ForegroundColorSpan(mentionColor),
                pos1,
                pos1 + approval.requesterName.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                pos1,
                pos1 + approval.requesterName.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(mentionColor),
                pos2,
                pos2 + approval.approverName.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                pos2,
                pos2 + approval.approverName.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            titleView.text = spannableString
            // Listeners are set again on every bind so each lambda captures the approval now
            // shown, not the one from an earlier use of this holder.
            itemView.setOnClickListener { view -> onItemClick(approval, view) }
            approveButton.setOnClickListener { view -> onApproveClick(approval, view) }
            rejectButton.setOnClickListener { view -> onRejectClick(approval, view) }
            // Only the buttons are hidden; processLayout keeps the visibility set above.
            if (readOnly) {
                approveButton.visibility = View.GONE
                rejectButton.visibility = View.GONE
            }
        }

        /**
         * Hides both progress overlays and restores both buttons to full opacity and clickable. It
         * does nothing when processLayout is gone, since the buttons are not shown then.
         */
        fun resetButtons() {
            if (processLayout.visibility == View.VISIBLE) {
                approveProgressLayout.visibility = View.GONE
                rejectProgressLayout.visibility = View.GONE
                rejectButton.alpha = 1F
                rejectButton.isClickable = true
                approveButton.alpha = 1F
                approveButton.isClickable = true
            }
        }
    }

}
