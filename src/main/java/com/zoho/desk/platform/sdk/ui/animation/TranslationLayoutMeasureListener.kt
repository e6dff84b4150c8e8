/*
 * Fills shared translation holders on each global layout pass, resolving the animation's
 * configured start and end X and Y against the view's measured width and height. The holders are
 * Ref objects that the app bar offset listener also reads, so new bounds reach it without
 * re-registering. Once both sizes are non-zero, the listener removes itself.
 */
package com.zoho.desk.platform.sdk.ui.animation

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation
import com.zoho.desk.platform.sdk.ui.classic.resolveStartEndPosition
import kotlin.jvm.internal.Ref

/**
 * Resolves translation bounds once the view has been measured.
 */
class TranslationLayoutMeasureListener(
    private val targetView: View,
    private val host: FragmentActivity?,
    private val animation: ZPAnimation,
    private val translationXStart: Ref.FloatRef,
    private val translationXEnd: Ref.FloatRef,
    private val translationYStart: Ref.FloatRef,
    private val translationYEnd: Ref.FloatRef,
    private val boundsReady: Ref.BooleanRef,
    private val observer: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val xPosition = targetView.resolveStartEndPosition(host,
            targetView.measuredWidth,
            animation.configuration.translationValue.startX,
            animation.configuration.translationValue.endX
        )
        translationXStart.element = xPosition.first.toFloat()
        translationXEnd.element = xPosition.second.toFloat()
        val yPosition = targetView.resolveStartEndPosition(host,
            targetView.measuredHeight,
            animation.configuration.translationValue.startY,
            animation.configuration.translationValue.endY
        )
        translationYStart.element = yPosition.first.toFloat()
        translationYEnd.element = yPosition.second.toFloat()
        // Zero width or height means measuring is unfinished, so width 120 with height 0 keeps the
        // listener for another pass.
        boundsReady.element = targetView.measuredWidth != 0 && targetView.measuredHeight != 0
        // A dead ViewTreeObserver throws on removal, hence the isAlive check.
        if (boundsReady.element && observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        }
    }
}
