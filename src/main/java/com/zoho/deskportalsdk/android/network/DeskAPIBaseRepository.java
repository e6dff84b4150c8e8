/*
 * Base for repositories that send API requests as DeskNetworkCall objects, whose run is invoked
 * only after a portal id and, when a user is set, an OAuth token have been resolved. executeCall
 * and executeCallSilently either use the cached portal id or enqueue a config request and store
 * its result. When the config step fails, they set an error on the call and still run it, so each
 * run implementation checks getError. sendRequest then runs the call directly or after a token
 * fetch. The static networkInterface, context and fileHandler are shared by all instances and are
 * dereferenced without checks, so they must be assigned before any request.
 */
package com.zoho.deskportalsdk.android.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.model.DeskUserDetailsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class DeskAPIBaseRepository {

    /**
     * Static and shared by every repository; it builds the Retrofit calls used below.
     */
    public static DeskArchNetworkInterface networkInterface;
    /**
     * Used for connectivity checks, as the source of the bundleName package name, and to reach the
     * Application for the SDK singleton.
     */
    public static Context context;
    /**
     * Per-instance, set in the constructor; it is wiped by clearLocalData.
     */
    public DeskPortalSDKDatabase database;
    /**
     * Static like networkInterface; it holds preferences, tokens, config, profile and attachment
     * files.
     */
    public static DeskFileHandler fileHandler;

    /**
     * Only the database is set here; the static fields must be filled by other code.
     */
    protected DeskAPIBaseRepository(Context application) {
        database = DeskPortalSDKDatabase.getInstance(application);
    }

    /**
     * Clears local data before logging, so every caller that logs an error body also drops the
     * database and saved tokens; a failure to read the body is ignored.
     */
    public void logErrorResponse(ResponseBody body) {
        clearLocalData();
        try {
            if (body != null)
                DeskUtil.logIfEnabled(body.string());
        } catch (IOException ignored) {
        }
    }

    /**
     * Wipes the database and resets the saved tokens; it runs on config failures and whenever an
     * error body is logged.
     */
    public void clearLocalData() {
        database.clearAll();
        fileHandler.resetAndSaveTokens();
    }

    // Returns the cached portal id, a pending config request, or an error model when offline.
    public Object resolveAppConfig() {
        // A non-empty cached desk version is returned as a String, which the executors treat as
        // the portal id and pass straight to sendRequest.
        if (!TextUtils.isEmpty(DeskFileHandler.getDeskVersion())) {
            return DeskFileHandler.getDeskVersion();
        } else {
            // Without a cache, the query parameters are built from saved preferences.
            SharedPreferences sharedPreferences = fileHandler.getPreferences();
            String deskAppKey = sharedPreferences.getString("deskAppKey", "");
            String packageName = sharedPreferences.getString("deskAppPackageName", "");
            long orgId = sharedPreferences.getLong("deskOrgId", -1);
            HashMap<String, String> params = new HashMap<>();

            params.put("appId", deskAppKey);
            // A missing org id falls back to -1, which is concatenated and sent as the string
            // "-1".
            params.put("orgId", orgId + "");
            params.put("ostype", "android");
            // bundleName is the running app's package name, taken from the context.
            params.put("bundleName", context.getPackageName());
            // The Call is returned unsent, so the caller decides how to enqueue it; offline yields
            // error 101 instead.
            if (DeskUtil.isNetworkAvailable(context)) {
                return networkInterface.getWebConfig(params);
            }
            DeskUtil.logIfEnabled("noNetworkConnection");
            return new DeskErrorModel(101, "noNetworkConnection");
        }
    }

    /**
     * Branches on which of the three kinds resolveAppConfig returned.
     */
    protected void executeCall(DeskNetworkCall call) {
        Object appConfig = resolveAppConfig();
        if (appConfig instanceof String) {
            // reportData is true here, so sendRequest records an unset user or a failed token
            // fetch as an error on the call.
            sendRequest((String) appConfig, call, true);
        } else if (appConfig instanceof Call) {
            ((Call) appConfig).enqueue(new retrofit2.Callback<DeskConfigResponse>() {
                @Override
                public void onResponse(Call<DeskConfigResponse> configCall, Response<DeskConfigResponse> response) {
                    // A body means success: the config is stored through the file handler, and
                    // then its portal id drives the request.
                    if (response.body() != null) {
                        fileHandler.updateConfig(response.body());
                        sendRequest(response.body().getPortalId(), call, true);
                    } else {
                        // A response with no body becomes error 102 with a fixed message, and
                        // local data is cleared; the call still runs so its run can surface the
                        // error.
                        DeskErrorModel errorModel = new DeskErrorModel(102, "Not a Valid Application");
                        logErrorResponse(response.errorBody());
                        call.setError(errorModel);
                        call.run();
                    }
                }

                @Override
                public void onFailure(Call<DeskConfigResponse> configCall, Throwable t) {
                    // A transport failure also wipes local data, then reports the same fixed
                    // error.
                    clearLocalData();
                    DeskErrorModel errorModel = new DeskErrorModel(102, "Not a Valid Application");
                    DeskUtil.logIfEnabled(t.getMessage());
                    call.setError(errorModel);
                    call.run();
                }
            });
        } else if (appConfig instanceof DeskErrorModel) {
            // The offline error 101 from resolveAppConfig goes straight to the call.
            call.setError((DeskErrorModel) appConfig);
            call.run();
        }
    }

    /**
     * Same flow as executeCall, but it passes reportData false and fills error 102 with the
     * server's error text or the throwable message instead of a fixed message.
     */
    protected void executeCallSilently(DeskNetworkCall call) {
        Object appConfig = resolveAppConfig();
        if (appConfig instanceof String) {
            sendRequest((String) appConfig, call, false);
        } else if (appConfig instanceof Call) {

            // Connectivity is checked again before enqueueing, so an offline device gets error 101
            // without a request being made.
            if (!DeskUtil.isNetworkAvailable(context)) {
                call.setError(new DeskErrorModel(101, "noNetworkConnection"));
                call.run();
                return;
            }

            ((Call) appConfig).enqueue(new retrofit2.Callback<DeskConfigResponse>() {
                @Override
                public void onResponse(Call<DeskConfigResponse> configCall, Response<DeskConfigResponse> response) {
                    if (response.body() != null) {
                        fileHandler.updateConfig(response.body());
                        sendRequest(response.body().getPortalId(), call, false);
                    } else {
                        // Starts with an empty message, which is replaced by the error body text
                        // when that can be read.
                        DeskErrorModel model = new DeskErrorModel(102, "");
                        if (response.errorBody() != null) {
                            try {
                                model = new DeskErrorModel(102, response.errorBody().string());
                            } catch (IOException ignored) {
                            }
                        }
                        logErrorResponse(response.errorBody());
                        call.setError(model);
                        call.run();
                    }
                }

                @Override
                public void onFailure(Call<DeskConfigResponse> configCall, Throwable t) {
                    clearLocalData();
                    DeskErrorModel model = new DeskErrorModel(102, t.getMessage());
                    call.setError(model);
                    call.run();
                    DeskUtil.logIfEnabled(t.getMessage());
                }
            });
        } else if (appConfig instanceof DeskErrorModel) {
            call.setError((DeskErrorModel) appConfig);
            call.run();
        }
    }

    // Runs the call directly when no user is set, otherwise after fetching an OAuth token.
    private void sendRequest(final String portalId, final DeskNetworkCall networkCall, boolean reportData) {
        // The direct path is taken only when no user is set and content is not ready; if either
        // holds, a token is fetched first.
        if (!ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).isUserSet() && !DeskUtil.getInstance(context).isContentReady()) {
            // With reportData, a missing user becomes error 102; the call runs anyway, with the
            // portal id and no auth token.
            if (reportData) {
                DeskErrorModel error = new DeskErrorModel(102, "Not a Valid User");
                networkCall.setError(error);
            }
            networkCall.setPortalId(portalId);
            networkCall.run();
        }

        else {
            IAMTokenCallback tokenCallback = new IAMTokenCallback() {
                @Override
                public void onTokenFetchComplete(IAMToken token) {
                    // On a non-empty token, the call receives the portal id and the full header
                    // value with its auth scheme prefix before running.
                    if (token != null && !TextUtils.isEmpty(token.getToken())) {
                        networkCall.setPortalId(portalId);
                        networkCall.setAuthToken("Zoho-oauthtoken " + token.getToken());
                        networkCall.run();
                    }
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes e) {
                    // A token failure is handled like an unset user: an error is set only with
                    // reportData, and the call runs without a token.
                    if (reportData) {
                        DeskErrorModel error = new DeskErrorModel(102, "Not a Valid User");
                        networkCall.setError(error);
                    }
                    networkCall.setPortalId(portalId);
                    DeskUtil.logIfEnabled(e.getDescription());
                    networkCall.run();
                }

                @Override
                public void onTokenFetchInitiated() {

                }
            };

            // The token arrives asynchronously through the callback above, so sendRequest returns
            // before the call runs.
            ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).fetchUserWithCallback(tokenCallback);
        }
    }

    /**
     * Resolves config and token through executeCall, then fetches the current user with
     * auto-provisioning enabled and reports the outcome to the callback.
     */
    public void setUser(DeskCallback.DeskSetUserCallback callback) {

        executeCall(new DeskAPIBaseRepository.DeskNetworkCall() {
            @Override
            public void run() {
                // super.run puts the portalId header and sets error 101 when offline, so it must
                // precede the error check.
                super.run();
                headers.put("isAutoProvision", String.valueOf(true));

                // Errors from config, user resolution or connectivity stop the request here and
                // are only logged.
                if (getError() != null) {
                    DeskUtil.logIfEnabled(getError().getErrorMessage());
                } else {
                    // The headers map carries portalId and isAutoProvision; authToken is null when
                    // no token was fetched.
                    networkInterface.getCurrentUser(headers, authToken).enqueue(new retrofit2.Callback<DeskUserDetailsResponse>() {
                        @Override
                        public void onResponse(Call<DeskUserDetailsResponse> call, Response<DeskUserDetailsResponse> response) {

                            // response.errorBody() being non-null is treated as a rejected user, and the
                            // user is removed after the callback is told.
                            if (response.errorBody() != null) {
                                DeskCallback.DeskException ex = new DeskCallback.DeskException();
                                try {
                                    ex.setMessage(response.errorBody().string());
                                } catch (IOException ignored) {
                                }
                                DeskUtil.logIfEnabled("Invalid user");
                                callback.onError(ex);
                                ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).removeUserQuietly();
                            } else {
                                // Success needs both a body and user details: the profile is saved
                                // and the visitor is updated from it before onUserSet fires.
                                if (response.body() != null && response.body().getUserDetails() != null) {
                                    fileHandler.saveProfile(response.body().getUserDetails());
                                    ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).updateVisitorFromProfile(response.body().getUserDetails());
                                    callback.onUserSet();

                                } else if (response.body() != null) {
                                    DeskCallback.DeskException ex = new DeskCallback.DeskException(response.body().getMessage());
                                    DeskUtil.logIfEnabled("Invalid user " + response.body().getMessage());
                                    callback.onError(ex);
                                    ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).removeUserQuietly();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskUserDetailsResponse> call, Throwable t) {
                            // A transport failure is reported with a fixed message and also
                            // removes the user.
                            DeskCallback.DeskException ex = new DeskCallback.DeskException("Not a Valid user");
                            DeskUtil.logIfEnabled("Invalid user");
                            callback.onError(ex);
                            ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).removeUserQuietly();
                        }
                    });
                }
            }
        });
    }

    /**
     * Call for downloading one attachment; setLiveData, setWrapper and setAttachmentResponse must
     * be called before the request, because the callback and run use those fields without null
     * checks.
     */
    public abstract class DeskAttachmentNetworkCall extends DeskNetworkCall {

        private MutableLiveData<DeskModelWrapper<HashMap>> liveData;
        private DeskModelWrapper<HashMap> wrapper;
        private DeskAttachmentResponse attachmentResponse;

        /**
         * Keyed by the saved file path, with the attachment id as value; it is never cleared, so
         * it keeps an entry for every response this object handles.
         */
        private HashMap<String, String> fileNames = new HashMap<>();
        /**
         * Public so the subclass can pass it to its download request; Retrofit on Android delivers
         * it on the main thread, which is why setValue is used.
         */
        public retrofit2.Callback callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error body becomes error 102 holding its text, or an empty message if the
                // text cannot be read.
                if (response.errorBody() != null) {
                    DeskErrorModel error = new DeskErrorModel(102, "");
                    try {
                        error.setErrorMessage(response.errorBody().string());

                    } catch (IOException ignored) {

                    }
                    wrapper.setError(error);
                    liveData.setValue(wrapper);

                } else {
                    if (response.body() != null) {
                        // The body is written to a file whose name is built from the attachment id
                        // and name.
                        fileHandler.downloadAttachment(fileHandler.joinWithUnderscore(attachmentResponse.getId(), attachmentResponse.getName()), response.body());
                    }
                    // The path is recorded even when response.body() is null and nothing was
                    // downloaded.
                    String fileName = fileHandler.getNamedAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
                    fileNames.put(fileName, attachmentResponse.getId());
                    // The wrapper's value is the whole accumulated map, not just this file.
                    wrapper.setValue(fileNames);
                    liveData.setValue(wrapper);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DeskErrorModel error = new DeskErrorModel(102, t.getMessage());
                wrapper.setError(error);
                liveData.setValue(wrapper);
            }
        };

        protected DeskAttachmentNetworkCall() {
        }

        public void setAttachmentResponse(DeskAttachmentResponse attachmentResponse) {
            this.attachmentResponse = attachmentResponse;
        }

        protected void setLiveData(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        protected void setWrapper(DeskModelWrapper<HashMap> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void run() {
            // super.run may add offline error 101 to an earlier error.
            super.run();

            if (getError() != null) {
                wrapper.setError(getError());
                // postValue is used because run is reached from several callbacks, whose thread
                // may not be the main one.
                liveData.postValue(wrapper);
            }
        }
    }

    /**
     * Base unit of work: the executors fill portalId, an optional authToken and an optional error,
     * then call run; subclasses call super.run first and check getError before sending.
     */
    public abstract class DeskNetworkCall implements Runnable {

        /**
         * Package-private and null on success; any non-null value means the request should not be
         * sent.
         */
        DeskErrorModel error;
        protected String portalId;
        protected String authToken;
        /**
         * Request headers that subclasses send; run always adds portalId.
         */
        protected HashMap<String, String> headers = new HashMap<>();

        public DeskErrorModel getError() {
            return error;
        }

        public void setError(DeskErrorModel error) {
            this.error = error;
        }

        protected DeskNetworkCall() {
        }

        /**
         * Set only by sendRequest after a successful token fetch; it holds the complete header
         * value, including the scheme.
         */
        void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public void setPortalId(String portalId) {
            this.portalId = portalId;
        }

        @Override
        public void run() {
            // Put even when portalId is null, which happens if setPortalId was never called.
            headers.put("portalId", portalId);
            // Offline overwrites any earlier error with 101, so a lost connection takes precedence
            // over config or user errors.
            if (!DeskUtil.isNetworkAvailable(context)) {
                error = new DeskErrorModel(101, "noNetworkConnection");
            }
        }
    }
}
