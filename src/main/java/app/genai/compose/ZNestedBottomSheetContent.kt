/*
 * Lays out nested bottom-sheet content in a ConstraintLayout on the sheet background color,
 * optionally stretched to full width. Size changes animate with a critically damped, very stiff
 * spring, and taps on the body are consumed.
 */
package app.genai.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import theme.flux.appColors

@Composable
fun ColumnScope.ZNestedBottomSheetContent(
    fillWidth: Boolean,
    content: @Composable ConstraintLayoutScope.() -> Unit,
) {
    // The background applies in both cases; fillWidth only decides whether fillMaxWidth is added.
    val base = Modifier.background(appColors().sheetBackground)

    // dampingRatio 1f means the resize never overshoots, and stiffness 10000 makes it settle
    // almost at once.
    ConstraintLayout(
        modifier = (if (fillWidth) base.fillMaxWidth() else base)
            .animateContentSize(spring(dampingRatio = 1f, stiffness = 10000f))
            // Consumes taps on the sheet body
            .pointerInput(Unit) { detectTapGestures { } }
    ) {
        // Content runs in ConstraintLayoutScope, so the caller creates its own references and
        // constraints.
        content()
    }
}
