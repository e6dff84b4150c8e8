/*
 * Maps contacts to one of ten named colors and turns color names into Android color ints.
 * pickColorName takes the email domain, prefixes it with the organization id when there is one,
 * hashes it to 32 bits and picks a non-grey name by index. colorFor turns that name back into an
 * int by parsing the entry's bg hex. Each hex-backed entry uses one hex for bg, border and text,
 * plus a 20% alpha rgba string for subtleBg. Grey holds CSS variable strings instead.
 */
package app.colors

import android.graphics.Color
import androidx.compose.ui.graphics.Color as ComposeColor

// 10-color recipient system

private val colorsByName: Map<String, RecipientColorEntry> = mapOf(
    "scarlet"    to hexToEntry("#ef0000"),
    "tangerine"  to hexToEntry("#ce4c00"),
    "raspberry"  to hexToEntry("#e70074"),
    "cerulean"   to hexToEntry("#0081a1"),
    "jade"       to hexToEntry("#008850"),
    "amber"      to hexToEntry("#997000"),
    "cobalt"     to hexToEntry("#0044ff"),
    "amethyst"   to hexToEntry("#6600ff"),
    "violet"     to hexToEntry("#9c3ce8"),
    "olive"      to hexToEntry("#538400"),
    "grey"       to RecipientColorEntry(
        bg = "var(--zdt_cta_grey_15_bg)", border = "var(--zdt_cta_grey_35_border)",
        text = "inherit", subtleBg = "transparent", darkBg = "var(--zdt_cta_grey_35_bg)"
    ),
)

/**
 * mapOf keeps insertion order. Reordering the map therefore changes which color every existing key
 * gets.
 */
private val colorNames = colorsByName.keys.toList()
private val colorNamesWithoutGrey = colorNames.filter { it != "grey" }
private val greyColorValue = ComposeColor(0xFFBEC1C9)

private fun hexToEntry(hex: String) = RecipientColorEntry(
    bg = hex,
    border = hex,
    text = hex,
    subtleBg = hexToRgba(hex, 0.2)
)

/** Returns the parsed color for a color name. Returns grey for unknown/grey names. */
fun colorFor(colorName: String): Int {
    // Grey's bg is a CSS var string that Color.parseColor would reject, so it is caught before
    // parsing.
    if (colorName == "grey") return Color.GRAY
    val hex = colorsByName[colorName]?.bg ?: return Color.GRAY
    return Color.parseColor(hex)
}

/** Pick deterministic color name for a contact. Grey if the email has no domain. */
fun pickColorName(email: String?, organizationId: String?): String {
    // Only the text between the first and second "@" is kept: "a@b@c" gives "b". An email with no
    // "@" has no index 1, so it falls back to grey.
    val domain = email?.split("@")?.getOrNull(1)
    if (domain.isNullOrEmpty()) return "grey"
    val seed = domain.lowercase()
    // The organization prefix lets the same domain get different colors in different
    // organizations.
    val key = if (organizationId != null) "$organizationId:$seed" else seed
    // Example: email "x@a" with no organization gives key "a" and hash 5381*33+97 = 177670. 177670
    // % 10 is 0, which picks "scarlet".
    return colorNamesWithoutGrey[(hashKey(key) % colorNamesWithoutGrey.size).toInt()]
}

// djb2 hash, kept to 32 bits
private fun hashKey(key: String): Long {
    var h = 0x1505L
    for (char in key) {
        // Shifting left by 5 and adding h multiplies by 33. The mask keeps h an unsigned 32-bit
        // value, so the modulo in pickColorName is never negative.
        h = ((h shl 5) + h + char.code) and 0xFFFFFFFFL
    }
    return h
}

/**
 * Expects "#rrggbb"; a shorter string makes substring throw. "#ef0000" with alpha 0.2 gives
 * "rgba(239, 0, 0, 0.2)".
 */
private fun hexToRgba(hex: String, alpha: Double): String {
    val r = hex.removePrefix("#").substring(0, 2).toInt(16)
    val g = hex.removePrefix("#").substring(2, 4).toInt(16)
    val b = hex.removePrefix("#").substring(4, 6).toInt(16)
    return "rgba($r, $g, $b, $alpha)"
}
