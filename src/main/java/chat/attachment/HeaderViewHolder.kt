/*
 * Shows one header row in a RecyclerView, passing the raw text through
 * ChatUtils.formatRelativeDate before placing it in the header TextView.
 */
package chat.attachment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    private val headerText: TextView = itemView.findViewById(R.id.messageHeader)


    fun bindText(text: String) {
        headerText.text = ChatUtils.formatRelativeDate(text)
    }
}
