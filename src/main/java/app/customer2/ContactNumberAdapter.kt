/*
 * Shows a list of ContactNumber entries in a RecyclerView, each row with a call and a copy button.
 * onCreateViewHolder inflates a row and tints both buttons once. bindContact then fills the two
 * text views and wires each button to the ContactActionListener for that row's entry. The list is
 * fixed at construction and the adapter has no method to update it.
 */
package app.customer2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppHelper
import com.zoho.support.R
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import customerdetails.ContactActionListener

class ContactNumberAdapter(
    private val numbers: List<ContactNumber>,
    private val actionListener: ContactActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = numbers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ContactNumberViewHolder.
        bindContact(holder as ContactNumberViewHolder, position)
    }

    fun bindContact(holder: ContactNumberViewHolder, position: Int) {
        val contact = numbers[position]
        holder.nameView.text = contact.type
        holder.valueView.text = contact.number

        val callBtn = holder.callButton
        // Listeners are set again on every bind, so a recycled row acts on its current entry and
        // not on the one it showed before.
        callBtn.setOnClickListener { actionListener.onCallNumber(contact) }
        // Replaces the label that accessibility services announce for the click action; the click
        // itself still runs the listener set above.
        ViewCompat.replaceAccessibilityAction(
            callBtn,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            callBtn.resources.getString(R.string.talkback_copy_number_to_dial_pad),
            null
        )

        val copyBtn = holder.copyButton
        copyBtn.setOnClickListener { actionListener.onCopyNumber(contact) }
        ViewCompat.replaceAccessibilityAction(
            copyBtn,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            copyBtn.resources.getString(R.string.talkback_copy_number_to_clipboard),
            null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactNumberViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_contact_number_action_item, parent, false)
        return ContactNumberViewHolder(view)
    }

    class ContactNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.itemName)
        val valueView: TextView = itemView.findViewById(R.id.itemValue)
        val callButton: ImageView = itemView.findViewById<ImageView>(R.id.call_customer).apply {
            // The tint is applied once, when the holder is created, not on each bind.
            imageTintList = ColorStateList.valueOf(AppHelper.getDefaultColorResId())
        }
        val copyButton: ImageView = itemView.findViewById<ImageView>(R.id.copy_value).apply {
            imageTintList = ColorStateList.valueOf(AppHelper.getDefaultColorResId())
        }
    }
}
