/*
 * Lets a message row be dragged to the right to reveal a reply icon, and opens a reply preview
 * when the row is released far enough. getMovementFlags allows the right swipe for synced messages
 * and caches the row view and both drawables, so it must run before onChildDraw uses them.
 * onChildDraw moves the row up to 130dp, draws the animated icon and installs a touch listener on
 * the RecyclerView that checks the drag distance on release. An infinite escape velocity and a
 * threshold of 1 mean the swipe never completes, so the row springs back and onSwiped has nothing
 * to do.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.messages.MessageAdapter
import com.zoho.im.sdk.ui.messages.MessageFragment
import kotlin.math.abs
import kotlin.math.min

class SwipeReplyCallback(
        private val context: Context,
        private val fragment: Fragment
) : ItemTouchHelper.Callback() {

    /**
     * Row being swiped, set by getMovementFlags; drawing and the release check both measure its
     * translationX.
     */
    private lateinit var mView: View
    private var currentViewHolder: RecyclerView.ViewHolder? = null
    private lateinit var imageDrawable: Drawable
    private lateinit var shareRound: Drawable
    private var released = false
    private var lastDx = 0f
    /**
     * Must be set to true from outside; while false, onChildDraw neither moves the row nor draws
     * the icon.
     */
    var swipeEnabled = false
    /**
     * Icon animation progress from 0 to 1, advanced or rewound by frame time in drawReplyIcon.
     */
    private var swipeProgress = 0f
    private var lastFrameTime = 0L
    /**
     * Armed while the row is under 100dp, so crossing 100dp gives one haptic tap.
     */
    private var hapticPending = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The adapter must be a MessageAdapter; any other type throws on this cast.
        val adapter = recyclerView.adapter as MessageAdapter
        val message = adapter.getMessageAt(viewHolder.adapterPosition)

        // Messages not yet synced cannot be replied to
        if (message.messageId.contains("LOCAL_")) return makeMovementFlags(0, 0)

        // Cached here because onChildDraw and the touch listener read them without a holder
        // argument.
        mView = viewHolder.itemView
        imageDrawable = context.getDrawable(R.drawable.ic_messagereply)!!
        shareRound = context.getDrawable(R.drawable.bg_swipereply)!!
        val swipeFlags = ItemTouchHelper.RIGHT
        return makeMovementFlags(0, swipeFlags)
    }

    /**
     * With this and the threshold below, neither a fling nor a full drag completes the swipe, so
     * ItemTouchHelper animates the row back on release.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return Float.MAX_VALUE
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 1f
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val adapter = recyclerView.adapter as MessageAdapter
        val message = adapter.getMessageAt(viewHolder.adapterPosition)

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Reinstalled on every swipe frame; setOnTouchListener replaces any earlier listener
            // on the RecyclerView.
            attachTouchListener(recyclerView, viewHolder)
        }

        // Only these four message types are moved and show the icon; rows of other types keep
        // their translation unchanged.
        if (swipeEnabled) when {
            message.type == ZIMMessageType.ATTACHMENT || message.type == ZIMMessageType.TEXT
                || message.type == ZIMMessageType.TEMPLATE || message.type == ZIMMessageType.LAYOUT -> {
                // Stop following the finger past the maximum swipe distance
                if (mView.translationX < ChatUtils.dpToPxRounded(130) || dX < lastDx) {
                    // super.onChildDraw applies dX as translationX. Once the row reaches 130dp,
                    // further rightward movement is ignored; moving the finger back below the last
                    // applied dX resumes tracking, and lastDx only changes when a value is
                    // applied.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    lastDx = dX
                    if (mView.translationX < ChatUtils.dpToPxRounded(100)) hapticPending = true
                }
                currentViewHolder = viewHolder
                drawReplyIcon(c)
            }
        }
    }

    private fun drawReplyIcon(canvas: Canvas) {
        if (currentViewHolder == null) return
        val translation = mView.translationX
        val now = System.currentTimeMillis()
        // Capping the step at 17ms keeps a long pause, or the first frame while lastFrameTime is
        // 0, from jumping the animation forward.
        val dt = min(17L, now - lastFrameTime)
        lastFrameTime = now

        // Fade the icon in once swiped far enough, and out again when pulled back
        val isActive = translation >= ChatUtils.dpToPxRounded(30)
        if (isActive) {
            if (swipeProgress < 1f) {
                // Each frame adds at most 17/180, about 0.094, so a full fade-in takes at least 11
                // frames; invalidate requests another frame until progress reaches 1.
                swipeProgress += dt / 180f
                if (swipeProgress > 1f) swipeProgress = 1f else mView.invalidate()
            }
        } else if (translation <= 0f) {
            // Back at rest: the animation restarts from zero and no haptic tap is pending.
            swipeProgress = 0f; hapticPending = false
        } else if (swipeProgress > 0f) {
            swipeProgress -= dt / 180f
            // Snapping below 0.1 to zero ends the fade-out instead of leaving a nearly invisible
            // icon.
            if (swipeProgress < 0.1f) swipeProgress = 0f else mView.invalidate()
        }

        val scale: Float
        val alpha: Float
        if (isActive) {
            // Overshoot to 1.2x, then settle back to 1x
            val t = swipeProgress
            // Example: t=0.4 gives scale 0.6 and alpha 127; t=0.8 gives scale 1.2 and alpha 255;
            // t=1 gives scale 1.0, still fully opaque.
            scale = if (t <= 0.8f) (t / 0.8f) * 1.2f else 1.2f - ((t - 0.8f) / 0.2f) * 0.2f
            alpha = min(255f, 255f * (t / 0.8f))

        } else {
            // While fading out, size and opacity shrink together with progress, e.g. 0.5 gives
            // half size and alpha 127.
            scale = swipeProgress
            alpha = min(255f, 255f * swipeProgress)
        }
        shareRound.alpha = alpha.toInt()
        imageDrawable.alpha = alpha.toInt()

        if (hapticPending) {
            if (mView.translationX >= ChatUtils.dpToPxRounded(100)) {

                mView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                hapticPending = false
            }
        }

        // The icon is centered in the revealed gap at half the translation, e.g. 80dp gives 40dp,
        // and stays at 65dp once the row passes 130dp.
        val anchorX = if (mView.translationX > ChatUtils.dpToPxRounded(130)) ChatUtils.dpToPxRounded(130) / 2 else (mView.translationX / 2).toInt()

        // Vertical center of the row in RecyclerView coordinates, the same space as the canvas
        // ItemTouchHelper draws on.
        val cy = (mView.top + mView.measuredHeight / 2).toFloat()


        shareRound.colorFilter = PorterDuffColorFilter(ChatUtils.getAccentTint(context), PorterDuff.Mode.MULTIPLY)


        // At scale 1 the background is a 36dp square and the icon 24dp wide by 21dp tall, both
        // around the same center.
        shareRound.setBounds(
                (anchorX - ChatUtils.dpToPxRounded(18) * scale).toInt(),
                (cy - ChatUtils.dpToPxRounded(18) * scale).toInt(),
                (anchorX + ChatUtils.dpToPxRounded(18) * scale).toInt(),
                (cy + ChatUtils.dpToPxRounded(18) * scale).toInt())

        shareRound.draw(canvas)

        imageDrawable.setBounds(
                (anchorX - ChatUtils.dpToPxRounded(12) * scale).toInt(),
                (cy - ChatUtils.dpToPxRounded(11) * scale).toInt(),
                (anchorX + ChatUtils.dpToPxRounded(12) * scale).toInt(),
                (cy + ChatUtils.dpToPxRounded(10) * scale).toInt())

        imageDrawable.draw(canvas)
        // Full alpha is restored after drawing so the faded value is not left on the drawables.
        shareRound.alpha = 255
        imageDrawable.alpha = 255
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    private fun attachTouchListener(recyclerView: RecyclerView, view: RecyclerView.ViewHolder) {

        // Returning false leaves each event to the RecyclerView's normal handling; the listener
        // only observes it.
        recyclerView.setOnTouchListener { _, event ->
            released = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
            // Releasing past the threshold triggers a reply to the swiped message
            if (released) {
                // The fragment must be a MessageFragment; the position comes from the holder
                // captured when this listener was installed.
                if (abs(mView.translationX) >= ChatUtils.dpToPxRounded(100)) {

                    (fragment as MessageFragment).showReplyPreview(view.adapterPosition)

                }
            }
            false
        }
    }


}
