/*
 * Displays agents in a RecyclerView, ticking the row whose zuid equals the constructor's zuid, and
 * narrows the rows through an Android Filter. Outside code fills the list through updateAgents,
 * and filter results then replace only the displayed list. A scroll listener asks the
 * LoadMoreListener for another page once a long list nears its end. Row taps wait 200 ms and then
 * hand the tapped agent's zuid to itemClickListener.
 */
package channels

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import app.headers.ChatUtils
import app.im.ImManager
import java.util.Locale

/**
 * Adapter class to maintain the list of agents in the agent listing screen.
 */
class AgentAdapter(
    recyclerView: RecyclerView,
    val mlistener: LoadMoreListener?,
    private val zuid: String?,
    private val itemClickListener: (String) -> Unit
) : RecyclerView.Adapter<AgentAdapter.AgentViewHolder>(),
    Filterable {

    /**
     * Set to true after each page request, and no further request is made while it stays true.
     */
    var isLoading = false
    var hasMoreItems = true
    /**
     * items is the list that is shown and bound, while itemList is the source list that filtering
     * reads from.
     */
    protected var items = ArrayList<AgentModel>()
    var itemList = ArrayList<AgentModel>()
    /**
     * Holds the last query passed to performFiltering.
     */
    var filterText = ""

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Example: with 30 items, a last visible position of 26 leaves 4 (< 5) and triggers a
            // request, while 25 leaves 5 and does not.
            private val threshold = 5

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast needs a LinearLayoutManager, which the hosting fragment sets before
                // creating this adapter.
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Ask for the next page when a full list is scrolled close to its end
                if (hasMoreItems && !isLoading && layoutManager.itemCount != 1 &&
                    layoutManager.itemCount >= 25 &&
                    layoutManager.itemCount - lastVisibleItem < threshold &&
                    mlistener != null
                ) {
                    mlistener.loadMore()
                    // Set right away so that later scroll events in the same gesture do not send
                    // the request again.
                    isLoading = true
                }
            }
        })
    }

    private fun dispatchItemClick(position: Int) {
        // position indexes the current items list, which may be a filtered subset.
        itemClickListener(items[position].zuid)
    }

    private fun onItemViewClick(position: Int, view: View) {
        // Posting on the view runs the dispatch on the main thread after a 200 ms delay.
        view.postDelayed({ dispatchItemClick(position) }, 200)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_agentlist, parent, false)
        return AgentViewHolder(view)
    }

    fun updateAgents(agentModel: List<AgentModel>) {
        items.clear()
        items.addAll(agentModel)
        // After this, itemList refers to the same list object as items, so a later filter works on
        // the agents just supplied.
        itemList = items
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter calls this off the main thread, and an empty query gives back the whole
             * itemList.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                filterText = charSequence.toString()
                val filteredResults = FilterResults()
                if (TextUtils.isEmpty(charSequence)) {
                    filteredResults.count = itemList.size
                    filteredResults.values = itemList
                    return filteredResults
                }
                // A registered search listener gets a copy of the list, and whatever that copy
                // holds after onSearch becomes the result.
                val searchListener = ImManager.getInstance().imClientInterface.searchListener
                if (searchListener != null) {
                    val agents = ArrayList(itemList)
                    searchListener.onSearch(charSequence, agents)
                    filteredResults.count = agents.size
                    filteredResults.values = agents
                    return filteredResults
                }
                val filteredList = ArrayList<AgentModel>()
                // Both sides are lowercased with the default locale, so "ann" matches "Joanna".
                val filterPattern = charSequence.toString().lowercase(Locale.getDefault())
                for (agent in itemList) {
                    val agentName = agent.name.lowercase(Locale.getDefault())
                    if (agentName.contains(filterPattern)) {
                        filteredList.add(agent)
                    }
                }
                filteredResults.count = filteredList.size
                filteredResults.values = filteredList
                return filteredResults
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
                // Runs on the main thread, and from here getItemCount and binding use the filtered
                // list.
                items = filterResults.values as ArrayList<AgentModel>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AgentViewHolder, position: Int) {
        holder.nameView.text = items[position].name
        holder.emailView.text = items[position].emailid
        AvatarUtils.loadUserImage(items[position].zuid, holder.avatar)
        // The listener captures the position as it was when the row was bound.
        holder.itemView.setOnClickListener { view -> onItemViewClick(position, view) }
        holder.tickIcon.visibility = View.GONE
        // Reused holders need an explicit reset, so the tick shows only for a non-empty zuid that
        // matches and is hidden otherwise.
        if (!TextUtils.isEmpty(zuid) && items[position].zuid == zuid) {
            holder.tickIcon.visibility = View.VISIBLE
        } else {
            holder.tickIcon.visibility = View.GONE
        }
        ChatUtils.tintDrawable(holder.tickIcon.context, holder.tickIcon.drawable)
    }

    interface LoadMoreListener {
        fun loadMore()
    }

    class AgentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.agentUserImage)
        val nameView: TextView = view.findViewById(R.id.agentName)
        val emailView: TextView = view.findViewById(R.id.emailId)
        val tickIcon: ImageView = view.findViewById(R.id.tickIcon)
    }


}
