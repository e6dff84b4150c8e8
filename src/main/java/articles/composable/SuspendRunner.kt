/*
 * Calls j on article when article is not null, then calls onDone with node in both cases.
 */
package articles.composable

import androidx.compose.material3.j2_2
import app.article3.CategoryNode

suspend fun SuspendRunner(article: j2_2?, onDone: (CategoryNode) -> Unit, node: CategoryNode) {
    article?.j()
    onDone(node)
}
