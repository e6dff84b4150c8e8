/*
 * Contract for showing a confirmation prompt or a titled dialog, with separate click listeners for
 * the positive and negative choices.
 */
package app.headers;

import android.view.View;

public interface DialogActions {
    void showConfirm(String message, View.OnClickListener onPositive, View.OnClickListener onNegative);

    void showDialog(String title, String message, String action, View.OnClickListener onPositive, View.OnClickListener onNegative);
}
