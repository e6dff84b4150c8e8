/*
 * Holds three lists of aspect strings, grouped as neutral, negative and positive.
 */
package app.section.view

data class ZiaInsightsAspects(
    val neutralAspects: List<String>,
    val negativeAspects: List<String>,
    val positiveAspects: List<String>
)
