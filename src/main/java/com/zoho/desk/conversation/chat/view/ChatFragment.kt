/*
 * Shows one chat session's messages in a RecyclerView fed by a ViewModel flow, and relays the
 * adapter's callbacks to whichever host implements ZDChatActionsInterface. newInstance stores the
 * ids, onCreate reads them back, and the lazy factory then needs both before onViewCreated first
 * touches the ViewModel. Each flow emission goes to the adapter and clears its loading flag.
 * Scrolling up near the top sets that flag and sends a "syncChat" action carrying the oldest shown
 * index, so no further request goes out until the next emission.
 */
package com.zoho.desk.conversation.chat.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.chat.adapter.ChatAdapter
import com.zoho.desk.conversation.chat.database.NewChatDataStoreFactory
import com.zoho.desk.conversation.chat.database.ZDChatDb
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.pojo.ChatLayout
import com.zoho.desk.conversation.pojo.Layout
import com.zoho.desk.conversation.pojo.Message
import com.zoho.desk.conversation.util.ZDUIUtil
import com.zoho.gc.gc_base.Logger
import com.zoho.gc.gc_base.ZDThemeUtil
import java.util.HashMap
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {
    

    companion object {
        /**
         * Checked in onActivityResult, which acts on it only when the result is also RESULT_OK.
         */
        const val SPEECH_REQUEST_CODE = 101
        const val DETAIL_PREVIEW_REQUEST_CODE = 100

        @JvmStatic
        fun newInstance(sessionId: String, botId: String) =
            ChatFragment()
                .apply {
                    // These keys must match the ones read in onCreate; botId is stored under
                    // "appId".
                    arguments = Bundle().apply {
                        putString("sessionId", sessionId)
                        putString("appId", botId)
                    }
                }

        private fun scrollToLatest(
            view: RecyclerView,
            fragment: ChatFragment,
            clickedView: View,
        ) {
            // Passes the adapter's current itemCount, read at click time rather than when the
            // listener was set.
            view.B1(fragment.mAdapter.itemCount)
        }
    }

    var sessionId: String? = null
    var appId: String? = null

    var lastKnownMessageId = ""

    /**
     * Looks first at the parent fragment, then at the activity. Being lazy, the result is fixed at
     * first use: if neither host implements the interface then, it stays null, and every forward
     * below becomes a no-op.
     */
    private val chatInteractionInterface by lazy {
        if (parentFragment is ZDChatActionsInterface) {
            (parentFragment as ZDChatActionsInterface)
        } else if (activity !is ZDChatActionsInterface) {
            Logger.checkAndLogMessage("$context must implement ZDChatInteractionEventInterface")
            null
        } else {
            (activity as ZDChatActionsInterface)
        }
    }


    private val newChatDataStore by lazy {
        // requireContext throws unless the fragment is attached, so this must first be read after
        // attach.
        NewChatDataStoreFactory.create(requireContext())
    }

    private val viewModelFactory by lazy {
        // The !! calls throw if onCreate has not run or if the arguments lacked either id.
        ChatViewModelFactory(
            ZDChatDb.getInstance(requireContext())!!,
            sessionId!!,
            appId!!,
            newChatDataStore
        )
    }
    private val viewModel by lazy {
        // Scoped to this fragment, so an existing instance is reused and the factory is only
        // consulted when none exists.
        ViewModelProvider(this, viewModelFactory)[ChatViewModel::class.java]
    }

    private val mAdapter by lazy {
        ChatAdapter(actionListener)
    }

    /**
     * Built at construction, but chatInteractionInterface is only resolved when the first callback
     * arrives.
     */
    val actionListener = object : ZDChatActionsInterface {
        override fun onAction(message: Message, action: String, requestData: HashMap<String, Any>) {
            chatInteractionInterface?.onAction(message, action, requestData)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            chatModel: NewChatModel,
            layout: Layout,
            chatLayout: ChatLayout
        ) {
            chatInteractionInterface?.onBindViewHolder(holder, position, chatModel, layout, chatLayout)
        }
        override fun onAction(sessionId: String, messageId: String, action: String, requestData: HashMap<String, Any>) {
            // For these two actions, focus moves to the dummy EditText before closing the
            // keyboard, and this happens before the host is told.
            if(action=="submitChoice" || action=="onMessageSkipped"){
                view?.findViewById<EditText>(R.id.dummy)?.let {
                    it.requestFocus()
                    ZDUIUtil.closeKeyBoard(it)
                }
            }
            chatInteractionInterface?.onAction(sessionId, messageId, action, requestData)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>,
            chatModel: NewChatModel,
            layout: Layout,
            chatLayout: ChatLayout
        ) {
            chatInteractionInterface?.onBindViewHolder(holder, position, payloads, chatModel, layout, chatLayout)
        }

        override fun getCustomHolder(
            parent: ViewGroup,
            viewType: Int,
            actionListeners: ZDChatActionsInterface
        ): RecyclerView.ViewHolder? {
            return chatInteractionInterface?.getCustomHolder(parent, viewType, actionListeners)
        }

        override fun onDataFetch(
            sessionId: String,
            messageId: String,
            action: String,
            queryData: HashMap<String, Any>,
            callback: (Any?) -> Unit
        ) {
            // An empty action is dropped without calling callback. The callback is also never
            // called when no host was found.
            if (action != "") {
                chatInteractionInterface?.onDataFetch(sessionId, messageId, action, queryData, callback)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chatList = view.findViewById<RecyclerView>(R.id.chat_list)
        val scrollDownButton = view.findViewById<FloatingActionButton>(R.id.scroll_down_button)
        val layoutManager = LinearLayoutManager(requireContext()).apply {
            // Makes the list fill from the bottom, so the newest messages sit next to the bottom
            // edge.
            stackFromEnd = true
        }
        chatList.layoutManager = layoutManager
        chatList.adapter = mAdapter

        lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a newer list arrives; the block has
            // no suspension point, so each emission is handled in full.
            viewModel.getChatMessages().collectLatest {
                mAdapter.setLoading(false)
                mAdapter.t(it)
            }
        }
        val buttonBg = ZDUIUtil.getTintColorList(
            ZDThemeUtil.getColor(
                ZDThemeUtil.ZDColorEnum.WINDOW_BACKGROUND
            )
        )
        ViewCompat.setBackgroundTintList(scrollDownButton, buttonBg)

        val tint =
            ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
        ImageViewCompat.setImageTintList(scrollDownButton, tint)
        scrollDownButton.setOnClickListener {
            scrollToLatest(chatList, this, it)
        }
        // Sets the button's starting state before any scroll event arrives.
        scrollDownButton.h()
        chatList.n(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // With 20 items and position 19 visible, 19 >= 19 takes the first branch. With an
                // empty list, findLastVisibleItemPosition gives -1 (NO_POSITION), and -1 >= -1
                // also takes it.
                if (lastPosition >= layoutManager.itemCount - 1) {
                    scrollDownButton.h()
                } else {
                    scrollDownButton.o()
                }


                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                // Scrolling down: nothing to load
                if (dy >= 0) {
                    return
                }

                // Scrolling up: Load older data at the top
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: return
                // For example, once the first visible position drops to 7, a request is made if
                // items exist and none is pending.
                val threshold = 10
                if (firstVisibleItem < threshold && mAdapter.itemCount > 0 && !mAdapter.isLoading()) {
                    // Index 1 on the top item is taken as the session's first message, so nothing
                    // older is requested. A null index falls through and still requests.
                    val itemIndex = (mAdapter.r(0) as NewChatModel?)?.message?.chat?.index
                    if (if (itemIndex != null) itemIndex == 1L else false) {
                        // This is the first message
                        return
                    }
                    // Setting the flag before sending keeps later scroll events from firing
                    // duplicate requests until the next emission clears it.
                    mAdapter.setLoading(true)
                    (mAdapter.r(0) as NewChatModel?)?.let {
                        val index = it.message.chat.index
                        val data = hashMapOf<String, Any>(
                            "fromIndex" to (index ?: 0L)
                        )
                        // Routed through actionListener, so it reaches the host the same way
                        // adapter actions do; "syncChat" does not trigger the keyboard handling.
                        actionListener.onAction(
                            it.message.chat.sessionId,
                            it.message.chat.messageId,
                            "syncChat",
                            data
                        )
                    }
                }
            }
        })
    }

    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return super.getDefaultViewModelCreationExtras()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let { intent ->
                // Voice input result
                val results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                results?.let {
                    val spokenText = it[0]
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString returns null for a missing key, and viewModelFactory then fails at its !!
        // checks.
        sessionId = arguments?.getString("sessionId")
        appId = arguments?.getString("appId")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.new_fragment_chat,
            container,
            false
        )
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard is closed each time the fragment returns to the
        // foreground.
        view?.let {
            ZDUIUtil.closeKeyBoard(it)
        }
    }
}
