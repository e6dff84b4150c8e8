/*
 * Compound button made of a primary action area and a drop-down arrow, inflated from a layout and
 * configured from XML attributes. Primary taps go to the Callbacks listener. Drop-down taps either
 * go to the listener as well, when a custom secondary action is set, or open a PopupWindow that is
 * built lazily from a layout id and placed above an anchor view. Showing the popup rotates the
 * arrow up, and dismissing it rotates the arrow back and notifies the listener.
 * setPopupWindowLayout and setAnchorView must be called before the popup is first opened.
 */
package com.zoho.support.component

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zoho.support.R
import com.zoho.support.util.setEnabledWithAlpha

class SplitButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * onShow and onDismiss2 fire when the built-in popup is shown and dismissed; onDropDownToggle
     * fires only when hasCustomSecondaryAction is set.
     */
    interface Callbacks {
        fun onPrimaryActionClick()
        fun onDropDownToggle()
        fun onDismiss2()
        fun onShow()
    }

    companion object {
        const val spacing = 8
    }

    private lateinit var splitButtonRoot: ConstraintLayout
    private lateinit var primaryActionButton : ConstraintLayout
    private lateinit var primaryActionLabel : TextView
    private lateinit var primaryActionCaption : TextView
    private lateinit var divider : View
    private lateinit var secondaryDropDown : ImageButton
    private var popUpWindow : PopupWindow? = null
    private var popUpLayoutId : Int? = null
    private var anchorView : View? = null
    private var hasCustomSecondaryAction = false
    private var callbacks : Callbacks? = null

    init {
        // Fills the parent by default; a parent that assigns its own layout params later replaces
        // this.
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // can be found below.
        LayoutInflater.from(context).inflate(R.layout.split_button, this, true)

        // The !! makes construction fail at once if the layout lacks any of these ids.
        splitButtonRoot = findViewById(R.id.split_button_root)!!
        primaryActionButton = findViewById(R.id.primary_action_button)!!
        primaryActionLabel = findViewById(R.id.primary_action_label)!!
        primaryActionCaption = findViewById(R.id.primary_action_caption)!!
        divider = findViewById(R.id.split_button_divider)!!
        secondaryDropDown = findViewById(R.id.secondary_drop_down)!!

        primaryActionButton.setOnClickListener { onPrimaryClick(it) }
        secondaryDropDown.setOnClickListener { onDropDownClick(it) }

        // Must run after the views are looked up, because every setter it calls writes to these
        // lateinit views.
        applyAttributes(attrs)
    }

    private fun getPopUpMenu(): PopupWindow? {
        // The window is created only once. The content layout is read at that moment, so
        // setPopupWindowLayout has to come first; later calls do not change an existing window,
        // and with no id set the content stays null.
        if (popUpWindow == null) {
            popUpWindow = PopupWindow(context)
            popUpWindow?.run {
                contentView = popUpLayoutId?.let { View.inflate(context, it, null) }
                width = resources.getDimensionPixelSize(R.dimen.split_button_popup_menu_width)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Focusable and touchable outside, so a tap elsewhere or back dismisses it, which
                // triggers onPopUpDismiss.
                isOutsideTouchable = true
                isFocusable = true
                inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                animationStyle = R.style.splitButtonPopUpAnimation
                setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.split_button_popup_bg
                    )
                )
                setOnDismissListener { onPopUpDismiss() }
            }
        }
        return popUpWindow
    }

    private fun onPrimaryClick(v: View?) {
        callbacks?.onPrimaryActionClick()
    }

    private fun onDropDownClick(v: View?) {
        if (hasCustomSecondaryAction) {
            callbacks?.onDropDownToggle()
        } else {
            togglePopUp()
        }
    }

    private fun rotateArrow(upArrow : Boolean) {
        // The guards skip the animation when the arrow already points the requested way. Example:
        // rotation 0 with upArrow animates to 180 over 100ms, and dismissing animates back to 0.
        if (upArrow && secondaryDropDown.rotation != 180f) {
            val animator = ObjectAnimator.ofFloat(secondaryDropDown, "rotation", secondaryDropDown.rotation + 180)
            animator.duration = 100
            animator.start()
        } else if (!upArrow && secondaryDropDown.rotation != 0f) {
            val animator = ObjectAnimator.ofFloat(secondaryDropDown, "rotation",0f)
            animator.duration = 100
            animator.start()
        }
    }

    private fun onPopUpDismiss() {
        rotateArrow(false)
        callbacks?.onDismiss2()
    }
    private fun applyAttributes(attrs: AttributeSet?) {
        val vFromAttribute = context.obtainStyledAttributes(attrs, R.styleable.SplitButton)
        // Missing strings become empty strings and null color lists are ignored by their setters,
        // so omitted attributes keep the layout's own values. The drop-down and caption default to
        // visible, and the custom secondary action defaults to off.
        val vPrimaryText = vFromAttribute.getString(R.styleable.SplitButton_primaryActionText).orEmpty()
        val vCaptionText = vFromAttribute.getString(R.styleable.SplitButton_primaryTextCaption).orEmpty()
        val vHasDropDown = vFromAttribute.getBoolean(R.styleable.SplitButton_showDropDown, true)
        val vHasCaption = vFromAttribute.getBoolean(R.styleable.SplitButton_showCaption, true)
        val vBackgroundTint = vFromAttribute.getColorStateList(R.styleable.SplitButton_backgroundTint)
        val vDropDownItemDescription = vFromAttribute.getString(R.styleable.SplitButton_dropDownItemDescription).orEmpty()
        val vPrimaryActionContentDescription = vFromAttribute.getString(R.styleable.SplitButton_primaryActionContentDescription).orEmpty()
        val vTextColor = vFromAttribute.getColorStateList(R.styleable.SplitButton_textColor)
        val vHasCustomSecondaryAction = vFromAttribute.getBoolean(R.styleable.SplitButton_hasCustomSecondaryAction, false)
        setCaptionVisible(vHasCaption)
        setDropDownVisible(vHasDropDown)
        setPrimaryActionText(vPrimaryText)
        setCaptionText(vCaptionText)
        setBackgroundTint(vBackgroundTint)
        setDropDownItemDescription(vDropDownItemDescription)
        setPrimaryActionContentDescription(vPrimaryActionContentDescription)
        setTextColor(vTextColor)
        setHasCustomSecondaryAction(vHasCustomSecondaryAction)
        // Recycled only after every value has been read, since a TypedArray must not be used after
        // recycle.
        vFromAttribute.recycle()
    }

    fun setSplitButtonCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    fun setPopupWindowLayout(layoutId: Int) {
        popUpLayoutId = layoutId
    }

    //setting content description for accessibility
    fun setPrimaryActionContentDescription(@StringRes description: Int) {
        primaryActionButton.contentDescription = resources.getString(description)
    }

    fun setPrimaryActionContentDescription(description: String) {
        primaryActionButton.contentDescription = description
    }

    fun setDropDownItemDescription(@StringRes description: Int) {
        secondaryDropDown.contentDescription = resources.getString(description)
    }

    fun setDropDownItemDescription(description: String) {
        secondaryDropDown.contentDescription = description
    }

    fun setHasCustomSecondaryAction(hasCustomSecondaryAction: Boolean) {
        this.hasCustomSecondaryAction = hasCustomSecondaryAction
    }

    /**
     * Relies on getPopUpMenu having created popUpWindow, which togglePopUp does before posting
     * this call.
     */
    private fun showPopUp(view: SplitButton, gravity: Int) {
        val location = IntArray(2)
        // With no anchor the location stays (0, 0); in practice togglePopUp posts through the
        // anchor, so this runs only when one is set.
        anchorView?.getLocationInWindow(location)
        val x = location[0] + resources.getDimensionPixelSize(R.dimen.dp8)
        val contentView = popUpWindow!!.contentView
        // Measures at the popup's fixed width with unbounded height to learn the content's full
        // height before it is shown.
        contentView.measure(
            MeasureSpec.makeMeasureSpec(popUpWindow!!.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val popUpHeight = contentView.measuredHeight
        // Places the popup's bottom 8dp above the anchor's top edge in window coordinates.
        val y = location[1] - popUpHeight - view.resources.getDimensionPixelSize(R.dimen.dp8)
        rotateArrow(true)
        view.popUpWindow!!.showAtLocation(anchorView, gravity, x, y)
        callbacks?.onShow()
    }

    fun setAnchorView(view: View) {
        anchorView = view
    }

    fun getPopupWindowContentView() : View? {
        return getPopUpMenu()?.contentView
    }

    fun dismissPopUp() {
        popUpWindow?.dismiss()
    }

    /**
     * Each call shows the popup again; closing it relies on the outside-touch and back dismissal
     * set up in getPopUpMenu.
     */
    fun togglePopUp() {
        popUpWindow = getPopUpMenu()
        // Chooses START or END gravity from a boolean resource that is true for right-to-left
        // layouts.
        val gravity = if (context.resources.getBoolean(R.bool.isRTL)) {
            Gravity.TOP or Gravity.START
        } else {
            Gravity.TOP or Gravity.END
        }
        // Posting runs the show after the anchor's pending layout. Nothing is shown until
        // setAnchorView has been called.
        anchorView?.post { showPopUp(this, gravity) }
    }

    fun setCaptionVisible(shouldShow: Boolean) {
        primaryActionCaption.visibility = if (shouldShow) VISIBLE else GONE
    }

    fun setDropDownVisible(shouldShow: Boolean) {
        // Divider and arrow are always shown or hidden together.
        if (shouldShow) {
            divider.visibility = VISIBLE
            secondaryDropDown.visibility = VISIBLE
        } else {
            divider.visibility = GONE
            secondaryDropDown.visibility = GONE
        }
    }

    fun setPrimaryActionText(resId: Int) {
        primaryActionLabel.setText(resId)
    }

    fun setPrimaryActionText(primaryAction: String) {
        primaryActionLabel.text = primaryAction
    }

    fun setCaptionText(resId: Int) {
        primaryActionCaption.setText(resId)
    }

    fun setCaptionText(primaryCaptionText: String) {
        primaryActionCaption.text = primaryCaptionText
    }

    fun setBackgroundTint(resId: Int) {
        splitButtonRoot.backgroundTintList = ContextCompat.getColorStateList(context, resId)
    }

    fun setBackgroundTint(color: ColorStateList?) {
        // Null leaves the current tint unchanged, which lets applyAttributes pass an absent
        // attribute straight through.
        color?.let { splitButtonRoot.backgroundTintList = it }
    }

    fun setTextColor(resId: Int) {
        // Label and caption always get the same color.
        primaryActionLabel.setTextColor(ContextCompat.getColorStateList(context, resId))
        primaryActionCaption.setTextColor(ContextCompat.getColorStateList(context, resId))
    }

    fun setTextColor(color: ColorStateList?) {
        color?.let {
            primaryActionLabel.setTextColor(it)
            primaryActionCaption.setTextColor(it)
        }
    }

    /**
     * Enables or disables both the primary area and the arrow through setEnabledWithAlpha;
     * setActionEnabled is an alias.
     */
    fun setInteractive(isEnable: Boolean) {
        primaryActionButton.setEnabledWithAlpha(isEnable)
        secondaryDropDown.setEnabledWithAlpha(isEnable)
    }

    fun setActionEnabled(isEnable: Boolean) = setInteractive(isEnable)
}
