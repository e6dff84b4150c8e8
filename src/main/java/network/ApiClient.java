package network;

import network.body.EncryptedBodyParams;
import network.body.GetRequest;
import network.body.PostRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Each call takes the org id and the OAuth token first; query is the request URL's query string.
 * Bodies use OkHttp request and response types.
 */
public interface ApiClient {
    public GetRequest requestGet(String orgId, String token, String query);
    public PostRequest requestPost(String orgId, String token, String query, RequestBody requestBody);
    public EncryptedBodyParams requestMultipart(String orgId, String token, String query, MultipartBody multipartBody);
    public byte[] downloadBytes(String orgId, String token, ResponseBody responseBody, String encryptionKey);
}
