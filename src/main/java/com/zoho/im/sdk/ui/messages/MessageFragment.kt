/*
 * Shows one chat session as a message list with a composer, a status panel that takes the
 * composer's place, and toolbar menus for assigning, blocking, ending and reopening the session.
 * onCreate obtains ChatSessionViewModel and registers two local broadcast receivers. onCreateView
 * inflates the binding. onActivityCreated builds the adapter, copies the fragment arguments into
 * the view model, starts the loads and observes the view model's LiveData, so it must run after
 * onCreate has set the view model. The session status string decides what updateSessionStatus
 * shows below the list and which items the more-options menus keep. pendingLocalMessage in the
 * view model carries the message picked for options or reply across the option sheet, the reply
 * preview, text sends and attachment uploads. Screens started for a result come back to
 * onActivityResult under request codes 2, 4, 5, 100 and 101.
 */
package com.zoho.im.sdk.ui.messages

import android.content.pm.PackageManager
import valnelio.AgentPagerSheet
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alnotor.CannedDataModel
import alnotor.CannedFilterAdapter
import alnotor.CannedMessageFragment
import alnotor.ListenerRegistry
import com.google.android.material.snackbar.Snackbar
import com.zoho.im.core.ZIMError
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.attachment.UploadAttachmentActivity
import com.zoho.im.sdk.ui.chatinfo.ChatInfoActivity
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisActivity
import com.zoho.im.sdk.ui.sessions.SessionsFragment
import com.zoho.im.sdk.ui.template.TemplateSearchDialog
import com.zoho.im.sdk.ui.utils.AvatarUtils
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.PopupMenu2
import com.zoho.im.sdk.ui.utils.views.RecyclerTapListener
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.SwipeReplyCallback
import app.chat.binding.MessagesBinding
import app.im.ImManager
import app.im.MediaAction
import app.im.registerStoragePermissionLauncher
import app.im.withStoragePermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.agent.photo.MessageUtils
import app.chat3.AudioPlayback
import app.chat3.ChatSessionViewModel
import app.chat3.SoftInputFocusListener
import app.im.model.MessageMapper
import options.MessageOptionListener
import options.copyOption
import options.deleteOption
import options.downloadOption
import options.replyOption
import options.resendOption
import options.suggestReplyOption
import options.viewTicketOption
import app.headers.ChatMessageViews
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.AttachmentOpener
import app.headers.HeaderItemDecoration
import app.headers.MessageActions
import zim.model.ZIMMessage
import kotlinx.coroutines.CoroutineScope
import app.headers.PubSubEvent as PubSubModel

/**
 * Takes on several listener roles so the adapter, the canned dialogs, the agent sheet and the
 * message option sheet can all call back into this one fragment. Its arguments must include at
 * least "sessionId", and more keys unless "directFromActivity" is true.
 */
