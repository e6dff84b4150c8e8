/*
 * Turns attachment and thread rows from the local database into views for a conversation screen.
 * Cursor data enters through parseThreadAttachments, fetchCommentAttachments and the two
 * bindThreadCursor methods, which store their results on the item view objects.
 * bindAttachmentsView then waits, through one-shot pre-draw listeners, until the attachment area
 * has a measured width. Only then does it lay tiles into a GridLayout whose column count comes
 * from that width. Valid attachments get tappable tiles with thumbnails loaded via
 * ThumbnailLoadCallback, and restricted ones get greyed, unclickable tiles. The companion helpers
 * run menu and tap actions, read the shared orgId and cast context to activity types.
 */
package conversation.attachments

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.GridLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import analytics.Analytics
import app.base.ErrorResult
import app.callbacks2.AbstractProgressCallback
import app.feed.ApiResponseParser
import app.mapping2.AttachmentMapper
import app.model5.RecordModel
import app.provider.TaskExecutor
import app.review.ui.BaseActivity

import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.attachments.AttachmentGridItemView
import com.zoho.support.component.attachments.AttachmentItemView
import com.zoho.support.module.tickets.details.ConversationCommentView
import com.zoho.support.module.tickets.details.ConversationItemView
import com.zoho.support.module.tickets.details.ConversationThreadViewItem
import com.zoho.support.module.tickets.details.TicketDetailsFragment
import com.zoho.support.module.tickets.details.TicketDetailsPresenter
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.EncryptedFileUtils
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.StoragePermissionChecker
import com.zoho.evvevel.resources.FontManager

import java.io.File

import kotlin.math.ceil

/**
 * The context is used for inflation, strings and colours. The companion helpers also cast it to
 * AppCompatActivity, BaseActivity, Activity and ActionDialogFragment.DialogActionListener, so it
 * has to be an activity that satisfies every cast a reached action makes. Otherwise that action
 * throws ClassCastException.
 */
class ConversationAttachmentBinder(val context: Context) {
    /**
     * Kept as a string and converted with toLong() wherever it is needed, so it must hold a
     * decimal number or those calls throw NumberFormatException. addAttachmentViews reads it while
     * requesting thumbnails, and the menu and tap actions read it again at click time. A later
     * change therefore affects new actions but not thumbnails already requested.
     */
    var orgId = "0"
    /**
     * Holds fourteen fixed type labels. Spellings that differ only in spacing, such as "Out Going"
     * and "Outgoing", are separate entries, so an exact comparison against this array matches
     * either form.
     */
    val outgoingTypes = arrayOf(
        "Out Going", "Outgoing", "Draft", "Forward", "ZTI Outgoing Call Log",
        "Draft Message", "Forward Draft", "Forward Message", "Out Going Message",
        "Out Going and Draft Message", "Forum Outgoing Post", "Forum Outgoing Topic",
        "Outgoing Twitter", "Outgoing Facebook"
    )

    // Internal classes
    private class ThumbnailLoadCallback(
        private val view: AttachmentItemView,
        private val binder: ConversationAttachmentBinder,
        private val fileName: String
    ) : AbstractProgressCallback() {

        // Progress callback for one tile's thumbnail load. Its callbacks switch the tile between a
        // loading state and a ready state. In the loading state the thumbnail is hidden, the bar
        // is shown, isThumbnail is false and options are tinted disabled. In the ready state the
        // thumbnail is shown, the bar is gone, isThumbnail is true and options are tinted enabled.
        // showAttachmentMenu reads isThumbnail, so these transitions decide whether the menu
        // opens. The result is cast to Bitmap unchecked, and any other type throws
        // ClassCastException.
        override fun onResult(result: Any?) {
            showThumbnail(result as Bitmap)
        }

        // A cancelled load resets the tile to the loading look with zero progress rather than a
        // placeholder, so the options menu stays blocked until a later load reaches onResult or
        // onError.
        override fun onCancel() {
            view.thumbnail.visibility = View.INVISIBLE
            view.progressBar.visibility = View.VISIBLE
            view.progressBar.progress = 0
            view.isThumbnail = false
            view.options.setColorFilter(
                ContextCompat.getColor(binder.context, R.color.attachment_options_disable_color),
                PorterDuff.Mode.SRC_IN
            )
        }

        // Reached only through onResult; it is the only path here that puts a loaded bitmap into
        // the tile.
        fun showThumbnail(bitmap: Bitmap) {
            view.thumbnail.visibility = View.VISIBLE
            view.progressBar.visibility = View.GONE
            view.setImageBitmap(bitmap)
            view.isThumbnail = true
            view.options.setColorFilter(
                ContextCompat.getColor(binder.context, R.color.attachment_options_enable_color),
                PorterDuff.Mode.SRC_IN
            )
        }

        // On failure the tile falls back to the file-type icon for fileName and is still marked
        // ready, so the options menu becomes usable without a real thumbnail.
        override fun onError(errorResponse: ErrorResult) {
            view.thumbnail.visibility = View.VISIBLE
            view.progressBar.visibility = View.GONE
            view.isThumbnail = true
            view.setImageResource(AppUtils.getAttachmentThumb(fileName))
            view.options.drawable.setColorFilter(
                ContextCompat.getColor(binder.context, R.color.attachment_options_enable_color),
                PorterDuff.Mode.SRC_IN
            )
        }

        // Converts the counts to a 0–100 percentage. For example, progress 512 of max 2048 gives
        // round(100 × 0.25) = 25. Each update also marks the tile not ready, which keeps the menu
        // blocked while data arrives.
        override fun onProgress(max: Long, progress: Long) {
            val percent = Math.round(100 * (progress.toFloat() / max))
            this.progress = percent
            view.progressBar.progress = percent
            view.isThumbnail = false
        }
    }

