/*
 * Turns a container's element list into a map from each element id to its layout constraints.
 * Every side is anchored either to the parent, which is the layoutId given at construction, or to
 * another element. buildConfigMap first scans the list for the profile and card elements and works
 * out which side the profile should take. It then walks the list again: the profile and card are
 * pinned to the parent edges through buildEdgeConfig, and every other element is linked to its
 * list neighbours through buildNeighbourConfig. buildNeighbourConfig rescans the container to
 * stack an element above or below the profile or card. profileAlignment changes during the second
 * walk, so the order of the list affects the result.
 */
package layout

import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementProfile

/**
 * layoutId is passed as both the parent anchor and defaultId in every constraint built below.
 */
open class LayoutMapper(private val layoutId: String) {
    /**
     * Builds constraints for an ordinary element. Left and right come from the caller, while top
     * and bottom are chosen here from the profile and card found in config and from the given
     * alignment. A side anchored to defaultId gets the container padding; a side anchored to an
     * element gets itemSpacing vertically or half the corner radius horizontally. All four sticky
     * flags are set.
     */
    private fun buildNeighbourConfig(
        elementId: String,
        leftElementId: String,
        rightElementId: String,
        defaultId: String,
        config: DisplayElementContainer.Config,
        alignment: DisplayElementProfile.Companion.Alignment
    ): DisplayElementContainer.ElementConstraints {
        var profileId: String? = null
        var cardLayoutId: String? = null
        var card: DisplayElementCardView.CardConfig? = null

        // If the container holds several profiles or cards, the last one in the list wins.
        for (element in config.elements) {
            if (element is DisplayElementProfile.DisplayElementConfig) {
                profileId = element.id
            } else if (element is DisplayElementCardView.CardConfig) {
                cardLayoutId = element.id
                card = element
            }
        }

        // Bottom anchor. With only a card, the element sits above the card when the card is
        // END-aligned. With a profile, it sits above the profile when alignment is END, otherwise
        // above the card if there is one. Failing both, it goes to the parent. Example: a profile
        // with alignment START and no card falls through to defaultId.
        val endElementId = when {
            profileId == null && cardLayoutId != null -> if (card?.alignment == DisplayElementProfile.Companion.Alignment.END) cardLayoutId else defaultId
            profileId != null && alignment == DisplayElementProfile.Companion.Alignment.END -> profileId
            cardLayoutId != null && profileId != null -> cardLayoutId
            else -> defaultId
        }
        // Mirrors the bottom anchor for START. The third branch is reached only when both a
        // profile and a card exist, so the element then goes below the card. In the profile-only
        // START example, top is the profile id and the element stacks under it.
        val topElementId = when {
            profileId == null && cardLayoutId != null -> if (card?.alignment == DisplayElementProfile.Companion.Alignment.START) cardLayoutId else defaultId
            profileId != null && alignment == DisplayElementProfile.Companion.Alignment.START -> profileId
            cardLayoutId != null  -> cardLayoutId
            else -> defaultId
        }

        // In the profile-only START example, top is the profile, so marginTop becomes itemSpacing
        // while marginBottom keeps paddingBottom.
        val paddingTop =  if(topElementId == defaultId) config.paddingTop else config.itemSpacing

        // Horizontal neighbours are spaced by half the corner radius rather than by itemSpacing.
        val paddingStart = if (leftElementId == defaultId) config.paddingStart else config.cornerRadius/2

        val paddingBottom =   if(endElementId == defaultId) config.paddingBottom else config.itemSpacing

        val paddingEnd =  if (rightElementId == defaultId) config.paddingEnd else config.cornerRadius/2

        return DisplayElementContainer.ElementConstraints(
            left = leftElementId,
            bottom = endElementId,
            right = rightElementId,
            top = topElementId,
            marginLeft = paddingStart,
            marginBottom = paddingBottom,
            marginRight = paddingEnd,
            marginTop = paddingTop,
            stickyLeft = true,
            stickyBottom = true,
            stickyRight = true,
            stickyTop = true
        )
    }

    /**
     * Pins an element to the parent on all four sides with the container padding. Only the side
     * matching the alignment (bottom for END, top for START) gets its sticky flag set.
     */
    private fun buildEdgeConfig(
        elementId: String,
        leftElementId: String,
        rightElementId: String,
        defaultId: String,
        config: DisplayElementContainer.Config,
        alignment: DisplayElementProfile.Companion.Alignment
    ): DisplayElementContainer.ElementConstraints =
        DisplayElementContainer.ElementConstraints(
            left = defaultId,
            bottom = defaultId,
            right = defaultId,
            top = defaultId,
            marginLeft = config.paddingStart,
            marginBottom = config.paddingBottom,
            marginRight = config.paddingEnd,
            marginTop = config.paddingTop,
            stickyLeft = false,
            stickyBottom = alignment == DisplayElementProfile.Companion.Alignment.END,
            stickyRight = false,
            stickyTop = alignment == DisplayElementProfile.Companion.Alignment.START
        )

