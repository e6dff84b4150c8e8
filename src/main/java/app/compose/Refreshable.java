/*
 * Single-callback interface: implementers receive onComplete, which takes no arguments and returns
 * nothing.
 */
package app.compose;

public interface Refreshable {
    void onComplete();
}
