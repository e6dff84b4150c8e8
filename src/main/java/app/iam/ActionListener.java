package app.iam;

/**
 * Told when the sign-in SDK has signed the user out (AuthBridge.setDelegate).
 */
public interface ActionListener {

    void onLogoutSuccess();
}
