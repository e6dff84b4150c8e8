/*
 * Shows one canned message as a row. The layout is inflated into this frame once, at construction.
 * bind then fills the subject, summary and tags from a CannedDataModel and wires two click
 * targets. Tapping the text container passes the model to itemClickListener.register, and tapping
 * the preview icon passes it with imContactId to registerNamed. The protected view fields are set
 * in init, so they are ready before any bind call, including one from a subclass that overrides
 * bind.
 */
package com.zoho.im.sdk.ui.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.headers.ChatUtils
import alnotor.CannedDataModel
import alnotor.ListenerRegistry
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView

open class CannedMessageView(
    context: Context,
    attrs: AttributeSet? = null,
    val itemClickListener: ListenerRegistry,
    val imContactId: String

) : FrameLayout(context, attrs) {

    protected lateinit var subjectText: IMTextView
    protected lateinit var summaryText: IMTextView
    protected lateinit var tagsText: IMTextView
    protected lateinit var cannedPreviewIcon: ImageView
    protected lateinit var textItemsContainer: LinearLayout

    init {
        // Attaching with true makes this frame the parent, so the ids below are looked up inside
        // the inflated row.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_zensario, this, true)
        subjectText = view.findViewById(R.id.subject)
        summaryText = view.findViewById(R.id.summary)
        tagsText = view.findViewById(R.id.tagId)
        cannedPreviewIcon = view.findViewById(R.id.itemPreviewIcon)
        textItemsContainer = view.findViewById(R.id.itemContainer)
    }

    open fun bind(cannedMessage: CannedDataModel, itemView: View) {
        subjectText.text = cannedMessage.title
        // Blank text, such as only spaces, hides the line with GONE so it takes no space in the
        // row.
        subjectText.visibility = if (subjectText.text.isNullOrBlank()) View.GONE else View.VISIBLE

        summaryText.text = cannedMessage.displayMessage
        summaryText.visibility = if (summaryText.text.isNullOrBlank()) View.GONE else View.VISIBLE

        tagsText.text = cannedMessage.tags
        tagsText.visibility = if (tagsText.text.isNullOrBlank()) View.GONE else View.VISIBLE

        // Listeners are replaced on every bind, so a reused row always reports the model it last
        // showed.
        textItemsContainer.setOnClickListener {
            itemClickListener.register(cannedMessage)
        }

        cannedPreviewIcon.setOnClickListener {
            itemClickListener.registerNamed(imContactId, cannedMessage)
        }

        logTags()

        // If any one of the three lines is empty or hidden, the container is centred vertically;
        // it aligns to start only when all three are shown.
        val hasNoText = subjectText.text.isNullOrEmpty() ||
                subjectText.visibility != View.VISIBLE ||
                summaryText.text.isNullOrEmpty() ||
                summaryText.visibility != View.VISIBLE ||
                tagsText.text.isNullOrEmpty() ||
                tagsText.visibility != View.VISIBLE

        textItemsContainer.gravity = if (hasNoText) Gravity.CENTER_VERTICAL else Gravity.START
    }

    fun logTags() {
        ChatUtils.tintTextView(tagsText)
    }
}
