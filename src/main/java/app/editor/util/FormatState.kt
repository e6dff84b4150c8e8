package app.editor.util

/**
 * The formats in force at the rich-text editor's cursor (the editor's page reports them), which
 * the toolbar shows as selected: the styles, the alignment (3 left, 2 centre, 1 right, 0 justify),
 * the font size step, lists, link, quote and whether undo/redo apply.
 */
class FormatState {
    @JvmField var bold = false
    @JvmField var italic = false
    @JvmField var underline = false
    @JvmField var strikeThrough = false
    @JvmField var superscript = false
    @JvmField var subscript = false
    @JvmField var alignment = 3
    @JvmField var fontSize = 2
    @JvmField var orderedList = false
    @JvmField var unorderedList = false
    @JvmField var link = false
    @JvmField var quote = false
    @JvmField var blockQuote = false
    @JvmField var undo = false
    @JvmField var redo = false
}
