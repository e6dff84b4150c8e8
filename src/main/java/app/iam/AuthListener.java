/*
 * Two no-argument notifications: one for login success, one for logout success.
 */
package app.iam;

public interface AuthListener {

    void onLoginSuccess();

    void onLogoutSuccess();
}
