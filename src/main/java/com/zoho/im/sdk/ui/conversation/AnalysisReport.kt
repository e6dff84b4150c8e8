package com.zoho.im.sdk.ui.conversation

import java.util.Date

class AnalysisReport {
    val generatedTime = 0L

    // bits 2..4 tell about tone : [reset = 0 | loading = 1 | content = 2 | error = 4]
    // bits 5..7 tell about summary : [reset = 0 | loading = 1 | content = 2 | error = 4]
    // bits 8..10 tell about replies : [reset = 0 | loading = 1 | content = 2 | error = 4]
    @JvmField
    var state = 0

    // lowest 2 bits tell the tone's sign : [positive = 1, negative = 2]
    var tone: String? = null
    var summary: String? = null
    var replies: Array<String>? = null

    companion object Flags {

        /**
         * Replaces the tone sign in bits 0..1 and keeps all other bits; number should be 0..3.
         * Example: withTone(0x0B, 2) keeps 0x08 and returns 0x0A.
         */
        fun withTone(flags: Int, number: Int): Int {
            // unset the last 2 bits of flags
            val toneCleared = flags and 0x03.inv()
            // set number into last 2 bits of flags
            return toneCleared or number
        }

        // field is the sum of the bit offsets of the sections to set (tone = 2, summary = 5, replies = 8)
        fun withFieldValue(flags: Int, field: Int, number: Int): Int {
            // Each mask covers three bits per chosen section; 7, 10, 13 and 15 are sums of two or
            // three offsets. Any other field returns 0, dropping every bit.
            val mask = when(field) {
                2->0x1C
                5->0xE0
                10->0x71C
                13->0x7E0
                15->0x7FC
                7->0xFC
                8->0x700
                else->return 0
            }
            // The same number is written into every chosen section, so it should fit in three
            // bits. Example: field 10 with number 2 gives 0x008 or 0x200 = 0x208.
            val bits = when(field) {
                2->number shl 2
                5->number shl 5
                10->(number shl 2) or (number shl 8)
                13->(number shl 5) or (number shl 8)
                15->(number shl 2) or (number shl 5) or (number shl 8)
                7->(number shl 2) or (number shl 5)
                else->number shl 8
            }
            // Bits outside the mask, including the tone sign, are kept as they were.
            return (flags and mask.inv()) or bits
        }
    }

    override fun toString(): String {
        if (state == 0) {
            return ""
        }

        val sb = StringBuilder()

        sb.append(AnalysisReport::class.java.simpleName).append(System.lineSeparator())
        // The %.40s format cuts every value, including the date, to 40 characters.
        val keyFormat = "  %-14s : %.40s"+System.lineSeparator()

        // 0 means no generated time (AiAnalysisView then stamps the load's end), so no date is shown.
        if (generatedTime != 0L)
            sb.append(keyFormat.format("generated time", Date(generatedTime)))
        // Section codes other than 1, 2 and 4 add no line for that section.
        when ((state shr 2) and 0x07) {
            1 -> sb.append(keyFormat.format("tone", "(loading)"))
            2 -> {
                // Sign values 0 and 3 both print as a blank.
                val status = when (state and 0x03) {
                    0, 3 -> " "
                    1 -> "+"
                    2 -> "-"
                    else -> " "
                }
                sb.append(keyFormat.format("tone", "[${status}] $tone"))
            }
            4 -> sb.append(keyFormat.format("tone", "(error)"))
        }

        when ((state shr 5) and 0x07) {
            1 -> sb.append(keyFormat.format("summary", "(loading)"))
            2 -> sb.append(keyFormat.format("summary", summary))
            4 -> sb.append(keyFormat.format("summary", "(error)"))
        }

        when ((state shr 8) and 0x07) {
            1 -> sb.append(keyFormat.format("replies", "(loading)"))
            2 -> sb.append(keyFormat.format("replies", "size = ${replies?.size ?: 0}"))
            4 -> sb.append(keyFormat.format("replies", "(error)"))
        }
        val lineSeparator = System.lineSeparator()
        // Only the last character is compared, so this trims a one-character line separator.
        if (sb.substring(sb.length-1) == lineSeparator) {
            sb.delete(sb.length-1, sb.length)
        }
        return sb.toString()
    }
}
