/*
 * Shows a bottom sheet listing channels from a ChannelViewModel shared at activity scope, lets the
 * user filter them by search text, and reports a pick or a clear request to the
 * ChannelPickListener given to the constructor before closing itself. newInstance stores the
 * current channel id in the arguments, onCreate reads it back, and setupDialog builds the view,
 * creates the adapter with that id, wires the observers and starts loading on the IO dispatcher.
 * The progress, list and empty views are toggled by showChannelsOrEmpty, showError and
 * EmptyStateObserver, so whichever runs last decides what is visible. Search text drives the
 * adapter filter and adds the trailing clear icon that clearSearchOnDrawableTap reacts to.
 */
package app.channel

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import com.zoho.im.core.ZIMError
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMEditText
import com.zoho.im.sdk.ui.utils.views.StickyHeaderDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.sheet.SheetFragment
import zim.model.ZIMChannel

class ChannelListDialog(private val clickListener: ChannelPickListener) : SheetFragment() {

    companion object {

        /**
         * Create the sheet through this method: onCreate dereferences the "channelId" argument
         * with !!, so a fragment without it throws on creation.
         */
        fun newInstance(channelId: String, clickListener: ChannelPickListener): ChannelListDialog {
            val fragment = ChannelListDialog(clickListener)
            val args = Bundle().apply {
                putString("channelId", channelId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in setupDialog and read by EmptyStateObserver through its dialog reference, so no
     * observer callback may run before setupDialog has set it.
     */
    lateinit var adapter: ChannelListAdapter

    private lateinit var channelViewModel: ChannelViewModel
    /**
     * Passed to the adapter as its third constructor argument.
     */
    private var channelId: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns without setting the animation if the dialog or its window does not exist yet.
        val window = dialog?.window?.attributes ?: return
        window.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        channelId = arguments?.getString("channelId")!!
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Closes the sheet on every pause, so it never stays open across the host leaving the
        // foreground.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(context, R.layout.fragment_channels, null)
        dialog.setContentView(contentView)
        setupSheetInsets(contentView, true)
        val channelList = contentView.findViewById<RecyclerView>(R.id.channelRecyclerView)
        channelList.layoutManager = LinearLayoutManager(activity)

        // The first lambda handles a row pick and the second a clear request; both notify the
        // listener and then dismiss the sheet.
        adapter = ChannelListAdapter(
            { channel ->
                onChannelSelected(channel)
            },
            { onClearSelected() },
            channelId
        )

        // StickyHeaderDecoration takes the adapter itself, so the adapter has to exist before the
        // decoration is added.
        channelList.addItemDecoration(StickyHeaderDecoration(adapter))
        channelList.adapter = adapter

        // On every full data change the observer shows the list, then switches to the empty view
        // if the adapter holds zero items.
        adapter.registerAdapterDataObserver(
            EmptyStateObserver(contentView, this)
        )

        // Scoped to the activity, so this ViewModel instance is shared with anything else that
        // fetches ChannelViewModel from the same activity.
        channelViewModel = ViewModelProvider(requireActivity()).get(ChannelViewModel::class.java)

        // The list goes to the adapter first; showChannelsOrEmpty then checks the size of the
        // unfiltered list, not the adapter's item count.
        channelViewModel.channels.observe(this, Observer {
            adapter.updateChannels(it)
            showChannelsOrEmpty(it, contentView)
        })
        channelViewModel.error.observe(this, Observer {
            showError(it, contentView)
        })

        // Loading runs on the IO dispatcher and returns nothing here; results come back only
        // through the channels and error observers registered above.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                channelViewModel.loadChannels()
            }
        }

        setupSearchField(contentView, adapter)
    }

    class SearchTextWatcher(
        private val adapter: ChannelListAdapter,
        private val dialog: ChannelListDialog,
        private val view: View
    ) : TextWatcher {

        /**
         * Every edit re-filters the adapter with the whole current text.
         */
        override fun afterTextChanged(s: Editable) {
            adapter.filter.filter(s.toString())

            val suggestClear = dialog.context!!.resources.getDrawable(R.drawable.ic_im_cancel)
            val suggestSearch = dialog.context!!.resources.getDrawable(R.drawable.ic_imsearch)

            // Non-empty text shows the search icon at the start and the clear icon at the end;
            // empty text drops the end icon, which makes clearSearchOnDrawableTap return false
            // because compoundDrawablesRelative[2] is then null.
            if (!TextUtils.isEmpty(s.toString())) {
                view.findViewById<IMEditText>(R.id.searchField)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        suggestSearch,
                        null,
                        suggestClear,
                        null
                    )
            } else {
                view.findViewById<IMEditText>(R.id.searchField)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        suggestSearch,
                        null,
                        null,
                        null
                    )
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    class EmptyStateObserver(private val view: View, private val dialog: ChannelListDialog) :
        RecyclerView.AdapterDataObserver() {

        /**
         * Starts by showing the list, then flips to the empty view only when the adapter count is
         * 0; in a light theme the image stays whatever the layout sets.
         */
        override fun onChanged() {
            view.findViewById<RecyclerView>(R.id.channelRecyclerView).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.emptyView).visibility = View.GONE
            if (dialog.adapter.itemCount == 0) {
                view.findViewById<RecyclerView>(R.id.channelRecyclerView).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.emptyView).visibility = View.VISIBLE
                val imageView: ImageView = view.findViewById(R.id.emptyImage)
                val context = imageView.context
                if (ChatUtils.isDarkTheme(context)) {
                    imageView.setImageResource(R.drawable.ic_emptyconvo_dark)
                }
            }
        }
    }

