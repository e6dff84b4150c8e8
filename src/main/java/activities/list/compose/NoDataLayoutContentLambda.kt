/*
 * Keeps a NoDataLayoutState and passes it to NoDataLayout whenever render runs.
 */
package activities.list.compose

import androidx.compose.runtime.Composable
import app.colors.NoDataLayoutState

class NoDataLayoutContentLambda(private val state: NoDataLayoutState) {

    @Composable
    fun render() {
        NoDataLayout(state)
    }
}
