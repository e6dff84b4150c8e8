/*
 * Adjusts the text-selection action menu to follow the chat UI configuration, removing
 * paste-related and copy-related items whenever the singleton configuration disables those
 * actions. Each time the menu is prepared, the configuration is read again, so a change takes
 * effect on the next preparation.
 */
package app.headers;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.im.ImManager;

public final class ClipboardActionCallback implements ActionMode.Callback {
    @Override // android.view.ActionMode.Callback
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override // android.view.ActionMode.Callback
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the action mode start with the system-built menu unchanged.
        return true;
    }

    @Override // android.view.ActionMode.Callback
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Returning false leaves every click to the default handling.
        return false;
    }

    @Override // android.view.ActionMode.Callback
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // With paste disabled, two fixed menu ids are removed; removing an id that is absent is
        // harmless.
        if (ImManager.Companion.getInstance().getImUiConfiguration().isPasteDisabled()) {
            if (menu != null) {
                menu.removeItem(16908322);
            }
            if (menu != null) {
                menu.removeItem(16908337);
            }
        }
        // With copy disabled, three further fixed ids are removed; the two checks are independent,
        // so both sets can go.
        if (ImManager.Companion.getInstance().getImUiConfiguration().isTextCopyDisabled()) {
            if (menu != null) {
                menu.removeItem(16908321);
            }
            if (menu != null) {
                menu.removeItem(16908320);
            }
            if (menu != null) {
                menu.removeItem(16908341);
            }
        }
        return true;
    }
}
