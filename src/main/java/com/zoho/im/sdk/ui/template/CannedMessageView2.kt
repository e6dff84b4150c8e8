/*
 * Renders one canned message as a list row. The constructor inflates the item layout into this
 * frame and caches its child views, and bind then fills them from a CannedDataModel. Each bind
 * resets the selection, activation and divider state on the passed item view, then applies the
 * flags fixed at construction. Clicks on that view are forwarded to the dispatcher together with
 * the contact id.
 */
package com.zoho.im.sdk.ui.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.headers.ChatUtils
import alnotor.CannedDataModel
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView
import java.util.Locale

/**
 * The constructor flags decide how every bind styles the row; selectedCannedId marks which model
 * shows as selected.
 */
open class CannedMessageView2 constructor(
        context: Context,
        attrs: AttributeSet? = null,
        val itemClickListener: TemplateDispatcher,
        val removePreview: Boolean,
        val disableMarketingTemplate: Boolean,
        val selectedCannedId: String?,
        val imContactId: String?
) : FrameLayout(context, attrs) {
    protected lateinit var subjectText: IMTextView
    protected lateinit var tagsText: IMTextView
    protected lateinit var cannedPreviewIcon: ImageView
    protected lateinit var itemLayout: LinearLayout
    protected lateinit var divider: View
    protected lateinit var textItemsContainer: LinearLayout

    init {

        // Inflate the canned message item layout
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_listtemplate, this, true)
        subjectText = itemView.findViewById<IMTextView>(R.id.subject)
        tagsText = itemView.findViewById<IMTextView>(R.id.tagId)
        cannedPreviewIcon = itemView.findViewById<ImageView>(R.id.itemPreviewIcon)
        itemLayout = itemView.findViewById<LinearLayout>(R.id.itemContainer)
        divider = itemView.findViewById<View>(R.id.divider)
        textItemsContainer = itemView.findViewById<LinearLayout>(R.id.itemContainer)


    }

    /**
     * Binds a canned message to the item view.
     */
    open fun bind(cannedMessage: CannedDataModel, itemView: View) {

        subjectText.text = cannedMessage.title;

        // Tags are lowercased and then capitalised, so "MARKETING" is shown as "Marketing".
        val lowercaseString = cannedMessage.tags.lowercase(Locale.ROOT)
        val reformattedString = lowercaseString.replaceFirstChar {
            it.uppercase(Locale.ROOT)
        }
        tagsText.text = reformattedString


        // Set click listener for the item view
        itemView.setOnClickListener { itemClickListener.onMessage(imContactId, cannedMessage) }
        // Without a preview, the icon is hidden and the item container gets full width with a 16dp
        // end margin in its place.
        if (removePreview) {
            var layoutParams: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(0, 0, ChatUtils.dpToPxRounded(16), 0)

            cannedPreviewIcon.visibility = GONE
            itemLayout.layoutParams = layoutParams
        }
        // Selection is cleared first so a rebound view does not keep the state from an earlier
        // model.
        itemView.isSelected = false
        if (cannedMessage.id == selectedCannedId) {
            itemView.isSelected = true
        }
        // Rows start activated with a visible divider; only the marketing branch below turns
        // activation off.
        itemView.isActivated = true
        divider.visibility = VISIBLE
        if (disableMarketingTemplate) {
            divider.visibility = GONE
            subjectText.setTextColor(
                    ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imTextColorPrimary)
            )
            tagsText.setTextColor(
                    ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imTextColorSecondary)
            )
            cannedPreviewIcon.setColorFilter(
                    ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imTextColorSecondary)
            )
            // The match ignores case and looks anywhere in the tags, so "Marketing" or
            // "NON_MARKETING" also mark the row as inactive with muted colours.
            if (cannedMessage.tags?.contains("MARKETING", ignoreCase = true)!!) {
                itemView.isActivated = false
                subjectText.setTextColor(
                        ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imTemplateListBg)
                )
                tagsText.setTextColor(
                        ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imTemplateListBg)
                )
                cannedPreviewIcon.setColorFilter(
                        ChatUtils.resolveThemeAttr(itemLayout.context, R.attr.imNeutralBg3)
                )
            }
        }

        // A blank title or tag hides its text view. An empty tags string stays empty after the
        // capitalisation above, so it is hidden too.
        if (subjectText.text.isNullOrBlank()) subjectText.visibility = GONE else subjectText.visibility = VISIBLE
        if (tagsText.text.isNullOrBlank()) tagsText.visibility = GONE else tagsText.visibility = VISIBLE

    }
}
