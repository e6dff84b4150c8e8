package network

/**
 * Decides whether a web page's console messages are consumed (kept out of the log): they reach the
 * log only in a debuggable build, as the SDK's network logging does.
 */
class ConsoleFilter private constructor() {

    fun shouldConsume(): Boolean = !IAMManager.instance.isLoggingEnabled()

    companion object {
        private val filter = ConsoleFilter()

        @JvmStatic
        fun getInstance(): ConsoleFilter = filter
    }
}
