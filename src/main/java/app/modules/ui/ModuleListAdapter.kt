/*
 * Shows CustomModule items in a RecyclerView, one row per module with its i18NLabel as the text,
 * and passes a tapped module to the optional onItemClick callback. Clicks do nothing when that
 * callback is null.
 */
package app.modules.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model2.CustomModule
import com.zoho.support.R

class ModuleListAdapter(
    private var modules: List<CustomModule>,
    private val onItemClick: ((CustomModule) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ModuleViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.custom_module_name)
    }

    override fun getItemCount(): Int {
        return modules.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ModuleViewHolder instances.
        bindModule(holder as ModuleViewHolder, position)
    }

    fun bindModule(holder: ModuleViewHolder, position: Int) {
        val module = modules[position]

        holder.nameView.text = module.i18NLabel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.custom_module_list_item, parent, false)

        val vh = ModuleViewHolder(v)

        v.setOnClickListener {
            // The position is read when the click happens, not at bind time, so a recycled row
            // reports the module it currently shows.
            onItemClick?.invoke(modules[vh.absoluteAdapterPosition])
        }

        return vh
    }
}
