/*
 * Runs a resolution add-or-update or delete request in the background and reduces the response to
 * a string for ResolutionFragment. The fragment passes its request map and whether loader id 1 is
 * running. On status 200, loadInBackground writes the response into local storage through
 * ResolutionUpdateHandler, and parseResult maps the result bundle to "success" or a localized
 * error. Any other status gives "" and any exception gives "error".
 */
package support.resolution;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.daltano.ResolutionUpdateHandler;
import app.feed.HttpResponse;

import com.zoho.support.R;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ResolutionLoader extends AsyncTaskLoader {
    /**
     * The same map object the fragment built, so the removal in loadInBackground also changes the
     * fragment's requestParams.
     */
    private HashMap params;

    private ApiErrorListener listener;

    /**
     * Held weakly; getStringSafe returns "" once the context is gone.
     */
    private WeakReference contextRef;

    private boolean isAddMode;

    ResolutionLoader(Context context, HashMap requestParams, ApiErrorListener listener, boolean isAddMode){

        super(context);

        this.params = requestParams;
        this.listener = listener;
        this.isAddMode = isAddMode;
        this.contextRef = new WeakReference(context);
    }

    private String getStringSafe(int stringId){
        if(contextRef.get() != null){
            return ((Context) contextRef.get()).getString(stringId);
        } else {
            return "";
        }
    }

    /**
     * "success" needs Server_Request_Result 1 in the bundle. A bundle "code" of 403 gives the
     * permission message, and everything else gives the generic add error.
     */
    private String parseAddResult(Bundle resultBundle, int code){
        switch (code){
            case 200:
                int resultCode = resultBundle.getInt("Server_Request_Result");
                if (resultCode == 1) {
                    return "success";
                } else if (403 == resultBundle.getInt("code")) {
                    return getStringSafe(R.string.resolution_update_permission_denied);
                } else {
                    return getStringSafe(R.string.resolution_error_while_adding_resolution);
                }

            case 500:
            case 503:
                return getStringSafe(R.string.resolution_error_while_adding_resolution);
            default:
                ViewUtils.noOp(code);
                return getStringSafe(R.string.resolution_error_while_adding_resolution);
        }
    }

    private String parseDeleteResult(Bundle resultBundle, int code){
        switch (code){
            case 200 :
                int resultCode1 = resultBundle.getInt("Server_Request_Result");
                if (resultCode1 == 1) {
                    return "success";
                }
                else if(403 == resultBundle.getInt("code")) {
                    return getStringSafe(R.string.resolution_deletion_permission_denied);
                } else{
                    return getStringSafe(R.string.resolution_error_while_deleting_resolution);
                }
            case 500:
            case 503:
                return getStringSafe(R.string.resolution_error_while_deleting_resolution);
            default:
                ViewUtils.noOp(code);
                return getStringSafe(R.string.resolution_error_while_deleting_resolution);
        }
    }

    @Override
    public Object loadInBackground() {

        try {

            HashMap map = params;
            // departmentid is taken out so it is not sent with the query, yet it is still put into
            // the handler bundle; if it is missing, the exception ends in "error".
            String departmentId = map.get("departmentid").toString();
            map.remove("departmentid");
            // isAddMode picks which of the two requests is sent.
            HttpResponse response = ViewUtils.createQuery(isAddMode ? ViewUtils.getErrorMessage(385) :
                    ViewUtils.getErrorMessage(386), map);
            int code = response.statusCode;
            if(code == 200){
                Bundle bundle = new Bundle();
                bundle.putString("caseid", map.get("entityId").toString());
                bundle.putString("portalid", map.get("orgId").toString());
                bundle.putString("departmentid", departmentId);
                bundle.putBoolean("is_Record_Updated", true);
                ResolutionUpdateHandler resolutionUpdateHandler = new ResolutionUpdateHandler(bundle);
                Bundle resultBundle = resolutionUpdateHandler.applyResponse(response, AppConstants.instance.getContentResolver());
                return parseResult(resultBundle,code);
            } else {
                // Any status other than 200 gives an empty string, which the fragment shows as a
                // failure.
                return "";
            }
        } catch (Exception e) {
            // Any exception, such as a missing map key or a failed request, becomes "error".
            return "error";
        }
    }

    public String parseResult(Bundle resultBundle, int code){

        if(isAddMode) {
            return parseAddResult(resultBundle,code);
        } else {
            return parseDeleteResult(resultBundle,code);
        }
    }
}
