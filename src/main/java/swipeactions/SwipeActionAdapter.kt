/*
 * A RecyclerView adapter lists the swipe actions for one direction and highlights the row whose
 * action id matches that direction's selection. The caller supplies the list through
 * setTicketSwipeActions and sets leftSelection or rightSelection. A row click runs the callback
 * and then rebinds the clicked row and the previously highlighted rows. Because ViewHolder is an
 * inner class, bind writes the last highlighted position back into the adapter's previous index
 * fields, and the next click uses them to clear the old highlight.
 */
package swipeactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.locale2.ThemeHelper
import com.zoho.support.R
import swipeactions.SwipeActions as SwipeActionHelper
import com.zoho.support.module.settings.swipeactions.Direction

class SwipeActionAdapter(val swipeDirection: Direction,private val onSwipeAction: ((SwipeAction) -> Unit)?):RecyclerView.Adapter<SwipeActionAdapter.ViewHolder>() {
    private var swipeActions:List<SwipeAction> = emptyList()
    /**
     * Compared in bind against SwipeActions.getActionId for each row.
     */
    internal var leftSelection:Int?=null
    internal var rightSelection:Int?=null
    /**
     * Stays -1 until a highlighted row has been bound for that direction.
     */
    private var previousLeftIndex = -1
    private var previousRightIndex = -1
    override fun getItemCount()= swipeActions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(swipeActions[position],leftSelection,rightSelection,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.swipe_action_card,parent,false)
        return ViewHolder(view).apply {
            itemView.setOnClickListener {
                // With no callback, a click does nothing and triggers no refresh.
                onSwipeAction?.let {
                    it(swipeActions[absoluteAdapterPosition])
                    // After the callback, these three rebinds redraw the new and old highlighted
                    // rows with the current selection values.
                    notifyItemChanged(absoluteAdapterPosition)
                    notifyItemChanged(previousLeftIndex)
                    notifyItemChanged(previousRightIndex)
                }
            }
        }
    }

    /**
     * Calls no notify method, so the caller must refresh the list after replacing it.
     */
    fun setTicketSwipeActions(ticketSwipeActions: List<SwipeAction>) {
        swipeActions = ticketSwipeActions
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val icon:AppCompatImageView = itemView.findViewById(R.id.swipe_action_icon)
        private val label:TextView = itemView.findViewById(R.id.swipe_action_text)
        private val resources = itemView.resources
        /**
         * The constant state is kept at creation so that unselected rows can get a fresh copy of
         * the original background in bind.
         */
        private val defaultBackground = itemView.background?.constantState

        fun bind(ticketSwipeAction: SwipeAction, leftSelected:Int?, rightSelected:Int?, position:Int){
            icon.setImageDrawable(SwipeActionHelper.getAlternateIcon(ticketSwipeAction,itemView.context, R.color.more_action_settings_icon_color))

            // Read and Close rows show combined toggle labels; every other action takes its label
            // from the helper.
            val actionText = when (ticketSwipeAction) {
                SwipeAction.ReadAction -> resources.getString(R.string.read_unread)
                SwipeAction.CloseAction -> resources.getString(R.string.close_reopen)
                else -> SwipeActionHelper.getActionLabel(itemView.context,ticketSwipeAction)
            }
            label.text = actionText

            // Only the selection that matches this adapter's direction is checked; the other one
            // is ignored.
            if(swipeDirection == Direction.LEFT){
                if (SwipeActionHelper.getActionId(ticketSwipeAction) == leftSelected) {
                    itemView.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
                    previousLeftIndex = position
                    // Returning here keeps the highlight and skips the background reset below.
                    return
                }
            }else{

                if (SwipeActionHelper.getActionId(ticketSwipeAction) == rightSelected) {
                    itemView.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
                    previousRightIndex = position
                    return
                }
            }
            // Recycled views may still carry a highlight, so every unselected row gets the default
            // background back.
            itemView.background = defaultBackground?.newDrawable()
        }
    }


}
