package app.customers.list3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import app.designsystem.customColors
import app.theme.FluxTheme
import app.theme.fluxColors
import app.theme.fluxTypography
import target.TitleTarget

// This excerpt holds part of the customers list screen's composables: the
// header row, the list error and empty-state screen, and small state helpers.
// The default callbacks onUnitNoOp() and onUnitNoOpAlt() are defined elsewhere in the file.

private fun setBooleanState(state: MutableState<Boolean>, v: Boolean) {
    // Writing through MutableState makes every composable that reads this state recompose.
    state.value = v
}

@Composable
fun HeaderItem(header: TitleTarget.Title) {
    val m = Modifier.fillMaxWidth()
    // Padding comes after fillMaxWidth, so the row spans the full width and the text sits inset
    // inside it.
    val composerModifier = m.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 10.dp)
    // Blank titles pass through unchanged and others are uppercased, so "Recent" shows as
    // "RECENT". Kotlin's uppercase() uses locale-invariant rules, so the result does not depend on
    // the device language.
    val displayTitle = if (header.title.isBlank()) header.title else header.title.uppercase()

    Text(
        text = displayTitle,
        modifier = composerModifier,
        fontSize = 16.sp,
        lineHeight = 18.75.sp,
        fontWeight = FontWeight.Medium,
        color = MaterialTheme.customColors.sectionHeaderText,
        textAlign = TextAlign.Start,
        maxLines = 1,
    )
}

/**
 * The flag is set before k() is called, so anything that k() triggers already sees it as true.
 */
private fun onConfirmClick(sndoSelectionMode: l5.b_2, doAsync: MutableState<Boolean>) {
    setBooleanState(doAsync, true)
    sndoSelectionMode.k()
}

private fun onCancelClick(sndoSelectionMode: l5.b_2, doAsync: MutableState<Boolean>) {
    setBooleanState(doAsync, true)
    sndoSelectionMode.k()
}

@Composable
fun ListErrorScreen(
    module: Module,
    error: ErrorResponse,
    onModulePermissionDenied: () -> Unit,
    isPrimaryEmptyState: Boolean = false,
    onPrimaryAction: () -> Unit = { onUnitNoOp() },
    onSecondaryAction: () -> Unit = { onUnitNoOpAlt() },
    onTabSelected: ((Int) -> Unit)? = null,
    showAssociateButton: Boolean = false,
) {
    // This flag takes precedence over the error. In this branch the error code is never read and
    // onModulePermissionDenied is never called.
    if (isPrimaryEmptyState) {
        FluxTheme {
            Column(
                modifier = Modifier.background(fluxColors().screenBackground).fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier.padding(top = 16.dp, start = 32.dp, end = 32.dp, bottom = 8.dp),
                    text = stringResource(R.string.common_activity_filter_no_result_message, stringResource(if (module == Module.ACCOUNTS) R.string.title_accounts else R.string.title_contacts)),
                    color = fluxColors().primaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().heading,
                )
                // The singular module name is lowercased before it is formatted into the
                // description sentence.
                val moduleNameLowercase = stringResource(
                    if (module == Module.ACCOUNTS) R.string.common_account else R.string.common_contact
                ).lowercase()
                Text(
                    modifier = Modifier.padding(top = 0.dp, start = 32.dp, end = 32.dp, bottom = 8.dp),
                    text = stringResource(R.string.common_activity_filter_no_result_description, moduleNameLowercase),
                    color = fluxColors().secondaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().body,
                )

                TextButton(
                    onClick = onPrimaryAction,
                    modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text("")
                }
                TextButton(
                    onClick = onSecondaryAction,
                    modifier = Modifier.defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) {
                    Text(text = "" )
                }
            }
        }
    } else {
        // This is called directly in the composition body rather than in an effect, so it runs
        // each time this branch recomposes.
        if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            onModulePermissionDenied()
        }
        // Only PERMISSION_DENIED gets a permission message. Every other error code falls back to
        // the "no accounts" or "no contacts" text.
        val resId = if (error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            if (module == Module.ACCOUNTS) R.string.common_account_no_permission_message else R.string.contacts_no_permission
        } else {
            if (module == Module.ACCOUNTS) R.string.common_no_accounts else R.string.common_no_contacts
        }
        FluxTheme {
            Column(
                modifier = Modifier
                    .background(fluxColors().screenBackground).fillMaxSize().padding(horizontal = 40.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Unlike the strings, this tests for CONTACTS, so any module other than CONTACTS
                // gets the accounts icon.
                val emptyIconId = if (module == Module.CONTACTS) {
                    R.drawable.ic_no_contacts
                } else {
                    R.drawable.ic_no_accounts
                }
                val painter = painterResource(id = emptyIconId)
                Image(painter = painter, contentDescription = "Contact")
                Text(
                    text = stringResource(resId),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    color = fluxColors().primaryText,
                    textAlign = TextAlign.Center,
                    style = fluxTypography().heading,
                )
                // The effect below leaves composition whenever this flag turns false, so it fires
                // again each time the prompt reappears.
                if (showAssociateButton) {
                    // Runs once when the associate prompt is first shown.
                    LaunchedEffect(Unit) {
                        // When onTabSelected is null, both this effect and the button click do
                        // nothing.
                        onTabSelected?.invoke(3)
                    }
                    Text(
                        text = stringResource(R.string.associate_primary_account_description),
                        color = fluxColors().secondaryText,
                        textAlign = TextAlign.Center,
                        style = fluxTypography().body,
                    )
                    TextButton(
                        onClick = { onTabSelected?.invoke(3) },
                        modifier = Modifier.padding(top = 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = fluxColors().accent,
                            disabledContainerColor = Color.Transparent,
                            disabledContentColor = fluxColors().disabledText,
                        ),
                    ) {
                        Text("")
                    }
                }
            }
        }
    }
}
