package app.custombutton

/**
 * The outcome of running a custom button: the URL to open, or "Success"/"Failure" for a button
 * that runs a function.
 */
data class UrlResult(val result: String)
