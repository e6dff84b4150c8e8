package app.theme2

import colors.ColorUtils

// Color values are kept as packed longs and compared, hashed and printed through ColorUtils.
interface ThemeTokens {
    val font: Font
    val additionalColors: AdditionalColors
    val surfaces: Surfaces

    /**
     * The constructor is private, so instances can only be created inside this class. Private
     * fields still count in equals, hashCode and toString.
     */
    class AdditionalColors private constructor(
        val seaGreen: Long,
        val persianRed: Long,
        val coralOrange: Long,
    ) {
        /**
         * Equality goes through ColorUtils.valuesEqual rather than ==. hashCode must use the
         * matching ColorUtils.valueHashCode so that equal objects hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdditionalColors) return false
            if (!ColorUtils.valuesEqual(seaGreen, other.seaGreen)) return false
            if (!ColorUtils.valuesEqual(persianRed, other.persianRed)) return false
            if (!ColorUtils.valuesEqual(coralOrange, other.coralOrange)) return false
            return true
        }
        /**
         * This is the 31-multiplier fold. With field hashes a, b and c the result is 961a + 31b +
         * c, and it wraps on Int overflow. Field order changes the result.
         */
        override fun hashCode(): Int {
            var result = ColorUtils.valueHashCode(seaGreen)
            result = 31 * result + ColorUtils.valueHashCode(persianRed)
            result = 31 * result + ColorUtils.valueHashCode(coralOrange)
            return result
        }
        override fun toString(): String {
            return "AdditionalColors(seaGreen=${ColorUtils.valueToString(seaGreen)}, persianRed=${ColorUtils.valueToString(persianRed)}, coralOrange=${ColorUtils.valueToString(coralOrange)})"
        }
    }

    class Font private constructor(
        val primaryText: Long,
        val secondaryText: Long,
        private val whiteText: Long,
        private val blackText: Long,
    ) {
        /**
         * whiteText and blackText cannot be read from outside, but two Fonts that differ only in
         * them are still unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Font) return false
            if (!ColorUtils.valuesEqual(primaryText, other.primaryText)) return false
            if (!ColorUtils.valuesEqual(secondaryText, other.secondaryText)) return false
            if (!ColorUtils.valuesEqual(whiteText, other.whiteText)) return false
            if (!ColorUtils.valuesEqual(blackText, other.blackText)) return false
            return true
        }
        override fun hashCode(): Int {
            var result = ColorUtils.valueHashCode(primaryText)
            result = 31 * result + ColorUtils.valueHashCode(secondaryText)
            result = 31 * result + ColorUtils.valueHashCode(whiteText)
            result = 31 * result + ColorUtils.valueHashCode(blackText)
            return result
        }
        override fun toString(): String {
            return "Font(primaryText=${ColorUtils.valueToString(primaryText)}, secondaryText=${ColorUtils.valueToString(secondaryText)}, whiteText=${ColorUtils.valueToString(whiteText)}, blackText=${ColorUtils.valueToString(blackText)})"
        }
    }

    /**
     * A new field must go into equals, hashCode and toString together. If it is compared in equals
     * but left out of hashCode, the contract still holds. If it is hashed but not compared, equal
     * objects can hash differently and break hash-based collections.
     */
    class Surfaces private constructor(
        val surface: Long,
        private val surface5: Long,
        private val surface3Alternative: Long,
        private val outline: Long,
        val grey: Long,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Surfaces) return false
            if (!ColorUtils.valuesEqual(surface, other.surface)) return false
            if (!ColorUtils.valuesEqual(surface5, other.surface5)) return false
            if (!ColorUtils.valuesEqual(surface3Alternative, other.surface3Alternative)) return false
            if (!ColorUtils.valuesEqual(outline, other.outline)) return false
            if (!ColorUtils.valuesEqual(grey, other.grey)) return false
            return true
        }
        override fun hashCode(): Int {
            var result = ColorUtils.valueHashCode(surface)
            result = 31 * result + ColorUtils.valueHashCode(surface5)
            result = 31 * result + ColorUtils.valueHashCode(surface3Alternative)
            result = 31 * result + ColorUtils.valueHashCode(outline)
            result = 31 * result + ColorUtils.valueHashCode(grey)
            return result
        }
        override fun toString(): String {
            return "Surfaces(surface=${ColorUtils.valueToString(surface)}, surface5=${ColorUtils.valueToString(surface5)}, surface3Alternative=${ColorUtils.valueToString(surface3Alternative)}, outline=${ColorUtils.valueToString(outline)}, grey=${ColorUtils.valueToString(grey)})"
        }
    }
}
