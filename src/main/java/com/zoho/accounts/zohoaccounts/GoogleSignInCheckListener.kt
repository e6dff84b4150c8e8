/*
 * Reacts to a root check before Google sign-in. If the check passes, it signals completion to the
 * callback stored in AccountsManager and starts GoogleSignInActivity. On a rooted device it
 * reports rooted_device instead.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import security.RootCheckCallback

class GoogleSignInCheckListener(
    private val activity: Activity,
    private val serverClientId: String
) : RootCheckCallback {

    override fun onRootCheckPassed() {
        val callback = AccountsManager.getCallback()
        callback?.onComplete()
        GoogleSignInActivity(activity, serverClientId).start()
    }

    override fun onRootDetected() {
        val callback = AccountsManager.getCallback()
        callback?.onFailure(IAMErrorCodes.rooted_device)
    }
}
