package app.network;

import java.util.Map;

/**
 * The access token comes first in create3 and open but last in query and remove.
 */
public interface Repository {
    EncryptedRequest create3(String accessToken, String id, String hash, String timestamp);

    EncryptedRequest open(String accessToken, String id, String hash);

    String query(String objectId, Map parameters, String accessToken);

    void remove(String objectId, String accessToken);

    boolean exists(String path);
}
