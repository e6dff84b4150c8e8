package app.properties.view

import android.graphics.Color
import androidx.compose.foundation.layout.b_2
import androidx.compose.ui.node.g_2
import activities.list.compose.ActivityDetailComposableKt
import app.properties.chips.PropertiesComposablesKt
import app.section.view.SectionItem
import b1.b0_2
import b1.i5_2
import b1.o5_2
import b1.q_2
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import g3.i_2
import app.runtime.z_2
import q.j_2
import app.ui.e_2
import app.ui.k_2
import app.ui.m_2
import theme.flux.FluxComposeTheme
import theme.ThemeTextStyle
import unnamed.ZiaInsightsComposablesKt
import x1.r1_2
import x1.t1_2
import z.h2_2

/**
 * Renders one SectionItem inside the single layout node set up at the start of renderItem.
 * Implementing Function3 lets an instance be passed where a (j_2, q_2, Int) content lambda is
 * expected, and invoke only forwards to renderItem.
 */
internal class PropertyItemContent(
    private val item: SectionItem,
    private val fragment: PropertiesFragment,
    private val sectionLastRow: Boolean,
    private val tooltipState: i5_2<*>,
    private val viewModel: PropertiesViewModel,
) : Function3<j_2, q_2, Int, Unit> {

    override fun invoke(p1: j_2, p2: q_2, p3: Int) = renderItem(p1, p2, p3)

    /**
     * Casts to PropertiesLookUp, so a call for any other item type throws. The value argument is
     * unused: the action takes the item's own fieldValue and customModule, not the text produced
     * by getDisplayText.
     */
    private fun onInfoViewValue(fragment: PropertiesFragment, item: SectionItem, value: String) {
        fragment.openClickAction(
            (item as SectionItem.PropertiesLookUp).clickType,
            item.fieldValue,
            item.customModule
        )
    }

    /**
     * Casts to PropertiesItem. A null clickType makes the click do nothing. Otherwise the clicked
     * value is passed with no custom module.
     */
    private fun onClickableViewValue(item: SectionItem, fragment: PropertiesFragment, value: String) {
        (item as SectionItem.PropertiesItem).clickType?.let { fragment.openClickAction(it, value, null) }
    }

    /**
     * Same cast and null-clickType rule as onClickableViewValue.
     */
    private fun onPhoneViewValue(item: SectionItem, fragment: PropertiesFragment, value: String) {
        (item as SectionItem.PropertiesItem).clickType?.let { fragment.openClickAction(it, value, null) }
    }

    /**
     * Same cast and null-clickType rule as onClickableViewValue.
     */
    private fun onEmailViewValue(item: SectionItem, fragment: PropertiesFragment, value: String) {
        (item as SectionItem.PropertiesItem).clickType?.let { fragment.openClickAction(it, value, null) }
    }

    // Keeps a callback in the composition and rebuilds it when its inputs changed or nothing is stored yet.
    private inline fun <T> rememberCallback(
        composer: q_2,
        groupKey: Int,
        invalid: () -> Boolean,
        create: () -> T
    ): T {
        composer.V(groupKey)
        // invalid() runs on every pass, even when nothing is stored yet, so its checks are never
        // skipped.
        val changed = invalid()
        var value = composer.E()
        if (changed || value === q_2.a.a()) {
            value = create()
            composer.u(value)
        }
        composer.P()
        // The stored value is cast to T without a check, so each call position must keep the same
        // callback type across passes. ContactNameView makes two calls in a row with the same
        // groupKey but different lambda types.
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    fun renderItem(scope: j_2, composer: q_2, changed: Int) {
        // The same b0_2.j() check guards the matching b0_2.m() at the end, so keep both together.
        if (b0_2.j()) b0_2.n(-928314168, changed, -1, "com.zoho.support.properties.view.PropertiesFragment.LoadContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PropertiesFragment.kt:595)")
        var ownerSubText: String? = null
        var fillColor: r1_2? = null
        val modifier = h2_2.p(m_2.a_5, i_2.h(16), 0.0f, 2, null)
        val measurePolicy = b_2.a(androidx.compose.foundation.layout.a_2.a.i(), e_2.a.k(), composer, 0)
        val compositeKeyHash = b1.m_2.b(composer, 0).hashCode()
        val localMap = composer.r()
        val materialized = k_2.e(composer, modifier)
        val node = g_2.q0
        val factory = node.b()
        if (composer.i() == null) {
            b1.m_2.d()
        }
        // Paired with composer.w() at the end of the method, and all branch content below must
        // stay between the two.
        composer.J()
        if (composer.e()) {
            composer.L(factory)
        } else {
            composer.t()
        }
        val updater = o5_2.c(composer)
        o5_2.i(updater, measurePolicy, node.d())
        o5_2.i(updater, localMap, node.f())
        o5_2.d(updater, compositeKeyHash, node.c())
        o5_2.g(updater, node.a())
        o5_2.i(updater, materialized, node.e())
        val columnScope = z.b0_2.a
        // Every branch, including the empty fallbacks, opens with composer.V under its own key and
        // closes with composer.P. Keep that pairing when adding a type. Unhandled item types
        // render nothing.
        when (item) {
            is SectionItem.ContactNameView -> {
                composer.V(1227843347)
                val toolTipCallback = fragment.toolTipCallback
                val toolTip = PropertiesFragment.readToolTip(tooltipState)
                val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { content: String, title: String ->
                        fragment.showToolTip(content, title)
                    }
                }
                PropertiesComposablesKt.PropertyTitle(
                    item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                )
                // If fieldValue is null, toString() yields the text "null", not the "-" fallback
                // that the other branches use.
                val fieldValue = item.fieldValue.toString()
                val isSpammer = item.isSpam
                val isPaid = item.isPaidUser
                val isEndUser = item.isEndUser
                val customerRating = item.customerRating
                val isCompactMode = fragment.isCompactMode
                // The clicked value is ignored, and the row always opens the contacts detail
                // screen.
                val onClick = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { _: String -> fragment.openDetailsScreen(Module.CONTACTS) }
                }
                PropertiesComposablesKt.ContactNameValue(
                    fieldValue, isSpammer, isPaid, isEndUser, isCompactMode, customerRating, onClick, composer, 0
                )
                composer.P()
            }

            is SectionItem.ActionView -> {
                composer.V(1230032877)
                // A null fieldValue is shown as "-". The trailing content is built from
                // PropertyRowContent with the same item, fragment and viewModel.
                PropertiesComposablesKt.AvatarField(
                    item.fieldName,
                    item.fieldValue ?: "-",
                    fragment.isCompactMode,
                    sectionLastRow,
                    false,
                    null,
                    z_2.e(
                        -2080335230,
                        true,
                        PropertyRowContent(item, fragment, viewModel),
                        composer,
                        54
                    ),
                    composer, 1572864, 48
                )
                composer.P()
            }

            is SectionItem.PropertiesLookUp -> {
                composer.V(1234732229)
                val toolTipCallback = fragment.toolTipCallback
                val toolTip = PropertiesFragment.readToolTip(tooltipState)
                val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { content: String, title: String ->
                        fragment.showToolTip(content, title)
                    }
                }
                PropertiesComposablesKt.PropertyTitle(
                    item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                )
                // Only the shown text goes through getDisplayText. The click still acts on the raw
                // fieldValue.
                val displayText = fragment.actionHandler.getDisplayText(item.fieldValue)
                // This callback captures item as well as fragment, so it checks both. The tooltip
                // callbacks capture only fragment and check only that.
                val onClick = rememberCallback(composer, -1633490746, { composer.G(fragment) or composer.U(item) }) {
                    { value: String -> onInfoViewValue(fragment, item, value) }
                }
                PropertiesComposablesKt.ClickableValue(
                    displayText, onClick, fragment.isCompactMode, null, composer, 0, 8
                )
                composer.P()
            }

            is SectionItem.PropertiesColoredPickListItem -> {
                composer.V(1236866145)
                val toolTipCallback = fragment.toolTipCallback
                val toolTip = PropertiesFragment.readToolTip(tooltipState)
                val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { content: String, title: String ->
                        fragment.showToolTip(content, title)
                    }
                }
                PropertiesComposablesKt.PropertyTitle(
                    item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                )
                // The literal text "null" is treated like a missing colorCode, so both cases take
                // the theme background.
                val isColorAvail = item.colorCode != null && item.colorCode != "null"
                val fieldDisplayValue = item.fieldDisplayValue ?: "-"
                val pillIconBackgroundColor: Long
                if (isColorAvail) {
                    composer.V(1238449129)
                    // Color.parseColor throws on a code it cannot parse, such as "#", so such
                    // codes fall back to the theme pill background instead of failing the row.
                    pillIconBackgroundColor = try {
                        t1_2.b(Color.parseColor(item.colorCode))
                    } catch (e: Exception) {
                        FluxComposeTheme.colors(composer, 0).pillBackground
                    }
                    composer.P()
                } else {
                    composer.V(1239132059)
                    pillIconBackgroundColor = FluxComposeTheme.colors(composer, 0).pillBackground
                    composer.P()
                }
                val pillIconColor: Long
                // Only the literal text "null" is excluded here. A real null fieldDisplayValue
                // passes this check and is shown as "-" under the colored text rule below.
                if (isColorAvail && item.fieldDisplayValue != "null") {
                    composer.V(1239476500)
                    // A colored pill gets white text only when the code is not "#" and the value
                    // is not "-None-", otherwise it keeps textPrimary. A "#" code also fails
                    // parsing above, so that case ends up with both the default background and the
                    // default text color.
                    if (item.fieldValue != "-None-" && item.colorCode != "#") {
                        composer.V(1239998323)
                        pillIconColor = p2.a_2.a(R.color.common_white_color, composer, 0)
                        composer.P()
                    } else {
                        composer.V(1239625548)
                        pillIconColor = FluxComposeTheme.colors(composer, 0).textPrimary
                        composer.P()
                    }
                    composer.P()
                } else {
                    composer.V(1240240650)
                    pillIconColor = FluxComposeTheme.colors(composer, 0).textPrimary
                    composer.P()
                }
                PropertiesComposablesKt.PillValue(
                    fieldDisplayValue,
                    null,
                    pillIconBackgroundColor,
                    pillIconColor,
                    null,
                    false,
                    fragment.isCompactMode,
                    composer,
                    196608,
                    18
                )
                composer.P()
            }

            is SectionItem.PropertiesItem -> {
                composer.V(1241138534)
                // viewType is matched by exact string. Any other value renders no title and no
                // value.
                when (item.viewType) {
                    "NormalView" -> {
                        composer.V(1287198450)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        val fieldValue = item.fieldValue ?: "-"
                        val textStyle = FluxComposeTheme.typography(composer, 0).body
                        val textColor = FluxComposeTheme.colors(composer, 0).textPrimary
                        PropertiesComposablesKt.FieldValueText(
                            fieldValue,
                            null,
                            fragment.isCompactMode,
                            false,
                            false,
                            textColor,
                            textStyle,
                            false,
                            null,
                            null,
                            composer,
                            3072,
                            914
                        )
                        item.subText?.let { subText ->
                            PropertiesComposablesKt.SubText(
                                subText,
                                fragment.getSubItemColor(item.subItemColor, composer, 0),
                                fragment.isCompactMode,
                                composer,
                                0, 0
                            )
                        }
                        composer.P()
                    }

                    "PhoneView" -> {
                        composer.V(1243437866)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        val textValue = item.fieldValue ?: "-"
                        // `or` is the non-short-circuit Boolean infix, so both checks run on every
                        // pass. Replacing it with `||` would skip the second call whenever the
                        // first returns true.
                        val onClick = rememberCallback(composer, -1633490746, { composer.U(item) or composer.G(fragment) }) {
                            { value: String -> onPhoneViewValue(item, fragment, value) }
                        }
                        PropertiesComposablesKt.ClickableValue(
                            textValue, onClick, fragment.isCompactMode, null, composer, 0, 8
                        )
                        composer.P()
                    }

                    "EmailView" -> {
                        composer.V(1245938729)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        val textValue = item.fieldValue ?: "-"
                        val onClick = rememberCallback(composer, -1633490746, { composer.U(item) or composer.G(fragment) }) {
                            { value: String -> onEmailViewValue(item, fragment, value) }
                        }
                        PropertiesComposablesKt.ClickableValue(
                            textValue, onClick, fragment.isCompactMode, null, composer, 0, 8
                        )
                        composer.P()
                    }

                    "ClickableView" -> {
                        composer.V(1240936073)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        val textValue = item.fieldValue ?: "-"
                        val onClick = rememberCallback(composer, -1633490746, { composer.U(item) or composer.G(fragment) }) {
                            { value: String -> onClickableViewValue(item, fragment, value) }
                        }
                        PropertiesComposablesKt.ClickableValue(
                            textValue, onClick, fragment.isCompactMode, null, composer, 0, 8
                        )
                        composer.P()
                    }

                    "DateView" -> {
                        composer.V(1251065540)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        PropertiesComposablesKt.DateValue(
                            item.fieldValue ?: "-",
                            fragment.isCompactMode,
                            false,
                            null, composer, 384, 8
                        )
                        // Unlike NormalView, the sub text here appears only when a date value
                        // exists.
                        if (item.fieldValue != null) {
                            item.subText?.let { subText ->
                                PropertiesComposablesKt.SubText(
                                    subText,
                                    fragment.getSubItemColor(item.subItemColor, composer, 0),
                                    fragment.isCompactMode,
                                    composer,
                                    0, 0
                                )
                            }
                        }
                        composer.P()
                    }

                    "Boolean" -> {
                        composer.V(1253577129)
                        val toolTipCallback = fragment.toolTipCallback
                        val toolTip = PropertiesFragment.readToolTip(tooltipState)
                        val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                            { content: String, title: String ->
                                fragment.showToolTip(content, title)
                            }
                        }
                        PropertiesComposablesKt.PropertyTitle(
                            item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                        )
                        ActivityDetailComposableKt.PlainText(
                            item.fieldValue ?: "-",
                            PropertiesComposablesKt.valueTextStyle(composer, 0), composer, 0, 0
                        )
                        composer.P()
                    }

                    else -> {
                        composer.V(1255228964)
                        composer.P()
                    }
                }
                composer.P()
            }

            is SectionItem.TicketOwnerView -> {
                composer.V(1255478483)
                // Only the ids decide the branch, and the names may still be null. With both
                // assignee and team set, the value is assigneeName and the sub text is teamName.
                // With only one set, that name is shown with no sub text. With neither, the
                // "unassigned" string is shown.
                val (fieldSubValue, fieldValue) = when {
                    item.assigneeId != null && item.teamId != null -> item.teamName to item.assigneeName
                    item.assigneeId != null -> null to item.assigneeName
                    item.teamId != null -> null to item.teamName
                    else -> null to fragment.getString(R.string.common_unassigned)
                }
                ownerSubText = fieldSubValue
                // A null name from the when above also falls back to the "unassigned" string. The
                // fifth argument is true only when an assignee id exists.
                PropertiesComposablesKt.AvatarField(
                    item.fieldName,
                    fieldValue ?: fragment.getString(R.string.common_unassigned),
                    fragment.isCompactMode,
                    sectionLastRow,
                    item.assigneeId != null,
                    rememberCallback(composer, -1633490746, { composer.G(fragment) or composer.U(item) }) {
                        { fragment.onLookupChanged(item) }
                    },
                    z_2.e(
                        -714338050,
                        true,
                        PersonHeaderContent(item),
                        composer,
                        54
                    ), composer, 1572864,
                    0
                )
                // ownerSubText is assigned only in this branch, so it is null for every other item
                // type.
                ownerSubText?.let { subText ->
                    PropertiesComposablesKt.SubText(subText, 0L, fragment.isCompactMode, composer, 0, 2)
                }
                composer.P()
            }

            is SectionItem.PropertiesMultiSelectItem -> {
                // This type renders the title only, and no value is drawn.
                composer.V(1258769443)
                val toolTipCallback = fragment.toolTipCallback
                val toolTip = PropertiesFragment.readToolTip(tooltipState)
                val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { content: String, title: String ->
                        fragment.showToolTip(content, title)
                    }
                }
                PropertiesComposablesKt.PropertyTitle(
                    item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                )
                composer.P()
            }

            is SectionItem.ErrorView -> {
                composer.V(1259968368)
                val errorCode = item.errorTitle
                composer.V(1287571571)
                // Only "NETWORK_UNAVAILABLE" gets the fixed server message. Any other errorTitle
                // is turned into a code by ErrorResponse.getErrorCode and looked up through
                // AttachmentUtils.
                val errorMessage = when (errorCode) {
                    "NETWORK_UNAVAILABLE" -> p2.g_2.c(R.string.common_unable_to_reach_server, composer, 0)
                    else -> AttachmentUtils.instance.getErrorMessage(ErrorResponse.getErrorCode(item.errorTitle))
                }
                composer.P()
                val errorTitle: String
                // Every error other than "NETWORK_UNAVAILABLE" shares the insights title.
                if (item.errorTitle == "NETWORK_UNAVAILABLE") {
                    composer.V(1287603633)
                    errorTitle = p2.g_2.c(R.string.common_no_network_connection, composer, 0)
                    composer.P()
                } else {
                    composer.V(1287609430)
                    errorTitle = p2.g_2.c(R.string.unable_to_generate_zia_insights, composer, 0)
                    composer.P()
                }
                // Retry calls fragment.loadProperties(), and the callback depends only on
                // fragment.
                val onRetry = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { fragment.loadProperties() }
                }
                ZiaInsightsComposablesKt.ZiaErrorView(
                    errorTitle,
                    errorMessage,
                    true,
                    onRetry, composer, 384, 0
                )
                composer.P()
            }

            is SectionItem.ShimmerView -> {
                composer.V(1261742312)
                ZiaInsightsComposablesKt.ZiaShimmer(composer, 0)
                composer.P()
            }

            is SectionItem.PropertiesIconItem -> {
                composer.V(1262180404)
                val toolTipCallback = fragment.toolTipCallback
                val toolTip = PropertiesFragment.readToolTip(tooltipState)
                val onShowToolTip = rememberCallback(composer, 5004770, { composer.G(fragment) }) {
                    { content: String, title: String ->
                        fragment.showToolTip(content, title)
                    }
                }
                PropertiesComposablesKt.PropertyTitle(
                    item, toolTip, onShowToolTip, toolTipCallback, sectionLastRow, composer, 0, 0
                )
                var fieldValue: String? = item.fieldValue
                if (item.fieldType == "COLORED_FIELD") {
                    composer.V(1263320584)
                    // The value is stored as "<tone>::::<text>".
                    val parts = item.fieldValue?.split("::::")
                    // A null fieldValue skips the split. fillColor then stays null, the text shows
                    // "-", and textColor falls back to textPrimary.
                    if (parts != null) {
                        val tone = parts[0]
                        // A COLORED_FIELD value must contain "::::", since parts[1] is read
                        // without a size check. Text after a second separator is dropped. Example:
                        // "positive::::Done" gives tone "positive" and text "Done", and
                        // "a::::b::::c" gives text "b".
                        fieldValue = parts[1]
                        // Unknown tones use textPrimary, the same as "neutral".
                        val toneColor: Long = when (tone) {
                            "neutral" -> {
                                composer.V(1382070747)
                                val color = FluxComposeTheme.colors(composer, 0).textPrimary
                                composer.P()
                                color
                            }
                            "negative" -> {
                                composer.V(1382640403)
                                val color = FluxComposeTheme.colors(composer, 0).negative
                                composer.P()
                                color
                            }
                            "positive" -> {
                                composer.V(1382351731)
                                val color = FluxComposeTheme.colors(composer, 0).positive
                                composer.P()
                                color
                            }
                            else -> {
                                composer.V(-232484635)
                                val color = FluxComposeTheme.colors(composer, 0).textPrimary
                                composer.P()
                                color
                            }
                        }
                        fillColor = r1_2.i(toneColor)
                    }
                    composer.P()
                } else {
                    composer.V(1265113066)
                    val color = FluxComposeTheme.colors(composer, 0).textPrimary
                    composer.P()
                    fillColor = r1_2.i(color)
                }
                val textValue = fieldValue ?: "-"
                val isCompactMode = fragment.isCompactMode
                // `== true` makes a null flag count as false.
                val showSuffixIconAsFirst = item.showFieldValueIconAtFirst == true
                val textStyle = ThemeTextStyle.resolve(FluxComposeTheme.typography(composer, 0).body, composer, 0)
                composer.V(1287771110)
                val textColor = if (fillColor == null) FluxComposeTheme.colors(composer, 0).textPrimary else fillColor.w()
                composer.P()
                PropertiesComposablesKt.FieldValueText(
                    textValue,
                    null,
                    isCompactMode,
                    false,
                    showSuffixIconAsFirst,
                    textColor,
                    textStyle,
                    false,
                    z_2.e(-1968282069, true, ColoredFieldContent(item, fillColor), composer, 54),
                    null,
                    composer,
                    113249280,
                    514
                )
                item.subText?.let { subText ->
                    PropertiesComposablesKt.SubText(
                        subText,
                        fragment.getSubItemColor(item.subItemColor, composer, 0),
                        fragment.isCompactMode,
                        composer,
                        0, 0
                    )
                }
                composer.P()
            }

            else -> {
                composer.V(1269115042)
                composer.P()
            }
        }
        // Must stay after the when so that every branch's content comes before this call.
        composer.w()
        if (b0_2.j()) b0_2.m()
    }
}
