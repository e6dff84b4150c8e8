/*
 * Three login hooks: start, success with a token, failure with an error code.
 */
package app.iam;

public interface LoginCallback {

    void onStart();

    void onSuccess(DeskIAMToken deskIAMToken);

    void onFailure(DeskIAMErrorCode deskIAMErrorCode);
}
