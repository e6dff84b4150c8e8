package history

/**
 * The localized titles of history actions, keyed by operation name.
 */
interface ActionTitleSource {
    fun buildActionTitles(actionTitleStrings: HashMap<String, String>): HashMap<String, String>
}
