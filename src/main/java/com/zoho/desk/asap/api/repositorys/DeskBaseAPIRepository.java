/*
 * Decides how each BaseApiRequest is authenticated and started. Every send goes through sendAPI,
 * which calls getASAPConfigData. A stored desk key lets the request go straight to
 * authenticateAndRun. A pending config Call is enqueued with a RequestTask carrying the same
 * request and flags. The offline error is set on the request before it runs. authenticateAndRun
 * then starts an OAuth token fetch, runs the request as a guest, or runs it without a token,
 * adding a 403 when sign-in is mandatory.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.RetrofitNetworkProvider;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskInitNetworkInterface;
import com.zoho.desk.asap.api.ZohoDeskNetworkInterface;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.ZohoNetworkProvider;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.DeskAuthRequest;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.api.util.ZohoDeskUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeskBaseAPIRepository {

    /**
     * Singleton for the base type only; subclasses declare their own instance field, so each type
     * gets a separate object.
     */
    public static DeskBaseAPIRepository instance;
    /**
     * Shared by all repositories and requests; every constructor call replaces it with a new
     * interface from RetrofitNetworkProvider.
     */
    protected static ZohoDeskNetworkInterface networkInterface;
    public final Context context;
    public final ZohoDeskPrefUtil prefUtil;

    public DeskBaseAPIRepository(Context context) {
        this.context = context;
        this.prefUtil = ZohoDeskPrefUtil.getInstance(context);
        networkInterface = RetrofitNetworkProvider.createNetworkInterface(context);
    }

    public static DeskBaseAPIRepository getInstance(Context context) {

        if (instance == null) {
            instance = new DeskBaseAPIRepository(context);
        }
        return instance;
    }

    /**
     * Merges addParams into params in place and returns that same map. On a duplicate key the
     * addParams value wins, so {from:0} plus {from:10} gives {from:10}. A null or empty addParams
     * leaves params unchanged.
     */
    public HashMap<String, String> checkAndAddParams(HashMap<String, String> params, HashMap<String, String> addParams) {
        if (addParams != null && !addParams.isEmpty()) {
            params.putAll(addParams);
        }
        return params;
    }

    /**
     * Saves the org id and data center, then enqueues the config call with a NoOpTask, but only
     * while the init fetch is not done. A stored desk key or the offline error yields no Call, so
     * nothing is sent.
     */
    public void checkAndInit(long orgId, String dataCenter) {
        prefUtil.checkAndSaveAppCredentials(orgId, dataCenter);
        if (!prefUtil.isInitFetchDone()) {
            Object configData = getASAPConfigData();
            if(configData instanceof Call) {
                ((Call<Object>) configData).enqueue(new NoOpTask(context));
            }
        }
    }

    public void sendAuthenticatedAPI(BaseApiRequest apiRequest) {
        sendAPI(apiRequest, true, false);
    }

    public void sendGuestAPI(BaseApiRequest apiRequest) {
        sendAPI(apiRequest, false, true);
    }

    public void sendAPI(BaseApiRequest apiRequest) {
        sendAPI(apiRequest, false, false);
    }

    /**
     * mandatoryAuth is true only for authenticated sends and isGuestUser only for guest sends.
     * Plain sends pass neither, so a token is used if a user is signed in but is not required.
     */
    public void sendAPI(BaseApiRequest apiRequest, boolean mandatoryAuth, boolean isGuestUser) {
        Object configData = getASAPConfigData();
        // A String result is the stored desk key, so the request can be authenticated and run at
        // once.
        if(configData instanceof String) {
            authenticateAndRun(apiRequest, (String) configData, mandatoryAuth, isGuestUser);
        } else if(configData instanceof Call) {
            ((Call<Object>) configData).enqueue(new RequestTask(this, context, apiRequest, mandatoryAuth, isGuestUser));
        } else if(configData instanceof ZDPortalException) {
            // Only the offline error reaches this branch. run still executes, and each request
            // class shown returns on a non-null error.
            apiRequest.error = (ZDPortalException) configData;
            apiRequest.run();
        }
    }

    // Returns the stored desk key, a pending config call to fetch it, or an error when offline.
    public Object getASAPConfigData() {
        // Built before the key check, so every call creates a new Retrofit client. The base URL
        // ends in a slash, as Retrofit requires.
        ZohoDeskInitNetworkInterface c = new Retrofit.Builder()
                .baseUrl(ZohoDeskAPIImpl.getDomain()+ "portal/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(ZohoNetworkProvider.getClientBuilder().build())
                .build().create(ZohoDeskInitNetworkInterface.class);

        if(!TextUtils.isEmpty(prefUtil.getDeskKey()))
            return prefUtil.getDeskKey();

        // The local orgId holds the app id and becomes the path argument, while the orgId query
        // parameter carries the value of getOrgId.
        String orgId = prefUtil.getAppId();
        long deskId = prefUtil.getOrgId();
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", deskId+"");
        params.put("ostype", "android");
        params.put("bundleName", context.getPackageName());

        // An unexecuted Call is returned only when connected; the caller decides whether to
        // enqueue it.
        if(ZohoDeskUtil.isConnectedToNetwork(context)) {
            return c.syncNewASAPAddOn(orgId, params, 2);
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("No Network connection");
            return new ZDPortalException(101, "No Network connection");
        }
    }

    /**
     * The orgId argument is the desk key from getASAPConfigData, and every path stores it as the
     * request's portalId.
     */
    public final void authenticateAndRun(BaseApiRequest baseApiRequest, String orgId, boolean mandatoryAuth, boolean isGuestUser) {
        if (!isGuestUser) {
            baseApiRequest.portalId = orgId;

            // Either a signed-in portal user or an IAM login starts a token fetch, with the
            // request, the mandatory flag and the key passed to OAuthTokenCallback.
            if(prefUtil.isUserSignedIn() || ZohoDeskAPIImpl.getInstance(context).isIAMLoggedIn()) {
                OAuthTokenCallback callback = new OAuthTokenCallback(baseApiRequest, mandatoryAuth, orgId);
                ZohoDeskAPIImpl.getInstance(context).startOAuthToken(callback);
            } else {
                // Without any login, a mandatory-auth request gets a 403 error, while an optional
                // one runs without a token.
                if(mandatoryAuth) {
                    baseApiRequest.error = new ZDPortalException(403, "Un Authenticated");
                }
                baseApiRequest.run();
            }
        } else {
            baseApiRequest.portalId = orgId;
            baseApiRequest.run();
        }
    }


    public void getWidgetsList(ZDPortalCallback.WidgetsListCallback callback, HashMap<String, String> params) {
        sendGuestAPI(new WidgetsListRequest(this, params, callback, callback));
    }

    public void getDepartments(ZDPortalCallback.DepartmensCallback callback, HashMap<String, String> params) {
        sendAPI(new DepartmentsRequest(this, params, callback, callback));
    }

    public void getProfileInfo(ZDPortalCallback.SetUserCallback callback) {
        sendAuthenticatedAPI(new SetUserTask(this, callback, callback));
    }

    public void getProfileDetails(ZDPortalCallback.UserDetailsCallback callback) {
        sendAuthenticatedAPI(new UserDetailsTask(this, callback, callback));
    }

    public void globalSearch(ZDPortalCallback.GlobalSearchCallback callback, HashMap<String, String> params) {

        sendAPI(new GlobalSearchRequest(this, params, callback, callback));
    }

    public void getLayouts(ZDPortalCallback.LayoutsCallback callback, HashMap<String, String> params) {

        sendAPI(new LayoutsTask(this, params, callback, callback));
    }

    public void getInsId(ZDPortalCallback.InstallationIdCallback callback) {

        sendAuthenticatedAPI(new InstallationIdRequest(this, callback, callback));
    }

    public void registerForPush(ZDPortalCallback.PushRegisterCallback callback, boolean isRegister, HashMap<String, String> params) {

        sendAuthenticatedAPI(new PushRegisterRequest(this, params, callback, isRegister, callback));
    }

    /**
     * Round-trips the map through JSON text, so {name:A} becomes a JsonObject with one string
     * property, name.
     */
    public com.google.gson.JsonObject mapToJson(HashMap<String, String> params) {
        Gson gson = new Gson();
        return (com.google.gson.JsonObject) gson.fromJson(gson.toJson(params), com.google.gson.JsonObject.class);
    }

    public void getHCPref(ZDPortalCallback.HCPrefCallback callback, HashMap<String, String> params) {
        sendAPI(new HCPrefTask(this, params, callback, callback));
    }

    /**
     * Requests config/constant.json under the given URL, so path /a becomes
     * /a/config/constant.json, and IamConstantCallback handles the reply. Any exception while
     * building or enqueuing falls back to the callback's default token request, for example when
     * HttpUrl.parse returns null for an unparseable URL.
     */
    public void fetchIamServiceName(String url, AuthorizationRequester callback) {
        try {
            OkHttpClient client = new OkHttpClient();

            HttpUrl.Builder httpBuider = HttpUrl.parse(url).newBuilder();
            httpBuider.addPathSegment("config").addPathSegment("constant.json");

            Request.Builder requestBuilder = new Request.Builder().url(httpBuider.build());
            APIProviderUtil.getHeaderParams(requestBuilder);

            client.newCall(requestBuilder.build()).enqueue(new IamConstantCallback(callback));
        } catch (Exception e) {
            ((DeskAuthRequest)callback).requestDefaultToken();
        }
    }

    /**
     * Nothing is returned or thrown, so the caller learns of a null or missing file only through
     * error 105 on the callback.
     */
    public void checkFileExistanceAndThrowError(ZDPortalCallback.UploadAttachmentCallback callback, File file) {
        if(file==null || !file.exists()) {
            callback.onException(new ZDPortalException(105, "File doesn't exist"));
        }
    }

    public void getAccounts(ZDPortalCallback.AccountsCallback callback, HashMap<String, String> params) {
        sendAuthenticatedAPI(new AccountsRequest(this, params, callback, callback));
    }

    public void updateProfileDetails(ZDPortalCallback.UserDetailsCallback callback, HashMap<String, String> params) {
        sendAuthenticatedAPI(new UpdateUserDetailsRequest(this, callback, params, callback));
    }

}
