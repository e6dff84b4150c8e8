/*
 * Shows one email template's subject and body in a web view and hands the chosen template back to
 * the calling activity. onActivityCreated sets the subject, loads an HTML shell into the web view
 * and enqueues a background download through the intent service. The result comes back through
 * didReceiveResult, which stores the content and inserts it into the page by script. The page load
 * and the download can finish in either order, so ComposeWebClient also inserts the content when
 * the page finishes. The add menu item returns the template id and content as the activity result,
 * and the host must implement TemplateDetailCommunicationListener for the title and up navigation.
 */
package com.zoho.support.module.tickets.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.app.JobIntentService;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.network.APIException;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.InlineImageWebClient;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.evvevel.resources.FontManager;

import org.json.JSONObject;

/**
 * Template content fragment
 *
 */

public class TemplateContentFragment extends Fragment implements ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate {
    /**
     * Host activity callback, set in onAttach and cleared in onDetach; populateTemplateDetails and
     * up navigation call it without a null check, so they rely on the fragment being attached.
     */
    private TemplateDetailCommunicationListener mListener;
    private View mRootView;
    public static final String TAG = "templatedetails";
    private Activity mActivity;
    /**
     * Intent of the current download request, kept so a repeat request or an arriving result can
     * stop the service and drop the reference.
     */
    private Intent serviceIntent;
    CustomWebView mTemplateWv;
    /**
     * Template body HTML, null until the download reports code 113; read by both insertion paths
     * and by the add menu item.
     */
    String mTemplateContent;
    private String mPortalId, mTemplateId, mTemplateSubject, mDepartmentId;
    String mCaseId;


