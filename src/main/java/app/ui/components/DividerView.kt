/*
 * Full-width separator built on BaseIconView. It always shows a fixed separator drawable and is
 * tinted only through a DividerViewConfiguration.
 */
package app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.zoho.appx.peldevo.common.R

class DividerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseIconView(
    context, attrs, defStyleAttr 
) {



    init {
        // The base init runs first, so these params replace its 16 dp square size.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setImageResource(R.drawable.drawable_list_separator)
    }

    /**
     * IconViewConfiguration is ignored here, because the base tinting is not called.
     */
    override fun applyConfiguration(viewConfiguration: ViewConfiguration) {
        when (viewConfiguration) {
            is DividerViewConfiguration -> {
                setColorFilter(viewConfiguration.dividerColor)
            }
            else -> Unit
        }
    }

    data class DividerViewConfiguration(
        @ColorInt val dividerColor: Int
    ): ViewConfiguration()

}