class MessageFragment : Fragment(), MessageAdapter.LoadMoreListener, ListenerRegistry,
        MessageOptionListener, MessageAdapter.LoadInbetweenListener, AgentPagerSheet.DismissListener {

    /**
     * Assigned in onCreate from a ViewModelProvider scoped to this fragment. The receivers, the
     * lazy audio player and the nested helper classes all read it, so none of them may run before
     * onCreate.
     */
    internal lateinit var messageViewModel: ChatSessionViewModel
    /**
     * Created in onActivityCreated. scrollToMessage, showReplyPreview and the tap listener read
     * positions and messages from it.
     */
    lateinit var adapter: MessageAdapter
    /**
     * Non-null only between onCreateView and onDestroyView. getBinding asserts it, so any view
     * getter called outside that window throws. onActivityResult and the deferred part of
     * scrollToMessage check it first for that reason.
     */
    private var binding: MessagesBinding? = null
    /**
     * Holds the popup from showSwipeMenu so that onDestroyView can dismiss it.
     */
    private var popupMenu: PopupMenu2? = null

    /**
     * Built on first access, which needs messageViewModel from onCreate, so it must not be touched
     * before onCreate.
     */
    private val audioPlayer by lazy {
        AudioPlayback(requireContext(), messageViewModel.channelSessions, this)
    }

    /**
     * Registered for the "notificationListener" action from onCreate until onDetach. Each
     * broadcast reloads the messages in a fresh MainScope coroutine, so the reload is not tied to
     * the view lifecycle.
     */
    private val notificationReceiver: BroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    MainScope().launch {
                        messageViewModel.loadMessages()
                    }
                }
            }

    /**
     * Registered for the "pubsubReceiver" action. It hands the raw intent to
     * InsertPubSubMessageLambda, which unpacks the event and passes it to the view model.
     */
    private val pubsubReceiver: BroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    MainScope().launch {
                        InsertPubSubMessageLambda(this@MessageFragment, intent)(this)
                    }
                }
            }

    /**
     * Acts only while ImManager has a toolbar. The popup sits 12 dp from the side, and its top is
     * the toolbar's screen y plus its height plus 12 dp. For example, with a density of 3, a
     * toolbar at y 80 and 168 px high gives 80 + 168 + 36 = 284. Gravity is top-end for
     * left-to-right layouts and top-start for right-to-left ones.
     */
    private val moreOptionsClickListener = View.OnClickListener { menuView ->
        val im = ImManager.instance
        if (im.toolbar != null) {
            val location = IntArray(2)
            im.toolbar?.getLocationOnScreen(location)
            val gravity = if (menuView.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                Gravity.TOP or Gravity.START else Gravity.TOP or Gravity.END
            showMoreOptions(
                    requireActivity(), menuView, ChatUtils.dpToPxRounded(12),
                    location[1] + im.toolbar?.height!! + ChatUtils.dpToPxRounded(12), gravity
            )
        }
    }

    /**
     * Opens the agent picker sheet with the session, the channel, the WeChat check and the current
     * agent and bot ids. The fragment is passed as the listener, so a choice comes back through
     * onSessionSelected.
     */
    private val bottomSheetClickListener = View.OnClickListener {
        val dialog = AgentPagerSheet.newInstance(
                messageViewModel.sessionId,
                messageViewModel.channelId,
                messageViewModel.isNotWeChatSource(),
                messageViewModel.agentIds.value,
                messageViewModel.botIds.value, this
        )
        dialog.show(activity?.supportFragmentManager!!, "bottom")
    }

    /**
     * The suggestion box in setCannedSuggestions and the request 101 result both use this one
     * CommaTokenizer, so both find the same token start.
     */
    private val mentionTokenizer: MultiAutoCompleteTextView.Tokenizer = MultiAutoCompleteTextView.CommaTokenizer()

    /**
     * The permission result callback. It takes the attachment that downloadPendingAttachment
     * parked in pendingDownload, clears the slot whatever the outcome, and opens the attachment
     * only when permission was granted and an attachment was parked.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerStoragePermissionLauncher { granted ->
        val attachment = messageViewModel.pendingDownload
        messageViewModel.pendingDownload = null
        if (granted && attachment != null) {
            AttachmentOpener.openAttachmentById(attachment.name, attachment.id)
        }
    }

    companion object {
        /**
         * Inserts at the cursor when the field has text, otherwise appends. It then focuses the
         * field and registers the SoftInputFocusListener as a window focus listener on the field's
         * view tree. Each call adds another listener.
         */
        fun insertText(text: EditText, attachmentText: CharSequence, imsInvoker: SoftInputFocusListener = SoftInputFocusListener()) {
            if (text.text == null) {
                text.append(attachmentText)
            } else {
                text.text.insert(text.selectionStart, attachmentText)
            }
            text.requestFocus()
            imsInvoker.setFocusedView(text)
            text.viewTreeObserver.addOnWindowFocusChangeListener(imsInvoker)
        }

        /**
         * The fragment comes back without arguments. onActivityCreated reads "sessionId" with a
         * non-null assertion, so the caller must set the arguments before the fragment is
         * attached.
         */
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView. Every getter below goes through
     * this.
     */
    private fun getBinding() = binding!!

    private fun getStatusContainer(): LinearLayout = getBinding().statusContainer
    private fun getStickyMessageHeader(): IMTextView = getBinding().stickyMessageHeader
    /**
     * Unlike most getters here, these look the view up by id on the root each time instead of
     * using a binding field. getTextContainer is the only one allowed to return null, and
     * onActivityResult checks it before moving typed text.
     */
    private fun getTextContainer(): LinearLayout? = getBinding().root.findViewById(R.id.textContainer)
    internal fun getTextInputLayout(): AppCompatMultiAutoCompleteTextView =
            getBinding().root.findViewById(R.id.textInputLayout)
    private fun getAttachButton(): ImageView = getBinding().attachButton
    private fun getBottomContainer(): FrameLayout = getBinding().bottomContainer
    private fun getCancelReplyButton(): Button = getBinding().root.findViewById(R.id.cancelReplyButton)
    private fun getCannedButton(): ImageView = getBinding().cannedButton
    private fun getInfoContainer(): FrameLayout = getBinding().infoContainer
    private fun getMessageEmptyContainer(): FrameLayout = getBinding().messageEmptyContainer
    private fun getMessagesRecyclerView(): RecyclerView = getBinding().messagesRecyclerView
    private fun getRecyclerContainer(): RelativeLayout = getBinding().recyclerContainer
    private fun getReplyTextContainer(): FrameLayout = getBinding().root.findViewById(R.id.replyTextContainer)
    private fun getReplyTextImage(): ImageView = getBinding().root.findViewById(R.id.replyTextImage)
    private fun getReplyTextMessage(): IMTextView = getBinding().root.findViewById(R.id.replyTextMessage)
    private fun getReplyTextSender(): IMTextView = getBinding().root.findViewById(R.id.replyTextSender)
    private fun getScrollToLastButton(): RoundedImageView = getBinding().scrollToLastButton
    private fun getSendButton(): ImageView = getBinding().sendButton
    private fun getSendContainer(): FrameLayout = getBinding().sendContainer
    private fun getSessionErrorDescription(): IMTextView = getBinding().sessionErrorDescription
    private fun getSessionErrorIcon(): ImageView = getBinding().sessionErrorIcon
    private fun getSessionErrorRetry(): IMTextView = getBinding().sessionErrorRetry
    private fun getSessionErrorRetryProgress(): ProgressBar = getBinding().sessionErrorRetryProgress
    private fun getSessionErrorTitle(): IMTextView = getBinding().sessionErrorTitle

    /**
     * Rebuilt on every status change and text edit. Without a chat view factory the button is hidden.
     * With a single menu item it opens the canned dialog directly. Otherwise it shows a dots icon
     * that opens a popup menu.
     */
    private fun showMoreOptionsMenu(context: Activity, menuIcon: View) {
        // Without a chat view factory the canned button stays hidden. onActivityCreated makes the
        // same check before wiring the suggestion observer.
        val im = ImManager.instance
        if (im.imClientInterface.chatViewFactory == null) {
            getCannedButton().visibility = View.GONE
            return
        }

        getCannedButton().visibility = View.VISIBLE

        // The menu is built for WhatsApp or for other channels. Its item count decides between the
        // direct canned button and the popup.
        val m = ChatUiHelper.createCannedMenu(context, messageViewModel.sourceChannel.equals("WHATSAPP"))
        if (m.size() == 1) {
            getCannedButton().setImageResource(R.drawable.ic_canned_message)
            getCannedButton().setOnClickListener { onCannedClick() }
            return
        }

        val showAiRefine = im.imClientInterface.aiRewrite?.isEnabled ?: false
        val text = getTextInputLayout().text

        // The AI refine item is kept only when the input has non-blank text and AI rewrite is
        // enabled. The text watcher rebuilds this menu on every edit, so the item appears as soon
        // as text is typed.
        if ((text.isNullOrBlank() || !showAiRefine) && m.findItem(R.id.aiRefine) != null) {
            m.removeItem(R.id.aiRefine)
        }

        getCannedButton().setPadding(
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(4),
                ChatUtils.dpToPxRounded(4)
        )
        getCannedButton().setImageResource(R.drawable.ic_dots_horizontal)
        // The listener is replaced on every rebuild, so only the latest menu is ever shown.
        getCannedButton().setOnClickListener {
            (context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager).hideSoftInputFromWindow(
                    getTextInputLayout().windowToken, 0
            )
            // The keyboard is asked to hide first, and the popup is posted 50 ms later on a new
            // Handler.
            Handler().postDelayed({ showSwipeMenu(context, m, menuIcon) }, 50L)
        }
    }

    private fun onCannedClick() {
        // The contact id is asserted non-null, so this dialog needs the session's contact id to be
        // loaded.
        val dialog = CannedMessageFragment.newInstance(
                messageViewModel.sessionId, messageViewModel.channelId,
                messageViewModel.contactId!!
        )
        dialog.show(activity?.supportFragmentManager!!, "canned")
    }

    private fun showSwipeMenu(context: Activity, menu: Menu, menuIcon: View) {
        // The menu's own handler: canned and template dialogs, the AI refine screen (request 5) and
        // suggested replies (request 4).
        popupMenu = PopupMenu2(context, menu, ActionMenuListener(this, context))

        // If the position lookup throws, location stays at (0, 0) and the popup is placed from the
        // screen origin.
        val location = IntArray(2)
        try {
            getCannedButton().getLocationOnScreen(location)
        } catch (e: NullPointerException) {
        }
        val rect = Rect()
        rect.left = location[0]
        rect.top = location[1]
        rect.right = rect.left + getCannedButton().width
        rect.bottom = rect.top + getCannedButton().height
        // The popup sits 124 dp to the left of the button and 4.7 button heights above it. For
        // example, with a density of 3, a button at (900, 1800) and 120 px high gives x = 900 −
        // 372 = 528 and y = 1800 − 564 = 1236.
        popupMenu?.show(
                menuIcon, rect.left - ChatUtils.dpToPxRounded(124),
                rect.top - (getCannedButton().height * 4.7).toInt(), 0
        )
    }

    private fun showServerError(error: ZIMError) {
        // Nothing is shown while offline, or when the error message contains "204". Remote and
        // local errors get the same snackbar.
        if (with(ChatUiHelper) { requireActivity().isNetworkConnected() } && !error.message.contains("204")) {
            if (error.source == ZIMDataSourceType.REMOTE) {
                Snackbar.make(
                        getMessagesRecyclerView(),
                        getString(R.string.server_error),
                        Snackbar.LENGTH_SHORT
                ).show()
                return
            }
            Snackbar.make(
                    getMessagesRecyclerView(),
                    getString(R.string.server_error),
                    Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun onSendClick() {
        // The raw text is sent, and sendTextMessage does the empty and length checks.
        sendTextMessage(getTextInputLayout().text.toString())
    }

    private fun onAttachClick() {
        ImManager.instance.imClientInterface.refresh()
        attachFile()
    }

    private fun onScrollToLastClick() {
        // The layout is reversed, so position 0 is the bottom row where the newest message sits.
        getMessagesRecyclerView().scrollToPosition(0)
    }

    /**
     * The composer is swapped for the status panel with only the spinner visible. The panel stays
     * in that state until a later status update redraws it; the IO call is not awaited here.
     */
    private fun blockUser() {
        getSendContainer().visibility = View.GONE
        getStatusContainer().visibility = View.VISIBLE
        getSessionErrorIcon().visibility = View.GONE
        getSessionErrorDescription().visibility = View.GONE
        getSessionErrorRetry().visibility = View.GONE
        getSessionErrorRetryProgress().visibility = View.VISIBLE
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.blockSession()
            }
        }
    }

    private fun pickUpSession() {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // Assigns the session to the signed-in user's zuid. Nothing here changes the UI; a
                // later status update does that.
                messageViewModel.assignAgent(messageViewModel.sessionId, ImManager.instance.zuid)
            }
        }
    }

    /**
     * Uses the same spinner-only panel as blockUser while the session is ended on IO.
     */
    private fun endChat() {
        getSendContainer().visibility = View.GONE
        getStatusContainer().visibility = View.VISIBLE
        getSessionErrorIcon().visibility = View.GONE
        getSessionErrorDescription().visibility = View.GONE
        getSessionErrorRetry().visibility = View.GONE
        getSessionErrorRetryProgress().visibility = View.VISIBLE
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.endSession()
            }
        }
    }

    private fun openChatInfo() {
        try {
            // Any exception, such as requireActivity failing once detached, is swallowed and
            // nothing opens.
            val intent = Intent(requireActivity(), ChatInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("KEY_SESSIONID", messageViewModel.sessionId)
            bundle.putString("KEY_CONTACTID", messageViewModel.contactId)
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Also calls the client's refresh hook, so every caller triggers a client refresh.
     */
    private fun hideInfoContainer() {
        getInfoContainer().visibility = View.GONE
        ImManager.instance.imClientInterface.refresh()
    }

    /**
     * Cancels a pending reply. It hides the preview, puts the scroll-to-last button's bottom
     * margin back to 72 dp and clears pendingLocalMessage, so the next send is not a reply.
     */
    private fun onReplyClick() {
        getReplyTextContainer().visibility = View.GONE
        val layoutParams = getScrollToLastButton().layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = ChatUtils.dpToPxRounded(72)
        messageViewModel.pendingLocalMessage = null
    }

    private fun createMoreOptionsMenu(replyStatus: String): Menu {
        // Starts from the full inflated menu and removes items per reply status. For example,
        // "SESSION_BLOCKED" keeps unBlockUser, chatInfo and possibly aiChat. In "ACCEPTED",
        // endChat survives only when sessionStatus is not "ENDED" and the current agent is the
        // signed-in user.
        val menu: Menu = MenuBuilder(context)
        MenuInflater(context).inflate(R.menu.menu_message_fragment_more_option, menu)

        when (replyStatus) {
            "CHANNEL_INACTIVE" -> {
                menu.removeItem(R.id.unBlockUser)
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.reopenChat)
            }
            "NOT_AN_ASSIGNEE", "UNASSIGNED" -> {
                menu.removeItem(R.id.reopenChat)
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.unBlockUser)
            }
            "SESSION_BLOCKED" -> {
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.reopenChat)
                menu.removeItem(R.id.blockUser)
            }
            "ACCEPTED" -> {
                menu.removeItem(R.id.unBlockUser)
                menu.removeItem(R.id.reopenChat)
                if (messageViewModel.sessionStatus.equals("ENDED")) {
                    menu.removeItem(R.id.endChat)
                }
                if (!messageViewModel.agentIds.value.equals(ImManager.instance.zuid)) {
                    menu.removeItem(R.id.endChat)
                }
            }
            "ENDUSER_OFFLINE" -> {
                menu.removeItem(R.id.blockUser)
                menu.removeItem(R.id.unBlockUser)
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.reopenChat)
            }
            "SESSION_ENDED" -> {
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.unBlockUser)
                if (messageViewModel.sessionStatus.equals("ENDED")) {
                    menu.removeItem(R.id.blockUser)
                    menu.removeItem(R.id.reopenChat)
                }
            }
            "SESSION_EXPIRED" -> {
                menu.removeItem(R.id.unBlockUser)
                menu.removeItem(R.id.reopenChat)
                menu.removeItem(R.id.endChat)
            }
            else -> {
                menu.removeItem(R.id.blockUser)
                menu.removeItem(R.id.unBlockUser)
                menu.removeItem(R.id.endChat)
                menu.removeItem(R.id.reopenChat)
            }
        }

        // Active sessions also lose blockUser and chatInfo, whatever the status case above left.
        if (messageViewModel.sessionActive) {
            menu.removeItem(R.id.blockUser)
            menu.removeItem(R.id.chatInfo)
        }
        val aiAnalysis = ImManager.instance.imClientInterface.aiAnalysis
        // Only the low three bits of position matter here. Position 8 gives 8 and 7 = 0, so aiChat is
        // removed; position 9 gives 1, so it stays. A null aiAnalysis also removes it.
        if ((if (aiAnalysis != null) aiAnalysis.position and 7 else 0) == 0) {
            menu.removeItem(R.id.aiChat)
        }
        return menu
    }

    /**
     * Uses the same spinner-only panel as blockUser while the session is reopened on IO.
     */
    private fun reopenChat() {
        getSendContainer().visibility = View.GONE
        getStatusContainer().visibility = View.VISIBLE
        getSessionErrorIcon().visibility = View.GONE
        getSessionErrorDescription().visibility = View.GONE
        getSessionErrorRetry().visibility = View.GONE
        getSessionErrorRetryProgress().visibility = View.VISIBLE
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.reopenSession()
            }
        }
    }

    /**
     * Uses the same spinner-only panel while the session is unblocked on IO. It is also the action
     * behind the "unblock" button in updateSessionStatus.
     */
    private fun unblockUser() {
        getSendContainer().visibility = View.GONE
        getStatusContainer().visibility = View.VISIBLE
        getSessionErrorIcon().visibility = View.GONE
        getSessionErrorDescription().visibility = View.GONE
        getSessionErrorRetry().visibility = View.GONE
        getSessionErrorRetryProgress().visibility = View.VISIBLE
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.unblockSession()
            }
        }
    }

    // Counts the toolbar options that remain available for the given reply status.
    private fun countMoreOptions(replyStatus: String): Int {
        // Keys 0 to 5 stand for info, block, unblock, end, reopen and insights, and are removed
        // per status much as createMoreOptionsMenu removes its items. For example, an unrecognized
        // status in an active session with aiAnalysis position 8 loses keys 1 to 4, then key 0,
        // then key 5, which gives 0. refreshToolbar then hides the more-options button.
        val menu = hashMapOf(0 to "info")
        menu.put(1, "block")
        menu.put(2, "unblock")
        menu.put(3, "end")
        menu.put(4, "reopen")
        menu.put(5, "ziainsights")

        when (replyStatus) {
            "CHANNEL_INACTIVE" -> {
                menu.remove(2)
                menu.remove(3)
                menu.remove(4)
            }
            "NOT_AN_ASSIGNEE", "UNASSIGNED" -> {
                menu.remove(4)
                menu.remove(3)
                menu.remove(2)
            }
            "SESSION_BLOCKED" -> {
                menu.remove(3)
                menu.remove(4)
                menu.remove(1)
            }
            "ACCEPTED" -> {
                menu.remove(2)
                menu.remove(4)
                if (messageViewModel.sessionStatus.equals("ENDED")) {
                    menu.remove(3)
                }
                if (!messageViewModel.agentIds.value.equals(ImManager.instance.zuid)) {
                    menu.remove(3)
                }
            }
            "ENDUSER_OFFLINE" -> {
                menu.remove(1)
                menu.remove(2)
                menu.remove(3)
                menu.remove(4)
            }
            "SESSION_ENDED" -> {
                menu.remove(3)
                menu.remove(2)
            }
            "SESSION_EXPIRED" -> {
                menu.remove(2)
                menu.remove(4)
                menu.remove(3)
            }
            else -> {
                menu.remove(1)
                menu.remove(2)
                menu.remove(3)
                menu.remove(4)
            }
        }

        if (messageViewModel.sessionActive) {
            menu.remove(1)
            menu.remove(0)
        }
        val aiAnalysis = ImManager.instance.imClientInterface.aiAnalysis
        if ((if (aiAnalysis != null) aiAnalysis.position and 7 else 0) == 0) {
            menu.remove(5)
        }

        // Only the number of keys left is returned; refreshToolbar compares it with zero.
        return menu.keys.size
    }

    /**
     * Hides the keyboard, then builds the menu from the current sessionStatus at the moment of the
     * click, so it reflects the latest status.
     */
    private fun showMoreOptions(context: Activity, menuView: View, locationX: Int, locationY: Int, gravity: Int) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(getTextInputLayout().windowToken, 0)
        val menu = createMoreOptionsMenu(messageViewModel.sessionStatus)
        PopupMenu2(context, menu) { itemId ->
            when (itemId) {
                R.id.chatInfo -> openChatInfo()
                R.id.blockUser -> blockUser()
                R.id.unBlockUser -> unblockUser()
                R.id.endChat -> endChat()
                R.id.reopenChat -> reopenChat()
                // Opens the analysis screen without a query under request code 4. An OK result
                // inserts the returned text into the composer, if the composer is visible.
                R.id.aiChat -> {
                    startActivityForResult(
                            IMUIAIAnalysisActivity.createIntent(
                                    requireContext(),
                                    messageViewModel.sessionId, messageViewModel.channelId,
                                    false
                            ),
                            4
                    )
                }
            }
        }.show(menuView, locationX, locationY, gravity)
    }

    override fun onDismiss() {
        // Closing the agent sheet also drops any message held for options or reply.
        messageViewModel.pendingLocalMessage = null
    }

    /**
     * Shows the empty-state container in place of the list and hides the bottom bar. It runs on
     * every sessionLoadErrors event.
     */
    fun showNoMessages() {
        getRecyclerContainer().visibility = View.VISIBLE
        getMessagesRecyclerView().visibility = View.GONE
        hideInfoContainer()
        getBottomContainer().visibility = View.GONE
        getScrollToLastButton().visibility = View.GONE
        getMessageEmptyContainer().visibility = View.VISIBLE
    }

    fun showSendFailure(error: ZIMError) {
        // Failures whose message contains "204" produce no snackbar; every other send failure
        // does.
        if (!error.message.contains("204")) {
            Snackbar.make(
                    getMessagesRecyclerView(),
                    getString(R.string.message_failure),
                    Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    fun showSessionStatus(sessionStatus: MediaAction) {
        // EmptyAction gives back the composer and rebuilds the canned button. A MediaActionItem
        // replaces the composer with the status panel. Any other MediaAction leaves the screen
        // unchanged.
        if (sessionStatus == MediaAction.EmptyAction) {
            getStatusContainer().visibility = View.GONE
            getSendContainer().visibility = View.VISIBLE
            showMoreOptionsMenu(requireActivity(), getCannedButton())
            return
        }

        if (sessionStatus is MediaAction.MediaActionItem) {
            getSendContainer().visibility = View.GONE
            getStatusContainer().visibility = View.VISIBLE
            if (sessionStatus.icon == null) {
                getSessionErrorIcon().visibility = View.GONE
            } else {
                getSessionErrorIcon().visibility = View.VISIBLE
                getSessionErrorIcon().setImageDrawable(sessionStatus.icon)
            }
            if (sessionStatus.label != null && !TextUtils.isEmpty(sessionStatus.label)) {
                getSessionErrorTitle().visibility = View.VISIBLE
                getSessionErrorTitle().text = sessionStatus.label
            } else {
                getSessionErrorTitle().visibility = View.GONE
            }

            if (sessionStatus.description != null && !TextUtils.isEmpty(sessionStatus.description)) {
                getSessionErrorDescription().visibility = View.VISIBLE
                getSessionErrorDescription().text = sessionStatus.description
            } else {
                getSessionErrorDescription().visibility = View.GONE
            }

            // The action button needs both a non-empty tooltip and a click handler. Tapping it
            // swaps the button for the spinner before running the handler, so the handler or a
            // later status update must redraw the panel to clear the spinner.
            if (sessionStatus.tooltip != null && sessionStatus.onClick != null && !TextUtils.isEmpty(sessionStatus.tooltip)) {
                getSessionErrorRetryProgress().visibility = View.GONE
                getSessionErrorRetry().visibility = View.VISIBLE
                getSessionErrorRetry().text = sessionStatus.tooltip
                getSessionErrorRetry().setOnClickListener {
                    getSessionErrorRetry().visibility = View.GONE
                    getSessionErrorRetryProgress().visibility = View.VISIBLE
                    sessionStatus.onClick!!.invoke()
                }
            } else {
                getSessionErrorRetry().visibility = View.GONE
                getSessionErrorRetryProgress().visibility = View.GONE
            }

            // Aligns the description. When a title or action button is visible it copies the
            // title's gravity. Otherwise it centers the description horizontally, leaving CENTER
            // or CENTER_HORIZONTAL as they are. Layout params are written back only when the
            // gravity changes.
            val p = getSessionErrorDescription().layoutParams as? LinearLayout.LayoutParams
            if (p != null && getSessionErrorDescription().visibility == View.VISIBLE) {
                if (getSessionErrorTitle().visibility == View.VISIBLE ||
                        getSessionErrorRetry().visibility == View.VISIBLE
                ) {
                    val titleParams = getSessionErrorTitle().layoutParams as? LinearLayout.LayoutParams
                    if (titleParams != null && p.gravity != titleParams.gravity) {
                        p.gravity = titleParams.gravity
                        getSessionErrorDescription().layoutParams = p
                    }
                } else {
                    if (p.gravity != Gravity.CENTER_HORIZONTAL && p.gravity != Gravity.CENTER) {
                        p.gravity = Gravity.CENTER_HORIZONTAL
                        getSessionErrorDescription().layoutParams = p
                    }
                }
            }
        }
    }

    fun updateSessionStatus() {
        // Nothing happens until a session status has been loaded.
        if (TextUtils.isEmpty(messageViewModel.sessionStatus)) {
            return
        }

        val im = ImManager.instance
        im.imClientInterface.refresh()
        refreshToolbar()
        im.imClientInterface.refresh()

        // Checked first. An expired WhatsApp session gets a "choose template" prompt, because free
        // text cannot be sent there.
        if (messageViewModel.sourceChannel.equals("WHATSAPP") &&
                messageViewModel.sessionStatus.contains("SESSION_EXPIRED")
        ) {
            showSessionStatus(MediaAction.MediaActionItem(
                    null,
                    getString(R.string.cannot_send_message),
                    getString(R.string.session_expired),
                    getString(R.string.choose_template)
            ) {
                // Hides the keyboard and opens template search for this session. It then puts the
                // action button back, since the panel's click handler had swapped it for the
                // spinner.
                val inputManager = context?.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.hideSoftInputFromWindow(getTextInputLayout().windowToken, 0)
                val dialog = TemplateSearchDialog.newInstance(
                        messageViewModel.sessionId, messageViewModel.channelId,
                        messageViewModel.contactId!!, null, true, null, false
                )
                dialog.show(activity?.supportFragmentManager!!, "template")
                getSessionErrorRetry().visibility = View.VISIBLE
                getSessionErrorRetryProgress().visibility = View.GONE
            })
            // When the channel is known and inactive, a plain status message replaces the template
            // prompt just shown.
            if (messageViewModel.currentChannel != null) {
                if (!messageViewModel.currentChannel!!.isActive) {
                    showSessionStatus(MediaAction.MediaActionItem(
                            null, null, getString(R.string.message_status), null, null
                    ))
                    return
                }
            }
            return
        }

        // Uses the status as a substring of the literal, so a sessionStatus of "SESSION_BLOCKED"
        // matches. These checks run in order, and the first match returns.
        if ("SESSION_BLOCKED".contains(messageViewModel.sessionStatus)) {
            showSessionStatus(MediaAction.MediaActionItem(
                    null, null, null, getString(R.string.unblock)
            ) { unblockUser() })
            return
        }

        // Ended sessions get a reopen button, except on IM_TALK sessions, which fall through to
        // the checks below.
        if ("SESSION_ENDED".contains(messageViewModel.sessionStatus) &&
                !messageViewModel.sourceChannel.equals("IM_TALK")
        ) {
            showSessionStatus(MediaAction.MediaActionItem(
                    null, null, null, getString(R.string.reopen)
            ) { reopenChat() })
            return
        }

        // This branch covers statuses that are neither unassigned nor not-an-assignee.
        if (!"UNASSIGNED".contains(messageViewModel.sessionStatus) &&
                !"NOT_AN_ASSIGNEE".contains(messageViewModel.sessionStatus)
        ) {
            // The composer comes back only when the signed-in user is the agent and the session is
            // accepted. Every other status in this branch shows a read-only message.
            if (messageViewModel.agentIds.value.equals(im.zuid) &&
                    "ACCEPTED".contains(messageViewModel.sessionStatus)
            ) {
                getSendContainer().visibility = View.VISIBLE
                getStatusContainer().visibility = View.GONE
                showMoreOptionsMenu(requireActivity(), getCannedButton())
                return
            }
            showSessionStatus(MediaAction.MediaActionItem(
                    null, null, getString(R.string.message_status), null, null
            ))
            return
        }

        // Only unassigned and not-an-assignee sessions reach this point, and they get the pick-up
        // button.
        showSessionStatus(MediaAction.MediaActionItem(
                null, null, null, getString(R.string.pickUp)
        ) { pickUpSession() })
    }

    fun insertCannedMessage(cannedDataModel: CannedDataModel, languageCode: String) {
        // The canned text is resolved on IO for the given language, then appended on the main
        // thread through insertCannedText.
        MainScope().launch {
            val cannedText = withContext(Dispatchers.IO) {
                messageViewModel.getCannedMessage(cannedDataModel, languageCode)
            }
            insertCannedText(cannedText)
        }
    }

    override fun onPageSelected(option: Int) {
        // This is the option sheet's callback. Most branches clear pendingLocalMessage once used.
        // Reply keeps it as the reply target for the next send, and resend reads it later inside
        // its coroutine without clearing it.
        if (option == downloadOption) {
            // downloadPendingAttachment copies the attachment into pendingDownload first, so
            // clearing pendingLocalMessage afterwards does not lose it.
            downloadPendingAttachment()
            messageViewModel.pendingLocalMessage = null
            return
        }
        if (option == copyOption) {
            // Asserts that a message is pending; onMessageClicked sets one before the sheet opens.
            MessageActions.copyMessage(MessageMapper(messageViewModel.pendingLocalMessage!!).toMessage())
            messageViewModel.pendingLocalMessage = null
            return
        }
        if (option == suggestReplyOption) {
            // The tapped message's text goes to the analysis screen as its query under request
            // code 4. An OK result is inserted into the composer.
            val displayMessage = messageViewModel.pendingLocalMessage?.displayMessage
            val intent = IMUIAIAnalysisActivity.createIntent(
                    requireContext(), messageViewModel.sessionId,
                    messageViewModel.channelId, true
            )
            intent.putExtra(IMUIAIAnalysisActivity.getQueryKey(), displayMessage)
            startActivityForResult(intent, 4)
            messageViewModel.pendingLocalMessage = null
            return
        }
        if (option == replyOption) {
            // The message stays pending, and sendTextMessage or the upload result later send it as
            // the reply target.
            ChatMessageViews.bindReplyView(
                    messageViewModel.pendingLocalMessage, getReplyTextContainer(),
                    getReplyTextImage(), getReplyTextSender(),
                    getReplyTextMessage()
            )
            getReplyTextContainer().visibility = View.VISIBLE
            getCancelReplyButton().setOnClickListener { onReplyClick() }
            return
        }
        if (option == resendOption) {
            // The message id is read when the coroutine runs, and the pending message is left in
            // place.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    messageViewModel.resendMessage(messageViewModel.channelId, messageViewModel.pendingLocalMessage?.messageId)
                }
            }
            return
        }
        if (option == deleteOption) {
            messageViewModel.pendingLocalMessage = null
            return
        }
        if (option == viewTicketOption) {
            // Sends the message's meta key-values. onMessageClicked offers this option only when a
            // meta entry is named DESK_TICKET_ID.
            MessageActions.sendKeyValues(MessageMapper(messageViewModel.pendingLocalMessage!!).toMessage().meta)
            messageViewModel.pendingLocalMessage = null
        }
    }

    fun showChatInputs() {
        // The status is redrawn first, and only then do the list and the bottom container become
        // visible. This runs on every non-empty messages emission.
        updateSessionStatus()
        ChatUiHelper.hideViewWithMargins(getAttachButton(), getTextContainer())
        ChatUiHelper.disableTextCopy(getTextInputLayout())
        ChatUiHelper.disableTextSelection(getTextInputLayout())
        getInfoContainer().visibility = View.GONE
        hideInfoContainer()
        getRecyclerContainer().visibility = View.VISIBLE
        getBottomContainer().visibility = View.VISIBLE
    }

    /**
     * Tints the send, attach and canned drawables and the reply sender text. onActivityCreated
     * calls it before and after the canned button's image is set.
     */
    fun applyThemeColors() {
        ImManager.instance.imClientInterface.refresh()
        ChatUtils.tintDrawable(getSendButton().context, getSendButton().drawable)
        ChatUtils.tintDrawable(getAttachButton().context, getAttachButton().drawable)
        ChatUtils.tintDrawable(getCannedButton().context, getCannedButton().drawable)
        ChatUtils.tintTextView(getReplyTextSender())
    }

    fun assignSession(sessionId: String, agentZuid: String) {
        // The reassignment is sent on IO, but agentIds is updated at once without waiting, so the
        // toolbar shows the new assignee before the server answers. Setting agentIds also fires
        // the observer added in onActivityCreated, which refreshes the toolbar as well.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.reassignAgent(sessionId, agentZuid)
            }
        }
        messageViewModel.agentIds.value = agentZuid
        refreshToolbar()
    }

    fun onMessageClicked(m: ZIMMessage) {
        // Only text, attachment, location, template and layout messages can open the option sheet.
        if (m.type != ZIMMessageType.TEXT &&
                m.type != ZIMMessageType.ATTACHMENT &&
                m.type != ZIMMessageType.LOCATION &&
                m.type != ZIMMessageType.TEMPLATE &&
                m.type != ZIMMessageType.LAYOUT
        ) {
            return
        }
        val im = ImManager.instance
        // With long clicks off, no options sheet is shown; only a refresh is posted 100
        // ms later.
        if (!im.imUiConfiguration.enableLongClick) {
            Handler().postDelayed(
                    {
                        ImManager.instance.imClientInterface.refresh()
                    },
                    100L
            )
            return
        }
        // The message is held before the sheet opens, so onPageSelected can act on whichever
        // option is picked.
        messageViewModel.pendingLocalMessage = m
        val extras = Bundle()
        // Download is offered only for attachments that are already downloaded, unless downloads
        // are hidden.
        if (m.type == ZIMMessageType.ATTACHMENT &&
                !im.imUiConfiguration.isDownloadHidden &&
                ChatMessageViews.isAttachmentDownloaded(m)
        ) {
            extras.putBoolean("isDownload", true)
        }
        // In the signed-in agent's own accepted session, failed text, attachment or location
        // messages get delete and resend. Successful ones get reply on Telegram for all three
        // types, and on WhatsApp only for text and attachments.
        if (messageViewModel.agentIds.value.equals(im.zuid)) {
            if ("ACCEPTED".contains(messageViewModel.sessionStatus) &&
                    (m.type == ZIMMessageType.TEXT ||
                            m.type == ZIMMessageType.ATTACHMENT ||
                            m.type == ZIMMessageType.LOCATION)
            ) {
                if (m.status == ZIMMessageStatus.FAILED) {
                    extras.putBoolean("isDelete", true)
                    extras.putBoolean("isResend", true)
                } else {
                    messageViewModel.sourceChannel == "TELEGRAM" || messageViewModel.sourceChannel == "WHATSAPP"
                    if (!messageViewModel.sourceChannel.equals("TELEGRAM")) {
                        if (messageViewModel.sourceChannel.equals("WHATSAPP") &&
                                (m.type == ZIMMessageType.ATTACHMENT ||
                                        m.type == ZIMMessageType.TEXT ||
                                        m.type == ZIMMessageType.TEMPLATE ||
                                        m.type == ZIMMessageType.LAYOUT)
                        ) {
                            extras.putBoolean("isReply", true)
                        }
                    } else {
                        extras.putBoolean("isReply", true)
                    }
                }
            }
        }
        // Copy is offered for text, location and template messages, and for attachments that have
        // a caption, unless text copy is disabled.
        if ((m.type == ZIMMessageType.TEXT ||
                        m.type == ZIMMessageType.LOCATION ||
                        m.type == ZIMMessageType.TEMPLATE) &&
                !im.imUiConfiguration.isTextCopyDisabled
        ) {
            extras.putBoolean("isCopy", true)
        }
        if (m.type == ZIMMessageType.ATTACHMENT &&
                !TextUtils.isEmpty(m.displayMessage) &&
                !im.imUiConfiguration.isTextCopyDisabled
        ) {
            extras.putBoolean("isCopy", true)
        }
        if (m.meta != null) {
            for (meta in m.meta!!) {
                if (meta.name.equals("DESK_TICKET_ID")) {
                    extras.putBoolean("isViewTicket", true)
                    break
                }
            }
        }
        // Suggest-reply needs the agent's own accepted session, a visible composer, an incoming
        // non-blank message, an AI handler and bit 8 of the position. For example, position 9
        // gives 9 and 8 = 8, so it is offered, while 9 and 7 = 1 also keeps aiChat in the menus.
        if (messageViewModel.agentIds.value.equals(im.zuid)) {
            if ("ACCEPTED".contains(messageViewModel.sessionStatus) &&
                    getSendContainer().visibility == View.VISIBLE &&
                    m.direction == ZIMMessageDirection.IN &&
                    !m.displayMessage.isBlank()
            ) {
                if (im.imClientInterface.aiAnalysis?.handler != null) {
                    val aiAnalysis = im.imClientInterface.aiAnalysis
                    if (aiAnalysis != null && (aiAnalysis.position and 8) == 8) {
                        extras.putBoolean("isSuggestReply", true)
                    }
                }
            }
        }
        // The sheet is anchored to the fragment's root view, and it reports the chosen option to
        // onPageSelected.
        ChatUtils.showMessageOptions(view, requireContext(), extras, this)
    }

    /**
     * Works like assignSession for a bot: the bot id is set right away and the assignment is sent
     * on IO.
     */
    fun assignBot(sessionId: String, botId: String) {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.assignBot(sessionId, botId)
            }
        }
        messageViewModel.botIds.value = botId
        refreshToolbar()
    }

    fun scrollToMessage(message: ZIMMessage) {
        // On -1 the messages around the target are loaded instead, with a spinner dialog shown
        // until that page is in.
        val position = adapter.findPositionById(message.index.toInt())
        // For example, a target at position 20 first jumps to 23 and then hands 20 to the
        // adapter's delayed scroll. With the reversed layout, the list lands near the target
        // before the final adjustment.
        if (position != -1) {
            getMessagesRecyclerView().scrollToPosition(position + 3)
            adapter.scrollToPositionDelayed(position, getMessagesRecyclerView())
            return
        }
        val progress = ProgressDialog(context)
        progress.setMessage(getString(R.string.loading))
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress.show()
        // With message index 200 the page starts at 185.
        MainScope().launch {
            try {
                withContext(Dispatchers.IO) {
                    // A page of 50 messages starting 15 before the target.
                    messageViewModel.getMessage(messageViewModel.sessionId, message.index.toInt() - 15, 50)
                }
                // If the view was destroyed during the load, the coroutine stops; the finally
                // block still dismisses the spinner.
                if (binding == null) {
                    return@launch
                }
                val found = adapter.findPositionById(message.index.toInt())
                // If the message is still not in the adapter after the load, the spinner closes
                // and the list does not move.
                if (found != -1) {
                    getMessagesRecyclerView().scrollToPosition(found + 3)
                    adapter.scrollToPositionDelayed(found, getMessagesRecyclerView())
                }
            } finally {
                progress.dismiss()
            }
        }
    }

    /**
     * Decides whether tapping the assignee opens the agent sheet. Active sessions, sessions whose
     * end user is offline and ended IM_TALK sessions get no listener. Every other status gets the
     * sheet.
     */
    fun getMessageClickListener(): View.OnClickListener? {
        if (messageViewModel.sessionActive) {
            return null
        }

        if (messageViewModel.sessionStatus == "ENDUSER_OFFLINE") {
            return null
        }

        if (messageViewModel.sessionStatus == "SESSION_ENDED") {
            if (messageViewModel.sourceChannel == "IM_TALK") {
                return null
            }
        }

        return bottomSheetClickListener
    }

    override fun onSessionSelected(sessionId: String, agentId: String?, botId: String?) {
        // An agent takes precedence over a bot. If both ids are empty, nothing is assigned.
        if (!TextUtils.isEmpty(agentId)) {
            assignSession(sessionId, agentId!!)
            return
        }
        if (!TextUtils.isEmpty(botId)) {
            assignBot(sessionId, botId!!)
        }
    }

    fun attachFile() {
        openFilePicker()
    }

    fun downloadPendingAttachment() {
        // The attachment is parked in pendingDownload before permission is requested, so the
        // launcher callback can pick it up if the result comes asynchronously. A null attachment
        // just clears the slot.
        val attachment = messageViewModel.pendingLocalMessage?.attachment
        messageViewModel.pendingDownload = attachment
        if (attachment != null) {
            withStoragePermission(permissionLauncher) {
                messageViewModel.pendingDownload = null
                AttachmentOpener.openAttachmentById(attachment.name, attachment.id)
            }
        }
    }

    fun sendTextMessage(text: String) {
        // Only trailing whitespace is ignored in this check, so "   " is refused while "  hi" is
        // sent with its leading spaces.
        if (text.trimEnd().isEmpty()) {
            Snackbar.make(
                    getMessagesRecyclerView(),
                    getString(R.string.enter_text),
                    Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        val maxLength = ChatMessageViews.MAX_MESSAGE_LENGTH
        // Text longer than MAX_MESSAGE_LENGTH is refused. With a limit of 2000, a 2001-character
        // text shows the limit message and stays in the box.
        if (text.length > maxLength) {
            Snackbar.make(
                    getMessagesRecyclerView(),
                    getString(R.string.text_limit_message, maxLength),
                    Snackbar.LENGTH_SHORT
            ).show()
            return
        }
        getTextInputLayout().text.clear()
        getReplyTextContainer().visibility = View.GONE
        // The reply target is captured and cleared before the coroutine starts, so a reply picked
        // while the send is running is not sent with this message.
        val replyTo = messageViewModel.pendingLocalMessage
        messageViewModel.pendingLocalMessage = null
        // Jumps to position 0, which is the newest end of the reversed list.
        getMessagesRecyclerView().scrollToPosition(0)
        getTextInputLayout().text.clear()
        MainScope().launch {
            ImManager.instance.imClientInterface.refresh()
            withContext(Dispatchers.IO) {
                messageViewModel.sendTextMessage(text, replyTo)
            }
        }
    }

    fun insertCannedText(cannedText: String) {
        val view: TextView = getTextInputLayout()
        // A trailing space separates the inserted text from whatever is typed next.
        view.append(cannedText)
        getTextInputLayout().append(" ")
        (context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
        )
        getTextInputLayout().requestFocus()
    }

    fun refreshToolbar() {
        // Returns until a contact name is loaded and the fragment has a context. The view model
        // fills the name from the arguments or from a later load.
        if (TextUtils.isEmpty(messageViewModel.contactName) || context == null) {
            return
        }
        val im = ImManager.instance
        // When the client supplies a toolbar handler, it gets the title, the assignee, the contact
        // and both listeners. More options is withheld in active sessions.
        if (im.imClientInterface.toolbarHandler != null) {
            im.imClientInterface.toolbarHandler?.setupToolbar(
                    messageViewModel.contactName!!,
                    messageViewModel.agentIds.value,
                    messageViewModel.contactId,
                    getMessageClickListener(),
                    if (messageViewModel.sessionActive) null else moreOptionsClickListener
            )
        }
        im.imClientInterface.layout2?.setMode(1)
        // The custom toolbar layout is inflated only once, detected by whether the im_toolbar view
        // is already present, and the activity titles are blanked so they do not overlap it.
        if (im.toolbar != null) {
            if (im.toolbar?.findViewById<View>(R.id.im_toolbar) == null) {
                val mInflater = LayoutInflater.from(context)
                val toolbarView = mInflater.inflate(R.layout.layout_toolbar_im, null)
                im.toolbar?.addView(toolbarView)
                (activity as AppCompatActivity).setTitle("")
                (activity as AppCompatActivity).supportActionBar?.setTitle("")
            }
            im.toolbar?.findViewById<View>(R.id.sessionStatusFilter)!!.visibility = View.GONE
            im.toolbar?.findViewById<View>(R.id.organisationTitle)!!.visibility = View.GONE
            im.toolbar?.findViewById<View>(R.id.channelTitle)!!.visibility = View.GONE
            im.toolbar?.findViewById<View>(R.id.messageTitleContainer)!!.visibility = View.VISIBLE
            im.toolbar?.findViewById<View>(R.id.chatInfoTitle)!!.visibility = View.GONE
            im.toolbar?.findViewById<TextView>(R.id.messageTitle)!!.text = messageViewModel.contactName

            // The avatar is chosen in order: agent, then bot, then the unassigned placeholder.
            if (!TextUtils.isEmpty(messageViewModel.agentIds.value)) {
                AvatarUtils.loadUserImage(
                        messageViewModel.agentIds.value!!,
                        im.toolbar?.findViewById<ImageView>(R.id.assigneeImage)!!
                )
            } else if (!TextUtils.isEmpty(messageViewModel.botIds.value)) {
                AvatarUtils.setBotAvatar(im.toolbar?.findViewById<ImageView>(R.id.assigneeImage)!!)
            } else {
                AvatarUtils.setUnassignedAvatar(im.toolbar?.findViewById<ImageView>(R.id.assigneeImage)!!)
            }

            if (messageViewModel.sessionActive) {
                im.toolbar?.findViewById<View>(R.id.assigneeImage)!!.setOnClickListener(null)
            } else {
                im.toolbar?.findViewById<View>(R.id.assigneeImage)!!.setOnClickListener(bottomSheetClickListener)
            }
            im.toolbar?.findViewById<View>(R.id.moreOptionsItem)!!.setOnClickListener(moreOptionsClickListener)

            if (!messageViewModel.sessionActive) {
                im.toolbar?.findViewById<View>(R.id.messageTitle)!!.setOnClickListener { openChatInfo() }
            } else {
                im.toolbar?.findViewById<View>(R.id.messageTitle)!!.setOnClickListener(null)
            }
            // In active sessions the more-options button is shown only when countMoreOptions
            // leaves at least one entry.
            if (messageViewModel.sessionActive) {
                im.toolbar?.findViewById<View>(R.id.moreOptionsItem)!!.visibility = View.VISIBLE
                if (countMoreOptions(messageViewModel.sessionStatus) == 0) {
                    im.toolbar?.findViewById<View>(R.id.moreOptionsItem)!!.visibility = View.GONE
                }
            }

            // This assignment is the one that stays, replacing the assignee listener set just
            // above with the result of getMessageClickListener.
            im.toolbar?.findViewById<View>(R.id.assigneeImage)!!.setOnClickListener(getMessageClickListener())
        }
    }

    override fun onLoadMore() {
        // A negative messageIndex stops paging. Otherwise older messages are fetched on IO.
        if (messageViewModel.messageIndex < 0) {
            return
        }
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.loadOlderMessages()
            }
        }
    }

    fun openFilePicker() {
        // Opens the system content picker for any MIME type. The result comes back under request
        // code 2.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.type = "*/*"
        startActivityForResult(intent, 2)
    }

    fun showReplyPreview(adapterPosition: Int) {
        // The swiped or chosen row becomes the reply target, its preview is bound, and the
        // keyboard is requested so the reply can be typed at once.
        messageViewModel.pendingLocalMessage = adapter.getMessageAt(adapterPosition)
        adapter.getItemViewType(adapterPosition)
        ChatMessageViews.bindReplyView(
                adapter.getMessageAt(adapterPosition), getReplyTextContainer(),
                getReplyTextImage(), getReplyTextSender(),
                getReplyTextMessage()
        )
        getReplyTextContainer().visibility = View.VISIBLE
        getCancelReplyButton().setOnClickListener { onReplyClick() }
        (context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).showSoftInput(getTextInputLayout(), 0)
    }

    override fun register(message: CannedDataModel) {
        TODO("Not yet implemented")
    }

    fun loadSessionStatus(sessionStatus: String) {
        // Reloads the session object on IO. Nothing here updates the UI afterwards.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                messageViewModel.updateSessionObject(messageViewModel.sessionId)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val im = ImManager.instance
        im.imClientInterface.refresh()
        // Every edit rebuilds the canned button while the composer is visible, so menu items that
        // depend on the text stay current.
        getTextInputLayout().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (getSendContainer().visibility == View.VISIBLE) {
                    showMoreOptionsMenu(requireActivity(), getCannedButton())
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        getSendButton().setOnClickListener { onSendClick() }
        getAttachButton().setOnClickListener { onAttachClick() }
        applyThemeColors()
        ChatMessageViews.onBottomContainerAttached(getBottomContainer(), this, 1)
        // The layout is reversed, so adapter position 0 is the bottom row. That is why scrolling
        // to the latest message uses position 0.
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        getMessagesRecyclerView().layoutManager = layoutManager
        getMessagesRecyclerView().itemAnimator = null
        // The fragment serves as both the load-more and the load-in-between listener. This is also
        // the first access of audioPlayer, so the player is built here, after onCreate.
        adapter = MessageAdapter(
                getMessagesRecyclerView(), getScrollToLastButton(), getStickyMessageHeader(), this,
                this, { onMessageClicked(it) }, { scrollToMessage(it) }, audioPlayer
        )
        // Swipe to reply is attached to every list. It is switched on in the messages observer
        // only for Telegram and WhatsApp sessions that the signed-in agent has accepted.
        val swipeCallback = SwipeReplyCallback(requireContext(), this)
        ItemTouchHelper(swipeCallback).attachToRecyclerView(getMessagesRecyclerView())
        val headerItemDecoration = HeaderItemDecoration(adapter)
        getMessagesRecyclerView().addItemDecoration(headerItemDecoration)
        getMessagesRecyclerView().adapter = adapter
        // The tap listener gets the same header decoration instance that draws the headers.
        val tapListener = RecyclerTapListener(getMessagesRecyclerView(), headerItemDecoration)
        tapListener.setOnItemClickListener(object : RecyclerTapListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val item = adapter.getMessageAt(position)
                MainScope().launch {
                    messageViewModel.onMessageTapped(item)
                }
            }
        })
        getMessagesRecyclerView().addOnItemTouchListener(tapListener)

        // Both arguments are asserted, so a missing bundle or a missing "sessionId" throws here.
        messageViewModel.sessionId = arguments?.getString("sessionId")!!
        messageViewModel.hasAgent = arguments?.getBoolean("KEY_FROMBLUEPRINT", false)!!

        // Messages are loaded and pubsub subscribed only on first creation. After recreation the
        // retained view model already holds them.
        if (savedInstanceState == null) {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    messageViewModel.loadMessages()
                }
            }
            // What arrives later comes over the messaging socket (pubsubReceiver).
            messageViewModel.subscribePubsub()
        }

        // Unless opened directly from an activity, the session fields come from the arguments, and
        // each asserted key must be present. sessionStatus ends up holding KEY_SESSIONSTATUS,
        // since that assignment comes later.
        if (!arguments?.getBoolean("directFromActivity", false)!!) {
            messageViewModel.sessionStatus = arguments?.getString("KEY_REPLYSTATUS")!!
            messageViewModel.contactName = arguments?.getString("sessionName")!!
            messageViewModel.assigneeZuid = arguments?.getString("assigneeZuid", null)
            messageViewModel.botIds.value = arguments?.getString("assigneeBotId", null)
            messageViewModel.messageCount = arguments?.getInt("messageCount")!!
            messageViewModel.channelId = arguments?.getString("channelId")!!
            messageViewModel.sessionStatus = arguments?.getString("KEY_SESSIONSTATUS")!!
            messageViewModel.contactId = arguments?.getString("contactId")!!
            messageViewModel.sourceChannel = arguments?.getString("KEY_CHANNEL_TYPE")!!
            messageViewModel.messageIndex = arguments?.getInt("KEY_UNREAD_COUNT")!!
            messageViewModel.agentId = arguments?.getString("KEY_ACTOR_EXTID")!!
            messageViewModel.actorExtIdType = arguments?.getString("KEY_ACTOR_EXTID_TYPE")!!
            // The channel and the session are loaded in two separate coroutines, so neither waits
            // for the other.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    messageViewModel.loadChannel()
                }
            }
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    messageViewModel.sessionLoad()
                }
            }
        } else {
            // Here the session object is fetched first, and the status is drawn on Main only after
            // it returns.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    messageViewModel.updateSessionObject(messageViewModel.sessionId)
                }
                withContext(Dispatchers.Main) {
                    updateSessionStatus()
                }
            }
        }

        messageViewModel.messages.observe(viewLifecycleOwner, Observer {
            // An empty list leaves the inputs hidden; sessionLoadErrors drives the empty state
            // separately.
            if (it.size > 0) {
                showChatInputs()
            }
            val imManager = ImManager.instance
            imManager.imClientInterface.refresh()
            // Swipe is switched on under these conditions. No code in this observer switches it
            // back off.
            if (messageViewModel.sourceChannel == "TELEGRAM" || messageViewModel.sourceChannel == "WHATSAPP") {
                if (messageViewModel.agentIds.value.equals(imManager.zuid) &&
                        "ACCEPTED".contains(messageViewModel.sessionStatus)
                ) {
                    swipeCallback.swipeEnabled = true
                }
            }
            adapter.updateMessages(
                    it, messageViewModel.hasMore, messageViewModel.messageId,
                    messageViewModel.sourceChannel
            )
            // With the isPickup argument set, each messages emission calls assignAgent for the
            // signed-in user.
            if (arguments?.getBoolean("isPickup", false)!!) {
                MainScope().launch {
                    messageViewModel.assignAgent(messageViewModel.sessionId, ImManager.instance.zuid)
                }
            }
        })
        messageViewModel.errorEvents.observe(viewLifecycleOwner, Observer {
            showServerError(it)
        })
        messageViewModel.sendErrorsQueue().observe(viewLifecycleOwner, Observer {
            showSendFailure(it)
        })
        messageViewModel.loadingState.observe(viewLifecycleOwner, Observer {
            adapter.clearLoading()
        })
        messageViewModel.notificationEvents.observe(viewLifecycleOwner, Observer {
            updateSessionStatus()
        })
        // These events reach a SessionsFragment only when one is registered in the parent manager
        // under "sessionsFragment". Otherwise they are dropped.
        messageViewModel.messageEvents.observe(viewLifecycleOwner, Observer {
            if (parentFragmentManager.findFragmentByTag("sessionsFragment") != null) {
                (parentFragmentManager.findFragmentByTag("sessionsFragment") as SessionsFragment)
                        .setSessionItem(it)
            }
        })
        messageViewModel.historyLoadEvents.observe(viewLifecycleOwner, Observer {
            if (parentFragmentManager.findFragmentByTag("sessionsFragment") != null) {
                (parentFragmentManager.findFragmentByTag("sessionsFragment") as SessionsFragment)
                        .refreshSession(it)
            }
        })

        if (im.imClientInterface.chatViewFactory == null) {
            getCannedButton().visibility = View.GONE
        } else {
            getCannedButton().visibility = View.VISIBLE
            // Each typingState list becomes the input's canned suggestion source.
            messageViewModel.typingState.observe(viewLifecycleOwner, Observer {
                setCannedSuggestions(it)
            })
            var pageOffset = 0
            // For example, messageIndex 60 with messageCount 300 gives an offset of 251. A
            // messageIndex of 50 or less gives 0.
            if (messageViewModel.messageIndex > 50) {
                pageOffset = messageViewModel.messageCount - 49
            }
            messageViewModel.pageOffset = pageOffset
            showMoreOptionsMenu(requireActivity(), getCannedButton())
        }

        // The assignee from the arguments is written before the agentIds observer is added, so the
        // observer's first delivery draws the toolbar with it.
        if (!TextUtils.isEmpty(messageViewModel.assigneeZuid)) {
            messageViewModel.agentIds.value = messageViewModel.assigneeZuid
        }

        messageViewModel.agentIds.observe(viewLifecycleOwner, Observer {
            refreshToolbar()
        })

        getScrollToLastButton().setOnClickListener { onScrollToLastClick() }

        applyThemeColors()
        messageViewModel.sessionLoadErrors.observe(viewLifecycleOwner, Observer {
            showNoMessages()
        })

        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive after the view is destroyed are ignored.
        if (binding == null) {
            return
        }
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Both the returned URI and the file info are asserted, so a result with no
                    // data throws.
                    val uri = Uri.parse(data?.data!!.toString())
                    val attachObj = ChatUtils.queryFileInfo(uri)!!
                    val fileSize = attachObj.getFileSize()!!
                    val im = ImManager.instance
                    // Files over maxFileCount are refused. The configured message is shown as a
                    // toast if set; otherwise a themed alert with the default text appears.
                    if (fileSize > im.imSdkConfiguration.maxFileCount) {
                        if (im.imSdkConfiguration.fileLimitMessage != null) {
                            Toast.makeText(requireContext(), im.imSdkConfiguration.fileLimitMessage, Toast.LENGTH_LONG).show()
                            return
                        }
                        var builder = AlertDialog.Builder(requireContext(), R.style.IMAlertDialogLight)
                        if (ChatUtils.isDarkTheme(requireContext())) {
                            builder = AlertDialog.Builder(requireContext(), R.style.IMAlertDialogDark)
                        }
                        builder.setTitle(null)
                        builder.setMessage(getString(R.string.file_limit_message))
                        builder.setPositiveButton(android.R.string.ok) { _, _ ->
                        }
                        builder.show()
                        return
                    }
                    if (im.imSdkConfiguration.allowedFileTypes != null) {
                        val allowedFileTypes = im.imSdkConfiguration.allowedFileTypes
                        // The file passes only when the allowed list contains the value from
                        // getFilePath. A refused file shows the type error toast only if one is
                        // configured.
                        if (allowedFileTypes != null && !allowedFileTypes.contains(attachObj.getFilePath())) {
                            val typeErrorMessage = im.imSdkConfiguration.typeErrorMessage
                            if (typeErrorMessage != null) {
                                Toast.makeText(requireContext(), typeErrorMessage, Toast.LENGTH_LONG).show()
                            }
                            return
                        }
                    }
                    // The upload screen receives the file, the reply target's id, the session ids
                    // and the WhatsApp flag. Its result returns under request code 100.
                    val intent = Intent(activity, UploadAttachmentActivity::class.java)
                    intent.putExtra("KEY_ATTACHOBJ", attachObj)
                    if (messageViewModel.pendingLocalMessage != null) {
                        intent.putExtra("replyToMessageId", messageViewModel.pendingLocalMessage!!.messageId)
                    }
                    intent.putExtra("KEY_CHANNELID", messageViewModel.channelId)
                    intent.putExtra("KEY_CONTACTID", messageViewModel.contactId)
                    intent.putExtra("KEY_SESSIONID", messageViewModel.sessionId)
                    intent.putExtra("KEY_IS_ACTIVE_WHATSAPP", messageViewModel.sourceChannel.equals("WHATSAPP"))
                    // Typed text moves to the upload screen as its caption and is cleared from the
                    // input.
                    if (getTextContainer() != null) {
                        intent.putExtra("KEY_TYPEDTEXT", getTextInputLayout().text.toString())
                        getTextInputLayout().text.clear()
                    }
                    startActivityForResult(intent, 100)
                }
            }
            // Request code 3 retries the download for the pending message.
            3 -> downloadPendingAttachment()
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (getSendContainer().visibility == View.VISIBLE) {
                        if (data != null && data.data != null) {
                            insertText(getTextInputLayout(), data.data.toString())
                        }
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.ai_reply_disallow_toast), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // The refined text replaces the selection if there is one. Otherwise it replaces the
            // whole input, and the cursor goes to the end.
            5 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val refined = data.getStringExtra("ai-refined-msg")
                    if (!refined.isNullOrBlank()) {
                        if (getTextInputLayout().hasSelection()) {
                            getTextInputLayout().text.replace(
                                    getTextInputLayout().selectionStart,
                                    getTextInputLayout().selectionEnd, refined
                            )
                        } else {
                            getTextInputLayout().setText(refined)
                            getTextInputLayout().setSelection(refined.length)
                        }
                    }
                }
            }
            100 -> {
                // This branch runs for any result code as long as extras came back.
                if (data != null && data.extras != null) {
                    MainScope().launch {
                        // The picked file goes out with the typed text as an attachment message;
                        // the reply container is closed either way.
                        val attachObj = data.getParcelableExtra<app.im.model.Attachment2>("KEY_ATTACHOBJ")
                        val text = data.getStringExtra("attachmentText") ?: ""
                        if (attachObj != null) {
                            withContext(Dispatchers.IO) {
                                messageViewModel.sendAttachmentMessage(text, messageViewModel.pendingLocalMessage,
                                        attachObj.getFileName(), attachObj.getFileId(),
                                        ChatUtils.getLocalAttachmentPath(attachObj.getFileId()))
                            }
                        }
                        getReplyTextContainer().visibility = View.GONE
                        messageViewModel.pendingLocalMessage = null
                    }
                }
            }
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val text = getTextInputLayout().text
                    val selectionStart = getTextInputLayout().selectionStart
                    // The removed range runs from one character before the token start to the
                    // cursor, so the typed token and the trigger in front of it both go. When the
                    // token starts at 0, start is −1 and nothing is removed.
                    val start = mentionTokenizer.findTokenStart(text, selectionStart) - 1
                    if (start >= 0) {
                        text.replace(start, selectionStart, "")
                    }
                    insertCannedText(data?.extras?.getString("message")!!)
                }
                // Request 101 returns here without calling super, unlike the other codes.
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keyboard starts hidden when the screen opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setHasOptionsMenu(true)
        val im = ImManager.instance
        // The receivers are registered on the app context before the view exists and stay until
        // onDetach. They touch only the view model, not the views.
        LocalBroadcastManager.getInstance(im.appContext)
                .registerReceiver(notificationReceiver, IntentFilter("notificationListener"))
        LocalBroadcastManager.getInstance(im.appContext)
                .registerReceiver(pubsubReceiver, IntentFilter("pubsubReceiver"))
        messageViewModel = ViewModelProvider(this).get(ChatSessionViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MessagesBinding.inflate(inflater, container, false)
        // The bottom container gets its starting inset padding.
        ChatUiHelper.setupInitialPaddingInsets(getBinding().bottomContainer)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The audio playback states are cleared with the view. The popup is dismissed so it does not outlive the
        // views it was anchored to.
        messageViewModel.channelSessions.clear()
        popupMenu?.dismiss()
        popupMenu = null
        binding = null
    }

    override fun onDetach() {
        // Removes the receivers registered in onCreate, which ends broadcast-driven reloads and
        // pubsub inserts.
        LocalBroadcastManager.getInstance(ImManager.instance.appContext).unregisterReceiver(notificationReceiver)
        LocalBroadcastManager.getInstance(ImManager.instance.appContext).unregisterReceiver(pubsubReceiver)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home button acts as back.
            requireActivity().onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when it is active and something holds focus.
        if (manager.isActive && requireActivity().currentFocus != null) {
            manager.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 2 opens the picker once for each granted entry. Request code 3 retries the
        // download whatever the result.
        if (requestCode == 2) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker()
                }
            }
        } else if (requestCode == 3) {
            downloadPendingAttachment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Publishes the parent fragment manager to ImManager and redraws the toolbar, so returning
        // to the screen shows the current assignee.
        ImManager.instance.fragmentManager = parentFragmentManager
        refreshToolbar()
    }

    override fun onStop() {
        // Playback is paused whenever the screen stops.
        audioPlayer.pausePlayback()
        super.onStop()
    }

    fun setCannedSuggestions(list: List<CannedDataModel>) {
        val filterAdapter = CannedFilterAdapter(list, requireContext(), this, messageViewModel.contactId)
        getTextInputLayout().setAdapter(filterAdapter)
        // With a threshold of 1, suggestions appear after one typed character. The shared
        // tokenizer limits matching to the text after the last comma.
        getTextInputLayout().threshold = 1
        getTextInputLayout().setTokenizer(mentionTokenizer)
        getTextInputLayout().setOnItemClickListener { _, _, _, _ ->
            val text = getTextInputLayout().text
            val selectionStart = getTextInputLayout().selectionStart
            val tokenStart = mentionTokenizer.findTokenStart(text, selectionStart)
            // Drop the trigger character in front of the selected token.
            if (tokenStart - 1 >= 0) {
                text.replace(tokenStart - 1, tokenStart, "")
            }
        }
    }

    override fun registerNamed(imContactId: String, message: CannedDataModel) {
        TODO("Not yet implemented")
    }

    /**
     * Expects the intent's "bundle" extra to be a Bundle that holds a serialized event under
     * "pubSubObj". Any failure, such as a missing extra or a wrong type, is logged and the view
     * model's draining state is set to false.
     */
    class InsertPubSubMessageLambda(private var fragment: MessageFragment, private var intent: Intent?) {
        suspend operator fun invoke(scope: CoroutineScope) {
            try {
                val msgViewModel = fragment.messageViewModel
                val event = (intent?.extras!!.get("bundle")!! as Bundle).getSerializable("pubSubObj") as PubSubModel
                msgViewModel.onPubSubEvent(event)
            } catch (e: Throwable) {
                ChatUtils.logMessage(" exception in inserting message queue : ${e.message}")
                fragment.messageViewModel.setDrainingState(false)
            }
        }
    }

    /**
     * Fetches the session's messages in the caller's context and then redraws the status on Main.
     */
    class LoadChatLambda(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val msgViewModel = fragment.messageViewModel
            msgViewModel.fetchMessages(fragment.messageViewModel.sessionId)
            // Runs on Main only after fetchMessages has returned.
            withContext(Dispatchers.Main) {
                fragment.updateSessionStatus()
            }
        }
    }

    /**
     * Sends the text with whatever message is pending at run time as the reply target, and does
     * not clear it.
     */
    class SendMessageLambda(var fragment: MessageFragment, var text: String) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val msgViewModel = fragment.messageViewModel
            msgViewModel.sendTextMessage(text, fragment.messageViewModel.pendingLocalMessage)
        }
    }

    /**
     * Runs the view model's session action on IO and suspends the caller until it returns.
     */
    class ViewModelCallLauncher(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            withContext(Dispatchers.IO) {
                fragment.messageViewModel.handleSessionAction()
            }
        }
    }

    /**
     * The toolbar is refreshed in the caller's context. The two coroutines that follow run
     * independently, so neither waits for the other.
     */
    class InitMessagesLambda(var fragment: MessageFragment) {
        suspend operator fun invoke(scope: CoroutineScope) {
            fragment.refreshToolbar()
            MainScope().launch {
                fragment.fetchMessagesLaunchCoroutine()
            }
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    fragment.reloadViewModelCoroutine()
                }
            }
        }
    }

}
