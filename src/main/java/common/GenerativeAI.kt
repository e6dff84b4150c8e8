package common

import androidx.annotation.DrawableRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.headers.ChatUtils

/**
 * How a generative-AI screen shows its text: whether a header and the generation's context show,
 * whether the response is animated in, light or dark, the action bar, the loading text and the
 * error icon, and the text's and icons' colours.
 */
data class GenerativeAIConfig(
    val showHeader: Boolean,
    val showGenerationContext: Boolean,
    val animateResponse: Boolean,
    val lightMode: Boolean,
    val showEditOption: Boolean = false,
    val showActionBar: Boolean = true,
    val loadingText: String = "",
    @DrawableRes val errorIcon: Int = 0,
    val textColor: Color = Color.Unspecified,
    val iconTint: Color = Color.Unspecified,
)

/** Where a generation is: running, failed (with its message, or the default one) or done. */
data class GenerativeAIState(
    val isGenerating: Boolean,
    val hasError: Boolean,
    val isCompleted: Boolean,
    val errorMessage: String?,
    val defaultErrorMessage: String,
)

/** The IM screens' Material theme: dark where the IM theme is. */
@Composable
fun IMTheme(content: @Composable () -> Unit) {
    val dark = ChatUtils.isDarkTheme(LocalContext.current)
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
}

/** A top bar's colours (Material's, which are still experimental, inside). */
class IMTopAppBarColors @OptIn(ExperimentalMaterial3Api::class) constructor(@property:ExperimentalMaterial3Api val colors: TopAppBarColors)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun topAppBarColors(): IMTopAppBarColors =
    IMTopAppBarColors(TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface))
