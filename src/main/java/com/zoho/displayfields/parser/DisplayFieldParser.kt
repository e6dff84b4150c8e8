/*
 * Converts between a JSON layout description and a DisplayElementContainer.Config holding one
 * config per element, in both directions. parseConfig resets the shared IdAssigner counter and
 * then fills a fresh Config with paddings, elements (built by ElementConfigFactory according to
 * element_type) and layout order. toJson writes the elements back out through
 * ElementConfigSerializer and writes each padding only where it differs from a default Config. On
 * both paths a profile element goes first and an action element comes right after it. Empty-field
 * placeholder ids are numbered from the shared counter while parsing and written back as the bare
 * placeholder, so each parse does its own numbering.
 */
package com.zoho.displayfields.parser

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayElementProfile.Companion.Alignment
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.DisplayFieldView
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.FieldHostView
import display.ids.IdAssigner
import display.ids.PairConstants
import display.style.DisplayFontStyles
import display.style.TextDisplayStyles
import app.logging.Logger2
import layout.LayoutMapper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless apart from IdAssigner.count, which parsing both resets and advances, so two parses
 * running at once on different threads would share one counter.
 */
object DisplayFieldParser {

    /**
     * Parses JSON configuration and returns a Config object
     */
    @Throws(JSONException::class)
    fun parseConfig(configJson: JSONObject, styles: DisplayFontStyles? = null): DisplayElementContainer.Config {
        // The counter is reset so that placeholder ids from this parse start at zero, for example
        // the first two empty fields become "!_EMPTY_FIELD0" and "!_EMPTY_FIELD1".
        IdAssigner.count = 0
        val config = DisplayElementContainer.Config()

        // The id has to be set before parseItems runs, because parseItems passes config.id to
        // LayoutMapper when it builds the constraint map.
        config.id = configJson.getString("id")
        config.textStyle = styles
        // A padding that is missing or zero keeps the value the fresh Config already has, and a
        // non-zero one is clamped into the allowed range.
        readPaddings(configJson, config)
        // Throws on a missing items array or an unknown element_type, so a bad document stops the
        // parse before the flags below are read.
        parseItems(configJson, config, styles)
        // Runs after parseItems and reads only layout_order, so it does not depend on the elements
        // list.
        parseLayoutOrder(configJson, config)
        // optBoolean reads a missing key as false, so both flags are off unless the JSON turns
        // them on.
        config.showStrip = configJson.optBoolean("show_icons_enabled")
        config.showAsCard = configJson.optBoolean("card_layout_enabled")
        return config
    }

    /**
     * Converts an element layout config to JSON
     */
    fun toJson(elementLayoutConfig: DisplayElementContainer.Config): JSONObject {
        // Profile and action entries are put into this array at fixed indices first, and every
        // other element is appended after them.
        val elementsArray = JSONArray()
        // Ids are read from this returned config, while the type checks in the loop below use the
        // original config, so the code relies on both element lists having the same length and
        // order.
        val updatedConfig = IdAssigner.assignIdsWithStatus(elementLayoutConfig)

        var profileJson: JSONObject? = null
        var actionJson: JSONObject? = null

        // If more than one profile or action element exists, each later one overwrites the earlier
        // result, so only the last of each type is written.
        for ((i, element) in elementLayoutConfig.elements.withIndex()) {
            if (element is DisplayElementProfile.DisplayElementConfig) {
                // Takes the element from updatedConfig at the same index, so the JSON carries the
                // ids assigned by IdAssigner.
                val profileConfig = updatedConfig.elements[i] as DisplayElementProfile.DisplayElementConfig
                profileJson = elementToJson(profileConfig)
            } else if (element is DisplayElementCardView.CardConfig) {
                val actionConfig = updatedConfig.elements[i] as DisplayElementCardView.CardConfig
                actionJson = elementToJson(actionConfig)
            }
        }

        // Put profile/action at the beginning
        var currentIndex = 0
        // With a profile present the profile goes to index 0 and the action to index 1; without
        // one, the action goes to index 0.
        if (profileJson != null) {
            elementsArray.put(currentIndex, profileJson)
            currentIndex++
        }
        if (actionJson != null) {
            if (profileJson == null) {
                elementsArray.put(0, actionJson)
            } else {
                elementsArray.put(currentIndex, actionJson)
            }
        }

        // Add remaining elements
        for (element in updatedConfig.elements) {
            // Profile and action configs are skipped here because they were already placed at the
            // front of the array.
            if (element !is DisplayElementProfile.DisplayElementConfig &&
                element !is DisplayElementCardView.CardConfig) {
                // elementToJson returns null for config types it has no branch for, and those
                // elements are left out of the output.
                elementToJson(element)?.let { elementsArray.put(it) }
            }
        }

        // Build layout order array
        val layoutOrderArray = JSONArray()
        // The layout order is copied unchanged from the original config's items.
        for (i in elementLayoutConfig.items) {
            layoutOrderArray.put(i)
        }
        // "version" is always written as "1.1", and "items" holds the ordered elements built
        // above.
        val versionedConfig = JSONObject()
            .put("id", elementLayoutConfig.id)
            .put("show_icons_enabled", elementLayoutConfig.showStrip)
            .put("card_layout_enabled", elementLayoutConfig.showAsCard)
            .put("layout_order", layoutOrderArray)
            .put("version", "1.1")
            .put("items", elementsArray)

        // Add padding values only if they differ from default
        putPaddings(elementLayoutConfig, versionedConfig)

        // By this point putPaddings has already added only the paddings that differ from a default
        // Config, so a default padding has no key in the result.
        return versionedConfig
    }

