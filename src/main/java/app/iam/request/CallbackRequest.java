/*
 * Concrete request that forwards each delivered RawResponse to an ApprovalAdapter. The shorter
 * constructor passes a null body. With a null callback, responses are dropped silently, while
 * errors still go to the error listener.
 */
package app.iam.request;

import com.android.volley.Response;

import java.util.Map;

public class CallbackRequest extends BaseIamRequest {
    private ApprovalAdapter callback = null;
    CallbackRequest(int method, String url, Map params, Map headers, Response.ErrorListener listener, ApprovalAdapter callback) {
        this(method, url, params, headers, null, listener, callback);
    }

    CallbackRequest(int method, String url, Map params, Map headers, byte[] postBody, Response.ErrorListener listener, ApprovalAdapter callback) {
        super(method, url, params, headers, postBody, listener);
        this.callback = callback;
    }

    @Override
    void onResponse(RawResponse response) {
        if (callback != null) callback.onResponse(response);
    }
}
