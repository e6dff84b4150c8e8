/*
 * Hosts an HTML rich-text editor (EvveVelRichEditor) together with a horizontally scrolling
 * formatting toolbar, undo/redo buttons, and font-size and alignment spinners. The constructor
 * reads XML attributes and theme colors, then inflates the layout, configures the editor, and
 * wires the toolbar in that order. Toolbar clicks go through OptionClickListener, and spinner
 * picks go through SpinnerItemSelectedListener and SpinnerTouchListener; each of these writes into
 * the shared formatState and calls the editor. The editor reports back through the
 * ChildToParentCommunicator callbacks, which update undo/redo counters, button states and
 * cleaned-up content before forwarding them to the outer Communicator. Recently picked colors and
 * the pending toolbar scroll hint survive configuration changes through SavedState.
 */
package view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.example.htmlparse.R

import app.colorpicker.ColorPickerDialog
import app.editor.util.EditorI18NManager
import app.editor.util.FormatState
import app.editor.util.I18NManager
import app.editor.util.RichEditorHtml

import callbacks.ChildToParentCommunicator
import callbacks.Communicator

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

/**
 * Every lateinit view field is bound in the constructor, so calling any public method before
 * construction finishes would hit an uninitialised property.
 */
class EvveVelEditorParentView : RelativeLayout, ChildToParentCommunicator {

    /**
     * Holds the theme-color indices, the spinner position constants and the two list-type tags
     * shared by the nested adapters and listeners.
     */
    companion object SpinnerListTypes {
        private var COLOR_ACCENT_INDEX = 2

        private var COLOR_PRIMARY_DARK_INDEX = 1

        private const val COLOR_PRIMARY_INDEX = 0

        /**
         * These values are used directly as alignment spinner positions: they choose the row icon,
         * the editor align call, and the value stored in formatState.alignment.
         */
        @JvmField
        var ALIGN_LEFT = 3
        @JvmField
        var ALIGN_CENTER = 2
        @JvmField
        var ALIGN_RIGHT = 1
        @JvmField
        val ALIGN_JUSTIFY = 0

        /**
         * These tags are stored on each drop-down row and passed to SpinnerItemSelectedListener,
         * so one listener class can tell the font-size spinner from the alignment spinner.
         */
        var FONT_SIZE_LIST_TYPE = 1
            private set

        var ALIGN_LIST_TYPE = 2
            private set

        /**
         * Takes the value ALIGN_LEFT has when the companion initialises, which is 3.
         */
        var DEFAULT_ALIGNMENT = ALIGN_LEFT
            private set

        /**
         * This is spinner position 2, which FontSizeAdapter previews at 16sp and which reaches the
         * editor as changeFontSize(3), because positions are sent one higher.
         */
        var DEFAULT_FONT_SIZE = 2
            private set
    }

    internal lateinit var alignmentSpinner: Spinner
    internal lateinit var fontSizeSpinner: Spinner

    private lateinit var horizontalScrollView: HorizontalScrollView
    private lateinit var optionsLayout: ViewGroup
    private lateinit var optionParentLayout: View

    private lateinit var undoRedoParentView: View
    private lateinit var undoView: View
    private lateinit var redoView: View

    private lateinit var htmlMainContentEvveVel: EvveVelRichEditor

    /**
     * Mirrors the current alignment spinner position. SpinnerTouchListener compares a tapped row
     * with it to detect a re-tap of the item already selected.
     */
    private var alignmentValue: Int = DEFAULT_ALIGNMENT
    /**
     * Stays -1 only until the constructor loads the default background color. The same applies to
     * textColorValue.
     */
    private var bgColorValue: Int = -1
    /**
     * Built-in palette loaded from R.array.colors. A picked color found here is only marked as
     * selected and is never added to recentColors.
     */
    private var colorsArrays: IntArray? = null
    /**
     * Cleared for exactly one font-size selection event when a size read from CSS should move the
     * spinner without sending the size back to the editor.
     */
    private var fontSizeChangeEnabled: Boolean = true
    private var fontSizeValue: Int = DEFAULT_FONT_SIZE
    private var textColorValue: Int = -1
    private var undoAvailable: Boolean = false

    /**
     * Counts onUndoRedoStateChanged reports with undo available since the last reset. While it is
     * above zero the redo button stays enabled and the undo/redo panel stays shown.
     */
    private var undoCount: Int = 0
    private var redoEnabled: Boolean = true
    private var redoVisible: Boolean = false
    /**
     * Loaded lazily from resources by updateFontSizeFromCss. The value -1 means the dimension has
     * not been read yet.
     */
    private var pixelOneSp: Float = -1F
    private var oneDp: Float = -1F
    private var editorContent: String = ""
    /**
     * Spinner position derived from the CSS font size, or -1 when none is pending. A touch release
     * on the spinner resets it to -1.
     */
    private var pendingFontSize: Int = -1
    /**
     * Created on first use by SpinnerItemViewHolder, then shared by every drop-down row of both
     * spinners.
     */
    private var spinnerTouchListener: SpinnerTouchListener? = null
    /**
     * Stays null until a color outside the palette is applied. onSaveInstanceState persists it as
     * comma-separated text.
     */
    private var recentColors: ArrayList<Int>? = null
    /**
     * Single mutable format state. Listeners and CSS callbacks write into it, and the update*Views
     * methods and both adapters read from it.
     */
    private var formatState: FormatState = FormatState()

    /**
     * Hands the same communicator to the editor, so both this view and the editor report to one
     * outer listener.
     */
    fun setCommunicatorObj(communicator: Communicator?) {
        this.communicator = communicator
        htmlMainContentEvveVel.setCommunicator(communicator)
    }

    override fun getFormateSelectedUtil(): FormatState {
        return formatState
    }

    /**
     * Width of toolbar content hidden to the right, clamped to 0..600 pixels by
     * scrollToSelectedOption. The hint animation scrolls back from this offset.
     */
    var restScrollViewWidth: Int = 0

    private var communicator: Communicator? = null

    /**
     * Holds the constructor's context. The code casts it to Activity for runOnUiThread and uses
     * its main looper for posted spinner updates.
     */
    private val contextObj: Context
    /**
     * Read from the mode attribute. In mode 1 the toolbar is wired and the editor reports back to
     * this view; in mode 0 the toolbar is hidden.
     */
    @JvmField
    var mode: Int = 0
    private var hasOwnEditorOptions: Boolean = false
    @JvmField
    var fontTypeFaceUrl: String? = null
    @JvmField
    var fontName: String? = null
    @JvmField
    var isToolTipNeeded: Boolean = false

    @JvmField
    var content: String = ""

    @JvmField
    var linkColor: Int = -1
    @JvmField
    var quoteBgColor: Int = -1
    @JvmField
    var quoteBorderColor: Int = -1

    @JvmField
    var placeHolderColor: Int = -1
    @JvmField
    var placeHolderContent: String? = null

    @JvmField
    var cursorColor: Int = -1

    @JvmField
    var editorFontSize: Int = -1

    @JvmField
    var paddingLeft: Int = -1
    @JvmField
    var paddingRight: Int = -1
    @JvmField
    var paddingTop: Int = -1
    @JvmField
    var paddingBottom: Int = -1
    @JvmField
    var padding: Int = -1

