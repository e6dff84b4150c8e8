package app.section.view

/**
 * A contact's happiness rating: which level is highest (0 = good, 1 = bad, 2 = happiness, as
 * app.insights.TicketPropertiesUseCase derives it) and that level's count.
 */
data class CustomerHappinessRating(val ratingState: Int, val ratingValue: Int)
