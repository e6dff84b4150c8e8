package com.tornevo.component.alertdialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.zoho.flux.FluxTypography
import com.zoho.flux.R

import dialogs.DialogOption
import dialogs.DialogOptionClickListener
import dialogs.FontLoader

class AlertDialogFragment : DialogFragment() {
    private var dialogOptionListener: DialogOptionClickListener? = null
    /**
     * Placeholder so config is never null before setConfig. Its defaults apply if the fragment is
     * created without newInstance.
     */
    private var config = AlertDialogConfig.Builder().build()
    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var spacing = 0
    /**
     * Stays null until an option is tapped, and is passed as is to onPositiveButtonClick, so
     * listeners must accept null.
     */
    private var selectedOption: DialogOption? = null

    companion object {

        /**
         * Creates a new [AlertDialogFragment] with the given configuration.
         *
         * @param config The dialog configuration; use [AlertDialogConfig.Builder] to construct one.
         * @return A configured [AlertDialogFragment] ready to be shown.
         */
        @JvmStatic
        fun newInstance(config: AlertDialogConfig): AlertDialogFragment {
            return AlertDialogFragment().apply {
                setConfig(config)
            }
        }

        // ------------- Click Handlers -------------------------------

        @JvmStatic
        private fun onOptionClicked(fragment: AlertDialogFragment, v: View) {
            // deselect the earlier one and select current one.
            val parent = v.parent
            // Options and Space spacers are interleaved in one LinearLayout, so spacers are
            // skipped while clearing the previous selection.
            if (parent is LinearLayout) {
                val layout = parent as LinearLayout
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child: View = layout.getChildAt(i)
                    if (child !is Space && child.isSelected()) child.setSelected(false)
                }
                v.isSelected = true
                // The tag is the DialogOption set in createOptionView.
                fragment.selectedOption = v.tag as DialogOption?
            }

            // enable the positive button
            fragment.setPositiveButtonEnabled(true)
        }