    @JvmField
    var textColor: Int = -1
    private var canCopyAndPasteImages: Boolean = true

    /**
     * The value -1 means the scroll hint has no repeat limit. When XML attributes are present, the
     * constructor replaces it with the attribute or with 3.
     */
    private var optionsScrollRepeatCount: Int = -1

    @JvmField
    var colorPrimary: Int = -1
    @JvmField
    var colorPrimaryDark: Int = -1
    @JvmField
    var colorAccent: Int = -1

    /**
     * True while the toolbar scroll hint has yet to play. It is saved and restored across instance
     * state.
     */
    @JvmField
    var scrollPending = true

    @JvmField
    var hasParentAsScrollView: Boolean = false
    private var parentScrollVerticalFlag: Boolean = false

    /**
     * Resets only the link flag and the link button, leaving every other format flag as it is.
     */
    fun clearLinkState() {
        formatState.link = false
        findViewById<View>(R.id.insertLink).isSelected = formatState.link
    }

    /**
     * Stores the raw editor HTML. getCurrentContent strips markers from it only when the content
     * is read.
     */
    override fun onContentSet(contentStr: String) {
        content = contentStr
    }

    override fun onFocusChanged(hasFocus: Boolean) {

    }

    override fun onImageSelected(view: View, src: String) {

    }

