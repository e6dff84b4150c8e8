/*
 * Checked text view that sets its typeface from the fontType attribute of the VTextView styleable
 * through FontManager, with String get and set helpers.
 */
package com.zoho.support.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager

/**
 * Widget based on [AppCompatCheckedTextView] in order to apply font properties
 * like:
 *  - **font type**
 */
class VCheckedTextView : AppCompatCheckedTextView {

    /**
     * This is the only constructor, so the view can be created only with an AttributeSet, as when
     * it is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFontType(context, attrs, -1)
    }

    private fun applyFontType(context: Context, attrs: AttributeSet?, defStyle: Int) {

        // The fontType value is copied out before recycle, so it stays usable afterwards.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VTextView)


        val string = attributes.getString(R.styleable.VTextView_fontType)
        attributes.recycle()

        if (string == null) {
            FontManager.getTypeface(FontManager.Font.REGULAR)
        }

        // The typeface always comes from Font.fromName with the string read above, which may be
        // null.
        typeface= FontManager.getTypeface(FontManager.Font.fromName(string))
    }


    fun get(): String {
        return super.getText().toString()
    }

    fun set(text: String) {
        super.setText(text)
    }
}