    // ----------------------------------------------------------------
    // Internal: Element Parsing
    // ----------------------------------------------------------------

    @Throws(JSONException::class)
    private fun parseElement(json: JSONObject, styles: DisplayFontStyles?): FieldHostView.FieldConfig? {
        // Dispatches on element_type and hands each parser the matching text styles from
        // DisplayFontStyles; a null styles object gives every parser null. Action and profile get
        // no styles, and an unknown type returns null, which parseItems turns into an exception.
        return when (json.getString("element_type")) {
            "DE_HEADER" -> ElementConfigFactory.parseHeading(json, styles?.headingTextStyles)
            "DE_SUBHEADER" -> ElementConfigFactory.parseSubheader(json, styles?.subHeaderTextStyles)
            "DE_STATUS" -> ElementConfigFactory.parseStatus(json, styles?.statusTextStyles)
            "DE_ACTION" -> ElementConfigFactory.parseAction(json)
            "DE_PROFILE" -> ElementConfigFactory.parseProfile(json)
            "DE_CHIPS" -> ElementConfigFactory.parseChips(json, styles?.subItemsTextStyles)
            else -> null
        }
    }

    /**
     * Builds the element list in document order and then moves the profile to index 0 and the
     * action right after it, or the action to index 0 when there is no profile. The action's
     * alignment is set to the side opposite the profile. The list is then stored on the config
     * together with a constraint map built from it.
     */
    @Throws(JSONException::class)
    private fun parseItems(
        jsonObject: JSONObject,
        config: DisplayElementContainer.Config,
        styles: DisplayFontStyles?
    ) {
        val elements: MutableList<FieldHostView.FieldConfig> = ArrayList()
        // getJSONArray throws JSONException when "items" is missing or is not an array.
        val itemsArray = jsonObject.getJSONArray("items")

        // With an empty array, config.elements and config.constraintsById keep whatever values the
        // fresh Config gave them.
        if (itemsArray.length() == 0) return

        // The value is -2 rather than -1 so that the increment below, which runs whenever a
        // profile exists and sits after the action, leaves it negative when there is no action (-2
        // becomes -1), and no action is then moved.
        var actionIndex = -2
        // Stays null unless a profile or action is seen, and a profile always overwrites it,
        // whichever of the two comes first.
        var alignment: Alignment? = null
        // -1 means no profile was found; if several profiles exist, only the last one's index is
        // kept.
        var profileIndex = -1

        for (i in 0 until itemsArray.length()) {
            val nestedElementJSONObject = itemsArray.getJSONObject(i)
            // An unknown element_type is logged twice and then raised as a plain Exception rather
            // than a JSONException, so callers that catch only JSONException will not catch it.
            elements.add(parseElement(nestedElementJSONObject, styles) ?: run {
                Logger2.logError("Invalid Element Type JSON", Throwable("Invalid JSON Error"))
                Logger2.logException("Invalid Element Type JSON", Throwable("Invalid JSON Error"))
                throw Exception("Invalid JSON Error")
            })
            if (nestedElementJSONObject.getString("element_type") == "DE_PROFILE") {
                // The action takes the side opposite to the profile
                alignment = (elements[i] as DisplayElementProfile.DisplayElementConfig).alignment
                // Flips the profile's side. A profile at END gives the action START, and any other
                // profile alignment gives the action END.
                alignment = if (alignment == Alignment.END) Alignment.START else Alignment.END
                profileIndex = i
            } else if (nestedElementJSONObject.getString("element_type") == "DE_ACTION") {
                // The action keeps its own alignment only when no profile has appeared before it;
                // a later profile still replaces it.
                if (alignment == null) {
                    alignment = (elements[i] as DisplayElementCardView.CardConfig).alignment
                }
                // Index in the list before reordering; the block below corrects it if the profile
                // move shifts the action.
                actionIndex = i
            }
        }

        // Move the profile to the front and the action right after it
        if (profileIndex != -1) {
            // Example: for [header, action, profile], profileIndex is 2 and actionIndex is 1.
            // Moving the profile gives [profile, header, action], so actionIndex must become 2.
            val profileConfig = elements[profileIndex]
            elements.removeAt(profileIndex)
            elements.add(0, profileConfig)
            // When the profile came before the action, removing it and putting it back at index 0
            // leaves the action's index unchanged, so no adjustment is needed.
            if (profileIndex > actionIndex) {
                actionIndex++
            }
        }
        // Continuing the example, the action at index 2 is moved to index 1, giving [profile,
        // action, header].
        if (actionIndex >= 0) {
            val actionConfig = elements[actionIndex]
            // The alignment computed from the profile, or the action's own alignment, is written
            // onto the action config before it is moved.
            if (alignment != null) {
                (actionConfig as DisplayElementCardView.CardConfig).alignment = alignment
            }
            elements.removeAt(actionIndex)
            if (profileIndex == -1) {
                elements.add(0, actionConfig)
            } else {
                elements.add(1, actionConfig)
            }
        }
        config.elements = elements
        // Must run after config.elements is assigned, because the mapper builds its map from this
        // config.
        config.constraintsById = LayoutMapper(config.id).buildConfigMap(config)
    }

