package network;

import network.body.EncryptedBodyParams;
import network.body.GetRequest;
import network.body.PostRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Each call takes leading string arguments whose meaning is left to implementations. Bodies use
 * OkHttp request and response types.
 */
public interface ApiClient {
    public GetRequest requestGet(String str, String str2, String str3);
    public PostRequest requestPost(String str, String str2, String str3, RequestBody requestBody);
    public EncryptedBodyParams requestMultipart(String str, String str2, String str3, MultipartBody multipartBody);
    public byte[] downloadBytes(String str, String str2, ResponseBody responseBody, String str3);
}
