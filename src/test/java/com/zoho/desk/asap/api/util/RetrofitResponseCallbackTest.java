/*
 * Feeds hand-built Retrofit responses straight into RetrofitResponseCallback.onResponse and
 * onFailure, through a Recorder subclass that keeps what each hook receives. The fake Call from
 * call(method) does real work only in request(), which supplies the HTTP method the callback's 204
 * handling depends on. Its execute and enqueue throw, so any attempt by the callback to re-run the
 * call fails the test.
 */
package com.zoho.desk.asap.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.desk.asap.api.ZDPortalException;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * How every portal API answer reaches its callback: a body is a success, an empty 204 is a success
 * only for writes, anything else is a server error (106), and a GET 204 means no data (104).
 */
public class RetrofitResponseCallbackTest {

    /**
     * The fields start false or null, so an unset field means that hook was never called.
     */
    private static final class Recorder extends RetrofitResponseCallback<String> {
        boolean succeeded;
        String data;
        ZDPortalException error;
        ResponseBody errorBody;

        @Override
        public void onSuccess(String data) {
            succeeded = true;
            this.data = data;
        }

        /**
         * Only the body is kept. The 106 checked in the error test therefore reaches the recorder
         * through onRequestError, so both hooks run for an error status.
         */
        @Override
        public void onErrorBody(ZDPortalException exception, ResponseBody errorBody) {
            this.errorBody = errorBody;
        }

        @Override
        public void onRequestError(ZDPortalException exception) {
            error = exception;
        }
    }

    private static Call<String> call(final String method) {
        return new Call<String>() {
            @Override
            public Response<String> execute() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void enqueue(Callback<String> callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isExecuted() {
                return true;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<String> clone() {
                return this;
            }

            @Override
            public Request request() {
                // OkHttp's Request.Builder rejects a body on GET and requires one for POST and
                // PUT, so only GET is built without one.
                RequestBody body = "GET".equals(method) ? null : RequestBody.create("", MediaType.parse("text/plain"));
                // The URL is the same for every method; only the method varies between cases.
                return new Request.Builder().url("http://localhost/portal/api/tickets").method(method, body).build();
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }

    @Test
    public void aBodyIsPassedToOnSuccess() {
        Recorder recorder = new Recorder();
        recorder.onResponse(call("GET"), Response.success("ticket"));
        assertTrue(recorder.succeeded);
        assertEquals("ticket", recorder.data);
        assertNull(recorder.error);
    }

    @Test
    public void anEmpty204IsASuccessForWritesOnly() {
        for (String method : new String[]{"POST", "PUT", "DELETE"}) {
            Recorder recorder = new Recorder();
            // A 204 with a null body, the shape Retrofit produces for an empty response.
            recorder.onResponse(call(method), Response.<String>success(204, null));
            assertTrue(method, recorder.succeeded);
            assertNull(method, recorder.data);
            assertNull(method, recorder.error);
        }

        Recorder get = new Recorder();
        get.onResponse(call("GET"), Response.<String>success(204, null));
        // The same empty 204 on a GET is not a success and reports error code 104.
        assertEquals(false, get.succeeded);
        assertEquals(104, get.error.getErrorCode());
    }

    @Test
    public void anErrorStatusGivesTheErrorBodyAndAServerError() throws IOException {
        Recorder recorder = new Recorder();
        // The error body is read back once at the end, because ResponseBody.string() consumes the
        // stream.
        ResponseBody body = ResponseBody.create("{\"errorCode\":\"INVALID_DATA\"}", MediaType.parse("application/json"));
        recorder.onResponse(call("POST"), Response.<String>error(422, body));
        assertEquals(false, recorder.succeeded);
        assertEquals(106, recorder.error.getErrorCode());
        assertEquals("{\"errorCode\":\"INVALID_DATA\"}", recorder.errorBody.string());
    }

    @Test
    public void aNetworkFailureIsAServerError() {
        Recorder recorder = new Recorder();
        // A transport failure with no response at all maps to code 106 and the message "Server
        // exception".
        recorder.onFailure(call("GET"), new IOException("unreachable"));
        assertEquals(106, recorder.error.getErrorCode());
        assertEquals("Server exception", recorder.error.getErrorMsg());
    }
}
