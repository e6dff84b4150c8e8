/*
 * Holds two shared composable lambdas for an app bar: an empty row-scoped slot and a white close
 * icon whose accessibility label is read from a string resource.
 */
package app.colors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.zoho.support.R
import androidx.compose.material.icons.filled.Close

object AppBarComposableSingletons {
    /**
     * Empty slot content, so passing it renders nothing inside the row.
     */
    val `lambda-1`: @Composable RowScope.() -> Unit = {}
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = LocalContext.current.getString(R.string.talkback_clear_edit_text),
            tint = Color.White,
        )
    }
}
