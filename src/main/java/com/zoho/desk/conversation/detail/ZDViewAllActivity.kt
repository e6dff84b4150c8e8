/*
 * Shows every layout of one chat message (cards, buttons, emoji, media) as a scrollable list, with
 * a search box that filters that list and a title that counts the items. onCreate reads the
 * "messageId" extra and asks the view model to load that message. The messageData observer fills
 * the adapter while the search query is empty. Typing calls searchLayouts, and the searchResult
 * observer then shows the filtered layouts or a "not found" panel. Selections made in list items
 * reach the view model through the adapter's action interface.
 */
package com.zoho.desk.conversation.detail

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.chat.adapter.ZDNewColumnAdapter
import com.zoho.desk.conversation.chat.database.NewChatDataStoreFactory
import com.zoho.desk.conversation.chat.holder.columnholder.AudioViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.CardViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.ImageViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.VideoViewHolder
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.pojo.ChatLayout
import com.zoho.desk.conversation.pojo.Layout
import com.zoho.desk.conversation.pojo.Message
import com.zoho.desk.conversation.util.ZDResourceUtil
import com.zoho.desk.conversation.util.ZDUIUtil
import com.zoho.desk.conversation.util.ZDUtil
import com.zoho.gc.gc_base.ZDTheme
import com.zoho.gc.gc_base.ZDThemeUtil
import com.zoho.gc.gc_base.ZohoGCUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hosts the list and also listens to the search view's query changes, so the menu must be built
 * before filtering can start.
 */
class ZDViewAllActivity : AppCompatActivity(), SearchView.OnQueryTextListener {

    /**
     * Built lazily on first use. It is passed to ViewModelProvider as the factory, so the view
     * model gets this data store behind it.
     */
    private val repository by lazy {
        ConversationRepository(
            NewChatDataStoreFactory.create(this)
        )
    }
    /**
     * Holds a default theme only until onCreate replaces it with the current theme builder, before
     * any view is coloured.
     */
    var zdTheme: ZDTheme = ZDTheme.Builder(false).build()
    /**
     * Set from the "isClickable" extra in onCreate, before any observer is registered. It is
     * copied onto every model before that model reaches the adapter.
     */
    var isClickable = false
    private val viewModel: ConversationViewModel by lazy {
        ViewModelProvider(this, repository)[ConversationViewModel::class.java]
    }