    /**
     * Listener for the dialog that printAttachment shows when no usable local copy exists. The
     * negative button dismisses the dialog, and the positive button starts a download with the
     * "PRINT" action.
     */
    private class PrintDialogListener(
        private val attachment: RecordModel,
        private val binder: ConversationAttachmentBinder,
        private val dialog: ActionDialogFragment
    ) : ActionDialogFragment.DialogActionListener {

        override fun onOptionNegative(requestCode: Int) {
            dialog.dismiss()
        }

        override fun onNeutralClick(requestCode: Int) {}

        /**
         * Reads binder.orgId at click time, not when the dialog was created.
         */
        override fun onPositiveClick(requestCode: Int) {
            val attachmentUtils = AttachmentUtils.instance
            attachmentUtils.downloadAttachment(attachment, binder.orgId.toLong(), "PRINT")
        }
    }

    /**
     * One-shot listener that defers building restricted tiles until actionLayout has been
     * measured, since the column count is derived from its width.
     */
    private class RestrictedPreDrawListener(
        private val conversationItemView: ConversationItemView,
        private val binder: ConversationAttachmentBinder,
        private val restrictedAttachments: List<RecordModel>
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // While the width is still zero the listener stays registered and returns true, so
            // drawing proceeds and the check repeats on the next pass. Once the width is positive
            // it removes itself first, so the tiles are built once per registration.
            if (conversationItemView.actionLayout.measuredWidth > 0) {
                conversationItemView.actionLayout.viewTreeObserver.removeOnPreDrawListener(this)
                // Always passes asGrid = true, so restricted attachments bound through
                // bindAttachmentsView are always laid out as a grid.
                binder.addRestrictedAttachmentViews(restrictedAttachments, true, conversationItemView)
            }
            return true
        }
    }

    /**
     * Same one-shot pattern as RestrictedPreDrawListener, but it watches attachLayoutContainer and
     * builds the regular tiles through bindAttachments, also always in grid mode.
     */
    private class AttachmentPreDrawListener(
        private val conversationItemView: ConversationItemView,
        private val binder: ConversationAttachmentBinder,
        private val attachments: List<RecordModel>
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            if (conversationItemView.attachLayoutContainer.measuredWidth > 0) {
                conversationItemView.attachLayoutContainer.viewTreeObserver.removeOnPreDrawListener(this)
                bindAttachments(binder, attachments, true, conversationItemView)
            }
            return true
        }
    }

    // Public functions
    fun loadCommentAttachments(entityId: Long, conversationCommentViewItem: ConversationCommentView, asGrid: Boolean) {
        // The database work runs on the pool. fetchCommentAttachments then posts the view update
        // with TaskExecutor.post, so this method returns before any attachment is shown.
        TaskExecutor.executeOnPool {
            fetchCommentAttachments(entityId, conversationCommentViewItem, this, asGrid)
        }
    }

    /**
     * Call this after attachments are stored on the item view. It makes the containers visible at
     * once but only registers listeners; the tiles themselves are added on a later pre-draw pass,
     * once the containers have a width.
     */
    fun bindAttachmentsView(conversationItemView: ConversationItemView) {
        // Restricted attachments are handled only when isComment is false; otherwise they get no
        // restricted tiles from this method.
        if (!conversationItemView.isComment) {
            val restrictedAttachments = conversationItemView.restrictedAttachments
            if (restrictedAttachments != null && restrictedAttachments.isNotEmpty()) {
                conversationItemView.actionLayout.viewTreeObserver.addOnPreDrawListener(
                    RestrictedPreDrawListener(conversationItemView, this, restrictedAttachments)
                )
                // Making actionLayout visible lets it be laid out and measured, which is the width
                // the pre-draw listener waits for.
                conversationItemView.actionLayout.visibility = View.VISIBLE
            }
        }

        val attachments = conversationItemView.attachments
        if (attachments != null && attachments.isNotEmpty()) {
            conversationItemView.attachLayoutContainer.viewTreeObserver.addOnPreDrawListener(
                AttachmentPreDrawListener(conversationItemView, this, attachments)
            )
            conversationItemView.attachLayoutContainer.visibility = View.VISIBLE
        } else {
            // A null or empty list hides the container and registers no listener. Tiles from an
            // earlier bind stay inside the container but are not shown.
            conversationItemView.attachLayoutContainer.visibility = View.GONE
        }
    }

    /**
     * The label depends only on isCanShowToCustomer: true gives the public-comment string and
     * false gives the private-comment string.
     */
    fun getCommentTypeLabel(conversationCommentViewItem: ConversationCommentView): String =
        if (conversationCommentViewItem.isCanShowToCustomer) {
            context.getString(R.string.conversation_public_comment)
        } else {
            context.getString(R.string.conversation_private_comment)
        }

    /**
     * Treats the cookie as the ConversationThreadViewItem to fill, so any other type throws
     * ClassCastException. Every row is mapped into a RecordModel and split by isValid into
     * attachments and restrictedAttachments, replacing both lists on the item. The same item is
     * returned.
     */
    fun parseThreadAttachments(cursor: Cursor, cookie: Any, caseId: String): ConversationThreadViewItem {
        val conversationItemView = cookie as ConversationThreadViewItem
        val mapper = AttachmentMapper()
        // These params tell the mapper which entity the rows belong to. caseId and threadId must
        // be numeric strings, or toLong() throws before the cursor is read.
        val params = hashMapOf<String, Any>(
            "entityId" to caseId.toLong(),
            "module" to Module.TICKETS,
            "subModule" to Module.THREADS,
            "subEntityId" to conversationItemView.threadId.toLong()
        )

        try {
            // The unchecked cast assumes the mapper returns a list of RecordModel for these
            // params.
            val result = mapper.fromCursor(cursor, params) as List<RecordModel>
            val validAttachments = ArrayList<RecordModel>()
            val restrictedAttachments = ArrayList<RecordModel>()

            for (attachment in result) {
                // Invalid entries are kept rather than dropped so that
                // addRestrictedAttachmentViews can show them as blocked tiles. For example, three
                // rows with one invalid give two attachments and one restricted attachment.
                if (attachment.isValid) {
                    validAttachments.add(attachment)
                } else {
                    restrictedAttachments.add(attachment)
                }
            }

            conversationItemView.attachments = validAttachments
            conversationItemView.restrictedAttachments = restrictedAttachments
        } finally {
            // The cursor is closed whether mapping succeeds or throws. An exception from the
            // mapper still reaches the caller after the close.
            cursor.close()
        }

        return conversationItemView
    }

    /**
     * The checks run in order. A thread flagged both pinned and draft gets the scheduled-reply
     * label, and a draft that is also incoming gets the draft label. Anything unmatched falls
     * through to the outgoing label.
     */
    fun getThreadTypeLabel(conversationThreadViewItem: ConversationThreadViewItem): String {
        val resources = context
        return when {
            conversationThreadViewItem.isPinnedView -> resources.getString(R.string.common_scheduled_reply)
            conversationThreadViewItem.isDraft -> resources.getString(R.string.common_reply_draft)
            conversationThreadViewItem.isIncomingThread -> resources.getString(R.string.common_incoming_thread)
            else -> resources.getString(R.string.common_outgoing_thread)
        }
    }

    /**
     * Copies one thread row into a ConversationThreadViewItem cookie and closes the cursor. It
     * acts only when the cursor has exactly one row; a null cursor, zero rows or several rows
     * leave the cookie untouched. Unlike bindThreadCursorDetails, it has no fallback for that
     * case.
     */
    fun bindThreadCursor(cursor: Cursor?, cookie: Any?, mDataHelper: TicketDetailsPresenter) {
        // For a null cursor the safe call makes count null, so the comparison is false and the
        // body is skipped.
        if (cursor?.count == 1 && cursor.moveToFirst() && !cursor.isClosed) {
            val content = cursor.getString(cursor.getColumnIndex("CONTENT"))
            val from = cursor.getString(cursor.getColumnIndex("SENDFROM"))
            val to = cursor.getString(cursor.getColumnIndex("RECEPIENT_TO"))
            val cc = cursor.getString(cursor.getColumnIndex("RECEPIENT_CC"))
            val bcc = cursor.getString(cursor.getColumnIndex("RECEPIENT_BCC"))
            val channel = cursor.getString(cursor.getColumnIndex("CHANNEL"))
            // Both flags come from integer columns where only 1 counts as true; any other value,
            // including 0, gives false.
            val expanded = cursor.getInt(cursor.getColumnIndex("IS_CONTENT_TRUNCATED")) == 1
            val rootUrl = cursor.getString(cursor.getColumnIndex("FULL_CONTENT_URL"))
            val hasLargeContent = cursor.getInt(cursor.getColumnIndex("IS_STORED_IN_FILE")) == 1

            // A cookie of any other type is ignored, even though the row has already been read.
            if (cookie is ConversationThreadViewItem) {
                cookie.apply {
                    this.expanded = expanded
                    this.rawBody = rootUrl
                    this.hasLargeContent = hasLargeContent
                    this.channel = channel

                    // The fields above are assigned before setContentWithInfo runs, so anything it
                    // reads from this item sees this row's values.
                    setContentWithInfo(content, ConversationThreadViewItem.ContactInfo(from, to, cc, bcc))

                    // The thread at position 0 is opened through the presenter right after its
                    // content is set.
                    if (position == 0) {
                        mDataHelper.openThread(this)
                    }
                }
            }
        }
        // Runs in every case, including when the body was skipped; the safe call makes it do
        // nothing for a null cursor.
        cursor?.close()
    }

    /**
     * Variant of bindThreadCursor that fills sender and recipient details through bindDetails and
     * renders the content with setContentToWebView. When the cursor does not have exactly one row,
     * it still updates a ConversationThreadViewItem cookie, clearing its loading state.
     */
    fun bindThreadCursorDetails(cursor: Cursor?, cookie: Any?, mDataHelper: TicketDetailsPresenter) {
        if (cursor?.count == 1 && cursor.moveToFirst() && !cursor.isClosed) {
            val content = cursor.getString(cursor.getColumnIndex("CONTENT"))
            val from = cursor.getString(cursor.getColumnIndex("SENDFROM"))
            val to = cursor.getString(cursor.getColumnIndex("RECEPIENT_TO"))
            val cc = cursor.getString(cursor.getColumnIndex("RECEPIENT_CC"))
            val bcc = cursor.getString(cursor.getColumnIndex("RECEPIENT_BCC"))
            val channel = cursor.getString(cursor.getColumnIndex("CHANNEL"))
            val expanded = cursor.getInt(cursor.getColumnIndex("IS_CONTENT_TRUNCATED")) == 1
            val rootUrl = cursor.getString(cursor.getColumnIndex("FULL_CONTENT_URL"))
            val hasLargeContent = cursor.getInt(cursor.getColumnIndex("IS_STORED_IN_FILE")) == 1

            if (cookie is ConversationThreadViewItem) {
                cookie.apply {
                    // Details are bound first and the other fields after. setContentToWebView
                    // still runs last, once every field from this row is in place.
                    bindDetails(from, to, cc, bcc)
                    this.channel = channel
                    this.expanded = expanded
                    this.rawBody = rootUrl
                    this.hasLargeContent = hasLargeContent
                    setContentToWebView(content)

                    if (position == 0) {
                        mDataHelper.openThread(this)
                    }
                }
            }
        } else if (cookie is ConversationThreadViewItem) {
            cookie.apply {
                progressBar.visibility = View.GONE
                progressLayout.visibility = View.GONE
                threadHeader.tag = cookie
                threadHeader.setOnClickListener(releaseClickListener)
                summaryView.visibility = View.VISIBLE
                timeView.visibility = View.VISIBLE

                // Sets a left padding of dp16 and zero on the other sides, replacing whatever
                // padding the header had.
                val padding = AppConstants.instance.resources.getDimensionPixelOffset(R.dimen.dp16)
                threadHeader.setPadding(padding, 0, 0, 0)
            }
        }
        cursor?.close()
    }

    // Private functions
    private fun addRestrictedAttachmentViews(
        attachments: List<RecordModel>,
        asGrid: Boolean,
        conversationItemView: ConversationItemView
    ) {
        // Lays out invalid attachments as greyed, unclickable tiles inside
        // restricted_attachment_container and writes a blocked alert into secondaryText. It needs
        // actionLayout to be measured, which is why it runs from RestrictedPreDrawListener. Any
        // exception is swallowed without logging, leaving whatever was built so far.
        try {
            val measuredWidth = conversationItemView.actionLayout.measuredWidth
            // The default column width is the tile-width dimension plus 4dp of padding on each
            // side. For example, with a 100px tile and 4dp equal to 8px, it is 100 + 16 = 116px.
            val defaultColumnWidth = (
                expr@{
                    val threadPadding = AppUtils.dpToPx(4f) * 2
                    val tileWidth = AppConstants.instance.resources
                        .getDimension(R.dimen.attachment_thumb_nail_tile_width)
                    return@expr (tileWidth + threadPadding).toInt()
                }
                )()

            val container = conversationItemView.actionLayout
                .findViewById<GridLayout>(R.id.restricted_attachment_container)
            container.removeAllViews()

            var columnCount: Int
            var columnWidth: Int

            if (asGrid) {
                // Worked example with 116px columns: a 500px width gives 500 / 116 = 4 columns.
                // The else branch spreads the leftover 500 − 464 = 36px as 9px per column, giving
                // 125px, and subtracting 16px of padding leaves 109px tiles. A 300px width gives 2
                // columns and 300 / 2 − 16 = 134px tiles.
                columnCount = measuredWidth / defaultColumnWidth
                var adjustedWidth = defaultColumnWidth
                // Any count below three becomes exactly two columns, each taking half the width,
                // so a width that fits zero or one default column still gets two tiles per row.
                columnWidth = if (columnCount < 3) {
                    columnCount = 2
                    measuredWidth / columnCount
                } else {
                    adjustedWidth += (measuredWidth - adjustedWidth * columnCount) / columnCount
                    adjustedWidth
                }
                columnWidth -= (AppUtils.dpToPx(4f) * 2).toInt()
                container.columnCount = columnCount
            } else {
                // List mode sets columnCount to 0, so the wrap check below is true after every
                // tile. Each tile then starts a new row at column 0, which matches
                // container.columnCount = 1.
                columnCount = 0
                columnWidth = defaultColumnWidth
                container.columnCount = 1
            }

            val totalAttachments = attachments.size
            // The row count is rounded up, so 5 attachments in 4 columns give 2 rows; in list mode
            // there is one row per attachment.
            container.rowCount = ceil(totalAttachments.toDouble() / container.columnCount).toInt()

            var row = 0
            var col = 0

            for (i in 0 until totalAttachments) {
                val attachment = attachments[i]
                val fileName = attachment.detailsName

                val itemView = if (asGrid) {
                    LayoutInflater.from(context).inflate(
                        R.layout.attachment_item_gridview,
                        container,
                        false
                    ) as AttachmentItemView
                } else {
                    LayoutInflater.from(context).inflate(
                        R.layout.conversation_view_attachment_list_item,
                        container,
                        false
                    ) as AttachmentItemView
                }

                itemView.apply {
                    if (asGrid) {
                        (this as AttachmentGridItemView).h2wRatio = 0.75f
                    }
                    this.name.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                    this.name.text = fileName
                    this.size.visibility = View.GONE
                    this.name.setTextColor(ContextCompat.getColor(
                        this@ConversationAttachmentBinder.context,
                        R.color.color_text_disabled
                    ))
                    // Restricted tiles always show the warning drawable instead of a thumbnail,
                    // with the size, owner, divider and options hidden.
                    setImageResource(R.drawable.warning)
                    this.owner.visibility = View.GONE
                    divider1.visibility = View.GONE
                    cardElevation = AppUtils.dpToPx(0f).toFloat()
                    radius = AppUtils.dpToPx(3f).toFloat()
                    setBackgroundResource(R.drawable.attachment_thumbnail_border)
                    options.visibility = View.GONE
                    isThumbnail = false

                    val rowSpec = GridLayout.spec(row, 1)
                    val colSpec = GridLayout.spec(col, 1)
                    val params = GridLayout.LayoutParams(rowSpec, colSpec).apply {
                        width = columnWidth
                        // Height is three quarters of the width, matching the 0.75 h2wRatio on
                        // grid tiles; a 109px width gives an 81px height.
                        height = (columnWidth * 0.75).toInt()
                    }

                    layoutParams = params
                    // Restricted tiles get no click listener and are not clickable, so a tap does
                    // nothing.
                    isClickable = false
                    container.addView(this)

                    // Advances the cell position: after the last column, the next tile starts a
                    // new row at column 0, in step with the GridLayout specs above.
                    if (++col >= columnCount) {
                        col = 0
                        row++
                    }
                }
            }

            // The plural string is used for two or more attachments and the singular one
            // otherwise; either way the count is formatted in as text.
            conversationItemView.secondaryText.text = if (attachments.size > 1) {
                String.format(
                    context.getString(R.string.common_attachments_blocked_alert),
                    attachments.size.toString()
                )
            } else {
                String.format(
                    context.getString(R.string.common_attachment_blocked_alert),
                    attachments.size.toString()
                )
            }

            // Runs only after every tile has been added; if anything above throws, this line and
            // the footer are skipped.
            conversationItemView.actionLayout.visibility = View.VISIBLE
            conversationItemView.actionLayout
                .findViewById<View>(R.id.restricted_attachment_footer)
                .visibility = View.VISIBLE

        } catch (e: Exception) {
            // Ignore
        }
    }

    private fun addAttachmentViews(
        attachments: List<RecordModel>,
        asGrid: Boolean,
        conversationItemView: ConversationItemView
    ) {
        // Builds the regular tiles in attach_container with the same column math as
        // addRestrictedAttachmentViews, sets the header count, and wires each tile's tap and
        // options menu. Media tiles start a sized thumbnail load whose callback later enables the
        // menu. Exceptions are logged through Analytics and end the build, but tiles already added
        // remain.
        try {
            val measuredWidth = conversationItemView.attachLayoutContainer.measuredWidth
            val defaultColumnWidth = (
                expr@{
                    val threadPadding = AppUtils.dpToPx(4f) * 2
                    val tileWidth = AppConstants.instance.resources
                        .getDimension(R.dimen.attachment_thumb_nail_tile_width)
                    return@expr (tileWidth + threadPadding).toInt()
                }
                )()

            val container = conversationItemView.attachLayoutContainer
                .findViewById<GridLayout>(R.id.attach_container)
            container.removeAllViews()

            var columnCount: Int
            var columnWidth: Int

            if (asGrid) {
                // Same grid math as in addRestrictedAttachmentViews, here applied to the width of
                // attachLayoutContainer.
                columnCount = measuredWidth / defaultColumnWidth
                var adjustedWidth = defaultColumnWidth
                columnWidth = if (columnCount < 3) {
                    columnCount = 2
                    measuredWidth / columnCount
                } else {
                    adjustedWidth += (measuredWidth - adjustedWidth * columnCount) / columnCount
                    adjustedWidth
                }
                columnWidth -= (AppUtils.dpToPx(4f) * 2).toInt()
                container.columnCount = columnCount
            } else {
                columnCount = 0
                columnWidth = defaultColumnWidth
                container.columnCount = 1
            }

            val totalAttachments = attachments.size
            val parentLayout = container.parent as View

            // The header is looked up in the container's parent, so attach_container must be a
            // direct child of the view holding attachments_header_text.
            setAttachmentHeader(
                parentLayout.findViewById(R.id.attachments_header_text),
                totalAttachments
            )

            container.rowCount = ceil(totalAttachments.toDouble() / container.columnCount).toInt()

            var row = 0
            var col = 0

            for (i in 0 until totalAttachments) {
                val attachment = attachments[i]
                val fileName = attachment.detailsName

                val itemView = if (asGrid) {
                    LayoutInflater.from(context).inflate(
                        R.layout.attachment_item_gridview,
                        container,
                        false
                    ) as AttachmentItemView
                } else {
                    LayoutInflater.from(context).inflate(
                        R.layout.conversation_view_attachment_list_item,
                        container,
                        false
                    ) as AttachmentItemView
                }

                itemView.apply {
                    if (asGrid) {
                        (this as AttachmentGridItemView).h2wRatio = 0.75f
                    }
                    this.name.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                    this.name.text = fileName

                    // The file-type icon is set first. It stays for non-media files and is
                    // replaced for media once the thumbnail callback delivers a bitmap.
                    setImageResource(AppUtils.getAttachmentThumb(fileName))
                    this.owner.visibility = View.GONE
                    divider1.visibility = View.GONE
                    cardElevation = AppUtils.dpToPx(0f).toFloat()
                    radius = AppUtils.dpToPx(3f).toFloat()
                    setBackgroundResource(R.drawable.attachment_thumbnail_border)

                    // Each listener captures this tile, the full list and its index i, which the
                    // open and share actions pass on together.
                    options.setOnClickListener { view ->
                        showAttachmentMenu(
                            itemView, this@ConversationAttachmentBinder,
                            attachment, attachments, i, fileName, view
                        )
                    }

                    // Tiles start disabled. The options menu only opens once isThumbnail is true,
                    // which the thumbnail callback sets on a result or an error. Non-media tiles
                    // set it immediately below.
                    isThumbnail = false
                    options.setColorFilter(
                        ContextCompat.getColor(
                            this@ConversationAttachmentBinder.context,
                            R.color.attachment_options_disable_color
                        ),
                        PorterDuff.Mode.SRC_IN
                    )

                    this.size.text = attachment.detailsSizeText
                    // If the MIME type is null, the !! below throws; the catch logs it and no
                    // further tiles are added.
                    val mimeType = AppUtils.getMimeType(fileName)

                    val rowSpec = GridLayout.spec(row, 1)
                    val colSpec = GridLayout.spec(col, 1)
                    val params = GridLayout.LayoutParams(rowSpec, colSpec).apply {
                        width = columnWidth
                        height = (columnWidth * 0.75).toInt()
                    }

                    layoutParams = params

                    // Images (except svg) and videos get a loaded thumbnail; other files stay enabled with the type icon
                    if (mimeType!!.contains("video") ||
                        (mimeType.contains("image") && !fileName.endsWith("svg"))
                    ) {
                        // The progress bar is shown only when sync is allowed; otherwise the type
                        // icon stays visible during the load. postLoadSizedImage is called in both
                        // cases.
                        if (ApiResponseParser.isSyncAllowed()) {
                            thumbnail.visibility = View.INVISIBLE
                            progressBar.visibility = View.VISIBLE
                            progressBar.progress = 0
                        }
                        // Requests a thumbnail sized to the tile's layout width and height, tagged
                        // with the TicketDetailsFragment class name plus the attachment sequence.
                        ImageUtility.postLoadSizedImage(
                            thumbnail,
                            attachment,
                            ThumbnailLoadCallback(this, this@ConversationAttachmentBinder, fileName),
                            orgId.toLong(),
                            false,
                            params.width,
                            params.height,
                            TicketDetailsFragment::class.java.name + attachment.sequence
                        )
                    } else {
                        isThumbnail = true
                        options.setColorFilter(
                            ContextCompat.getColor(
                                this@ConversationAttachmentBinder.context,
                                R.color.attachment_options_enable_color
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                    }

                    // A tap on the tile opens the attachment whatever isThumbnail is; only the
                    // options menu checks it.
                    setOnClickListener { view ->
                        openThumbnailAttachment(
                            attachment, attachments, this@ConversationAttachmentBinder, i, view
                        )
                    }

                    // Added after layoutParams are set, so the GridLayout places the tile by its
                    // row and column spec.
                    container.addView(this)

                    if (++col >= columnCount) {
                        col = 0
                        row++
                    }
                }
            }

            // The container, footer and header are made visible only after the loop finishes; an
            // exception above skips this step.
            conversationItemView.attachLayoutContainer.apply {
                visibility = View.VISIBLE
                findViewById<View>(R.id.attachment_footer).visibility = View.VISIBLE
                findViewById<View>(R.id.attachments_header_text).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            Analytics.logException(e)
        }
    }

    /**
     * Produces text such as "<attachments string> - 3". The plural string is used for counts above
     * one and the singular one for 0 or 1.
     */
    private fun setAttachmentHeader(header: TextView, totalAttachments: Int) {
        val attachmentText = if (totalAttachments > 1) {
            AppConstants.instance.getString(R.string.common_attachments)
        } else {
            AppConstants.instance.getString(R.string.common_attachment)
        }
        header.text = "$attachmentText - $totalAttachments"
        header.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
    }

    /**
     * Static helpers that take the binder explicitly. They run the menu and tap actions and the
     * comment-attachment fetch.
     */
    companion object {
        @JvmStatic
        private fun showAttachmentMenu(
            attachmentItemView: AttachmentItemView,
            binder: ConversationAttachmentBinder,
            attachment: RecordModel,
            attachments: List<RecordModel>,
            position: Int,
            fileName: String,
            view: View
        ) {
            // isThumbnail is false while a thumbnail is loading or was cancelled. In that state only
            // a toast is shown, and the menu does not open.
            if (attachmentItemView.isThumbnail) {
                // Items are added in a fixed order: Open (images only), open on phone, save,
                // share, then print when allowed.
                val popup = PopupMenu(binder.context, view)
                val menu: Menu = popup.menu
                val mimeType = attachment.detailsDescription

                // Open is offered only for images, judged from attachment.detailsDescription rather than the
                // MIME type derived from the file name.
                if (mimeType.contains("image")) {
                    val openItem = menu.add(binder.context.getString(R.string.tickets_options_open))
                    openItem.setOnMenuItemClickListener { item ->
                        openAttachment(attachment, attachments, binder, position, item)
                    }
                }

                // Offered for every attachment. It makes the same openAttachment call as Open, but
                // with the sixth argument true instead of false.
                val openOnPhoneItem = menu.add(binder.context.getString(R.string.common_open_on_phone))
                openOnPhoneItem.setOnMenuItemClickListener { item ->
                    openAttachmentOnPhone(attachment, attachments, binder, position, item)
                }

                val saveItem = menu.add(binder.context.getString(R.string.common_save))
                saveItem.setOnMenuItemClickListener { item ->
                    saveAttachment(binder, attachment, item)
                }

                val shareItem = menu.add(binder.context.getString(R.string.common_share))
                shareItem.setOnMenuItemClickListener { item ->
                    shareAttachment(attachment, attachments, binder, position, item)
                }

                // Print is offered for images other than svg and for pdf files. The image test
                // uses detailsDescription, while the svg and pdf tests use attachment.extension.
                if ((mimeType.contains("image") && attachment.extension != "svg") ||
                    attachment.extension == "pdf"
                ) {
                    val printItem = menu.add(binder.context.getString(R.string.conversation_option_print))
                    printItem.setOnMenuItemClickListener { item ->
                        printAttachment(attachment, binder, fileName, item)
                    }
                }

                popup.show()
            } else {
                AttachmentUtils.instance.showErrorToast(R.string.attachment_option_disabled_message)
            }
        }

        @JvmStatic
        private fun openAttachment(
            attachment: RecordModel,
            attachments: List<RecordModel>,
            binder: ConversationAttachmentBinder,
            position: Int,
            item: MenuItem
        ): Boolean {
            // Calls openAttachment with the "OPEN" action, a false flag and the tile position. The
            // context is cast to AppCompatActivity for its fragment manager.
            AttachmentUtils.instance.openAttachment(
                attachment, attachments, binder.orgId.toLong(),
                (binder.context as AppCompatActivity).supportFragmentManager, "OPEN", false,
                position, binder.context
            )
            // Every menu action returns false, reporting the click to the PopupMenu as not
            // consumed.
            return false
        }

        @JvmStatic
        private fun openAttachmentOnPhone(
            attachment: RecordModel,
            attachments: List<RecordModel>,
            binder: ConversationAttachmentBinder,
            position: Int,
            item: MenuItem
        ): Boolean {
            AttachmentUtils.instance.openAttachment(
                attachment, attachments, binder.orgId.toLong(),
                (binder.context as AppCompatActivity).supportFragmentManager, "OPEN", true,
                position, binder.context
            )
            return false
        }

        @JvmStatic
        private fun saveAttachment(
            binder: ConversationAttachmentBinder,
            attachment: RecordModel,
            item: MenuItem
        ): Boolean {
            // The event is recorded before the permission check, so it counts even when saving is
            // deferred.
            Analytics.trackEvent(614)
            // Without storage permission, the attachment and orgId are stored as pending args on
            // the activity. A rationale dialog with request code 1 follows. The context must then
            // be an AppCompatActivity, a BaseActivity and a
            // DialogActionListener.
            if (!StoragePermissionChecker.instance.isStoragePermissionGranted(binder.context)) {
                // The RecordModel goes in through putParcelable, so it has to be Parcelable for
                // this Bundle.
                val args = Bundle().apply {
                    putParcelable("downloadAttachment", attachment)
                    putLong("orgId", binder.orgId.toLong())
                }
                (binder.context as BaseActivity).setPendingArgs(args)
                AttachmentUtils.instance.showConfirmDialog(
                    (binder.context as AppCompatActivity).supportFragmentManager,
                    binder.context.getString(R.string.storage_permission_rationale),
                    binder.context as ActionDialogFragment.DialogActionListener,
                    1
                )
            } else {
                // With permission already granted, the download starts at once with the "SAVE"
                // action.
                AttachmentUtils.instance.downloadAttachment(
                    attachment, binder.orgId.toLong(), "SAVE"
                )
            }
            return false
        }

        @JvmStatic
        private fun shareAttachment(
            attachment: RecordModel,
            attachments: List<RecordModel>,
            binder: ConversationAttachmentBinder,
            position: Int,
            item: MenuItem
        ): Boolean {
            // Same call as opening, but with the "SHARE" action and the flag false.
            AttachmentUtils.instance.openAttachment(
                attachment, attachments, binder.orgId.toLong(),
                (binder.context as AppCompatActivity).supportFragmentManager, "SHARE", false,
                position, binder.context
            )
            return false
        }

        @JvmStatic
        private fun printAttachment(
            attachment: RecordModel,
            binder: ConversationAttachmentBinder,
            fileName: String,
            item: MenuItem
        ): Boolean {
            // The local path is built from the attachment name and id. The file is only checked
            // below, never read.
            val file = File(
                AppUtils.getFilePath(
                    attachment.detailsName,
                    attachment.id.toString()
                )
            )

            // Print directly only when a complete local copy exists
            if (file.exists() && let {
                    val fileSize = file.length()
                    val attachmentSize = attachment.detailsSize
                    val name = file.name

                    // A local copy counts as complete when its name is not in the encrypted list
                    // and its size is close to detailsSize. Above 150, the difference must be
                    // under half the expected size: 1000 expected accepts anything strictly
                    // between 500 and 1500. At 150 or below, the file must be at least the
                    // expected size: 100 expected accepts 100 or more.
                    if (attachmentSize > 150) {
                        Math.abs(fileSize - attachmentSize) < attachmentSize * 0.5 &&
                                name !in EncryptedFileUtils.getEncryptedFileNames()
                    } else {
                        fileSize >= attachmentSize &&
                                name !in EncryptedFileUtils.getEncryptedFileNames()
                    }
                }
            ) {
                // The print uses attachment.detailsUri, not the local file that was checked above.
                AttachmentUtils.instance.printFile(
                    binder.context as Activity,
                    attachment.detailsUri,
                    fileName
                )
            } else {
                // Otherwise a two-button dialog offers a download first. PrintDialogListener
                // starts the "PRINT" download only on the positive button.
                val dialogArgs = Bundle().apply {
                    putString("dialog_builder_title",
                        binder.context.getString(R.string.common_open_on_phone))
                    putString("dialog_content",
                        binder.context.getString(R.string.download_warning))
                    putString("positive_content",
                        binder.context.getString(R.string.common_yes))
                    putString("negative_content",
                        binder.context.getString(R.string.common_cancel))
                    putInt("dialog_button_count", 2)
                    putInt("dialog_from", 5)
                }
                val dialog = ActionDialogFragment.newInstance(dialogArgs)
                dialog.isCancelable = true
                dialog.setListener(PrintDialogListener(attachment, binder, dialog))
                dialog.show(
                    (binder.context as AppCompatActivity).supportFragmentManager,
                    "VTOUCHALERTDIALOGBUILDER"
                )
            }
            return false
        }

        @JvmStatic
        private fun openThumbnailAttachment(
            attachment: RecordModel,
            attachments: List<RecordModel>,
            binder: ConversationAttachmentBinder,
            position: Int,
            view: View
        ) {
            // Tile taps go through handleAttachmentAction with the activity's top fragment, so the
            // context must be a BaseActivity.
            AttachmentUtils.instance.handleAttachmentAction(
                attachment, attachments, binder.orgId.toLong(),
                (binder.context as AppCompatActivity).supportFragmentManager, "OPEN", false,
                position, binder.context, (binder.context as BaseActivity).getTopFragment(), false
            )
        }

        @JvmStatic
        private fun fetchCommentAttachments(
            entityId: Long,
            conversationCommentViewItem: ConversationCommentView,
            binder: ConversationAttachmentBinder,
            asGrid: Boolean
        ) {
            // Runs on the pool via loadCommentAttachments. It queries attachment rows whose CASEID
            // equals the commentId, maps them with TICKETS and COMMENTS params, and stores them on
            // the comment view. It then posts updateAttachmentVisibility through TaskExecutor. Any
            // exception, including a non-numeric commentId in toLong(), is logged and nothing is
            // posted.
            try {
                val params = HashMap<String, Any>().apply {
                    put("entityId", entityId)
                    put("module", Module.TICKETS)
                    put("subModule", Module.COMMENTS)
                    put("subEntityId", conversationCommentViewItem.commentId.toLong())
                }

                val mapper = AttachmentMapper()
                val commentId = conversationCommentViewItem.commentId

                // use closes the cursor once mapping finishes or throws.
                binder.context.contentResolver.query(
                    SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI,
                    null,
                    "CASEID = ? ",
                    arrayOf(commentId),
                    null
                ).use { cursor ->
                    val attachments = mapper.fromCursor(cursor, params) as List<RecordModel>
                    // The list is assigned on the pool thread before the posted update is queued,
                    // so the update reads this same list.
                    conversationCommentViewItem.attachments = attachments

                    TaskExecutor.post {
                        updateAttachmentVisibility(
                            asGrid, conversationCommentViewItem, attachments, binder
                        )
                    }
                }
            } catch (e: Exception) {
                Analytics.logException(e)
            }
        }

        @JvmStatic
        private fun updateAttachmentVisibility(
            asGrid: Boolean,
            conversationCommentViewItem: ConversationCommentView,
            attachments: List<RecordModel>?,
            binder: ConversationAttachmentBinder
        ) {
            // The icon is shown only in grid mode with at least one attachment; a null or empty
            // list, or list mode, hides it.
            if (asGrid) {
                conversationCommentViewItem.attachmentIcon.visibility =
                    if (attachments?.isNotEmpty() == true) View.VISIBLE else View.GONE
            } else {
                conversationCommentViewItem.attachmentIcon.visibility = View.GONE
            }
            // Hands tile creation to bindAttachmentsView, which reads the list just stored on the
            // view.
            binder.bindAttachmentsView(conversationCommentViewItem)
        }

        @JvmStatic
        private fun bindAttachments(
            binder: ConversationAttachmentBinder,
            attachments: List<RecordModel>,
            asGrid: Boolean,
            conversationItemView: ConversationItemView
        ) {
            // Forwards its arguments unchanged to the binder's addAttachmentViews.
            binder.addAttachmentViews(attachments, asGrid, conversationItemView)
        }
    }
}
