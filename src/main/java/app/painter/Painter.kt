package app.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [Painter] draws content into a [DrawScope]. Alpha and a [ColorFilter] are either applied by
 * the subclass itself or through a layer drawn with a shared [Paint].
 */
abstract class Painter {
    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    private var useLayer = false
    private var paint: Paint? = null

    private val drawLambda: DrawScope.() -> Unit = { onDraw() }

    /**
     * The intrinsic size of this [Painter].
     */
    abstract val intrinsicSize: Size

    /**
     * Called when the alpha changes. Returns true if this [Painter] applies the alpha itself,
     * otherwise it is applied through a layer.
     */
    protected abstract fun onApplyAlpha(alpha: Float): Boolean

    /**
     * Called when the ColorFilter changes. Returns true if this [Painter] applies the filter
     * itself, otherwise it is applied through a layer.
     */
    protected abstract fun onApplyColorFilter(colorFilter: ColorFilter?): Boolean

    /**
     * Called when the [LayoutDirection] of the drawing scope changes.
     */
    protected open fun onLayoutDirectionChanged(layoutDirection: LayoutDirection): Boolean = false

    /**
     * Draw this Painter into an area of [size] at the top left of the scope, with the given
     * [alpha] and [colorFilter]. The layout direction is taken from the scope.
     */
    fun DrawScope.draw(
        size: Size,
        alpha: Float = 1.0f,
        colorFilter: ColorFilter? = null
    ) {
        // The setters run before the size check, so the cached state is updated even when nothing
        // is drawn.
        setAlpha(alpha)
        setColorFilter(colorFilter)
        setLayoutDirection(layoutDirection)

        // Shrink the drawing area to the requested size
        val transformWidth = this.size.width - size.width
        val transformHeight = this.size.height - size.height
        // Insets only the right and bottom edges: a 100x80 scope with size 60x50 gives insets of
        // 40 and 30, leaving a 60x50 area at the top left. A size larger than the scope gives
        // negative insets and a larger area.
        drawContext.transform.inset(0f, 0f, transformWidth, transformHeight)
        try {
            // A zero alpha or an empty size skips drawing, but the inset is still undone below.
            if (alpha > 0.0f && size.width > 0.0f && size.height > 0.0f) {
                if (useLayer) {
                    val bounds = Rect(Offset.Zero, size)
                    val paint = obtainPaint()
                    // The layer's paint applies the alpha and filter to the whole content at once.
                    drawContext.canvas.saveLayer(bounds, paint)
                    try {
                        onDraw()
                    } finally {
                        drawContext.canvas.restore()
                    }
                } else {
                    onDraw()
                }
            }
        } finally {
            // Undone in finally so a throwing onDraw does not leave the scope shrunk.
            drawContext.transform.inset(0f, 0f, -transformWidth, -transformHeight)
        }
    }

    private fun DrawScope.setAlpha(alpha: Float) {
        // An unchanged alpha does not call onApplyAlpha again.
        if (this@Painter.alpha == alpha) return
        if (!onApplyAlpha(alpha)) {
            if (alpha == 1.0f) {
                // Without a paint no layer was ever set up, so there is nothing to reset.
                paint?.let {
                    it.alpha = alpha
                    useLayer = false
                }
            } else {
                obtainPaint().alpha = alpha
                useLayer = true
            }
        }
        // Recorded whether the subclass or the layer applies the alpha.
        this@Painter.alpha = alpha
    }

    private fun DrawScope.setColorFilter(colorFilter: ColorFilter?) {
        if (this@Painter.colorFilter != colorFilter) {
            if (!onApplyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.let {
                        it.colorFilter = null
                        useLayer = false
                    }
                } else {
                    obtainPaint().colorFilter = colorFilter
                    useLayer = true
                }
            }
            this@Painter.colorFilter = colorFilter
        }
    }

    private fun DrawScope.setLayoutDirection(layoutDirection: LayoutDirection) {
        if (this@Painter.layoutDirection != layoutDirection) {
            // The returned value is not used here.
            onLayoutDirectionChanged(layoutDirection)
            this@Painter.layoutDirection = layoutDirection
        }
    }

    /**
     * Created on first need and reused for every later layer.
     */
    private fun obtainPaint(): Paint {
        return paint ?: Paint().also { paint = it }
    }

    /**
     * Draw the content of this Painter.
     */
    protected abstract fun DrawScope.onDraw()

}
