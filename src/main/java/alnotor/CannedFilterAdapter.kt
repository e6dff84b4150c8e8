/*
 * Shows canned replies in a filterable list: the constructor stores the full list, CannedFilter
 * keeps the entries whose tags string contains the typed text, and publishResults copies them into
 * filteredMessages, which getItem, getCount and getView all read. Until a filter pass has
 * published, filteredMessages is empty, so the adapter shows no rows. Tapping a row's preview icon
 * passes the chat id and that row's entry to the listener registry.
 */
package alnotor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

internal class CannedFilterAdapter(list: List<CannedDataModel>, context: Context, private var cannedClickListener : ListenerRegistry,private val chatId:String?) : ArrayAdapter<String>(context,R.layout.item_cannedfiltermessage) {
    private val filter: CannedFilter
    lateinit var cannedList: List<CannedDataModel>
    var filteredMessages: ArrayList<CannedDataModel>
        private set

    /**
     * The item text is the display message, or an empty string when that is null.
     */
    override fun getItem(position: Int): String {
        return filteredMessages[position].displayMessage?:""
    }

    override fun getCount(): Int {
        return filteredMessages.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    private class ViewHolder(val subjectView: TextView, val summaryView: TextView, val tagView: TextView, val itemPreviewIcon: View)
    inner class CannedFilter : Filter() {
        protected override fun performFiltering(sequence: CharSequence?): FilterResults {
            val results = FilterResults()
            val list: ArrayList<CannedDataModel> = ArrayList()
            for (item in cannedList) {
                // This is a case-sensitive substring match on the tags string, so an empty query
                // matches every item; for example, the query "ab" matches the tags "tab,x".
                if (item.tags.contains(sequence.toString())) {
                    list.add(item)
                }
            }
            results.values = list
            results.count = list.size
            return results
        }

        protected override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
            // Clearing and refilling the same list, rather than replacing it, keeps the reference
            // exposed through filteredMessages unchanged.
            filteredMessages.clear()
            filteredMessages.addAll(results?.values as ArrayList<CannedDataModel>)
            // When nothing matches, the adapter reports its data as invalidated instead of merely
            // changed.
            if (results != null && results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder
        // A recycled row reuses its cached ViewHolder, so findViewById runs only when a row is
        // first inflated.
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_cannedfiltermessage, parent, false)
            holder = ViewHolder(view.findViewById(R.id.subject),view.findViewById(R.id.summary),view.findViewById(R.id.tagId),view.findViewById(R.id.itemPreviewIcon))
            view.tag = holder
        }
        holder.subjectView.text = filteredMessages[position].title
        holder.tagView.text = filteredMessages[position].tags
        holder.summaryView.text = filteredMessages[position].displayMessage
        // The listener is set again on every bind, so a recycled row reports the entry at its
        // current position, not at an earlier one.
        holder.itemPreviewIcon.setOnClickListener {
            cannedClickListener.registerNamed(chatId, filteredMessages[position])
        }
        ChatUtils.tintTextView(holder.tagView)
        return view
    }

    init {
        filter = CannedFilter()
        filteredMessages = ArrayList()
        cannedList = list
    }
}