    @Throws(JSONException::class)
    private fun parseLayoutOrder(json: JSONObject, config: DisplayElementContainer.Config) {
        // Without a layout_order array, config.items keeps the value the fresh Config gave it.
        val itemsArray = json.optJSONArray("layout_order") ?: return
        val itemsList: MutableList<Int> = ArrayList()
        for (i in 0 until itemsArray.length()) {
            // An entry that org.json does not hold as an Int, such as a string or a fraction,
            // fails this cast with ClassCastException.
            itemsList.add(itemsArray.get(i) as Int)
        }
        config.items = itemsList
    }

    // ----------------------------------------------------------------
    // Internal: Padding Extraction
    // ----------------------------------------------------------------

    private fun readPaddings(configJson: JSONObject, config: DisplayElementContainer.Config) {
        // optInt returns 0 for a missing key, and zero is then treated as "not set" by the
        // assignments below.
        val left = configJson.optInt("left_padding")
        val right = configJson.optInt("right_padding")
        val bottom = configJson.optInt("bottom_padding")
        val top = configJson.optInt("top_padding")
        val inter_elementHorizontal = configJson.optInt("inter_element_horizontal_padding")
        val inter_elementVertical = configJson.optInt("inter_element_vertical_padding")

        // Each JSON key is stored in the field that putPaddings reads back for that same key:
        // left_padding goes to paddingTop, right_padding to paddingBottom, bottom_padding to
        // paddingEnd and top_padding to paddingStart. A change to one of these pairings has to be
        // made in both methods.
        config.paddingTop = if (left != 0) clampContainerPadding(left) else config.paddingTop
        config.paddingBottom = if (right != 0) clampContainerPadding(right) else config.paddingBottom
        config.paddingEnd = if (bottom != 0) clampContainerPadding(bottom) else config.paddingEnd
        config.paddingStart = if (top != 0) clampContainerPadding(top) else config.paddingStart
        // The two inter-element keys use the secondary clamp range and go into itemSpacing and
        // cornerRadius, which putPaddings writes back under the same keys.
        config.itemSpacing = if (inter_elementHorizontal != 0) clampInterElementPadding(inter_elementHorizontal) else config.itemSpacing
        config.cornerRadius = if (inter_elementVertical != 0) clampInterElementPadding(inter_elementVertical) else config.cornerRadius
    }

