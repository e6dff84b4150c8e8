/*
 * Shows a ticket's pinned threads and comments as cards and lets the user unpin one item or all of
 * them. In onCreate, the view model's pin list is observed, and each pin gets an inflated row
 * tagged with its pinnedId. startPinQuery then reads that pin's database row through the async
 * query handler. onQueryComplete finds the row again by tag and builds a thread or comment view
 * into it, then wires the unpin icon. Confirmed unpin dialogs call back into
 * onDialogOptionSelected, which asks the view model to unpin. Every unpin or emptied list sets the
 * refresh flag that finish() returns to the caller.
 */
package com.zoho.support.conversations.pins.view

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.tornevo.component.alertdialog.AlertDialogConfig
import com.tornevo.component.alertdialog.AlertDialogFragment
import com.zoho.flux.R as FluxR
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.details.ConversationCommentView
import com.zoho.support.module.tickets.details.ConversationThreadViewItem
import com.zoho.support.module.tickets.details.ConversationItemView
import com.zoho.support.module.tickets.details.TicketDetailsPresenter
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ZohoSupportAsyncQueryHandler
import conversation.attachments.ConversationAttachmentBinder
import app.databinding.ActivityPinnedBinding
import dialogs.DialogOption
import dialogs.DialogOptionClickListener
import media.AgentCache
import app.pins.Pin
import app.pins3.PinViewModel
import app.prefs.SessionPrefs
import app.department.SentimentBottomSheet
import app.locale2.EdgeToEdgeUtils
import app.locale2.LocaleManager
import app.locale2.ThemeHelper
import java.util.Locale