        @JvmStatic
        private fun onButtonClicked(fragment: AlertDialogFragment, di: DialogInterface, whichButton: Int) {
            when (whichButton) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Dismisses before notifying, so anything the listener shows appears after
                    // this dialog is closed.
                    di.dismiss()
                    fragment.dialogOptionListener?.onDialogOptionSelected(
                        fragment.config.dialogId, fragment.config.payload, fragment.selectedOption
                    )
                }
                // Neutral and negative callbacks carry only dialogId, with no payload or
                // selection.
                DialogInterface.BUTTON_NEUTRAL -> {
                    fragment.dialogOptionListener?.onDialogDismissed(fragment.config.dialogId)
                }
                else -> fragment.dialogOptionListener?.onDialogCancelled(fragment.config.dialogId)
            }
        }

        // ------------- list selection helpers ----------------------

        @JvmStatic
        private fun selectFirstOption(linearLayout: LinearLayout) {
            // select the first item.
            val view1 = linearLayout.getChildAt(0)
            // Spacers are only added before items after the first, so child 0 is always an option.
            // performClick goes through optionClickListener, exactly as a tap would.
            view1.performClick()
        }

    }

    // ---- View Creation -----------------------------------------------

    private val optionClickListener = View.OnClickListener { v ->
        onOptionClicked(this, v)
    }

    private val buttonClickListener = DialogInterface.OnClickListener { di, whichButton ->
        onButtonClicked(this, di, whichButton)
    }

    /**
     * Creates a vertical spacer with minimum height.
     *
     * @return A [View] used to create vertical gaps
     */
    private fun createVerticalSpacer(): View {
        return Space(context).apply {
            // Half the vertical padding: 16dp / 2 = 8dp between options.
            minimumHeight = verticalPadding / 2
        }
    }

    /**
     * Creates a horizontal spacer with minimum width.
     *
     * @param minWidth Minimum width in pixels
     * @return A [View] used to create horizontal gaps
     */
    private fun createHorizontalSpacer(minWidth: Int): View {
        return Space(context).apply {
            minimumWidth = minWidth
        }
    }

    /**
     * Creates a subtext label placed beside the main text.
     *
     * @param subText Subtext content
     * @return Styled subtext [View]
     */
    private fun createSubtextView(subText: String): View {
        return TextView(context).apply {
            // Wrapped in parentheses, so a subtext of "beta" shows as "(beta)".
            text = "($subText)"
            setTextColor(config.messageColor)
            letterSpacing = 0.01f
            // Adds 3sp of extra line spacing, while the multiplier of 1 leaves the font's own line
            // height unchanged.
            setLineSpacing(
                TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP
                , 3f
                , resources.displayMetrics)
                , 1f)

            // context?.let skips typography when the fragment is detached, because context is then
            // null.
            context?.let { FluxTypography.applyTypography(this, R.style.typography_android_label_small_regular) }
        }
    }

    /**
     * Creates a styled [TextView] for an option item.
     *
     * @param displayText Text to display
     * @return Styled option [View]
     */
    private fun createItemTextView(displayText: String): View {
        return TextView(context).apply {
            text = displayText
            setTextColor(config.primaryTextColor)
            letterSpacing = 0.01f
            setLineSpacing(
                TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP
                , 3f
                , resources.displayMetrics)
                , 1f)

            context?.let { FluxTypography.applyTypography(this, R.style.typography_android_label_small_medium) }
        }
    }

    /**
     * Builds a single option item view.
     *
     * Supports:
     * - Plain text
     * - Icon + text
     * - Text + subtext
     * - Disabled state
     *
     * Stores the corresponding [DialogOption] as a tag for later
     * retrieval on selection.
     *
     * @param item Dialog option data
     * @return Fully constructed option [View]
     */
    private fun createOptionView(item: DialogOption): View {
        // simple text option
        if (item.icon == null && item.subText.isEmpty()) {
            return createItemTextView(item.text).apply {
                applyOptionStyle(this)
                tag = item
                if (!item.isEnabled) {
                    isEnabled = false
                    alpha = 0.5f
                }
            }
        }

        // Complex option with icon and/or subtext

        return LinearLayout(context).apply {
            // icon before text.
            if (item.icon != null) {
                addView(createIconView(item.icon!!))
                // The gap after the icon is verticalPadding / 2 (8dp). The gap before the subtext
                // is verticalPadding / 4 (4dp).
                addView(createHorizontalSpacer(verticalPadding / 2))
            }

            // Text
            addView(createItemTextView(item.text))

            // sub text
            if (!item.subText.isBlank()) {
                addView(createHorizontalSpacer(verticalPadding / 4))
                addView(createSubtextView(item.subText))
            }

            applyOptionStyle(this)
            tag = item
            // Handles both text and icon + text based layouts uniformly.
            orientation = LinearLayout.HORIZONTAL

            // Dims the whole row, including the icon and subtext, to half opacity.
            if (!item.isEnabled) {
                isEnabled = false
                alpha = 0.5f
            }
        }
    }

    /**
     * Creates the optional dialog title view.
     *
     * Applies typography, padding, and color from [config].
     *
     * @return Title [View]
     */
    private fun createTitleView(): View {
        return TextView(context).apply {
            text = config.title
            setTextColor(config.primaryTextColor)
            // The title's top padding reuses the 24dp horizontal value, and its bottom padding is
            // 16dp.
            setPadding(horizontalPadding, horizontalPadding, horizontalPadding, verticalPadding)
            letterSpacing = 0.01f
            setLineSpacing(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP
                , 5f
                , resources.displayMetrics)
                , 1f)

            context?.let { FluxTypography.applyTypography(this, config.titleStyle) }
        }
    }

    /**
     * Applies common styling to an option view.
     *
     * Includes:
     * - Padding
     * - Click listener
     * - Layout params
     * - Background styling
     *
     * @param view Target view
     */
    private fun applyOptionStyle(view: View) {
        val dimension = this.verticalPadding
        view.setPadding(dimension, dimension, dimension, dimension)
        view.setOnClickListener(optionClickListener)

        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT
            , LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // A new drawable per view keeps selected states independent between options.
        val iconDrawable = config.icon?.constantState?.newDrawable()

        view.background = iconDrawable

        // Every option starts unselected. Only onOptionClicked sets selection.
        view.isSelected = false
    }

    /**
     * Enables or disables the positive button.
     *
     * Used in single-choice dialogs to enforce selection before confirmation.
     *
     * @param enable `true` to enable, `false` to disable
     */
    private fun setPositiveButtonEnabled(enable: Boolean) {
        val positiveButton = (dialog as AlertDialog).getButton(-1)
        if(enable){
            // Skips re-applying the color when the button is already enabled.
            if (!positiveButton.isEnabled) {
                positiveButton.setTextColor(config.enabledButtonColor)
                positiveButton.isEnabled = true
            }
        }else{
            positiveButton.setTextColor(config.disabledButtonColor)
            positiveButton.isEnabled = false
        }
    }

    /**
     * Creates a vertical list of option views.
     *
     * Each item is separated by spacing and styled according to config.
     *
     * @return LinearLayout containing all options
     */
    private fun createOptionsList(): View {
        return LinearLayout(context).apply {
            val itemCount = config.items?.size
            config.items?.forEachIndexed { index, item ->
                if (index != 0) {
                    addView(createVerticalSpacer())
                }
                addView(createOptionView(item))
            }

            if (itemCount  != null && itemCount == 1)
                // post runs after onStart has disabled the positive button, so the auto-selection
                // of a lone item re-enables it. Without post, onStart would leave it disabled.
                post { selectFirstOption(this) }

            // Options are inset 24dp horizontally, with no vertical padding.
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            orientation = LinearLayout.VERTICAL
        }
    }

    /**
     * Creates a simple message text view.
     *
     * Applies padding and message typography from config.
     *
     * @return Styled message [View]
     */
    private fun createMessageView(): View {
        return TextView(context).apply {
            text = config.message
            setTextColor(config.messageColor)
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            letterSpacing = 0.01f
            setLineSpacing(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP
                , 3f
                , resources.displayMetrics)
                , 1f)

            context?.let { FluxTypography.applyTypography(this, config.messageStyle) }
        }
    }

    /**
     * Creates a message view with an additional info label below.
     *
     * Used in warning-with-info dialogs.
     *
     * @return Message + info container [View]
     */
    private fun createMessageWithInfoView(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            val message = TextView(context).apply {
                text = config.message
                setTextColor(config.messageColor)
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                letterSpacing = 0.01f
                setLineSpacing(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP
                    , 3f
                    , resources.displayMetrics)
                    , 1f)
            }

            val info = TextView(context).apply {
                text = config.infoMessage
                setTextColor(config.infoMessageColor)
                // 8dp top padding separates the info line from the message.
                setPadding(horizontalPadding, spacing, horizontalPadding, 0)
                // Long info text is cut to two lines and ends with an ellipsis.
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                letterSpacing = 0.01f
                setLineSpacing(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP
                    , 3f
                    , resources.displayMetrics)
                    , 1f)
            }

            context?.let {
                FluxTypography.applyTypography(message, config.messageStyle)
                FluxTypography.applyTypography(info, config.infoMessageStyle)
            }

            addView(message)
            addView(info)
        }
    }

    /**
     * Creates an icon view for options.
     *
     * @param image Drawable icon
     * @return Styled [ImageView]
     */
    private fun createIconView(image: Drawable): View {
        return ImageView(context).apply {
            setImageDrawable(image)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Centers the icon vertically against the option text.
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }



    // ============================================================
    // Public APIs
    // ============================================================

    /**
     * Sets the configuration for this dialog.
     *
     * Must be called before the dialog is displayed.
     *
     * @param config [AlertDialogConfig]
     */
    fun setConfig(config: AlertDialogConfig) {
        // Must be called before onAttach, which loads config.font. onCreateDialog also reads
        // config.
        this.config = config
    }

    /**
     * Sets the listener notified of dialog button clicks. When none is set,
     * an attached context implementing [DialogOptionClickListener] is used.
     *
     * @param listener Dialog interaction callback
     */
    fun setOnDialogOptionClickListener(listener: DialogOptionClickListener) {
        dialogOptionListener = listener
    }

    // ============================================================
    // Lifecycle
    // ============================================================

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (dialogOptionListener == null) {
            // An explicitly set listener wins. The attached context is used only when no listener
            // was set.
            if (context is DialogOptionClickListener) dialogOptionListener = (context as DialogOptionClickListener?)
        }

        // Computed here because dpToPx needs a context. Before attach, these values are 0, and
        // views built from them get no padding.
        horizontalPadding = dpToPx(24f)
        verticalPadding = dpToPx(16f)
        spacing = dpToPx(8f)

        FontLoader.loadFont(requireContext(), config.font, config.themeResId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: AlertDialog

        when (config.type) {
            // SINGLE_CHOICE ignores buttonCount.
            AlertDialogConfig.Type.SINGLE_CHOICE -> {
                dialog = AlertDialog.Builder(requireActivity(), config.themeResId)
                    .setPositiveButton(config.primaryButtonText, buttonClickListener)
                    .setNegativeButton(config.secondaryButtonText, buttonClickListener)
                    .setView(createOptionsList())
                    .create()
            }

            AlertDialogConfig.Type.WARNING_WITH_INFO -> {
                val builder = AlertDialog.Builder(requireActivity(), config.themeResId)
                // single button
                builder.setPositiveButton(
                    config.primaryButtonText,
                    buttonClickListener
                )
                    .setView(createMessageWithInfoView())

                dialog = builder.create()
            }

            else -> {
                val builder = AlertDialog.Builder(this.requireActivity(), config.themeResId)
                // Values other than 2 and 3, including 0 and negatives, take the else branch.
                when (config.buttonCount) {
                    2 -> builder.setPositiveButton(
                        config.primaryButtonText,
                        buttonClickListener
                    )
                        .setNegativeButton(config.secondaryButtonText, buttonClickListener)
                        .setView(createMessageView())

                    3 -> builder.setPositiveButton(
                        config.primaryButtonText,
                        buttonClickListener
                    )
                        .setNegativeButton(config.secondaryButtonText, buttonClickListener)
                        .setNeutralButton(config.tertiaryButtonText, buttonClickListener)
                        .setView(createMessageView())

                    else -> builder.setPositiveButton(
                        config.primaryButtonText,
                        buttonClickListener
                    )
                        .setView(createMessageView())
                }

                dialog = builder.create()
            }
        }

        // A null, empty or whitespace-only title adds no title view.
        if (!config.title.isNullOrBlank()) dialog.setCustomTitle(createTitleView())
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Guards the casts that follow.
        if (dialog !is AlertDialog)
            return
        // Buttons are styled here because super.onStart shows the dialog, and AlertDialog buttons
        // only exist once it is shown.
        FluxTypography.applyTypography((dialog as AlertDialog?)!!.getButton(DialogInterface.BUTTON_POSITIVE), config.buttonStyle)
        FluxTypography.applyTypography((dialog as AlertDialog?)!!.getButton(DialogInterface.BUTTON_NEGATIVE), config.buttonStyle)
        FluxTypography.applyTypography((dialog as AlertDialog?)!!.getButton(DialogInterface.BUTTON_NEUTRAL), config.buttonStyle)

        if (config.type == AlertDialogConfig.Type.SINGLE_CHOICE)
            // Forces a selection before confirming. A single-item list is re-enabled by the posted
            // auto-select, and a kept selection leaves the button enabled.
            setPositiveButtonEnabled(selectedOption != null)
    }

    /**
     * Converts dp value to pixels.
     *
     * @param dp Value in density-independent pixels
     * @return Value in pixels
     */
    fun dpToPx(dp: Float): Int {
        return if (context != null) {
            val displayMetrics = context?.resources?.displayMetrics ?: DisplayMetrics()
            // toInt truncates. For example, at density 2.625, 16dp gives 42px and 24dp gives 63px.
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP
                , dp
                , displayMetrics
            )
                .toInt()
        } else {
            // Returns 0 when detached, so paddings computed before attach are zero.
            0
        }
    }
}
