/*
 * Callback invoked when the observed preferences change.
 */
package zennonix.device;

public interface Listener {
    void onChanged();
}
