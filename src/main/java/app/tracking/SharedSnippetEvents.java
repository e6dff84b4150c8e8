/*
 * Holds three fixed name strings for snippet preview, list item click and paste to reply, each
 * ending in -snippets_and_shared_snippets and read through INSTANCE's getters.
 */
package app.tracking;

public final class SharedSnippetEvents {
  public static final SharedSnippetEvents INSTANCE = new SharedSnippetEvents();

  /**
   * Non-final static fields, set once in the static block; no method in this class assigns them
   * again.
   */
  private static String snippetPreview;

  private static String snippetListItemClick;

  private static String snippetPasteToReply;

  static {
      snippetPreview = "snippet_preview-snippets_and_shared_snippets";
      snippetListItemClick = "snippet_list_item_click-snippets_and_shared_snippets";
      snippetPasteToReply = "snippet_paste_to_reply-snippets_and_shared_snippets";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getSnippetListItemClick() {
      return snippetListItemClick;
  }

  public final String getSnippetPasteToReply() {
      return snippetPasteToReply;
  }

  public final String getSnippetPreview() {
      return snippetPreview;
  }

  private SharedSnippetEvents() {
  }
}
