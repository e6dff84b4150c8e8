/*
 * Gives a RecyclerView a row built from the item_messageloadview layout, created through the
 * companion create, which inflates the row against its parent.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.sdk.R

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * Passing false for attachToRoot leaves attaching to RecyclerView, while the parent still
         * supplies the layout params.
         */
        fun create(parent: ViewGroup): LoadMoreViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_messageloadview, parent, false)
            return LoadMoreViewHolder(view)
        }
    }



    private val headerText: TextView = itemView.findViewById(R.id.messageHeader)
    private val container: FrameLayout = itemView.findViewById(R.id.container)


    fun bind() {
    }

}
