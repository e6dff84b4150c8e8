/*
 * Builds rounded rectangle backgrounds and text colour lists for chat views and buttons, picking
 * the look from the view's enabled and selected states. Each background method creates one or more
 * GradientDrawable shapes, sets corner radii converted from dp with convertDpToPx, registers the
 * shapes in a StateListDrawable, and then replaces the view's background with it. The text methods
 * pair state arrays with colours in a ColorStateList and set it on a Button. In both kinds of list
 * Android uses the first entry whose state set matches, so the order of addState calls and of the
 * state arrays decides which look wins. getColorString turns a colour int into a hex string.
 */
package com.zoho.desk.conversation.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button

import androidx.core.graphics.ColorUtils

object ZDColorUtil {

    /**
     * Multiplies by the screen density from the display metrics, so 8dp on a density 2.0 screen
     * gives 16px. The result stays a Float because cornerRadii takes floats.
     */
    fun convertDpToPx(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * metrics.density
    }

    /**
     * Gives the view a rectangle of the given colour with every corner rounded by radius dp. The
     * same shape is registered for both selected and unselected, so selection does not change the
     * look.
     */
    fun createBG(color: Int, view: View, radius: Float) {
            val stateListDrawable = StateListDrawable()

            val normalShape = GradientDrawable()
            normalShape.shape = GradientDrawable.RECTANGLE
            // cornerRadii takes eight values, an x and a y radius for the top-left, top-right,
            // bottom-right and bottom-left corners in that order. Equal values give uniform round
            // corners, and a radius of 0 gives square corners.
            normalShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context),
                    ZDColorUtil.convertDpToPx(radius, view.context))
            normalShape.setColor(color)

            stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), normalShape)
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), normalShape)
            view.background = stateListDrawable
    }

    /**
     * Works like createBG with a fixed 8dp corner radius.
     */
    fun createCardBgColor(color: Int, view: View){
        val stateListDrawable = StateListDrawable()

        val normalShape = GradientDrawable()
        normalShape.shape = GradientDrawable.RECTANGLE
        normalShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context))
        normalShape.setColor(color)

        stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), normalShape)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), normalShape)
        view.background = stateListDrawable
    }

    /**
     * Works like createCardBgColor and also draws a border of strokeColor around the filled card.
     */
    fun createCardBgWithStroke(color: Int, strokeColor: Int, view: View) {
        val stateListDrawable = StateListDrawable()

        val normalShape = GradientDrawable()
        normalShape.shape = GradientDrawable.RECTANGLE
        normalShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context), ZDColorUtil.convertDpToPx(8f, view.context))
        normalShape.setColor(color)
        // The setStroke width is in pixels, not dp, so this border stays one physical pixel wide
        // at every screen density.
        normalShape.setStroke(1,strokeColor)

        stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), normalShape)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), normalShape)
        view.background = stateListDrawable
    }

    /**
     * Builds a background whose bottom corners are rounded by 5dp while the view is idle. It
     * switches to all four corners rounded when the view is selected, and to a faded fill when the
     * view is disabled and unselected.
     */
    fun createCarouselBg(color: Int, view: View){
        val stateListDrawable = StateListDrawable()

        val normalShape = GradientDrawable()
        normalShape.shape = GradientDrawable.RECTANGLE
        // The first four radii are zero, so the top-left and top-right corners stay square and
        // only the two bottom corners curve.
        normalShape.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context))
        normalShape.setColor(color)

        val clickShape = GradientDrawable()
        clickShape.shape = GradientDrawable.RECTANGLE
        clickShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context))
        clickShape.setColor(color)

        val disableShape = GradientDrawable()
        disableShape.shape = GradientDrawable.RECTANGLE
        disableShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context), ZDColorUtil.convertDpToPx(5f, view.context))
        disableShape.setColor(color)
        // GradientDrawable alpha runs from 0 to 255, so 99 draws the fill at about 39% opacity.
        disableShape.alpha = 99

        // Entries are matched in the order added. Enabled and unselected gives normalShape, and
        // any selected view gives clickShape through the next two entries. Only a disabled and
        // unselected view reaches disableShape. Together the four entries cover every combination
        // of the two states.
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected),
            normalShape)
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_selected),
            clickShape)
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected),
            clickShape)
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_selected),
            disableShape)
        view.background = stateListDrawable

    }

    /**
     * Gives a button an 18dp-rounded background that shows disabledColor while the view is
     * disabled and color while it is enabled. In each shape the fill and the 3px stroke use the
     * same colour, so the border does not stand out from the fill.
     */
    fun createConfirmBgSelector(color: Int, disabledColor: Int, view: View) {

        val bgSelector = StateListDrawable()

        val disabledShape = GradientDrawable()
        disabledShape.shape = GradientDrawable.RECTANGLE
        disabledShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        disabledShape.setColor(disabledColor)
        disabledShape.setStroke(3, disabledColor)
        // An alpha of 127 out of 255 draws the disabled shape at about half opacity.
        disabledShape.alpha = 127

        val enabledShape = GradientDrawable()
        enabledShape.shape = GradientDrawable.RECTANGLE
        enabledShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        enabledShape.setColor(color)
        enabledShape.setStroke(3, color)

        // These two entries cover both values of state_enabled, so the disabled shape shows
        // exactly when the view is not enabled.
        bgSelector.addState(
            intArrayOf(-android.R.attr.state_enabled), disabledShape)
        bgSelector.addState(
            intArrayOf(android.R.attr.state_enabled), enabledShape)
        view.background = bgSelector
    }

    /**
     * Sets the text colour to color while the button is enabled and to selectedColor while it is
     * disabled. selectedColor is used for the disabled state, not for the selected one.
     */
    fun createConfirmTextSelector(buttonView: Button, color: Int, selectedColor: Int){
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        val colors = intArrayOf(color, selectedColor)

        val textColor = ColorStateList(states,colors)

        buttonView.setTextColor(textColor)
    }

    /**
     * Styles a button that toggles with its selected state. Unselected, it shows a color fill with
     * a disabledColor border and disabledColor text. Selected, it shows a solid disabledColor fill
     * with color text.
     */
    fun createMessageSkipBgSelector(color: Int, disabledColor: Int, view: View) {
        val bgSelector = StateListDrawable()

        val disabledShape = GradientDrawable()
        disabledShape.shape = GradientDrawable.RECTANGLE
        disabledShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        disabledShape.setColor(disabledColor)
        disabledShape.setStroke(3, disabledColor)

        val enabledShape = GradientDrawable()
        enabledShape.shape = GradientDrawable.RECTANGLE
        enabledShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        enabledShape.setColor(color)
        enabledShape.setStroke(3, disabledColor)

        bgSelector.addState(
            intArrayOf(-android.R.attr.state_selected), enabledShape)
        bgSelector.addState(
            intArrayOf(android.R.attr.state_selected), disabledShape)

        val textStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        val textColors = intArrayOf(color, disabledColor)

        // The view must be a Button, because any other View makes the cast below throw
        // ClassCastException.
        val textColor = ColorStateList(textStates,textColors)

        (view as Button).setTextColor(textColor)
        view.background = bgSelector
    }

    /**
     * Builds an 18dp-rounded bordered background with the same state table as createCarouselBg.
     * Enabled and unselected shows color with a strokeColor border, and any selected state fills
     * with strokeColor. Disabled and unselected shows color at alpha 99 with the same border.
     */
    fun createSkipBgSelector(color: Int, strokeColor: Int, view: View) {
        val bgSelector = StateListDrawable()

        val normalShape = GradientDrawable()
        normalShape.shape = GradientDrawable.RECTANGLE
        normalShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        normalShape.setColor(color)
        normalShape.setStroke(3, strokeColor)

        val clickShape = GradientDrawable()
        clickShape.shape = GradientDrawable.RECTANGLE
        clickShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        clickShape.setColor(strokeColor)
        clickShape.setStroke(3, strokeColor)

        val disableShape = GradientDrawable()
        disableShape.shape = GradientDrawable.RECTANGLE
        disableShape.cornerRadii = floatArrayOf(ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context), ZDColorUtil.convertDpToPx(18f, view.context))
        disableShape.setColor(color)
        disableShape.alpha = 99
        disableShape.setStroke(3, strokeColor)

        bgSelector.addState(
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected),
            normalShape)
        bgSelector.addState(
            intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_selected),
            clickShape)
        bgSelector.addState(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected),
            clickShape)
        bgSelector.addState(
            intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_selected),
            disableShape)
        view.background = bgSelector
    }

    /**
     * Sets the text colour of the skip button, where ColorStateList takes the first matching row.
     * Enabled gives color, and disabled and unselected gives color at half alpha. The last row
     * therefore only catches disabled and selected, which gets strokeColor.
     */
    fun createSkipTextSelector(color: Int, strokeColor: Int, buttonView: Button) {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled,-android.R.attr.state_selected),intArrayOf(-android.R.attr.state_enabled))
        // setAlphaComponent keeps the RGB bits and replaces only the alpha byte, so 0xFF336699
        // becomes 0x80336699.
        val colors = intArrayOf(color, ColorUtils.setAlphaComponent(color, 128),strokeColor)
        val textColor = ColorStateList(states, colors)

        buttonView.setTextColor(textColor)
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, and %06X pads the result to six upper-case hex
     * digits. So 0xFF336699 gives "#336699" and 0x800000FF gives "#0000FF".
     */
    fun getColorString(textColor: Int): String {
        return java.lang.String.format("#%06X", 0xFFFFFF and textColor)
    }

}
