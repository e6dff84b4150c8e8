/*
 * Runs one background request described by a Bundle and reports its progress to a ResultReceiver;
 * it also fetches and uploads the user's profile photo. The constructor splits bundle keys into a
 * params map and a headers map. start() checks its collaborators, sends 111, then branches on the
 * isDeskAPI flag and the processRequest code. On the desk path, createDeskApiHandler picks a
 * SyncResultProcessor and dispatchByRequestType calls one fetch method, whose response
 * runIfSuccessful hands to that processor; the other path makes a single HTTP request and applies
 * it through createRequestHandler's processor. Finished requests set a per-type flag on the shared
 * requestBundle through markDownloaded before 113 or 112 is sent.
 */
package com.zoho.support.service;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.ZDeskAPIException;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.HttpRequestHelper;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.ZDeskAPIModel;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import app.daltano.SignatureSyncParser;
import app.daltano.CrmIntegrationOperations;
import app.daltano.PortalOrgSync;
import app.daltano.ProductDownloadHandler;
import app.daltano.TicketListSyncProcessor;
import app.daltano.ProductRecordHandler;
import app.daltano.CustomViewDeleteParser;
import app.daltano.CaseStatusParser;

import app.moduleview.ModuleViewListUseCase;
import app.provider2.ViewProviders;
import app.sync.SyncResultProcessor;
import app.feed.HttpResponse;
import app.prefs.SessionPrefs;
import ai.result.ModuleFilter;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import media.AgentCache;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ZohoSupportProcessor {
	/**
	 * Gets 111 from start() and then 113 or 112 for the same bundle; it is null only through the
	 * no-arg constructor, in which case start() throws.
	 */
	private final ResultReceiver resultReceiver;
	private final ContentResolver contentResolver;
    /**
     * Filled by the constructor; headers are sent only on the non-desk path, while params feed the
     * desk fetch methods.
     */
    private HashMap headers;
    private HashMap params;
    /**
     * Both input and output: markDownloaded, handleError, addFeedComment and the response parsers
     * write into it, and this same object is what the receiver gets.
     */
    private Bundle requestBundle;
    private Context context;

    /**
     * Leaves the receiver, resolver, maps and bundle null, so start() throws on such an instance;
     * the two photo methods take their own receiver and read no fields, so they still work.
     */
    ZohoSupportProcessor(){
        resultReceiver = null;
        contentResolver = null;
    }

	ZohoSupportProcessor(ResultReceiver result, ContentResolver resolver, Bundle bundle, Context context1){
        contentResolver = resolver;
        resultReceiver = result;
        requestBundle = bundle;
        context = context1;
        headers = new HashMap();
        params = new HashMap();
        // A key containing "_param" goes to params with every "_param" removed, e.g. "orgId_param"
        // becomes "orgId"; "_header" keys go to headers the same way. "_param" is tested first, so
        // a key holding both ends up in params. A non-String value throws ClassCastException from
        // the constructor, and keys with neither marker, such as processRequest, stay only in the
        // bundle.
        for(String key:bundle.keySet()){
            if(key.contains("_param")){
                String param = (String)bundle.get(key);
                key = key.replace("_param","");
                params.put(key,param);
            }else if(key.contains("_header")){
                String header = (String)bundle.get(key);
                key = key.replace("_header","");
                headers.put(key,header);
            }
        }
	}

	void start() throws ZohoSupportProcessorException {
		if (null == resultReceiver) {
			throw new ZohoSupportProcessorException("Receiver cannot be null");
		}
		
		if (null == contentResolver) {
			throw new ZohoSupportProcessorException("ContentResolver cannot be null");
		}

		// Sent before any network work, carrying the bundle as the constructor received it.
		resultReceiver.send(111,requestBundle);

		// getInt returns 0 when the key is absent, and 0 matches none of the codes handled in this
		// class.
		int processRequest  = requestBundle.getInt("processRequest");
        executeRequest(processRequest);
	}

	/**
	 * Replaces the whole map built by the constructor, so its "_header" entries are dropped; it
	 * affects only the non-desk request and must be called before start().
	 */
	void setHeaders(HashMap headers){
        this.headers = headers;
	}

    private void executeRequest(int processRequest) {

        if(requestBundle.getBoolean("isDeskAPI", false)){
            try {
                SyncResultProcessor parser = createDeskApiHandler();
                // createDeskApiHandler has no processor for 656, so that code is let through with
                // null; addFeedComment never uses the parser. Other codes without a processor skip
                // dispatch, and no 113 or 112 is sent for them.
                if (parser != null || processRequest == 656) {
                    dispatchByRequestType(processRequest, params, parser);
                }
            } catch (Exception e) {
                if (resultReceiver  != null) {
                    markDownloaded();
                    resultReceiver.send(112, requestBundle);
                }
            }
		}
		else {
			// This call is outside the try, so anything it throws leaves start() without a 112
			// being sent.
			HttpResponse response = HttpRequestHelper.request(ZSupportAPICallHandler.getApiUrl(processRequest), headers, params);
			try {
                // A null body stream counts as failure and sends 112; a null response throws
                // NullPointerException here, which the catch below also turns into 112.
                if (response.bodyStream != null) {
                    if (processRequest  == 656) {
                        // The 656 response bypasses the processors and is parsed straight into
                        // requestBundle.
                        ResponseUtils.parseResponse(ViewUtils.getQueryString(response), requestBundle);
                    }
                    else if(processRequest==9){
                        // Code 9 loads ticket views through a use case instead of applying this
                        // response; loadTickets rethrows its failures, so they reach the catch and
                        // produce 112.
                        loadTickets();
                    }
                    else{
                        // Codes with no processor still reach 113 with nothing stored.
                        SyncResultProcessor parser = createRequestHandler();
                        if (parser != null) {
                            parser.applyResponse(response, contentResolver);
                        }
                    }
                    // The flag is set before sending so the receiver finds it in the bundle it
                    // gets.
                    markDownloaded();
                    resultReceiver.send(113,requestBundle);
                }
                else if (resultReceiver  != null) {
                    markDownloaded();
                    resultReceiver.send(112, requestBundle);
                }

            } catch (Exception e) {
                if (resultReceiver  != null) {
                    markDownloaded();
                    resultReceiver.send(112, requestBundle);
                }
            }
		}

	}

    /**
     * Reads the ids from the plain bundle keys, not from params, and builds a ticket filter with 0
     * as its second id and flag 4.
     */
    private void loadTickets() {
        try {
            String newdepartmentId = requestBundle.getString("departmentid");
            String newportalId = requestBundle.getString("portalid");
            // A null or non-numeric portal or department id throws NumberFormatException. It is
            // logged and rethrown, so the caller reports 112.
            ModuleFilter filter = new ModuleFilter(Long.parseLong(newportalId), 0L, Long.parseLong(newdepartmentId), com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
            filter.addFlags(4);
            UseCaseExecutor.execute(ViewProviders.provideGetModuleViews(), new ModuleViewListUseCase.RequestValue(filter, true, true), null);
        }catch (Exception e){
            ViewUtils.logError(e);
            throw new RuntimeException(e);
        }
    }


    /**
     * With a non-null response it runs r, sets the flag and sends 113. If r throws, 113 is skipped
     * and the exception reaches the calling fetch method's catch, which sends 112 through
     * handleError. A null response sends 112 without parsing.
     */
    private void runIfSuccessful(String response, java.lang.Runnable r){
        if (response != null) {
            r.run();
            markDownloaded();
            resultReceiver.send(113, requestBundle);
        } else if (resultReceiver  != null) {
            markDownloaded();
            resultReceiver.send(112, requestBundle);
        }
    }

    /**
     * The get and profile helpers store one item with applyItem, while both fetch helpers use
     * applyStoredJson.
     */
    private void applyGetResult(SyncResultProcessor parser, String response){
        parser.applyItem(response, contentResolver);
    }

    private void applyFetchResult(SyncResultProcessor parser, String response){
        parser.applyStoredJson(response, contentResolver);
    }

    private void applyFetchListResult(SyncResultProcessor parser, String response){
        parser.applyStoredJson(response, contentResolver);
    }

    private void applyProfileResult(SyncResultProcessor parser, String response){
        parser.applyItem(response, contentResolver);
    }

    /**
     * Reads processRequest from the bundle again. 21, 26 and 27 share TicketListSyncProcessor;
     * unlisted codes, including 9 and 656 which executeRequest handles before calling this, get
     * null.
     */
    private SyncResultProcessor createRequestHandler()
    {
        int processRequest = requestBundle.getInt("processRequest");

        switch (processRequest){
            case 21: {
                return new TicketListSyncProcessor(requestBundle);
            }
            case 26:
            case 27: {
                return new TicketListSyncProcessor(requestBundle);
            }
            case 23: {
                return new  ProductRecordHandler(requestBundle);
            }
            case 34: {
                return new  CaseStatusParser(requestBundle);
            }
            case 662: {
                return new SignatureSyncParser(requestBundle);
            }
            case 33: {
                return new CustomViewDeleteParser(requestBundle);
            }
            case 407: {
                return new ProductDownloadHandler(requestBundle);
            }
            case 659: {
                return new PortalOrgSync(requestBundle);
            }
            case 661: {
                return new CrmIntegrationOperations(requestBundle);
            }
        }
        return null;
    }

    /**
     * Only four codes get a processor; 656 gets null and is handled without one.
     */
    private SyncResultProcessor createDeskApiHandler() {
        int processRequest = requestBundle.getInt("processRequest");

        switch (processRequest) {
            case 52: {
                return new ProductDownloadHandler(requestBundle);
            }
            case 659: {
                return new PortalOrgSync(requestBundle);
            }
            case 662: {
                return new SignatureSyncParser(requestBundle);
            }
            case 661: {
                return new CrmIntegrationOperations(requestBundle);
            }
        }
        return null;
    }

    /**
     * The params argument is passed on only for 52; codes without a case do nothing and send no
     * result.
     */
    public void dispatchByRequestType(int requestType,HashMap params, SyncResultProcessor parser) {
        switch (requestType) {
            case 656: {
                // Feed comments always use the request's own params
                addFeedComment(this.params);
                break;
            }
            case 52: {
                fetchModuleRecords(params, parser);
                break;
            }
            case 659: {
                fetchPortals(parser);
                break;
            }
            case 662: {
                fetchSignature(parser);
                break;
            }
            case 661: {
                fetchIntegrations(parser);
                break;
            }
        }
    }

    /**
     * Without an orgId the method returns without sending any result code. JSONObject.put with a
     * null value removes the key, so missing params are left out of the body.
     */
    private void addFeedComment(HashMap params) {
        try {
            String orgId = (String)params.get("orgId");
            if(orgId!=null) {
                String feed_add_url = ZDeskAPIHandler.INSTANCE.getUrl(656);
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("departmentId", params.get("departmentId"));
                jsonobj.put("comment", params.get("comment"));
                jsonobj.put("type", params.get("type"));
                jsonobj.put("fdk", params.get("fdk"));
                jsonobj.put("accessFrom", params.get("accessFrom"));
                String response = ApiHttpClient.INSTANCE.postJson(feed_add_url, jsonobj.toString(), orgId);
                // isError is cleared only on a response; the runnable below is empty because
                // nothing needs storing, but runIfSuccessful still sets the flag and sends 113 or
                // 112.
                if(response!=null){
                    requestBundle.putBoolean("isError",false);
                }
                runIfSuccessful(response, () -> {

                });
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void fetchIntegrations(SyncResultProcessor parser) {
        try {
            // The portalid bundle value is what is passed as the org id for this call.
            String portalId = requestBundle.getString("portalid");
            String urlToIntegration = ZDeskAPIHandler.INSTANCE.getUrl(661);
            String response = ApiHttpClient.INSTANCE.getWithOrgId(urlToIntegration, portalId);
            runIfSuccessful(response, () -> {
                applyGetResult(parser, response);
            });
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void fetchPortals(SyncResultProcessor parser) {
        try {
            String urlToGetPortals = ZDeskAPIHandler.INSTANCE.getUrl(659);
            // Portals are fetched without any org id or parameters.
            String response = ApiHttpClient.INSTANCE.get(urlToGetPortals);
            runIfSuccessful(response, () -> {
                applyFetchResult(parser, response);
            });
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void fetchModuleRecords(HashMap params, SyncResultProcessor parser) {
        try {
            String orgId = (String)params.get("orgId");
            if(orgId!=null) {
                // This reads the raw "entityId_param" key, the same value the constructor copied
                // into params as "entityId"; a missing key makes parseLong throw, which
                // handleError turns into 112.
                String entity_id = requestBundle.getString("entityId_param","");
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, for
                // instance Turkish dotless i.
                String module = requestBundle.getString("module","").toLowerCase(Locale.ENGLISH);
                HashMap paramsMap = new HashMap();
                // Paging is forwarded only when both limit and from are present; either one alone
                // is dropped.
                if(params.containsKey("limit")&&params.containsKey("from")){
                    paramsMap.put("limit",params.get("limit"));
                    paramsMap.put("from",params.get("from"));
                }
                String deskFetchUrl = ZDeskAPIHandler.INSTANCE.buildUrl(52, new ZDeskAPIModel(Long.parseLong(entity_id), module, 0l, null, 0l));
                String response = ApiHttpClient.INSTANCE.getWithQuery(deskFetchUrl, orgId, paramsMap);
                runIfSuccessful(response, () -> {
                    applyFetchListResult(parser, response);
                });
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void fetchSignature(SyncResultProcessor parser) {
        try {
            // orgId comes from the plain bundle key here, not from params as in the other desk
            // calls.
            String orgId = requestBundle.getString("orgId");
            String module_id = requestBundle.getString("agentId");
            // Falls back from the bundle's agentId to params' agentId (from "agentId_param") and
            // then to "0". Example: bundle lacks agentId and params holds "15", so 15 is used;
            // with neither, 0 is used. An empty params value makes parseLong throw and ends in
            // 112.
            if(module_id==null||module_id.isEmpty()){
                module_id = (String)params.get("agentId");
            }
            module_id= module_id!=null?module_id:"0";
            ZDeskAPIModel apiRequest = new ZDeskAPIModel(0l,"",Long.parseLong(module_id),null,0l);
            String deskGetUrl = ZDeskAPIHandler.INSTANCE.buildUrl(662, apiRequest);
            String response = ApiHttpClient.INSTANCE.getWithOrgId(deskGetUrl, orgId);
            runIfSuccessful(response, () -> {
                applyProfileResult(parser, response);
            });
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Details from ZDeskAPIException are copied into the bundle before the flag and 112; other
     * exceptions send 112 with no detail, and a null receiver means nothing is sent.
     */
    private void handleError(Exception e) {
        if (resultReceiver  != null) {
            if (e instanceof ZDeskAPIException) {
                ResponseUtils.putExceptionInfo((ZDeskAPIException) e, requestBundle);
            }
            markDownloaded();
            resultReceiver.send(112, requestBundle);
        }
    }

    /**
     * Sets one boolean per code so the receiver can tell which operation finished. It runs on
     * success and failure alike, so a flag means finished rather than succeeded; codes 9 and 52
     * set none.
     */
    private void markDownloaded() {
        int processRequest = requestBundle.getInt("processRequest");
        switch (processRequest) {
            case 656:
                requestBundle.putBoolean("is_Feed_Add_Comment", true);
                break;
            case 407:
                requestBundle.putBoolean("is_Product_List_Downloaded", true);
                break;
            case 659:
                requestBundle.putBoolean("is_Portals_Downloaded", true);
                break;
            case 662:
                requestBundle.putBoolean("is_Signature_Downloaded", true);
                break;
            case 26:
                requestBundle.putBoolean("is_Request_Status_Update",true);
                break;
            case 34:
                requestBundle.putBoolean("is_Delete_Record_Request",true);
                break;
            case 661:
                requestBundle.putBoolean("Is_Integrations_Downloaded", true);
                break;
            case 33:
                requestBundle.putBoolean("is_Move_Department_Downloaded", true);
                break;
            case 21:
                requestBundle.putBoolean("is_Record_Updated", true);
                break;
            case 27:
                requestBundle.putBoolean("is_Request_Owner_Update", true);
                break;
            case 23:
                requestBundle.putBoolean("is_Lookup_Server_Search_Downloaded", true);
                break;
        }
	}
    
    /**
     * toString appends the cause after a colon when one is set, otherwise it is the message alone.
     */
    public static class ZohoSupportProcessorException extends Exception {

		public ZohoSupportProcessorException(String detailMessage) {
			super(detailMessage);
		}

		@Override
		public String toString() {
			Throwable throwable = getCause();
			if (throwable != null) {
				return getLocalizedMessage() + ": " + throwable;
			}
			return getLocalizedMessage();
		}
		
	}

    /**
     * Uses only its own receiver. The status code is read from the response's success array, and
     * 114 with that code is sent whichever branch runs; an exception is printed and nothing is
     * sent.
     */
    void fetchProfilePhoto(ResultReceiver resultReceiver){
        try {
            String photoUrl = ZSupportAPICallHandler.getApiUrl(373);
            HashMap<String, String> params = new HashMap<>();
            params.put("orgId",SessionPrefs.INSTANCE.getCurrentPortalId());
            HttpResponse queryStrings = ViewUtils.createQuery(photoUrl, params);
            String response = ViewUtils.getQueryString(queryStrings);
            int statusCode = ResponseUtils.getStatusCode(ResponseUtils.getSuccessArray(response));
            // On 204 the bundled default picture replaces the photo: both cached files are
            // deleted, the default goes into the memory cache under the user's zuid and is saved
            // only as profilepic.jpg, so the zuid-named file stays deleted.
            if (statusCode == 204) {
                final int pictureResId = R.drawable.user_photo;
                Bitmap photoBitmap;
                photoBitmap = BitmapFactory.decodeResource(AppConstants.instance.getResources(),pictureResId);
                new File(AppConstants.instance.getCacheDir() + "/" + AgentCache.instance.getCurrentUserZuid() + ".jpg").delete();
                new File(AppConstants.instance.getCacheDir() + "/" + "profilepic.jpg").delete();
                ImageUtility.INSTANCE.mMemoryCache.put(AgentCache.instance.getCurrentUserZuid() ,photoBitmap);
                ImageUtility.INSTANCE.saveBitmapToCache(photoBitmap, "profilepic.jpg");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("statuscode", statusCode);
            resultReceiver.send(114, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload runs inside onResult of a listener registered with SessionHelper, whose result
     * bundle supplies the Authorization header.
     */
    void uploadProfilePhoto(String filepath, ResultReceiver resultReceiver) {
        try {
            SessionHelper.getInstance().addLogoutListener(new ActivityCallbacks() {

                @Override
                public void onReady() { }

                @Override
                public void onResult(Bundle result) {

                    HttpURLConnection httpConnection = null;
                    DataOutputStream dos = null;
                    InputStream fileInputStream = null;
                    DataInputStream inputStream = null;
                    try {
                        URL url;
                        url = new URL("https://profile.service.example/api/v1/user/self/photo");
                        httpConnection = (HttpURLConnection) url.openConnection();
                        httpConnection.setRequestMethod("PUT");
                        httpConnection.setConnectTimeout(60000);
                        httpConnection.setReadTimeout(60000);
                        SessionHelper.applyHeaders(httpConnection);
                        httpConnection.setRequestProperty("Authorization", OAuthHelper.INSTANCE.getAuthHeaderFromBundle(result));
                        httpConnection.setRequestProperty("X-PHOTO-VIEW-PERMISSION", "3");
                        httpConnection.setRequestProperty("Content-Type", " text/html");
                        File sourceFile = new File(filepath);
                        // The buffer is sized to the file length, and readFully throws
                        // EOFException, an IOException, if fewer bytes can be read.
                        int bsize = (int) sourceFile.length();
                        byte[] buf = new byte[bsize];
                        fileInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                        inputStream = new DataInputStream(fileInputStream);
                        inputStream.readFully(buf);

                        // The body is the Base64 text of the file, not its raw bytes, and
                        // Base64.DEFAULT inserts line breaks into it.
                        String sourceFileBase64String = Base64.encodeToString(buf, Base64.DEFAULT);

                        // Allow Inputs & Outputs
                        httpConnection.setDoOutput(true);
                        httpConnection.setDoInput(true);

                        dos = new DataOutputStream(httpConnection.getOutputStream());
                        dos.writeBytes(sourceFileBase64String);
                        dos.flush();
                        // Reading the response code completes the request; the connection is
                        // closed before the status is handled.
                        int responseCode = httpConnection.getResponseCode();
                        httpConnection.disconnect();
                        Bundle bundle = new Bundle();
                        bundle.putInt("statuscode", responseCode);
                        if (responseCode == 200) {
                            // The file is decoded before it is deleted because decodeFile reads
                            // from filepath; both saved names are the ones fetchProfilePhoto
                            // clears on 204.
                            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                            new File(filepath).delete();
                            ImageUtility.INSTANCE.mMemoryCache.put(AgentCache.instance.getCurrentUserZuid(), bitmap);
                            ImageUtility.INSTANCE.saveBitmapToCache(bitmap, AgentCache.instance.getCurrentUserZuid() + ".jpg");
                            ImageUtility.INSTANCE.saveBitmapToCache(bitmap, "profilepic.jpg");
                        } else {
                            // A non-200 code shows a toast, and 114 is still sent with that code
                            // in the bundle.
                            ToastHelper.INSTANCE.showErrorToast(R.string.common_error_occurred);
                        }
                        resultReceiver.send(114, bundle);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();

                    } finally {
                        // Streams are closed in this order with errors ignored, and a failed close
                        // of the output stream does not skip the file streams.
                        try {
                            if (dos != null) dos.close();
                        } catch (Exception e) {
                        }
                        if (httpConnection != null) httpConnection.disconnect();
                        try {
                            if (fileInputStream != null) fileInputStream.close();
                            if (inputStream != null) inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(int resultCode, String errorMessage) {
                    // The error code goes to handleErrorCode; the receiver gets nothing in this
                    // case.
                    ViewUtils.handleErrorCode(resultCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
