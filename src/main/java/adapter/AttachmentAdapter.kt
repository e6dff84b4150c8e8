/*
 * Shows email-template attachments in a RecyclerView whose rows are built in code rather than
 * inflated from a layout. setItems replaces the whole list and redraws it. Each bind sets fresh
 * click handlers on the row and its icon. These read the holder's position when tapped and pass
 * along the adapter's list as it stands at that moment.
 */
package adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import emailtemplates.model.TemplateAttachment

/**
 * The attachments of an email template: a row shows the name and size; tapping the row calls
 * [onClick], the download icon [onDownload], each with the row's position and the whole list.
 */
class AttachmentAdapter(
    private val onClick: (Int, List<TemplateAttachment>) -> Unit,
    private val onDownload: (Int, List<TemplateAttachment>) -> Unit
) : RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items: List<TemplateAttachment> = emptyList()

    /**
     * Keeps the caller's list reference as given; with no diff computed, notifyDataSetChanged
     * rebinds every row.
     */
    fun setItems(attachments: List<TemplateAttachment>) {
        items = attachments
        notifyDataSetChanged()
    }

    class AttachmentHolder(val row: LinearLayout, val name: TextView, val download: ImageView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentHolder {
        val context = parent.context
        val name = TextView(context)
        val download = ImageView(context).apply { setImageResource(R.drawable.ic_imdownload) }
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Width 0 with weight 1 gives the name all the space left after the icon, so a long
            // name wraps instead of pushing the icon off the row.
            addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(download)
        }
        return AttachmentHolder(row, name, download)
    }

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        val attachment = items[position]
        // The size is shown in its string form without unit formatting, e.g. name "a.pdf" and size
        // 2048 give "a.pdf (2048)".
        holder.name.text = "${attachment.name} (${attachment.size})"
        // The position is read when tapped, not when bound, so after inserts or removals the
        // callback gets the row's current position.
        holder.row.setOnClickListener { onClick(holder.bindingAdapterPosition, items) }
        holder.download.setOnClickListener { onDownload(holder.bindingAdapterPosition, items) }
    }

    override fun getItemCount() = items.size
}
