/*
 * Shows related-list items as sub-tab rows, each with a localized label, an optional count badge,
 * a star on the selected module and an icon. Rows whose module name is "extension" load a logo URL
 * from subTabExtensions by the item's fieldId and show an unauthorized marker unless that
 * extension is authorized. Every other row gets a built-in drawable tinted with the secondary icon
 * color. A tap reports ACTION_SECONDARY, the row position and the module name through onItemClick.
 */
package presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.airbnb.lottie.LottieAnimationView
import com.zoho.support.R
import com.zoho.support.module.tickets.details.TicketDetailsFragment
import app.extensions.Extensions
import graphics.tintColor
import app.model2.RelatedListItem

/**
 * selectedKey is compared with each item's relatedModuleName to decide where the star appears, and
 * a null selectedKey hides every star.
 */
class SubTabAdapter(
    private var relatedListItems: List<RelatedListItem>,
    private var subTabExtensions: HashMap<String, Extensions>,
    private val selectedKey: String?,
    private val onItemClick: ((Int, Int, String) -> Unit)?
) : RecyclerView.Adapter<SubTabAdapter.SubTabViewHolder>() {

    override fun getItemCount(): Int {
        return relatedListItems.size
    }

    override fun onBindViewHolder(holder: SubTabViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTabViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.subtab_item, parent, false)
        val viewHolder = SubTabViewHolder(itemView)
        // The listener is attached once per holder and reads absoluteAdapterPosition when clicked,
        // so rows that are rebound to new positions still report the current item.
        itemView.setOnClickListener {
            onItemClick?.invoke(
                TicketDetailsFragment.ACTION_SECONDARY,
                viewHolder.absoluteAdapterPosition,
                relatedListItems[viewHolder.absoluteAdapterPosition].relatedModuleName
            )
        }
        return viewHolder
    }

    /**
     * Gives the extension's logoUrl, or an empty string when no extension is mapped to the key or
     * it has no logoUrl.
     */
    private fun getExtensionName(key: String): String {
        return subTabExtensions.get(key)?.logoUrl ?: ""
    }


    inner class SubTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View
        private val textView = itemView.findViewById<TextView>(R.id.subtab_item_text)
        private val subtabIcon = itemView.findViewById<ImageView>(R.id.subtab_item_icon)
        private val unauthorizedIconView = itemView.findViewById<ImageView>(R.id.un_authorized_icon)
        /**
         * These two views are nullable because findViewById returns null when the inflated layout
         * has no such id, and bind skips whichever one is missing.
         */
        private val countView: TextView? = itemView.findViewById(R.id.subtab_item_count)
        private val starView: LottieAnimationView? = itemView.findViewById(R.id.subtab_item_star)

        init {
            rootView = itemView
        }

        /**
         * Matches fixed English labels to string resources and shows any other label unchanged.
         * These labels, such as "Activity", differ from the module names used in getIconResource,
         * such as "activities".
         */
        private fun getLocalizedTitle(title: String): String = when(title){
            "Activity" -> rootView.resources.getString(R.string.common_activities)
            "Resolution" -> rootView.resources.getString(R.string.title_resolution)
            "Attachments" -> rootView.resources.getString(R.string.common_attachments)
            "Time Entry" -> rootView.resources.getString(R.string.time_entries)
            "Parent - Child" -> rootView.resources.getString(R.string.common_parent_child)
            else -> title
        }

        fun bind(position: Int) {
            textView.text = getLocalizedTitle(relatedListItems[position].relatedListLabel)
            // The badge number comes from the item's position field and shows only when greater
            // than zero: 3 shows "3", while 0 or a negative value hides the badge.
            val count = relatedListItems[position].position
            if (countView != null) {
                if (count > 0) {
                    countView.text = count.toString()
                    countView.visibility = View.VISIBLE
                } else {
                    countView.visibility = View.GONE
                }
            }
            starView?.visibility = if (selectedKey != null && relatedListItems[position].relatedModuleName == selectedKey) View.VISIBLE else View.GONE
            // Extension icons load through Coil from the logo URL, and the placeholder and error
            // drawables keep the generic extension icon while loading or when the load fails.
            if (relatedListItems[position].relatedModuleName == "extension") {
                subtabIcon.load(getExtensionName(relatedListItems[position].fieldId)) {
                    placeholder(R.drawable.ic_extension_widget_icon)
                    error(R.drawable.ic_extension_widget_icon)
                }
                // The marker hides only when isAuthorized is exactly true, so a fieldId with no
                // mapped extension also shows the unauthorized icon.
                if (subTabExtensions.get(relatedListItems[position].fieldId)?.isAuthorized == true){
                    unauthorizedIconView.visibility = View.GONE
                } else {
                    unauthorizedIconView.visibility = View.VISIBLE
                }
            } else {
                unauthorizedIconView.visibility = View.GONE
                // Disposing cancels any Coil request left from an earlier extension binding on
                // this recycled view, so a late image cannot replace the static icon.
                subtabIcon.dispose()
                subtabIcon.setImageResource(getIconResource(relatedListItems[position].relatedModuleName))
                subtabIcon.drawable.tintColor(ContextCompat.getColor(subtabIcon.context, R.color.icon_secondary))
            }
        }

        /**
         * Names not listed here fall back to the generic custom_module drawable.
         */
        fun getIconResource(relatedListItemName: String) =
            when(relatedListItemName){
                "approvals" -> R.drawable.ic_approval_blueprint
                "resolution" -> R.drawable.ic_resolution
                "Parent - Child" -> R.drawable.ic_fork_24
                "attachments" -> R.drawable.ic_attachment_module
                "timeEntry" -> R.drawable.ic_timeentry_module
                "extension" -> R.drawable.ic_marketplace
                "activities" -> R.drawable.activities
                else -> R.drawable.custom_module
            }

    }

}
