package app.runtime

/**
 * Mutable holder for a single Int value.
 */
class IntBox(var value: Int = 0) {
    /**
     * The hex suffix is the hash code, so boxes with equal values still print differently.
     */
    override fun toString(): String = "IntRef(element = $value)@${hashCode().toString(16)}"
}
