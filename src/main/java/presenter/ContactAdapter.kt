package presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.lookup2.ParcelableJsonModel
import com.zoho.support.R
import com.zoho.support.util.isNullOrEmpty
import media.AgentCache

/**
 * RecyclerView adapter for displaying Contacts related to a Custom Module.
 * This adapter specifically handles the layout and logic for Contact-type related lists.
 *
 * @property contacts List of ParcelableJsonModel containing contact data.
 * @property onItemClick Callback triggered when a Contact item is clicked.
 */
class ContactAdapter(private var contacts: List<ParcelableJsonModel>, private val onItemClick: ((position: Int) -> Unit)?) :
    RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.related_list_data_contact_module, parent, false)
        val viewHolder = ContactViewHolder(view)
        // Position is resolved when the click happens, not when the holder is created, since
        // holders are recycled; it may be NO_POSITION (-1) and the callback gets it as is.
        view.setOnClickListener {
            onItemClick?.invoke(viewHolder.absoluteAdapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount() = contacts.size

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * ViewHolder for Contact related list items.
     * Displays profile icon, full name and email.
     */
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // UI Elements
        private val profileIcon: AppCompatImageView = itemView.findViewById(R.id.contact_related_list_data_icon)
        private val nameView: TextView = itemView.findViewById(R.id.contact_related_list_data_name)
        private val emailView: TextView = itemView.findViewById(R.id.contact_related_list_data_email)

        /**
         * Binds the contact's name and email, and handles profile image loading.
         */
        fun bind(position: Int) {
            // Extract first name from metadata
            var firstName = ""
            // Any exception from the lookup, such as a missing key, leaves the name empty instead
            // of failing the bind.
            try {
                firstName = contacts[position].metadata.getString("firstName")
            } catch (e: Exception) {}

            // Extract last name from metadata
            var lastName = ""
            try {
                lastName = contacts[position].metadata.getString("lastName")
            } catch (e: Exception) {}

            // Construct the full name (first and last name joined by a space if firstName exists)
            val fullName = if (firstName.isNullOrEmpty()) lastName else "$firstName $lastName"

            // Display the formatted full name
            nameView.text = fullName

            // Load the contact's profile image
            AgentCache.loadImage(itemView.context, fullName, "", profileIcon, false)

            var email = ""
            try {
                email = contacts[position].metadata.getString("email")
            } catch (e: Exception) {}

            // Both branches set visibility because this holder may have shown another contact's
            // email; GONE also collapses the row's space.
            if (!email.isNullOrEmpty()) {
                emailView.text = email
                emailView.visibility = View.VISIBLE
            } else {
                emailView.visibility = View.GONE
            }
        }
    }
}
