package display.profile

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.util.profile.ProfilePossibility

/**
 * Classifies a container by its first two elements and treats an empty list as NOTHING.
 */
fun resolvePossibility(elementConfig: DisplayElementContainer.Config): ProfilePossibility {
    // Only indexes 0 and 1 are checked: a card followed by a profile gives PROFILE_OR_ACTION, and
    // a heading followed by a profile gives NOTHING. The size check keeps index 1 in range.
    return if (elementConfig.elements.size >= 2 && elementConfig.elements[0] is DisplayElementProfile.DisplayElementConfig && elementConfig.elements[1] is DisplayElementCardView.CardConfig) {
        ProfilePossibility.PROFILE_AND_ACTION
    } else if (elementConfig.elements.isNotEmpty() && (elementConfig.elements[0] is DisplayElementProfile.DisplayElementConfig || elementConfig.elements[0] is DisplayElementCardView.CardConfig)) {
        ProfilePossibility.PROFILE_OR_ACTION
    } else {
        ProfilePossibility.NOTHING
    }
}
