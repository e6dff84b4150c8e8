/*
 * Receives one of three consent outcomes: accept, reject or dismiss.
 */
package app.iam;

public interface ConsentCallback {

    void onAccept();
    void onReject();
    void onDismiss();
}
