/*
 * Draws a bitmap snapshot of a dragged view at the pointer position and then animates one of three
 * drop styles: a slide to a target, a fade in place, or a slide that shrinks a text view and then
 * fades it. Callers snapshot the item with prepareDrag, switch to dragging with startDrag, feed
 * positions through setDragPosition, and finish with beginDrop, beginFieldFadeDrop or
 * beginFieldShrinkDrop. Each begin method only sets dragState. The next onDraw draws one frame,
 * moves to the matching animation state and starts an Animation. That animation writes
 * dropToX/dropToY, fadeAlpha or the text view's padding and alpha, then invalidates, so later
 * draws render from those shared fields.
 */
package com.zoho.displayfields.table.draganddrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.TextView
import app.animation.AnimationEndListener
import app.displayfields2.DimensionUtils
import com.zoho.displayfields.R
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal class DragViewDisplayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Snapshot drawn while dragging. In the shrink drop it is replaced by a fresh snapshot of the
     * shrink text view on every frame.
     */
    private var draggedDrawable: Drawable? = null
    /**
     * Latest position passed to setDragPosition. It is used, less the handle offset, as the canvas
     * offset for the snapshot.
     */
    private var dragX: Float = 0F
    private var dragY: Float = 0F

    /**
     * Offset of the grab point inside the dragged item, so that point stays under the pointer. For
     * example, a drag at (300, 500) with offset (40, 20) draws the snapshot's top-left corner at
     * (260, 480).
     */
    private var dragHandleOffsetX: Float = 0F
    private var dragHandleOffsetY: Float = 0F
    /**
     * Set to the drop target by the begin methods. The slide animations then overwrite it each
     * frame with the interpolated position. At interpolatedTime 1 the interpolation yields the
     * target again.
     */
    private var dropToX: Float = 0F
    private var dropToY: Float = 0F

    /**
     * Progress callback that receives interpolatedTime from 0 to 1. It is nulled once its
     * animation completes.
     */
    private var dropAnimationCallback: ((Float) -> Unit)? = null
    private var dropAnimationEndCallback: (() -> Unit)? = null
    /**
     * Only changed by startDrag, the begin methods, onDraw and the animations. IDLE draws nothing.
     */
    private var dragState = DragState.IDLE

    /**
     * Opacity used in the fade drop, from 1 (opaque) down to 0.
     */
    private var fadeAlpha = 1F

    // Padding of the shrink view at the start and at the end of the shrink animation
    private var shrinkStartPaddingHorizontal = DimensionUtils.dpToPxInt(20, context,)
    private var shrinkEndPaddingHorizontal = DimensionUtils.dpToPxInt(12, context,)
    private var shrinkStartPaddingVertical = DimensionUtils.dpToPxInt(12, context,)
    private var shrinkEndPaddingVertical = DimensionUtils.dpToPxInt(8, context,)

    companion object {
        // DROPPED and the DROPPED_FIELD_* states each last one draw pass: that pass starts an
        // animation. The *_ANIMATION states are drawn while the animation runs.
        private enum class DragState {
            IDLE, DRAGGED, DROPPED, DROP_ANIMATION, DROPPED_FIELD_SHRINK_ELEMENT, DROP_FIELD_SHRINK_ANIMATION, DROPPED_FIELD_FADE_ELEMENT, DROP_FIELD_FADE_ANIMATION
        }
    }

    /**
     * The item must already be laid out, because the snapshot bitmap takes its current width and
     * height.
     */
    fun prepareDrag(fieldSelectorItem: View, dragHandleOffset: Pair<Number, Number>) {
        draggedDrawable = createDragDrawable(fieldSelectorItem)
        dragHandleOffsetX = dragHandleOffset.first.toFloat()
        dragHandleOffsetY = dragHandleOffset.second.toFloat()
    }

    fun beginFieldShrinkDrop(
        dropToPosition: Pair<Number, Number>,
        shrinkElementText: String,
        dropAnimationCallback: ((Float) -> Unit)?,
        dropAnimationEndCallback: (() -> Unit)?
    ) {
        // Resets the text view to full opacity and start padding before the first shrink frame
        // snapshots it.
        prepareShrinkView(shrinkElementText)

        dragState = DragState.DROPPED_FIELD_SHRINK_ELEMENT
        dropToX = dropToPosition.first.toFloat()
        dropToY = dropToPosition.second.toFloat()
        this.dropAnimationCallback = dropAnimationCallback
        this.dropAnimationEndCallback = dropAnimationEndCallback
    }

    fun beginFieldFadeDrop(dropAnimationCallback: ((Float) -> Unit)?, dropAnimationEndCallback: (() -> Unit)?) {
        // Reset so a new fade starts opaque even if an earlier fade left fadeAlpha at 0.
        fadeAlpha = 1F
        dragState = DragState.DROPPED_FIELD_FADE_ELEMENT
        this.dropAnimationCallback = dropAnimationCallback
        this.dropAnimationEndCallback = dropAnimationEndCallback
    }

    fun beginDrop(dropToPosition: Pair<Number, Number>, dropAnimationEndCallback: (() -> Unit)?) {
        dragState = DragState.DROPPED
        dropToX = dropToPosition.first.toFloat()
        dropToY = dropToPosition.second.toFloat()
        this.dropAnimationEndCallback = dropAnimationEndCallback
    }

    fun startDrag() {
        dragState = DragState.DRAGGED
    }

    /**
     * Only stores the position and does not invalidate, so the change shows on the next draw pass.
     */
    fun setDragPosition(x: Float, y: Float) {
        dragX = x
        dragY = y
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        when (dragState) {
            DragState.DRAGGED -> {
                canvas.translate(dragX - dragHandleOffsetX, dragY - dragHandleOffsetY)
                draggedDrawable?.draw(canvas)
            }
            DragState.DROPPED -> {
                canvas.translate(dragX - dragHandleOffsetX, dragY - dragHandleOffsetY)
                draggedDrawable?.draw(canvas)
                // The state is switched before the animation starts, so later draws render the
                // animation rather than starting another one.
                dragState = DragState.DROP_ANIMATION

                // The anonymous animation captures the start and end points when it is created.
                // Its own writes to dropToX/dropToY therefore do not shift the path it follows.
                object : Animation() {
                    private val fromX = dragX - dragHandleOffsetX
                    private val fromY = dragY - dragHandleOffsetY
                    private val toX = dropToX
                    private val toY = dropToY

                    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                        // Linear blend of start and target. With fromX 100, toX 300 and
                        // interpolatedTime 0.5, dropToX is 200. DecelerateInterpolator only
                        // changes how elapsed time maps to interpolatedTime.
                        dropToX = (fromX * (1 - interpolatedTime)) + (toX * interpolatedTime)
                        dropToY = (fromY * (1 - interpolatedTime)) + (toY * interpolatedTime)
                        // At the end the state goes to IDLE, so the snapshot is no longer drawn,
                        // and the end callback runs once before it is cleared.
                        if (interpolatedTime >= 1F) {
                            dragState = DragState.IDLE
                            dropAnimationEndCallback?.invoke()
                            dropAnimationEndCallback = null
                        }
                        invalidate()
                    }
                }.apply {
                    duration = 250
                    interpolator = DecelerateInterpolator()
                    startAnimation(this)
                }
            }
            DragState.DROPPED_FIELD_FADE_ELEMENT -> {
                canvas.translate(dragX - dragHandleOffsetX, dragY - dragHandleOffsetY)
                draggedDrawable?.draw(canvas)
                dragState = DragState.DROP_FIELD_FADE_ANIMATION

                object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                        // For example, interpolatedTime 0.6 gives fadeAlpha 0.4, which the fade
                        // state draws as alpha 102 out of 255.
                        fadeAlpha = 1 - interpolatedTime
                        dropAnimationCallback?.invoke(interpolatedTime)
                        if (interpolatedTime >= 1F) {
                            dragState = DragState.IDLE
                            dropAnimationEndCallback?.invoke()
                            dropAnimationCallback = null
                            dropAnimationEndCallback = null
                        }
                        invalidate()
                    }
                }.apply {
                    duration = 250
                    startAnimation(this)
                }
            }
            DragState.DROPPED_FIELD_SHRINK_ELEMENT -> {
                canvas.translate(dragX - dragHandleOffsetX, dragY - dragHandleOffsetY)
                dragState = DragState.DROP_FIELD_SHRINK_ANIMATION
                // From here on, the snapshot of the shrink text view is drawn instead of the
                // dragged item.
                draggedDrawable = getDrawableForFieldShrinkAnimation()
                draggedDrawable?.draw(canvas)

                // Created here but started only by the shrink animation's end listener. It fades
                // the text view in 250 × 0.5 = 125 ms.
                val fadeOutAnimation = object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                        fadeOutView(interpolatedTime)
                        // The state stays DROP_FIELD_SHRINK_ANIMATION until the fade ends. Until
                        // then, each frame re-snapshots the fading view.
                        if (hasEnded()) {
                            dragState = DragState.IDLE
                        }
                        invalidate()
                    }
                }.apply {
                    duration = (250 * 0.5f).toDouble().roundToLong()
                }

                object : Animation() {
                    private val fromX = dragX - dragHandleOffsetX
                    private val fromY = dragY - dragHandleOffsetY
                    private val toX = dropToX
                    private val toY = dropToY

                    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                        // The progress callback runs before the position and padding are updated
                        // for this frame.
                        dropAnimationCallback?.invoke(interpolatedTime)
                        dropToX = (fromX * (1 - interpolatedTime)) + (toX * interpolatedTime)
                        dropToY = (fromY * (1 - interpolatedTime)) + (toY * interpolatedTime)
                        // Shrinking changes the text view's padding. The state's draw branch
                        // re-snapshots the view on each frame, so the smaller size becomes
                        // visible.
                        shrinkView(interpolatedTime)
                        invalidate()
                    }
                }.apply {
                    duration = 250
                    interpolator = DecelerateInterpolator()
                    // Once the shrink has finished, fade the shrunk view out
                    setAnimationListener(AnimationEndListener {
                        // The end callback and the progress-callback reset happen when the shrink
                        // ends, while the 125 ms fade is still running.
                        startAnimation(fadeOutAnimation)
                        dropAnimationCallback = null
                        dropAnimationEndCallback?.invoke()
                        dropAnimationEndCallback = null
                    })
                    startAnimation(this)
                }
            }
            DragState.DROP_ANIMATION -> {
                // dropToX/dropToY hold the interpolated position here, not the target.
                canvas.translate(dropToX, dropToY)
                draggedDrawable?.draw(canvas)
            }
            DragState.DROP_FIELD_SHRINK_ANIMATION -> {
                // A new bitmap of the text view is taken on every frame, so its changing padding
                // and alpha are picked up.
                draggedDrawable = getDrawableForFieldShrinkAnimation()
                canvas.translate(dropToX, dropToY)
                draggedDrawable?.draw(canvas)
            }
            DragState.DROP_FIELD_FADE_ANIMATION -> {
                canvas.translate(dragX - dragHandleOffsetX, dragY - dragHandleOffsetY)
                // Maps fadeAlpha from 0..1 onto the drawable's 0..255 alpha range.
                draggedDrawable?.alpha = (fadeAlpha * 255).roundToInt()
                draggedDrawable?.draw(canvas)
            }
            else -> {
            }
        }
    }

    /**
     * Renders the view into an ARGB_8888 bitmap at its own size. The bounds start at (0, 0), so
     * the drawable is placed wholly by the canvas translation in onDraw.
     */
    private fun createDragDrawable(view: View): Drawable {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        val scaledWidth = view.width
        val scaledHeight = view.height
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
        return BitmapDrawable(view.context.resources, scaledBitmap).apply { setBounds(0, 0, scaledWidth, scaledHeight) }
    }

    /**
     * Requires a TextView with this id among the layout's descendants. The view's alpha is copied
     * onto the drawable so the fade-out shows in the snapshot.
     */
    private fun getDrawableForFieldShrinkAnimation(): Drawable {
        val shrinkView = findViewById<TextView>(R.id.elements_selector_drag_image_animation_view)
        val width = shrinkView.width
        val height = shrinkView.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        shrinkView.draw(canvas)
        val drawable = BitmapDrawable(shrinkView.context.resources, bitmap).apply { setBounds(0, 0, width, height) }
        drawable.alpha = (shrinkView.alpha * 255).roundToInt()
        return drawable
    }

    private fun prepareShrinkView(shrinkViewText: String) {
        val shrinkView = findViewById<TextView>(R.id.elements_selector_drag_image_animation_view)
        shrinkView.alpha = 1F
        shrinkView.text = shrinkViewText
        shrinkView.setPadding(
            shrinkStartPaddingHorizontal,
            shrinkStartPaddingVertical,
            shrinkStartPaddingHorizontal,
            shrinkStartPaddingVertical
        )
    }

    /**
     * Moves padding linearly from the start value to the end value. For example, a horizontal
     * start of 60 px and end of 36 px at interpolatedTime 0.5 gives 60 − 24 × 0.5 = 48 px.
     */
    private fun shrinkView(interpolatedTime: Float) {
        val shrinkView = findViewById<TextView>(R.id.elements_selector_drag_image_animation_view)
        val paddingHorizontal =
            ((shrinkStartPaddingHorizontal - ((shrinkStartPaddingHorizontal - shrinkEndPaddingHorizontal) * interpolatedTime))).roundToInt()
        val paddingVertical =
            ((shrinkStartPaddingVertical - ((shrinkStartPaddingVertical - shrinkEndPaddingVertical) * interpolatedTime))).roundToInt()
        shrinkView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }

    /**
     * interpolatedTime 0 leaves the text view opaque, and 1 makes it fully transparent.
     */
    private fun fadeOutView(interpolatedTime: Float) {
        val shrinkView = findViewById<TextView>(R.id.elements_selector_drag_image_animation_view)
        shrinkView.alpha = 1 - interpolatedTime
    }
}
