/*
 * Declares search, open and close operations for an article list.
 */
package app.articles.view;

public interface ArticleListAdapter {

    void search(String query);

    void open();

    void close();
}
