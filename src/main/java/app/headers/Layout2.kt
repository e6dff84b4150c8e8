package app.headers

/** The client's hook on the IM screens' layout mode: the sessions list sets mode 0 when it sets up its toolbar. */
interface Layout2 {
    fun setMode(mode: Int)
}
