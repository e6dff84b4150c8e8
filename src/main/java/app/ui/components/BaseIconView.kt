/*
 * Image view that shows one icon. What to show comes from a UiModel and how it looks comes from a
 * ViewConfiguration. bindModel sets the resource from an IconResourceUiModel, and
 * applyConfiguration tints it with an IconViewConfiguration. Every other model or configuration
 * type is ignored, so subclasses override both methods to accept their own types.
 */
package app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import ui.density.DensityConverter

open class BaseIconView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // Runs during construction, before any subclass init block, so subclasses can replace
        // these layout params.
        setupLayout()
    }

    // -----------------------------
    // Layout setup
    // -----------------------------
    private fun setupLayout() {
        // The one value is used for both width and height, giving a square icon.
        val size = DensityConverter.dpToPx(16)
        setLayoutParams(ViewGroup.LayoutParams(size, size))
    }

    // -----------------------------
    // Configuration (styling only)
    // -----------------------------
    open fun applyConfiguration(viewConfiguration: ViewConfiguration) {
        when (viewConfiguration) {
            is IconViewConfiguration -> {
                setColorFilter(viewConfiguration.iconColor)
            }
            else -> Unit
        }
    }

    /**
     * Subclasses may return a different view to place in a layout.
     */
    open fun getView(): View {
        return this
    }

    // -----------------------------
    // Datasource (WHAT to show)
    // -----------------------------
    sealed class IconUiModel : UiModel() {
        class IconResourceUiModel(
            val iconResId: Int
        ) : IconUiModel()
    }

    open fun bindModel(model: UiModel) {
        when (model) {
            is IconUiModel.IconResourceUiModel -> {
                setImageResource(model.iconResId)
            }
            else -> Unit
        }
    }

    // -----------------------------
    // Configuration (HOW it looks)
    // -----------------------------
    data class IconViewConfiguration(
        @ColorInt val iconColor: Int
    ) : ViewConfiguration()
}
