/*
 * Holds a default session view's numeric id and optional display text.
 */
package app.headers

data class SessionDefaultView(
    val id: Int, val viewText: String?
)
