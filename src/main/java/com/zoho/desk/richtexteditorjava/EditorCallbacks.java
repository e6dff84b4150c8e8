package com.zoho.desk.richtexteditorjava;

/**
 * The listeners that ZDRichTextEditor reports to, and its colour helper for the page's script.
 */
public final class EditorCallbacks {

    private EditorCallbacks() {
    }

    public interface EditorListener {
        void onEnterKey();

        void onAtMention(String dataString);

        void onReply(String content, boolean isEdit);

        void onContentChanged(String content);
    }

    public interface PageFinishedListener {
        void onPageFinished();
    }

    /** The colour as "#RRGGBB", alpha dropped. */
    static String colorToHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
