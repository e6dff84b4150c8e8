package presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model2.CustomModuleData
import com.zoho.support.R
import media.AgentCache

/**
 * RecyclerView adapter for Custom Module Related Lists.
 *
 * @property relatedListData List of CustomModuleData containing the related data.
 * @property onItemClick Optional callback invoked when an item is clicked.
 */
class RelatedListAdapter(private var relatedListData: List<CustomModuleData>, private val onItemClick: ((position: Int) -> Unit)?) :
    RecyclerView.Adapter<RelatedListAdapter.RelatedListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.related_list_data_custom_module, parent, false)
        val viewHolder = RelatedListViewHolder(view)
        // Reads the position at click time rather than capturing it here, because this holder is
        // rebound to other rows; the value can be RecyclerView.NO_POSITION (-1) and is passed on
        // unchecked.
        view.setOnClickListener {
            onItemClick?.invoke(viewHolder.absoluteAdapterPosition)
        }
        return viewHolder
    }

    /**
     * One row per entry in relatedListData; an empty list shows no rows.
     */
    override fun getItemCount() = relatedListData.size

    override fun onBindViewHolder(holder: RelatedListViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * ViewHolder for the related list items.
     * Displays an icon and the subject/name of the related record.
     */
    inner class RelatedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // UI Elements
        private val icon: ImageView = itemView.findViewById(R.id.custom_module_related_list_data_icon)
        private val subjectView: TextView = itemView.findViewById(R.id.custom_module_related_list_data_subject)

        /**
         * Binds the data for the specific position to the UI elements.
         */
        fun bind(position: Int) {
            // entityName is both the visible subject and the key given to AgentCache for the icon,
            // so the two always match.
            val name = relatedListData[position].entityName

            // Set the display name of the related item
            subjectView.text = relatedListData[position].entityName

            // Load the icon image using the AgentCache image loader
            AgentCache.loadImage(itemView.context, name, "", icon, false)
        }
    }
}
