package display.profile

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementProfile

/**
 * Moves the first card element to the side opposite the first profile element, changing the passed
 * config in place and returning that same instance.
 */
fun mirrorAlignment(config: DisplayElementContainer.Config): DisplayElementContainer.Config {
    val profileAlignment = (config.elements.firstOrNull { it is DisplayElementProfile.DisplayElementConfig } as DisplayElementProfile.DisplayElementConfig?)?.alignment

    val card = config.elements.firstOrNull { it is DisplayElementCardView.CardConfig } as DisplayElementCardView.CardConfig?
    if (card != null && profileAlignment != null) {
        card.alignment = profileAlignment.flip()
    }
    return config
}
