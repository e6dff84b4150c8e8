package com.zoho.desk.platform.sdk.ui.animation

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.applyLayoutDirection
import com.zoho.desk.platform.sdk.ui.util.addListener
import com.zoho.desk.platform.sdk.ui.util.anyMatch
import com.zoho.desk.platform.sdk.ui.util.runAnimation
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Attaches collapsing behaviour listeners for the expanded and collapsed views.
 *
 * @param group The parent view group.
 * @param behaviour The collapsing behaviour instance.
 * @param collapsedView The collapsed view.
 * @param expandedView The expanded view.
 * @param textView The text view to move.
 * @param appDataProvider Provides the configuration whose locale is applied to the views.
 * @return The cleanup action to detach listeners.
 */
private fun bindCollapsingViews(
    group: ViewGroup,
    behaviour: ZPlatformCollapsingBehaviour,
    collapsedView: View,
    expandedView: View,
    textView: View,
    appDataProvider: AppDataProvider,
): DetachOffsetListenerAction {
    // Null when the group has no app bar; the returned action then gets no offset listener.
    val offsetListener = group
        .findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)
        ?.addOffsetListener(behaviour, expandedView)
    // Measure specs of 0 are UNSPECIFIED, so the measured size exists before the styles are
    // captured.
    collapsedView.measure(0, 0)

    behaviour.captureCollapsedStyle(collapsedView)
    behaviour.captureExpandedStyle(expandedView)

    val collapsedObserver = collapsedView.viewTreeObserver
    val collapsedRegistration = collapsedObserver.addListener(
        CollapsingWindowLocationUpdater(behaviour, group, collapsedView)
    )

    /*
     * ------------------------------------------------------------------------
     * Subscribe expanded view measure changes for update collapsing behaviour
     * animation.
     * ------------------------------------------------------------------------
     */
    val expandedObserver = expandedView.viewTreeObserver
    val expandedRegistration = expandedObserver.addListener(
        CollapsingExpandedLayoutListener(behaviour, expandedView)
    )

    /*
     * ------------------------------------------------------------------------
     * Register a collapsing behaviour to the text view params
     * ------------------------------------------------------------------------
     */
    (textView.layoutParams as? CoordinatorLayout.LayoutParams)?.run {
        // An existing behavior on the text view is kept; only an empty slot is filled.
        if (behavior == null) {
            behavior = behaviour
        }
    }
    /*
     * ------------------------------------------------------------------------
     * Set collapsing behaviour to the appbar
     * ------------------------------------------------------------------------
     */
    group.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.run {
        val appBarObserver = viewTreeObserver
        appBarObserver.addOnGlobalLayoutListener(AppBarLayoutListener(this, behaviour, appBarObserver))
    }
    val locale = ZPlatformSDK.getConfiguration(appDataProvider.appId).locale
    // With no configured locale the layout direction of the views is left as is.
    if (locale != null) {
        arrayOf(expandedView, collapsedView, textView).forEach {
            it?.let { view -> view.applyLayoutDirection(locale) }
        }
    }

    return DetachOffsetListenerAction(group, offsetListener, collapsedRegistration, expandedRegistration)
}

/**
 * Adds an AppBar offset listener to drive collapsing behaviour.
 *
 * @param viewBehaviour The collapsing behaviour instance.
 * @param expandedView The expanded view.
 * @return The AppBar offset listener.
 */
fun AppBarLayout.addOffsetListener(
    viewBehaviour: ZPlatformCollapsingBehaviour,
    expandedView: View
): AppBarLayout.OnOffsetChangedListener {
    val action =
        AppBarLayout.OnOffsetChangedListener { appbarLayout, verticalOffset ->
            val totalScrollRange = appbarLayout.totalScrollRange

            // Each offset change launches an update on the main dispatcher with the range and
            // offset read in the callback.
            viewBehaviour.scope.launch(
                Dispatchers.Main,
                block = CollapsingOffsetUpdate(totalScrollRange, verticalOffset, viewBehaviour)
            )

            // Checked first so the visibility is not reassigned on every offset change; the
            // expanded view stays hidden once scrolling starts.
            if (expandedView.visibility != View.INVISIBLE) {
                expandedView.visibility = View.INVISIBLE
            }
        }
    addOnOffsetChangedListener(action)
    return action
}

/**
 * Moves the collapsed view between the expanded view's place and its own as the app bar scrolls,
 * for views that are not both text views.
 *
 * @return The cleanup action to detach listeners.
 */
