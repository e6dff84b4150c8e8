/*
 * Shows a list of extensions as rows, each with the widget name, a logo and an unauthorized
 * marker, and reports row taps back by position. setExtensions swaps in the backing list and
 * redraws every row. onCreateViewHolder builds an ExtensionViewHolder wired to the shared
 * listener, and onBindViewHolder fills it from the list entry at the bound position.
 */
package marketplace

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import app.extensions.Extensions
import com.zoho.support.R

class ExtensionListAdapter(private val listener: OnExtensionClickListener, private val portalId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so the list shows no rows until setExtensions is called.
     */
    private var extensions = ArrayList<Extensions>()

    override fun getItemCount(): Int {
        return extensions.size
    }

    /**
     * Binding is skipped when the position is outside the current list, which leaves the row
     * showing whatever it held before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (extensions.size > position) {
            val viewHolder: ExtensionViewHolder = holder as ExtensionViewHolder
            viewHolder.nameView.text = extensions.get(position).widgetName
            // The same holder drawable is shown while the logo loads and again if the load fails.
            viewHolder.logoView.load(extensions.get(position).logoUrl) {
                error(R.drawable.ic_market_place_icon_holder)
                placeholder(R.drawable.ic_market_place_icon_holder)
            }

            if (extensions.get(position).isAuthorized) {
                viewHolder.unauthorizedIconView.visibility = View.GONE
            } else{
                viewHolder.unauthorizedIconView.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        val itemRow = LayoutInflater.from(parent.context).inflate(R.layout.marketplace_extension_list, parent, false)
        return ExtensionViewHolder(itemRow, listener)
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setExtensions(extensions: ArrayList<Extensions>) {
        this.extensions = extensions
        notifyDataSetChanged()
    }

    class ExtensionViewHolder(itemView: View, listener: OnExtensionClickListener) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.extension_name)
        val logoView: AppCompatImageView = itemView.findViewById(R.id.extension_logo)
        val unauthorizedIconView: ImageView = itemView.findViewById(R.id.extension_unauthorized_icon)

        init {
            // Passes absoluteAdapterPosition, which is RecyclerView.NO_POSITION (-1) when the
            // holder is not bound, so the listener can receive -1.
            itemView.setOnClickListener {
                listener.onExtensionClick(absoluteAdapterPosition)
            }
        }
    }

    interface OnExtensionClickListener {
        fun onExtensionClick(position: Int)
    }
}
