/*
 * Shows the non-text parts of one chat message as a list of views in a RecyclerView, one view per
 * layout entry. submitData takes a NewChatModel, drops its TEXT and HTML layouts, diffs the new
 * ChatLayout list against the old one and stores the new state. getItemViewType maps each layout
 * to a view-type code, onCreateViewHolder turns that code into a holder, and the two
 * onBindViewHolder overloads fill or refresh it. Each bind is then passed on to actionListener,
 * which can also supply its own holders.
 */
package com.zoho.desk.conversation.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.NewChatModel
import com.zoho.desk.conversation.chat.ZDNewColumnDiffUtil
import com.zoho.desk.conversation.chat.holder.columnholder.ButtonViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.DateTimeViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.UrlViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.AudioViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.UrlButtonViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.UrlRatingViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.InputFileViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.VideoViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.CardViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.ImageViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.LocationViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.DateViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.SeekBarViewHolder
import com.zoho.desk.conversation.chat.holder.columnholder.InputViewHolder
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.pojo.ChatLayout
import com.zoho.desk.conversation.pojo.Layout
import com.zoho.desk.conversation.pojo.Message

import org.json.JSONObject

/**
 * isDetailView switches getItemCount between showing every layout and capping the action buttons,
 * and isCarousel only chooses which placeholder layout DummyViewHolder inflates.
 */