fun ViewGroup.bindCollapsingViews(
    expandedView: View,
    collapsedView: View,
    appDataProvider: AppDataProvider,
): DetachOffsetListenerAction {
    val behaviour = ZPlatformCollapsingBehaviour(expandedView, collapsedView).also {
        it.target = collapsedView
        it.applyFrame()
    }
    behaviour.scope.launch(Dispatchers.Main, block = CollapsingOffsetUpdate(1, 0, behaviour))
    return bindCollapsingViews(this, behaviour, collapsedView, expandedView, collapsedView, appDataProvider)
}

/**
 * Creates a collapsing text view to mirror expanded and collapsed states.
 *
 * @param expandedView The expanded text view.
 * @param collapsedView The collapsed text view.
 * @param appDataProvider Provides the configuration whose locale is applied to the views.
 * @return The cleanup action to detach listeners.
 */
fun ViewGroup.createCollapsingTextView(
    expandedView: TextView,
    collapsedView: TextView,
    appDataProvider: AppDataProvider,
): DetachOffsetListenerAction {
    // Removes a text view left by an earlier call so repeated calls do not stack copies.
    findViewWithTag<TextView>("COLLAPSING_TEXT_VIEW_TAG").also {
        if (it != null) {
            removeView(it)
        }
    }
    collapsedView.visibility = View.INVISIBLE
    val basicTextView = TextView(context).apply {
        // Falls back to the collapsed text when the expanded text is null or empty.
        text = expandedView.text?.takeIf { it.isNotEmpty() } ?: collapsedView.text
        gravity = expandedView.gravity
        textDirection = View.TEXT_DIRECTION_LOCALE
        setLineSpacing(expandedView.lineSpacingExtra, expandedView.lineSpacingMultiplier)
        typeface = expandedView.typeface
        ellipsize = TextUtils.TruncateAt.END
        // textSize is in pixels, so the PX unit keeps the size exact; the default SP unit would
        // scale it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, expandedView.textSize)
        setTextColor(expandedView.currentTextColor)
        tag = "COLLAPSING_TEXT_VIEW_TAG"
        visibility = View.INVISIBLE
    }

    addView(basicTextView)

    (basicTextView.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
        // Uses the expanded view's measured size, which is 0 if it has not been measured yet.
        height = expandedView.measuredHeight
        width = expandedView.measuredWidth
        gravity = Gravity.FILL
    }

    val behaviour = ZPlatformCollapsingBehaviour(expandedView, collapsedView).also {
        it.target = basicTextView
        it.applyFrame()
    }
    // Seeds the behaviour with offset 0, the fully expanded app bar position, before any offset
    // callback arrives.
    behaviour.scope.launch(Dispatchers.Main, block = CollapsingOffsetUpdate(1, 0, behaviour))
    return bindCollapsingViews(this, behaviour, collapsedView, expandedView, basicTextView, appDataProvider)
}

/**
 * Configures fade and translation animations based on the given animations.
 *
 * @param animationList The list of animations to consider.
 * @param activity The activity used to resolve translation bounds.
 * @param group The view group holding the AppBarLayout that drives the animation.
 * @param appDataProvider Provides the configuration whose locale is applied to the group.
 * @return The cleanup action that removes the registered offset listener.
 */
