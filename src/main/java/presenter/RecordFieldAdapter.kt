/*
 * Shows record field maps in a RecyclerView, with each row a DisplayElementHolderItemLayout built
 * from the current display config and filled through the RecordFieldHandler. A click reads the
 * row's entityId and agentInfo fields, converts them and passes them to the caller's callback.
 * updateViewConfig swaps the config and rebinds every row, and in non-card mode each bind adds a
 * divider under the row.
 */
package presenter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import agent.AgentInfo
import agent.CustomModuleField
import app.display.RecordFieldHandler
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHolderItemLayout

class RecordFieldAdapter(
        private var recordFields: List<HashMap<String, Any?>>,
        private val dataProvider : RecordFieldHandler,
        private var viewConfig : DisplayElementContainer.Config,
        private val onItemClick: (entityId : Long, owner : AgentInfo?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies the field's value into the first three AgentInfo arguments and uses an empty string
     * when no image URL is set; a null field gives null.
     */
    private fun toAgentInfo(customField : CustomModuleField?): AgentInfo? {
        if(customField != null) {
            return AgentInfo(customField.fieldValue, customField.fieldValue, customField.fieldValue, customField.imageUrl ?: "")
        }
        return null
    }

    inner class RecordViewHolder(parentView: View,val view: DisplayElementHolderItemLayout) : RecyclerView.ViewHolder(parentView)

    override fun getItemCount(): Int = recordFields.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecordViewHolder) {
            val item = recordFields[position]
            holder.view.bindDisplayData(item,dataProvider)
            if(!viewConfig.showAsCard) holder.view.getView().addBottomDivider()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = DisplayElementHolderItemLayout(parent.context,viewConfig)
        // The same layout serves as both the holder's item view and its typed view.
        val holder = RecordViewHolder(layout,layout)
        holder.itemView.setOnClickListener { handleItemClick(holder,it) }
        return holder
    }

    private fun handleItemClick(holder: RecordViewHolder, view: View) {
        val position = holder.absoluteAdapterPosition
        // NO_POSITION occurs when the row has been removed or a data refresh is pending, and such
        // clicks are ignored.
        if (position == RecyclerView.NO_POSITION) return
        // A missing entityId field or value gives id 0, while a non-numeric value makes toLong
        // throw.
        onItemClick.invoke(
                (recordFields[position]["entityId"] as CustomModuleField?)?.fieldValue?.toLong() ?: 0,
                toAgentInfo(recordFields[position]["agentInfo"] as CustomModuleField?)
        )
    }

    fun updateViewConfig(viewConfig: DisplayElementContainer.Config) {
        this.viewConfig = viewConfig
        notifyDataSetChanged()
    }

}
