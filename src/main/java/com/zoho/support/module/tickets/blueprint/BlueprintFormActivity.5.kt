package com.zoho.support.module.tickets.blueprint

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.component.attachments.AttachmentGridItemView
import com.zoho.support.component.attachments.AttachmentItemView
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.ImageUtility
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import approvals.Approver
import forms.FormListener
import sheets.ApprovalListener
import sheets.MultiSelectionSheet
import attachments.Attachment
import comments.AttachmentInfo

class BlueprintFormActivity : BaseActivity(),
    LoaderManager.LoaderCallbacks<Cursor>,
    ComponentCallbacks.Callback,
    ApprovalListener.Callback,
    MultiSelectionSheet.Callback,
    FormListener.Callback {

    private var moduleId: String? = null
    private var formContainer: LinearLayout? = null
    private var formJson = JSONObject()
    private var actionBundles: Bundle? = Bundle()

    /**
     * Fills the approval section from the "APPROVAL" bundle. Any exception, including a missing
     * tagged layout, ends the method silently and leaves the section as it was.
     */
    private fun bindApproval() { try {

        val blueprintActionApprovalRecord = actionBundles!!.getBundle("APPROVAL")
        val approvalLayout = formContainer!!.findViewWithTag<LinearLayout?>("APPROVAL")

        if(blueprintActionApprovalRecord != null) {

            val approvers =
                blueprintActionApprovalRecord.getParcelableArrayList<Approver>("approverInfo")
            val description = blueprintActionApprovalRecord.getString("Description","")
            val titleString = blueprintActionApprovalRecord.getString("Subject","")

            val toApprovers = StringBuilder()
            if(approvers != null) {
                for (i in approvers.indices) {
                    toApprovers.append(approvers[i].name)
                    toApprovers.append(", ")
                }
            }

            // Success is shown only when there is both a non-blank subject and at least one
            // approver. A section with some content but not both stays visible without the success
            // mark.
            if(titleString!!.trim { it <= ' ' }.isEmpty() || toApprovers.isEmpty()) {

                setActionSuccessVisible(approvalLayout!!,false)
                // The section is hidden only when approvers, subject and description are all
                // empty. Otherwise it falls through and still shows whatever is present.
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
                // Each name was followed by ", ", so the last two characters are dropped: "A, B, "
                // becomes "A, B".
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
     * Fills the attachment section from the "ATTACHMENT" bundle. Any exception, such as a moduleId
     * that is not a number, stops the loop and leaves the thumbnails added so far.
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
                // Cleared first so that binding again does not stack thumbnails on top of the
                // earlier ones.
                detailAttachmentGridView.removeAllViews()

                val moreAttachmentCountView =
                    formContainer!!.findViewById<ImageView>(R.id.more_attachment_count)

                // Number of attachment thumbnails that fit in one row
                val singleAttachmentViewWidth =
                    ActivityUtils.dpToPx(105f) + (ActivityUtils.dpToPx(4F) * 2)
                // One slot is 105dp plus 4dp of margin on each side, i.e. 113dp. After taking off
                // 26dp of side padding twice and one whole slot, the rest is divided by the slot
                // width with integer division. At 3px per dp, a 1080px screen gives (1080 - 156 -
                // 339) / 339 = 1 column.
                val columnCountToShow = (ActivityUtils.getScreenWidth() - ActivityUtils.dpToPx(26f) * 2 - singleAttachmentViewWidth) / singleAttachmentViewWidth
                // With 5 attachments and 3 columns this is 2. The badge then reads "+2" and only
                // the first 3 thumbnails are added.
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
                    ) as AttachmentItemView

                    (attachmentView as AttachmentGridItemView).setH2wRatio(0.875f)

                    attachmentView.nameView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)

                    attachmentView.nameView.text = title
                    attachmentView.setImageResource(ActivityUtils.getFileIconResource(title))
                    attachmentView.actionView.setVisibility(View.GONE)
                    attachmentView.statusView.setVisibility(View.GONE)
                    attachmentView.setCardElevation(ActivityUtils.dpToPx(0f).toFloat())
                    attachmentView.setRadius(ActivityUtils.dpToPx(3f).toFloat())
                    attachmentView.setBackgroundResource(R.drawable.attachment_thumbnail_border)
                    attachmentView.sizeView.text = attachment.size

                    val rowSpec = GridLayout.spec(0, 1)
                    // Every thumbnail goes in row 0 at column i, so the grid is always a single
                    // row.
                    val columnSpec = GridLayout.spec(i, 1)
                    val params = GridLayout.LayoutParams(rowSpec, columnSpec)
                    params.width = ActivityUtils.dpToPx(120f).toInt()
                    // The height is 7/8 of the width, matching the 0.875 ratio set above: 120dp
                    // wide gives 105dp tall.
                    params.height = (params.width * (7f / 8f)).toInt()
                    attachmentView.setLayoutParams(params)

                    attachmentView.overlayView.setVisibility(View.GONE)

                    // Only images other than svg, and videos, get a loaded thumbnail. Every other
                    // file keeps the icon chosen from its name.
                    if (!(attachment.fileType.contains("image")
                                && !attachment.name.endsWith("svg"))
                        && !attachment.fileType.contains("video")
                    ) {
                        Unit
                    } else {
                        if (!attachment.isLocal) {
                            ImageUtility.loadAttachmentThumbnail(
                                attachmentView.thumbnailView,
                                attachment,
                                ImageLoadCallback(
                                    attachmentView,
                                    title
                                ),
                                moduleId!!.toLong(),
                                false,
                                null
                            )
                        } else {
                            // A local attachment is read through the content provider's "tickets"
                            // URI rather than fetched with the module id.
                            attachmentView.isRemoteImage = false
                            ImageUtility.loadImage(
                                attachmentView.thumbnailView,
                                ZohoSupportContentProvider.getAttachmentUri(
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
                // Reached only when the list exists. With a null list the container is shown but
                // the success mark and error are left unchanged.
                setActionSuccessVisible(attachmentLayout!!, true)
                showFieldError(attachmentLayout, null)
            }

        } else {
            setActionSuccessVisible(attachmentLayout!!,false)
            attachmentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.GONE
        }
    }catch (e:Exception){return}
    }

    private fun createErrorView(): View {
        val errorText = VTextView(this)
        errorText.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        errorText.setTextColor(resources.getColor(R.color.red_text))
        errorText.textSize = 12f
        errorText.id = R.id.error_text_input
        // Starts hidden, so it takes no space until made visible.
        errorText.visibility = View.GONE
        return errorText
    }

    private fun bindComment() {try {

        val commentRecord = actionBundles!!.getBundle("COMMENT")
        val commentLayout = formContainer!!.findViewWithTag<LinearLayout>("COMMENT")

        // When the bundle holds no "comment" parcelable, the section is left exactly as it was.
        if(commentRecord != null) {

            val commentInfo = commentRecord.getParcelable<AttachmentInfo?>("comment")

            if (commentInfo != null) {
                // The trim drops every character up to and including space, so content made only
                // of whitespace or control characters counts as empty.
                if(commentInfo.content.toString().trim { it <= ' ' }.isNotEmpty()) {
                    showFieldError(commentLayout!!, null)
                    setActionSuccessVisible(commentLayout, true)
                } else {
                    setActionSuccessVisible(commentLayout!!,false)
                }

                commentLayout.findViewById<View>(R.id.blueprint_action_container_layout).visibility = View.VISIBLE
                val detailActionCommentContent = formContainer!!.findViewById<TextView>(R.id.blueprint_action_comment_content)

                // Dispatchers.Main dispatches the block, so the text is set after this method
                // returns, not inline.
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

    companion object {

        /*
         * This method will execute when the user taps on reply button
         */
        private fun BlueprintFormActivity.onReplyClick(bundle: Bundle, view: View) {

            // Falls back to "EMAIL" when the bundle has no "channel" key. Either view tag may be
            // null and is passed on as is.
            val channel = bundle.getString("channel", "EMAIL")

            showReplyDialog(channel,view.getTag(R.id.email) as Bundle?,view.getTag(R.id.social) as Bundle?)
        }
    }

}
