/*
 * Declares a single reset operation that takes no arguments.
 */
package app.articles.view;

public interface Resettable {

    void reset();
}
