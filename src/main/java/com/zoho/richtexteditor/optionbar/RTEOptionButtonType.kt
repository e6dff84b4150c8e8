/*
 * Gives each option-bar button type its own bit, so a set of buttons travels as one Int and
 * decodes back to enum values.
 */
package com.zoho.richtexteditor.optionbar

enum class RTEOptionButtonType(val flag: Int) {
    BOLD(0x00000001),
    ITALIC(0x00000002),
    UNDERLINE(0x00000004),
    STRIKETHROUGH(0x00000008),
    FONT_COLOR(0x00000010),
    HIGHLIGHT_COLOR(0x00000020),
    BULLETS(0x00000040),
    NUMBERING(0x00000080),
    INCREASE_INDENT(0x00000100),
    DECREASE_INDENT(0x00000200),
    FONT_SIZE(0x00000400),
    CLEAR_FORMATTING(0x00000800),
    LEFT_ALIGN(0x00001000),
    RIGHT_ALIGN(0x00002000),
    CENTER_ALIGN(0x00004000),
    JUSTIFY(0x00008000),
    SUPERSCRIPT(0x00010000),
    SUBSCRIPT(0x00020000),
    ALL(0x00040000);

    companion object {
        /**
         * Keeps the entries whose bit is set: 0x5 gives BOLD and UNDERLINE. ALL is its own bit,
         * not the union of every bit.
         */
        fun fromFlags(flags: Int): Set<RTEOptionButtonType> =
            entries.filter { flags and it.flag != 0 }.toSet()
    }
}