internal class ZDNewColumnAdapter(val actionListener : ZDChatActionsInterface, var isDetailView: Boolean = false, var isCarousel : Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * The codes 1000–1007 are used as view types next to R.layout ids, which getItemViewType also
     * returns as view types, so each value must differ from every other view type in use.
     */
    companion object {
		
        val OUT_BUTTON_ITEM = 1000
        val OUT_TEXT_INPUT_ITEM = 1001
        val OUT_SLIDER_INPUT_ITEM = 1002
        val OUT_CARD_ITEM = 1003
        val OUT_INPUT_FILE_ITEM = 1004
        val OUT_MEDIA_ITEM = 1005
        val OUT_AUDIO_ITEM = 1006
        val OUT_VIDEO_ITEM = 1007
        /**
         * Highest number of BUTTON, URL_BUTTON and EMOJI items counted by getItemCount when
         * isDetailView is false.
         */
        val VIEW_ALL_COUNT = 5


    }
	/**
	 * Only the image, audio and video holders receive this flag when bound.
	 */
	var htmlAvailable : Boolean = false
    /**
     * Starts as an empty outgoing message so the first submitData has an old model to diff
     * against.
     */
    private var chatModel : NewChatModel = NewChatModel.OutMessage(Message())
    /**
     * layouts and chatLayouts are parallel lists: the same position in each refers to the same
     * filtered entry, and both are indexed by adapter position.
     */
    private var layouts : List<Layout> = emptyList()
    private var chatLayouts : List<ChatLayout> = emptyList()


    /**
     * Full bind: each known holder type gets the current model and the entry at this position. The
     * URL holders get only the Layout, because they received chatModel when they were created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = layouts[position]
        val chatLayout = chatLayouts[position]
        when {
            holder is ButtonViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is UrlButtonViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is SeekBarViewHolder -> holder.bind(chatModel,layout,chatLayout)
			holder is InputViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is DateViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is DateTimeViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is LocationViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is InputFileViewHolder -> holder.bind(chatModel,layout,chatLayout)
            holder is CardViewHolder -> holder.bind(chatModel,layout,chatLayout)
            // Only the media holders also receive htmlAvailable.
            holder is ImageViewHolder -> holder.bind(htmlAvailable,chatModel,layout,chatLayout)
            holder is AudioViewHolder -> holder.bind(htmlAvailable,chatModel,layout,chatLayout)
            holder is VideoViewHolder -> holder.bind(htmlAvailable,chatModel,layout,chatLayout)
            holder is UrlViewHolder -> holder.bind(layout)
            holder is UrlRatingViewHolder -> holder.bind(layout)
            else -> {}
        }
        // Runs for every holder, including custom holders from getCustomHolder that match no
        // branch above.
        actionListener.onBindViewHolder(holder, position,chatModel,layout,chatLayout)
    }

    fun submitData(outMessageModel: NewChatModel) {
        // The combined list pairs each Layout with its ChatLayout, and the filter below keeps
        // those pairs together.
        val combininessLayoutList = outMessageModel.message.combineLayout()

        val filteredList = mutableListOf<Pair<Layout, ChatLayout>>()
        combininessLayoutList.forEach {
            if (it.first.type != "TEXT" && it.first.type != "HTML") {
				filteredList.add(it)
            }
        }

        // layouts is replaced before the diff runs and dispatches, so any bind it triggers already
        // reads the new Layout list.
        layouts = filteredList.map { it.first }

        val chatLayoutList = filteredList.map { it.second }

        // The diff gets the previous chatModel and chatLayouts as its old side and the new ones as
        // its new side. That is why those two fields are updated only after dispatchUpdatesTo.
        val diff = DiffUtil.calculateDiff(
            ZDNewColumnDiffUtil(chatModel, outMessageModel, chatLayouts,chatLayoutList )
        )

        diff.dispatchUpdatesTo(this)

        chatLayouts = chatLayoutList
        chatModel = outMessageModel
	}

    /**
     * With no payloads, super falls through to the full bind above. With payloads, holders are
     * refreshed in place through update, and actionListener receives the payloads as well.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val messageLayout = layouts[position]
			val chatLayout = chatLayouts[position]
            when {
                holder is ButtonViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is UrlButtonViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
				holder is SeekBarViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is InputViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
				holder is DateViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is DateTimeViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is LocationViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is InputFileViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is CardViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is ImageViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is AudioViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                holder is VideoViewHolder -> holder.update(chatModel,messageLayout,chatLayout)
                // UrlViewHolder has nothing to refresh on a partial bind. The listener below is
                // still called for it.
                holder is UrlViewHolder -> {}
                holder is UrlRatingViewHolder -> holder.update(chatModel,messageLayout)
            }
            actionListener.onBindViewHolder(holder,position, payloads,chatModel, messageLayout,chatLayout)
        }
    }

    /**
     * In list view the count is the non-action items plus at most VIEW_ALL_COUNT action items.
     * SUBMIT entries and BUTTON/EMOJI entries with id "Skip" are not counted. For example, 3
     * inputs, 7 buttons, 1 Skip button and 1 SUBMIT give 3 + min(7, 5) = 8. Because positions
     * index straight into layouts, the rows shown are the first entries of that list.
     */
    override fun getItemCount(): Int {
		if (isDetailView) {
            return layouts.size
        }
        // Action buttons (except "Skip") are capped at VIEW_ALL_COUNT; SUBMIT items are not shown
        return layouts.let {
            // A URL_BUTTON with id "Skip" is still counted, because the id check applies to all
            // three types.
            val actionCount = it.filter { action ->
                val skip =
					(action.type == "URL_BUTTON" || action.type == "BUTTON" || action.type == "EMOJI") && action.id != "Skip"
                skip
            }.count()

            // Everything that is not SUBMIT, URL_BUTTON, BUTTON or EMOJI counts here, including
            // unknown types that will be shown by DummyViewHolder.
            val others = it.filter { action ->
                val skip = action.type != "SUBMIT" && action.type != "URL_BUTTON" && (action.type != "BUTTON" && action.type != "EMOJI")
                skip
            }.count()

            others + if (actionCount > VIEW_ALL_COUNT) VIEW_ALL_COUNT else actionCount
        }
    }

    /**
     * Skip buttons and unrecognised layout types return -1, so they fall to the dummy holder in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val layout = layouts[position]
        return when(layout.type)
        {
			"INPUT" ->{
                // For INPUT, the content must be JSON with a string "type" field. Otherwise
                // JSONObject throws JSONException. The inner type picks the input view, and any
                // inner type not listed goes to R.layout.zd_input_view.
                val type = JSONObject(layout.content).getString("type")
                when(type) {
                    "NUMBER" , "EMAIL" , "CURRENCY" , "TEXT" -> OUT_TEXT_INPUT_ITEM
                    "DATETIME" -> R.layout.zd_date_time_view
                    "URL" -> OUT_TEXT_INPUT_ITEM
                    "LOCATION" -> R.layout.zd_location_view
                    "SLIDER" -> OUT_SLIDER_INPUT_ITEM
                    "DATE" -> R.layout.zd_date_view
                    "FILE" -> OUT_INPUT_FILE_ITEM
                    else -> R.layout.zd_input_view
                }
            }
            "CARD" -> OUT_CARD_ITEM
			"BUTTON","EMOJI" -> if (layout.id !="Skip") OUT_BUTTON_ITEM else -1
            "URL_BUTTON" -> R.layout.chat_url_button_view
			"IMAGE" -> OUT_MEDIA_ITEM
            "AUDIO" -> OUT_AUDIO_ITEM
            "VIDEO" -> OUT_VIDEO_ITEM
            "URL" -> R.layout.zd_url_view
            "URL_LAST" -> R.layout.zd_url_rating_view
            else -> -1
        }
    }

    /**
     * actionListener gets the first chance to supply a holder for any viewType. A built-in holder
     * is created only when it returns null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Created but not used when a custom holder is returned.
        val customHolder = actionListener.getCustomHolder(parent, viewType, actionListener)
        return if (customHolder != null) {
            customHolder
        } else {
            when (viewType) {
                OUT_BUTTON_ITEM -> ButtonViewHolder(
                    inflater.inflate(R.layout.chat_button_view, parent, false), actionListener
                )
                R.layout.chat_url_button_view -> UrlButtonViewHolder(
                    inflater.inflate(R.layout.chat_url_button_view,parent,false),actionListener
                )
                OUT_SLIDER_INPUT_ITEM-> SeekBarViewHolder(
                    inflater.inflate(R.layout.zd_seek_bar, parent, false), actionListener
                )
                OUT_TEXT_INPUT_ITEM -> InputViewHolder(
                    inflater.inflate(R.layout.zd_input_view, parent, false), actionListener
                )
                R.layout.zd_date_view -> DateViewHolder(
                    inflater.inflate(R.layout.zd_date_view, parent, false),
                    actionListener
                )
                R.layout.zd_date_time_view -> DateTimeViewHolder(
                    inflater.inflate(R.layout.zd_date_time_view, parent, false),
                    actionListener
                )
                R.layout.zd_location_view -> LocationViewHolder(
                    inflater.inflate(R.layout.zd_location_view, parent, false),
                    actionListener
                )
                OUT_INPUT_FILE_ITEM -> InputFileViewHolder(
                    inflater.inflate(R.layout.zd_input_file, parent, false),
                    actionListener
                )
                OUT_MEDIA_ITEM -> ImageViewHolder(
                    inflater.inflate(R.layout.zd_image_item, parent, false),
                    actionListener
                )
                OUT_AUDIO_ITEM -> AudioViewHolder(
                    inflater.inflate(R.layout.zd_audio_item, parent, false),
                    actionListener
                )
                OUT_VIDEO_ITEM -> VideoViewHolder(
                    inflater.inflate(R.layout.zd_video_item, parent, false),
                    actionListener
                )
                // CardViewHolder is the only holder built here with the extra true argument.
                OUT_CARD_ITEM -> CardViewHolder(
                    inflater.inflate(R.layout.zd_new_card_item, parent, false),
                    actionListener, true
                )
                // The URL holders store chatModel as it is when the holder is created. Later binds
                // pass them only the Layout, or the model on update for the rating holder.
                R.layout.zd_url_view -> UrlViewHolder(
					chatModel,
                    inflater.inflate(R.layout.zd_url_view, parent, false),
                    actionListener
                )
                R.layout.zd_url_rating_view -> UrlRatingViewHolder(
					chatModel,
                    inflater.inflate(R.layout.zd_url_rating_view, parent, false),
                    actionListener
                )
                else -> {
                    // Any viewType without a match, including -1, gets an empty placeholder view.
                    // The carousel uses its own placeholder layout.
                    val layoutId =
                        if (isCarousel) R.layout.pager_chat_dummy else R.layout.chat_dummy
                    DummyViewHolder(inflater.inflate(layoutId, parent, false))
                }
            }
        }
    }


    /**
     * A holder with no binding logic, used to fill positions whose layout has no matching view.
     */
    class DummyViewHolder(view : View) : RecyclerView.ViewHolder(view)

}