    /**
     * Returns a new map keyed by element id. An empty element list gives an empty map, and when
     * ids repeat only the last element's constraints are kept.
     */
    fun buildConfigMap(newLayoutViewConfig: DisplayElementContainer.Config): MutableMap<String, DisplayElementContainer.ElementConstraints> {
        val elements = newLayoutViewConfig.elements
        val startElementId = layoutId
        val layoutAlignment = DisplayElementProfile.Companion.Alignment.START
        // Starts as START. It is replaced first by the side opposite the card, then by the
        // profile's own alignment once the second loop reaches the profile.
        var profileAlignment = layoutAlignment

        var profileElementId: String? = null
        // Example: for [card aligned START, text A] this loop leaves profileElementId null and
        // sets profileAlignment to END.
        for (i in 0 until newLayoutViewConfig.elements.size) {
            if (newLayoutViewConfig.elements[i] is DisplayElementProfile.DisplayElementConfig)
                profileElementId = newLayoutViewConfig.elements[i].id
            // The profile takes the side opposite to the action's alignment
            if (newLayoutViewConfig.elements[i] is DisplayElementCardView.CardConfig) {
                profileAlignment = if ((newLayoutViewConfig.elements[i] as DisplayElementCardView.CardConfig).alignment == DisplayElementProfile.Companion.Alignment.START) {
                    DisplayElementProfile.Companion.Alignment.END
                } else {
                    DisplayElementProfile.Companion.Alignment.START
                }
            }

        }
        val configMap: MutableMap<String, DisplayElementContainer.ElementConstraints> = mutableMapOf()
        for (i in elements.indices) {
            val elementId = elements[i].id
            configMap[elementId] = when {
              elements[i].id == profileElementId -> {
                  // Overwrites the card-derived value. Elements after the profile use the
                  // profile's own alignment, while elements before it keep the card-derived one.
                  profileAlignment = (newLayoutViewConfig.elements[i] as DisplayElementProfile.DisplayElementConfig).alignment
                  buildEdgeConfig(
                      elementId,
                      startElementId,
                      startElementId,
                      startElementId,
                      newLayoutViewConfig,
                      profileAlignment
                  )
              }

            // With a profile present, the card takes the side opposite the current
            // profileAlignment; without one, it keeps its own alignment. In both cases it is
            // pinned to all four parent edges.
            elements[i] is DisplayElementCardView.CardConfig -> {
                when {
                    profileElementId != null -> {
                        buildEdgeConfig(
                            elementId,
                            startElementId,
                            startElementId,
                            startElementId,
                            newLayoutViewConfig,
                            if (profileAlignment==layoutAlignment) DisplayElementProfile.Companion.Alignment.END else layoutAlignment
                        )
                    }
                    else ->{
                        buildEdgeConfig(
                            elementId,
                            startElementId,
                            startElementId,
                            startElementId,
                            newLayoutViewConfig,
                            (elements[i] as DisplayElementCardView.CardConfig).alignment
                        )
                    }
                }
            }

            // The first ordinary element links its right side to the next element, whatever kind
            // that element is. If it is the only element, both sides go to the parent.
            i == 0 -> if (i + 1 < elements.size) {
                buildNeighbourConfig(
                    elementId,
                    startElementId,
                    elements[i + 1].id,
                    startElementId,
                    newLayoutViewConfig,
                    profileAlignment
                )
            } else {
                buildNeighbourConfig(
                    elementId,
                    startElementId,
                    startElementId,
                    startElementId,
                    newLayoutViewConfig,
                    profileAlignment
                )
            }

            // Reached only with two or more elements, since index 0 is handled above. A profile or
            // card on the left makes the parent the left anchor instead.
            i == elements.size - 1 -> if (elements[i - 1].id == profileElementId || elements[i - 1] is DisplayElementCardView.CardConfig) {
                buildNeighbourConfig(
                    elementId,
                    startElementId,
                    startElementId,
                    startElementId,
                    newLayoutViewConfig,
                    profileAlignment
                )
            } else {
                buildNeighbourConfig(
                    elementId,
                    elements[i - 1].id,
                    startElementId,
                    startElementId,
                    newLayoutViewConfig,
                    profileAlignment
                )
            }


            // A profile or card neighbour is never used as a horizontal anchor. Example [profile
            // P, A, B]: for A the previous element is P and the next is B, so left is the parent
            // and right is B. buildNeighbourConfig then places A's top under P when P is
            // START-aligned.
            elements[i - 1].id == profileElementId || elements[i + 1].id == profileElementId || elements[i - 1] is DisplayElementCardView.CardConfig || elements[i + 1] is DisplayElementCardView.CardConfig ->
                when {
                    // Reaching this check means at least one neighbour is a profile or card. So if
                    // the previous element is ordinary, the next one is not, and the right side
                    // goes to the parent.
                    elements[i - 1].id != profileElementId && elements[i - 1] !is DisplayElementCardView.CardConfig ->
                        buildNeighbourConfig(
                            elementId,
                            elements[i - 1].id,
                            startElementId,
                            startElementId,
                            newLayoutViewConfig,
                            profileAlignment
                        )

                    elements[i + 1].id != profileElementId && elements[i + 1] !is DisplayElementCardView.CardConfig ->
                        buildNeighbourConfig(
                            elementId,
                            startElementId,
                            elements[i + 1].id,
                            startElementId,
                            newLayoutViewConfig,
                            profileAlignment
                        )

                    else -> buildNeighbourConfig(
                        elementId,
                        startElementId,
                        startElementId,
                        startElementId,
                        newLayoutViewConfig,
                        profileAlignment
                    )

                }
            else -> buildNeighbourConfig(
                elementId,
                elements[i - 1].id,
                elements[i + 1].id,
                startElementId,
                newLayoutViewConfig,
                profileAlignment
            )
        }
        }
        return configMap

    }
}
