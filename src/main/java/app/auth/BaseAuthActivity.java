/*
 * Abstract IAMTokenCallback base that keeps a session-active flag behind a final setter subclasses
 * cannot override.
 */
package app.auth;

import com.zoho.accounts.zohoaccounts.IAMTokenCallback;

public abstract class BaseAuthActivity extends IAMTokenCallback
{
    private boolean sessionActive;

    public final void setSessionActive(boolean active)
    {
        this.sessionActive = active;
    }
}
