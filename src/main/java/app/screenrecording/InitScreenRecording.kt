/*
 * Event that carries the ZAQData a screen-recording initialisation uses.
 */
package app.screenrecording

data class InitScreenRecording(
    val zaqData: ZAQData,
)
