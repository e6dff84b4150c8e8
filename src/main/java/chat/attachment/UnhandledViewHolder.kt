/*
 * Shows a message that has no dedicated row type, displaying only its displayMessage text in a
 * single TextView. create inflates the layout, and bind then sets the text.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R
import zim.model.ZIMMessage

class UnhandledViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    private val unhandledText: TextView =
        itemView.findViewById<TextView>(R.id.unhandledTextInfo)

    fun bind(message: ZIMMessage) {
        unhandledText.text = message.displayMessage
    }

    // Factory to create UnhandledViewHolder
    companion object FACTORY {
        /**
         * Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
         */
        fun create(parent: ViewGroup): UnhandledViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_unhandled, parent, false)
            return UnhandledViewHolder(view)
        }
    }
}
