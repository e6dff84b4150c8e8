/*
 * Drives the contextual action bar for a multi-select list. The menu is inflated and tinted when
 * the mode is created, then adjusted for the module view when it is prepared. Taps on update,
 * assign or delete reach the caller's callback as ActivityMultiSelect values. Closing the mode
 * only notifies the second callback.
 */
package app.actionmode

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.velmetia.ModuleView
import com.zoho.support.R
import com.zoho.support.activities.ActivityMultiSelect
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * Action mode for multi-select lists. Menu taps are forwarded as ActivityMultiSelect actions.
 */
class ActionModeCallback(
    private val moduleView: ModuleView,
    private val isReadOnly: Boolean,
    private val callerActivity: Activity,
    private val onActionClickedCallback: (action: ActivityMultiSelect) -> Unit,
    private val onDestroyActionModeCallback: () -> Unit
) : ActionMode.Callback {

    override fun onDestroyActionMode(actionMode: ActionMode?) {
        onDestroyActionModeCallback.invoke()
    }

    override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        actionMode?.menuInflater?.inflate(R.menu.view_based_activity_list_menu, menu)
        menu?.findItem(R.id.assign)?.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        menu?.findItem(R.id.update)?.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        menu?.findItem(R.id.delete)?.icon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        // Assign and update start hidden and onPrepareActionMode decides whether to show them,
        // while delete keeps its inflated visibility.
        menu?.findItem(R.id.assign)?.isVisible = false
        menu?.findItem(R.id.update)?.isVisible = false
        return true
    }

    override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem?): Boolean {
        // Every tap is reported as handled, even for ids outside the three listed.
        when (menuItem?.itemId) {
            R.id.update -> onActionClickedCallback.invoke(ActivityMultiSelect.UPDATE)
            R.id.assign -> onActionClickedCallback.invoke(ActivityMultiSelect.ASSIGN)
            R.id.delete -> onActionClickedCallback.invoke(ActivityMultiSelect.DELETE)
        }
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        // For a Spam view both stay hidden, leaving only delete; otherwise assign needs write
        // access and update is hidden for the ACTIVITY module.
        if (!moduleView.name.contains("Spam")) {
            menu?.findItem(R.id.assign)?.isVisible = !isReadOnly
            menu?.findItem(R.id.update)?.isVisible = moduleView.module != Module.ACTIVITY
        }
        // Returns false whether or not visibility changed above.
        return false
    }
}
