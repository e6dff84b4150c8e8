/*
 * Names the toolbar and palette events of the comments rich text editor. Each string ends in the
 * category Comments_rich_text_editor with a capital C, so a case-sensitive receiver keeps them
 * apart from any lower-case spelling. The part before the hyphen ends in _selected when a colour
 * or size is chosen, and in _clicked or _closed when a control is tapped or dismissed. The getters
 * on INSTANCE return the static strings as they are.
 */
package app.tracking;

public final class CommentsEditorEvents {
    public static final int VERSION = 8;
    public static final CommentsEditorEvents INSTANCE = new CommentsEditorEvents();
    /**
     * The colour, size, highlight and remove choices below all end in _selected, so they can be
     * matched by that ending.
     */
    private static String fontColorSelected = "font_color_selected-Comments_rich_text_editor";
    private static String fontSizeSelected = "font_size_selected-Comments_rich_text_editor";
    private static String highlightColorSelected = "highlight_color_selected-Comments_rich_text_editor";
    private static String removeColorSelected = "remove_color_selected-Comments_rich_text_editor";
    /**
     * From here the names record a button tap, ending in _button_clicked for most controls and in
     * plain _clicked for the indent controls further down.
     */
    private static String highlightColorButtonClicked = "highlight_color_button_clicked-Comments_rich_text_editor";
    private static String fontColorButtonClicked = "font_color_button_clicked-Comments_rich_text_editor";
    private static String boldButtonClicked = "bold_button_clicked-Comments_rich_text_editor";
    private static String underlineButtonClicked = "underline_button_clicked-Comments_rich_text_editor";
    private static String italicButtonClicked = "italic_button_clicked-Comments_rich_text_editor";
    private static String bulletsButtonClicked = "bullets_button_clicked-Comments_rich_text_editor";
    private static String numberingButtonClicked = "numbering_button_clicked-Comments_rich_text_editor";
    /**
     * Records the palette being dismissed; it has neither the _selected nor the _button_clicked
     * ending.
     */
    private static String colorPaletteClosed = "color_palette_closed-Comments_rich_text_editor";
    /**
     * The indent names drop the word button before _clicked, so a filter on _button_clicked misses
     * these two.
     */
    private static String decreaseIndentClicked = "decrease_indent_clicked-Comments_rich_text_editor";
    private static String increaseIndentClicked = "increase_indent_clicked-Comments_rich_text_editor";
    private static String clearFormatButtonClicked = "clear_format_button_clicked-Comments_rich_text_editor";
    /**
     * Last toolbar name; it still uses the shared category after the hyphen.
     */
    private static String strikethroughButtonClicked = "strikethrough_button_clicked-Comments_rich_text_editor";

    /**
     * Private, so INSTANCE is the only object and every getter reads the same static fields.
     */
    private CommentsEditorEvents() {}

    public final String getFontColorSelected() {
        return fontColorSelected;
    }

    public final String getFontSizeSelected() {
        return fontSizeSelected;
    }

    public final String getHighlightColorSelected() {
        return highlightColorSelected;
    }

    public final String getRemoveColorSelected() {
        return removeColorSelected;
    }

    public final String getHighlightColorButtonClicked() {
        return highlightColorButtonClicked;
    }

    public final String getFontColorButtonClicked() {
        return fontColorButtonClicked;
    }

    public final String getBoldButtonClicked() {
        return boldButtonClicked;
    }

    public final String getUnderlineButtonClicked() {
        return underlineButtonClicked;
    }

    public final String getItalicButtonClicked() {
        return italicButtonClicked;
    }

    public final String getBulletsButtonClicked() {
        return bulletsButtonClicked;
    }

    public final String getNumberingButtonClicked() {
        return numberingButtonClicked;
    }

    public final String getColorPaletteClosed() {
        return colorPaletteClosed;
    }

    public final String getDecreaseIndentClicked() {
        return decreaseIndentClicked;
    }

    public final String getIncreaseIndentClicked() {
        return increaseIndentClicked;
    }

    public final String getClearFormatButtonClicked() {
        return clearFormatButtonClicked;
    }

    public final String getStrikethroughButtonClicked() {
        return strikethroughButtonClicked;
    }

}
