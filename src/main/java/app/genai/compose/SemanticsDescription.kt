/*
 * Marks a composable as a button and picks its accessibility description from the config by
 * navigability: the detail text when not navigable, the list text when navigable.
 */
package app.genai.compose

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal class SemanticsDescription(
    private val isNavigable: Boolean,
    private val config: CustomizationBottomSheetConfig
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.role = Role.Button
        // If the matching description is null, neither branch runs and contentDescription stays
        // unset, though the role is still Button.
        when {
            isNavigable.not() && config.detailNavigationIconContentDescription != null -> {
                semanticsPropertyReceiver.contentDescription = config.detailNavigationIconContentDescription
            }

            isNavigable && config.listNavigationIconContentDescription != null -> {
                semanticsPropertyReceiver.contentDescription = config.listNavigationIconContentDescription
            }
        }
    }
}
