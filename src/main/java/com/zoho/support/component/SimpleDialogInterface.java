/*
 * Callback for a dialog that closes without a result, as on Cancel.
 */
package com.zoho.support.component;

public interface SimpleDialogInterface {
    void onDialogDismissed();
}
