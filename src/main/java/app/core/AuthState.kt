package app.core

/** The debug-view sync that runs while a session of the app is open. */
interface AuthState {
    fun start()

    fun stop()
}
