/*
 * A horizontal row of an optional left icon, a single ellipsized text and an optional right icon.
 * All three children are built in code inside init. They are then configured from XML attributes:
 * any unset icon is hidden, and unset text styling leaves the defaults. Public setters later
 * change a child in place and make a hidden icon visible again.
 */
package com.zoho.displayfields.util.modeswitcercomp

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.displayfields.R

class TextIconLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftImage: ImageView
    private val text: TextView
    private val rightImage: ImageView

    init {
        orientation = HORIZONTAL

        // Create and add leftImage
        leftImage = ImageView(context)
        val imageSize = resources.getDimensionPixelSize(R.dimen.image_size)
        // The end margin keeps the gap between the left icon and the text.
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.image_margin), 0)
            leftImage.layoutParams = this
        }
        addView(leftImage)

        // Create and add text
        text = TextView(context).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextAppearance(R.style.df_toolbar_mode_switcher_font_style)
            // Zero width with weight 1 lets the text fill whatever the icons leave. Long text is
            // truncated with an ellipsis instead of pushing the right icon out of view.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        }
        addView(text)

        // Create and add rightImage
        rightImage = ImageView(context)
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The start margin mirrors the left icon's margin, placing the gap before the right
            // icon.
            setMargins(resources.getDimensionPixelSize(R.dimen.image_margin), 0, 0, 0)
            rightImage.layoutParams = this
        }
        addView(rightImage)

        // Get attributes from XML
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextIconLayout)
        val leftImageSrc = typedArray.getResourceId(R.styleable.TextIconLayout_leftImageSrc, 0)
        val rightImageSrc = typedArray.getResourceId(R.styleable.TextIconLayout_rightImageSrc, 0)
        val textFromXml = typedArray.getString(R.styleable.TextIconLayout_text)
        // getDimension returns pixels, but the TextView textSize setter expects sp, so the value
        // is converted. For example, 32 px at scaledDensity 2 becomes 16 sp. An absent attribute
        // gives 0, which skips the size below.
        val textSize = toSp(context, typedArray.getDimension(R.styleable.TextIconLayout_textSize, 0f))
        val textColor = typedArray.getColor(R.styleable.TextIconLayout_textColor, 0)
        val fontFamily = typedArray.getString(R.styleable.TextIconLayout_fontFamily)

        // Set attributes
        if (leftImageSrc != 0) {
            leftImage.setImageResource(leftImageSrc)
        } else {
            // A missing resource hides the icon. GONE also removes its margin, so the text starts
            // at the edge.
            leftImage.visibility = GONE
        }

        if (rightImageSrc != 0) {
            rightImage.setImageResource(rightImageSrc)
        } else {
            rightImage.visibility = GONE
        }

        if (textFromXml?.isNotEmpty() == true) {
            text.text = textFromXml
        }

        // Only a positive size overrides the size from the text appearance style.
        if (textSize > 0f) {
            text.textSize = textSize
        }

        // Color 0 counts as unset, so a fully transparent color cannot be applied through XML.
        if (textColor != 0) {
            text.setTextColor(textColor)
        }


        if (fontFamily?.isNotEmpty() == true) {
            // The family name is resolved by Typeface.create at normal style.
            text.typeface = Typeface.create(fontFamily, Typeface.NORMAL)
        }

        typedArray.recycle()
    }

    private fun toSp(context: Context, px: Float): Float {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        // The reverse of the sp scaling: pixels divided by scaledDensity.
        return px / scaledDensity
    }

    fun setFontFamily(fontFamily: String) {
        text.typeface = Typeface.create(fontFamily, Typeface.NORMAL)
        // Reassigning the same width 0 and wrap-content height keeps the weighted layout. Setting
        // the params also asks for a new layout after the typeface change.
        text.layoutParams = text.layoutParams.apply {
            width = 0
            height = LayoutParams.WRAP_CONTENT
        }
    }

    fun setLeftImageDrawable(drawable: Drawable) {
        // Visibility is restored first, since init may have set the icon to GONE when no XML
        // source was given.
        leftImage.visibility = VISIBLE
        leftImage.setImageDrawable(drawable)
    }

    fun setLeftImageSrc(resId: Int) {
        leftImage.visibility = VISIBLE
        leftImage.setImageResource(resId)
    }

    fun setRightImageDrawable(drawable: Drawable) {
        rightImage.visibility = VISIBLE
        rightImage.setImageDrawable(drawable)
    }

    fun setRightImageSrc(resId: Int) {
        rightImage.visibility = VISIBLE
        rightImage.setImageResource(resId)
    }

    fun setText(text: CharSequence?) {
        this.text.text = text
        // Reapplying the params requests a relayout, keeping the weighted zero-width sizing for
        // the new text.
        this.text.layoutParams = this.text.layoutParams.apply { width = 0; height = LayoutParams.WRAP_CONTENT }
    }

    fun setTextColor(textColor: Int) {
        this.text.setTextColor(textColor)
    }

    fun setTextSize(textSize: Float) {
        // Unlike the XML path, this value goes straight to the TextView, which reads it as sp.
        this.text.textSize = textSize
        this.text.layoutParams = this.text.layoutParams.apply {
            width = 0
            height = LayoutParams.WRAP_CONTENT
        }
    }

}
