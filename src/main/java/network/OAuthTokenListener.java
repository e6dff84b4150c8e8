package network;

/**
 * Receives either a fetched token or a failure message with an int value.
 */
public interface OAuthTokenListener {
    void setOAuthToken(String str);

    void onOAuthTokenFetchFailed(String str, int i);
}
