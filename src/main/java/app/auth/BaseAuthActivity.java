package app.auth;

import com.zoho.accounts.zohoaccounts.u0_2;

public abstract class BaseAuthActivity extends u0_2
{
    private boolean sessionActive;

    /**
     * final, so subclasses cannot override how the session flag is set.
     */
    public final void setSessionActive(boolean active)
    {
        this.sessionActive = active;
    }
}
