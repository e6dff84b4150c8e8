/*
 * Callback for a page being selected by position and for dismissal.
 */
package callback;

public interface Listener {
    void onPageSelected(int position);
    void onDismiss();
}
