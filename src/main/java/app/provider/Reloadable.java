/*
 * Contract for objects that can be asked to retry through onRetry.
 */
package app.provider;

public interface Reloadable {
    void onRetry();
}
