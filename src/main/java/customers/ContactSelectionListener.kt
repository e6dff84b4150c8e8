package customers

/** Host of a customer's ticket list: reloads the list and shows messages for it. */
interface ContactSelectionListener {
    fun onRefreshRequested()

    fun showMessage(message: String)
}