    override fun onInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return null
    }

    override fun onLinkClicked(link: String) {

    }

    override fun onError(errorMsg: String) {

    }

    override fun onEditorReady() {

    }

    /**
     * Runs on the UI thread because loading is reported from the editor's callback. If the context
     * is not an Activity, the cast throws and the exception is swallowed.
     */
    override fun onEditorLoaded() {
        try {
            (contextObj as Activity).runOnUiThread {
                // Enables the undo button the first time the editor loads, then marks undo as
                // available so a later load skips this step.
                if (isUndoAvailable().not()) {
                    undoView.isEnabled = true
                    undoView.alpha = 1.0f
                }
                setUndoAvailableTemp(true)
            }
        } catch (ex: Exception) {
        }
    }

    override fun onColorSelected(selectedColorResValue: Int, isForFontSelected: Boolean) {
        applyColorValue(selectedColorResValue, isForFontSelected)
    }

    override fun onContentChanged(content: String) {
        var updatedContent = content.replace(RichEditorHtml.lineBreakMarker, "")
        updatedContent = updatedContent.replace(RichEditorHtml.blockQuoteClass, RichEditorHtml.blockQuoteStyle)
        var finalUpdatedContent = updatedContent
        // "".endsWith(x) is true only for an empty x, so this block runs only for non-empty
        // content.
        if(!"".endsWith(updatedContent)){
            // Zero-width no-break spaces are replaced with an empty string
            finalUpdatedContent = updatedContent.replace("\uFEFF", "")
            // Repeats until no suffix remains, so "abc<br><br>" becomes "abc". The </br> loop then
            // strips that form in the same way.
            while(finalUpdatedContent.endsWith("<br>")){
                finalUpdatedContent=finalUpdatedContent.removeSuffix("<br>")
            }
            while(finalUpdatedContent.endsWith("</br>")){
                finalUpdatedContent=finalUpdatedContent.removeSuffix("</br>")
            }
        }
        if(communicator!=null){
            communicator!!.onContentChanged(finalUpdatedContent)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Re-sends the stored alignment to the editor. SpinnerTouchListener calls it when the user
     * taps the row that is already selected, because the spinner reports no new selection in that
     * case.
     */
    private fun applyAlignment() {
        when (alignmentValue) {
            ALIGN_LEFT -> {
                htmlMainContentEvveVel.alignLeft()
            }
            ALIGN_CENTER -> {
                htmlMainContentEvveVel.alignCenter()
            }
            ALIGN_RIGHT -> {
                htmlMainContentEvveVel.alignRight()
            }
            ALIGN_JUSTIFY -> {
                htmlMainContentEvveVel.alignJustify()
            }

        }
    }

    /**
     * Spinner positions are sent one higher, so the default position 2 becomes changeFontSize(3).
     */
    private fun applyFontSize() {
        htmlMainContentEvveVel.changeFontSize(fontSizeValue + 1)
    }

    fun getEditorContent(): String {
        return editorContent
    }

    fun setEditorContent(editorContent: String) {
        this.editorContent = editorContent

    }

    fun setEditorI18NManagers(editorI18NManager: EditorI18NManager) {
        I18NManager.setEditorManager(editorI18NManager)
    }

    /**
     * Returns early when the mode is unchanged, which also avoids resending it to the editor. Mode
     * 1 sets only the scroll view visible. Any other value besides 0 changes no visibility here
     * but is still passed on.
     */
    fun setModeOfTheEditor(mode: Int) {
        if (this.mode == mode) {  // Nothing has been changed
            return
        }
        this.mode = mode;
        when (this.mode) {
            0 -> {
                horizontalScrollView.visibility = View.GONE
                optionsLayout.visibility = View.GONE
            }
            1 -> {
                horizontalScrollView.visibility = View.VISIBLE
            }

        }
        htmlMainContentEvveVel.setModeOfTheEditor(mode)
    }

    /**
     * Slides the undo/redo panel in over 150 ms, from its current translationX to 0. It does
     * nothing if the panel is already shown.
     */
    private fun animateUndoRedoShow() {
        if (redoVisible.not()) {
            val valAnimator = ValueAnimator.ofFloat(0f, 1f)
            var screenSize = 0f
            // The start offset is taken from where the panel sits now, so a panel that is part-way
            // hidden animates only the remaining distance.
            screenSize = undoRedoParentView.translationX
            valAnimator.addUpdateListener { valAnimUpdate ->
                undoRedoParentView.translationX = screenSize - (valAnimUpdate.animatedFraction * screenSize)
            }
            valAnimator.duration = 150
            valAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Right padding on the options row keeps the last toolbar items from sitting
                    // under the revealed panel.
                    optionsLayout.setPadding(0, 0, contextObj.resources.getDimensionPixelOffset(R.dimen.undo_redo_hide_left), 0)
                    redoVisible = true
                    undoRedoParentView.translationX = 0F
                    undoRedoParentView.requestLayout()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            valAnimator.start()
        }
    }

    /**
     * Slides the panel out over 150 ms, from 0 to the redo_hide_left offset. It runs only when
     * redoVisible is true.
     */
    private fun animateUndoRedoHide() {
        if (redoVisible) {
            val valAnimator = ValueAnimator.ofFloat(0f, 1f)
            // The same dimension is used for the final translationX and for the options row
            // padding once the animation ends.
            val screenSize = contextObj.resources.getDimension(R.dimen.redo_hide_left)

            valAnimator.addUpdateListener { valAnimUpdate ->
                undoRedoParentView.translationX = (screenSize * valAnimUpdate.animatedFraction)
            }
            valAnimator.duration = 150
            valAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    optionsLayout.setPadding(0, 0, contextObj.resources.getDimensionPixelOffset(R.dimen.redo_hide_left), 0)
                    redoVisible = false
                    undoRedoParentView.translationX = screenSize
                    undoRedoParentView.requestLayout()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            valAnimator.start()
        }
    }

    /**
     * Applies WebView settings first, then the custom font URL read from the attributes.
     */
    private fun setupEditor(view: View) {
        configureWebView()

        htmlMainContentEvveVel.setFontTypeFace(fontTypeFaceUrl)

    }

    /**
     * Lowers undoCount without going below zero. While the count stays positive the panel remains
     * shown with redo enabled; when it reaches zero the panel slides out and redo is disabled.
     */
    fun undo() {
        htmlMainContentEvveVel.undo()
        if (undoCount > 0) {
            undoCount--
        }
        if (undoCount > 0) {
            updateUndoRedoButtons(undoAvailable, true)
            return
        }
        animateUndoRedoHide()
        updateUndoRedoButtons(undoAvailable, false)
    }

    /**
     * Calls the editor's redo and then slides the undo/redo panel in.
     */
    fun removeFormatting() {
        htmlMainContentEvveVel.redo()
        animateUndoRedoShow()
    }

    /**
     * A positive undoCount is cleared, which hides the panel and leaves only undo enabled.
     * Otherwise undo is enabled once, and redo follows undoCount.
     */
    override fun onUndoRequested() {
        if (undoCount > 0) {
            undoCount = 0
            animateUndoRedoHide()
            updateUndoRedoButtons(true, false)
        } else {
            if (undoAvailable.not()) {
                undoAvailable = true
                updateUndoRedoButtons(true, undoCount > 0)
            }
        }
    }

    /**
     * Each report with undo available adds one to undoCount, so three such reports in a row give
     * undoCount 3 and an enabled redo button.
     */
    override fun onUndoRedoStateChanged(undoAvailable: Boolean, redoAvailable: Boolean) {
        if (undoAvailable) {
            undoCount += 1
        }
        this.undoAvailable = undoAvailable
        updateUndoRedoButtons(undoAvailable, undoCount > 0)
    }

    /**
     * Disabled buttons are also dimmed to alpha 0.5. redoEnabled is overwritten here every time,
     * whatever setRedoDisabled set before.
     */
    fun updateUndoRedoButtons(isUndoEnable: Boolean, isRedoEnable: Boolean) {
        undoView.isEnabled = isUndoEnable
        if (isUndoEnable) {
            undoView.alpha = 1.0f
        } else {
            undoView.alpha = 0.5f
        }

        redoView.isEnabled = isRedoEnable
        if (isRedoEnable) {
            redoEnabled = true
            redoView.alpha = 1.0f
        } else {
            redoEnabled = false
            redoView.alpha = 0.5f
        }
    }

    /**
     * Clears all inline and list formatting and resets alignment and size to their defaults, but
     * leaves quote set to true. The quote toolbar branch relies on this when it starts a block
     * quote.
     */
    fun resetFormatState() {
        formatState.quote = true
        formatState.bold = false
        formatState.underline = false
        formatState.italic = false
        formatState.strikeThrough = false
        formatState.superscript = false
        formatState.subscript = false
        formatState.alignment = DEFAULT_ALIGNMENT
        formatState.fontSize = DEFAULT_FONT_SIZE
        formatState.orderedList = false
        formatState.unorderedList = false
        formatState.link = false
        fontSizeValue = formatState.fontSize
        alignmentValue = formatState.alignment
    }

    /**
     * Pushes formatState onto the toolbar's selected states. Every id looked up here must exist in
     * the inflated layout, or findViewById returns null and the call throws.
     */
    fun updateFormatViews() {
        findViewById<View>(R.id.bold).isSelected = formatState.bold
        findViewById<View>(R.id.italic).isSelected = formatState.italic
        findViewById<View>(R.id.underline).isSelected = formatState.underline
        findViewById<View>(R.id.insertLink).isSelected = formatState.link
        findViewById<View>(R.id.quote).isSelected = formatState.quote
        findViewById<View>(R.id.olist).isSelected = formatState.orderedList
        findViewById<View>(R.id.ulist).isSelected = formatState.unorderedList
        findViewById<View>(R.id.strike).isSelected = formatState.strikeThrough
        updateScriptViews()
        // Inside a quote both list buttons are disabled and dimmed to 0.5, so lists cannot be
        // started there.
        if (formatState.quote.not()) {
            findViewById<View>(R.id.olist).isEnabled = true
            findViewById<View>(R.id.ulist).isEnabled = true
            findViewById<View>(R.id.olist).alpha = 1.0f
            findViewById<View>(R.id.ulist).alpha = 1.0f
        } else {
            findViewById<View>(R.id.olist).isEnabled = false
            findViewById<View>(R.id.ulist).isEnabled = false
            findViewById<View>(R.id.olist).alpha = 0.5f
            findViewById<View>(R.id.ulist).alpha = 0.5f
        }
    }

    fun updateListViews() {
        findViewById<View>(R.id.olist).isSelected = formatState.orderedList
        findViewById<View>(R.id.ulist).isSelected = formatState.unorderedList
    }

    fun updateScriptViews() {
        findViewById<View>(R.id.sup).isSelected = formatState.superscript
        findViewById<View>(R.id.sub).isSelected = formatState.subscript
    }

    /**
     * Strips editor markers, zero-width characters and trailing line breaks, then stores the
     * cleaned text back into content, so a second call leaves it unchanged. Empty content is
     * returned as it is.
     */
    fun getCurrentContent(): String {
        if (content != null && "".endsWith(content).not()) {
            content = content.replace(RichEditorHtml.lineBreakMarker, "");
            content = content.replace(RichEditorHtml.blockQuoteClass, RichEditorHtml.blockQuoteStyle)
            // Zero-width characters are replaced with an empty string
            content = content.replace("\uFEFF", "");
            content = content.replace("\u200b", "");
            while (content.endsWith("<br>")) {
                content = content.removeSuffix("<br>");
            }
            while (content.endsWith("</br>")) {
                content = content.removeSuffix("</br>");
            }
        }
        return content;
    }

    /**
     * Keeps a copy in content, so getCurrentContent works before the editor reports any change.
     */
    fun setContent(contentStr: String) {
        content = contentStr
        htmlMainContentEvveVel.setContent(contentStr)
    }

    /**
     * Opens the picker preselected with the current text or background color. The context must be
     * a FragmentActivity, or the cast throws.
     */
    fun showColorPicker(forFontText: Boolean) {
        val selectedColor: Int = if (forFontText) textColorValue else bgColorValue
        val colorDialog = ColorPickerDialog.newInstance(selectedColor, forFontText, recentColors)
        colorDialog.show((context as FragmentActivity).supportFragmentManager, ColorPickerDialog.dialogTag)
    }

    /**
     * Records the color in the toolbar state first, then applies it to the editor's text or text
     * background.
     */
    fun applyColor(pickedColor: Int, isForTextColor: Boolean) {
        applyColorValue(pickedColor, isForTextColor)
        if (isForTextColor) {
            getEditTextView().setTextColor(pickedColor)
        } else {
            getEditTextView().setTextBackgroundColor(pickedColor)
        }
    }

    /**
     * Marks the picked color on the matching toolbar swatch. A color found in neither the palette
     * nor recentColors is appended to recentColors.
     */
    fun applyColorValue(selectedColorResValue: Int, isForFontSelected: Boolean) {
        var selectedColorResValue = selectedColorResValue
        // A zero color value is stored and shown as white.
        if (selectedColorResValue == 0) {
            selectedColorResValue = RichEditorHtml.getColor(getContext(), R.color.white)
        }
        val colorPickerView: ColorPickerView
        if (isForFontSelected) {
            textColorValue = selectedColorResValue
            colorPickerView = findViewById<View>(R.id.textColor) as ColorPickerView
        } else {
            bgColorValue = selectedColorResValue
            colorPickerView = findViewById<View>(R.id.bgColor) as ColorPickerView

        }
        // Palette colors return here, so recentColors only ever holds colors from outside the
        // palette.
        if (colorsArrays?.contains(selectedColorResValue) == true) {
            colorPickerView.setSelectedColor(selectedColorResValue)
            return
        }
        if (recentColors != null && recentColors!!.size != 0) {
            // Check if already exists
            if (recentColors!!.contains(selectedColorResValue)) {
                colorPickerView.setSelectedColor(selectedColorResValue)
                return
            }
        }
        // Add this selected color into recent color list
        if (recentColors == null) {
            // The 5 is only an initial capacity. The list keeps growing with each new color.
            recentColors = ArrayList(5)
        }
        recentColors!!.add(selectedColorResValue)
        colorPickerView.setSelectedColor(selectedColorResValue)
    }

    fun isUndoAvailable(): Boolean {
        return undoAvailable
    }

    /**
     * Sets the flag without touching the buttons. onEditorLoaded reads this flag to decide whether
     * to enable undo.
     */
    fun setUndoAvailableTemp(undoAvailable: Boolean) {
        this.undoAvailable = undoAvailable
    }

    fun setPlaceholder(hintVal: String) {
        val editText = getEditTextView()
        editText.setPlaceholder(hintVal)
    }

    /**
     * Converts a CSS pixel size such as "24px" into a font-size spinner position and moves the
     * spinner to it on the main thread. It works only in mode 1; a value that is not a number
     * after "px" is removed throws NumberFormatException.
     */
    protected fun updateFontSizeFromCss(fontSize: String, b_fsc: Boolean) {
        if (mode == 1) {
            if (pixelOneSp == -1F) {
                pixelOneSp = contextObj.resources.getDimension(R.dimen.pixel_one_sp)
            }
            if (oneDp == -1F) {
                oneDp = contextObj.resources.getDimension(R.dimen.one_dp)
            }
            // Each bound is a size in sp scaled by the pixel_one_sp / one_dp ratio. With a ratio
            // of 1 the bounds are 13, 16, 18, 24, 32, 48 and 54.
            val sixTeenDp = 13 * (pixelOneSp / oneDp)
            val twentyFourDp = 16 * (pixelOneSp / oneDp)
            val thirtySixDp = 18 * (pixelOneSp / oneDp)
            val fourtyEightDp = 24 * (pixelOneSp / oneDp)
            val sixtyFiveDp = 32 * (pixelOneSp / oneDp)
            val heightyDp = 48 * (pixelOneSp / oneDp)
            val fiftyFourDp = 54 * (pixelOneSp / oneDp)
            val finalSize = fontSize.lowercase(Locale.getDefault())
            val finalSizeVal = finalSize.replace("px", "").toFloat()
            // Maps the pixel size onto a position of the font size spinner
            var fontSizeFinalValue = 0;
            // With a ratio of 1, "15px" is above 13 and at most 16, so it maps to position 1.
            // Anything above 48 maps to 6, and position 7 is never produced here.
            fontSizeFinalValue = if (finalSizeVal <= sixTeenDp) {
                0
            } else if (finalSizeVal > sixTeenDp && finalSizeVal <= twentyFourDp) {
                1
            } else if (finalSizeVal > twentyFourDp && finalSizeVal <= thirtySixDp) {
                2
            } else if (finalSizeVal > thirtySixDp && finalSizeVal <= fourtyEightDp) {
                3
            } else if (finalSizeVal > fourtyEightDp && finalSizeVal <= sixtyFiveDp) {
                4
            } else if (finalSizeVal > sixtyFiveDp && finalSizeVal <= heightyDp) {
                5
            } else if (finalSizeVal > heightyDp && finalSizeVal <= fiftyFourDp) {
                6
            } else {
                6
            }
            // Storing the position lets the next spinner selection event send this exact value to
            // the editor.
            pendingFontSize = fontSizeFinalValue
            formatState.fontSize = fontSizeFinalValue
            // The spinner moves only when the position differs, which avoids triggering a
            // selection event for a size already shown.
            if (fontSizeFinalValue != fontSizeValue) {
                fontSizeValue = fontSizeFinalValue
                // b_fsc is applied just before setSelection. When it is false, the selection event
                // this causes skips the editor call and turns the flag back on.
                Handler(contextObj.mainLooper).post {
                    fontSizeChangeEnabled = b_fsc
                    fontSizeSpinner.setSelection(fontSizeValue)
                }
            }

        }
    }

    /**
     * Errors are only forwarded to the communicator as text, so a failing lookup never reaches the
     * caller.
     */
    protected fun refreshFormatState() {
        try {
            updateFormatViews()
            syncAlignmentSpinner()
        } catch (ex: Exception) {
            if (communicator != null) {
                communicator!!.onError(" MORGAN Unexpected exception facing while calling updateSelectedFormatViews method. Error_msg " + ex.message)
            }
        }
    }

    /**
     * When the host supplies its own editor options, all three toolbar containers stay GONE
     * whatever visibility is asked for.
     */
    protected fun setHorizantalVisible(visibility: Int) {
        if (hasOwnEditorOptions) {
            optionParentLayout.visibility = View.GONE
            horizontalScrollView.visibility = View.GONE
            optionsLayout.visibility = View.GONE

        } else {
            optionParentLayout.visibility = visibility
            horizontalScrollView.visibility = visibility
            optionsLayout.visibility = visibility
        }
    }

    /**
     * Moves the alignment spinner to the alignment reported in formatState. It returns early when
     * the two already match, which avoids a needless selection event.
     */
    private fun syncAlignmentSpinner() {
        val currentAlignment = formatState.alignment
        if (currentAlignment == alignmentValue) return
        alignmentValue = currentAlignment
        Handler(contextObj.mainLooper).post { alignmentSpinner.setSelection(alignmentValue) }
    }

    fun getTextAsHtmlString() {
        htmlMainContentEvveVel.getHtml()
    }

    /**
     * Waits 700 ms, then scrolls the toolbar from restScrollViewWidth back to 0 over 800 ms as a
     * hint that it scrolls.
     */
    protected fun scrollHorizontalHint() {
        horizontalScrollView.postDelayed({
            val transitionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            transitionAnimator.addUpdateListener { valueAnimator -> horizontalScrollView.scrollX = restScrollViewWidth - (restScrollViewWidth * valueAnimator.animatedFraction).toInt() }
            transitionAnimator.duration = 800
            transitionAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(a: Animator) {}
                override fun onAnimationEnd(a: Animator) {
                    horizontalScrollView.scrollX = 0
                    scrollPending = false
                    // Counts a shown hint against the stored repeat total only when a limit is
                    // set, so with -1 the hint keeps showing.
                    if (optionsScrollRepeatCount != -1) {
                        RichEditorHtml.incrementRepeatCount(contextObj, id)
                    }
                }

                override fun onAnimationCancel(a: Animator) {}
                override fun onAnimationRepeat(a: Animator) {}
            })
            transitionAnimator.start()
        }, 700)
    }

    /* Shows the options scrolled to the end so that they can be scrolled back as a hint */
    protected fun scrollToSelectedOption() {
        // && binds tighter than ||. With a limit of 3 and a stored count of 2 the hint is pending;
        // with a stored count of 3 it is not.
        scrollPending = optionsScrollRepeatCount == -1 || optionsScrollRepeatCount > 0 && optionsScrollRepeatCount > RichEditorHtml.getRepeatCount(contextObj, id)
        if (scrollPending) {
            // The toolbar stays invisible until it has been laid out and pre-scrolled, so the jump
            // to the end is never seen.
            setHorizantalVisible(View.INVISIBLE)
            horizontalScrollView.post {
                val childView = horizontalScrollView.getChildAt(0)
                // For example, content 1500 px wide in a 1000 px scroll view gives 500. Content
                // 2000 px wide is clamped to 600, and content narrower than the view gives 0.
                restScrollViewWidth = childView.measuredWidth - horizontalScrollView.measuredWidth
                if (restScrollViewWidth > 600) {
                    restScrollViewWidth = 600
                } else if (restScrollViewWidth < 0) {
                    restScrollViewWidth = 0
                }
                horizontalScrollView.scrollTo(restScrollViewWidth, 0)
                setHorizantalVisible(View.VISIBLE)
            }
        } else {
            setHorizantalVisible(View.VISIBLE)
        }
    }

    /**
     * Only in mode 1 does this view register itself as the editor's ChildToParentCommunicator
     * here, which is how the on* callbacks above receive editor events.
     */
    fun configureWebView() {
        val settings = htmlMainContentEvveVel.settings
        settings.defaultFontSize = 18
        if (mode == 1) {
            htmlMainContentEvveVel.setChildToParentCommunicator(this@EvveVelEditorParentView)
        }
    }

    /**
     * Only stores the flag; the editor or the host reads it back through the getter.
     */
    fun setParentScrollViewVerticalScrollFlag(isParentVerticalScrollAvailable: Boolean) {
        parentScrollVerticalFlag = isParentVerticalScrollAvailable
    }

    fun getParentScrollViewVerticalScrollFlag() = parentScrollVerticalFlag

    fun setCursorColor(cursorColor: Int) {
        this.cursorColor = cursorColor
    }

    /**
     * Changes only the flag. The button itself is updated next time updateUndoRedoButtons runs,
     * and that call overwrites the flag.
     */
    fun setRedoDisabled(redoDisabled: Boolean) {
        redoEnabled = !redoDisabled
    }

    fun getTypingContentOnChanged(): String {
        return content
    }

    fun getEditTextView(): EvveVelRichEditor {
        return htmlMainContentEvveVel
    }

    /**
     * Joins recentColors into text, so [-65536, -16776961] is saved as "-65536,-16776961". An
     * empty list saves null, and any failure falls back to the plain superclass state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return try {

            val superState = super.onSaveInstanceState()
            val ss = SavedState(superState)
            val b = StringBuilder(40)
            if (recentColors == null) {
                ss.colorsText = null
            } else {
                for (c in recentColors!!) {
                    b.append(c)
                    b.append(",")
                }
                if (b.isNotEmpty()) {
                    b.deleteCharAt(b.length - 1)
                    ss.colorsText = b.toString()
                } else {
                    ss.colorsText = null
                }
            }
            // Restore compares against "true" only, so any other string, including the one written
            // here, means false.
            ss.scrollFlag = if (scrollPending) "true" else "else"
            ss
        } catch (e: Exception) {
            super.onSaveInstanceState()
        }

    }

    /**
     * Parses the color text back into integers and restores the scroll flag. A state that is not a
     * SavedState, or a malformed number, throws and is swallowed.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            val ss = state as SavedState
            if (ss.colorsText != null) {
                val splits = ss.colorsText!!.split(",")
                val integerList = splits.map {
                    it.toInt()
                }
                recentColors = ArrayList(integerList)
            }
            scrollPending = "true" == ss.scrollFlag
            super.onRestoreInstanceState(ss.superState)
        } catch (e: Exception) {
        }
    }

    /**
     * Wires the toolbar only in mode 1 when the host has no options of its own. Otherwise the
     * option row and its scroll container are hidden.
     */
    private fun setupOptions() {
        if (mode == 1 && hasOwnEditorOptions == false) {
            // The undo/redo panel starts translated off by redo_hide_left, and animateUndoRedoShow
            // slides it in later.
            undoRedoParentView.translationX = (contextObj.resources.getDimensionPixelSize(R.dimen.redo_hide_left)).toFloat()
            val listener = OptionClickListener(htmlMainContentEvveVel, this)
            var childCount: Int = optionsLayout.childCount
            // Every direct child of the options row except the spinners shares one
            // OptionClickListener, which dispatches on the view id.
            for (index in 0 until childCount) {
                if ((optionsLayout.getChildAt(index) is Spinner).not()) {
                    optionsLayout.getChildAt(index).setOnClickListener(listener)
                }
            }
            undoView.setOnClickListener(listener)
            redoView.setOnClickListener(listener)

            fontSizeSpinner = findViewById<View>(R.id.size_spinner) as Spinner
            val fontsizeTvLayout: Int = R.layout.size_indicator_layout
            val listSizes = context.resources.getStringArray(R.array.sizes_array)
            val sizeAdapter = FontSizeAdapter(contextObj, fontsizeTvLayout, this@EvveVelEditorParentView, listSizes)
            fontSizeSpinner.adapter = sizeAdapter
            // Passing false skips the selection animation when the spinner starts at the default
            // position.
            fontSizeSpinner.setSelection(formatState.fontSize, false)
            fontSizeSpinner.onItemSelectedListener = SpinnerItemSelectedListener(FONT_SIZE_LIST_TYPE, this@EvveVelEditorParentView)
            // Clearing pendingFontSize on touch release makes a user-chosen size go to the editor
            // as position + 1 rather than as the CSS value. Returning false keeps the spinner's
            // own touch handling.
            fontSizeSpinner.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        pendingFontSize = -1
                    }
                    return false
                }
            })
            alignmentSpinner = findViewById(R.id.align_spinner)
            alignmentSpinner.isSelected = true
            val alignsizeTvLayout: Int = R.layout.spinner_item
            val aligmnetSizes = getResources().getStringArray(R.array.alignment_array)
            val alignmentAdapter = AlignmentAdapter(contextObj, this@EvveVelEditorParentView, alignsizeTvLayout, aligmnetSizes)
            alignmentSpinner.adapter = alignmentAdapter
            alignmentSpinner.setSelection(formatState.alignment)
            alignmentSpinner.onItemSelectedListener = SpinnerItemSelectedListener(ALIGN_LIST_TYPE, this@EvveVelEditorParentView)
        } else {
            optionsLayout.visibility = View.GONE
            val horizontalScrollViewTwo = findViewById<View>(R.id.optionsHorizontalLayout) as ViewGroup
            horizontalScrollViewTwo.visibility = View.GONE
        }
    }

    /**
     * Handles selections from both spinners, telling them apart by listType. It writes the new
     * position into the owner and into formatState, then applies it to the editor.
     */
    private class SpinnerItemSelectedListener(
        private var listType: Int,
        private val evveVelEditorParentView: EvveVelEditorParentView
    ) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            if (listType == FONT_SIZE_LIST_TYPE) {
                evveVelEditorParentView.fontSizeValue = position
                evveVelEditorParentView.formatState.fontSize = evveVelEditorParentView.fontSizeValue
                // If a CSS update disabled changes, the editor call is skipped and the flag is
                // turned back on, so only this one selection event is suppressed.
                if (evveVelEditorParentView.fontSizeChangeEnabled) {
                    // With no pending size, position 4 is sent as changeFontSize(5). A pending
                    // size is sent as it is and then cleared.
                    if (evveVelEditorParentView.pendingFontSize == -1) {
                        evveVelEditorParentView.getEditTextView().changeFontSize(position + 1)
                        return
                    }
                    evveVelEditorParentView.getEditTextView().changeFontSize(evveVelEditorParentView.pendingFontSize)
                    evveVelEditorParentView.pendingFontSize = -1
                    return
                }
                evveVelEditorParentView.fontSizeChangeEnabled = true
                return
            } else if (listType == ALIGN_LIST_TYPE) {
                // The stored position doubles as the alignment value because the ALIGN_* constants
                // are spinner positions.
                evveVelEditorParentView.alignmentValue = position
                evveVelEditorParentView.formatState.alignment = evveVelEditorParentView.alignmentValue
                // android.R.id.text1 is looked up inside the spinner's displayed item. If it is
                // absent, no icon is set and no align call is made to the editor.
                val spinnerText = evveVelEditorParentView.alignmentSpinner.findViewById<View>(android.R.id.text1)
                if (spinnerText != null) {
                    spinnerText.isSelected = true
                    if (position == ALIGN_LEFT) {
                        (spinnerText as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_left_alignment, 0, 0, 0)
                        evveVelEditorParentView.getEditTextView().alignLeft()
                    } else if (position == ALIGN_CENTER) {
                        (spinnerText as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_center_alignmt, 0, 0, 0)
                        evveVelEditorParentView.getEditTextView().alignCenter()
                    } else if (position == ALIGN_RIGHT) {
                        (spinnerText as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_right_alignment, 0, 0, 0)
                        evveVelEditorParentView.getEditTextView().alignRight()
                    } else if (position == ALIGN_JUSTIFY) {
                        (spinnerText as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_full_justify, 0, 0, 0)
                        evveVelEditorParentView.getEditTextView().alignJustify()
                    }
                }
                return
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Carries the comma-separated recent colors and the scroll-hint flag alongside the superclass
     * state.
     */
    private class SavedState : View.BaseSavedState {
        var colorsText: String? = null
        var scrollFlag: String? = null

        constructor(superState: Parcelable?) :
                super(superState)

        /**
         * The fields are read in the same order writeToParcel writes them: colors first, then the
         * scroll flag.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            try {
                colorsText = `in`.readString()
                scrollFlag = `in`.readString()
            } catch (e: Exception) {
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            try {
                out.writeString(colorsText)
                out.writeString(scrollFlag)
            } catch (e: Exception) {
            }

        }

        /**
         * Required by the Parcelable contract so the framework can rebuild SavedState from a
         * parcel.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reads attributes only when an AttributeSet is given. Without one, the defaults declared on
     * the fields stay, including an unlimited scroll-hint count.
     */
    constructor(context: Context, attrs: AttributeSet?, idDefter: Int) : super(context, attrs, idDefter) {
        contextObj = context
        if (attrs != null) {
            val a = contextObj.theme
                .obtainStyledAttributes(attrs, R.styleable.EvveVelEditorParentView, 0, 0)
            try {
                mode = a.getInt(R.styleable.EvveVelEditorParentView_mode, 0)
                fontName = a.getString(R.styleable.EvveVelEditorParentView_fontName)
                fontTypeFaceUrl = a.getString(R.styleable.EvveVelEditorParentView_fontTypeFaceURL)
                isToolTipNeeded = a.getBoolean(R.styleable.EvveVelEditorParentView_isToolTipNeeded, false)
                hasOwnEditorOptions = a.getBoolean(R.styleable.EvveVelEditorParentView_hasOwnEditorOptions, false)
                canCopyAndPasteImages = a.getBoolean(R.styleable.EvveVelEditorParentView_canCopyAndPasteImages, true)
                // linkColor is read from attributes. If it is not set it falls back to the theme
                // accent or to default_link_color below.
                val text = a.getString(R.styleable.EvveVelEditorParentView_text)
                if (text != null) {
                    content = text
                }
                linkColor = a.getInt(R.styleable.EvveVelEditorParentView_linkColor, -1)
                // When the attribute is missing, the default is a color resource id, which is
                // turned into a real color further down.
                quoteBgColor =
                    a.getInt(R.styleable.EvveVelEditorParentView_quoteBgColor, R.color.default_quote_bg_color)
                quoteBorderColor =
                    a.getInt(R.styleable.EvveVelEditorParentView_quoteBorderColor, R.color.default_quote_border_color)
                padding = a.getInt(R.styleable.EvveVelEditorParentView_padding, -1)
                paddingLeft = a.getInt(R.styleable.EvveVelEditorParentView_paddingLeft, -1)
                paddingRight = a.getInt(R.styleable.EvveVelEditorParentView_paddingRight, -1)
                paddingTop = a.getInt(R.styleable.EvveVelEditorParentView_paddingTop, -1)
                paddingBottom = a.getInt(R.styleable.EvveVelEditorParentView_paddingBottom, -1)
                editorFontSize = a.getInt(R.styleable.EvveVelEditorParentView_editorFontSize, -1)
                placeHolderColor = a.getColor(
                    R.styleable.EvveVelEditorParentView_placeHolderColor,
                    contextObj.resources.getColor(R.color.default_placeholder_color)
                )
                placeHolderContent = a.getString(R.styleable.EvveVelEditorParentView_placeHolderContent)

                textColor = a.getColor(R.styleable.EvveVelEditorParentView_textColor, -1)
                // Converts the resource-id default into a color. If the attribute already held a
                // color value, the lookup throws and the value is kept as read.
                try {
                    quoteBgColor = ContextCompat.getColor(context, quoteBgColor)
                } catch (ex: Exception) {
                }
                try {
                    quoteBorderColor = ContextCompat.getColor(context, quoteBorderColor)
                } catch (ex: Exception) {
                }
                // A limit of 3 is used when the attribute is missing.
                optionsScrollRepeatCount = a.getInt(R.styleable.EvveVelEditorParentView_optionsScrollRepeatCount, 3)
                hasParentAsScrollView = a.getBoolean(R.styleable.EvveVelEditorParentView_hasParentAsScrollView, false)
            } finally {
                a.recycle()
            }
            // The three theme colors are read in the same order as the COLOR_*_INDEX constants. A
            // failure sets them all to -1.
            try {
                val typedValue = TypedValue()
                val targetTypedArray = context.obtainStyledAttributes(
                    typedValue.data,
                    intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent)
                )
                colorPrimary = targetTypedArray.getColor(COLOR_PRIMARY_INDEX, 0)
                colorPrimaryDark = targetTypedArray.getColor(COLOR_PRIMARY_DARK_INDEX, 0)
                colorAccent = targetTypedArray.getColor(COLOR_ACCENT_INDEX, 0)
                // A non-zero theme accent overrides any cursor color set earlier.
                if (colorAccent != 0) {
                    cursorColor = colorAccent
                }
                if (linkColor == -1) {
                    linkColor = colorAccent
                }
                targetTypedArray.recycle()
            } catch (ex: Exception) {
                colorPrimary = -1
                colorPrimaryDark = -1
                colorAccent = -1
            }
            if (linkColor == -1) {
                linkColor = ContextCompat.getColor(context, R.color.default_link_color)
            }
        }
        // Stores the mode as a tag so code holding only the View can read it.
        setTag(R.id.editor_mode, mode)
        // The layout is attached to this view, so every findViewById below searches the inflated
        // toolbar and editor.
        val view =
            LayoutInflater.from(contextObj).inflate(R.layout.html_parser_content_edit_layout, this@EvveVelEditorParentView, true)

        horizontalScrollView = findViewById<View>(R.id.optionsHorizontalLayout) as HorizontalScrollView
        optionParentLayout = findViewById(R.id.optionParentLayout)
        optionsLayout = findViewById<View>(R.id.optionsViewLayout) as ViewGroup

        undoRedoParentView = findViewById<View>(R.id.undoRedoLayout)
        undoView = findViewById<View>(R.id.undo)
        redoView = findViewById<View>(R.id.redo)

        htmlMainContentEvveVel = view.findViewById<View>(R.id.forum_content) as EvveVelRichEditor
        htmlMainContentEvveVel.setCanCopyAndPasteImages(canCopyAndPasteImages)

        // These are the starting values for the color picker's preselection, before the user picks
        // any color.
        textColorValue = RichEditorHtml.getColor(contextObj, R.color.default_text_color)
        bgColorValue = RichEditorHtml.getColor(contextObj, R.color.bg_color)
        colorsArrays = contextObj.resources.getIntArray(R.array.colors)

        // The editor must be set up before the options, because the option listeners hold
        // references to htmlMainContentEvveVel.
        setupEditor(view)
        setupOptions()
    }

    /**
     * Builds the alignment drop-down rows with an icon chosen by position. The row matching
     * formatState.alignment is highlighted.
     */
    private class AlignmentAdapter : ArrayAdapter<String> {
        private val ctx: Context

        private var contentEditorView: EvveVelEditorParentView
        private val resourceId: Int
        private val alItems: Array<String>
        private val selectedBgColor: Int
        private val unselectedBgColor: Int

        constructor(context: Context, contentEditorView: EvveVelEditorParentView, resourceId: Int, alItems: Array<String>) : super(
            context, resourceId, alItems
        ) {
            ctx = context
            this.contentEditorView = contentEditorView
            this.resourceId = resourceId
            this.alItems = alItems
            selectedBgColor = RichEditorHtml.getColor(context, R.color.stype_options_selected_bg_color)
            unselectedBgColor = RichEditorHtml.getColor(context, R.color.stype_options_unselected_bg_color)
        }

        public override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val viewHolder: SpinnerItemViewHolder?
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false)
                viewHolder = SpinnerItemViewHolder(contentEditorView, convertView)
                convertView.setTag(viewHolder)
            } else {
                viewHolder = convertView.getTag() as SpinnerItemViewHolder
            }
            // The position and list-type tags let SpinnerTouchListener recognise a tap on the row
            // that is already selected.
            viewHolder.textView.setTag(R.id.spinner_clicked_position, position)
            viewHolder.textView.setTag(R.id.spinner_list_type, ALIGN_LIST_TYPE)
            if (position == ALIGN_LEFT) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_left_alignment, 0, 0, 0)
            } else if (position == ALIGN_CENTER) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_center_alignmt, 0, 0, 0)
            } else if (position == ALIGN_RIGHT) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_right_alignment, 0, 0, 0)
            } else if (position == ALIGN_JUSTIFY) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_full_justify, 0, 0, 0)
            }
            // Compares against formatState, so the highlighted row follows the editor's reported
            // alignment.
            if (contentEditorView.formatState.alignment == position) {
                convertView.setBackgroundColor(selectedBgColor)
            } else {
                convertView.setBackgroundColor(unselectedBgColor)
            }
            return convertView
        }
    }

    /**
     * Builds the font-size drop-down, in which every row shows the same label drawn at a different
     * size. The owner's current size row is highlighted.
     */
    private class FontSizeAdapter : ArrayAdapter<String> {
        private val ctx: Context
        private var ownerView: EvveVelEditorParentView

        private var resourceId: Int
        private val sizeLabel: String
        private val selectedBgColor: Int
        private val unselectedBgColor: Int
        private var ownerRef: WeakReference<EvveVelEditorParentView?>? = null

        constructor(context: Context, resourceId: Int, owner: EvveVelEditorParentView, ss: Array<String>) : super(
            context, resourceId, ss
        ) {
            ownerView = owner
            ctx = context
            ownerRef = WeakReference(owner)
            sizeLabel = I18NManager.getString(context, "font_size_picker_text")
            selectedBgColor = RichEditorHtml.getColor(context, R.color.stype_options_selected_bg_color)
            unselectedBgColor = RichEditorHtml.getColor(context, R.color.stype_options_unselected_bg_color)
            this.resourceId = resourceId
        }

        public override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val viewHolder: SpinnerItemViewHolder?
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                convertView = inflater.inflate(R.layout.text_size_item_layout, parent, false)
                viewHolder = SpinnerItemViewHolder(ownerView, convertView)
                convertView.setTag(viewHolder)
            } else {
                viewHolder = convertView.getTag() as SpinnerItemViewHolder
            }
            viewHolder.textView.setTag(R.id.spinner_clicked_position, position)
            viewHolder.textView.setTag(R.id.spinner_list_type, FONT_SIZE_LIST_TYPE)
            // All rows share one localised label and differ only by their preview size.
            viewHolder.textView.text = sizeLabel
            // Positions 0 to 6 preview 10, 13, 16, 18, 24, 32 and 48 sp. Position 7 previews 10 sp
            // again, and other positions keep the layout's size.
            when (position) {
                SIZE_10 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                SIZE_13 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                SIZE_16 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                SIZE_18 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                SIZE_24 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                SIZE_32 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
                SIZE_48 -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48f)
                SIZE_10_END -> viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            }
            // The highlight is applied only while the owner is still reachable through the weak
            // reference; otherwise the row keeps whatever state it had.
            if (ownerRef != null && ownerRef!!.get() != null) {
                val contentEditorView = ownerRef!!.get()
                if (contentEditorView != null && position == contentEditorView.fontSizeValue) {
                    viewHolder.textView.isSelected = true
                    viewHolder.textView.setBackgroundColor(selectedBgColor)
                } else {
                    viewHolder.textView.isSelected = false
                    viewHolder.textView.setBackgroundColor(unselectedBgColor)
                }
            }
            return convertView
        }

        companion object {
            private const val SIZE_10 = 0
            private const val SIZE_13 = 1
            private const val SIZE_16 = 2
            private const val SIZE_18 = 3
            private const val SIZE_24 = 4
            private const val SIZE_32 = 5
            private const val SIZE_48 = 6
            private const val SIZE_10_END = 7
        }

        /**
         * Uses the position as the stable item id.
         */
        public override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Caches the row's text view and attaches the owner's shared touch listener to it.
     */
    private class SpinnerItemViewHolder(
        view: EvveVelEditorParentView,
        itemView: View) {
        val textView: TextView

        init {
            textView = itemView.findViewById<View>(android.R.id.text1) as TextView
            // The listener is created once per owner view and reused by both adapters.
            if (view.spinnerTouchListener == null) {
                view.spinnerTouchListener = SpinnerTouchListener(view)
            }
            textView.setOnTouchListener(view.spinnerTouchListener)
        }
    }

    /**
     * Re-applies the current alignment or font size when the already-selected row is touched. The
     * spinner raises no selection event for such a touch.
     */
    private class SpinnerTouchListener(private var contentEditorView: EvveVelEditorParentView?) :
        View.OnTouchListener {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                try {
                    if (contentEditorView != null) {
                        // The tags are read back as strings and parsed. A row without tags throws,
                        // and the error goes to the communicator.
                        val listType = view.getTag(R.id.spinner_list_type).toString().toInt()
                        if (listType == ALIGN_LIST_TYPE) {
                            val clickedAlignItemPosition = view.getTag(R.id.spinner_clicked_position).toString().toInt()
                            if (clickedAlignItemPosition == contentEditorView!!.alignmentValue) {
                                contentEditorView!!.applyAlignment()
                            }
                        } else if (listType == FONT_SIZE_LIST_TYPE) {
                            val clickedFontSizeItemPosition = view.getTag(R.id.spinner_clicked_position).toString().toInt()
                            if (clickedFontSizeItemPosition == contentEditorView!!.fontSizeValue) {
                                contentEditorView!!.applyFontSize()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    if (contentEditorView!!.communicator != null) {
                        contentEditorView!!.communicator!!.onError(" Unexpected exception faced hiwle spinner touch happening " + ex.message)
                    }
                }
            }
            // Returning false lets the spinner still complete its normal selection.
            return false
        }
    }

    /**
     * Dispatches every toolbar click by view id, either straight to the editor or through the
     * parent view's state and dialogs.
     */
    class OptionClickListener internal constructor(editor: EvveVelRichEditor, view: EvveVelEditorParentView) :
        View.OnClickListener {
        /**
         * Weak references mean a click arriving after the views are gone does nothing, because
         * each call goes through a null-safe get().
         */
        private val editorRef: WeakReference<EvveVelRichEditor> = WeakReference<EvveVelRichEditor>(editor)

        private val parentRef: WeakReference<EvveVelEditorParentView> = WeakReference<EvveVelEditorParentView>(view)

        override fun onClick(v: View) {
            try {
                val id = v.id
                when (id) {
                    R.id.bold -> editorRef.get()?.applyBold()
                    R.id.italic -> editorRef.get()?.applyItalic()
                    R.id.underline -> editorRef.get()?.applyUnderline()
                    R.id.strike -> editorRef.get()?.applyStrikeThrough()
                    R.id.bgColor -> {
                        parentRef.get()?.showColorPicker(false)
                        return
                    }
                    R.id.textColor -> {
                        parentRef.get()?.showColorPicker(true)
                        return
                    }
                    R.id.undo -> {
                        parentRef.get()?.removeFormatting()
                        return
                    }
                    R.id.redo -> {
                        parentRef.get()?.undo()
                        return
                    }
                    R.id.leftIndent -> {
                        editorRef.get()?.outdent()
                        return
                    }
                    R.id.rightIndent -> {
                        editorRef.get()?.indent()
                        return
                    }
                    // The bullet flag is the opposite of the button's current selected state, and
                    // the numbered flag is cleared, so the two lists stay mutually exclusive
                    // before the editor applies bullets.
                    R.id.ulist -> {
                        val formatStateSet1 = parentRef.get()?.formatState
                        if (formatStateSet1 != null) {
                            formatStateSet1.unorderedList = !v.isSelected
                        }
                        val formatStateSet2 = parentRef.get()?.formatState
                        if (formatStateSet2 != null) {
                            formatStateSet2.orderedList = false
                        }
                        parentRef.get()?.updateListViews()
                        editorRef.get()?.applyBullets()
                        return
                    }
                    R.id.olist -> {
                        val formatStateSet1 = parentRef.get()?.formatState
                        if (formatStateSet1 != null) {
                            formatStateSet1.unorderedList = false
                        }
                        val formatStateSet2 = parentRef.get()?.formatState
                        if (formatStateSet2 != null) {
                            formatStateSet2.orderedList = !v.isSelected
                        }
                        parentRef.get()?.updateListViews()
                        editorRef.get()?.applyNumbers()
                        return
                    }
                    // A selected quote button ends the block quote. Otherwise the quote is set,
                    // all other formatting is reset, and a new quote block is inserted.
                    R.id.quote -> {
                        if (v.isSelected) {
                            val formatStateSet1 = parentRef.get()?.formatState
                            formatStateSet1!!.quote = false
                            parentRef.get()?.updateFormatViews()
                            editorRef.get()?.unselectBlockQuote()
                        } else {
                            val formatStateSet1 = parentRef.get()?.formatState
                            formatStateSet1!!.quote = true
                            parentRef.get()?.resetFormatState()
                            parentRef.get()?.updateFormatViews()
                            editorRef.get()?.insertCode()
                        }
                        return
                    }
                    // The spinner handles its own selection, so this click changes nothing.
                    R.id.size_spinner -> return
                    R.id.sub -> {
                        val formatStateSet1 = parentRef.get()?.formatState
                        if (formatStateSet1 != null) {
                            formatStateSet1.subscript = !v.isSelected
                        }
                        val formatStateSet2 = parentRef.get()?.formatState
                        if (formatStateSet2 != null) {
                            formatStateSet2.superscript = false
                        }
                        parentRef.get()?.updateScriptViews()
                        editorRef.get()?.applySubscript()
                        return
                    }
                    R.id.sup -> {
                        val formatStateSet1 = parentRef.get()?.formatState
                        if (formatStateSet1 != null) {
                            formatStateSet1.superscript = !v.isSelected
                        }
                        val formatStateSet2 = parentRef.get()?.formatState
                        if (formatStateSet2 != null) {
                            formatStateSet2.subscript = false
                        }
                        parentRef.get()?.updateScriptViews()
                        editorRef.get()?.applySuperscript()
                        return
                    }
                    R.id.insertImage -> {}
                    // A selected link button removes the link; otherwise the editor's link
                    // insertion starts. Both fall through to the toggle below.
                    R.id.insertLink -> {
                        if (v.isSelected) {
                            editorRef.get()?.removeLink()
                        } else {
                            editorRef.get()?.onInsertLinkClick()
                        }
                    }
                    R.id.insertHr -> {
                        editorRef.get()?.insertHorizontalRule()
                        return
                    }
                }
                // Reached only by bold, italic, underline, strike, image, link and unknown ids.
                // These flip the button's selected state; every other branch returns before this
                // line.
                v.isSelected = v.isSelected.not()
            } catch (ex: Exception) {
            }
        }

    }
}
