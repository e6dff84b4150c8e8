/*
 * Adds an extra drawable state, chosen by contentState, and swaps the font for one from the SDK's
 * configured typeface set. A font is picked from the fontType XML attribute at construction, and
 * any later setTypeface call is remapped by the typeface's style through applyStyledTypeface. The
 * shouldApplyTypeface flag stops that remapping from running again when applyTypeface itself
 * assigns the chosen typeface.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.headers.StateColors
import app.im.ImManager
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.IMTypeFace

class IMTextView : AppCompatTextView {

    // public properties
    var contentState: Int = -1
        set(value) {
            // An equal value returns early, so the drawable state is rebuilt only on a real
            // change. A value of -1 means no extra state.
            if (field == value) return
            field = value
            refreshDrawableState()
            invalidate()
        }

    init {
        refreshDrawableState()
    }

    var shouldApplyTypeface = true

    // constructors
    constructor(context: Context) : super(context) {
        applyFontFromAttributes(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFontFromAttributes(context, attrs, -1)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // A negative contentState keeps the default state set. Otherwise one extra slot is
        // reserved and filled from stateAttributes at index contentState, so contentState must be
        // a valid index into that array.
        if (contentState < 0) return super.onCreateDrawableState(extraSpace)

        val states = super.onCreateDrawableState(extraSpace + 1)

        View.mergeDrawableStates(states, StateColors.INSTANCE.stateAttributes[contentState])

        return states
    }

    fun applyFontFromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (ImManager.instance.imUiConfiguration.typeFace == null) return

        context.obtainStyledAttributes(attrs, R.styleable.IMTextView).run {
            val value = getString(R.styleable.IMTextView_fontType)
            recycle()
            applyTypeface(this@IMTextView, value)
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        if (shouldApplyTypeface) {
            applyStyledTypeface(this)
        }
    }

    // static objects and functions
    companion object {

        fun applyTypeface(v: TextView, s: String?) {
            val imTypefaceDefinitions = ImManager.instance.imUiConfiguration.typeFace ?: return
            // A null or empty fontType falls back to REGULAR. Any other string is parsed by the
            // configured typeface set.
            val imType = when {
                (s != null && s.isNotEmpty()) -> imTypefaceDefinitions.parseType(s)
                else -> IMTypeFace.Type.REGULAR
            }
            val typeFace = imTypefaceDefinitions.getTypeface(imType)
            // For an IMTextView the flag is lowered around the assignment, so the overridden
            // setTypeface does not remap the typeface that was just chosen.
            if (v is IMTextView) {
                v.shouldApplyTypeface = false
                v.typeface = typeFace
                v.shouldApplyTypeface = true
                return
            }
            v.typeface = typeFace
        }

        fun applyStyledTypeface(v: TextView) {
            // NORMAL maps to REGULAR and BOLD to BOLD, and every other style, such as ITALIC, maps
            // to MEDIUM. The type's string form then goes back through applyTypeface's parsing.
            val typefaceValue = when (v.typeface.style) {
                Typeface.NORMAL -> IMTypeFace.Type.REGULAR
                Typeface.BOLD -> IMTypeFace.Type.BOLD
                else -> IMTypeFace.Type.MEDIUM
            }.getType()
            applyTypeface(v, typefaceValue)
        }
    }
}
