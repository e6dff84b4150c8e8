package app.properties.chips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import theme.flux.appColors
import theme.flux.appTypography

/** Value text size: the compact layout (phones) uses the smaller body style. */
@Composable
fun valueTextStyle(isCompact: Boolean = true): TextStyle = if (isCompact) appTypography().bodySmall else appTypography().body

/**
 * A field's name; an ePHI field gets the ePHI label (tapping it runs onEphiClick) and a field with a
 * tooltip gets an info icon that shows the tooltip text under the field name.
 */
@Composable
fun PropertyTitle(fieldName: String, isEPhi: Boolean, toolTipText: String?, onShowToolTip: (String, String) -> Unit, onEphiClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)) {
        Text(fieldName, style = appTypography().fieldTitle, color = appColors().secondaryText)
        if (isEPhi) {
            Text(
                stringResource(R.string.ephi), style = appTypography().tag, color = appColors().accent,
                modifier = Modifier.padding(start = 6.dp).clickable { onEphiClick() }
            )
        }
        if (toolTipText != null) {
            Icon(
                Icons.Outlined.Info, contentDescription = null, tint = appColors().iconTint,
                modifier = Modifier.padding(start = 6.dp).size(16.dp).clickable { onShowToolTip(toolTipText, fieldName) }
            )
        }
    }
}

@Composable
fun FieldValueText(value: String, isCompact: Boolean, color: Color, style: TextStyle = valueTextStyle(isCompact), onClick: ((String) -> Unit)? = null) {
    Text(
        value, style = style, color = color,
        modifier = if (onClick != null) Modifier.clickable { onClick(value) } else Modifier
    )
}

/** A value that acts on tap (link, phone, email, lookup), drawn in the link colour. */
@Composable
fun ClickableValue(value: String, onClick: (String) -> Unit, isCompact: Boolean) {
    FieldValueText(value, isCompact, appColors().textLink, onClick = onClick)
}

@Composable
fun SubText(text: String, color: Color, isCompact: Boolean) {
    Text(text, style = appTypography().caption, color = color, modifier = Modifier.padding(top = 2.dp))
}

/** A picklist value in a rounded pill of the value's colour. */
@Composable
fun PillValue(value: String, background: Color, textColor: Color, isCompact: Boolean) {
    Text(
        value, style = valueTextStyle(isCompact), color = textColor,
        modifier = Modifier.background(background, RoundedCornerShape(12.dp)).padding(horizontal = 8.dp, vertical = 2.dp)
    )
}

/** The contact's name; tapping it opens the contact. A spam contact's name is drawn in the negative colour. */
@Composable
fun ContactNameValue(name: String, isSpam: Boolean, isCompact: Boolean, onClick: (String) -> Unit) {
    FieldValueText(name, isCompact, if (isSpam) appColors().negative else appColors().textLink, onClick = onClick)
}

/**
 * A field whose value follows a leading slot (an avatar or action icons); the value is tappable
 * only when onClick is given.
 */
@Composable
fun AvatarField(fieldName: String, value: String, isCompact: Boolean, onClick: (() -> Unit)?, leading: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.Top) {
        Text(fieldName, style = appTypography().fieldTitle, color = appColors().secondaryText, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            leading()
            Spacer(Modifier.width(8.dp))
            FieldValueText(value, isCompact, if (onClick != null) appColors().textLink else appColors().textPrimary, onClick = onClick?.let { { _: String -> it() } })
        }
    }
}
