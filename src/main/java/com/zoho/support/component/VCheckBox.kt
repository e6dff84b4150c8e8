/*
 * Check box that picks its typeface from the fontType attribute of the VTextView styleable through
 * FontManager, and offers get and set for its text as a String.
 */
package com.zoho.support.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager

/**
 *
 * VCheckBox class is extended from AppCompatCheckBox to apply the font type
 * attribute of VTextView.
 * <p>
 * Provides functions to get and set its text.
 */

class VCheckBox : AppCompatCheckBox {

    // ----------------------
    // Construction
    // ----------------------

    constructor(context: Context) : super(context) {
        // Created in code there are no attributes, so the attribute lookup below finds no
        // fontType.
        applyFontType(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFontType(context, attrs, -1)
    }

    private fun applyFontType(context: Context, attrs: AttributeSet?, defStyle: Int) {

        // Reads only fontType; the string is copied out before recycle, so using it afterwards
        // does not touch the recycled array.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VTextView)
        val string = attributes.getString(R.styleable.VTextView_fontType)
        attributes.recycle()
        if (string == null) {
            FontManager.getTypeface(FontManager.Font.REGULAR)
        }

        // The typeface always comes from Font.fromName with whatever string was read, which may be
        // null.
        typeface = FontManager.getTypeface(FontManager.Font.fromName(string))
    }

    fun get(): String {
        return super.getText().toString()
    }

    fun set(text: String) {
        super.setText(text)
    }
}
