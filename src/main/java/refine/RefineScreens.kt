package refine

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.genai.compose.GeneratingContentRow
import com.zoho.generativeai.R

/** The refine screen's route: the refined text. */
object GenAIScreen

/** The route of the list of languages to translate into. */
object TranslationPickerScreen

/** The refine screen's slots: its loading row, its error and the note under the text. */
object RefineComposables {
    val loadingContent: @Composable () -> Unit = { GeneratingContentRow() }

    val errorContent: @Composable (String) -> Unit = { message ->
        Column(Modifier.padding(16.dp)) { Text(message) }
    }

    val footerContent: @Composable () -> Unit = {
        Text(stringResource(R.string.generative_ai_generated_using_open_domain), Modifier.padding(top = 16.dp))
    }
}
