package network;

/**
 * Receives either a fetched token or a failure message with an error code.
 */
public interface OAuthTokenListener {
    void setOAuthToken(String oAuthToken);

    void onOAuthTokenFetchFailed(String errorMessage, int errorCode);
}
