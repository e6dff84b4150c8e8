/*
 * Lists bots in a RecyclerView, marks the one whose id matches the preselected id with a tick, and
 * narrows the list by name through Android's Filter. updateAgents loads a full list that becomes
 * both the shown list and the filter source. Each filter pass reads that source, and
 * publishResults replaces only the shown list, so a later query starts from the list last given to
 * updateAgents rather than from the previous result. Row taps report the bot id to the callback
 * after a short delay.
 */
package selroro

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import app.im.model.BotMessageModel
import app.im.ImManager
import app.chat.ui.SearchListener
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import java.util.Locale

class BotListAdapter(
        private val selectedBotId : String?,
        private val itemClickListener: (String) -> Unit
) : RecyclerView.Adapter<BotListAdapter.BotViewHolder>(), Filterable {

    /**
     * Rows currently shown. getItemCount and binding read this, and publishResults swaps it for
     * each filter result.
     */
    protected var agents = ArrayList<BotMessageModel>()
    /**
     * Source for every filter pass. updateAgents points it at the same list object as agents, and
     * an empty query publishes it back unchanged.
     */
    var filteredAgents = ArrayList<BotMessageModel>()
    /**
     * Last query passed to performFiltering, stored as text.
     */
    var filterQuery = ""
    private var showAll = true

    class BotViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val botName: TextView = itemView.findViewById(R.id.botName)
        val botIcon : ImageView = itemView.findViewById(R.id.botIcon)
        val tickIcon : ImageView = itemView.findViewById(R.id.tickIcon)
    }

    /**
     * Copies the items into agents instead of keeping the caller's list. The full redraw also
     * fires onChanged on any registered data observer.
     */
    fun updateAgents(list: List<BotMessageModel>) {
        agents.clear()
        agents.addAll(list)
        filteredAgents = agents
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                filterQuery = charSequence.toString()
                val filterResults = FilterResults()
                // An empty query restores the whole source list.
                if (TextUtils.isEmpty(charSequence)) {
                    filterResults.values = filteredAgents
                    filterResults.count = filteredAgents.size
                } else {
                    // a search listener supplied by the host app filters a copy of the list itself
                    val searchListener: SearchListener? = ImManager.getInstance().imClientInterface.getFormatter
                    if (searchListener != null) {
                        val newFiltered: ArrayList<*> = ArrayList(filteredAgents)
                        searchListener.onFilter(charSequence, newFiltered)
                        filterResults.values = newFiltered
                        filterResults.count = newFiltered.size
                        return filterResults
                    }
                    // The built-in match is a case-insensitive substring test on the name under
                    // the default locale. For example, query "Sup" becomes "sup", which is found
                    // in "support bot", so a bot named "Support Bot" is kept.
                    val charString = charSequence.toString().lowercase(Locale.getDefault())
                    val newFiltered = ArrayList<BotMessageModel>()
                    for (agent in filteredAgents) {
                        val name = agent.name.lowercase(Locale.getDefault())
                        if (name.contains(charString)) {
                            newFiltered.add(agent)
                        }
                    }
                    filterResults.values = newFiltered
                    filterResults.count = newFiltered.size
                }
                return filterResults
            }

            override fun publishResults(sequence: CharSequence?, filterResults: FilterResults) {
                // Filter calls this on the main thread. Both branches store an ArrayList in
                // values.
                agents = filterResults.values as ArrayList<BotMessageModel>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return agents.size
    }

    override fun onBindViewHolder(
            holder: BotViewHolder,
            position: Int
    ) {
        holder.botName.text = agents[position].name

        AvatarUtils.setBotAvatar(holder.botIcon)

        holder.itemView.setOnClickListener {
            // The id is read from agents only when the 200 ms delay ends, using the position
            // captured at bind time.
            holder.itemView.postDelayed({ itemClickListener(agents[position].id) }, 200)
        }

        holder.tickIcon.visibility = View.GONE

        // The tick shows only when a selected id was given and equals this row's id. A null or
        // empty selectedBotId leaves every tick hidden.
        if(!TextUtils.isEmpty(selectedBotId) && agents[position].id.equals(selectedBotId)){
            holder.tickIcon.visibility= View.VISIBLE
        }else{
            holder.tickIcon.visibility= View.GONE
        }

        val context = holder.tickIcon.context
        val drawable  = holder.tickIcon.drawable
        // The tick drawable is handed to ChatUtils.tintDrawable on every bind, whether or not the
        // tick is visible.
        ChatUtils.tintDrawable(context, drawable)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
    ): BotViewHolder {
        // Inflated with attachToRoot false, so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_selroro, parent, false
        )
        return BotViewHolder(view)
    }
}
