/*
 * Shows RecordModel attachments in a RecyclerView, either as grid tiles or as list rows, depending
 * on gridSpan. onCreateViewHolder and onBindViewHolder both branch on gridSpan, so the holder type
 * created and the cast made on bind have to agree. For images and videos, grid tiles start an
 * asynchronous thumbnail load through ImageUtility. Its ThumbnailLoadCallback writes to the tile
 * only while the holder's tag still equals the attachment id that was set at bind. Clicks go to
 * AttachmentOptionClickListener, and the configuration and hideOptions decide which fields and
 * option buttons are shown.
 */
package app.attachments.grid

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.articles.view.AttachmentViewConfiguration
import app.base.ErrorResult
import app.callbacks2.AbstractProgressCallback
import app.feed.ApiResponseParser
import app.locale2.ThemeHelper
import app.model5.RecordModel
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.support.component.ForegroundImageView
import com.zoho.support.component.attachments.AttachmentBaseView
import com.zoho.support.component.attachments.AttachmentGridItemView
import com.zoho.support.util.AppConstants
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlin.math.roundToInt

class ActivityAttachmentAdapter(
    recyclerView: RecyclerView,
    layoutManager: RecyclerView.LayoutManager,
    private val attachmentOptionClickListener : AttachmentOptionClickListener,
    private var hideOptions : Boolean
) : LoadMoreAdapter(recyclerView, layoutManager, null) {

    /**
     * Passed unchanged to every ImageUtility.loadImage call, and it stays 0 until setImageKey is
     * called.
     */
    private var imageKey = 0L

    init {
        isLoadMoreEnabled = true
    }

    /**
     * Read on every bind, so a replacement from setConfiguration only affects rows bound after the
     * call.
     */
    private var configuration = AttachmentViewConfiguration()

    /** The grid's span count, or -1 for list rows (the default). */
    var gridSpan: Int = -1

    fun setConfiguration(configuration : AttachmentViewConfiguration) {
        this.configuration = configuration
    }

    /**
     * Only thumbnail loads started after this call use the new key; tiles already bound keep the
     * loads they started.
     */
    fun setImageKey(imageKey : Long) {
        this.imageKey = imageKey
    }

    /**
     * viewType is ignored, and the layout is chosen only by whether gridSpan is -1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(gridSpan!=-1) {
            // Grid layout
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.attachment_item_gridview, parent, false) as AttachmentGridItemView
            view.setH2wRatio(0.85f)
            GridViewHolder(view)
        } else {
            // List layout
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_attachment_item_layout, parent, false)
            AttachmentViewHolder(view)
        }
    }

    /**
     * Every item is cast to RecordModel, so an item of any other type throws ClassCastException
     * here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(gridSpan != -1) {
            // Grid view
            val gridHolder = holder as GridViewHolder
            bindGridItem(gridHolder, items[position] as RecordModel, position)
        } else {
            // List view
            val listHolder = holder as AttachmentViewHolder
            bindListItem(listHolder, items[position] as RecordModel , position)
        }
    }

    private fun bindGridItem(holder: GridViewHolder, attachment: RecordModel, position: Int) {

        val view = holder.itemView as AttachmentBaseView

        // The icon chosen from the file name is shown first and stays in place for anything that
        // is not loaded as a thumbnail; onError puts the same icon back.
        view.setImageResource(ViewUtils.getAttachmentThumb(attachment.detailsName))

        view.itemText.text = attachment.detailsName

        view.itemText.contentDescription = view.context.getString(R.string.talkback_attachment_name, view.itemText.text)

        view.sizeText.text = attachment.detailsSizeText

        view.sizeText.contentDescription =
            view.context.getString(R.string.talkback_attachment_file_size, view.sizeText.text)

        // Blank creator names fall back to the generic user label; others are shown untrimmed
        var name = attachment.summary
        // For example, a summary of "   " trims to empty and gets the generic label, while " Ann "
        // is shown with its spaces.
        if (name == null || name.trim { it <= ' ' }.isEmpty()) {
            name = AppConstants.instance.getString(R.string.feeds_user)
        }
        view.ownerText.text = name
        view.ownerText.contentDescription =
            view.context.getString(R.string.talkback_attachment_owner_name, view.ownerText.text)
        // Clearing the tag means callbacks from a load started by an earlier binding of this
        // recycled holder stop matching. It is set again below only for images and videos.
        holder.tag = null

        // A recycled tile may still show the bar from an earlier load, so it is hidden before this
        // attachment's state is decided.
        if(view.progressBar.visibility == View.VISIBLE) {
            view.progressBar.visibility = View.INVISIBLE
        }

        if (gridSpan != -1) {
            // For example, detailsDescription "image" with name "logo.svg" goes to the else branch
            // and keeps its icon, while any "video" is loaded.
            if ((attachment.detailsDescription == "image" && !(attachment.detailsName.endsWith("svg"))) || attachment.detailsDescription == "video") {
                // Only when isSyncAllowed is true is the icon hidden behind a progress bar
                // starting at 0. Otherwise the icon stays visible while the load runs.
                if(ApiResponseParser.isSyncAllowed()) {
                    view.thumbnail.visibility = View.INVISIBLE
                    view.progressBar.visibility = View.VISIBLE
                    view.progressBar.progress = 0
                }
                // This id is the token that each ThumbnailLoadCallback method compares with before
                // it touches the view.
                holder.tag = attachment.id
                // The same tile view is passed as both view arguments.
                val target: AbstractProgressCallback = ThumbnailLoadCallback(holder, attachment, view, view)
                ImageUtility.loadImage(
                    view.thumbnail,
                    attachment,
                    target,
                    imageKey,
                    false,
                    null
                )
            }
            else
            {
                view.progressBar.visibility = View.INVISIBLE
            }
        }
        // The listener captures this attachment and its bind-time position, and it is reassigned
        // on every bind so a recycled tile never reports the previous item.
        view.optionsButton.setOnClickListener{ attachmentOptionClickListener.onMoreOptionsClick(attachment)
        }
        view.optionsButton.tag = attachment
        val optionsDescription = view.context.getString(R.string.talkback_attachment_more_options)
        view.optionsButton.contentDescription = optionsDescription
        holder.itemView.setOnClickListener { attachmentOptionClickListener.onItemClick(attachment, position) }
        // hideOptions is set in the constructor and not changed here, so on grid tiles the button
        // is only ever hidden, never made visible again.
        if(hideOptions)
        {
            view.optionsButton.visibility=View.INVISIBLE
        }
        if (!configuration.showCreatorName) {
            val owner = view.ownerText
            ToastHelper.hideView(owner as View)
        }
    }

    private fun bindListItem(holder : AttachmentViewHolder, attachment : RecordModel, position: Int){
        ToastHelper.applyTextViewFluxTokens(holder.textStyles)
        // Stores detailsRank in the holder's private itemId field.
        holder.setItemId(attachment.detailsRank)

        holder.thumbnail.setImageResource(ViewUtils.getAttachmentThumb(attachment.detailsName))

        holder.name2.apply {
            text = attachment.detailsName
            setTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_primary))
        }

        holder.owner.apply {
            // Only a null or empty summary falls back to the generic label. Unlike the grid, a
            // summary made only of spaces is shown as it is.
            text = attachment.summary?.takeIf { it.isNotEmpty() }
                ?: AppConstants.instance.getString(R.string.feeds_user)
            setTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_secondary))
        }

        val creationTime = attachment.label
        // The raw label is passed through DateTimeUtil.reformat with dueFormat and isoFormat
        // before setDateText renders it.
        DateTimeUtil.setDateText(
            holder.createdTime,
            DateTimeUtil.reformat(creationTime, DateTimeUtil.dueFormat, DateTimeUtil.isoFormat),
            AppConstants.instance
        )

        holder.size.text = attachment.detailsSizeText

        // Both branches set visibility and the listener, so a recycled row never keeps the other
        // state.
        if (!hideOptions) {
            holder.options.visibility = View.VISIBLE
            holder.options.setOnClickListener { attachmentOptionClickListener.onMoreOptionsClick(attachment) }
        } else {
            holder.options.visibility = View.GONE
            holder.options.setOnClickListener(null)
        }

        holder.itemView.setOnClickListener { attachmentOptionClickListener.onItemClick(attachment, position) }

        // The last row hides its divider. For example, with 5 items, position 4 hides it and
        // positions 0 to 3 show it. The safe call skips layouts that have no divider view.
        if (items.size - 1 == position)
            holder.itemView.findViewById<View>(R.id.divider)?.visibility = View.GONE
        else
            holder.itemView.findViewById<View>(R.id.divider)?.visibility = View.VISIBLE

        holder.itemView.contentDescription = attachment.detailsName
        holder.options.contentDescription = AppConstants.instance.getString(R.string.accessibility_content_more_option_of, attachment.detailsName)

        // Theme colours are looked up again on every bind, so rows bound after a theme change pick
        // up the new values.
        holder.root.setBackgroundColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_bg_surface_primary))

        holder.circle1.backgroundTintList = ColorStateList.valueOf(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_tertiary))
        holder.circle2.backgroundTintList = ColorStateList.valueOf(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_tertiary))

        holder.createdTime.setTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_secondary))

        holder.size.setTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_secondary))

        ImageViewCompat.setImageTintList(holder.options, ColorStateList.valueOf(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_tertiary)))

        holder.itemView.findViewById<View>(R.id.divider)?.setBackgroundColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_border_secondary))

        // Each dot is hidden together with the field it separates.
        if (!configuration.showCreatedTime) {
            ToastHelper.hideView(holder.createdTime)
            ToastHelper.hideView(holder.circle2)
        }

        if (!configuration.showCreatorName) {
            ToastHelper.hideView(holder.owner)
            ToastHelper.hideView(holder.circle1)
        }

        // With both the time and the creator hidden, the size text is the only field left, so its
        // start margin is set to 0. Otherwise it would keep the spacing meant to follow the hidden
        // fields.
        if (!configuration.showCreatedTime && !configuration.showCreatorName) {
            val params = holder.size.layoutParams as ViewGroup.MarginLayoutParams

            params.marginStart = 0
            holder.size.layoutParams = params
        }
    }

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the attachment id of the thumbnail load started by the latest bind, or null when
         * no load was started.
         */
        var tag: Any? = null
    }

    inner class AttachmentViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        /**
         * Child views are looked up once, when the holder is created, and reused on every bind.
         */
        var thumbnail : ForegroundImageView = itemView.findViewById(R.id.attachment_thumbnail)
        var name2 : TextView = itemView.findViewById(R.id.attachment_name)
        var owner : TextView = itemView.findViewById(R.id.attachment_owner)
        var createdTime : TextView = itemView.findViewById(R.id.created_time)
        var size : TextView = itemView.findViewById(R.id.attachment_size)
        var options : ImageView = itemView.findViewById(R.id.options)
        var root : ConstraintLayout = itemView.findViewById(R.id.root)
        val circle1 : View = itemView.findViewById(R.id.circle_1)
        val circle2 : View = itemView.findViewById(R.id.circle_2)

        /**
         * Maps each text view to its typography style, and bindListItem applies these styles
         * through applyTextViewFluxTokens on every bind.
         */
        val textStyles : Map<TextView, Int> = mapOf(
            name2 to com.zoho.flux.R.style.typography_android_label_small_regular,
            owner to com.zoho.flux.R.style.typography_android_label_x_small_regular,
            createdTime to com.zoho.flux.R.style.typography_android_label_x_small_regular,
            size to com.zoho.flux.R.style.typography_android_label_x_small_regular,
        )

        private var itemId : Long = 0

        fun setItemId(index : Long) {
            itemId = index
        }
    }

    /**
     * Before changing the tile, each callback checks two things: the holder is still attached
     * (adapterPosition is not NO_POSITION), and its tag still equals record.id. Results, progress
     * and errors from a load whose tile was rebound are therefore dropped.
     */
    inner class ThumbnailLoadCallback(
        private val holder: GridViewHolder,
        private val record: RecordModel,
        private val attachmentView: AttachmentBaseView,
        private val attachmentView2:AttachmentBaseView
    ) : AbstractProgressCallback() {
        override fun onResult(data: Any?) {
            setBitmap(data as Bitmap?)
        }

        /**
         * A cancelled load that still matches resets the bar to visible at 0.
         */
        override fun onCancel() {
            if (holder.adapterPosition != RecyclerView.NO_POSITION && ToastHelper.areNullSafeEqual(holder.tag, record.id)) {
                attachmentView.progressBar.visibility = View.VISIBLE
                attachmentView.progressBar.progress = 0
            }
        }

        fun setBitmap(bitmap: Bitmap?) {
            // resourceImage is cleared before the checks, so it changes even when the bitmap is
            // then discarded.
            attachmentView2.resourceImage = false
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                // The tag is checked against the captured record. A view rebound to another
                // attachment keeps its own
                // thumbnail.
                if (ToastHelper.areNullSafeEqual(holder.tag, record.id)) {
                    attachmentView.thumbnail.visibility = View.VISIBLE
                    ToastHelper.loadThumbnail(attachmentView.thumbnail, bitmap!!)
                    attachmentView.progressBar.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * A failed load that still matches shows the type icon again, in place of the progress
         * bar.
         */
        override fun onError(errorResult: ErrorResult?) {
            if (holder.adapterPosition != RecyclerView.NO_POSITION && ToastHelper.areNullSafeEqual(holder.tag, record.id)) {
                attachmentView.thumbnail.visibility = View.VISIBLE
                attachmentView.progressBar.visibility = View.INVISIBLE
                attachmentView.thumbnail.setImageResource(ViewUtils.getAttachmentThumb(record.detailsName))
            }
        }

        /**
         * For example, in = 512 and total = 2048 gives 100 × 0.25 = 25. The result goes both to
         * the inherited progress field and to the bar.
         */
        override fun onProgress(total: Long, `in`: Long) {
            if (holder.adapterPosition != RecyclerView.NO_POSITION && ToastHelper.areNullSafeEqual(holder.tag, record.id)) {
                progress=(100 * (`in`.toFloat() / total)).roundToInt()
                attachmentView.progressBar.progress =
                    (100 * (`in`.toFloat() / total)).roundToInt()
            }
        }

    }

    /**
     * Receives the clicks: the options button reports only the attachment, while a tap on the item
     * also passes the position captured at bind.
     */
    interface AttachmentOptionClickListener {
        fun onMoreOptionsClick(att : RecordModel)

        fun onItemClick(att : RecordModel, position: Int)
    }
}
