/*
 * Shows access-type choices as bordered cards with a radio button, label and description. Each
 * card is read from a map in data with the keys "checked", "accessTypeLabel" and
 * "accessTypeDescription". Clicking a card only reports its position and the radio's current
 * checked state to the listener. The adapter never changes data itself, so the caller must update
 * the maps and rebind to change what is shown.
 */
package ui.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R

class SharedAccessTypeAdapter(
    private val context: Context?,
    val onSharedAccessTypeSelectionListener: OnAccessTypeSelectedListener,
    private val data: List<Map<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAccessTypeSelectedListener {
        fun onAccessTypeSelected(index: Int, shouldAdd: Boolean)
    }

    /**
     * The row count is fixed at 3 whatever the size of data. If data is shorter, the extra rows
     * bind as empty, unchecked cards.
     */
    override fun getItemCount(): Int {
        return 3
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as AccessTypeViewHolder
        h.rootLayout.context?.let {
            if (data.size > position) {
                // The cast fails if "checked" is missing or not a Boolean, so every map must carry
                // that key.
                val isChecked = data[position]["checked"] as Boolean
                if (isChecked) {
                    h.rootLayout.background =
                        ContextCompat.getDrawable(h.rootLayout.context, R.drawable.rounded_border_for_selected_shared_access_card)
                } else {
                    h.rootLayout.background =
                        ContextCompat.getDrawable(h.rootLayout.context, R.drawable.rounded_border_for_shared_access_card)
                }
            } else {
                h.rootLayout.background =
                    ContextCompat.getDrawable(h.rootLayout.context, R.drawable.rounded_border_for_shared_access_card)
            }
        }
        // getOrNull covers positions past the end of data, leaving the card blank instead of
        // throwing.
        val accessType = data.getOrNull(position)
        if (accessType == null) {
            h.checkedButton.isChecked = false
            h.descriptionText.text = ""
            h.accessTypeText.text = ""
            return
        }
        h.checkedButton.isChecked = accessType["checked"] as Boolean
        // If a text key is missing, toString on null puts the literal "null" on screen.
        h.descriptionText.text = accessType["accessTypeDescription"].toString()
        h.accessTypeText.text = accessType["accessTypeLabel"].toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.shared_access_type_item_row, null)
        return AccessTypeViewHolder(view)
    }

    private inner class AccessTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val checkedButton: RadioButton
        val accessTypeText: TextView
        val descriptionText: TextView
        val rootLayout: RelativeLayout

        init {
            // The lambda refers to checkedButton before the assignments below, but it only runs on
            // a click, after init has finished.
            itemView.setOnClickListener { v ->
                onSharedAccessTypeSelectionListener.onAccessTypeSelected(
                    this.adapterPosition,
                    checkedButton.isChecked
                )
            }
            checkedButton = itemView.requireViewById(R.id.checked)
            accessTypeText = itemView.requireViewById(R.id.access_type)
            descriptionText = itemView.requireViewById(R.id.access_description)
            rootLayout = itemView.requireViewById(R.id.root_layout)
        }
    }
}
