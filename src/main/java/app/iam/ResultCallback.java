/*
 * A single-method callback that hands over an SSOUserInfo result.
 */
package app.iam;

public interface ResultCallback {
    void onResult(SSOUserInfo zUserInfo);
}
