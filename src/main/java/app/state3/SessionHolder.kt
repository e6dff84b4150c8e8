package app.state3

/**
 * The state of one AI analysis request that an analysis screen shows: its step code (count: 1
 * running, 2 answered, 4 failed or no network) and its text (title: the reply or the error).
 * Set by the app's analysis handler (ImChatSupport), read by AnalysisStateView.
 */
class SessionHolder {
    private var mCount: Int = 0
    private var mTitle: String? = null

    val count: Int get() = mCount

    val title: String? get() = mTitle

    fun setCount(count: Int) {
        mCount = count
    }

    fun setTitle(title: String?) {
        mTitle = title
    }
}