class PinnedActivity : BaseToolbarActivity(), ZohoSupportAsyncQueryHandler.AsyncQueryListener,
    TicketDetailsPresenter.TicketDetailsView, DialogOptionClickListener {

    /**
     * Comes from the "type" extra: 1 means threads and 2 means comments. Any other value shows
     * every pinned item, with a null module passed to fetchPins and a generic toolbar title.
     */
    private var moduleType: Int = 0
    /**
     * Built in onCreate. It is handed to every thread view and to conversationHelper when thread
     * cursors are bound back through this activity.
     */
    lateinit var mDataHelper: TicketDetailsPresenter
    /**
     * Read from the intent and true when the extra is absent. It gates the unpin icon on public
     * pins and chooses the message of the unpin-all dialog.
     */
    private var canPinForAllAgents: Boolean = false
    private lateinit var binding: ActivityPinnedBinding
    lateinit var toolbar: Toolbar
    /**
     * Lazy, so the handler is created on the first startPinQuery. Its results come back to
     * onQueryComplete because this activity is passed as the listener.
     */
    private val queryHandler by lazy {
        ZohoSupportAsyncQueryHandler(AppConstants.appContext.contentResolver, this)
    }
    lateinit var inflater: LayoutInflater
    lateinit var orgId: String
    lateinit var deptId: String
    lateinit var entityId: String
    lateinit var createdTime: String
    lateinit var custName: String
    lateinit var custEmail: String
    lateinit var currentUserAssigneeId: String
    private val viewModel: PinViewModel by lazy {
        ViewModelProvider(this)[PinViewModel::class.java]
    }
    /**
     * Used as the bottom margin between pinned rows. It is computed once, when the activity is
     * constructed.
     */
    private val padding = AppUtils.dpToPx(16f)
    private var autoFit: Boolean = true
    private val conversationHelper: ConversationAttachmentBinder = ConversationAttachmentBinder(this)
    /**
     * Filled by onDialogOptionSelected and the empty-list path, then always attached by finish()
     * with RESULT_OK.
     */
    private val resultIntent: Intent = Intent()

    /**
     * Bolds the first occurrence of highlight inside str. For example, "Pinned by Admin" with
     * highlight "Admin" gives from 10 and to 15, so only the name is bold.
     */
    private fun createBoldSpannable(str: String, highlight: String): Spannable {
        val spannable = SpannableString(str)
        val from = str.indexOf(highlight)
        val to = from + highlight.length
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            from,
            to,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
    /**
     * Builds a thread card from the cursor row that onQueryComplete has already moved to its first
     * position. Column values feed the time, schedule, sentiment, keyword, sender and summary
     * parts of the view.
     */
    private fun createThreadItem(cursor: Cursor, pin: Pin): ConversationThreadViewItem {

        val conversationViewItem = ConversationThreadViewItem(this, AppUtils.isAutoFitEnabled(),pin.orgId.toString())
        conversationViewItem.setDataHelper(mDataHelper)
        conversationViewItem.setIsInPinnedView(true)
        // THREADTIME is formatted twice. It becomes the full date shown in exactTimeView and a
        // short relative time for timeView, which is parsed with the "yyyy-MM-dd HH:mm:ss.SSS"
        // pattern.
        val threadTimeFormat = cursor.getString(cursor.getColumnIndex("THREADTIME"))
        var dateStr = DateTimeUtil.formatDueString(threadTimeFormat, "dd MMM yyyy hh:mm a")

        var shortRelativeTime = DateTimeUtil.formatShortRelative(threadTimeFormat, "yyyy-MM-dd HH:mm:ss.SSS")
        conversationViewItem.setConversationTime(dateStr)
        val scheduledLatestTime = cursor.getString(cursor.getColumnIndex("SCHEDULE_DATE_TIME_UTC"))
        val scheduledLocalTime = cursor.getString(cursor.getColumnIndex("SCHEDULE_DATE_TIME"))
        val scheduledTimeZone = cursor.getString(cursor.getColumnIndex("SCHEDULE_TIME_ZONE"))
        val isScheduleActive = cursor.getInt(cursor.getColumnIndex("IS_SCHEDULE_ACTIVE")) == 1
        conversationViewItem.bindScheduleInfo(
            scheduledLatestTime, scheduledLocalTime, scheduledTimeZone, isScheduleActive
        )

        val threadStatus = cursor.getString(cursor.getColumnIndex("THREADSTATUS"))
        conversationViewItem.setThreadStatus(threadStatus)
        val conversationSummary = cursor.getString(cursor.getColumnIndex("SUMMARY"))
        val messageId = cursor.getString(cursor.getColumnIndex("MESSAGEID"))
        val threadId = cursor.getString(cursor.getColumnIndex("THREADID"))
        val conversationIsPrivate = cursor.getString(cursor.getColumnIndex("ISPRIVATE"))
        val sentiment = cursor.getString(cursor.getColumnIndex("SENTIMENT"))
        val keywords = cursor.getString(cursor.getColumnIndex("KEYWORDS"))
        val aspectsKey = cursor.getString(cursor.getColumnIndex("ASPECTS"))
        val hasAttachments = cursor.getString(cursor.getColumnIndex("HASATTACHMENTS"))
        val senderId = cursor.getString(
            cursor.getColumnIndex(
                "SENDER_ID"
            )
        )
        val direction = cursor.getString(
            cursor.getColumnIndex(
                "DIRECTION"
            )
        )
        // The sentiment flag depends only on whether the keywords column is non-null, not on the
        // sentiment column.
        conversationViewItem.setIsSentiment(keywords != null)
        conversationViewItem.setSenderId(senderId)
        conversationViewItem.setDirection(direction)
        // Only the three known sentiment values get an icon. Any other non-null value hides the
        // icon but still attaches the bottom-sheet listener. A null sentiment just hides the icon.
        if (sentiment != null) {
            val sentimentResId = when (sentiment) {
                "NEGATIVE" -> R.drawable.ic_ticket_response_sad
                "POSITIVE" -> R.drawable.ic_ticket_response_happy
                "NEUTRAL" -> R.drawable.ic_ticket_response_neutral
                else -> {
                    conversationViewItem.sentimentIcon.visibility = View.GONE
                    0
                }
            }
            if (sentimentResId != 0) {
                conversationViewItem.sentimentIcon.setImageResource(sentimentResId)
            }

            // Opens the sheet in sentiment mode, passing the raw ASPECTS column as its data.
            conversationViewItem.sentimentIcon.setOnClickListener {
                val bottomSheet = SentimentBottomSheet()
                val bundle = Bundle()
                bundle.putBoolean("isSentiment", true)
                bundle.putString("sentiment", sentiment)
                bundle.putString("data", aspectsKey)
                bottomSheet.arguments = bundle
                bottomSheet.show(supportFragmentManager, bottomSheet.tag)
            }
        } else {
            conversationViewItem.sentimentIcon.visibility = View.GONE
        }
        // The literal string "null" is treated the same as a missing value, so the keywords icon
        // is hidden in both cases.
        if (keywords != null && keywords != "null") {
            conversationViewItem.keywordsIcon.setOnClickListener {
                val bottomSheet = SentimentBottomSheet()
                val bundle = Bundle()
                bundle.putBoolean("isSentiment", false)
                bundle.putString("sentiment", null)
                bundle.putString("data", keywords)
                bottomSheet.arguments = bundle
                bottomSheet.show(supportFragmentManager, bottomSheet.tag)
            }

        } else {
            conversationViewItem.keywordsIcon.visibility = View.GONE
        }

        // A thread is outgoing when its status contains one of the outgoing thread types
        var outgoing = false
        // Both the status and each outgoing type are trimmed of leading and trailing whitespace
        // and control characters before the substring test. The first match ends the loop.
        if (threadStatus != null) {
            for (outgoingType in conversationHelper.outgoingTypes) {
                if (threadStatus.trim { it <= ' ' }.contains(outgoingType.trim { it <= ' ' })) {
                    outgoing = true
                    break
                }
            }
        }
        conversationViewItem.setTicketContactEmail(custEmail)
        // Outgoing threads show the sender name with an avatar loaded through AgentCache. Incoming
        // threads fall back to the ticket contact name and email from the intent when SENDERNAME
        // is null or empty.
        if (outgoing) {
            var userName = cursor.getString(cursor.getColumnIndex("SENDERNAME"))
            val avatarUrl = cursor.getString(cursor.getColumnIndex("AUTHOR_PHOTO_URL"))
            conversationViewItem.nameView.text = userName
            AgentCache.loadImage(this, userName, avatarUrl, conversationViewItem.avatarView, true)
        } else {
            var customerName = cursor.getString(
                cursor.getColumnIndex(
                    "SENDERNAME"
                )
            )
            if (customerName != null && customerName != "") {
                conversationViewItem.loadAvatar(customerName, customerName)
            } else {
                conversationViewItem.loadAvatar(custName, custName)
                customerName = custName
                conversationViewItem.setCustomerEmailFromList(custEmail)
                conversationViewItem.setCustomerNameFromList(custName)
            }
            conversationViewItem.nameView.text = customerName
            // The "Case Description" thread takes its times from the intent's createdTime, parsed
            // as an ISO-8601 UTC string. This replaces both the exact and the relative time
            // computed from THREADTIME.
            if (threadStatus != null && threadStatus.trim { it <= ' ' } == "Case Description") {
                conversationViewItem.setConversationTime(createdTime)
                dateStr = DateTimeUtil.convertDate(
                    createdTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy hh:mm a"
                )
                shortRelativeTime = DateTimeUtil.formatShortRelative(createdTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }
        }
        conversationViewItem.setMessageId(messageId)
        conversationViewItem.setThreadId(threadId)
        // The header carries its own view as a tag, so the shared release listener can find which
        // item was clicked.
        conversationViewItem.threadHeader.tag = conversationViewItem
        conversationViewItem.threadHeader.setOnClickListener(conversationViewItem.releaseClickListener)
        conversationViewItem.attachJsBridge()
        conversationViewItem.timeView.text = shortRelativeTime
        // The exact time is marked specially when the item is a draft or has a non-empty local
        // schedule time.
        conversationViewItem.exactTimeView.setExactTime(
            dateStr,
            conversationViewItem.isDraft || scheduledLocalTime != null && scheduledLocalTime.isNotEmpty()
        )
        // An empty or null summary shows "...". Non-breaking space characters are then removed
        // from whatever text is shown.
        val summary = if (conversationSummary == null || conversationSummary == "") "..." else conversationSummary
        val endStr = summary.replace("\u00a0".toRegex(), "")
        conversationViewItem.summaryView.text = endStr
        // The comparison is case-insensitive. Any value other than "true" leaves the attachment
        // icon in its default visibility.
        if ("true" == hasAttachments.lowercase(Locale.ROOT)) {
            conversationViewItem.attachmentIcon.visibility = View.VISIBLE
            conversationViewItem.setHasAttachments(true)
        }
        conversationViewItem.setIsPrivateThread(conversationIsPrivate)
        conversationViewItem.attachmentIcon.setOnClickListener {
            scrollToView(conversationViewItem.attachLayoutContainer)
        }
        // Clears the inner background, sets full width and removes the outer padding, so the
        // pinned row's own background frames the card.
        val topLayout = conversationViewItem.findViewById<LinearLayout>(R.id.conversation_top_linear_layout)
        val linearBGLayout = conversationViewItem.findViewById<LinearLayout>(R.id.root_layout)
        topLayout.background = null
        topLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearBGLayout.setPadding(0, 0, 0, 0)
        return conversationViewItem
    }

    /**
     * Scrolls the outer scroll view just enough to reveal view, and does nothing if it is already
     * fully on screen. When the view is partly visible, the scroll distance is the hidden height:
     * a view 400 px tall with 150 px showing scrolls 250 px further down. When the view is not
     * visible at all, it scrolls by the y offset that getGlobalVisibleRect reported.
     */
    private fun scrollToView(view: View) {
        val scrollBounds = Rect()
        val point = Point()
        val isVisible = view.getGlobalVisibleRect(scrollBounds, point)
        val fullyVisible = isVisible && view.height == scrollBounds.height() && view.width == scrollBounds.width()

        if (fullyVisible) {
            return
        }
        val scrollY = if (!isVisible) {
            point.y
        } else {
            view.height - scrollBounds.height()
        }
        binding.scrollView.smoothScrollTo(binding.scrollView.scrollX, binding.scrollView.scrollY + scrollY)
    }

    /**
     * Threads get a clipped thread background and ignore isPublic. Comments get the public or
     * private background and a matching divider color. A null module changes nothing.
     */
    private fun applyPinnedBackground(rootView: View, moduleType: Module?, isPublic: Boolean) {
        if (moduleType == Module.THREADS) {
            rootView.setBackgroundResource(R.drawable.thread_pinned_background)
            rootView.clipToOutline = true
        } else if (moduleType == Module.COMMENTS) {
            if (isPublic) {
                rootView.setBackgroundResource(R.drawable.conversation_public_comment_background)

                rootView.findViewById<View>(R.id.divider).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.border_comment_public
                    )
                )
            } else {
                rootView.setBackgroundResource(R.drawable.conversation_private_comment_background)
                rootView.findViewById<View>(R.id.divider).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.border_comment_private
                    )
                )
            }

        }
    }

    /**
     * Builds and shows the confirmation dialog for one item, with dialog id 1 and the item as
     * payload. Conditions are tested in order, so a private first pin always gets the "unpin for
     * me" text. Next, a pin held by the current user gets the "unpin for all" text. Only otherwise
     * is the pinner's name included, with "comment" or "thread" as the noun.
     */
    private fun showUnpinDialog(conversationViewItem: ConversationItemView) {
        // Comment items are cast to ConversationCommentView and all other items to
        // ConversationThreadViewItem, matching the module derived from the item's type.
        val moduleName = conversationViewItem.type.toCoroutineModule()
        val contentName = if (moduleName == Module.COMMENTS) {
            val comment = conversationViewItem as ConversationCommentView
            conversationHelper.getCommentTypeLabel(comment)
        } else {
            val thread = conversationViewItem as ConversationThreadViewItem
            conversationHelper.getThreadTypeLabel(thread)
        }
        val message = when {
            conversationViewItem.isFirstPinPrivate() -> {
                getString(R.string.common_unpin_me_message,
                    contentName.lowercase(LocaleManager.getCurrentLocale())
                )
            }
            conversationViewItem.hasPinFor(currentUserAssigneeId) -> {
                getString(R.string.common_unpin_all_message, contentName.lowercase(LocaleManager.getCurrentLocale()))
            }
            moduleName == Module.COMMENTS -> {
                getString(
                    R.string.common_unpin_all_agentname_message, contentName.lowercase(
                        LocaleManager.getCurrentLocale()
                    ), conversationViewItem.getPinnedName(), getString(R.string.common_blueprint_list_comment).lowercase(
                        LocaleManager.getCurrentLocale()
                    )
                )
            }
            moduleName == Module.THREADS -> {
                getString(
                    R.string.common_unpin_all_agentname_message, contentName.lowercase(
                        LocaleManager.getCurrentLocale()
                    ), conversationViewItem.getPinnedName(), getString(R.string.common_thread).lowercase(
                        LocaleManager.getCurrentLocale()
                    )
                )
            }
            else -> ""
        }
        // Records a different event for comment and thread items before the dialog appears.
        if (conversationViewItem.isComment) {
            Analytics.track(1414)
        } else {
            Analytics.track(1424)
        }
        val title = getString(R.string.common_unpin_title, contentName)
        val positive = getString(R.string.common_unpin)
        showAlertDialog(title, message, positive, getString(R.string.common_cancel), 1, conversationViewItem)
    }

    /**
     * Replaces the placeholder listener set in onCreate once the item view exists. The icon's tag
     * holds the view, so the click handler reads it back. Private pins can always be unpinned.
     * Public pins need canPinForAllAgents; otherwise a permission snackbar is shown.
     */
    private fun bindUnpinIcon(rootView: View, pin: Pin, conversationViewItem: ConversationItemView) {
        rootView.findViewById<ImageView>(R.id.unpin_icon).tag = conversationViewItem
        rootView.findViewById<ImageView>(R.id.unpin_icon).setOnClickListener {
            if (pin.isPublic) {
                if (canPinForAllAgents) {
                    val item = it.tag as ConversationItemView
                    showUnpinDialog(item)
                } else {
                    AppUtils.showSnackbar(
                        binding.root,
                        getString(R.string.common_permission_denied_message),
                        Toast.LENGTH_SHORT
                    )
                }
            } else {
                val item = it.tag as ConversationItemView
                showUnpinDialog(item)
            }
        }
    }

    /**
     * Every pin alert uses the tag "PIN_ALERT_TAG" so dismissPinAlert can find it. The from value
     * becomes the dialog id and data becomes the payload, and both return in
     * onDialogOptionSelected. Passing a null negative label gives a one-button dialog.
     */
    private fun showAlertDialog(
        title: String, message: String, positiveBtnTxt: String,
        negativeBtnTxt: String?, from: Int, data: Any?,
    ) {
        val builder = AlertDialogConfig.Builder().setThemeResId(ThemeHelper.alertDialogThemeRes)
        val fontName = AppUtils.getFontStringFromPreference()
        builder.setFont(AttachmentUtils.fontFamilyName(fontName))
            .setTitle(title)
            .setPrimaryTextColor(ThemeHelper.getCoreThemeColor(FluxR.attr.color_text_primary))
            .setMessageColor(ThemeHelper.getCoreThemeColor(FluxR.attr.color_text_secondary))
            .setType(AlertDialogConfig.Type.WARNING)

        if (negativeBtnTxt != null) {
            builder.setButtonCount(2)
            builder.setSecondaryButtonText(negativeBtnTxt)
        } else {
            builder.setButtonCount(1)
        }
        builder.setPrimaryButtonText(positiveBtnTxt)
        builder.setMessage(message)
        builder.setDialogId(from)
        builder.setPayload(data)
        val alertDialogFragment = AlertDialogFragment.newInstance(builder.build())
        alertDialogFragment.setOnDialogOptionClickListener(this)
        alertDialogFragment.setCancelable(true)
        alertDialogFragment.show(supportFragmentManager, "PIN_ALERT_TAG")
    }

    /**
     * Only a fragment under the pin alert tag that is a DialogFragment is dismissed. If none
     * exists, nothing happens.
     */
    private fun dismissPinAlert() {
        val fragment = supportFragmentManager.findFragmentByTag("PIN_ALERT_TAG")
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Builds a comment card from the first cursor row and styles the enclosing pinned row as a
     * public or private comment.
     */
    private fun createCommentItem(cursor: Cursor, rootView: View, pin: Pin): ConversationCommentView {

        val conversationCommentItem = ConversationCommentView(this)
        val commentedBy = cursor.getString(cursor.getColumnIndex("COMMENTEDBY"))
        val commenterId = cursor.getString(cursor.getColumnIndex("COMMENTERID"))
        val commenterPhotoUrl = cursor.getString(cursor.getColumnIndex("COMMENTER_PHOTO_URL"))
        val mentions = cursor.getString(cursor.getColumnIndex("MENTIONS"))
        val comment = cursor.getString(cursor.getColumnIndex("COMMENT"))
        val commentId = cursor.getString(cursor.getColumnIndex("COMMENTID"))
        // parseBoolean is true only for a case-insensitive "true", so a null or unexpected column
        // value makes the comment private.
        val canShowToCustomer = java.lang.Boolean.parseBoolean(
            cursor.getString(
                cursor.getColumnIndex(
                    "CANSHOWTOCUSTOMER"
                )
            )
        )
        val commentedTime = cursor.getString(cursor.getColumnIndex("COMMENTEDTIME"))
        val dateStr = DateTimeUtil.formatDueString(commentedTime, "dd MMM yyyy hh:mm a")
        val commentStatus = resources.getString(if (canShowToCustomer) R.string.conversation_public_comment else R.string.conversation_private_comment)
        conversationCommentItem.setCanShowToCustomer(canShowToCustomer)
        applyPinnedBackground(rootView, Module.COMMENTS, canShowToCustomer)
        conversationCommentItem.setOrgId(orgId)
        conversationCommentItem.setSenderId(commenterId)
        // Plain, mention and rich-text content are bound only when COMMENT is non-null.
        // HTML_CONTENT is applied on top only when present.
        if (comment != null) {
            val richTextComment = cursor.getString(cursor.getColumnIndex("HTML_CONTENT"))
            conversationCommentItem.setContent(comment)
            conversationCommentItem.setContentMentions(mentions)
            conversationCommentItem.bind(comment, mentions, pin.orgId.toString(), deptId)
            if (richTextComment != null) {
                conversationCommentItem.setRichTextContent(richTextComment)
            }
        }

        conversationCommentItem.contactName.text = commentedBy
        conversationCommentItem.exactTimeView.text = dateStr
        conversationCommentItem.exactTimeView.visibility = View.VISIBLE
        conversationCommentItem.privateOrPublicText.visibility = View.VISIBLE
        conversationCommentItem.privateOrPublicText.text = commentStatus
        conversationCommentItem.setCommentId(commentId)
        AgentCache.loadImage(
                this, commentedBy,
                commenterPhotoUrl, conversationCommentItem.contactImage, true
            )
        // Comment attachments are loaded by the pin's entityId parsed as a Long.
        conversationHelper.loadCommentAttachments(pin.entityId.toLong(), conversationCommentItem, true)
        // Pinned comments show no overflow menu. The attachment icon scrolls to the attachment
        // area instead.
        conversationCommentItem.moreOptionsIcon.visibility = View.GONE
        conversationCommentItem.attachmentIcon.setOnClickListener {
            scrollToView(conversationCommentItem.attachLayoutContainer)
        }
        // Drops the card's own background and sets full width, as createThreadItem does for
        // threads.
        val linearBGLayout = conversationCommentItem.findViewById<LinearLayout>(R.id.linear_bg_layout)
        linearBGLayout.background = null
        linearBGLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return conversationCommentItem

    }

    /**
     * Queries one database row for the pin, using the module ordinal as token and the pin itself
     * as cookie, so onQueryComplete knows which builder to run and which row to fill. Only
     * "COMMENTS" and "THREADS" types start a query. Any other type leaves its row empty with the
     * placeholder listener.
     */
    private fun startPinQuery(pin: Pin) {

        if (pin.type == "COMMENTS") {
            val commentUri = SupportDatabaseContract.SupportCommentsColumns.CONTENT_URI
            queryHandler.startQuery(
                Module.COMMENTS.ordinal, pin,
                commentUri, null, "COMMENTID=?",
                arrayOf<String?>(pin.pinnedEntityId), null
            )
        } else if (pin.type == "THREADS") {
            val threadUri =
                SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI
            queryHandler.startQuery(
                Module.THREADS.ordinal, pin,
                threadUri, null, "THREADID=?",
                arrayOf<String?>(pin.pinnedEntityId), null
            )
        }
    }

    /**
     * Fills the pinned row whose tag equals the pin's pinnedId. Nothing is built when the row is
     * gone, for instance after pinsData rebuilt the list, or when its container already has a
     * child, so a row never holds two cards. The cursor is closed on every path, including the
     * early returns.
     */
    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {

        if (cookie is Pin && cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            val rootView = binding.pinnedLayout.findViewWithTag<View>(cookie.pinnedId) ?: run {
                cursor.close()
                return
            }
            val conversationContainer = rootView.findViewById<ViewGroup>(R.id.conversation)
            if (conversationContainer.childCount != 0) {
                cursor.close()
                return
            }
            if (token == Module.COMMENTS.ordinal) {
                val conversationCommentItem = createCommentItem(cursor, rootView, cookie)
                // Each item is given only its own pin, and the unpin dialog reads firstPin and
                // hasPinFor from that list.
                conversationCommentItem.pins = (listOf<Pin?>(cookie))
                conversationContainer.addView(conversationCommentItem)
                bindUnpinIcon(rootView, cookie, conversationCommentItem)
            } else if (token == Module.THREADS.ordinal) {
                val conversationViewItem = createThreadItem(cursor, cookie)
                conversationViewItem.pins = (listOf<Pin?>(cookie))
                conversationContainer.addView(conversationViewItem)
                bindUnpinIcon(rootView, cookie, conversationViewItem)
            }
        }
        cursor?.close()
    }

    override fun onDialogDismissed(from: Int) = Unit

    override fun bindTicket(cursor: Cursor?) = Unit
    /**
     * Thread and cursor-item results from the presenter both go to conversationHelper with the
     * presenter, so thread content loads through the same path.
     */
    override fun bindThread(cursor: Cursor?, cookie: Any?) {
        conversationHelper.bindThreadCursor(cursor, cookie, mDataHelper)
    }
    override fun bindCursorItem(cursor: Cursor?, cookie: Any?) {
        conversationHelper.bindThreadCursor(cursor, cookie, mDataHelper)
    }
    /**
     * Attachment rows are parsed against the ticket's entityId before they are bound into the
     * views.
     */
    override fun bindThreadItems(cursor: Cursor, cookie: Any, caseID: Long) {
        val threadsList = conversationHelper.parseThreadAttachments(cursor, cookie, entityId)
        conversationHelper.bindAttachmentsView(threadsList)
    }
    /**
     * These TicketDetailsView callbacks do nothing on this screen.
     */
    override fun bindAttachments(cursor: Cursor?) = Unit
    override fun bindComments(cursor: Cursor?) = Unit
    override fun bindDrafts(cursor: Cursor?) = Unit
    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun showStatus(isDraftThread: Boolean, isScheduledReply: Boolean, channel: String?) = Unit
    override fun showAttachmentResult(agentName: String?, teamName: String?) = Unit
    override fun showCommentError(position: Int, item: ConversationCommentView?) = Unit
    override fun showThreadError(position: Int, item: ConversationThreadViewItem?) = Unit
    override fun showError(stringId: Int) = Unit
    override fun refreshList() = Unit
    override fun notifyDataChanged() = Unit
    override fun onProgress(position: Int) = Unit
    override fun onDialogCancelled(from: Int) = Unit
    /**
     * Only thread items respond. They switch back to their pinned-view display.
     */
    override fun clearThread(cookie: Any?) {
        if (cookie is ConversationThreadViewItem) {
            cookie.showPinnedView()
        }
    }

    /**
     * Always returns RESULT_OK with resultIntent, whether it is closed by navigation, by an empty
     * pin list or otherwise. The slide animation is applied after super.finish().
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, resultIntent)
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun openModule(type: com.zoho.support.base.domain.model.Module, pinnedEntityId: String?) = Unit
    /**
     * Order matters here. The binding must be inflated before the toolbar lookup, and the intent
     * fields must be read before the presenter and the pin fetch use them. Missing string extras
     * fall back to "0" for the ids and "" for the texts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinnedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = binding.root.findViewById(R.id.common_toolbar)
        setSupportActionBar(toolbar)
        EdgeToEdgeUtils.applyHorizontalPadding(binding.scrollView)
        inflater = LayoutInflater.from(this)
        orgId = intent.getStringExtra("orgId") ?: "0"
        deptId = intent.getStringExtra("departmentid") ?: "0"
        entityId = intent.getStringExtra("entityId") ?: "0"
        createdTime = intent.getStringExtra("createdTime") ?: ""
        custName = intent.getStringExtra("contactName") ?: ""
        custEmail = intent.getStringExtra("email") ?: ""
        moduleType = intent.getIntExtra("type", 0)
        autoFit = intent.getBooleanExtra("isAutoFit", true)
        canPinForAllAgents = intent.getBooleanExtra("isPinningAllowedForAllAgent", true)
        currentUserAssigneeId = SessionPrefs.getUserAssigneeId(orgId, deptId) ?: "0"
        // Closes any pin alert that the fragment manager restored on recreation. The click
        // listener is only attached to dialogs created by showAlertDialog.
        dismissPinAlert()
        val params = TicketDetailsPresenter.TicketParams(orgId, deptId, null, "", entityId)
        mDataHelper = TicketDetailsPresenter(this, this, params, this)
        val module = when (moduleType) {
            1 -> Module.THREADS
            2 -> Module.COMMENTS
            else -> null
        }
        viewModel.fetchPins(entityId, orgId, false, module)
        // Reports an unpin. The second value chooses "thread" or "comment" as the noun, and a
        // snackbar appears only when the first value converts to 1.
        viewModel.commentsData.observe(this) { triple ->
            val contentName =
                if (triple.second.equals("THREADS", ignoreCase = true)) {
                    getString(R.string.common_thread)
                } else {
                    getString(R.string.common_blueprint_list_comment)
                }

            if (triple.first.toInt() == 1) {
                AppUtils.showSnackbar(
                    binding.coordinatorLayout,
                    getString(R.string.common_unpinned, contentName),
                    Toast.LENGTH_SHORT
                )
            }
        }
        // Each new pin list clears and rebuilds all rows. An empty list instead closes the screen
        // and asks the caller to refresh.
        viewModel.pinsData.observe(this) { pins ->
            if (pins.isEmpty()) {
                resultIntent.putExtra("isRefreshNeeded", true)
                finish()
                return@observe
            } else {
                binding.pinnedLayout.removeAllViews()
            }
            // The title counts the pins, using the same type mapping as the module passed to
            // fetchPins.
            val titleName = when (moduleType) {
                1 -> {
                    getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_threads), pins.size)
                }
                2 -> {
                    getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_comments), pins.size)
                }
                else -> {
                    getString(R.string.common_pinned_items, getString(R.string.common_items), pins.size)
                }
            }

            setupToolbarWithNavigation(
                toolbar,
                titleName,
                R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow
            )
            for (pin in pins) {
                // Inflated with no parent, so the LayoutParams are set explicitly below to get
                // full width and the bottom margin.
                val rootView = inflater.inflate(R.layout.pinned_item_view, null)
                binding.pinnedLayout.addView(rootView)
                val pinnedByView = rootView.findViewById<TextView>(R.id.pinned_by)
                val text = getString(R.string.common_pinned_by, pin.pinnedByName)
                pinnedByView.text = createBoldSpannable(text, pin.pinnedByName)
                DateTimeUtil.setDateWithDescription(
                    rootView.findViewById<TextView>(R.id.pinned_at),
                    pin.pinnedTime,
                    "dd MMM yyyy hh:mm aaa",
                    R.string.talkback_pinned_date_time
                )
                rootView.findViewById<TextView>(R.id.pin_visibility).text = getString(
                    if (pin.isPublic) R.string.common_pin_all else R.string.common_pin_me
                )
                // The unpin icon is tinted to show whether the pin is shared with all agents or
                // only with its owner.
                if (pin.isPublic) {
                    ImageViewCompat.setImageTintList(
                        rootView.findViewById<ImageView>(R.id.unpin_icon),
                        ColorStateList.valueOf(ContextCompat.getColor(this, R.color.icon_pin_public))
                    )
                } else {
                    ImageViewCompat.setImageTintList(
                        rootView.findViewById<ImageView>(R.id.unpin_icon),
                        ColorStateList.valueOf(ContextCompat.getColor(this, R.color.icon_pin_private))
                    )
                }
                // Thread rows get their background here. Comment rows get theirs in
                // createCommentItem, because their public or private state comes from the queried
                // row.
                if (pin.type == "THREADS") {
                    applyPinnedBackground(rootView, Module.THREADS, false)
                }
                val params =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        bottomMargin = padding
                    }
                rootView.layoutParams = params
                // Placeholder listener; the real one is bound once the pinned item's data is loaded
                rootView.findViewById<ImageView>(R.id.unpin_icon).setOnClickListener { }
                // The pin is stored under R.id.pin, while the plain tag holds pinnedId.
                // onQueryComplete looks up that plain tag with findViewWithTag.
                rootView.setTag(R.id.pin, pin)
                rootView.tag = pin.pinnedId
                // The query runs after the row is attached, because onQueryComplete finds the row
                // through the pinned layout.
                startPinQuery(pin)
            }
        }
    }

    /**
     * Dialog ids come from showAlertDialog. 2 is "unpin all" with no payload, and 1 is a single
     * unpin whose payload is the ConversationItemView.
     */
    override fun onDialogOptionSelected(from: Int, cookie: Any?, selectedItem: DialogOption?) {
        // Dialog 2 unpins everything for the ticket. Dialog 1 unpins only the item's first pin,
        // passing the item's type name.
        when (from) {
            2 -> {

                viewModel.pinAll(entityId, orgId)
                Analytics.track(1417)
            }
            1 -> {

                if (cookie is ConversationItemView) {
                    val type = cookie.type.name
                    viewModel.pinComment(entityId, orgId, cookie.firstPin.pinnedId, type)
                    if (cookie.isComment) {
                        Analytics.track(1415)
                    } else {
                        Analytics.track(1425)
                    }
                }
            }
        }
        // Runs for every selected option, so the caller refreshes after any confirmed dialog, even
        // when no branch matched.
        resultIntent.putExtra("isRefreshNeeded", true)
    }

    /**
     * Adds one always-visible unpin action. Both branches show dialog 2, which calls pinAll when
     * confirmed. canPinForAllAgents only changes the message text.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add(R.string.common_unpin)?.apply {
            setIcon(R.drawable.ic_unpin_24)
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                if (canPinForAllAgents) {
                val title = getString(R.string.common_unpin_title, getString(R.string.common_all))
                val message = getString(R.string.unpin_all_alert_message)
                val positive = getString(R.string.common_unpin)
                showAlertDialog(title, message, positive, getString(R.string.common_cancel), 2, null)
                } else {
                    val title = getString(R.string.common_unpin_title, getString(R.string.common_all))
                    val message = getString(R.string.common_unpin_all_private_info)
                    val positive = getString(R.string.common_unpin)
                    showAlertDialog(title, message, positive, getString(R.string.common_cancel), 2, null)
                }
                Analytics.track(1416)
                true
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

}
