/*
 * Draws one row of the notification troubleshooter for a checkpoint. isActionable decides which
 * checkpoints may be tapped, and itemColors picks a status's colour set. NotificationDiagnosisItem
 * keeps the row's animation state across recompositions, and each time the status changes it hands
 * that state to colorAnimationLoop or checkpointStatusAnimation. The row then draws the icon, the
 * title or status message, the description, the progress bar and the action arrow from that state.
 */
package pritelin

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme2.NotificationTroubleshootColors
import app.theme2.ThemeTokens
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.DiagnoseItem
import fenritra.diagnose.NotificationDiagnoseItemColor
import kotlin.jvm.internal.Ref

/** Checkpoints whose failure or warning has a settings screen (or host action) to go to. */
internal fun Checkpoint.isActionable(): Boolean =
    this != Checkpoint.NotificationSound && this != Checkpoint.TestNotification

/** A status's colours: its icon and border take the status colour. */
private fun ThemeTokens.itemColors(status: CheckpointStatus): NotificationDiagnoseItemColor {
    // Success uses the border colour, Failure the highlight and Warning the accent; any other
    // status, such as Loading, falls back to the muted font colour.
    val statusColor = when (status) {
        CheckpointStatus.Success -> additionalColors.border
        CheckpointStatus.Failure -> additionalColors.highlight
        CheckpointStatus.Warning -> additionalColors.accent
        else -> font.onVar
    }
    // The status colour fills three slots; the font, background and muted font colours fill the
    // rest.
    return NotificationDiagnoseItemColor(statusColor, font.on, statusColor, statusColor, surfaces.background, font.onVar)
}

/**
 * One checkpoint's row: its icon, title and, once its result is in, its description. While it
 * loads its progress shows; the result's animation marks the checkpoint's loading completed.
 * A failing or warning row that can be fixed opens its action when tapped.
 */
@Composable
internal fun NotificationDiagnosisItem(
    item: DiagnoseItem,
    onAction: (Checkpoint, CheckpointStatus) -> Unit,
    animationStatuses: MutableMap<String, LoadingAnimationStatus>,
    titleMap: Map<String, Map<CheckpointStatus, String>>,
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val status = item.status.checkpointStatus
    // The colour set is worked out again on every composition from the current status, and the Ref
    // holding it is passed to the animation functions below.
    val colors = Ref.ObjectRef<NotificationDiagnoseItemColor>()
    colors.element = MaterialTheme.NotificationTroubleshootColors.itemColors(status)
    // remember has no key, so the starting font colour is taken only once; later status changes
    // must animate this value rather than reset it.
    val color = remember { Animatable(colors.element.font) }
    // Rotation, shake, offset and the action's alpha all start at zero and are passed to
    // checkpointStatusAnimation.
    val rotation = remember { Animatable(0f) }
    val shake = remember { Animatable(0f) }
    val offset = remember { Animatable(0f) }
    val actionAlpha = remember { Animatable(0f) }
    // The message holder survives recomposition and starts empty; it is shown only once shown is
    // true.
    val statusMessage = remember { Ref.ObjectRef<MutableState<String>>().apply { element = mutableStateOf("") } }
    val description = remember { mutableStateOf("") }
    val descriptionExpanded = remember { mutableStateOf(false) }
    val shown = remember { mutableStateOf(false) }
    // Keyed on status, so each status change cancels the running animation and starts a new one.
    // Loading loops the colour; the three result statuses run the result animation with a starting
    // value of 0f; any other status runs nothing.
    LaunchedEffect(status) {
        when (status) {
            CheckpointStatus.Loading -> colorAnimationLoop(color, colors)
            CheckpointStatus.Success, CheckpointStatus.Failure, CheckpointStatus.Warning -> checkpointStatusAnimation(
                item, rotation, haptic, shake, color, colors, offset, 0f, statusMessage, context, titleMap,
                description, descriptionExpanded, actionAlpha, shown, animationStatuses
            )
            else -> {}
        }
    }
    // A Failure on TestNotification, for example, is neither clickable nor shows the arrow.
    val actionable = (status == CheckpointStatus.Failure || status == CheckpointStatus.Warning) && item.item.isActionable()
    // The shake value shifts the whole row sideways in dp; a value of 4f moves it 4dp to the
    // right.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = actionable) { onAction(item.item, status) }
            .offset(x = shake.value.dp)
            .padding(16.dp)
    ) {
        Icon(painterResource(item.icon), null, tint = color.value, modifier = Modifier.size(24.dp).rotate(rotation.value))
        Column(Modifier.weight(1f).padding(start = 16.dp)) {
            Text(if (shown.value) statusMessage.element.value else item.title)
            if (shown.value && description.value.isNotEmpty()) Text(description.value)
            if (status == CheckpointStatus.Loading) {
                // The progress is a percentage, so 40 fills 0.4 of the bar; a null progress counts
                // as 0.
                LinearProgressIndicator(progress = { (item.status.progress ?: 0) / 100f }, modifier = Modifier.fillMaxWidth())
            }
        }
        // actionAlpha starts at 0, so the arrow stays invisible until the animation raises it.
        if (actionable) Text("›", Modifier.alpha(actionAlpha.value))
    }
}
