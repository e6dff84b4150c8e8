package app.genai.compose

import ai.model.RelatedDocument
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import com.zoho.generativeai.R

/** The related documents of a response, in a card headed by title; a tap opens the document. */
@Composable
fun relatedDocsExpandableCard(
    sources: List<RelatedDocument>,
    onSourceClick: (RelatedDocument) -> Unit,
    title: String,
) {
    if (sources.isEmpty()) return
    ExpandableInfoCard(heading = title) {
        Column {
            sources.forEach { source ->
                Text(
                    text = source.title,
                    modifier = Modifier.clickable { onSourceClick(source) }.padding(8.dp),
                )
            }
        }
    }
}

/** The retry button of the error state. */
@Composable
fun regenerateButton(onClick: () -> Unit) {
    ZCustomButton(onClick = onClick) {
        Text(text = stringResource(R.string.regenerate))
    }
}

/** The prompt that a generated content came from: the agent's icon, the prompt and, if editable, the edit link. */
@Composable
fun ZPromptHeader(
    icon: @Composable () -> Unit,
    isWritingAssistance: Boolean,
    isEditable: Boolean,
    prompt: String,
    editLabel: String,
    onEditClick: () -> Unit,
) {
    Row(modifier = Modifier.padding(16.dp)) {
        icon()
        Text(text = prompt, modifier = Modifier.weight(1f).padding(start = 8.dp))
        if (isEditable) {
            Text(text = editLabel, modifier = Modifier.clickable(onClick = onEditClick).padding(start = 8.dp))
        }
    }
}
