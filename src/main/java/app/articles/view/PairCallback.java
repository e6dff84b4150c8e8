/*
 * Receives a pair of direction strings when a selection is made.
 */
package app.articles.view;

public interface PairCallback {
    void onPairSelected(String firstDirection, String secondDirection);
}
