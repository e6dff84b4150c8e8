/*
 * Builds one form-encoded POST from collected post and get parameters and sends it with an
 * Authorization header. The header comes from AuthHandler, or from a pending previous token for
 * one specific URL. send runs the whole chain: getUrlParameters encodes the body,
 * setHttpConnection picks the token, and buildAndSendHttpConnection writes the request. It stores
 * the status code, the response stream (unzipped if gzip) and any caught exception on the
 * instance. Failures leave the response null rather than throwing.
 */
package com.zoho.support.network;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.R;
import com.zoho.support.authentication.AuthHandler;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class VHttpRequest {
    public static final int HTTP_CLIENT = 1;
    public static final int HTTP_CLIENT_DEBUG = 2;
    public static final int HTTP_URL_CONNECTION = 3;
    private static final Charset CHARSET_UTF = Charset.forName("UTF-8");
    public int statusCode;
    /**
     * Holds the last exception caught while sending; it stays null after a successful send.
     */
    Exception e=null;
    private HashMap<String, Object> getParams = new HashMap<>();
    private HashMap<String, Object> postParams = new HashMap<>();
    private HashMap<String, String> headerParams = new HashMap<>();
    private InputStream mRequestResponse = null;
    private String url = null;
    /**
     * Removes "authtoken" from the caller's own map before copying it, since the token travels in
     * the Authorization header instead. filePost is not used.
     */
    public VHttpRequest(String action, boolean filePost,
                        HashMap<String, Object> postParams) {
        this();
        this.url = action;
        if(postParams!=null){
            postParams.remove("authtoken");
            this.postParams.putAll(postParams);
        }
    }

    public VHttpRequest() {
        super();
    }

    public VHttpRequest(String action, HashMap<String, Object> postParams) {
        this(action, false, postParams);
    }

    public VHttpRequest(String action, HashMap<String, Object> postParams, HashMap<String, String> headerParams) {
        this(action, postParams);
        // Keeps the caller's header map by reference rather than copying it.
        this.headerParams = headerParams;
    }

    public VHttpRequest(HashMap<String, Object> postParams) {
        this(null, false, postParams);
    }

    private static void addXAppBuildId(HttpURLConnection conn) {
        conn.setRequestProperty("x-app-buildid", "22000");
    }

    public void add(String key, Object value) {
        add(key, value, false);
    }

    public void add(String key, Object value, boolean getMethod) {
        // Null values and null or blank keys are dropped silently. Keys are trimmed, so " a " and
        // "a" share one entry.
        if ((value == null) || key == null || "".equals(key.trim())) {
            return;
        }
        key = key.trim();
        if (getMethod) {
            getParams.put(key, value);
        } else {
            postParams.put(key, value);
        }
    }

    /**
     * Post parameters take precedence over get parameters with the same key.
     */
    public Object get(String key) {
        Object value = postParams.get(key);
        if (value != null) {
            return value;
        }
        value = getParams.get(key);
        return value;
    }

    public void remove(String key) {
        // A get parameter is removed only when no post entry existed under that key.
        if (postParams.remove(key) == null) {
            getParams.remove(key);
        }
    }


    /**
     * The return value is null if authentication failed or sending threw; the stream belongs to
     * the caller.
     */
    public InputStream send(int clientType) {
        setHttpConnection(getUrlParameters());
        return getmRequestResponse();
    }


    private void setHttpConnection(String urlParameters) {
        // The previous auth token is deleted by authorizing with that same token
        if (url.equals(AppUtil.getURL(40)) && AppUtil.getPrevAuthTokenToBeDeleted() != null && AppUtil.getSharedPreferencesBoolean("isDeletingPrevAuthToken")) {
            buildAndSendHttpConnection("Zoho-authtoken " + AppUtil.getPrevAuthTokenToBeDeleted(), urlParameters);
        } else {
            AuthHandler.getInstance().getAuthenticationTokenForHeader(new AuthHandler.AuthCallBack() {
                @Override
                public void positive(String authtoken) {
                    buildAndSendHttpConnection(authtoken, urlParameters);
                }

                @Override
                public void negative(IAMErrorCodes error) {
                    AppUtil.handleIAMError(error);
                }
            });
        }
    }

    /**
     * Headers from headerParams are applied after the defaults, so they can override values such
     * as x-app-buildid or Content-Type.
     */
    private void buildAndSendHttpConnection(String authtoken, String urlParameters) {
        HttpURLConnection connection;
        DataOutputStream wr = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Authorization", authtoken);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            
            // Content-Length counts the bytes of the already URL-encoded body.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", AppUtil.getUserAgent(true));
            connection.setRequestProperty("x-app-buildid", "222211");
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            DebugUtils.logd("URL:",url+"?"+urlParameters);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            statusCode = connection.getResponseCode();
            // Because Accept-Encoding is set by hand, the body is not decompressed automatically
            // and must be wrapped in a GZIPInputStream here, error bodies included.
            String header = connection.getHeaderField("Content-Encoding");
            InputStream body;
            // Non-200 replies return the error stream instead of the input stream, so callers must
            // check statusCode before treating the body as success. A 401 also triggers the
            // invalid-ticket handling.
            if (statusCode != 200) {
                if(statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    AppUtil.handleInvalidTicket(statusCode);
                }
                body = connection.getErrorStream();
            } else {
                body = connection.getInputStream();
            }
            if (body != null && header != null && header.contains("gzip")) {
                body = new GZIPInputStream(body);
            }
            setmRequestResponse(body);
        } catch (SocketTimeoutException ex) {
        	// Toasts are posted to the main thread because this method runs on a background
        	// thread.
        	DeskTaskExecutor.postToMainThread(
        			() -> Utilities.INSTANCE.toast(R.string.common_connection_timeout));
            this.e=ex;
            ex.printStackTrace();
        } catch(ConnectException ex){
        	DeskTaskExecutor.postToMainThread(
        			() -> Utilities.INSTANCE.toast(R.string.common_unable_to_reach_server));
            this.e=ex;
            ex.printStackTrace();
        } catch (Exception ex) {
            this.e=ex;
            ex.printStackTrace();
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Get parameters are also written into the POST body, after the post parameters. Post values
     * must be Strings because of the cast, while get values go through String.valueOf. Example:
     * post {q="a b"} and get {p=2} give "q=a+b&p=2", with order depending on HashMap iteration.
     */
    private String getUrlParameters() {
        StringBuilder urlParameter = new StringBuilder();
        final int len;
        for (Map.Entry<String, Object> stringEntrySet : postParams.entrySet()) {
            addParams(urlParameter, stringEntrySet.getKey(), (String) stringEntrySet.getValue());
        }
        for (Map.Entry<String, Object> getEntry : getParams.entrySet()) {
            addParams(urlParameter, getEntry.getKey(), String.valueOf(getEntry.getValue()));
        }
        len = urlParameter.length();
        // With no parameters the body is empty; otherwise the trailing '&' is trimmed.
        if (len == 0) {
            return "";
        }
        return urlParameter.deleteCharAt(len - 1).toString();
    }

    private void addParams(StringBuilder builder, String key, String value) {
        try {
            // Empty values are appended as-is, giving "key=".
            if(!AppUtil.isStringEmpty(value)) {
                value = URLEncoder.encode(value, "UTF-8");
            }
            builder.append(key).append('=')
                    .append(value).append('&');
        } catch (UnsupportedEncodingException e) {

        }
    }


    public InputStream getmRequestResponse() {
        return mRequestResponse;
    }

    public void setmRequestResponse(InputStream mRequestResponse) {
        this.mRequestResponse = mRequestResponse;
    }

}
