/*
 * Holds two fixed name strings, listing_snippets-snippet and delete_snippet-snippet, read through
 * INSTANCE's getters, plus DEFAULT_COUNT set to 8.
 */
package app.tracking;

public final class SnippetEvents {
  public static final SnippetEvents INSTANCE = new SnippetEvents();

  private static String listingSnippets;

  private static String deleteSnippet;

  static {
      listingSnippets = "listing_snippets-snippet";
      deleteSnippet = "delete_snippet-snippet";
      DEFAULT_COUNT = 8;
  }

  public static final int DEFAULT_COUNT;

  public final String getDeleteSnippet() {
      return deleteSnippet;
  }

  public final String getListingSnippets() {
      return listingSnippets;
  }

  private SnippetEvents() {
  }
}
