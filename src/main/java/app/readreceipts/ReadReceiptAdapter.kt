/*
 * Shows a RecyclerView list that mixes section headers with per-recipient delivery rows. The owner
 * passes a flat list through setItems. Each ReadReceiptInfo becomes a recipient row and any other
 * element is typed as a header, with getItemViewType and onCreateViewHolder agreeing on the enum
 * ordinals that pick the holder. The time zone from setTimeZone is handed to each recipient holder
 * when it is created, so it must be set before rows are first inflated. Recipient rows format the
 * status and delivery times and build a spoken description from the receipt status.
 */
package app.readreceipts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.readreceipt.ReadReceiptHeaderItem
import app.readreceipt.ReadReceiptInfo
import com.google.android.material.divider.MaterialDivider
import com.zoho.support.R
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus
import com.zoho.support.module.tickets.details.readreceipts.enums.ThreadReadInfoViewType
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility

class ReadReceiptAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only ReadReceiptInfo and ReadReceiptHeaderItem may appear here, since any other type is
     * given the header view type and then fails the cast in onBindViewHolder.
     */
    private var items: List<Any> = emptyList<Any>()
    private var timeZone: String? = null

    class RecipientViewHolder(
        private val rootView: View,
        private val timeZone: String?,
    ) : RecyclerView.ViewHolder(rootView) {
        private val letterImage = rootView.findViewById<RoundedBorderedImageView>(R.id.receipient_letter_image)
        private val nameView = rootView.findViewById<TextView>(R.id.recipient_name)
        private val typeView = rootView.findViewById<TextView>(R.id.recipient_type)
        private val mailView = rootView.findViewById<TextView>(R.id.recipient_mail)
        private val statusTimeView = rootView.findViewById<TextView>(R.id.status_time)
        private val deliveryTimeView = rootView.findViewById<TextView>(R.id.delivery_time)

        /**
         * Matches the raw type exactly and case-sensitively, so "CC" or an unknown type gives an
         * empty label.
         */
        private fun typeLabel(type: String): CharSequence =
            when (type) {
                "cc" -> rootView.resources.getString(R.string.compose_cc)
                "bcc" -> rootView.resources.getString(R.string.compose_bcc)
                "to" -> rootView.resources.getString(R.string.compose_to)
                else -> ""
            }

        fun bind(readReceiptInfo: ReadReceiptInfo) {
            val circleTextImageSize =
                rootView.resources.getDimensionPixelSize(R.dimen.read_receipt_tile_text)
            val circleImageSize =
                rootView.resources.getDimensionPixelSize(R.dimen.read_receipt_contact_tile)
            // The bitmap is sized by the contact tile dimension, with its text size taken from a
            // separate dimension.
            val avatarBitmap = ImageUtility.createAvatarBitmap(readReceiptInfo.recipientName, readReceiptInfo.recipientName, circleImageSize, circleTextImageSize)
            letterImage.setImageBitmap(avatarBitmap)
            nameView.text = readReceiptInfo.recipientName
            typeView.text = typeLabel(readReceiptInfo.recipientType)
            mailView.text = readReceiptInfo.recipientMail


            // Shift the time into the user's zone, then reformat it for display
            var convertedDate = DateTimeUtil.convertZone(readReceiptInfo.statusTime, timeZone, "dd MMM yyyy hh:mm:ss aaa", DateTimeUtil.isoFormat)
            // This step parses the convertZone result with the ISO pattern, so convertZone must
            // return that form for the reformat to work; the display pattern drops the seconds.
            convertedDate = DateTimeUtil.convertDate(convertedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm aaa")
            convertedDate = DateTimeUtil.normalizeAmPm(convertedDate)

            statusTimeView.text = convertedDate

            // Only read receipts show a delivery line. It is made visible here but never hidden in
            // bind, so a reused holder depends on onViewRecycled to hide it first.
            if (readReceiptInfo.status == ReadReceiptStatus.READ) {
                deliveryTimeView.isVisible = true
                var deliveredDate = DateTimeUtil.convertZone(readReceiptInfo.deliveryTime, timeZone, "dd MMM yyyy hh:mm:ss aaa", DateTimeUtil.isoFormat)
                deliveredDate = DateTimeUtil.convertDate(deliveredDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm aaa")
                deliveredDate = DateTimeUtil.normalizeAmPm(deliveredDate)
                deliveryTimeView.text = rootView.resources.getString(R.string.delivered_on, deliveredDate)
                // The spoken description for a read row uses the raw type value rather than the
                // localized label, along with both formatted times.
                itemView.contentDescription =
                    rootView.resources.getString(
                        R.string.accessibility_read_status_message,
                        readReceiptInfo.recipientType,
                        readReceiptInfo.recipientMail,
                        convertedDate,
                        deliveredDate,
                    )
            }

            // Each of these statuses gets a description with a single time; READ is handled above
            // and falls to the empty branch here.
            when (readReceiptInfo.status) {
                ReadReceiptStatus.BOUNCED -> {
                    itemView.contentDescription =
                        rootView.resources.getString(R.string.accessibility_bounced_status_message, readReceiptInfo.recipientType, readReceiptInfo.recipientMail, convertedDate)
                }

                ReadReceiptStatus.FAILED -> {
                    itemView.contentDescription =
                        rootView.resources.getString(R.string.accessibility_failed_status_message, readReceiptInfo.recipientType, readReceiptInfo.recipientMail, convertedDate)
                }

                ReadReceiptStatus.DELIVERED -> {
                    itemView.contentDescription =
                        rootView.resources.getString(R.string.accessibility_delivered_status_message, readReceiptInfo.recipientType, readReceiptInfo.recipientMail, convertedDate)
                }

                else -> {
                }
            }
        }

        fun hideDeliveryTime() {
            deliveryTimeView.isVisible = false
        }
    }

    class HeaderViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val statusNameView = rootView.findViewById<TextView>(R.id.receipt_status_name)
        private val dividerView = rootView.findViewById<MaterialDivider>(R.id.header_divider)

        /**
         * Turns the divider back on at each bind, since a holder last bound at position 0 had it
         * hidden.
         */
        fun bind(header: ReadReceiptHeaderItem) {
            statusNameView.text = rootView.resources.getString(header.titleRes)
            dividerView.isVisible = true
        }

        fun hideDivider() {
            dividerView.isVisible = false
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ordinal decides the holder: for example, a list of header, info, info gives HEADER,
     * LIST_ITEM, LIST_ITEM.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is ReadReceiptInfo) ThreadReadInfoViewType.LIST_ITEM.ordinal else ThreadReadInfoViewType.HEADER.ordinal

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is RecipientViewHolder) {
            holder.bind(items[position] as ReadReceiptInfo)
        } else if (holder is HeaderViewHolder) {
            holder.bind(items[position] as ReadReceiptHeaderItem)
            // The first header has no line above it, while a header at any later position keeps
            // its divider, such as index 3 in header, info, info, header.
            if (position == 0) {
                holder.hideDivider()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Any type other than the header ordinal falls through to a recipient row.
        if (viewType == ThreadReadInfoViewType.HEADER.ordinal) {
            val rootView =
                LayoutInflater.from(parent.context).inflate(R.layout.read_receipt_header_item, parent, false)
            return HeaderViewHolder(rootView)
        }

        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.read_receipt_item, parent, false)
        // The holder captures the current zone, so a later setTimeZone call does not reach holders
        // that already exist.
        return RecipientViewHolder(rootView, timeZone)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Hiding the delivery line here means a reused holder shows it only if its new item is
        // READ.
        if (holder is RecipientViewHolder) {
            holder.hideDeliveryTime()
        }
    }

    fun setTimeZone(timeZone: String?) {
        this.timeZone = timeZone
    }

    /**
     * The list is stored as given and the adapter is not notified, so callers must signal the
     * change themselves for the list to redraw.
     */
    fun setItems(list: List<Any>) {
        items = list
    }
}