fun View.setupFadeAndTranslation(
    animationList: List<ZPAnimation>,
    activity: FragmentActivity?,
    group: ViewGroup?,
    appDataProvider: AppDataProvider,
): () -> Unit {
    val isFadeInEnabled = anyMatch(animationList, FadeInAnimationFilter)
    val isFadeOutEnabled = anyMatch(animationList, FadeOutAnimationFilter)

    val translationXStart = Ref.FloatRef()
    val translationXEnd = Ref.FloatRef()
    val translationYStart = Ref.FloatRef()
    val translationYEnd = Ref.FloatRef()

    val translationAnimation =
        animationList.firstOrNull { data -> data.animationType == ZPAnimation.ZPAnimationType.translate }
    val locale = ZPlatformSDK.getConfiguration(appDataProvider.appId).locale
    if (locale != null) {
        arrayOf(group).forEach {
            it?.let { view -> view.applyLayoutDirection(locale) }
        }
    }

    return if (translationAnimation != null) {
        val observer = viewTreeObserver
        // Measure specs of 0 are UNSPECIFIED, so the view reports its natural size before the
        // first layout.
        measure(0, 0)

        val boundsReady = Ref.BooleanRef()

        observer.addOnGlobalLayoutListener(
            TranslationLayoutMeasureListener(
                targetView = this,
                host = activity,
                animation = translationAnimation,
                translationXStart = translationXStart,
                translationXEnd = translationXEnd,
                translationYStart = translationYStart,
                translationYEnd = translationYEnd,
                boundsReady = boundsReady,
                observer = observer
            )
        )

        // Captured before any fade can turn clicks off, so the original state can be restored
        // later.
        val isClickable = this.isClickable
        val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { room, verticalOffset ->
            applyFadeAndTranslation(
                isFadeInEnabled,
                isFadeOutEnabled,
                this@setupFadeAndTranslation,
                isClickable,
                translationXStart,
                translationXEnd,
                translationYStart,
                translationYEnd,
                room,
                verticalOffset
            )
        }
        // Without a group or app bar the listener is never added, but the remover is still
        // returned.
        val appBarLayout = group?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)
        appBarLayout?.addOnOffsetChangedListener(appBarOffsetListener)

        AppBarOffsetListenerRemover(appBarLayout, appBarOffsetListener)
    } else {
        // Without a translate entry no listener is added, so fade entries alone have no effect.
        NoOpAnimationAction
    }
}

/**
 * Applies alpha and translation animation based on AppBar offset.
 *
 * @param isFadeEnabled Whether fade-in animation is enabled.
 * @param isFadeOutEnabled Whether fade-out animation is enabled.
 * @param targetView The view being animated.
 * @param isClickable Whether the view was clickable before the animation was set up.
 * @param translationXStart Start X translation value.
 * @param translationXEnd End X translation value.
 * @param translationYStart Start Y translation value.
 * @param translationYEnd End Y translation value.
 * @param appBarLayout The AppBarLayout driving the animation.
 * @param verticalOffset The current vertical offset from AppBar.
 */
private fun applyFadeAndTranslation(
    isFadeEnabled: Boolean,
    isFadeOutEnabled: Boolean,
    targetView: View,
    isClickable: Boolean,
    translationXStart: Ref.FloatRef,
    translationXEnd: Ref.FloatRef,
    translationYStart: Ref.FloatRef,
    translationYEnd: Ref.FloatRef,
    appBarLayout: AppBarLayout,
    verticalOffset: Int
) {
    // Offset 0 gives 0 and offset -range gives 1; e.g. range 200, offset -50 gives 1 - 150/200 =
    // 0.25.
    val progress = 1 - (verticalOffset + appBarLayout.totalScrollRange).toFloat() / appBarLayout.totalScrollRange
    val defaultAlpha = 100
    val startAlpha = if (isFadeEnabled) 0 else defaultAlpha
    val endAlpha = if (isFadeOutEnabled) 0 else defaultAlpha
    val alphaDelta = (startAlpha - endAlpha) / 100f
    val alpha = endAlpha.takeIf { it == 100 } ?: 1
    // At progress 0.25: fade-in only gives 100 - 25 = 75 (alpha 0.75); fade-out only gives 0.25
    // (alpha 0.25 after the x100 below); both give 0.
    val finalAlpha = alpha * progress * alphaDelta + endAlpha
    runAnimation {
        // Alpha is left untouched when neither fade entry is present.
        if (startAlpha != defaultAlpha || endAlpha != defaultAlpha) {
            targetView.alpha = ((finalAlpha) / 100f) * (100f.takeIf { endAlpha == 0 } ?: 1f)
        }
        // Bounds still at 0 on both ends leave the translation untouched.
        if (translationXStart.element != 0f || translationXEnd.element != 0f) {
            targetView.translationX =
                translationXStart.element + (translationXEnd.element - translationXStart.element) * progress
        }
        if (translationYStart.element != 0f || translationYEnd.element != 0f) {
            // Truncated to two decimals, e.g. 12.3456 becomes 12.34.
            targetView.translationY =
                (((translationYStart.element + (translationYEnd.element - translationYStart.element) * progress) * 100).toInt() / 100f)
        }
    }

    // The check is zero on either alpha scale, so a fully faded view stops taking clicks.
    if (finalAlpha == 0f && targetView.isClickable) {
        targetView.isClickable = false
    }

    // Clickability is restored only if the view was clickable when the animation was set up.
    if (finalAlpha > 0f && isClickable && !targetView.isClickable) {
        targetView.isClickable = true
    }
}
