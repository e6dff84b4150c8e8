package app.customer2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.customer.CustomerField
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import org.json.JSONObject

/**
 * One customer field row: its label and value. A look-up value (the JSON of an account or a
 * contact) shows the record's name and opens the record through the listener.
 */
class FieldViewHolder(view: View, private val listener: ApiFields) : RecyclerView.ViewHolder(view) {
    private val labelView: TextView = view.findViewById(R.id.fieldName)
    private val valueView: TextView = view.findViewById(R.id.fieldValue)

    fun bind(field: CustomerField) {
        labelView.text = field.displayName ?: field.name
        val value = field.description
        val lookup = if (field.type == Field.Type.LookUp && value != null && value.startsWith("{")) {
            runCatching { JSONObject(value) }.getOrNull()
        } else null
        if (lookup != null) {
            valueView.text = lookup.optString("name", lookup.optString("lastName"))
            val module = if (field.name == "contactId") Module.CONTACTS else Module.ACCOUNTS
            valueView.setOnClickListener { listener.onModuleClicked(module, lookup) }
        } else {
            // A recycled row must not keep the click of a look-up it showed before.
            valueView.text = if (value.isNullOrEmpty()) "-" else value
            valueView.setOnClickListener(null)
            valueView.isClickable = false
        }
    }
}
