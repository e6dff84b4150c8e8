/*
 * Converts colour ints and rgb() strings into hex strings without alpha, except that zero becomes
 * a fully transparent eight-digit value.
 */
package app.color

object ColorUtils {

    /**
     * Drops the two alpha digits: 0xFFFF0000 gives "ffff0000" and then "#ff0000"; positive ints
     * are zero-padded first, so 0x00FF8800 gives "#ff8800".
     */
    fun intToHex(color: Int): String? {
        try {
            if (color == 0) {
                return "#00000000"
            } else if (color > 0) {
                val hex = String.format("%08x", color)
                return "#" + hex.substring(2)
            }
            return "#" + Integer.toHexString(color).substring(2)
        } catch (e: Exception) {
            e.toString()
        }
        return "#000000"
    }

    /**
     * Parses "rgb(255, 0, 128)" into "#FF0080"; empty or rgba input, fewer than three parts, or a
     * non-integer part returns fallbackColor.
     */
    fun rgbToHex(color: String, fallbackColor: String): String {
        if (color.isEmpty() or color.startsWith("rgba(")) {
            return fallbackColor
        }
        try {
            val rgba = color.replace("rgb(", "").replace(")", "")
            val rgbValues = rgba.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            return String.format(
                "#%02X%02X%02X", rgbValues[0].trim { it <= ' ' }.toInt(), rgbValues[1].trim { it <= ' ' }
                    .toInt(), rgbValues[2].trim { it <= ' ' }.toInt()
            )
        } catch (e: Exception) {
            e.toString()
        }
        return fallbackColor
    }
}
