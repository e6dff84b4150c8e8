package com.zoho.support.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import app.provider.ProgressInputStream;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import info.AppInfo;

/**
 * Builds one multipart/form-data POST over HTTPS and streams each part into the connection as it
 * is added. Add all parts first, then call finish() once to write the closing boundary and read
 * the reply.
 */
public class MultipartUtil {

    private final String boundary;
    private OutputStream outputStream;
    private PrintWriter writer;
    private HttpsURLConnection connection;
    private String charset;
    private int partCount;
    private int responseCode = 0;
    String authToken;
    boolean enabled = false;

    private volatile boolean running = true;

    public MultipartUtil(String requestURL) throws IOException {
        this(requestURL, "UTF-8", false);
    }

    public MultipartUtil(String requestURL, String charset, boolean sendFeedbackHeader) throws IOException {
        this(requestURL, charset, sendFeedbackHeader, null);
    }

    /** orgId, when given, goes out as the request's orgId header (the portal the upload belongs to). */
    public MultipartUtil(String requestURL, String charset, boolean sendFeedbackHeader, String orgId) throws IOException {
        this.charset = charset;

        // Creates a boundary with prefix and postfix
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        connection = (HttpsURLConnection) url.openConnection();
        connection.setUseCaches(false);
        // Chunked mode with 1024-byte chunks lets the body be sent without knowing its total
        // length, so files are not buffered whole in memory.
        connection.setChunkedStreamingMode(1024);

        connection.setDoOutput(true);    // indicates POST method
        connection.setDoInput(true);
        partCount = 0;
        // The failure callback stores its message in authToken. The success callback sets the
        // Authorization header. The check below reads both.
        OAuthHelper.INSTANCE.fetchAccountInfo(new ActivityCallbacks() {
            @Override
            public void onError(int errorCode, String message) {
                authToken = message;
            }

            @Override
            public void onResult(Bundle bundle) {
                connection.setRequestProperty("Authorization", OAuthHelper.INSTANCE.getAuthHeaderFromBundle(bundle));
            }

            @Override
            public void onReady() {
            }
        });
        // The request is refused only when the failure callback has stored a message and no
        // Authorization header has been set by this point.
        if (authToken != null && TextUtils.isEmpty(connection.getRequestProperty("Authorization"))) {
            // Thrown unchecked, although the constructor only declares IOException
            throw MultipartUtil.<RuntimeException>sneakyThrow(new Exception("Unable to authenticate"));
        } else {
            SessionHelper.applyHeaders(connection);
        }
        // Every request property must be set before getOutputStream() below, because that call
        // connects and later header changes are rejected.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", AppUtils.getUserAgent());
        connection.setRequestProperty("X-App-BuildID", AppInfo.getInstance().getBuildId() + "");
        connection.setRequestProperty("Accept-Encoding", "gzip");

        if(sendFeedbackHeader) {
            connection.setRequestProperty("ZohoNativeAppFeedbackIdentifier", AppInfo.getInstance().getAppName() + " version " + AppInfo.getInstance().getVersionName() + " on Android" + " - Feedback");
        }

        if (orgId != null) {
            connection.setRequestProperty("orgId", orgId);
        }
        outputStream = connection.getOutputStream();
        // Autoflush on PrintWriter only covers println/printf/format, not append, so each method
        // here flushes explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);

    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        // Leaves nothing buffered in the writer, so raw bytes written later straight to
        // outputStream follow this part in order.
        writer.flush();
    }

    public void addFile(String attachmentName, String fileName, InputStream inputStream) throws IOException {
        addFilePart(attachmentName, fileName, inputStream, null,false);
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param inputStream content of the file
     * @throws IOException
     */
    public void addFilePart(String fieldName, String fileName, InputStream inputStream, String hashString, boolean shouldCompressTextFiles) throws IOException {
        partCount++;

        int bufferSize = 8192;
        int len;
        byte[] buffer = new byte[bufferSize];

        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append("\r\n");
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The part headers sit in the writer's buffer. Without this flush they would reach the
        // stream after the file bytes written directly below.
        writer.flush();

        //Writing the file to output stream
        if(hashString == null) {
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } else {
            int contentLength = inputStream.available();
            ProgressInputStream hzInputStream = new ProgressInputStream(inputStream, hashString, contentLength, shouldCompressTextFiles);
            // The running flag is checked before each read of up to 8192 bytes, so cancel() stops
            // the copy after the chunk in progress.
            while (running && (len = hzInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        }

        outputStream.flush();
        // The caller's stream is closed here once it has been fully copied.
        inputStream.close();

        writer.append("\r\n"); //Need to append the \r\n to end the part in the post request so that the a new part of adding header will begin afterwards
        writer.flush();
    }

    /**
     * @param name  header name
     * @param value header value
     */
    public void addHeaderField(String name, String value) {
        // Writes into the request body at the current position, not into the HTTP request headers.
        writer.append(name + ": " + value).append("\r\n");
        writer.flush();
    }

    public void cancel() {
        // The flag is cleared before disconnecting so a copy loop in progress stops and a later
        // finish() throws RequestCanceledException.
        running = false;
        connection.disconnect();
    }

    /**
     * Completes the request and receives response from the server.
     *
     */
    public String finish() throws RequestCanceledException, IOException {
        if (!running) {
            throw new RequestCanceledException();
        }
        writer.append("\r\n").flush();
        // Closing delimiter, e.g. "--===123===--", which marks the last part.
        writer.append("--" + boundary + "--").append("\r\n");
        // Closing the writer also closes outputStream, which ends the chunked body.
        writer.close();

// checks server's status code first
        BufferedReader reader = null;
        InputStream in = null;
        try {
        responseCode = connection.getResponseCode();
        // Any code other than 200, including other 2xx codes, becomes an IOException with no
        // message. getResponseCode() still reports the code.
        if (responseCode != HttpsURLConnection.HTTP_OK) {
            throw new IOException();
        }
        in = connection.getInputStream();


        StringBuilder response = new StringBuilder();
        String responseStr;
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        // Accept-Encoding was set by hand, so the response is not unzipped automatically and gzip
        // has to be unwrapped here.
        if (headerFields.containsKey("Content-Encoding")) {
            List<String> valueList = headerFields.get("Content-Encoding");
            for (String value : valueList) {
                if (value.equalsIgnoreCase("gzip")) {
                    in = new GZIPInputStream(in);
                }
            }
        }

        reader = new BufferedReader(new InputStreamReader(in), 8 * 1024);  // used to buffer char stream
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line gets a "\n", so the result always ends with a newline, even if the body
            // did not.
            response.append(line + "\n");
        }
        responseStr = response.toString();


        return responseStr;
        } finally {
            if (reader != null) {
                reader.close();
            } else if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    public static class RequestCanceledException extends Exception {
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception can be thrown
     * without being declared. The return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
