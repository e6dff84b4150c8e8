package app.ui

/**
 * Float wrapper with an unspecified (NaN) value and two negative sentinel values.
 */
@JvmInline
value class SentinelValue(val value: Float) {
    companion object {
        /**
         * NaN stays apart from any finite value, including the two negative sentinels.
         */
        val UNSPECIFIED = SentinelValue(Float.NaN)
        val sentinelMinus3 = SentinelValue(-3f)
        val sentinelMinus4 = SentinelValue(-4f)
    }
}
