/*
 * Shows a list of session filters: agent views taken from a string array, then a bots section,
 * then one row per bot. It marks the current choice and can be narrowed by a text search. The
 * constructor seeds the agent rows and, when auth is present, an empty bots placeholder.
 * updateBotList later rebuilds both lists with real bots. viewList is what the RecyclerView shows,
 * while allItems is the full set the filter searches. A scroll listener asks loadMoreListener for
 * more rows near the end of a long list.
 */
package com.zoho.im.sdk.ui.sessions

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import app.headers.SessionDefaultView
import app.headers.SessionViewItemModel
import app.im.ImManager
import com.zoho.im.sdk.R
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import zim.model.Bot

/**
 * selectedItemId is the id of the chosen default view; the value 6 means a single bot is chosen,
 * and selectedBotId then names it.
 */
class AssigneeFilterAdapter(
    context: Context, private val recyclerView: RecyclerView, private val selectedItemId: Int?,
    private val selectedBotId: String?, private val onItemClickListener: (SessionViewItemModel) -> Unit,
    private val extraParams: HashMap<*, *>?, val loadMoreListener: OnLoadMoreListener?
) :
    RecyclerView.Adapter<AssigneeFilterAdapter.AssigneeFilterViewHolder>(), Filterable {
    /**
     * Holds the text last passed to the filter; performFiltering sets it on the filter's worker
     * thread.
     */
    var searchQuery = ""

    /**
     * getItemCount and onBindViewHolder read this list; publishResults and updateBotList replace
     * or refill it.
     */
    var viewList = arrayListOf<SessionViewItemModel>()
    /**
     * The unfiltered source that performFiltering searches; only this class can reassign it.
     */
    var allItems = arrayListOf<SessionViewItemModel>()
        private set
    /**
     * Stays false until updateBotList runs, so the bots header keeps its progress bar visible
     * until then.
     */
    private var botsLoaded = false
    var hasMoreItems = false
        private set
    /**
     * Set to true by the scroll listener after a page is requested and not cleared here, so it
     * blocks repeat requests until changed from outside.
     */
    var loading = false

    /**
     * Every row inflates its own header, and onBindViewHolder shows it only on rows that open a
     * section.
     */
    class AssigneeFilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val filterText: TextView = view.findViewById(R.id.assigneeFilterText)
        val selectionView: ImageView = view.findViewById(R.id.assigneeSelection)
        val header: View = view.findViewById(R.id.header)
        val sessionViewHeader: TextView = view.findViewById(R.id.sessionViewHeader)
        val botsProgress: ProgressBar = view.findViewById(R.id.botsProgress)
        private val endlessLoader: FrameLayout = view.findViewById(R.id.endlessLoader)
    }

    companion object {
        /**
         * These values are stored as the model's id and returned as the view type, so they also
         * mark which section a row belongs to.
         */
        private val TYPE_AGENT = 0
        private val TYPE_BOT = 1
        fun getAgentTypeConstant() = (TYPE_AGENT)
        fun getBotTypeConstant() = (TYPE_BOT)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Rebuilds from scratch: the agent rows from viewArray, then an "all bots" row with default id
     * 5 only if bots exist, then one row per bot. With 5 array entries and 2 bots there are 8
     * rows; with no bots there are 5 and no bots header.
     */
    fun updateBotList(list: List<Bot>) {
        botsLoaded = true
        // Any filtered view is dropped here, and the current searchQuery is not applied again.
        viewList.clear()

        val arrayLevel = ImManager.getInstance().appContext.resources.getStringArray(R.array.viewArray)

        // The array index becomes the default view id, so agent ids follow array order.
        arrayLevel.forEachIndexed { index, value ->
            viewList.add(SessionViewItemModel(TYPE_AGENT, SessionDefaultView(index, value), null))
        }

        if (list.isNotEmpty()) viewList.add(
            SessionViewItemModel(
                TYPE_BOT,
                SessionDefaultView(5, ImManager.getInstance().appContext.getString(R.string.all_bots)),
                null
            )
        )

        list.forEach { viewList.add(SessionViewItemModel(TYPE_BOT, null, it)) }

        // allItems is replaced by a new list holding the same entries as viewList.
        allItems = ArrayList(viewList)

        notifyDataSetChanged()
    }

    /**
     * Builds the same agent rows, with each item object shared by both lists. The bots placeholder
     * has empty text, so its row shows only the header and spinner until updateBotList replaces
     * it.
     */
    init {
        val arrayLevel = context.resources.getStringArray(R.array.viewArray)
        arrayLevel.forEachIndexed { index, value ->
            val item = SessionViewItemModel(TYPE_AGENT, SessionDefaultView(index, value), null)
            viewList.add(item)
            allItems.add(item)
        }
        if (ImManager.getInstance().imClientInterface.auth != null) {
            val botsItem = SessionViewItemModel(TYPE_BOT, SessionDefaultView(5, ""), null)
            viewList.add(botsItem)
            allItems.add(botsItem)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val scrollThreshold = 5
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast means the RecyclerView must use a LinearLayoutManager.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = linearLayoutManager.itemCount
                val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // Example: with 30 items and the last visible at position 26, 30 - 26 = 4 is below
                // 5, so a page is requested. Lists under 25 items never page.
                val loadMore = loadMoreListener
                // Ask for the next page once the end of a long enough list comes near
                if (hasMoreItems && !loading && totalItemCount != 1 && totalItemCount >= 25
                    && totalItemCount - lastVisibleItem < scrollThreshold && loadMore != null
                ) {
                    loadMore.onLoadMore()
                    // Set after the call, so a listener that clears loading synchronously is
                    // overridden.
                    loading = true
                }
            }
        })
    }

    /**
     * Both view types use the same layout and differ only in what binding shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssigneeFilterViewHolder {
        return AssigneeFilterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_assigneefilter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

    /**
     * The model's id holds TYPE_AGENT or TYPE_BOT, so there are two view types.
     */
    override fun getItemViewType(position: Int): Int {
        return viewList[position].id
    }

    override fun onBindViewHolder(holder: AssigneeFilterViewHolder, position: Int) {
        // Holders are recycled, so the header is hidden first and shown again only where a rule
        // below matches.
        holder.header.visibility = View.GONE
        // The entry with id 5 opens the bots section
        if (viewList[position].defaultViewData != null && viewList[position].defaultViewData!!.id == 5) {
            holder.header.visibility = View.VISIBLE
            // When bots have not loaded yet, the spinner stays visible under this header.
            if (botsLoaded) holder.botsProgress.visibility = View.GONE
            holder.sessionViewHeader.text = holder.sessionViewHeader.context.getString(R.string.bots).uppercase(
                Locale.ROOT
            )
        }
        // The first row gets a section label. If filtering left only bots, the next check labels
        // it as bots instead.
        if (position == 0 && viewList[0].id == TYPE_AGENT) {
            holder.header.visibility = View.VISIBLE
            holder.botsProgress.visibility = View.GONE
            holder.sessionViewHeader.text = holder.sessionViewHeader.context.getString(R.string.agents).uppercase(
                Locale.ROOT
            )
        }
        if (position == 0 && viewList[0].id == TYPE_BOT) {
            holder.header.visibility = View.VISIBLE
            holder.botsProgress.visibility = View.GONE
            holder.sessionViewHeader.text = holder.sessionViewHeader.context.getString(R.string.bots).uppercase(
                Locale.ROOT
            )
        }
        // Labels the first bot that follows the last agent. This covers filtered lists where the
        // "all bots" row was dropped: if the filter keeps one agent and one bot, row 1 gets the
        // header.
        if (position > 0 && viewList[position].id == TYPE_BOT && viewList[position - 1].id == TYPE_AGENT) {
            holder.header.visibility = View.VISIBLE
            if (botsLoaded) holder.botsProgress.visibility = View.GONE
            holder.sessionViewHeader.text = holder.sessionViewHeader.context.getString(R.string.bots).uppercase(
                Locale.ROOT
            )
        }

        // Agent rows and the "all bots" row show their default view text, while bot rows show the
        // bot's name.
        if (viewList[position].id == TYPE_AGENT) {
            holder.filterText.text = viewList[position].defaultViewData?.viewText
        } else if (viewList[position].defaultViewData != null && viewList[position].defaultViewData!!.id == 5)
            holder.filterText.text = viewList[position].defaultViewData?.viewText
        else holder.filterText.text = viewList[position].data?.name
        // The position is captured at bind time. The check mark flips according to isSelected,
        // which this click does not change.
        holder.itemView.setOnClickListener {
            onItemClickListener(viewList[position])
            if (holder.itemView.isSelected) holder.selectionView.visibility =
                View.GONE else holder.selectionView.visibility = View.VISIBLE
        }
        // Selection is cleared before the checks below, because a recycled holder may still be
        // marked from its last row.
        holder.itemView.isSelected = false
        holder.selectionView.visibility = View.GONE
        // With view 6 a single bot is selected, matched by its id
        if (selectedItemId != null && selectedItemId == 6) {
            if (viewList[position].id == TYPE_BOT && viewList[position].data != null && selectedBotId?.equals(viewList[position].data?.id)!!
            ) {
                holder.itemView.isSelected = true
                holder.selectionView.visibility = View.VISIBLE
            }
        } else if (viewList[position].defaultViewData != null && viewList[position].defaultViewData?.id == selectedItemId) {
            // Without a single-bot choice, a row is marked when its default view id equals
            // selectedItemId.
            holder.itemView.isSelected = true
            holder.selectionView.visibility = View.VISIBLE
        } else {
            holder.itemView.isSelected = false
            holder.selectionView.visibility = View.GONE
        }
        // The check drawable is tinted again on every bind.
        ChatUtils.tintDrawable(
            holder.selectionView.context,
            holder.selectionView.drawable
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matches case-insensitively by substring, against the default view text or the bot
             * name. An empty query returns a copy of every item. For example, "bo" keeps an "All
             * bots" row and a bot named "Bob".
             */
            override fun performFiltering(query: CharSequence?): FilterResults {
                searchQuery = query.toString()
                val items = allItems
                val filterResults = FilterResults()
                if (TextUtils.isEmpty(query)) {
                    filterResults.count = items.size
                    filterResults.values = ArrayList(items)
                } else {
                    val searchQuery = query.toString().lowercase(Locale.getDefault())
                    val listFilterRes = arrayListOf<SessionViewItemModel>()
                    items.forEach { sessionView ->
                        if (sessionView.id == getAgentTypeConstant() && sessionView.defaultViewData != null) {
                            val viewText = sessionView.defaultViewData!!.viewText!!.lowercase(Locale.getDefault())
                            if (viewText.contains(searchQuery)) listFilterRes.add(sessionView)
                        }
                        if (sessionView.id == getBotTypeConstant() && sessionView.defaultViewData != null) {
                            val viewText = sessionView.defaultViewData!!.viewText!!.lowercase(Locale.getDefault())
                            if (viewText.contains(searchQuery)) listFilterRes.add(sessionView)
                        }
                        // A bot row has no default view data, so only this branch can match it.
                        if (sessionView.id == getBotTypeConstant() && sessionView.data != null) {
                            val viewText = sessionView.data!!.name.lowercase(Locale.getDefault())
                            if (viewText.contains(searchQuery)) listFilterRes.add(sessionView)
                        }
                    }
                    filterResults.count = listFilterRes.size
                    filterResults.values = listFilterRes
                }
                return filterResults
            }

            override fun publishResults(query: CharSequence?, filterResults: FilterResults) {
                // With an empty query this makes viewList a copy of allItems, so later changes
                // to one do not show in the other.
                viewList = filterResults.values as ArrayList<SessionViewItemModel>
                // The whole list is redrawn, because the filtered list has no per-item change
                // data.
                notifyDataSetChanged()
            }
        }
    }
}
