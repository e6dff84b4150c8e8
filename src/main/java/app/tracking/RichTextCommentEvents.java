/*
 * Names the events of the rich text comment editor: the public and private toggle, attachments,
 * mentions, formatting, landscape editing, and viewing a comment as original. All values end in
 * "-rich_text_comment" and are read through getters on INSTANCE, which holds no state beyond the
 * shared static strings.
 */
package app.tracking;

public final class RichTextCommentEvents {
    public static final RichTextCommentEvents INSTANCE = new RichTextCommentEvents();

    /**
     * showPublicTogglePopup, publicPrivateSwitchClicked and publicPrivateLayoutClicked are three
     * separate events around the same toggle, so each path needs its own getter.
     */
    private static String showPublicTogglePopup = "show_public_toggle_popup-rich_text_comment";

    private static String  commentAddAttachment= "comment_add_attachment-rich_text_comment";

    private static String publicPrivateSwitchClicked = "public_private_switch_clicked-rich_text_comment";

    /**
     * atIconClicked and atMentionSuggestionSelected are separate strings, so the mention icon tap
     * and the chosen suggestion can be told apart.
     */
    private static String atMentionSuggestionSelected = "at_mention_suggestion_selected-rich_text_comment";

    /**
     * editFromViewAsOriginal differs from viewAsOriginal only by its "edit_from_" part.
     */
    private static String editFromViewAsOriginal = "edit_from_view_as_original-rich_text_comment";

    private static String atIconClicked = "at_icon_clicked-rich_text_comment";

    private static String viewAsOriginal = "view_as_original-rich_text_comment";

    private static String richTextFormatIconClicked = "rich_text_format_icon_clicked-rich_text_comment";

    private static String commentsRichTextEditorInLandscape = "comments_rich_text_editor_in_landscape-rich_text_comment";

    private static String publicPrivateLayoutClicked = "public_private_layout_clicked-rich_text_comment";

    private RichTextCommentEvents() {
    }

    public final String getAtIconClicked() {
        return atIconClicked;
    }

    public final String getAtMentionSuggestionSelected() {
        return atMentionSuggestionSelected;
    }

    public final String getCommentAddAttachment() {
        return commentAddAttachment;
    }

    public final String getCommentsRichTextEditorInLandscape() {
        return commentsRichTextEditorInLandscape;
    }

    public final String getEditFromViewAsOriginal() {
        return editFromViewAsOriginal;
    }

    public final String getPublicPrivateLayoutClicked() {
        return publicPrivateLayoutClicked;
    }

    public final String getPublicPrivateSwitchClicked() {
        return publicPrivateSwitchClicked;
    }

    public final String getRichTextFormatIconClicked() {
        return richTextFormatIconClicked;
    }

    public final String getShowPublicTogglePopup() {
        return showPublicTogglePopup;
    }

    public final String getViewAsOriginal() {
        return viewAsOriginal;
    }
    public static final int SIZE = 8;
}