    /**
     * Only two action names do anything here. Every other action and both bind hooks fall through
     * as no-ops, so the adapter's own binding is all that runs.
     */
    private val columnAdapter = ZDNewColumnAdapter(object : ZDChatActionsInterface {
        override fun onAction(sessionId: String, messageId: String, action: String, requestData: HashMap<String, Any>) {
            when (action) {
                "onButtonSelection" -> {
                    viewModel.submitSelection(messageId, requestData)
                }
                "onDoubleTap" -> {
                    // Submits the selection, waits 5 seconds, then closes the screen. The
                    // coroutine is tied to lifecycleScope, so if the activity is destroyed during
                    // the delay, finish is never reached.
                    lifecycleScope.launch {
                        viewModel.submitSelection(messageId, requestData)
                        delay(5000L)
                        finish()
                    }
                }
            }
        }

        override fun onAction(
            message: Message,
            action: String,
            requestData: HashMap<String, Any>
        ) {
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            chatModel: NewChatModel,
            layout: Layout,
            chatLayout: ChatLayout
        ) {
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>,
            chatModel: NewChatModel,
            layout: Layout,
            chatLayout: ChatLayout
        ) {
        }

        // Maps the four outgoing view types to their detail-sized layouts, each wired to the
        // adapter's listener. It returns null for any other view type.
        override fun getCustomHolder(
            parent: ViewGroup,
            viewType: Int,
            actionListeners: ZDChatActionsInterface
        ): RecyclerView.ViewHolder? {
            val layoutInflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                ZDNewColumnAdapter.OUT_CARD_ITEM -> CardViewHolder(
                    layoutInflater.inflate(R.layout.gc_card_detail_list, parent, false),
                    actionListeners
                )
                ZDNewColumnAdapter.OUT_MEDIA_ITEM -> ImageViewHolder(
                    layoutInflater.inflate(R.layout.zd_detail_image_item, parent, false),
                    actionListeners
                )
                ZDNewColumnAdapter.OUT_AUDIO_ITEM -> AudioViewHolder(
                    layoutInflater.inflate(R.layout.zd_detail_audio_item, parent, false),
                    actionListeners
                )
                ZDNewColumnAdapter.OUT_VIDEO_ITEM -> VideoViewHolder(
                    layoutInflater.inflate(R.layout.zd_detail_video_item, parent, false),
                    actionListeners
                )
                else -> null
            }
        }

        override fun onDataFetch(
            sessionId: String,
            messageId: String,
            action: String,
            queryData: HashMap<String, Any>,
            callback: (Any?) -> Unit
        ) {
        }

    }, true)

    /**
     * Builds the toolbar title from the full message. Every layout's content is parsed as a JSON
     * object, so content that is not a JSON object throws here.
     */
    private fun updateTitle(chatModel: NewChatModel.OutMessage) {
        val titleTV = findViewById<TextView>(R.id.helpcenter_title)

        val selectLayouts = chatModel.message.layouts.filter { layout ->
            val contentObj = JSONObject(layout.content)
            contentObj.has("action") && contentObj.getString("action") == "SELECT"
        }
        // && binds tighter than ||, so a BUTTON is counted only when its id is not "Skip", while
        // every other listed type is counted regardless of id. The searchResult observer repeats
        // this same filter.
        val cardCount = chatModel.message.layouts.filter { layout ->
            layout.type == "CARD" ||
                    layout.type == "BUTTON" && layout.id != "Skip" ||
                    layout.type == "EMOJI" ||
                    layout.type == "URL_BUTTON" ||
                    layout.type == "VIDEO" ||
                    layout.type == "AUDIO" ||
                    layout.type == "IMAGE"
        }
        // Selection count is only shown for multi-select layouts
        var selectedCount = 0
        // A selection count is produced only if at least one layout has action "SELECT". It counts
        // every selected chat layout, not just the ones in that layout.
        if (selectLayouts.firstOrNull() != null) {
            selectedCount = chatModel.message.chatLayouts.filter { it.isSelected }.size
        }
        // For incoming LAYOUT messages the title is all layout contents joined with ", ". For
        // other incoming messages it stays empty.
        var title = if (chatModel.message.chat.type == "LAYOUT") {
            chatModel.message.layouts.joinToString(transform = { layout -> layout.content })
        } else {
            ""
        }
        // Outgoing messages always replace that text with a count. For example, 3 CARD layouts
        // plus 2 selected chat layouts under a SELECT layout give "3 CARD (2)". With nothing
        // selected the title is "3 CARD " with a trailing space, and with no counted layouts it is
        // "0  ".
        if (chatModel.message.chat.direction == "out") {
            title = "${cardCount.size} ${cardCount.firstOrNull()?.type ?: ""} ${if (selectedCount > 0) "($selectedCount)" else ""}"
        }
        titleTV.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night-mode flags are set before the theme is fetched, so the theme matches the current
        // uiMode. The status bar is coloured before super.onCreate.
        ZohoGCUtil.setNightModeFlags(resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK)
        zdTheme = ZohoGCUtil.getCurrentThemeBuilder()
        window.statusBarColor = zdTheme.colorPrimaryDark

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all)
        val toolbar = findViewById<MaterialToolbar>(R.id.desk_toolbar)

        // If the window theme already supplies an action bar, the layout's toolbar is hidden.
        // Otherwise the toolbar becomes the action bar and gets a back arrow tinted with the
        // on-primary colour.
        if (supportActionBar != null) {
            ZDUtil.setActionBarIcon(
                R.drawable.zd_baseline_arrow_back_24,
                supportActionBar,
                ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.CHAT_WITH_US)
            )
            toolbar.visibility = View.GONE
        } else {
            val backButton = ContextCompat.getDrawable(
                this, R.drawable.zd_baseline_arrow_back_24
            )
            setSupportActionBar(toolbar)
            backButton?.setTint(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY))
            supportActionBar?.setHomeAsUpIndicator(backButton)
        }
        // The built-in title is turned off because updateTitle writes into the helpcenter_title
        // view instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val titleTV = findViewById<TextView>(R.id.helpcenter_title)
        titleTV.setTextColor(zdTheme.colorOnPrimary)
        val detailLayout = findViewById<LinearLayout>(R.id.view_all_detail)
        detailLayout.setBackgroundColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.WINDOW_BACKGROUND))
        val multiSelectHint = findViewById<TextView>(R.id.multi_select_hint)
        val searchLayout = findViewById<ConstraintLayout>(R.id.search_list_info)
        val cardListLayout = findViewById<ConstraintLayout>(R.id.list_layout)
        val resultTV = findViewById<TextView>(R.id.result)
        val hintTV = findViewById<TextView>(R.id.hint)
        val searchIcon = findViewById<ImageView>(R.id.icon)
        resultTV.setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
        hintTV.setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY))
        hintTV.text = ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.SEARCH_RESULT)
        searchIcon.imageTintList = ZDUIUtil.getTintColorList(
            ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY)
        )
        toolbar.setBackgroundColor(zdTheme.colorPrimary)

        // Without a "messageId" extra no load starts here, so neither observer gets a message from
        // this screen.
        intent?.let {
            if (it.hasExtra("messageId")) {
                viewModel.loadMessage(it.getStringExtra("messageId")!!)
            }
            if (it.hasExtra("isClickable")) {
                isClickable = it.getBooleanExtra("isClickable", false)
            }
        }
        multiSelectHint.text =
            ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.MULTI_SELECTION)
        multiSelectHint.setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY))
        multiSelectHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd_info, 0, 0, 0)
        ZDUIUtil.setTextViewDrawableColor(
            multiSelectHint,
            ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY)
        )
        // Item animations are turned off because each update resubmits the whole message to the
        // adapter.
        findViewById<RecyclerView>(R.id.column_list).apply {
            adapter = columnAdapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@ZDViewAllActivity)
        }

        // Fires when the search view's queries produce a result. If any countable layout survives
        // the filter, the list is shown. Otherwise the search panel shows the not-found label
        // followed by the query in quotes, for example a query abc yields the label plus ' "abc"'.
        viewModel.searchResult().observe(this) { response ->
            response?.let { responseData ->
                val newChatModel =
                    NewChatModel.OutMessage(responseData)
                newChatModel.setClickable(isClickable)
                columnAdapter.submitData(newChatModel)
                val cardLayouts = newChatModel.message.layouts.filter { layout ->
                    layout.type == "CARD" ||
                            layout.type == "BUTTON" && layout.id != "Skip" ||
                            layout.type == "EMOJI" ||
                            layout.type == "URL_BUTTON" ||
                            layout.type == "VIDEO" ||
                            layout.type == "AUDIO" ||
                            layout.type == "IMAGE"
                }
                if (cardLayouts.size > 0) {
                    searchLayout.visibility = View.GONE
                    cardListLayout.visibility = View.VISIBLE
                } else {
                    searchLayout.visibility = View.VISIBLE
                    cardListLayout.visibility = View.GONE
                    resultTV.text =
                        ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.RESULT_NOT_FOUND) + " \"" + viewModel.searchQuery().value + "\""
                }
            }
            // Runs even when the result is null. The title is always rebuilt from the unfiltered
            // message, so its count does not shrink while searching.
            viewModel.messageData().value?.let { responseData ->
                val newChatModel =
                    NewChatModel.OutMessage(responseData)
                newChatModel.setClickable(isClickable)
                updateTitle(newChatModel)
            }
        }

        // Repopulates the list only when the search query is non-null and empty, so reloading the
        // message does not overwrite a filtered list. If the query is still null, this observer
        // shows nothing.
        viewModel.messageData().observe(this) { response ->
            val data = viewModel.searchQuery().value
            if (data?.isEmpty() == true && response != null) {
                val model =
                    NewChatModel.OutMessage(response)
                model.setClickable(isClickable)
                columnAdapter.submitData(model)
                // Each layout whose action is present and not "SKIP" overwrites the hint's
                // visibility, so the last such layout decides it. For example, actions SELECT
                // followed by any other non-SKIP value leave the hint hidden.
                model.message.layouts.forEach {
                    val contentObj = JSONObject(it.content)
                    if (contentObj.has("action") && contentObj.getString("action") != "SKIP") {
                        multiSelectHint.visibility = if (contentObj.getString("action") == "SELECT") View.VISIBLE else View.GONE
                    }
                }
                updateTitle(model)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.zd_cards_selection_menu, menu)
        // Assumes the menu resource provides a search item whose action view is a SearchView.
        val searchView = menu!!.findItem(R.id.search).actionView as SearchView?
        val searchEditText =
            searchView!!.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        val searchCloseIcon =
            searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        searchView.setOnQueryTextListener(this)
        searchEditText.setHint("Search")
        // Puts the current query back into the field, for example after the menu is rebuilt.
        searchEditText.setText(viewModel.searchQuery().value ?: "")
        searchEditText.setHintTextColor(
            ZDThemeUtil.getColorWithAlpha(
                ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY,
                0.8f
            )
        )
        searchEditText.setTextColor(
            ZDThemeUtil.getColor(
                ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY
            )
        )
        searchCloseIcon.setColorFilter(
            ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY),
            PorterDuff.Mode.SRC_IN
        )
        return true
    }

    /**
     * Home acts as back. The submit item finishes the activity and, like the search item, still
     * falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.search -> {

            }
            R.id.option_submit_place -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true so a submit does nothing more, because filtering already happens on every text
     * change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    /**
     * Filters only once a message is loaded; before that, typing is ignored. The query is
     * lowercased, and a null query becomes "", which the messageData observer treats as showing
     * the full list.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        viewModel.messageData().value?.let { message ->
            viewModel.searchLayouts(message.chat.messageId, newText?.lowercase() ?: "")
        }
        return true
    }
}