    /**
     * Packs the ids and subject into the arguments bundle so they survive fragment recreation;
     * onCreate reads them back under the same keys, so the keys in both places must match.
     */
    public static TemplateContentFragment newInstance(String portal_id, String departmentid, String templateid, String caseid, String templatesubject) {
        TemplateContentFragment fragment = new TemplateContentFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portal_id);
        args.putString("departmentid", departmentid);
        args.putString("templateId", templateid);
        args.putString("templateSubject", templatesubject);
        args.putString("caseid", caseid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails during attach when the host lacks the listener, rather than later when the title
        // is updated or up is pressed.
        if(context instanceof TemplateDetailCommunicationListener){
            mListener = (TemplateDetailCommunicationListener) context;
        }else{
            throw new RuntimeException("Implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPortalId = getArguments().getString("portalid");
            mDepartmentId = getArguments().getString("departmentid");
            mTemplateId = getArguments().getString("templateId");
            mTemplateSubject = getArguments().getString("templateSubject");
            mCaseId = getArguments().getString("caseid");
        }
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.ticketemail_template_content_fragment, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout,
        // and populateTemplateDetails needs both the root view and the activity.
        mRootView = getView();
        mActivity = getActivity();
        populateTemplateDetails();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or by other fragments so only the add action from
        // request_add_menu is shown.
        menu.clear();
        inflater.inflate(R.menu.request_add_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the template id and whatever content is held at this point with RESULT_OK and
        // downloadTemplate false, then closes the activity.
        if (item.getItemId() == R.id.add_request){
            Intent mResultIntent = new Intent();
            mResultIntent.putExtra("templateId", mTemplateId);
            mResultIntent.putExtra("templateContent", mTemplateContent);
            mResultIntent.putExtra("downloadTemplate", false);
            mActivity.setResult(Activity.RESULT_OK, mResultIntent);
            mActivity.finish();
        }else if (item.getItemId() == android.R.id.home){
            // Up navigation is delegated to the host rather than handled in the fragment.
            mListener.onUpNavigationPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateTemplateDetails(){
        mListener.updateAppBarTitle();
        TextView templateSubject = mRootView.findViewById(R.id.template_subject);
        templateSubject.setText(mTemplateSubject);
        templateSubject.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        // The web view must be set up before the download is enqueued, because didReceiveResult
        // uses mTemplateWv.
        initWebView();
        downloadTemplateContent();
    }

    private void initWebView(){
        mTemplateWv = mRootView.findViewById(R.id.webview);
        // JavaScript is needed because the body is put into the page by running the insertContent
        // script.
        mTemplateWv.getSettings().setJavaScriptEnabled(true);
        mTemplateWv.getSettings().setDefaultTextEncodingName("utf-8");
        mTemplateWv.getSettings().setTextZoom(AppUtil.getSystemFontSize());
        mTemplateWv.getSettings().setSupportZoom(true);
        mTemplateWv.getSettings().setBuiltInZoomControls(true);
        mTemplateWv.getSettings().setDisplayZoomControls(false);
        mTemplateWv.setVerticalScrollBarEnabled(false);

        // The client is attached before loading so that its onPageFinished sees the shell page
        // finish.
        ComposeWebClient composeWebClient = new ComposeWebClient();
        mTemplateWv.setWebViewClient(composeWebClient);

        // The shell from buildEmailHtml holds no template body; the body is inserted later by
        // script.
        String html = SupportUtilsKt.buildEmailHtml(getContext(), false, false);
        mTemplateWv.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        mTemplateWv.getSettings().setTextZoom(AppUtil.getSystemFontSize());

        // onJsAlert keeps the default handling, and onConsoleMessage returns false so console
        // messages also fall back to the default handling.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }
        };
        mTemplateWv.setWebChromeClient(webChromeClient);

    }

    private void downloadTemplateContent(){
        // Stops any earlier request and clears its intent before building a new one, so only one
        // receiver at a time is tied to this fragment.
        if (serviceIntent != null) {
            mActivity.stopService(serviceIntent);
            serviceIntent = null;
        }
        serviceIntent = new Intent(mActivity, ZohoSupportIntentService.class);
        // A Handler built without arguments uses the current thread's looper, the main thread
        // here, so didReceiveResult runs where views may be changed.
        ZohoSupportResultReceiver templateDetailReceiver = new ZohoSupportResultReceiver(new Handler());
        templateDetailReceiver.setDelegate(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", templateDetailReceiver);
        serviceIntent.putExtra("processRequest", 25);
        serviceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        serviceIntent.putExtra("is_RequestsTemplate_Content_Download", true);
        serviceIntent.putExtra("portalid", mPortalId);
        serviceIntent.putExtra("templateId", mTemplateId);
        serviceIntent.putExtra("caseid", mCaseId);

        // Work is enqueued with the application context under job id 1002; JobIntentService
        // expects all work for one service class to use the same id.
        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, serviceIntent);
    }

    @Override
    public void didReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode){
            // template content downloaded
            case 113:
                if(serviceIntent != null) {
                    mActivity.stopService(serviceIntent);
                    serviceIntent=null;
                }
                // Both body and subject are taken from the result bundle, so the subject shown may
                // replace the one passed in the arguments.
                mTemplateContent = resultData.getString("Template_Content");
                mTemplateSubject = resultData.getString("templateSubject");
                View listProgress = mRootView.findViewById(R.id.list_progress);
                listProgress.setVisibility(View.GONE);
                // JSONObject.quote turns the HTML into a quoted, escaped JavaScript string so
                // quotes and line breaks in it do not break the script call.
                mTemplateWv.runScript(mTemplateWv.buildScript("insertContent", JSONObject.quote(mTemplateContent)));
                TextView tvSubject = mRootView.findViewById(R.id.template_subject);
                tvSubject.setText(mTemplateSubject);
                break;
            // template content download failed
            case 112:
                if(serviceIntent != null) {
                    mActivity.stopService(serviceIntent);
                    serviceIntent=null;
                }
                // An error is shown only when the bundle exists and carries isError; the progress
                // view is hidden only in the success case.
                if(resultData != null && resultData.getBoolean("isError")){
                    String mErrorCode = resultData.getString("code");
                    // The message uses the metadata refresh failure string, with the server code
                    // passed alongside to APIErrorHandler.
                    APIException exception = new APIException(getString(
                            R.string.settings_metadata_refresh_failure),
                            mErrorCode);
                    APIErrorHandler.handleError(mRootView, exception, getActivity());
                }
        }
    }

    /**
     * Covers the download finishing before the shell page: once the page is ready the stored
     * content is inserted here, and while content is still null nothing happens and
     * didReceiveResult inserts it later.
     */
    public class ComposeWebClient extends InlineImageWebClient {

        ComposeWebClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            if(mTemplateContent != null) {
                mTemplateWv.runScript(mTemplateWv.buildScript("insertContent", JSONObject.quote(mTemplateContent)));
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Callbacks the host activity must provide; onAttach throws if it does not.
     */
    public interface TemplateDetailCommunicationListener {
        void updateAppBarTitle();
        void onUpNavigationPressed();
    }
}
