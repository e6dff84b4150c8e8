/*
 * Displays agents in a RecyclerView on top of LoadMoreAdapter. Rows whose agentId is -1 or -2
 * render as section headers, all others as agent rows, and a shimmer footer appears while more
 * items load. In multi-select mode taps toggle ids in selectedIds, but only if
 * AgentSelectionListener.canSelectMore allows it; otherwise a tap is passed to onAgentClick. Row
 * highlighting is derived from selectedIds or selectedAgent on every bind, so that state must be
 * changed before the rows are rebound.
 */
package agents.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import agent2.Agents
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.ToastHelper
import media.AgentCache

class AgentListAdapter(
    private val recyclerView: RecyclerView,
    recyclerViewLayoutManager: RecyclerView.LayoutManager,
    onLoadMoreListener: LoadMoreAdapter.LoadMoreItemsListener,
    val multiSelect : Boolean,
    val agentListListener : AgentSelectionListener
) : LoadMoreAdapter(recyclerView, recyclerViewLayoutManager, onLoadMoreListener) {
    /**
     * Single-select highlight: bind marks the row whose agentId matches. Clicks here never change
     * it, so the owner sets it.
     */
    var selectedAgent: Agents? = null
    /**
     * Filled and emptied only by the multi-select click handler; bind reads it so recycled rows
     * keep their highlight.
     */
    val selectedIds = mutableSetOf<Long>()
    init {
            // The footer starts enabled until enterSearchMode turns it off.
            this.showLoadMore = true
    }

    // Search results come in one page: no load-more footer while searching.
    fun enterSearchMode() {
        showLoadMore = false
    }

    fun exitSearchMode() {
        showLoadMore = true
    }

    override fun bindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        // The footer shows and shimmers only when a load is running and load-more is enabled; in
        // every other case it is hidden and the shimmer stopped.
        if (isLoading && showLoadMore) {
            holder?.itemView?.visibility = View.VISIBLE
            (holder as ShimmerFooterHolder).shimmer.startShimmer()
        } else {
            holder?.itemView?.visibility = View.GONE
            (holder as ShimmerFooterHolder).shimmer.stopShimmer()
        }
    }

    override  fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 comes from getItemViewType for header sentinels.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.fragment_agent_header_item, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.fragment_agent_item, parent, false)
            AgentViewHolder(view)
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemViewType(position) == 0) {
                (holder as HeaderViewHolder).bind(items[position] as Agents)
        } else {
            (holder as AgentViewHolder).bind(items[position] as Agents)
        }
    }

    override fun createFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.agent_item_loadmore_shimmer, parent, false)
        return ShimmerFooterHolder(view)
    }

    override fun onLoadMore() {
        agentListListener.onLoadMore()
    }

    override fun getItemViewType(position: Int): Int {
        // The size check keeps positions past the list, such as a footer slot, away from items:
        // with 3 items, position 3 goes to super.
        return if (items != null && items.size > position && isSectionHeaderId((items[position] as Agents?)?.agentId)) {
            0
        } else {
            super.getItemViewType(position)
        }
    }


    private fun isSectionHeaderId(agentId: Long?): Boolean {
        return agentId == -1L || agentId == -2L
    }

    inner class AgentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val emailView: TextView = itemView.findViewById(R.id.email)
        private val avatarView: ImageView = itemView.findViewById(R.id.image)

        fun bind(item: Agents) {
            itemView.setTag(R.id.agent, item)
            nameView.text = item.fullName
            emailView.text = item.email
            AgentCache.loadImage(itemView.context, item.fullName, item.photoUrl, avatarView)

            // The agent is read back from the view tag set above, so the handler acts on whichever
            // agent was bound last.
            itemView.setOnClickListener {
                val adapter = this@AgentListAdapter
                if(adapter.multiSelect){
                    val agent = it.getTag(R.id.agent) as Agents
                    // A selected row can always be deselected; selecting a new one needs
                    // canSelectMore, and a refusal only shows a toast, leaving the row and
                    // selectedIds unchanged.
                    if(it.isSelected){
                        it.setSelected(false)
                        adapter.selectedIds.remove(agent.agentId)
                        adapter.agentListListener.onAgentSelected(agent, false)
                    } else{
                        if(adapter.agentListListener.canSelectMore()){
                            it.setSelected(true)
                            adapter.selectedIds.add(agent.agentId)
                            adapter.agentListListener.onAgentSelected(agent, true)
                        } else {
                            ToastHelper.showErrorToast(R.string.maximum_owners_reached)
                        }
                    }
                } else {
                    val clickedAgent = it.getTag(R.id.agent) as Agents
                    adapter.agentListListener.onAgentClick(clickedAgent)
                }
            }

            // Multi-select: highlight if selectedIds contains the agent's id
            if (multiSelect && selectedIds.contains(item.agentId)) {
                itemView.isSelected = true
                nameView.isSelected = true
                emailView.isSelected = true
            } else if (selectedAgent != null && selectedAgent!!.agentId == item.agentId) {
                itemView.isSelected = true
                nameView.isSelected = true
                emailView.isSelected = true
            } else {
                // Clearing is needed because recycled views keep the selected state of the agent
                // they showed before.
                itemView.isSelected = false
                nameView.isSelected = false
                emailView.isSelected = false
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.name)

        fun bind(item: Agents) {
            itemView.setTag(R.id.agent, item)
            // Ids other than -1 and -2 leave the title as it was.
            if (item.agentId == -1L) {
                title.text = itemView.context.getString(R.string.agentlist_frequent_agents)
            } else if (item.agentId == -2L) {
                title.text = itemView.context.getString(R.string.common_other_agents)
            }
            // Clears any listener so header rows do nothing when tapped.
            itemView.setOnClickListener(null)
        }
    }

    class ShimmerFooterHolder(itemView: View) : LoadMoreAdapter.LoadMoreViewHolder(itemView) {
        val shimmer: ShimmerLinearLayout = itemView.findViewById(R.id.shimmer)
    }

    /**
     * Receives selection, click and paging events; canSelectMore is asked before each new
     * multi-select choice.
     */
    interface AgentSelectionListener {
        fun canSelectMore(): Boolean

        fun onAgentSelected(agent: Agents, selected: Boolean)

        fun onAgentClick(agent: Agents)

        fun onLoadMore()
    }
}
