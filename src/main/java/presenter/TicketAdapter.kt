/*
 * Renders ticket rows from JSON-backed models in a RecyclerView and reports clicks by adapter
 * position to an optional callback. Each holder looks up its child views once. bindData then reads
 * the ticket at the bound position and fills the channel icon, ticket number, elapsed time,
 * subject, customer, status and owner icon, using empty text whenever a key is missing. The owner
 * icon shows a team initials badge, a cached agent photo or an unassigned icon, and photo URLs
 * pass through sanitizeUrl first.
 */
package presenter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.lookup2.ParcelableJsonModel
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.isNullOrEmpty
import media.AgentCache
import java.util.Date

class TicketAdapter( private var tickets: List<ParcelableJsonModel>,
                     private val onItemClick: ((position: Int) -> Unit)?)
    : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>(){


    override fun getItemCount()= tickets.size

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.related_list_data_ticket_module,parent,false)
        val holder = TicketViewHolder(view)
        // The holder is captured so the click reports its current position rather than the
        // position it was created for.
        view.setOnClickListener { handleItemClick(holder,it) }
        return holder
    }

    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root = itemView
        private val threadAction = itemView.findViewById<ImageView>(R.id.thread_action)
        private val ticketIdView = itemView.findViewById<TextView>(R.id.ticket_id)
        private val ticketIdDateSeparator = itemView.findViewById<ImageView>(R.id.ticket_id_date_separator)
        private val receivedTimeView = itemView.findViewById<TextView>(R.id.ticket_received_time)
        private val subjectView = itemView.findViewById<TextView>(R.id.ticket_subject)
        private val customerNameView = itemView.findViewById<TextView>(R.id.ticket_customer_name)
        private val statusView = itemView.findViewById<TextView>(R.id.ticket_status)
        private val ticketOwnerIcon = itemView.findViewById<AppCompatImageView>(R.id.ticket_owner_icon)
        fun bindData(position: Int) {
            // optString gives an empty string for a missing channel, which then goes to the icon
            // lookup below.
            val channelAbbr = tickets[position].metadata.optString("channel")
            if(channelAbbr.equals("INSTANT_MESSAGE",ignoreCase = true)) {
                val url = tickets[position].metadata.optString("appPhotoURL")
                // Instant-message tickets show the app photo when a URL is given, and otherwise
                // the ic_im drawable.
                if (!isNullOrEmpty(url)) {
                    AttachmentUtils.loadChannelPhoto(threadAction, url, R.drawable.ic_im)
                } else {
                    threadAction.setImageResource(R.drawable.ic_im)
                }
            }else {
                val res = AppUtils.getChannelIconByName(root.context,channelAbbr.uppercase())
                val icon = res.icon
                // The lookup may return a Bitmap or a drawable resource id; any other type leaves
                // the recycled view's previous image in place.
                if (icon is Bitmap) {
                    threadAction.setImageBitmap(icon)
                }else  if (icon is Int) {
                    threadAction.setImageResource(icon)
                }
                threadAction.contentDescription = res.label

            }
            // The separator is shown first and hidden again if getString throws, so it appears
            // only when ticketNumber exists; for example, 101 gives "#101".
            val ticketIdText = try { ticketIdDateSeparator.visibility = View.VISIBLE; "#"+tickets[position].metadata.getString("ticketNumber")}
            catch (e:Exception){ ticketIdDateSeparator.visibility = View.GONE;""}
            ticketIdView.text = ticketIdText

            // Any lookup or parse failure leaves the time blank.
            val receivedTimeText = try{ DateTimeUtil.formatElapsed(DateTimeUtil.isoFormat.parse(tickets[position].metadata.getString("createdTime")),
                    Date(),false,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")}
            catch (e:Exception){ "" }
            receivedTimeView.text = receivedTimeText

            val subjectText = try { tickets[position].metadata.getString("subject")}
            catch (e:Exception){ "" }
            subjectView.text = subjectText

            val customerName=try{
                // The value of contactId is itself the key of the entry that holds the customer
                // name.
                val contactId=tickets[position].metadata.getString("contactId")
                tickets[position].metadata.getString(contactId)
            }catch(e:Exception){ ""}
            customerNameView.text = customerName

            val statusText = try { tickets[position].metadata.getString("status")}
            catch (e:Exception){ "" }
            statusView.text = statusText

            // The assignee id keys a second entry, which in turn keys the owner's photo URL
            var url=""
            var teamId: String? = null
            val custom=
                try{
                    // A missing assigneeId or teamId aborts the whole block, which leaves url
                    // empty and teamId unset, so the unassigned icon is shown.
                    val owner = tickets[position].metadata.getString("assigneeId")
                    teamId =tickets[position].metadata.getString("teamId")
                    url=tickets[position].metadata.getString(owner)
                    try{
                        // A missing photo entry keeps url set but passes an empty photo string to
                        // AgentCache.
                        val urlData=tickets[position].metadata.getString(url)
                        sanitizeUrl(urlData)
                    }catch (e:Exception){ "" }
                }
                catch(e:Exception){ url = ""; "" }
            // The team badge is used only when a teamId exists and no assignee URL was found; its
            // initials come from the metadata entry keyed by teamId.
            if(!isNullOrEmpty(teamId) && url.isEmpty()){
                val imageString = tickets[position].metadata.optString(teamId ?: "", "")
                val textSize = AppUtils.spToPx(12)
                val textColor = AppConstants.instance.resources.getColor(R.color.ticket_item_team_icon)
                ticketOwnerIcon.setBackgroundResource(R.drawable.ic_team_final)
                ticketOwnerIcon.setImageBitmap(ImageUtility.createInitialsBitmapWithBorder(imageString,imageString, AppUtils.dpToPx(36f),textSize.toInt(),textColor))
            }else if (url.isNotEmpty()) {
                // Backgrounds are cleared because a recycled holder may still carry the team badge
                // background.
                ticketOwnerIcon.setBackground(null)
                AgentCache.loadImage(root.context, url, custom, ticketOwnerIcon, false)
            }else{
                ticketOwnerIcon.setBackground(null)
                ticketOwnerIcon.setImageResource(R.drawable.ticket_list_unassigned_icon_no_action)
            }

        }
    }

    // Strips escape backslashes and rewrites the host and scheme of stored photo URLs
    fun sanitizeUrl(incorrectUrl: String): String {
        val correctedUrl = incorrectUrl.replace("\\", "")
        val finalUrl = correctedUrl.replace("internalsupport", "deskstatic").replace("http://", "https://");
        return finalUrl
    }

    private fun handleItemClick(holder: TicketViewHolder, view: View) {
        // The callback gets the holder's current position, and nothing is called when no callback
        // was given.
        onItemClick?.invoke(holder.absoluteAdapterPosition)

    }
}
