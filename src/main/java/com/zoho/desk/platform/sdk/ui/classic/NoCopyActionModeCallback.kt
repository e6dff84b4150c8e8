package com.zoho.desk.platform.sdk.ui.classic

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Refuses to start the text selection and insertion menus, so nothing can be cut, copied or
 * pasted.
 */
internal class NoCopyActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) {}
}
