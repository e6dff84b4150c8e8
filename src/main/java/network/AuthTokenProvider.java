/*
 * Supplies the auth token and request headers, and registers a listener for token results.
 */
package network;

import java.util.HashMap;

public interface AuthTokenProvider {

    public String getAuthToken();


    public void setTokenListener(OAuthTokenListener listener);


    public HashMap getHeaders();
}
