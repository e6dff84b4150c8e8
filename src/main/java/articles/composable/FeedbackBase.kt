package articles.composable

/**
 * One entry of an article insights list: a metrics tile or an agent action with its time.
 */
abstract class FeedbackBase
