/*
 * Minimal presenter contract with a single start entry point.
 */
package app.provider;

public interface Presenter {
    void start();
}