    fun showChannelsOrEmpty(channels: List<ZIMChannel>, contentView: View) {
        // A list of, say, 3 channels hides the progress and empty views; an empty list hides the
        // progress view and the list and shows the empty view.
        if (channels.size > 0) {
            contentView.findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.channelRecyclerView).visibility = View.VISIBLE
            contentView.findViewById<FrameLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            contentView.findViewById<FrameLayout>(R.id.emptyView).visibility = View.VISIBLE
            contentView.findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.channelRecyclerView).visibility = View.GONE
            val imageView: ImageView = contentView.findViewById(R.id.emptyImage)
            val context = imageView.context
            if (ChatUtils.isDarkTheme(context)) {
                imageView.setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }
    }

    fun showError(error: ZIMError, contentView: View) {
        // An error whose message contains "204" leaves all three views as they are; any other
        // error replaces the progress view and the list with the empty view.
        if (!error.message.contains("204")) {
            contentView.findViewById<FrameLayout>(R.id.emptyView).visibility = View.VISIBLE
            contentView.findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.channelRecyclerView).visibility = View.GONE
            val imageView: ImageView = contentView.findViewById(R.id.emptyImage)
            val context = imageView.context
            if (ChatUtils.isDarkTheme(context)) {
                imageView.setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }
    }

    fun onClearSelected() {
        // Passes null with clear set to true so the listener can tell a clear request from a pick.
        clickListener.onChannelPicked(null, true)
        dismiss()
    }

    fun onChannelSelected(selectedChannel: ZIMChannel) {
        clickListener.onChannelPicked(selectedChannel, false)
        dismiss()
    }

    interface ChannelPickListener {
        /**
         * In every call made from this class, selectedChannel is null exactly when clear is true.
         */
        fun onChannelPicked(selectedChannel: ZIMChannel?, clear: Boolean)
    }

    fun setupSearchField(contentView: View, adapter: ChannelListAdapter) {
        val searchField: IMEditText = contentView.findViewById(R.id.searchField)

        ChatUiHelper.disableTextCopy(searchField)
        ChatUiHelper.disableTextSelection(searchField)

        val context = searchField.context
        if (ChatUtils.isDarkTheme(context)) {
            searchField.setBackgroundDrawable(
                searchField.context.getDrawable(R.drawable.bg_searchtext_dark)
            )
        }

        searchField.addTextChangedListener(SearchTextWatcher(adapter, this, contentView))
        // Returning true consumes the ACTION_UP that cleared the text; false lets the field handle
        // the touch as usual.
        searchField.setOnTouchListener { v, event ->
            clearSearchOnDrawableTap(searchField, v, event)
        }
    }

    // Clears the field when the trailing (clear) drawable is tapped, with 40 px of slop.
    private fun clearSearchOnDrawableTap(
        searchField: IMEditText,
        v: View?,
        event: MotionEvent
    ): Boolean {
        // Only the finger lift is checked, so down and move events always fall through to the
        // field.
        if (event.action == MotionEvent.ACTION_UP) {
            val isRTL = ViewCompat.getLayoutDirection(searchField) == ViewCompat.LAYOUT_DIRECTION_RTL
            // Index 2 is the relative end drawable, which is present only while the field has
            // text.
            val drawableRight =
                searchField.compoundDrawablesRelative[2] ?: return false
            val drawableWidth = drawableRight.bounds.width()

            // In RTL the end drawable sits on the left, so with a 48 px icon any tap at x ≤ 88
            // clears; in LTR it sits on the right, so in a 600 px wide field any tap at x ≥ 512
            // clears.
            return if (isRTL &&
                event.x <= drawableWidth + 40
            ) {
                // Emptying the text fires SearchTextWatcher, which resets the filter and removes
                // the clear icon.
                searchField.setText("")
                true
            } else if (!isRTL &&
                event.x >= searchField.width - drawableWidth - 40
            ) {
                searchField.setText("")
                true
            } else {
                false
            }
        }
        return false
    }
}
