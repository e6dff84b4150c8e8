/*
 * Defines Compose dialogs and a suspend helper for submitting text with a loading state.
 * RoundedDialog and RoundedDialogWithVerticalOptions each build a DialogSurfaceContent and render
 * it inside Surface.Themed, and differ only in whether a neutral option is passed.
 * RoundedSaveDialog keeps a boolean flag, an optional error string and a FocusRequester, and hands
 * them, with a coroutine scope and the save callback, to SaveDialogSurface. While that flag is
 * true, back presses and outside taps cannot close the save dialog. runSubmitWithLoading clears
 * the error, sets saving on, runs the callback on Dispatchers.IO, then sets saving off and reports
 * either success or an error.
 */
package app.colors

import activities.list.compose.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.ui.focus.FocusRequester

/**
 * Runs an async action with loading handling.
 */
internal suspend fun runSubmitWithLoading(
    text: String,
    onConfirm: suspend (String) -> Result<Unit>,
    setIsSaving: (Boolean) -> Unit,
    setErrorMessage: (String?) -> Unit,
    onSuccess: () -> Unit
) {
    // Clearing the error first means a message from an earlier failed attempt is not shown during
    // a retry.
    setErrorMessage(null)
    setIsSaving(true)

    // The text is trimmed before it reaches onConfirm, so an input of "  red " is passed as "red".
    val result = withContext(Dispatchers.IO) { onConfirm(text.trim()) }

    // Saving is switched off before the result is checked, so it is off on both the success and
    // the failure path.
    setIsSaving(false)

    if (result.isSuccess) {
        onSuccess()
    } else {
        // The fixed fallback text is used when the result holds no exception or the exception has
        // no message.
        setErrorMessage(result.exceptionOrNull()?.message ?: "Something went wrong. Try again.")
    }
}

/**
 * The positive button always calls onConfirm with true, and the negative button reuses onDismiss.
 * No neutral option is passed, and cancelable controls both back-press and outside-tap dismissal.
 */
@Composable
fun RoundedDialog(
    title: String,
    message: String = "",
    positiveText: String = "Save",
    negativeText: String? = null,
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    cancelable: Boolean = true,
    icon: Any? = null
) {
    Dialog(
        { onDismiss() },
        DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface.Themed {
            DialogSurfaceContent(
                title = title,
                message = message,
                onPositive = { onConfirm(true) },
                positiveValue = icon,
                negative = negativeText,
                onNegative = onDismiss,
                neutral = null,
                onNeutral = {},
                positive = positiveText
            ).DialogSurfaceLayout()
        }
    }
}

/**
 * Works like RoundedDialog but also passes neutralText and onNeutral. With the default null
 * neutralText, it passes the same values as RoundedDialog.
 */
@Composable
fun RoundedDialogWithVerticalOptions(
    title: String,
    message: String = "",
    positiveText: String = "Save",
    negativeText: String? = null,
    neutralText: String? = null,
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onNeutral: () -> Unit = { },
    cancelable: Boolean = true,
    icon: Any? = null
) {
    Dialog(
        { onDismiss() },
        DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface.Themed {
            DialogSurfaceContent(
                title = title,
                message = message,
                onPositive = { onConfirm(true) },
                positiveValue = icon,
                negative = negativeText,
                onNegative = onDismiss,
                neutral = neutralText,
                onNeutral = onNeutral,
                positive = positiveText
            ).DialogSurfaceLayout()
        }
    }
}

@Composable
fun RoundedSaveDialog(
    title: String,
    message: String = "",
    hint: String = "",
    positiveText: String = "Save",
    negativeText: String? = null,
    onDismiss: () -> Unit,
    onSave: suspend (String) -> Result<Unit>,
    preFillText: String = ""
) {
    val scope = rememberCoroutineScope()

    // rememberSaveable keeps this flag and the text across configuration changes. The FocusRequester
    // is only remembered and is not saved.
    val writerSelectionListState = rememberSaveable { mutableStateOf(false) }
    // A null value means no error is shown.
    val writerListState = rememberSaveable { mutableStateOf<String?>(null) }
    val submitLogicListState = remember { FocusRequester() }

    // The dialog cannot be dismissed while a save is in progress.
    Dialog(
        {
            // This check also covers dismiss requests that DialogProperties does not block, so
            // onDismiss cannot run while the flag is true.
            if (!writerSelectionListState.value) {
                onDismiss()
            }
        },
        DialogProperties(
            dismissOnBackPress = !writerSelectionListState.value,
            dismissOnClickOutside = !writerSelectionListState.value,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface.Themed {
            // The arguments are positional, so their order must match the SaveDialogSurface
            // parameter list exactly.
            SaveDialogSurface(
                title,
                preFillText,
                message,
                writerSelectionListState,
                submitLogicListState,
                scope,
                onSave,
                writerListState,
                onDismiss,
                hint,
                negativeText,
                positiveText
            ).composeSurface()
        }
    }
}
