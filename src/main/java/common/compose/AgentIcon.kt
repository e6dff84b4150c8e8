package common.compose

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import avatar.InitialsAvatar
import avatar.getInitials
import coil.compose.SubcomposeAsyncImage

/**
 * An agent's round photo, [iconSize] wide; while it loads, or when it can't be had, the initials of
 * [agentName] in the colour that [userId] picks (as the selection lists draw their avatars).
 */
@Composable
fun agentIcon(userId: String, agentName: String, userPhotoURL: String, iconSize: Dp) {
    val words = agentName.trim().split(" ")
    val initials = getInitials(words[0], words.getOrNull(1))
    val sizeDp = iconSize.value.toInt()
    SubcomposeAsyncImage(
        model = userPhotoURL,
        contentDescription = agentName,
        modifier = Modifier.size(iconSize).clip(CircleShape),
        loading = { InitialsAvatar(Modifier, userId, initials, sizeDp, sizeDp * 7 / 18) },
        error = { InitialsAvatar(Modifier, userId, initials, sizeDp, sizeDp * 7 / 18) },
        contentScale = ContentScale.Crop
    )
}
