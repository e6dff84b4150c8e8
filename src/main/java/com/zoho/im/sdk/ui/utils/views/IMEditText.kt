/*
 * Edit text that applies the configured font family when the shared UI configuration holds one,
 * choosing the weight from the fontType XML attribute.
 */
package com.zoho.im.sdk.ui.utils.views

import app.im.ImManager
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.headers.ClipboardActionCallback
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.IMTypeFace

class IMEditText(context: Context, attrs: AttributeSet) :
        AppCompatEditText(context, attrs) {

    init {
        applyFont(context, attrs, -1)
    }

    fun applyFont(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Returning here also skips the selection callback installed at the end, so without a
        // configured typeface the field keeps the standard selection action mode.
        if(ImManager.getInstance().imUiConfiguration.typeFace == null) return
        val attributeSet: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.IMTextView)
        val font = attributeSet.getString(R.styleable.IMTextView_fontType)
        // The font name is already held in a String, so recycling the array here does not affect
        // the lookup below.
        attributeSet.recycle()
        var tf =
            ImManager.getInstance().imUiConfiguration.typeFace?.getTypeface(IMTypeFace.Type.REGULAR)
        // A missing or empty fontType keeps REGULAR. Any other value goes through parseType, so an
        // unknown name also ends up as REGULAR.
        if (!TextUtils.isEmpty(font)) {
            tf = ImManager.getInstance().imUiConfiguration.typeFace?.getTypeface(
                ImManager.getInstance().imUiConfiguration.typeFace?.parseType(font!!)!!)
        }
        setTypeface(tf)
        this.customSelectionActionModeCallback = ClipboardActionCallback()
    }
}
