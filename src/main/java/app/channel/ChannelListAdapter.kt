/*
 * Backs a RecyclerView listing messaging channels, with a leading "All channels" row and a text
 * filter. updateChannels groups the given channels by integration service id, orders the groups by
 * that id, and fills both the full list and the shown list with the result. The filter reads the
 * full list and swaps only the shown list, recording the query so that the item count, the view
 * types and every index offset drop the "All channels" row while a query is set. Each row is bound
 * through bindChannelViewHolder, which marks it selected by comparing against selectedChannelId
 * and routes clicks to the two constructor callbacks.
 */
package app.channel

import android.annotation.SuppressLint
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
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMIntegrationServiceId
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import java.util.Locale
import zim.model.ZIMChannel

class ChannelListAdapter (
    private val onItemClickListener: (ZIMChannel) -> Unit,
    private val onAllChannelsClickListener: () -> Unit,
    private var selectedChannelId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    
    /**
     * Channels currently shown; it is replaced by each filter result, so bound positions index
     * into this list.
     */
    protected var channelList:ArrayList<ZIMChannel> = ArrayList()
    /**
     * Full grouped list from the last updateChannels call; it is the source every filter pass
     * reads through getFilteredChannels.
     */
    private var filteredChannelList:ArrayList<ZIMChannel> = ArrayList()
    var searchQuery:String = ""
    /**
     * Display labels keyed by integration service id; ids with no entry are shown raw by
     * bindHeaderViewHolder.
     */
    private val serviceNameMap:HashMap<String,String> = HashMap()
    
    init {
        serviceNameMap["WHATSAPP"] = "Whatsapp"
        serviceNameMap["TWILIO"] = "Twilio"
        serviceNameMap["TELEGRAM"] = "Telegram"
        serviceNameMap["LINE"] = "Line"
        serviceNameMap["IM_TALK"] = "Business Messenger"
        serviceNameMap["WECHAT"] = "WeChat"
        serviceNameMap["FACEBOOKMESSENGER"] = "Messenger"
    }

    /**
     * Both view types inflate the same item_channel layout; bindChannelViewHolder decides from the
     * view type whether the row shows "All channels" or a channel.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
        return ChannelViewHolder(view)
    }

    /**
     * Groups channels by service id in a HashMap, then sorts the keys so group order does not
     * depend on hash order, while input order is kept within each group. Example: channels with
     * ids TELEGRAM, LINE, TELEGRAM become LINE, TELEGRAM(first), TELEGRAM(third). An empty input
     * leaves both lists empty, so only the "All channels" row remains while no query is set.
     */
    fun updateChannels(newOrgList: List<ZIMChannel>){
        channelList.clear()
        filteredChannelList.clear()
        // Service id to the channels of that service, in input order.
        val map = HashMap<String, MutableList<ZIMChannel>>()
        ChatUtils.logWithTag(" department map : ${ImManager.getInstance().departmentMap}", null)
        newOrgList.forEach { channel ->
            val key = channel.integrationService.id.value
            if (map[key] == null) {
                val list = arrayListOf<ZIMChannel>()
                list.add(channel)
                map[key] = list
            } else {
                map[key]!!.add(channel)
            }
        }
        val keys = map.keys.toMutableList()
        keys.sort()
        keys.map { key ->
            val value = map[key]
            if (value != null) {
                channelList.addAll(value)
            }
        }
        // The full list is filled from the grouped result so later filter passes start from the
        // same ordering.
        filteredChannelList.addAll(channelList)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter worker thread and builds a new list, so nothing shown is changed
             * here. A channel matches when its lowercased name or service id contains the
             * lowercased query; for example "tele" matches any TELEGRAM channel whatever its name.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filterResult = FilterResults()
                when {
                    TextUtils.isEmpty(charSequence) -> {
                        // A copy, so that the shown list never becomes the full list itself
                        val tempList = ArrayList(getFilteredChannels())
                        filterResult.count = tempList.size
                        filterResult.values = tempList
                    }
                    else -> {
                        val newFilteredList = ArrayList<ZIMChannel>()
                        for (channel in getFilteredChannels()) {
                            val name = channel.name.lowercase(Locale.getDefault())
                            val service = channel.integrationService.id.value.lowercase(Locale.getDefault())
                            val query = charSequence.toString().lowercase(Locale.getDefault())
                            if (name.contains(query) || service.contains(query)) {
                                newFilteredList.add(channel)
                            }
                        }
                        filterResult.count = newFilteredList.size
                        filterResult.values = newFilteredList
                    }
                }
                return filterResult
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(sequence: CharSequence?, filterResults: FilterResults) {
                // Only the shown list is swapped. The full list stays intact for the next query.
                // Stored so that the item count and every position offset drop the "All channels"
                // row while a query is set.
                searchQuery = sequence?.toString() ?: ""
                channelList = filterResults.values as ArrayList<ZIMChannel>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * One extra slot for the "All channels" row while no query is set; for example three shown
     * channels give four items when unfiltered and three when filtered.
     */
    override fun getItemCount(): Int {
        return if (TextUtils.isEmpty(searchQuery))
            channelList.size + 1
        else channelList.size
    }

    /**
     * Type 0 is only the first row with no query; every other position, and every position while
     * filtering, is a channel row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (
            position == 0 &&  TextUtils.isEmpty(searchQuery))
            0
        else
            1
    }

    /**
     * Method used to create the view holder for the channel headers.
     */
    fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_channelheader, parent, false)
            return ChannelHeaderViewHolder(view)
    }

    /**
     * Method used to bind the header data list and their view holders.
     */
    fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shifts the adapter position back by one when the "All channels" row occupies position 0;
        // for example position 2 with no query reads channelList index 1.
        if (channelList.isEmpty()) return
        else {
            val item_position = when {
                TextUtils.isEmpty(searchQuery) -> position - 1
                else -> position
            }
            val serviceId = channelList[item_position].integrationService.id.value
            // Uses the mapped label when one exists, otherwise the raw service id; the icon is
            // chosen from the raw id either way.
            if (serviceNameMap[serviceId] != null) {
                (holder as ChannelHeaderViewHolder).channelHeaderText.text =
                    serviceNameMap[serviceId]
            } else {
                (holder as ChannelHeaderViewHolder).channelHeaderText.text =
                    channelList[item_position].integrationService.id.value
            }
            AvatarUtils.setChannelIcon(
                channelList[item_position].integrationService.id.value,
                (holder as ChannelHeaderViewHolder).headerLogo
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is treated as ChannelViewHolder, matching onCreateViewHolder, which creates
        // only that type.
        bindChannelViewHolder(holder as ChannelViewHolder, position)
    }

    /**
     * Tints the drawable of the given image view.
     */
    fun tintDrawable(imageView: ImageView) {
        val drawable = imageView.drawable
        ChatUtils.tintDrawable(imageView.context, drawable)
    }

    /**
     * Uses the same offset as binding, so position must be a channel row: with no query, position
     * 0 maps to index -1.
     */
    fun getChannelIdAt(position: Int): String {
        val actualPosition = if (TextUtils.isEmpty(searchQuery)) position - 1 else position
        return channelList[actualPosition].integrationService.id.value
    }
    
    fun getFilteredChannels(): ArrayList<ZIMChannel> {
        return filteredChannelList
    }

    /**
     * Method used to bind the channel data list and their view holders.
     */
    fun bindChannelViewHolder(holder: ChannelViewHolder, element: Int) {
        when (getItemViewType(element)) {
            0 -> {
                holder.channelNameText.text = holder.itemView.context.getString(R.string.all_channels)
                holder.itemView.setOnClickListener {
                    onAllChannelsClickListener()
                }
                // An empty selectedChannelId means no single channel is chosen, so the "All
                // channels" row is marked selected.
                if (TextUtils.isEmpty(selectedChannelId)) {
                    holder.itemView.setSelected(true)
                    holder.selectionIcon.visibility = View.VISIBLE
                } else {
                    holder.itemView.setSelected(false)
                    holder.selectionIcon.visibility = View.GONE
                }
                holder.accountNameText.visibility = View.GONE
                // The logo is shown only on the "All channels" row; channel rows set it INVISIBLE,
                // which keeps its space in the layout.
                holder.logoView.visibility = View.VISIBLE
            }
            1 -> {
                val newElement = if (TextUtils.isEmpty(searchQuery)) element - 1 else element
                holder.channelNameText.text = channelList[newElement].name
                // The click reveals the selection icon right away before handing the channel to
                // the callback; the selected state set below comes only from selectedChannelId on
                // the next bind.
                holder.itemView.setOnClickListener {
                    holder.selectionIcon.visibility = View.VISIBLE
                    onItemClickListener(channelList[newElement])
                }
                if (selectedChannelId == channelList[newElement].channelId) {
                    holder.itemView.setSelected(true)
                    holder.selectionIcon.visibility = View.VISIBLE
                } else {
                    holder.itemView.setSelected(false)
                    holder.selectionIcon.visibility = View.GONE
                }
                // Account name is shown only for services other than IM_TALK and only when it is
                // non-empty; otherwise it is hidden so a recycled row does not keep a previous
                // channel's text.
                if (channelList[newElement].integrationService.id != ZIMIntegrationServiceId.IM_TALK
                    && !TextUtils.isEmpty(channelList[newElement].accountName)
                ) {
                    holder.accountNameText.visibility = View.VISIBLE
                    holder.accountNameText.text = channelList[newElement].accountName
                } else {
                    holder.accountNameText.visibility = View.GONE
                }
                holder.logoView.visibility = View.INVISIBLE
            }
        }
        // Applied on every bind, after visibility is set, for both row types.
        tintDrawable(holder.selectionIcon)
    }

    class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val channelNameText: TextView = view.findViewById<TextView>(R.id.channelNameText)
        val accountNameText: TextView = view.findViewById<TextView>(R.id.channelAccountName)
        val logoView: ImageView = view.findViewById<ImageView>(R.id.channelLogo)
        val selectionIcon: ImageView = view.findViewById<ImageView>(R.id.channelSelection)
    }

    class ChannelHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val channelHeaderText: TextView = view.findViewById<TextView>(R.id.channelHeader)
        val headerLogo: ImageView = view.findViewById<ImageView>(R.id.headerChannelLogo)
    }
}
