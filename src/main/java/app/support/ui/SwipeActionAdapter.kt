/*
 * Shows swipe-action models as cards inflated from more_action_card, each with a label and an
 * icon. The look of each card depends on whether the model is an alternate action. A card tap
 * passes the model's action and its alternateAction flag to an optional callback. The list can be
 * replaced later by updateActions.
 */
package app.support.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import swipeactions.SwipeAction
import swipeactions.SwipeActionModel
import swipeactions.SwipeActions

class SwipeActionAdapter(
    private var ticketSwipeActions: MutableList<SwipeActionModel>,
    private val onActionClick: ((SwipeAction, Boolean) -> Unit)?,
) : RecyclerView.Adapter<SwipeActionAdapter.ActionViewHolder>() {

    override fun getItemCount() = ticketSwipeActions.size

    /**
     * Inner so that bind reads the adapter's current list, including after updateActions replaces
     * it.
     */
    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: AppCompatImageView = itemView.findViewById(R.id.swipe_action_icon)
        private val textView: TextView = itemView.findViewById(R.id.swipe_action_text)

        /**
         * Alternate models use the label with the flag set to true and getIcon; the others use the
         * plain label and getAlternateIcon. Both are tinted with the same color resource.
         */
        fun bind(position: Int) {
            val context = itemView.context
            if(ticketSwipeActions[position].alternateAction) {
                textView.text = SwipeActions.getActionLabel(context, ticketSwipeActions[position].ticketSwipeAction, true)
                iconView.setImageDrawable(
                    SwipeActions.getIcon(
                        ticketSwipeActions[position].ticketSwipeAction,
                        context,
                        R.color.more_action_bottom_sheet_icon_color
                    )
                )
            } else {
                textView.text = SwipeActions.getActionLabel(context, ticketSwipeActions[position].ticketSwipeAction)
                iconView.setImageDrawable(
                    SwipeActions.getAlternateIcon(
                        ticketSwipeActions[position].ticketSwipeAction,
                        context,
                        R.color.more_action_bottom_sheet_icon_color
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.more_action_card, parent, false)
        val holder = ActionViewHolder(view)
        // The listener is attached once per holder and reads the position at tap time, so a
        // recycled holder reports the item it currently shows.
        view.setOnClickListener {
            onActionClick?.invoke(ticketSwipeActions[holder.absoluteAdapterPosition].ticketSwipeAction,ticketSwipeActions[holder.absoluteAdapterPosition].alternateAction)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The list is swapped by reference, and only the last two positions are announced. This
     * matches a new list that is the old one with two items appended: old size 4, new size 6
     * notifies an insertion at positions 4 and 5.
     */
    fun updateActions(newActions: MutableList<SwipeActionModel>) {
        ticketSwipeActions = newActions
        notifyItemRangeInserted(ticketSwipeActions.size-2,2)
    }
}
