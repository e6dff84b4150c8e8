/*
 * Base activity for the portal screens. It applies the SDK theme and locale before creation, hides
 * the powered-by view outside debug mode, and offers empty hooks for subclasses to override. Once
 * attachLayoutListener is called, it infers keyboard changes from height changes of the reply
 * layout and reports them through onKeyboardShown and onKeyboardHidden. Storage and camera
 * permission requests end in onDownloadPermitted or onUploadPermitted. GetAttachmentDataTask turns
 * picked content into DeskLocalAttachment objects and passes each to onAttachmentLoaded. It also
 * shows errors as a toast or in errorView, configures WebViews, and reports events through the SDK
 * instance.
 */
package com.zoho.deskportalsdk.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DeskBaseActivity extends AppCompatActivity {

    /**
     * Subclasses may set these to string resources that replace the default error texts. A value
     * of -1 means the library default is used.
     */
    protected int noDataResId = -1, errorResId = -1, serverErrorResId = -1;
    private DeskUtil util;
    /**
     * layoutObserved is the view the layout listener was added to. It is kept so onDestroy can
     * remove the listener from the same tree observer.
     */
    private ViewGroup replyLayout, layoutObserved;
    protected View errorView;
    /**
     * keyboardVisible and lastLayoutHeight carry state from one layout pass of the listener below
     * to the next.
     */
    private boolean keyboardVisible = false;
    private int lastLayoutHeight = 0;

    /**
     * A completed attachment has been loaded
     */

    protected void onAttachmentLoaded(DeskLocalAttachment attachment) {

    }

    /**
     * Hook called with the estimated keyboard height when the reply layout shrinks; it does
     * nothing here.
     */
    protected void onKeyboardShown(int keyboardHeight){

    }

    /**
     * Hook called 200 ms after the reply layout grows back; it does nothing here.
     */
    protected void onKeyboardHidden(){

    }


    /**
     * Requires a view with id desk_sdk_reply_layout in the current content view. The flag stops
     * the listener from being added twice.
     */
    protected void attachLayoutListener() {

        if(layoutListenerAttached){
            return;
        }

        layoutObserved = findViewById(R.id.desk_sdk_reply_layout);
        layoutObserved.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        layoutListenerAttached = true;

    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        /**
         * Callback method to be invoked when the global layout state or the visibility of views
         * within the view tree changes
         */
        @Override
        public void onGlobalLayout() {

            replyLayout =  findViewById(R.id.desk_sdk_reply_layout);

            // Example: with a root view 2000 px tall, a reply layout that drops from 1900 to 1200
            // px marks the keyboard as shown and reports 2000 - 1200 = 800.
            int currLayoutHeight = replyLayout.getHeight();

            int maxLayoutHeight = replyLayout.getRootView().getHeight();

            // A zero height is ignored without updating lastLayoutHeight. Because lastLayoutHeight
            // starts at 0, the first positive height only records a baseline and is never read as
            // a shrink.
            if (currLayoutHeight <= 0){
                return;
            }

            if (!keyboardVisible){  // Keyboard hidden so far: a shrinking layout means it was shown

                if (currLayoutHeight < lastLayoutHeight){
                    keyboardVisible = true;
                    onKeyboardShown(maxLayoutHeight - currLayoutHeight);
                }
            }else{  // Keyboard shown so far: a growing layout means it was hidden
                if (currLayoutHeight > lastLayoutHeight){
                    keyboardVisible = false;
                    // The hidden hook is posted to run 200 ms later instead of being called inside
                    // this layout pass.
                    replyLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onKeyboardHidden();
                        }
                    }, 200);
                }
            }

            lastLayoutHeight = currLayoutHeight;
        }
    };

    /**
     * Only codes 101 and 102 produce a toast; any other code shows nothing.
     */
    public void showErrorToast(DeskErrorModel e) {
        if(101 == e.getErrorCode()) {
            Toast.makeText(this, R.string.DeskPortal_Error_message_noInternet,
                    Toast.LENGTH_SHORT).show();
        }

        else if(102 == e.getErrorCode()) {
            Toast.makeText(this, serverErrorResId==-1 ? R.string.desk_library_server_error : serverErrorResId,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With errorToastMode the error goes to showErrorToast instead. Otherwise errorView, if a
     * subclass has set it, is filled according to the code: 101 for no network, 103 for no data,
     * and any other code for a server error.
     */
    public void showErrorView(DeskErrorModel e, boolean errorToastMode) {

        if(errorToastMode) {
            showErrorToast(e);
            return;
        }

        if(errorView != null) {
            ImageView errorImg = (ImageView) errorView.findViewById(R.id.desk_community_error_img);
            TextView errorMsg = (TextView) errorView.findViewById(R.id.desk_community_error_msg);

            errorImg.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.VISIBLE);
            // The retry button stays hidden unless the code is 101. In that case it is shown, and
            // tapping it calls onRetry.
            errorView.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            errorView.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });

            if(101 == e.getErrorCode()) {
                errorImg.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                errorView.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
            }

            else if(103 == e.getErrorCode()) {
                errorImg.setImageResource(R.drawable.ic_desk_no_data);
                // noDataResId and errorResId replace the default texts when they are not -1.
                errorMsg.setText(noDataResId==-1 ? R.string.desk_library_no_data : noDataResId);
            }

            else {
                errorImg.setImageResource(R.drawable.ic_desk_error);
                errorMsg.setText(errorResId==-1 ? R.string.desk_library_server_error : errorResId);
            }

            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for the retry button; it does nothing here.
     */
    protected void onRetry() {

    }

    protected void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // The background colour is read from the theme's deskLayoutColor attribute, with the light
        // background colour as the fallback.
        webView.setBackgroundColor(DeskUtil.getThemeColor(this, R.attr.deskLayoutColor, R.color.desk_light_theme_background));
    }

    /**
     * On API 19 and later the string runs as script in the current page and its result is ignored.
     * On older versions the same string is passed to loadUrl.
     */
    protected void loadWebContent(WebView webView,String data) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(data, null);
        }
        else {
            webView.loadUrl(data);
        }
    }

    /**
     * Records which action made the last request with code 1, so the permission result calls the
     * matching hook.
     */
    private boolean downloadPending = false;

    protected void onDownloadPermitted() {

    }

    /**
     * If storage permission is already granted, onDownloadPermitted runs at once. Otherwise it
     * runs only after the user grants the request.
     */
    public void downloadAttachment(MenuItem item) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission is always requested; the toast is shown only when
            // shouldShowRequestPermissionRationale is true.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, R.string.desk_library_storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
            downloadPending = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            onDownloadPermitted();
        }
    }

    protected void onUploadPermitted() {

    }

    public void uploadAttachment(MenuItem item) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, R.string.desk_library_storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
            // Marks the pending request as an upload, so a grant leads to onUploadPermitted.
            downloadPending = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            onUploadPermitted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from the storage requests and code 2 from requestCameraPermission.
        // A denial or an empty result array calls no hook.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (downloadPending) {
                        onDownloadPermitted();
                    } else {
                        onUploadPermitted();
                    }
                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted camera request also leads to onDownloadPermitted.
                    onDownloadPermitted();
                }
                break;
        }
    }

    /**
     * If camera permission is already held, nothing happens and no hook is called.
     */
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                Toast.makeText(this, R.string.desk_library_camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        }
    }

    /**
     * Started with execute on the main thread. onPreExecute shows a progress dialog that cannot be
     * cancelled, doInBackground reads the attachments, and onPostExecute passes them on and
     * dismisses the dialog.
     */
    protected class GetAttachmentDataTask extends AsyncTask<String, Void, ArrayList<DeskLocalAttachment>> {

        Intent intent;
        Context context;
        Uri uri;
        AlertDialog progressDialog;

        public GetAttachmentDataTask(Context ctx, Intent intent, Uri uri) {
            this.intent = intent;
            this.context = ctx;
            this.uri = uri;
        }

        /**
         * Runs on the background thread and uses the outer activity's content resolver.
         */
        private DeskLocalAttachment buildAttachment(Uri uri) {

            DeskLocalAttachment attachment = new DeskLocalAttachment();
            attachment.setUri(uri);

            // For file URIs the name and size come from the file itself, and the path field holds
            // only the file name. The MIME type is looked up from the extension and stored through
            // setDisplayName.
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                attachment.setPath(file.getName());
                attachment.setSize(file.length());
                Uri fileUri = Uri.fromFile(file);
                String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                if ( extension != null ){
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    attachment.setDisplayName(mime);
                }

            } else {
                // Other URIs get their MIME type from the resolver. The query must return a cursor
                // with at least one row, because a null cursor throws and the result of
                // moveToFirst is not checked.
                attachment.setDisplayName(getContentResolver().getType(uri));

                String [] projection =  {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};

                Cursor c = getContentResolver().query(uri, projection, null, null, null);
                int nameIndex = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeIndex = c.getColumnIndex(MediaStore.Images.Media.SIZE);

                c.moveToFirst();
                attachment.setPath(c.getString(nameIndex));
                attachment.setSize(c.getLong(sizeIndex));
                c.close();

            }

            return attachment;
        }

        @Override
        protected ArrayList<DeskLocalAttachment> doInBackground(String... params) {

            ClipData clipData;
            ClipData.Item item;
            int currentItem;
            ArrayList<DeskLocalAttachment> attachments = new ArrayList<DeskLocalAttachment>();

            // An explicit uri takes precedence. Otherwise every clip data item is read, and if
            // there is no clip data, the Intent's single data URI is used. With none of these the
            // list is empty.
            if(uri != null) {
                attachments.add(buildAttachment(uri));
            }

            else {
                clipData = intent.getClipData();
                if (clipData != null) {
                    for (currentItem = 0; currentItem < clipData.getItemCount(); currentItem++) {
                        item = clipData.getItemAt(currentItem);

                        DeskLocalAttachment attachment = buildAttachment(item.getUri());
                        attachments.add(attachment);
                    }
                } else {
                    if (intent.getData() != null) {
                        DeskLocalAttachment attachment = buildAttachment(intent.getData());
                        attachments.add(attachment);
                    }
                }
            }

            return attachments;
        }

        @Override
        protected void onPostExecute(ArrayList<DeskLocalAttachment> attachments) {
            // Runs on the main thread, so subclasses can update views in onAttachmentLoaded. The
            // dialog is dismissed only after every item has been delivered.
            for (DeskLocalAttachment attachment : attachments) {
                onAttachmentLoaded(attachment);
            }

            try {
                if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                this.progressDialog = null;
            }

        }

        @Override
        protected void onPreExecute() {
            // The dialog is built with the context given to the constructor.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.layout_progress_dialog, null);
            builder.setCancelable(false);
            builder.setView(view);
            progressDialog = builder.create();
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        View poweredView = findViewById(R.id.desk_powered_by);

        // The powered-by view stays visible only in debug mode. Layouts without that view are
        // skipped.
        if(!DeskUtil.isDebugMode() && poweredView != null) {
            poweredView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // With custom settings on, the text selection menu loses Share on API 23 and later, plus
        // any items whose titles match the system Cut or Copy strings.
        if (DeskUtil.getInstance(getApplicationContext()).isCustomSettingsEnabled()) {
            Menu menu = mode.getMenu();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                menu.removeItem(android.R.id.shareText);
            }
            int menuSize = menu.size();
            String title;
            for (int i = 0; i < menuSize; i++) {
                title = String.valueOf(menu.getItem(i).getTitle());
                if (title.equals(this.getString(android.R.string.cut)) ||
                        title.equals(this.getString(android.R.string.copy))
                        ) {
                    menu.removeItem(menu.getItem(i).getItemId());
                    menuSize--;
                    // the next item has moved into this position
                    i--;
                }
            }
        }
    }

    protected void showDiscardDialog(final ZDeskEvents.ScreenName screenName,
                                   final ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                                   final ZDeskEvents.ActionName actionName) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        // In the dark theme a second builder with the dark dialog style replaces the first one.
        if(DeskUtil.isDarkTheme(this)){
            builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.desk_AlertDialog_Dark);
        }
        builder.setMessage(R.string.desk_library_community_discard_alert);
        builder.setCancelable(false);
        // Cancel only closes the dialog and leaves the screen open.
        builder.setNegativeButton(getResources().getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.desk_library_alert_ok), new DialogInterface.OnClickListener() {

            // OK closes the dialog, finishes the activity and records a click event with no time
            // taken or action value.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                trackEvent(screenName,
                        ZDeskEvents.Event.CLICK,
                        sourceOfTheEvent,
                        actionName,
                        null, null);
            }
        });

        builder.create().show();
    }

    /**
     * Forwards the event to the SDK instance for this application, which dispatches it.
     */
    protected void trackEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event event,
                              ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                              ZDeskEvents.ActionName actionName, String timeTaken, String actionValue){
        ZohoDeskPortalSDK zohoDeskPortalSDK = ZohoDeskPortalSDK.getInstance(getApplication());
        zohoDeskPortalSDK.dispatchEvent(screenName, event, sourceOfTheEvent, actionName, timeTaken, actionValue);
    }

    private boolean layoutListenerAttached = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener from the same observer it was added to in attachLayoutListener.
        if(layoutListenerAttached){
            layoutObserved.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate so they are in effect before any views
        // are created. The application context's resources get the SDK locale, so string lookups
        // use it.
        this.util = DeskUtil.getInstance(getApplicationContext());
        this.util.applyTheme(this);
        Locale.setDefault(DeskUtil.getInstance(getApplicationContext()).getLocale());
        Configuration config = getApplicationContext().getResources().getConfiguration();
        config.locale = DeskUtil.getInstance(getApplicationContext()).getLocale();
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
