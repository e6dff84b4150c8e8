/*
 * An empty-state view: a FrameLayout that inflates an icon, a title and a description into itself
 * and configures them once from XML attributes during construction. Afterwards callers can replace
 * the text or image with the setters, each offered for a String and for a resource id.
 */
package com.zoho.support.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zoho.support.R

class NoDataLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    context, attrs, defStyle
) {

    private var iconView: ImageView
    private var titleView: TextView
    private var descriptionView: TextView

    init {
        // These are default layout params; a parent that adds the view with its own params
        // replaces them.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val a = context.obtainStyledAttributes(attrs, R.styleable.NoDataLayoutWithoutRefresh)
        val layout = R.layout.no_data_layout_without_refresh

        // Attaching to this makes the inflated views children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(layout, this, true)

        // When attributes are absent, the defaults are: no image background, image shown,
        // ic_no_tickets as the image, and description shown. The text attributes default to null,
        // which leaves those views empty.
        val mShowBgForImage =
            a.getBoolean(R.styleable.NoDataLayoutWithoutRefresh_showBgForImage, false)
        val mShowEmptyImage =
            a.getBoolean(R.styleable.NoDataLayoutWithoutRefresh_showEmptyImage, true)
        val mEmptyImage = a.getResourceId(
            R.styleable.NoDataLayoutWithoutRefresh_emptyImage,
            R.drawable.ic_no_tickets
        )
        val mEmptyText = a.getString(R.styleable.NoDataLayoutWithoutRefresh_emptyText)
        val mShowDescription =
            a.getBoolean(R.styleable.NoDataLayoutWithoutRefresh_showDescription, true)
        val mDescription = a.getString(R.styleable.NoDataLayoutWithoutRefresh_description)

        iconView = findViewById(R.id.emptyIcon)!!
        titleView = findViewById(R.id.emptyText)!!
        descriptionView = findViewById(R.id.emptyTextDescription)!!

        // With a background, the icon is drawn centered and unscaled; without one, the background
        // from the layout is removed.
        if (mShowBgForImage) {
            iconView.scaleType = ImageView.ScaleType.CENTER
        } else {
            iconView.background = null
        }

        iconView.setImageDrawable(ContextCompat.getDrawable(context, mEmptyImage))
        iconView.visibility = if (mShowEmptyImage) VISIBLE else GONE
        titleView.text = mEmptyText
        descriptionView.visibility = if (mShowDescription) VISIBLE else GONE
        descriptionView.text = mDescription

        // Recycled only after every read, since the TypedArray must not be used after recycle.
        a.recycle()
    }

    /**
     * The setters change content but never visibility, so a description set here stays hidden if
     * showDescription was false.
     */
    fun setDescription(description: String) {
        descriptionView.text = description
    }

    fun setDrawable(drawable: Int) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, drawable));
    }

    fun setText(text: String) {
        titleView.text = text
    }

    /**
     * Despite the parameter name, the id is a string resource shown as the description text.
     */
    fun setDescription(contentDescription: Int) {
        descriptionView.setText(contentDescription)
    }

    fun setText(contentDescription: Int) {
        titleView.setText(contentDescription)
    }
}
