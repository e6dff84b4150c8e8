package app.properties.view

import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.CustomModule
import app.properties.chips.AvatarField
import app.properties.chips.ClickableValue
import app.properties.chips.ContactNameValue
import app.properties.chips.FieldValueText
import app.properties.chips.PillValue
import app.properties.chips.PropertyTitle
import app.properties.chips.SubText
import app.properties.chips.valueTextStyle
import app.section.view.SectionItem
import coil.compose.AsyncImage
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import organization.PortalCache
import theme.flux.appColors
import theme.flux.appTypography
import unnamed.ZiaErrorView
import unnamed.ZiaShimmer

/**
 * Renders one SectionItem of the properties list: a section header (tapping it runs onToggle), a
 * divider, or a field row. Field clicks go to onClick(clickType, value, customModule, layoutId,
 * type); the contact name to onContactClick and the ticket owner to onOwnerClick.
 */
@Composable
internal fun PropertiesFragment.PropertyItem(
    item: SectionItem,
    layoutInfo: PortalCache? = null,
    isExpanded: Boolean,
    isPinned: Boolean = false,
    isHidden: Boolean,
    onToggle: () -> Unit = {},
    onOwnerClick: (SectionItem.TicketOwnerView) -> Unit = {},
    onContactClick: () -> Unit = {},
    onAccountClick: () -> Unit = {},
    onClick: (String, String?, CustomModule?, Long?, String?) -> Unit = { _, _, _, _, _ -> },
) {
    val isCompactMode = isCompactMode()
    val onShowToolTip = { content: String, title: String -> showToolTip(content, title) }
    val toolTipCallback = getToolTipCallback()
    // Unhandled item types render nothing.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        when (item) {
            is SectionItem.Section -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().clickable { onToggle() }.padding(vertical = 12.dp)
                ) {
                    Text(item.sectionName, style = appTypography().sectionTitle, color = appColors().textPrimary, modifier = Modifier.weight(1f))
                    Icon(if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = appColors().iconTint)
                }
            }

            is SectionItem.Divider -> HorizontalDivider(color = appColors().divider, modifier = Modifier.padding(vertical = 8.dp))

            is SectionItem.ContactNameView -> {
                PropertyTitle(item.fieldName, false, null, onShowToolTip, toolTipCallback)
                // If fieldValue is null, toString() yields the text "null", not the "-" fallback
                // that the other branches use. The clicked value is ignored, and the row always
                // opens the contact.
                ContactNameValue(item.fieldValue.toString(), item.isSpam, isCompactMode) { onContactClick() }
            }

            is SectionItem.ActionView -> {
                // A null fieldValue is shown as "-". The action icons lead the value; each sends
                // its click type with the value and the field type.
                AvatarField(item.fieldName, item.fieldValue ?: "-", isCompactMode, null) {
                    if (item.enableActions) {
                        Row {
                            if (item.showIconOne) ActionIcon(item.iconOne, item.iconOneDescription) { item.firstItemClickType?.let { onClick(it, item.fieldValue, null, layoutId, item.fieldType) } }
                            if (item.showIconTwo && item.iconTwo != null) ActionIcon(item.iconTwo, item.iconTwoDescription) { item.secondItemClickType?.let { onClick(it, item.fieldValue, null, layoutId, item.fieldType) } }
                        }
                    }
                }
            }

            is SectionItem.PropertiesLookUp -> {
                PropertyTitle(item.fieldName, item.isEPhi, item.toolTipText, onShowToolTip, toolTipCallback)
                // Only the shown text is formatted. The click acts on the raw fieldValue and the
                // item's customModule, not on the text shown.
                ClickableValue(actionHandler.formatJsonField(item.fieldValue), { onClick(item.clickType, item.fieldValue, item.customModule, null, null) }, isCompactMode)
            }

            is SectionItem.PropertiesColoredPickListItem -> {
                PropertyTitle(item.fieldName, item.isEPhi, item.toolTipText, onShowToolTip, toolTipCallback)
                // The literal text "null" is treated like a missing colorCode, so both cases take
                // the theme background.
                val isColorAvail = item.colorCode != null && item.colorCode != "null"
                // Color.parseColor throws on a code it cannot parse, such as "#", so such codes
                // fall back to the theme pill background instead of failing the row.
                val pillBackground = if (isColorAvail) {
                    try { androidx.compose.ui.graphics.Color(Color.parseColor(item.colorCode)) } catch (e: Exception) { appColors().chipBackground }
                } else appColors().chipBackground
                // A coloured pill gets white text only when the code is not "#" and the value is
                // not "-None-"; otherwise, and for the literal display text "null", it keeps
                // textPrimary.
                val pillText = if (isColorAvail && item.fieldDisplayValue != "null" && item.fieldValue != "-None-" && item.colorCode != "#") {
                    colorResource(R.color.common_white_color)
                } else appColors().textPrimary
                PillValue(item.fieldDisplayValue ?: "-", pillBackground, pillText, isCompactMode)
            }

            is SectionItem.PropertiesItem -> {
                // viewType is matched by exact string. Any other value renders no title and no
                // value.
                val shown = item.viewType in setOf("NormalView", "PhoneView", "EmailView", "ClickableView", "DateView", "Boolean")
                if (shown) PropertyTitle(item.fieldName, item.isEPhi, item.toolTipText, onShowToolTip, toolTipCallback)
                when (item.viewType) {
                    "NormalView" -> {
                        FieldValueText(item.fieldValue ?: "-", isCompactMode, appColors().textPrimary)
                        item.subText?.let { SubText(it, getSubItemColor(item.subItemColor), isCompactMode) }
                    }
                    // A null clickType makes the click do nothing. Otherwise the clicked value is
                    // passed with no custom module.
                    "PhoneView", "EmailView", "ClickableView" -> ClickableValue(item.fieldValue ?: "-", { value -> item.clickType?.let { onClick(it, value, null, null, null) } }, isCompactMode)
                    "DateView" -> {
                        FieldValueText(item.fieldValue ?: "-", isCompactMode, appColors().textPrimary)
                        // Unlike NormalView, the sub text here appears only when a date value
                        // exists.
                        if (item.fieldValue != null) item.subText?.let { SubText(it, getSubItemColor(item.subItemColor), isCompactMode) }
                    }
                    "Boolean" -> Text(item.fieldValue ?: "-", style = valueTextStyle(isCompactMode))
                }
            }

            is SectionItem.TicketOwnerView -> {
                // Only the ids decide the branch, and the names may still be null. With both
                // assignee and team set, the value is assigneeName and the sub text is teamName.
                // With only one set, that name is shown with no sub text. With neither, the
                // "unassigned" string is shown.
                val (ownerSubText, fieldValue) = when {
                    item.assigneeId != null && item.teamId != null -> item.teamName to item.assigneeName
                    item.assigneeId != null -> null to item.assigneeName
                    item.teamId != null -> null to item.teamName
                    else -> null to stringResource(R.string.common_unassigned)
                }
                // A null name from the when above also falls back to the "unassigned" string. The
                // value opens the owner only when an assignee id exists.
                AvatarField(
                    item.fieldName,
                    fieldValue ?: stringResource(R.string.common_unassigned),
                    isCompactMode,
                    if (item.assigneeId != null) ({ onOwnerClick(item) }) else null
                ) {
                    AsyncImage(model = item.assigneePhotoUrl, contentDescription = null, modifier = Modifier.size(24.dp).clip(CircleShape))
                }
                ownerSubText?.let { SubText(it, appColors().secondaryText, isCompactMode) }
            }

            // This type renders the title only; its chips are separate rows.
            is SectionItem.PropertiesMultiSelectItem -> PropertyTitle(item.fieldName, item.isEPhi, item.toolTipText, onShowToolTip, toolTipCallback)

            is SectionItem.PropertiesErrorView -> {
                // Only "NETWORK_UNAVAILABLE" gets the fixed server message and the no-network
                // title. Any other error code is looked up through AttachmentUtils and shares the
                // insights title. Retry reloads the properties.
                val isNetwork = item.errorTitle == "NETWORK_UNAVAILABLE"
                ZiaErrorView(
                    if (isNetwork) stringResource(R.string.common_no_network_connection) else stringResource(R.string.unable_to_generate_zia_insights),
                    if (isNetwork) stringResource(R.string.common_unable_to_reach_server) else AttachmentUtils.instance.getErrorMessage(item.errorTitle),
                    true
                ) { loadProperties() }
            }

            is SectionItem.ShimmerView -> ZiaShimmer()

            is SectionItem.PropertiesIconItem -> {
                PropertyTitle(item.fieldName, item.isEPhi, item.toolTipText, onShowToolTip, toolTipCallback)
                var fieldValue: String? = item.fieldValue
                var textColor = appColors().textPrimary
                if (item.fieldType == "COLORED_FIELD") {
                    // The value is stored as "<tone>::::<text>". A null fieldValue skips the
                    // split, so the text shows "-" in textPrimary.
                    val parts = item.fieldValue?.split("::::")
                    if (parts != null) {
                        // A COLORED_FIELD value must contain "::::", since parts[1] is read
                        // without a size check. Text after a second separator is dropped. Example:
                        // "positive::::Done" gives tone "positive" and text "Done", and
                        // "a::::b::::c" gives text "b".
                        fieldValue = parts[1]
                        // Unknown tones use textPrimary, the same as "neutral".
                        textColor = when (parts[0]) {
                            "negative" -> appColors().negative
                            "positive" -> appColors().positive
                            else -> appColors().textPrimary
                        }
                    }
                }
                // `== true` makes a null flag count as false.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val icon: @Composable () -> Unit = { item.fieldValueIcon?.let { ActionIcon(it, item.fieldValueIconDescription) {} } }
                    if (item.showfieldValueIconAtFirst == true) icon()
                    FieldValueText(fieldValue ?: "-", isCompactMode, textColor)
                    if (item.showfieldValueIconAtFirst != true) icon()
                }
                item.subText?.let { SubText(it, getSubItemColor(item.subItemColor), isCompactMode) }
            }

            else -> {}
        }
    }
}

@Composable
private fun ActionIcon(iconRes: Int, description: String?, onClick: () -> Unit) {
    Image(painterResource(iconRes), contentDescription = description, modifier = Modifier.padding(end = 8.dp).size(20.dp).clickable { onClick() })
}
