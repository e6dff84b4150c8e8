package swipe

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zoho.swipetouchhelper.SwipeDirection

/**
 * One button of a list row's swipe menu (built by swipeactions.SwipeActions): its label, icon and
 * colours in the normal and the alternate state (e.g. read/unread), what runs when a swipe reaches
 * it (allowed or not) and the checks that say whether its action, or its alternate, applies to the
 * row at a position. An empty button (isEmpty) is the "none" slot.
 */
data class SwipeButton(
    val id: Int,
    val label: String,
    val labelAlternate: String,
    @DrawableRes val drawableRes: Int?,
    @DrawableRes val drawableResAlternate: Int?,
    @ColorInt val color: Int,
    @ColorInt val colorAlternate: Int,
    @ColorInt val textColorAlternate: Int,
    @ColorInt val textColor: Int,
    val onSwipeAllowed: (position: Int, direction: SwipeDirection, isAlternate: Boolean) -> Unit,
    val onSwipeDisallowed: (position: Int, direction: SwipeDirection, isAlternate: Boolean) -> Unit,
    val checkActionAllowed: (index: Int) -> Boolean,
    val checkActionAlternateAllowed: (index: Int) -> Boolean,
    val descriptionText: String,
    @DrawableRes val drawableResDescription: Int,
    val isEmpty: Boolean
)
