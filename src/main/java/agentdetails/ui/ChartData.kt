package agentdetails.ui

/** The bars of a bar chart, in the order they are drawn. */
data class ChartData(val bars: List<ChartBar>) {
    /** The largest value, which fills the chart's height; 0 for no bars. */
    val maxValue: Int get() = bars.maxOfOrNull { it.value } ?: 0
}
