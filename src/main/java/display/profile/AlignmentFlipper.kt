/*
 * Mirrors a profile alignment horizontally: START and END swap, and CENTER maps to itself.
 */
package display.profile

import com.zoho.displayfields.DisplayElementProfile.Companion.Alignment
import com.zoho.displayfields.DisplayElementProfile.Companion.Alignment.CENTER
import com.zoho.displayfields.DisplayElementProfile.Companion.Alignment.END
import com.zoho.displayfields.DisplayElementProfile.Companion.Alignment.START

/**
 * DisplayElementProfile.Companion.Alignment extensions for AlignmentFlipper
 */

fun Alignment.flip(): Alignment {
    // This when is used as an expression with no else, so a new Alignment constant would fail to
    // compile here until it is mapped.
    return when (this) {
        START -> END
        END -> START
        CENTER -> CENTER
    }
}
