package app.department

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/** A text-selection action mode that never starts: no copy/paste bar over a search field. */
class DisabledSelectionCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode?) {}
}
