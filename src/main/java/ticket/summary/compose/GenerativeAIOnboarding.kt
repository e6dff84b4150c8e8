/*
 * Shows a one-time style bottom sheet that opens fully expanded and lays out an icon, two texts
 * and two buttons in a single vertical ConstraintLayout chain. The sheet state and a
 * composition-scoped coroutine scope are created first, because hiding the sheet is a suspend call
 * that the dismiss handler must launch. Dismissal goes through onDismissRequest, which calls
 * onDismiss and then animates the sheet away. The two buttons hand their callbacks straight to the
 * caller and never touch sheetState.
 */
package ticket.summary.compose

import apptheme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.genai.compose.ZCustomButton
import com.zoho.support.R
import kotlinx.coroutines.launch
import theme.appColors
import theme.appTypography
import theme.scaledTextStyle

/**
 * Modal bottom sheet that introduces the generative AI features.
 * Offers two actions and reports when the sheet is dismissed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GenerativeAIOnboarding(
    onNotNowClick: () -> Unit = {},
    onTryNowClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // Skipping the partially expanded stop means the sheet opens straight to full height and
    // hide() goes straight to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // sheetState.hide() suspends, so it needs a scope tied to this composition.
    val scope = rememberCoroutineScope()
    AppTheme {
        // The empty dragHandle lambda draws no handle. The container and the inner layout share
        // bottomSheetBackground, so the sheet shows no colour seam.
        ModalBottomSheet(
            onDismissRequest = {
                scope.launch {
                    // onDismiss runs before hide() starts, so the caller is told at once rather
                    // than after the closing animation ends.
                    onDismiss()
                    sheetState.hide()
                }
            },
            modifier = Modifier,
            sheetState = sheetState,
            shape = RoundedCornerShape(16.dp),
            containerColor = appColors.bottomSheetBackground,
            dragHandle = {},
            content = {
                ConstraintLayout(
                    modifier = Modifier.fillMaxWidth().background(appColors.bottomSheetBackground)
                ) {
                    // Icon, headline, description, then the two full-width action buttons stacked below
                    val (icon, message, description, notNowButton, tryNowButton) = createRefs()

                    // A null contentDescription marks the icon as decorative. It is pinned 24dp
                    // from the top-start corner at a fixed 56dp square.
                    Icon(
                        painter = painterResource(R.drawable.ic_zia), contentDescription = null,
                        tint = appColors.iconTint,
                        modifier = Modifier.constrainAs(icon) {
                            top.linkTo(parent.top, margin = 24.dp)
                            start.linkTo(parent.start, margin = 24.dp)
                        }.size(56.dp)
                    )

                    Text(
                        text = stringResource(id = R.string.generative_ai_onboarding_message),
                        color = appColors.primaryText,
                        modifier = Modifier.constrainAs(message) {
                            top.linkTo(icon.bottom, margin = 32.dp)
                            // With bias 0f and wrap-content width, the title hugs the start margin
                            // instead of centring. For example, in a 360dp sheet a 150dp title
                            // starts at x=24dp, not at 105dp.
                            linkTo(
                                start = parent.start,
                                end = parent.end,
                                startMargin = 24.dp,
                                endMargin = 24.dp,
                                bias = 0f
                            )
                        },
                        style = scaledTextStyle(appTypography.title)
                    )

                    Text(
                        text = stringResource(id = R.string.generative_ai_onboarding_description),
                        color = appColors.secondaryText,
                        modifier = Modifier.constrainAs(description) {
                            top.linkTo(message.bottom, margin = 8.dp)
                            linkTo(
                                start = parent.start,
                                end = parent.end,
                                startMargin = 24.dp,
                                endMargin = 24.dp
                            )
                            // fillToConstraints stretches the description between both 24dp
                            // margins, so in a 360dp sheet it wraps at 312dp.
                            width = Dimension.fillToConstraints
                        },
                        style = scaledTextStyle(appTypography.body)
                    )

                    // Placed 32dp below the description, it spans the same 24dp margins and has a
                    // fixed 52dp height.
                    ZCustomButton(
                        modifier = Modifier.constrainAs(notNowButton) {
                            start.linkTo(parent.start, margin = 24.dp)
                            end.linkTo(parent.end, margin = 24.dp)
                            top.linkTo(description.bottom, margin = 32.dp)
                            width = Dimension.fillToConstraints
                            height = Dimension.value(52.dp)
                        },
                        onClick = onNotNowClick
                    ) {
                        Text(text = stringResource(id = R.string.common_not_now))
                    }

                    // Linking this button to both the description chain above and parent.bottom
                    // lets the wrap-content ConstraintLayout end 8dp below it. Its colours copy
                    // the outlined defaults and replace only the content colour.
                    OutlinedButton(
                        onClick = onTryNowClick,
                        modifier = Modifier.constrainAs(tryNowButton) {
                            start.linkTo(parent.start, margin = 24.dp)
                            end.linkTo(parent.end, margin = 24.dp)
                            top.linkTo(notNowButton.bottom, margin = 8.dp)
                            bottom.linkTo(parent.bottom, margin = 8.dp)
                            width = Dimension.fillToConstraints
                            height = Dimension.value(52.dp)
                        },
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors().copy(contentColor = appColors.primaryText)
                    ) {
                        Text(text = stringResource(id = R.string.onboarding_try_now))
                    }
                }
            }
        )
    }
}
