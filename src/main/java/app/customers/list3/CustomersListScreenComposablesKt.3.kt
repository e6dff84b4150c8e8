package app.customers.list3

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.colors.appColors
import com.zoho.support.R

@Composable
internal fun SelectedImage(
  size: Int = 48,
  padding: Int = 16,
  selected: Boolean = true
) {
  // Starting at 0 when selected lets the first composition animate the circle in. Either way, the
  // effect below only acts when selected is true, so turning it false leaves the value where it
  // was.
  val killAnimationSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    // Snapping to 0 first makes every reselection replay the full grow-in, even if the value is
    // still 1.
    killAnimationSize.snapTo(0f)
    killAnimationSize.animateTo(1f, tween(200))
  }
  val killAnimationIconSize = remember { Animatable(if (selected) 0f else 1f) }
  LaunchedEffect(selected) {
    if (!selected) return@LaunchedEffect
    killAnimationIconSize.snapTo(0f)
    // 300 ms against the circle's 200 ms, so the check finishes after the background.
    killAnimationIconSize.animateTo(1f, tween(300))
  }
  AppTheme {
    // padding / 1.5 is a Double, so the box is fractional: defaults give 48 + 10.67 = 58.67.dp,
    // leaving room above the bottom-aligned 48.dp circle.
    Box(Modifier.size((size + padding / 1.5).dp)) {
      Box(
        Modifier.size(48.dp)
          .align(Alignment.BottomCenter)
          .alpha(killAnimationSize.value)
          .scale(killAnimationSize.value)
          .background(appColors().selectionBackground, CircleShape)
      ) {
        Icon(
          painterResource(R.drawable.ic_check_black_24dp),
          "null",
          modifier = Modifier.align(Alignment.Center)
            .alpha(killAnimationIconSize.value)
            .scale(killAnimationIconSize.value),
          tint = Color.White
        )
      }
    }
  }
}

private fun MutableState<Boolean>.getBooleanState(): Boolean {
  return value
}

private fun MutableState<Boolean>.setBooleanState(b: Boolean) {
  this.value = b
}

private fun MutableState<Boolean>.setBooleanMutableState(b: Boolean) {
  setBooleanState(b)
}

fun MutableState<Boolean>.isShowFabIsRefreshing(): Boolean {
  return readRefreshingState()
}

fun MutableState<Boolean>.setShowFabState(b: Boolean) {
  writeShowFabState(b)
}

fun MutableState<Boolean>.setIsRefreshingBooleanMutableState(b: Boolean) {
  setBooleanState(b)
}

private fun MutableState<Boolean>.isShowFabBooleanMutableState(): Boolean {
  return getBooleanState()
}

fun MutableState<Boolean>.setBooleanMutableStateState(b: Boolean) {
  writeBooleanState(b)
}

private fun State<Float>.isCollapsingFloat(): Float {
  return value
}

private fun State<Float>.isCollapsingSharedFloat(): Float {
  return isCollapsingFloat()
}

// Pads the FAB by the bottom system insets.
@Composable
private fun Modifier.applyFabInsets(): Modifier {
  // The union takes the larger inset per side, so the bottom padding is the keyboard height while
  // it is open and the navigation bar height otherwise.
  return this.windowInsetsPadding(
    WindowInsets.navigationBars
      .union(WindowInsets.ime)
      .exclude(WindowInsets.statusBars)
      .only(WindowInsetsSides.Bottom)
  )
}
