/*
 * Implements a horizontal formatting toolbar that forwards each button press to an attached
 * RichTextEditor and then to an optional host callback. Construction inflates the layout, wires
 * the buttons, builds the type-to-view map and applies the XML attributes for the divider and the
 * feature mask. The host then calls setWebView and setDefaultColors, and passes each editor state
 * to bindState, which marks active buttons, tints the colour indicators and re-arms the colour
 * buttons. A colour button swaps the scrolling bar for a colour palette, and picking a colour or
 * closing the palette returns to the bar through resetToOptionBar. The two palette flags decide
 * whether a pick is applied as a font or a highlight colour.
 */
package com.zoho.richtexteditor.optionbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.richtexteditor.R
import app.color.ColorUtils
import richtext.RTEOptionState
import richtext.RichTextEditor
import richtext.ui.ColorPaletteAdapter
import richtext.ui.FontSizeAdapter
import richtext.ui.IndexListener

/**
 * A custom `LinearLayout` representing a rich text option bar
 * that allows users to interact with the rich text editor's features like bold, italic, underline, and more.
 *
 * @constructor Initializes the `RichTextOptionBar` with the provided context and optional attributes.
 * @param context The context in which the view is being created.
 * @param attrs The attribute set that holds any custom attributes defined in XML.
 */
class RichTextOptionBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * True between showColorPalette and hideColorPalette; bindState reads it to refresh the
     * palette's selected colour while the palette is visible.
     */
    private var isColorPaletteOpen = false
    private lateinit var rootLayout: LinearLayout
    private lateinit var scrollView:HorizontalScrollView
    private lateinit var topDivider:View
    private lateinit var boldButton: ImageButton
    private lateinit var italicButton: ImageButton
    private lateinit var underlineButton: ImageButton
    private lateinit var strikeButton: ImageButton
    private lateinit var alignLeftButton: ImageButton
    private lateinit var alignCentreButton: ImageButton
    private lateinit var alignRightButton: ImageButton
    private lateinit var alignJustifyButton: ImageButton
    private lateinit var orderedListButton: ImageButton
    private lateinit var unorderedListButton: ImageButton
    private lateinit var decreaseIndentButton: ImageButton
    private lateinit var increaseIndentButton: ImageButton
    private lateinit var clearFormatButton: ImageButton
    private lateinit var superscriptButton: ImageButton
    private lateinit var subscriptButton: ImageButton
    private lateinit var fontColorButton: ImageButton
    private lateinit var highlightButton: ImageButton
    private lateinit var fontSizeSpinner: Spinner
    /**
     * Maps each option type except ALL to the view it controls; applyFeatureVisibility iterates
     * it, so it must be built before readAttributes runs in init.
     */
    private lateinit var buttonByType: Map<RTEOptionButtonType, View>
    private lateinit var colorPaletteContainer: View
    private lateinit var closeColorPaletteButton: ImageButton

    private var onBoldClicked: (() -> Unit)? = null
    private var onItalicClicked: (() -> Unit)? = null
    private var onUnderlineClicked: (() -> Unit)? = null
    private var onStrikeClicked: (() -> Unit)? = null
    private var onFontColorApplied: (() -> Unit)? = null
    private var onHighlightColorApplied: (() -> Unit)? = null
    private var onLeftAlignClicked: (() -> Unit)? = null
    private var onCenterAlignClicked: (() -> Unit)? = null
    private var onRightAlignClicked: (() -> Unit)? = null
    private var onJustifyClicked: (() -> Unit)? = null
    private var onBulletsClicked: (() -> Unit)? = null
    private var onNumberingClicked: (() -> Unit)? = null
    private var onIncreaseIndentClicked: (() -> Unit)? = null
    private var onDecreaseIndentClicked: (() -> Unit)? = null
    private var onSuperscriptClicked: (() -> Unit)? = null
    private var onSubscriptClicked: (() -> Unit)? = null
    private var onFontSizeSelected: (() -> Unit)? = null
    private var onClearFormattingClicked: (() -> Unit)? = null
    private var onFontColorSelected: (() -> Unit)? = null
    private var onHighlightColorSelected: (() -> Unit)? = null
    private var onRemoveColorButtonClicked: (() -> Unit)? = null
    private var onShowOptionBar: (() -> Unit)? = null
    private var onHideOptionBar: (() -> Unit)? = null
    private var onOpenColorPalette: (() -> Unit)? = null
    private var onCloseColorPalette: (() -> Unit)? = null
    private var fontSizeAdapter: FontSizeAdapter? = null
    /**
     * Handed to the font size adapter when init builds it; a later change reaches that adapter
     * only through setListItemSelectedColor.
     */
    private var listSelectedColor = ContextCompat.getColor(context, R.color.default_list_selected_color)

    /**
     * Null until setWebView is called; every editor call is a safe call, so presses before then
     * only run the host callbacks.
     */
    private var webView: RichTextEditor? = null

    /**
     * Pairs a size key from 1 to 7 with a point size; the spinner position is the list index, the
     * adapter gets the key as text with the point size, and the editor receives the key, so
     * position 3 sends 4 (14 points).
     */
    private val fontSizes = listOf(
        1 to 8, 2 to 10, 3 to 12, 4 to 14, 5 to 18, 6 to 24, 7 to 36
    )
    /**
     * Not lateinit and without an initializer, so Kotlin requires the init block to assign it.
     */
    private  var  colorPaletteView: RecyclerView

    companion object {
        /**
         * Held in the companion object, so one value is shared by every option bar instance;
         * getThemeMode reads it.
         */
        private var currentThemeMode: ThemeMode = ThemeMode.DEFAULT

        fun getThemeMode(): ThemeMode {
            return currentThemeMode
        }
    }
    init {

        // Sets full width and content height before inflating, so the bar spans its parent unless
        // the parent replaces these params.
        this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // Match parent width
                ViewGroup.LayoutParams.WRAP_CONTENT  // Wrap content height
        )
        // Inflates into this layout with attachToRoot true, so the lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.rich_text_option_bar,
                this, true)
        rootLayout = findViewById<LinearLayout>(R.id.root)
        scrollView = findViewById<HorizontalScrollView>(R.id.rte_options_scroll)
        topDivider = findViewById<View>(R.id.top_divider)
        boldButton =  rootLayout.findViewById(R.id.bold)

         italicButton = rootLayout.findViewById(R.id.italic)
         underlineButton = rootLayout.findViewById(R.id.underline)
         strikeButton =  rootLayout.findViewById(R.id.strike)
         alignLeftButton = rootLayout.findViewById(R.id.alignLeft)
         alignCentreButton = rootLayout.findViewById(R.id.alignCentre)
         alignRightButton =  rootLayout.findViewById(R.id.alignRight)
         alignJustifyButton =  rootLayout.findViewById(R.id.alignJustify)

         orderedListButton =  rootLayout.findViewById(R.id.orderedList)
         unorderedListButton =  rootLayout.findViewById(R.id.unOrderedList)

        decreaseIndentButton =  rootLayout.findViewById(R.id.decreaseIndent)
        increaseIndentButton =  rootLayout.findViewById(R.id.increaseIndent)
         clearFormatButton =  rootLayout.findViewById(R.id.clear_format)
        superscriptButton = rootLayout.findViewById(R.id.superscript)
        subscriptButton =  rootLayout.findViewById(R.id.subscript)
         fontColorButton =  rootLayout.findViewById(R.id.fontColor)
        highlightButton =  rootLayout.findViewById(R.id.highlight)

        fontSizeSpinner =  rootLayout.findViewById(R.id.font_size_spinner)
        colorPaletteContainer = rootLayout.findViewById(R.id.color_palette_container)
        closeColorPaletteButton = rootLayout.findViewById(R.id.close_color_palette)
        colorPaletteView =  rootLayout.findViewById(R.id.color_palette)


        // Both colour buttons get a two-layer drawable here; tintIcon later tints layer 1, so this
        // must happen before any bindState.
        setButtonIcons(highlightButton, R.drawable.ic_highlight_text, R.drawable.ic_highlight_color_indicator)
        setButtonIcons(fontColorButton, R.drawable.ic_font_color, R.drawable.ic_font_color_indicator)



    // Adapter entries are the key as text paired with the point size, e.g. "3" to 12.
    fontSizeAdapter = FontSizeAdapter(fontSizeSpinner, listSelectedColor,context, fontSizes.map { it.first.toString() to it.second })
        fontSizeSpinner.adapter = fontSizeAdapter


        // Registers the button and palette listeners and creates colorPaletteAdapter, which
        // setDefaultColors and bindState use later.
        setupClickListeners()


    // Built after every view is found and before readAttributes, because the feature mask is
    // applied by iterating this map.
    buttonByType = mapOf(
        RTEOptionButtonType.BOLD to  boldButton,
        RTEOptionButtonType.ITALIC to  italicButton,
        RTEOptionButtonType.UNDERLINE to underlineButton,
        RTEOptionButtonType.STRIKETHROUGH to strikeButton,
        RTEOptionButtonType.FONT_COLOR to fontColorButton,
        RTEOptionButtonType.HIGHLIGHT_COLOR to highlightButton,
        RTEOptionButtonType.BULLETS to unorderedListButton,
        RTEOptionButtonType.NUMBERING to orderedListButton,
        RTEOptionButtonType.INCREASE_INDENT to increaseIndentButton,
        RTEOptionButtonType.DECREASE_INDENT to decreaseIndentButton,
        RTEOptionButtonType.FONT_SIZE to fontSizeSpinner,
        RTEOptionButtonType.CLEAR_FORMATTING to clearFormatButton,
        RTEOptionButtonType.LEFT_ALIGN to alignLeftButton,
        RTEOptionButtonType.RIGHT_ALIGN to alignRightButton,
        RTEOptionButtonType.CENTER_ALIGN to alignCentreButton,
        RTEOptionButtonType.JUSTIFY to alignJustifyButton,
        RTEOptionButtonType.SUPERSCRIPT to superscriptButton,
        RTEOptionButtonType.SUBSCRIPT to subscriptButton
    )
        readAttributes(attrs)


    }

    /**
     * Reads and applies custom attributes from the provided `AttributeSet`.
     *
     * @param attrs The attributes to be parsed from the XML layout.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // Missing attributes fall back to a shown divider and the ALL flag, so a bar declared
        // without attributes shows every option; the typed array is recycled only after both
        // values are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextOptionBar)
        val topDividerNeeded = typedArray.getBoolean(R.styleable.RichTextOptionBar_topDividerNeeded, true)
        val featureFlag = typedArray.getInt(R.styleable.RichTextOptionBar_includedFeatures, RTEOptionButtonType.ALL.flag)
        setIsTopDividerNeeded(topDividerNeeded)
        applyIncludedFeatures(featureFlag)
        typedArray.recycle()
    }

    /**
     * Sets the visibility of a feature button view to GONE.
     *
     * @param view The button view to hide.
     */

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Slides the receiver view upwards using an animation.
     */