    /**
     * Names the Config properties that matchesLayoutProperty can compare against a default Config;
     * putPaddings passes only the padding entries.
     */
    enum class DefaultDisplayElementConstraintLayout {
        SHOW_AS_CARD,
        SHOW_ICONS,
        SYNC_WEB_LAYOUT_ORDER,
        CONTAINER_BOTTOM_PADDING,
        CONTAINER_TOP_PADDING,
        CONTAINER_LEFT_PADDING,
        CONTAINER_RIGHT_PADDING,
        INTER_ELEMENT_HORIZONTAL_PADDING,
        INTER_ELEMENT_VERTICAL_PADDING,
    }

    /**
     * Writes a key only when the value differs from a freshly built Config. A value equal to the
     * default is left out, and reading the JSON back then restores that same default. A value of
     * zero that is written is also read back as unset, so the default is restored in that case
     * too.
     */
    @Throws(JSONException::class)
    private fun putPaddings(config: DisplayElementContainer.Config, versionedConfig: JSONObject) {

        // Each check pairs a JSON key with the same Config field that readPaddings fills from that
        // key, for example left_padding with paddingTop.
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.CONTAINER_LEFT_PADDING, config.paddingTop)
        ) {
            versionedConfig.put("left_padding", config.paddingTop)
        }
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.CONTAINER_RIGHT_PADDING, config.paddingBottom)
        ) {
            versionedConfig.put("right_padding", config.paddingBottom)
        }
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.CONTAINER_TOP_PADDING, config.paddingStart)
        ) {
            versionedConfig.put("top_padding", config.paddingStart)
        }
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.CONTAINER_BOTTOM_PADDING, config.paddingEnd)
        ) {
            versionedConfig.put("bottom_padding", config.paddingEnd)
        }
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.INTER_ELEMENT_HORIZONTAL_PADDING, config.itemSpacing)
        ) {
            versionedConfig.put("inter_element_horizontal_padding", config.itemSpacing)
        }
        if (!matchesLayoutProperty(DefaultDisplayElementConstraintLayout.INTER_ELEMENT_VERTICAL_PADDING, config.cornerRadius)
        ) {
            versionedConfig.put("inter_element_vertical_padding", config.cornerRadius)
        }
    }

    /**
     * Limits a container padding to the inclusive range [first, second] of PairConstants' primary
     * pair. A value below first becomes first, a value above second becomes second, and anything
     * in between is returned unchanged.
     */
    private fun clampContainerPadding(value: Int): Int {
        val primaryPair = PairConstants.INSTANCE.primaryPair
        return when {
            value < primaryPair.first -> primaryPair.first
            value > primaryPair.second -> primaryPair.second
            else -> value
        }
    }

    /**
     * The same clamping as for container padding, but using the secondary pair, for the two
     * inter-element values.
     */
    private fun clampInterElementPadding(value: Int): Int {
        val secondaryPair = PairConstants.INSTANCE.secondaryPair
        return when {
            value < secondaryPair.first -> secondaryPair.first
            value > secondaryPair.second -> secondaryPair.second
            else -> value
        }
    }

    // Whether the value equals the property's value in a default config
    private fun matchesLayoutProperty(layout: DefaultDisplayElementConstraintLayout, v: Any?): Boolean {
        // A new default Config is created on each call, so every comparison is against the
        // defaults that Config's constructor sets at that moment.
        val config = DisplayElementContainer.Config()
        // The when has to cover every enum entry, so adding a constant to
        // DefaultDisplayElementConstraintLayout requires a branch here.
        return when (layout) {
            DefaultDisplayElementConstraintLayout.SHOW_ICONS -> config.showStrip == v
            DefaultDisplayElementConstraintLayout.SHOW_AS_CARD -> config.showAsCard == v
            DefaultDisplayElementConstraintLayout.SYNC_WEB_LAYOUT_ORDER -> config.items == v
            // For the padding entries, a value that is not an Int never matches, even when it is
            // numerically equal to the default.
            DefaultDisplayElementConstraintLayout.CONTAINER_BOTTOM_PADDING -> v is Int && config.paddingEnd == v
            DefaultDisplayElementConstraintLayout.CONTAINER_TOP_PADDING -> v is Int && config.paddingStart == v
            DefaultDisplayElementConstraintLayout.CONTAINER_LEFT_PADDING -> v is Int && config.paddingTop == v
            DefaultDisplayElementConstraintLayout.CONTAINER_RIGHT_PADDING -> v is Int && config.paddingBottom == v
            DefaultDisplayElementConstraintLayout.INTER_ELEMENT_HORIZONTAL_PADDING -> v is Int && config.itemSpacing == v
            DefaultDisplayElementConstraintLayout.INTER_ELEMENT_VERTICAL_PADDING -> v is Int && config.cornerRadius == v
        }
    }

    // ----------------------------------------------------------------
    // Internal: Element Serialization
    // ----------------------------------------------------------------

    @Throws(JSONException::class)
    private fun elementToJson(element: FieldHostView.FieldConfig): JSONObject? {
        // Chooses the serializer by the runtime type of the config, checking the branches from top
        // to bottom. A config of any other type returns null.
        return when (element) {
            is DisplayFieldView.DisplayFieldConfig -> ElementConfigSerializer.textToJson(element)
            is DisplayElementHeading.Config -> ElementConfigSerializer.headingToJson(element)
            is DisplayFieldsView.DisplayFieldsConfig -> ElementConfigSerializer.subheaderToJson(element)
            is DisplayElementChips.Config -> ElementConfigSerializer.chipsToJson(element)
            is DisplayFieldsView2.DisplayFieldsConfig -> ElementConfigSerializer.statusToJson(element)
            is DisplayElementProfile.DisplayElementConfig -> ElementConfigSerializer.profileToJson(element)
            is DisplayElementCardView.CardConfig -> ElementConfigSerializer.actionToJson(element)
            else -> null
        }
    }

    // ----------------------------------------------------------------
    // Internal: Config Factory (JSON → Config objects)
    // ----------------------------------------------------------------

    private object ElementConfigFactory {

        /**
         * Reads the heading id and its single field id. Style values are applied first, and then
         * the JSON's "size" and "alignment" override them where those keys are present.
         */
        @Throws(JSONException::class)
        fun parseHeading(
            viewConfig: JSONObject,
            styles: TextDisplayStyles?
        ): DisplayElementHeading.Config {
            val headingConfig = DisplayElementHeading.Config()
            headingConfig.id = viewConfig.getString("element_id")
            // Only the first entry of element_items is used; an empty array throws JSONException.
            headingConfig.idConfig.id = viewConfig.getJSONArray("element_items")[0].toString()
            // Every id that starts with the placeholder prefix is replaced by the prefix plus the
            // current counter, and the counter is then incremented, so each placeholder in one
            // parse gets a different number.
            if (headingConfig.idConfig.id.startsWith("!_EMPTY_FIELD")) {
                headingConfig.idConfig.id = "!_EMPTY_FIELD" + IdAssigner.count++
            }
            // Text color is copied only when the style has one, so a null color leaves the
            // Config's own default color.
            if (styles != null) {
                headingConfig.fontSize = styles.textSize
                styles.textColor?.also { color -> headingConfig.color = color }
                headingConfig.textStyle = styles.textStyle
                headingConfig.typeface = styles.typeface
                headingConfig.textAppearance = styles.textAppearance
            }
            // The fallback is the font size already set, the style's size when styles were given,
            // so "size" overrides it only when the key is present and numeric.
            headingConfig.fontSize = viewConfig.optDouble("size", headingConfig.fontSize.toDouble()).toFloat()
            // Without the key, the alignment stays at the Config's default, and headingToJson then
            // leaves it out again.
            if (viewConfig.has("alignment")) {
                headingConfig.alignment = DisplayElementHeading.parseAlignment(viewConfig.getString("alignment"))
            }
            return headingConfig
        }

        /**
         * Reads exactly two field ids, at index 0 and index 1, builds a styled text config for
         * each, and numbers any placeholders among them.
         */
        @Throws(JSONException::class)
        fun parseSubheader(
            viewConfig: JSONObject,
            styles: TextDisplayStyles?
        ): DisplayFieldsView.DisplayFieldsConfig {
            val subHeaderConfig = DisplayFieldsView.DisplayFieldsConfig()
            subHeaderConfig.id = viewConfig.getString("element_id")
            val elementsArray = viewConfig.getJSONArray("element_items")
            // An element_items array with fewer than two entries throws JSONException here, and
            // any entries after the second are ignored.
            subHeaderConfig.items = createTextConfig(elementsArray[0].toString(), styles) to
                    createTextConfig(elementsArray[1].toString(), styles)
            // Runs after both item configs are built, so the first item gets the lower placeholder
            // number when both are empty.
            renameEmptyFields(subHeaderConfig.items)
            return subHeaderConfig
        }

        /**
         * Builds one item config per entry in element_items, each with the same style values. The
         * container takes only the text size and the style's text appearance.
         */
        @Throws(JSONException::class)
        fun parseStatus(
            viewConfig: JSONObject,
            styles: TextDisplayStyles?
        ): DisplayFieldsView2.DisplayFieldsConfig {
            val statusElementConfig = DisplayFieldsView2.DisplayFieldsConfig()
            statusElementConfig.id = viewConfig.getString("element_id")
            if (styles != null) {
                statusElementConfig.textSize = styles.textSize
            }
            val itemsList: MutableList<DisplayFieldsView2.ItemConfig> = ArrayList()
            // Unlike headings and subheaders, placeholder ids in status items are not renumbered.
            val itemsArray = viewConfig.getJSONArray("element_items")
            for (i in 0 until itemsArray.length()) {
                val labelItem = DisplayFieldsView2.ItemConfig()
                labelItem.id = itemsArray[i].toString()
                // The style is applied to each item separately. The container-level value at the
                // end of this block is assigned again on every pass, so with an empty items array
                // it is never assigned.
                if (styles != null) {
                    styles.textColor?.also { color -> labelItem.textColor = color }
                    labelItem.textSize = styles.textStyle
                    labelItem.typeface = styles.typeface
                    // Every pass writes the same value, so after the loop the container holds the
                    // style's text appearance.
                    statusElementConfig.iconRes = styles.textAppearance
                }
                itemsList.add(labelItem)
            }
            // The list keeps the order of element_items, and statusToJson writes the ids back out
            // in that same order.
            statusElementConfig.items = itemsList
            return statusElementConfig
        }

        /**
         * Builds one chip label per entry in element_items with the same style values. The
         * container gets the text size and, only when there is at least one item, the style's text
         * appearance.
         */
        @Throws(JSONException::class)
        fun parseChips(
            viewConfig: JSONObject,
            styles: TextDisplayStyles?
        ): DisplayElementChips.Config {
            val chipsConfig = DisplayElementChips.Config()
            chipsConfig.id = viewConfig.getString("element_id")

            if (styles != null) {
                chipsConfig.textSize = styles.textSize
            }

            val itemsList: MutableList<DisplayElementChips.LabelItem> = ArrayList()
            val itemsArray = viewConfig.getJSONArray("element_items")
            // Chip ids are copied as they are, and placeholders are not renumbered here.
            for (i in 0 until itemsArray.length()) {
                val labelItem = DisplayElementChips.LabelItem()
                labelItem.id = itemsArray[i].toString()
                if (styles != null) {
                    styles.textColor?.also { color ->
                        labelItem.textColor = color
                    }
                    labelItem.textStyle = styles.textStyle
                    labelItem.typeface = styles.typeface
                    // Set inside the loop, so an empty element_items array leaves the container's
                    // text appearance at its default.
                    chipsConfig.textAppearance = styles.textAppearance
                }
                itemsList.add(labelItem)
            }
            chipsConfig.items = itemsList
            return chipsConfig
        }

        /**
         * Reads the profile id, its container field id, its size, its corner radius and its
         * alignment, using the Config's defaults for any optional key that is missing.
         */
        @Throws(JSONException::class)
        fun parseProfile(viewConfig: JSONObject): DisplayElementProfile.DisplayElementConfig {
            val profileConfig = DisplayElementProfile.DisplayElementConfig()
            profileConfig.id = viewConfig.getString("element_id")
            // Only the first entry of element_items is read; an empty array throws JSONException.
            profileConfig.containerConfig.id = viewConfig.getJSONArray("element_items")[0].toString()
            profileConfig.width = viewConfig.optInt("width", profileConfig.width)
            profileConfig.height = viewConfig.optInt("height", profileConfig.height)
            // The default radius is derived from the width just read. For example, a width of 80
            // with no corner_radius gives a radius of 20.
            profileConfig.cornerRadius = viewConfig.optInt("corner_radius", profileConfig.width / 4)
            // Any alignment string other than END's value gives START, so an unrecognized value is
            // read as START.
            profileConfig.alignment = if (viewConfig.optString("alignment") != Alignment.END.value) Alignment.START else Alignment.END
            return profileConfig
        }

        /**
         * Reads the action id, its size, its base field id, its corner radius and its alignment.
         * parseItems may later replace this alignment with the side opposite the profile.
         */
        @Throws(JSONException::class)
        fun parseAction(viewConfig: JSONObject): DisplayElementCardView.CardConfig {
            val actionConfig = DisplayElementCardView.CardConfig()
            actionConfig.id = viewConfig.getString("element_id")
            actionConfig.width = viewConfig.optInt("width", actionConfig.width)
            actionConfig.height = viewConfig.optInt("height", actionConfig.height)
            actionConfig.base.id = viewConfig.getJSONArray("element_items")[0].toString()
            // The default radius is half the width just read. For example, a width of 48 with no
            // corner_radius gives a radius of 24.
            actionConfig.cornerRadius = viewConfig.optInt("corner_radius", actionConfig.width / 2)
            // Any alignment string other than START's value gives END, the reverse of the fallback
            // used for profiles.
            actionConfig.alignment = if (viewConfig.optString("alignment") != Alignment.START.value) Alignment.END else Alignment.START
            return actionConfig
        }

        /**
         * Creates one subheader item with the given id and copies the style values into it when
         * styles are present. A null text color in the style leaves the item's default color.
         */
        fun createTextConfig(textConfigId: String, styles: TextDisplayStyles?): DisplayFieldsView.ItemConfig {
            val textConfig = DisplayFieldsView.ItemConfig()
            textConfig.id = textConfigId
            if (styles != null) {
                textConfig.textSize = styles.textSize
                styles.textColor?.also { color -> textConfig.secondaryTextColor = color }
                textConfig.textAlignment = styles.textStyle
                textConfig.typeface = styles.typeface
                textConfig.textPadding = styles.textAppearance
            }
            return textConfig
        }

        /**
         * Gives each placeholder half of the pair its own number from the shared counter, checking
         * the first half before the second. For example, with the counter at 3 and both halves
         * empty, the ids become "!_EMPTY_FIELD3" and "!_EMPTY_FIELD4".
         */
        private fun renameEmptyFields(pair: Pair<DisplayFieldsView.ItemConfig, DisplayFieldsView.ItemConfig>) {
            if (pair.first.id.startsWith("!_EMPTY_FIELD")) {
                pair.first.id = "!_EMPTY_FIELD" + IdAssigner.count++
            }
            if (pair.second.id.startsWith("!_EMPTY_FIELD")) {
                pair.second.id = "!_EMPTY_FIELD" + IdAssigner.count++
            }
        }
    }

    // ----------------------------------------------------------------
    // Internal: Config Serialization (Config objects → JSON)
    // ----------------------------------------------------------------

    private object ElementConfigSerializer {

        /**
         * Writes only the id and the "DE_TEXT" type; no items or style values are written for this
         * kind of element.
         */
        @Throws(JSONException::class)
        fun textToJson(elementConfig: DisplayFieldView.DisplayFieldConfig): JSONObject {
            return JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_TEXT")
        }

        /**
         * Writes the heading's field id, replacing any numbered placeholder with the bare prefix.
         * The alignment is written only when it differs from a default heading Config.
         */
        @Throws(JSONException::class)
        fun headingToJson(elementConfig: DisplayElementHeading.Config): JSONObject {
            val defaultConfig = DisplayElementHeading.Config()
            val json = JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_HEADER")

            // Collapsing the placeholder removes the per-parse number, so parsing this JSON again
            // gives the field a fresh number.
            json.put("element_items", JSONArray().put(0,
                if (elementConfig.idConfig.id.startsWith("!_EMPTY_FIELD")) "!_EMPTY_FIELD"
                else elementConfig.idConfig.id))
            // The alignment is written as the lowercase enum name, which is the form
            // DisplayElementHeading.parseAlignment receives on the next parse.
            if (defaultConfig.alignment != elementConfig.alignment) {
                json.put("alignment", elementConfig.alignment.name.lowercase())
            }

            return json
        }

        /**
         * Always writes exactly two item ids, matching the two indices that parseSubheader reads.
         */
        @Throws(JSONException::class)
        fun subheaderToJson(elementConfig: DisplayFieldsView.DisplayFieldsConfig): JSONObject {
            val elementItemsArray = JSONArray()
            // Each half whose id starts with the placeholder prefix is written as the bare prefix,
            // without the number it was given while parsing.
            elementItemsArray.put(0,
                if (elementConfig.items.first.id.startsWith("!_EMPTY_FIELD")) "!_EMPTY_FIELD"
                else elementConfig.items.first.id)
            elementItemsArray.put(1,
                if (elementConfig.items.second.id.startsWith("!_EMPTY_FIELD")) "!_EMPTY_FIELD"
                else elementConfig.items.second.id)
            return JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_SUBHEADER")
                .put("element_items", elementItemsArray)
        }

        /**
         * Writes every item id in list order, exactly as stored, with no placeholder collapsing,
         * and an empty list gives an empty element_items array.
         */
        @Throws(JSONException::class)
        fun statusToJson(elementConfig: DisplayFieldsView2.DisplayFieldsConfig): JSONObject {
            val elementsArray = JSONArray()
            for ((i, item) in elementConfig.items.withIndex()) {
                elementsArray.put(i, item.id)
            }
            return JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_STATUS")
                .put("element_items", elementsArray)
        }

        /**
         * Like the status serializer, writes each chip id in list order without changing it.
         */
        @Throws(JSONException::class)
        fun chipsToJson(elementConfig: DisplayElementChips.Config): JSONObject {
            val elementsArray = JSONArray()
            for ((i, item) in elementConfig.items.withIndex()) {
                elementsArray.put(i, item.id)
            }
            return JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_CHIPS")
                .put("element_items", elementsArray)
        }

        /**
         * Writes width, height, corner radius and alignment only where they differ from a default
         * profile Config. parseProfile then restores any omitted value from the same defaults,
         * except the corner radius, which it derives from the width.
         */
        @Throws(JSONException::class)
        fun profileToJson(elementConfig: DisplayElementProfile.DisplayElementConfig): JSONObject {
            val defaultConfig = DisplayElementProfile.DisplayElementConfig()
            val json = JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_PROFILE")
            // For example, a profile whose width equals the default width gets no "width" key, and
            // parseProfile reads the default back in.
            if (defaultConfig.width != elementConfig.width) {
                json.put("width", elementConfig.width)
            }
            if (defaultConfig.height != elementConfig.height) {
                json.put("height", elementConfig.height)
            }
            if (defaultConfig.cornerRadius != elementConfig.cornerRadius) {
                json.put("corner_radius", elementConfig.cornerRadius)
            }
            if (defaultConfig.alignment != elementConfig.alignment) {
                json.put("alignment", elementConfig.alignment.value)
            }
            // The container id is written as it is, with no placeholder collapsing.
            return json.put("element_items", JSONArray().put(0, elementConfig.containerConfig.id))
        }

        /**
         * Writes only the alignment and corner radius, and each only when it differs from a
         * default action Config, followed by the base field id.
         */
        @Throws(JSONException::class)
        fun actionToJson(elementConfig: DisplayElementCardView.CardConfig): JSONObject {
            val defaultConfig = DisplayElementCardView.CardConfig()
            val json = JSONObject()
                .put("element_id", elementConfig.id)
                .put("element_type", "DE_ACTION")
            // The alignment written here is the one parseItems may have replaced with the side
            // opposite the profile.
            if (defaultConfig.alignment != elementConfig.alignment) {
                json.put("alignment", elementConfig.alignment.value)
            }
            if (defaultConfig.cornerRadius != elementConfig.cornerRadius) {
                json.put("corner_radius", elementConfig.cornerRadius)
            }
            // The base id is written as it is, as the single entry that parseAction reads back
            // from element_items.
            return json.put("element_items", JSONArray().put(0, elementConfig.base.id))
        }
    }
}
