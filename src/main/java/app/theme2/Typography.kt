/*
 * Groups TextStyleConfig values into named type scales, and Typography exposes two of them as
 * title and body. Each nested class holds three or four sizes and writes its own equality, hashing
 * and toString, so two instances built from equal configs compare equal and hash alike. Private
 * sizes still count in all three methods, even though callers can read only the public ones. Hash
 * codes fold the field hashes with the multiplier 31, in declaration order.
 */
package app.theme2

/**
 * Exposes only the title and body scales. Display2, Headline and Label are not properties of this
 * interface.
 */
interface Typography {
    val title: Title
    val body: Body2

    class Title(
        private val large: TextStyleConfig,
        private val medium: TextStyleConfig,
        val small: TextStyleConfig,
        private val button: TextStyleConfig,
    ) {
        /**
         * The private large, medium and button take part in equality. Two Titles that differ only
         * there are unequal, even though callers can read only small.
         */
        override fun equals(other: Any?): Boolean {
            // A matching reference skips the field checks. Anything that is not a Title, null
            // included, is unequal.
            if (this === other) return true
            if (other !is Title) return false
            if (large != other.large) return false
            if (medium != other.medium) return false
            if (button != other.button) return false
            if (small != other.small) return false
            return true
        }

        /**
         * With field hashes l, m, s and b the result is 29791l + 961m + 31s + b, and it wraps on
         * overflow. Keep the field order in step with equals.
         */
        override fun hashCode(): Int {
            var result = large.hashCode()
            result = 31 * result + medium.hashCode()
            result = 31 * result + small.hashCode()
            result = 31 * result + button.hashCode()
            return result
        }

        override fun toString(): String {
            // Prints every field, private ones included, so the string can show sizes that callers
            // cannot read.
            return "Title(large=$large, medium=$medium, small=$small, button=$button)"
        }

    }

    /**
     * Only medium and small can be read. The private large still counts in equals, hashCode and
     * toString.
     */
    class Body2(
        private val large: TextStyleConfig,
        val medium: TextStyleConfig,
        val small: TextStyleConfig,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Body2) return false
            if (large != other.large) return false
            if (medium != other.medium) return false
            if (small != other.small) return false
            return true
        }
        /**
         * Folds the hashes as 961l + 31m + s and wraps on overflow. For field hashes 1, 2 and 3
         * that gives 961 + 62 + 3 = 1026.
         */
        override fun hashCode(): Int {
            var result = large.hashCode()
            result = 31 * result + medium.hashCode()
            result = 31 * result + small.hashCode()
            return result
        }
        override fun toString(): String {
            return "Body(large=$large, medium=$medium, small=$small)"
        }
    }

    /**
     * All three sizes are private, so an instance can only be compared, hashed or printed.
     */
    class Display2(
        private val large: TextStyleConfig,
        private val medium: TextStyleConfig,
        private val small: TextStyleConfig,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Display2) return false
            if (large != other.large) return false
            if (medium != other.medium) return false
            if (small != other.small) return false
            return true
        }
        /**
         * This is the same 961/31/1 fold as Body2. A Display2 and a Body2 built from the same
         * three configs therefore hash alike, while equals still keeps them apart by type.
         */
        override fun hashCode(): Int {
            var result = large.hashCode()
            result = 31 * result + medium.hashCode()
            result = 31 * result + small.hashCode()
            return result
        }
        override fun toString(): String {
            return "Display(large=$large, medium=$medium, small=$small)"
        }
    }

    class Headline(
        private val large: TextStyleConfig,
        private val medium: TextStyleConfig,
        private val small: TextStyleConfig,
    ) {
        /**
         * Equal only to another Headline whose three sizes all match. The order of the checks does
         * not change the result.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Headline) return false
            if (large != other.large) return false
            if (medium != other.medium) return false
            if (small != other.small) return false
            return true
        }
        override fun hashCode(): Int {
            var result = large.hashCode()
            result = 31 * result + medium.hashCode()
            result = 31 * result + small.hashCode()
            return result
        }
        override fun toString(): String {
            return "Headline(large=$large, medium=$medium, small=$small)"
        }
    }

    /**
     * Holds the same three private sizes as Headline. A Label never equals a Headline, even with
     * identical configs, because equals checks the exact type first.
     */
    class Label(
        private val large: TextStyleConfig,
        private val medium: TextStyleConfig,
        private val small: TextStyleConfig,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Label) return false
            if (large != other.large) return false
            if (medium != other.medium) return false
            if (small != other.small) return false
            return true
        }
        override fun hashCode(): Int {
            var result = large.hashCode()
            result = 31 * result + medium.hashCode()
            result = 31 * result + small.hashCode()
            return result
        }
        override fun toString(): String {
            return "Label(large=$large, medium=$medium, small=$small)"
        }
    }
}
