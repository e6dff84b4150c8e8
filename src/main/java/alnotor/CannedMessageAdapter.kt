/*
 * Shows canned messages in a RecyclerView and narrows them by a search string. The adapter keeps
 * two lists: allCannedList holds everything last given to replaceItems, and cannedList holds what
 * is on screen. The Filter reads a copy of allCannedList taken under its lock and hands back
 * either that whole list or the matching items, and publishResults then swaps cannedList for that
 * result. Each row view comes from the viewCreator factory, and its holder passes the item to the
 * view's bind.
 */
package alnotor

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.ui.template.CannedMessageView
import java.util.Locale

class CannedMessageAdapter(
    private val viewCreator: (context: Context) -> CannedMessageView
) :
    RecyclerView.Adapter<CannedMessageAdapter.CannedViewHolder>(), Filterable {
    /**
     * The rows come from this list. After an empty query it refers to allCannedList itself, not to
     * a copy.
     */
    protected var cannedList: ArrayList<CannedDataModel> = ArrayList()
    protected val allCannedList: ArrayList<CannedDataModel> = ArrayList()
    /**
     * Holds the raw text from the last filter call, before lowercasing.
     */
    var query = ""

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                query = charSequence.toString()
                val filterResults = FilterResults()
                // An empty query returns allCannedList itself, so every item shows again.
                if (TextUtils.isEmpty(charSequence)) {
                    filterResults.count = allCannedList.size
                    filterResults.values = allCannedList
                    return filterResults
                } else {
                    val query = charSequence.toString().lowercase(Locale.getDefault())
                    // The copy is taken under the lock that replaceItems uses, so the list can't
                    // change while it is read. A null tag or title is never a match. For example,
                    // the query "Ref" becomes "ref" and matches the title "Refund policy".
                    val result = synchronized(allCannedList) { ArrayList(allCannedList) }.filter {
                        it.tags?.lowercase(Locale.getDefault())?.contains(query) == true
                                || it.title?.lowercase(Locale.getDefault())?.contains(query) == true
                    }
                    filterResults.count = result.size
                    val arrayList = ArrayList<CannedDataModel>()
                    filterResults.values = arrayList.apply {
                        addAll(result)
                    }
                }
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults
            ) {
                // Replaces the visible list with the filter's list, then redraws every row.
                cannedList = filterResults.values as ArrayList<CannedDataModel>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return cannedList.size
    }

    override fun onBindViewHolder(holder: CannedViewHolder, position: Int) {
        holder.bindTemplate(cannedList[position], holder.itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CannedViewHolder {
        return CannedViewHolder(viewCreator.invoke(parent.context))
    }

    /**
     * Sets both lists inside one lock. The stored query is not applied again, so every new item
     * shows until the next filter call.
     */
    fun replaceItems(newCannedList: List<CannedDataModel>) {
        synchronized(allCannedList) {
            this.cannedList.clear()
            this.cannedList.addAll(newCannedList)
            allCannedList.clear()
            allCannedList.addAll(newCannedList)
        }
        notifyDataSetChanged()
    }

    class CannedViewHolder(private val itemViewContainer: CannedMessageView) :
        RecyclerView.ViewHolder(itemViewContainer) {
        fun bindTemplate(item: CannedDataModel, itemView: View) {
            itemViewContainer.bind(item, itemView)
        }
    }
}
