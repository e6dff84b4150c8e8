/*
 * Pairs a tone value with its text; equality and copy come from the data class.
 */
package app.session2

data class IMSessionTone(val tone: String, val text : String)
