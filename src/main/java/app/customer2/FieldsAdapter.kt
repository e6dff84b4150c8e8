/*
 * Displays CustomerField items through FieldViewHolder and passes each holder the ApiFields
 * listener. submitFields replaces the list by diffing the old and new lists, so only the rows that
 * changed are redrawn.
 */
package app.customer2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.customer.CustomerField
import com.zoho.support.R

/**  Adapter for displaying [CustomerField]s*/
class FieldsAdapter(
    private var fields: List<CustomerField>,
    private val valueClickListener: ApiFields
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = fields.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindField(holder as FieldViewHolder, position)
    }

    fun bindField(holder: FieldViewHolder, position: Int) {
        holder.bind(fields[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_field_view, parent, false)
        return FieldViewHolder(view, valueClickListener)
    }

    /** List instance is passed completely to DiffUtil & finally assigned to the adapter's list */
    fun submitFields(newFieldsList: List<CustomerField>) {
        // The diff is computed against the old list before it is replaced and dispatched only
        // after, so the rebinds read the new list; calculateDiff runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(CustomerDiffCallback(fields, newFieldsList))
        fields = newFieldsList
        diffResult.dispatchUpdatesTo(this)
    }
}
