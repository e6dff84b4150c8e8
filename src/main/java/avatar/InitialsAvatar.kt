package avatar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.support.util.ImageUtility

/** The initials of a name from its first two words ("Ana", "Maria" give "AM"; one word gives one letter). */
fun getInitials(firstName: String, lastName: String?): String =
    listOfNotNull(firstName.trim().firstOrNull(), lastName?.trim()?.firstOrNull())
        .joinToString("") { it.uppercaseChar().toString() }

/**
 * A round avatar of [initials] in the colour that [id] picks (the same one ImageUtility gives
 * the view-based avatars), [sizeDp] wide, with [textSizeSp] text.
 */
@Composable
fun InitialsAvatar(modifier: Modifier, id: String, initials: String, sizeDp: Int, textSizeSp: Int) {
    val density = LocalDensity.current
    val sizePx = with(density) { sizeDp.dp.roundToPx() }
    val textPx = with(density) { textSizeSp.sp.roundToPx() }
    val bitmap = remember(id, initials, sizePx, textPx) {
        // ImageUtility takes a name and initials its words, so each letter goes in as a word.
        ImageUtility.createInitialsBitmap(initials.toList().joinToString(" "), id, sizePx, textPx).asImageBitmap()
    }
    Image(bitmap = bitmap, contentDescription = initials, modifier = modifier.size(sizeDp.dp))
}