fun View.slideUp() {
      // Member extension, so callable only inside this class; it plays the animation and leaves
      // visibility alone, which callers set through showView.
      this.startAnimation(
            AnimationUtils.loadAnimation(this.context, R.anim.slide_up_view)
        )
    }

    /**
     * Null until setDefaultColors or the setters below run; bindState and setFontColorList
     * dereference them with !! and throw while they are unset.
     */
    private var defaultBgColor: String? = null
    private var defaultTextColor: String? = null
    fun setDefaultBgColor(bgColor: String) {
        this.defaultBgColor = bgColor
    }

    fun setDefaultTextColor(textColor: String) {
        this.defaultTextColor = textColor
    }

    /**
     * White is sent to the editor when a highlight is removed, black and white tint the highlight
     * indicator, and transparent is the highlight palette's no-colour entry.
     */
    private val whiteColor = "#FFFFFF"
    private val blackColor = "#000000"
    private val transparentColor = "#00000000"

    // Returns the spinner index for the given font size, or the default index 2 when not found.
    private fun findFontSizeIndex(size: String): Int {
        // Index 2 is the pair 3 to 12. Example: size "5" parses to 5, matches 5 to 18 and returns
        // 4; size "9" matches nothing and returns 2. Non-numeric text makes toInt throw
        // NumberFormatException.
        var index = 2
        if (size.isNotEmpty()) {
            val parsedSize = size.toInt()
            for (pair in fontSizes) {
                if (pair.first == parsedSize) {
                    index = fontSizes.indexOf(pair)
                }
            }
        }
        return index
    }

    /**
     * Default palettes from resources; the setters below replace them with lists rebuilt by
     * buildColorList.
     */
    private var fontColors = resources.getStringArray(R.array.font_colors_list).toList()
    private var highlightColors = resources.getStringArray(R.array.highlight_colors_list).toList()

    fun setFontColorList(fontColorList: List<String>) {
        // Requires defaultTextColor to be set first; the default text colour is put first in the
        // list and marked current in the adapter.
        fontColors = buildColorList(fontColorList, defaultTextColor!!)
        colorPaletteAdapter.setCurrentColor(defaultTextColor!!)
    }

    fun setHighlightColorList(highlightColorList: List<String>) {
        // Transparent is forced to the front, so the first highlight entry means removing the
        // highlight, which the palette listener turns into white.
        highlightColors = buildColorList(highlightColorList, transparentColor)
    }

    fun setIsTopDividerNeeded(isNeeded: Boolean) {
        if (isNeeded) showView(topDivider) else hideView(topDivider)
    }

    /**
     * Configures the spinner for font size selection.
     */
    private fun setupFontSizeSpinner() {
        // Installs the listener only once, and only from bindState, so a spinner choice made
        // before the first qualifying bindState reaches neither the editor nor the FONT_SIZE
        // callback.
        if (fontSizeSpinner.onItemSelectedListener == null) {
            fontSizeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Sends the size key, not the point size: position 5 sends 6 (24 points).
                    webView?.setFontSize(fontSizes[position].first)
                    onFontSizeSelected?.invoke()
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun applyFeatureVisibility(featuresTobeConfigured: Set<RTEOptionButtonType>) {
        // ALL overrides any other flags in the set and shows every option.
        if (featuresTobeConfigured.contains(RTEOptionButtonType.ALL)) {
            showAllOptions()
            return
        }

        // Every mapped view is set explicitly, so a view absent from the set is hidden even if it
        // was shown before.
        buttonByType.forEach { (featureTypeFromMap, view) ->
            if (featureTypeFromMap in featuresTobeConfigured) {
                showView(view) // Show the visible feature
            } else {
                hideView(view) // Hide if unselected
            }
        }
    }

    fun applyIncludedFeatures(includedFeatureFlag: Int) {
        // fromFlags turns the bit mask into a set of option types; calling this again at runtime
        // changes the visible options.
        applyFeatureVisibility(RTEOptionButtonType.fromFlags(includedFeatureFlag))
    }



    /**
     * Its colors list is whatever was last passed to setColors, which the palette listener indexes
     * by position.
     */
    private lateinit var colorPaletteAdapter:ColorPaletteAdapter
    /**
     * Set by the colour button handlers and the show…Palette methods, cleared by
     * resetPaletteState; the listener checks the font flag first, so if both are set a pick is
     * applied as a font colour.
     */
    private var isFontColorPaletteShown = false
    private var isHighlightPaletteShown = false
    /**
     * This function sets up logic for bold, italic, underline, and strike through
     */
    private fun setupClickListeners() {

        // Each button first applies its action to the editor, if attached, then runs the host
        // callback registered through setOptionCallback.
        boldButton.setOnClickListener {webView?.bold(); onBoldClicked?.invoke()}

            italicButton.setOnClickListener { webView?.italic(); onItalicClicked?.invoke()}

            underlineButton.setOnClickListener { webView?.underline(); onUnderlineClicked?.invoke()}

            strikeButton.setOnClickListener { webView?.strikeThrough(); onStrikeClicked?.invoke() }

            alignLeftButton.setOnClickListener { webView?.alignLeft(); onLeftAlignClicked?.invoke() }

            alignCentreButton.setOnClickListener {  webView?.alignCenter(); onCenterAlignClicked?.invoke() }

            alignRightButton.setOnClickListener {  webView?.alignRight(); onRightAlignClicked?.invoke() }

            alignJustifyButton.setOnClickListener { webView?.alignJustified(); onJustifyClicked?.invoke() }

            orderedListButton.setOnClickListener { webView?.orderedList(); onNumberingClicked?.invoke() }

            unorderedListButton.setOnClickListener {  webView?.unOrderedList(); onBulletsClicked?.invoke()}

            decreaseIndentButton.setOnClickListener { webView?.outdent(); onDecreaseIndentClicked?.invoke()}

            increaseIndentButton.setOnClickListener {  webView?.indent(); onIncreaseIndentClicked?.invoke()}

            clearFormatButton.setOnClickListener { webView?.clearFormatting(); onClearFormattingClicked?.invoke()}

            superscriptButton.setOnClickListener {  webView?.superScript(); onSuperscriptClicked?.invoke()}

            subscriptButton.setOnClickListener {    webView?.subScript(); onSubscriptClicked?.invoke()}


        // The palette scrolls horizontally; its colours are filled in later by the colour button
        // handlers or the show…Palette methods.
        colorPaletteAdapter = ColorPaletteAdapter()
        colorPaletteView.adapter = colorPaletteAdapter
        colorPaletteView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

  colorPaletteView.invalidateItemDecorations()
        colorPaletteAdapter.setListener(object : IndexListener {
            override fun onIndexSelected(position: Int) {
                // colors holds the list last passed to setColors, so position indexes the palette
                // currently shown.
                val selectedColor = colorPaletteAdapter.colors[position]


                if (isFontColorPaletteShown) {
                    // The font colour is applied before the callback; picking the default text
                    // colour, compared case-insensitively, is reported as a removal rather than a
                    // selection.
                    webView?.setFontColor(selectedColor)

                    if (selectedColor.equals(defaultTextColor, true)) onRemoveColorButtonClicked?.invoke()
                    else   onFontColorSelected?.invoke()


                }
                else if (isHighlightPaletteShown) {
                    // Transparent means no highlight: the host is told first and the editor then
                    // gets white, so picking "#00000000" sends "#FFFFFF".
                    if (selectedColor.equals(transparentColor, true)) {
                        onRemoveColorButtonClicked?.invoke()
                        webView?.setHighlightColor(whiteColor)
                   }
                    else {
                        // Any other colour reports the selection before the editor applies it, the
                        // reverse of the font branch.
                        onHighlightColorSelected?.invoke()
                        webView?.setHighlightColor(selectedColor)
                    }
                }
                // Any pick, font or highlight, closes the palette, restores the bar and clears
                // both flags.
                resetToOptionBar()
            }
        })

        // Closing without a pick takes the same path, so no colour is sent to the editor.
        closeColorPaletteButton.setOnClickListener { resetToOptionBar() }
    }





    /**
     * Moves the first match to index 0 and keeps the rest in order; an absent entry leaves the
     * list unchanged. Example: [a, b, c] with c gives [c, a, b].
     */
    private fun moveToFront(list: MutableList<String>, targetString: String) {
        val index = list.indexOf(targetString)
        if (index != -1 && list.isNotEmpty()) {

            list.removeAt(index)
            list.add(0, targetString)
        }
    }

    /**
     * Builds and returns a new color list by ensuring the defaultColor is included
     * and converting all color strings to lowercase.
     *
     * @param colorList List of hex color strings.
     * @param defaultColor The color to prioritize and include in the list.
     * @return A new list of lowercase hex color strings, with defaultColor included.
     */
    private fun buildColorList(colorList: List<String>, defaultColor: String): List<String> {
        // Convert all colors in colorList to lowercase and store them in a new MutableList.
        val updatedList = colorList.map { it.lowercase() }.toMutableList()
        // Matching is on lowercase text, so "#FFFFFF" and "#ffffff" count as one colour. Example:
        // ["#FF0000", "#000000"] with default "#000000" gives ["#000000", "#ff0000"]; with default
        // "#00000000" it gives ["#00000000", "#ff0000", "#000000"].
        val defaultColorLower = defaultColor.lowercase()
        // Ensure the default color is in the list.
        if (defaultColorLower !in updatedList) {
            updatedList.add(0, defaultColorLower)
        } else {
            moveToFront(updatedList, defaultColorLower)
        }
        return updatedList.toList()
    }

    /**
     * Called last in resetToOptionBar so the next palette pick is not applied to the previous
     * palette's target.
     */
    private fun resetPaletteState() {
        isFontColorPaletteShown = false
        isHighlightPaletteShown = false
    }
    private fun scrollToStartEdge(scrollView: View) {
        // In RTL the start edge is on the right, so the scroll goes to the child's full width,
        // which HorizontalScrollView clamps to its maximum; in LTR it is 0.
        val targetX = if (scrollView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            (scrollView as ViewGroup).getChildAt(0).width // Start edge for RTL
        } else {
            0 // Start edge for LTR
        }
        scrollView.scrollTo(targetX, 0)
    }


    /**
     * Sets the visibility of a feature button view to VISIBLE.
     *
     * @param view The button view to show.
     */
    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Configures an `ImageButton` with an icon and a background color indicator to display font colors.
     *
     * @param button The `ImageButton` to be configured.
     * @param iconId The resource ID of the main icon to be set on the button.
     * @param colorIndicatorId The resource ID of the color indicator drawable.
     *
     * This function sets up a layered drawable where:
     *  - The second layer serves as the color indicator.
     */
    private fun setButtonIcons(button: ImageButton, iconId: Int, colorIndicatorId:Int) {
        // Layer 0 is the icon and layer 1 the indicator drawn over it; tintIcon tints only layer
        // 1.
        val drawableLayers = arrayOf(
            ContextCompat.getDrawable(button.context, iconId),
            ContextCompat.getDrawable(button.context, colorIndicatorId)
        )
       button.setImageDrawable(LayerDrawable(drawableLayers))
    }

    /**
     * Sets a callback for when the given option is used.
     *
     * @param option The option button type.
     * @param callback The callback to execute.
     */
    fun setOptionCallback(option: RTEOptionButtonType, callback: () -> Unit) {
        // The FONT_COLOR and HIGHLIGHT_COLOR callbacks run when their palette is opened from the
        // button, not when a colour is picked; ALL has no button and is ignored.
        when (option) {
          RTEOptionButtonType.BOLD -> onBoldClicked = callback
          RTEOptionButtonType.ITALIC -> onItalicClicked = callback
          RTEOptionButtonType.UNDERLINE -> onUnderlineClicked = callback
          RTEOptionButtonType.STRIKETHROUGH -> onStrikeClicked = callback
          RTEOptionButtonType.FONT_COLOR -> onFontColorApplied = callback
          RTEOptionButtonType.HIGHLIGHT_COLOR -> onHighlightColorApplied = callback
          RTEOptionButtonType.BULLETS -> onBulletsClicked = callback
          RTEOptionButtonType.NUMBERING -> onNumberingClicked = callback
          RTEOptionButtonType.INCREASE_INDENT -> onIncreaseIndentClicked = callback
          RTEOptionButtonType.DECREASE_INDENT -> onDecreaseIndentClicked = callback
          RTEOptionButtonType.FONT_SIZE -> onFontSizeSelected = callback
          RTEOptionButtonType.CLEAR_FORMATTING -> onClearFormattingClicked = callback
          RTEOptionButtonType.LEFT_ALIGN -> onLeftAlignClicked = callback
          RTEOptionButtonType.RIGHT_ALIGN -> onRightAlignClicked = callback
          RTEOptionButtonType.CENTER_ALIGN -> onCenterAlignClicked = callback
          RTEOptionButtonType.JUSTIFY -> onJustifyClicked = callback
          RTEOptionButtonType.SUPERSCRIPT -> onSuperscriptClicked = callback
          RTEOptionButtonType.SUBSCRIPT -> onSubscriptClicked = callback
            RTEOptionButtonType.ALL -> {}
        }
    }

    /**
     * Setters for the palette and visibility callbacks: a picked font or highlight colour, a pick
     * that removes a colour, bar show or hide, and palette open or close.
     */
    fun setOnHighLightColorSelected(callback: () -> Unit) { onHighlightColorSelected = callback}

    fun setOnFontColorSelected(callback: () -> Unit) { onFontColorSelected = callback}

    fun setOnRemoveColorButtonClicked(callback: () -> Unit) { onRemoveColorButtonClicked = callback}

    fun setOnShowRTEOptionBar(callback: () -> Unit) { onShowOptionBar = callback}

    fun setOnHideRichTextOptionBarCallback(callback: () -> Unit) { onHideOptionBar = callback}

    fun setOnOpenColorPaletteCallback(callback: () -> Unit) { onOpenColorPalette = callback}

    fun setOnCloseColorPaletteCallback(callback: () -> Unit) { onCloseColorPalette = callback}

    /**
     * This function displays all option icons.
     */

    fun showAllOptions() {
        // Makes all eighteen views of buttonByType visible; it does not touch the divider, the
        // palette or the scroll view.
        showView(boldButton)
        showView( italicButton)
        showView( underlineButton)
        showView( strikeButton)
        showView(fontColorButton)
        showView(highlightButton)
        showView(unorderedListButton)
        showView(orderedListButton)
        showView(increaseIndentButton)
        showView(decreaseIndentButton)
        showView(fontSizeSpinner)
        showView(clearFormatButton)
        showView(alignLeftButton)
        showView(alignRightButton)
        showView(alignCentreButton)
        showView(alignJustifyButton)
        showView(superscriptButton)
        showView(subscriptButton)

    }

    fun showColorPalette() {
        // Hiding the bar first fires the hide-bar callback before the open-palette one; scrolling
        // to position 0 brings the first entry, the default or transparent colour for lists from
        // buildColorList, into view.
        hideOptionBar()
        colorPaletteView.scrollToPosition(0)
        showView(colorPaletteContainer)
        colorPaletteContainer.slideUp()
        isColorPaletteOpen = true
        onOpenColorPalette?.invoke()
    }

    private fun tintIcon(button: ImageButton, hexColor: String) {
        // Expects the two-layer drawable from setButtonIcons; any other drawable fails the cast
        // with ClassCastException.
        val drawable = (button.drawable as LayerDrawable).getDrawable(1)

        // Only the highlight button gets this swap, so its indicator stays visible: a highlight
        // equal to the default background tints black, one equal to the default text colour tints
        // white. Example with background "#ffffff" and text "#000000": "#FFFFFF" tints black,
        // "#000000" white, "#ffff00" stays.
        val hexColorToConvertToHex = if (button == highlightButton && (hexColor.equals(defaultBgColor, true) || hexColor.equals(defaultTextColor, true))) {
            if (hexColor.equals(defaultBgColor, true))  ColorUtils.intToHex(Color.parseColor(blackColor))
            else  ColorUtils.intToHex(Color.parseColor(whiteColor))
        } else hexColor

        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        drawable.setTint(Color.parseColor(hexColorToConvertToHex))
        button.setImageDrawable(button.drawable)
    }


    /**
     * Slides the receiver view downwards using an animation.
     */
    fun View.slideDown() {
        // Like slideUp, it only plays the animation; callers hide the view themselves.
        this.startAnimation(
            AnimationUtils.loadAnimation(this.context, R.anim.slide_down_view)
        )
    }

fun setListItemSelectedColor(color:Int){
    // The stored field is read only when init builds the adapter, so the change reaches the
    // spinner through the adapter call alone.
    listSelectedColor=color
    fontSizeAdapter?.setFontSize(color)

}

    /**
     * Call before bindState or setFontColorList, which dereference these with !!; the adapter is
     * told the font colour is the current one.
     */
    fun setDefaultColors(defaultFontColor: String, defaultEditorBgColor: String) {
        this.defaultBgColor = defaultEditorBgColor
        this.defaultTextColor = defaultFontColor
        colorPaletteAdapter.setCurrentColor(defaultFontColor)
    }


    fun hideColorPalette() {
        // Visibility becomes GONE before the slide-down animation is started, and the close
        // callback fires last.
        hideView(colorPaletteContainer)
        colorPaletteContainer.slideDown()
        isColorPaletteOpen = false
        onCloseColorPalette?.invoke()
    }

    fun setWebView(webView: RichTextEditor) {
        this.webView = webView
    }

    fun hideOptionBar() {
        // The slide-down animation starts before the view is hidden; the hide-bar callback fires
        // last.
        scrollView.slideDown()
        hideView(scrollView)
        onHideOptionBar?.invoke()
    }

    fun showOptionBar() {
        // Resets the scroll to the start edge for the current layout direction before the bar is
        // shown again.
        scrollToStartEdge(scrollView)
        showView(scrollView)
        scrollView.slideUp()
        onShowOptionBar?.invoke()
    }

    fun resetToOptionBar() {
        // Order: bar shown with its callback, then palette hidden with its close callback, then
        // both flags cleared.
        showOptionBar()
        hideColorPalette()
        resetPaletteState()
    }

    fun showFontColorPalette() {
        // Only sets the flag and the list; the palette stays hidden until showColorPalette, and
        // the other flag is left unchanged.
        isFontColorPaletteShown = true
        colorPaletteAdapter.setColors(fontColors)
    }

    fun showHighlightPalette() {
        isHighlightPaletteShown = true
        colorPaletteAdapter.setColors(highlightColors)
    }


    /**
     * Needs defaultTextColor and defaultBgColor set, since both are dereferenced with !! below and
     * in the colour button handlers.
     */
    fun bindState(rteOptionState: RTEOptionState) {
        boldButton.isSelected = rteOptionState.isBold
        italicButton.isSelected  = rteOptionState.isItalic

        boldButton.isSelected = rteOptionState.isBold
        italicButton.isSelected = rteOptionState.isItalic
        underlineButton.isSelected = rteOptionState.isUnderline
        strikeButton.isSelected = rteOptionState.isStrikeThrough

        alignLeftButton.isSelected = rteOptionState.isAlignmentLeft
        alignCentreButton.isSelected = rteOptionState.isAlignmentCenter
        alignRightButton.isSelected = rteOptionState.isAlignmentRight
        alignJustifyButton.isSelected = rteOptionState.isAlignmentJustify

        orderedListButton.isSelected = rteOptionState.isNumbered
        unorderedListButton.isSelected = rteOptionState.isBullet
        superscriptButton.isSelected = rteOptionState.isSuper
        subscriptButton.isSelected = rteOptionState.isSubScript

         // Each colour is converted with its default as the second argument, the same call the
         // colour buttons use to preselect a palette entry.
         val fontColor = ColorUtils.rgbToHex(rteOptionState.fontColor, defaultTextColor!!)
        tintIcon(fontColorButton, fontColor)
         val bgColor = ColorUtils.rgbToHex(rteOptionState.bgColor, defaultBgColor!!)
        tintIcon(highlightButton, bgColor)


        // Replaced on every bindState, so each handler captures the latest state and the palette
        // opens with that state's colour preselected.
        fontColorButton.setOnClickListener {
            isFontColorPaletteShown = true
            colorPaletteAdapter.setColors(fontColors)
            colorPaletteAdapter.selectColor(ColorUtils.rgbToHex(rteOptionState.fontColor, defaultTextColor!!))
            showColorPalette()
            onFontColorApplied?.invoke()
        }

        highlightButton.setOnClickListener {
            isHighlightPaletteShown = true
            colorPaletteAdapter.setColors(highlightColors)
            colorPaletteAdapter.selectColor(ColorUtils.rgbToHex(rteOptionState.bgColor, defaultBgColor!!))
            showColorPalette()
            onHighlightColorApplied?.invoke()
        }

        // While a palette is open its selection follows the new state: the highlight colour unless
        // the font palette is shown.
        if (isColorPaletteOpen) {
            colorPaletteAdapter.selectColor(if (!isFontColorPaletteShown) bgColor else fontColor)
        }


            // Skipped when isSelected is true or the size is empty, leaving the spinner as it was;
            // the listener is installed after setSelection on the first pass, and the null check
            // keeps a single listener afterwards.
            if (!rteOptionState.isSelected && rteOptionState.fontSize.isNotEmpty()) {
                val index = findFontSizeIndex(rteOptionState.fontSize)
                fontSizeSpinner.setSelection(index)
                setupFontSizeSpinner()
            }

    }
}
