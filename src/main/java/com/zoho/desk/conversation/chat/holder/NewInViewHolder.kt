/*
 * Renders a chat message into a single TextView, picking the text by chat type: coordinates for
 * LOCATION, the message field for TEXT, and a joined list of layout labels for LAYOUT. LOCATION
 * text opens a geo URI, and a LAYOUT that contains a CARD opens ZDViewAllActivity for the message.
 * Every branch then applies ChatTextStyler with the accent colour.
 */
package com.zoho.desk.conversation.chat.holder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.interfaces.ZDChatActionsInterface
import com.zoho.desk.conversation.chat.util.ChatTextStyler
import com.zoho.desk.conversation.detail.ZDViewAllActivity
import com.zoho.gc.gc_base.ZDThemeUtil.ZDColorEnum
import com.zoho.gc.gc_base.ZDThemeUtil.getColor
import org.json.JSONObject
import java.util.Locale

internal class NewInViewHolder(view: View, actionListener: ZDChatActionsInterface) : ChatBaseViewHolder(view, actionListener) {


    private val textView: TextView = contentView.findViewById(R.id.text_view)
    init {
        textView.setLinkTextColor(getColor(ZDColorEnum.COLOR_ON_PRIMARY))
    }

    override fun unbind() {
    }

    override fun bind() {
        val inflater = LayoutInflater.from(itemView.context)
        val message = messageModel.message
        val chat = message.chat
        val layouts = message.layouts
        val isCarousel = layouts.any { it.arrangement == "carousel" }
        val carouselManager = object : LinearLayoutManager(itemView.context) {}
        // Holders are reused, so a listener left over from an earlier LOCATION or CARD binding is
        // cleared before this binding decides whether to set one.
        textView.setOnClickListener(null)
        when (chat.type) {
            "LOCATION" -> {
                // typeObject must be JSON with latitude and longitude keys; if either is missing,
                // getString throws during bind. The values are shown as stored, e.g. "1.5, 2.25".
                val textObject = JSONObject(chat.typeObject)
                textView.text = textObject.getString("latitude") + ", " + textObject.getString("longitude")
                textView.setTextColor(getColor(ZDColorEnum.COLOR_ON_PRIMARY))
                textView.setOnClickListener {
                    openLocation(textObject, textView, it)
                }
                ChatTextStyler.applyStyle(messageModel, getTextView(), getColor(ZDColorEnum.COLOR_ACCENT))
            }

            "LAYOUT" -> {
                // Each layout contributes one string, and joinToString separates the strings with
                // ", ". For example, BUTTONs with texts Yes and No show as "Yes, No". Types not
                // listed contribute an empty string.
                val message =
                layouts.joinToString(transform = {
                    when (it.type) {
                        "URL_BUTTON", "AUDIO", "IMAGE", "VIDEO", "BUTTON" -> {
                            JSONObject(it.content).getString("text")
                        }

                        "CARD" -> {
                            // The listener is set as a side effect of the transform, so any CARD
                            // makes the whole text open the view-all screen; a second CARD sets
                            // the same listener again.
                            textView.setOnClickListener {
                                openViewAll(this,it)
                            }
                            JSONObject(it.content).getString("text")
                        }

                        "EMOJI" -> {
                            val contentJson = JSONObject(it.content)
                            val labelJson = contentJson.getJSONObject("labels")
                            // Shows the emoji from labels.emoji, then a space, then the text.
                            labelJson.getString("emoji") + " " + contentJson.getString("text")
                        }

                        else -> {
                            ""
                        }
                    }
                })
                textView.text = message
                textView.setTextColor(getColor(ZDColorEnum.COLOR_ON_PRIMARY))
                ChatTextStyler.applyStyle(messageModel, getTextView(), getColor(ZDColorEnum.COLOR_ACCENT))
            }

            "TEXT" -> {
                // The body is read from the message key of typeObject; if the key is missing, bind
                // throws a JSONException.
                textView.text = (JSONObject(chat.typeObject).getString("message"))
                textView.setTextColor(getColor(ZDColorEnum.COLOR_ON_PRIMARY))
                ChatTextStyler.applyStyle(messageModel, getTextView(), getColor(ZDColorEnum.COLOR_ACCENT))
            }
        }
    }

    fun getTextView() = textView

    /**
     * Passes the message ID and the model's clickable flag to ZDViewAllActivity, and starts the
     * activity from the clicked view's context.
     */
    private fun openViewAll(pos: NewInViewHolder, view: View) {
        val pair=pos.messageModel.message
        val i = Intent(view.context, ZDViewAllActivity::class.java)
        i.putExtra("messageId", pair.chat.messageId)
        i.putExtra("isClickable",pos.messageModel.isClickable)
        view.context.startActivity(i)
    }

    companion object {

        fun openLocation(
            textObject: JSONObject,
            textView: TextView,
            v: View
        ) {
            // Locale.ENGLISH keeps a dot as the decimal mark, so 1.5 and 2.25 format as
            // geo:1.500000,2.250000. Under a comma-decimal locale the result would be
            // geo:1,500000,2,250000.
            val urlString = java.lang.String.format(
                Locale.ENGLISH,
                "geo:%f,%f",
                textObject.getDouble("latitude"),
                textObject.getDouble("longitude")
            )
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
            // If no installed app handles geo URIs, the ActivityNotFoundException is ignored and
            // nothing opens.
            try {
                textView.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }

    }
}
