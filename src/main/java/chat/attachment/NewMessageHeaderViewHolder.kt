/*
 * Shows a RecyclerView row made of a text label and a line view. create inflates the row, and
 * setHeaderText sets the label and then tints both views through ChatUtils.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

class NewMessageHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val headerText: TextView = itemView.findViewById(R.id.newMessageHeader)

    private val line: View = itemView.findViewById(R.id.lineView)

    fun setHeaderText(text: String) {
        headerText.text = text
        applyHeaderTheme()
    }

    /**
     * Public so the tint can be reapplied without changing the text. The line is tinted through
     * its background drawable, using the line's own context.
     */
    fun applyHeaderTheme() {
        ChatUtils.tintTextView(headerText)
        ChatUtils.tintDrawable(line.context, line.background)
    }

    companion object {
        fun create(parent: ViewGroup): NewMessageHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_newmessageheader, parent, false)
            return NewMessageHeaderViewHolder(view)
        }
    }
}
