/*
 * Shows a list of attachment records as grid cards. Each card shows the attachment's name, size
 * and type icon; non-SVG images and videos also get a sized thumbnail loaded with a progress bar.
 * Binding resets the card's options button to disabled (hasState false). The button is enabled
 * again once the thumbnail load returns a result or an error, or at once for other file types.
 * While enabled, the button opens a popup with open, open on phone, save, share and, for printable
 * types, print. Tapping the card itself opens the attachment.
 */
package app.attachments.grid

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.base.ErrorResult
import app.callbacks2.AbstractProgressCallback
import app.feed.ApiResponseParser
import app.model5.RecordModel
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityCommentFragment
import com.zoho.support.component.attachments.AttachmentGridItemView
import com.zoho.support.util.AttachmentNameFilter
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.evvevel.resources.FontManager
import java.io.File
import kotlin.math.abs
import kotlin.math.roundToInt

class AttachmentGridAdapter(private val ownerId: Long,
                            private val attachmentList: MutableList<RecordModel>,
                            private val listener: CommentListAdapter.OnMoreOptionClickListener
) : RecyclerView.Adapter<AttachmentGridAdapter.AttachmentViewHolder>() {
    /**
     * The count always follows the live size of the mutable list, which is also passed whole to
     * every open and share call.
     */
    override fun getItemCount(): Int {
        return attachmentList.size
    }

    /**
     * Binding is delegated, and the holder reads the record at the given position from the list
     * itself.
     */
    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The layout's root view must be an AttachmentGridItemView, or this cast throws a
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.attachment_item_gridview, parent, false)
        return AttachmentViewHolder(itemView as AttachmentGridItemView)
    }

    /**
     * The holder is inner so it can read the adapter's attachmentList, ownerId and listener.
     */
    inner class AttachmentViewHolder(private val view: AttachmentGridItemView) : RecyclerView.ViewHolder(view) {
        /**
         * Recycled cards keep whatever the previous record left on them, so every visual property
         * and the hasState flag are set again here before any load starts.
         */
        fun bind(position: Int) {
            val attachment = attachmentList[position]
            view.h2wRatio = 3.0f / 4.0f
            // Options stay disabled until one of the branches below sets hasState back to true.
            view.hasState = false
            view.optionsButton.setColorFilter(ContextCompat.getColor(itemView.context,R.color.attachment_options_disable_color), PorterDuff.Mode.SRC_IN)
            view.itemText.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            view.itemText.text = attachment.detailsName
            view.setImageResource(ViewUtils.getAttachmentThumb(attachment.detailsName))
            view.ownerText.visibility = View.GONE
            view.divider1.visibility = View.GONE
            view.cardElevation = 0.0f
            view.radius = ViewUtils.dpToPx(3.0f).toFloat()
            view.setBackgroundResource(R.drawable.attachment_thumbnail_border)
            view.optionsButton.contentDescription = view.context.getString(R.string.accessibility_content_more_option_of, attachment.detailsName)
            // The popup is built on each click rather than at bind time. While hasState is false,
            // a click only shows an error toast.
            view.optionsButton.setOnClickListener { anchor ->
                if (view.hasState) {
                    val popup = PopupMenu(view.context, anchor).apply {
                        // The Open item is added only when detailsDescription equals the exact
                        // string "image".
                        if (attachment.detailsDescription == "image") {
                            menu.add(view.context.getString(R.string.tickets_options_open)).setOnMenuItemClickListener {
                                Analytics.logEvent(854)
                                // This call differs from the "open on phone" item's call only in
                                // its boolean argument, false here and true there.
                                ToastHelper.openAttachment(attachment, attachmentList, ownerId, (view.context as AppCompatActivity).supportFragmentManager, "OPEN", false, position, view.context)
                                // Returning false leaves the menu click unconsumed, so other
                                // handlers are still notified; the same applies to every item
                                // below.
                                false
                            }
                        }
                        menu.add(view.context.getString(com.google.android.gms.base.R.string.common_open_on_phone)).setOnMenuItemClickListener {
                            Analytics.logEvent(855)
                            ToastHelper.openAttachment(attachment, attachmentList, ownerId, (view.context as AppCompatActivity).supportFragmentManager, "OPEN", true, position, view.context)
                            false
                        }
                        menu.add(view.context.getString(R.string.common_save)).setOnMenuItemClickListener {
                            Analytics.logEvent(856)
                            // Saving is left to the listener supplied by the adapter's owner.
                            listener.onActionSelected(attachment)
                            false
                        }
                        menu.add(view.context.getString(R.string.common_share)).setOnMenuItemClickListener {
                            Analytics.logEvent(857)
                            ToastHelper.openAttachment(attachment, attachmentList, ownerId, (view.context as AppCompatActivity).supportFragmentManager, "SHARE", false, position, view.context)
                            false
                        }
                        // && binds tighter than ||, so this reads as (image and not svg) or pdf. A
                        // pdf therefore qualifies whatever its description says.
                        if (attachment.detailsDescription == "image" && attachment.extension != "svg" || attachment.extension == "pdf") {
                            menu.add(view.context.getString(R.string.conversation_option_print)).setOnMenuItemClickListener {
                                Analytics.logEvent(864)
                                // The expected local copy's path is built from the attachment's
                                // name and id.
                                val fileCreatedInActivity = File(ViewUtils.getFilePath(attachment.detailsName, attachment.id.toString()))
                                // Print right away when the file is already fully downloaded, otherwise offer to download it
                                if (fileCreatedInActivity.exists() && (if (attachment.detailsSize <= 150) {
                                            // For a declared size of 150 or less, the local file
                                            // must be at least as long as the declared size.
                                            fileCreatedInActivity.length() >= attachment.detailsSize
                                        } else {
                                            // Larger files only need to be within half the
                                            // declared size. For example, with a size of 1000,
                                            // lengths 501 to 1499 pass, while 500 fails because
                                            // the difference of 500 is not below 500.
                                            abs(fileCreatedInActivity.length() - attachment.detailsSize) < attachment.detailsSize * 0.5
                                        }) &&
                                            !AttachmentNameFilter.encryptedFileNames.contains(fileCreatedInActivity.name)
                                ) {
                                    // Printing also requires that the file name is not listed in
                                    // encryptedFileNames.
                                    ToastHelper.printFile(view.context as Activity, attachment.detailsUri, attachment.detailsName)
                                } else {
                                    // When no usable local copy exists, a two-button confirmation
                                    // dialog is built from these bundle keys instead of printing.
                                    val bundle = Bundle()
                                    bundle.putString("dialog_builder_title", view.context.getString(com.google.android.gms.base.R.string.common_open_on_phone))
                                    bundle.putString("dialog_content", view.context.getString(R.string.download_warning))
                                    bundle.putString("positive_content", view.context.getString(R.string.common_yes))
                                    bundle.putString("negative_content", view.context.getString(R.string.common_cancel))
                                    bundle.putInt("dialog_button_count", 2)
                                    bundle.putInt("dialog_from", 5)
                                    val dialog = ActionDialogFragment.newInstance(bundle)
                                    dialog.isCancelable = true
                                    dialog.setListener(object: ActionDialogFragment.DialogActionListener{
                                        override fun onPositiveClick(from: Int) {
                                            // Confirming starts a download with the "SAVE" action;
                                            // printing is not triggered from here.
                                            ToastHelper.downloadAttachment(attachment, ownerId, "SAVE")
                                        }

                                        // With two buttons configured, there is no neutral action
                                        // to handle.
                                        override fun onNeutralClick(from: Int) {

                                        }

                                        override fun onOptionNegative(from: Int) {
                                            dialog.dismiss()
                                        }
                                    })
                                    dialog.show((view.context as AppCompatActivity).supportFragmentManager, "VTOUCHALERTDIALOGBUILDER")
                                }
                                false
                            }
                        }
                    }
                    popup.show()
                } else ToastHelper.showErrorToast(R.string.attachment_option_disabled_message)
            }
            view.sizeText.text = attachment.detailsSizeText
            // The !! throws a NullPointerException if no MIME type is found for the name.
            val mimeType = ViewUtils.getMimeType(attachment.detailsName)!!
            // Non-SVG images and videos get a loaded thumbnail; other files keep their type icon
            if (mimeType.contains("image") && !attachment.detailsName.endsWith("svg") || mimeType.contains("video")) {
                // The loading state is shown only when sync is allowed, but the thumbnail load
                // below is requested either way.
                if (ApiResponseParser.isSyncAllowed()) {
                    view.thumbnail.visibility = View.INVISIBLE
                    view.progressBar.visibility = View.VISIBLE
                    view.progressBar.setProgress(0)
                }
                // The card's layout width and height give the target size. The last argument joins
                // the fragment class name with the record's sequence.
                ImageUtility.postLoadSizedImage(view.thumbnail, attachment, object : AbstractProgressCallback() {
                    // The result is assumed to be a Bitmap; on success, options are enabled.
                    override fun onResult(data: Any?) {
                        view.thumbnail.visibility = View.VISIBLE
                        view.progressBar.visibility = View.GONE
                        view.setImageBitmap(data as Bitmap)
                        view.hasState = true
                        view.optionsButton.setColorFilter(ContextCompat.getColor(itemView.context,R.color.attachment_options_enable_color), PorterDuff.Mode.SRC_IN)
                    }

                    // On error, the card falls back to its type icon but still enables options, so
                    // a failed load does not lock the menu.
                    override fun onError(errorResponse: ErrorResult) {
                        view.thumbnail.visibility = View.VISIBLE
                        view.progressBar.visibility = View.GONE
                        view.setImageResource(ViewUtils.getAttachmentThumb(attachment.detailsName))
                        view.hasState = true
                        view.optionsButton.setColorFilter(ContextCompat.getColor(itemView.context,R.color.attachment_options_enable_color), PorterDuff.Mode.SRC_IN)
                    }

                    // Cancelling returns the card to its disabled loading state.
                    override fun onCancel() {
                        view.thumbnail.visibility = View.INVISIBLE
                        view.progressBar.visibility = View.VISIBLE
                        view.progressBar.setProgress(0)
                        view.hasState = false
                        view.optionsButton.setColorFilter(ContextCompat.getColor(itemView.context,R.color.attachment_options_disable_color), PorterDuff.Mode.SRC_IN)
                    }

                    override fun onProgress(total: Long, current: Long) {
                        // The percentage is kept on the callback and shown on the progress bar
                        progress = (100 * (current.toFloat() / total)).roundToInt()
                        view.progressBar.progress = progress
                    }
                }, ownerId, false, view.layoutParams.width, view.layoutParams.height, ActivityCommentFragment::class.java.name + attachment.sequence)
            } else {
                // Cards without a thumbnail have nothing to wait for, so options are enabled
                // straight away.
                view.hasState = true
                view.optionsButton.setColorFilter(ContextCompat.getColor(itemView.context,R.color.attachment_options_enable_color), PorterDuff.Mode.SRC_IN)
            }
            // A tap on the card does the same as the popup's Open item and logs the same event,
            // but is not gated by hasState.
            view.setOnClickListener {
                Analytics.logEvent(854)
                ToastHelper.openAttachment(attachment, attachmentList, ownerId, (view.context as AppCompatActivity).supportFragmentManager, "OPEN", false, position, view.context)
            }
        }
    }

    companion object

}
