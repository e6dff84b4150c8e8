/*
 * Has the same start, token and error-code hooks as LoginCallback, under a separate type.
 */
package app.iam;

public interface SessionCallback {

    void onStart();

    void onSuccess(DeskIAMToken deskIAMToken);

    void onFailure(DeskIAMErrorCode deskIAMErrorCode);
}
