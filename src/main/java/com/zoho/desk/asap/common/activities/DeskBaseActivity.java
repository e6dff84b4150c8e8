/*
 * The retry button of the error layout calls retry(), which subclasses override to reload.
 * openFileChooser and openCamera check a runtime permission. When it is already granted they call
 * the success hook at once. Otherwise they request it, and onRequestPermissionsResult routes a
 * grant to the same hook by its request code. The same hooks therefore run whether permission was
 * already held or was granted later.
 */
package com.zoho.desk.asap.common.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

/**
 * Base of the help centre's older screens: localised strings, the error state in mErrorLayout or a
 * toast, events, and the storage and camera permissions the attachment screens ask for.
 */
public class DeskBaseActivity extends AppCompatActivity {

    /**
     * Request codes that onRequestPermissionsResult compares against to tell a storage grant from
     * a camera grant. The two values must stay distinct.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1, CAMERA_PERMISSION_REQUEST = 2;
    protected Gson gson = new Gson();
    public View mErrorLayout;
    protected TextView mDeskTitle;
    /**
     * The value -1 means the screen has no message of its own, and handleError then falls back to
     * the general server-error string. A subclass sets a string resource id here to replace that
     * text.
     */
    public int serverErrorMsgRes = -1;

    /**
     * Forwards to DeskCommonUtil with this activity as the context. formatArgs fill the string's
     * placeholders.
     */
    public String getLocalisedString(int resId, Object... formatArgs) {
        return DeskCommonUtil.getInstance().getLocalisedString(this, resId, formatArgs);
    }

    protected void configureToolbar(Toolbar toolbar) {
        // setSupportActionBar must run first, since getSupportActionBar returns the toolbar-backed
        // bar only after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, so a subclass's own title view (mDeskTitle) can carry the
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Hook for the error layout's retry button. The base does nothing.
     */
    protected void retry() {
    }

    /**
     * With an error layout the error shows there, else as a toast.
     */
    public void handleError(ZDPortalException exception) {
        // isToast is true exactly when no error layout exists, so screens without one fall back to
        // a toast.
        handleError(exception, mErrorLayout == null);
    }

    public void handleError(ZDPortalException exception, boolean isToast) {
        // This branch uses the layout. If isToast is false and mErrorLayout is null, neither
        // branch runs and nothing is shown.
        if (!isToast && mErrorLayout != null) {
            ImageView errorImageView = mErrorLayout.findViewById(R.id.desk_community_error_img);
            TextView errorTextView = mErrorLayout.findViewById(R.id.desk_community_error_msg);
            errorImageView.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.VISIBLE);
            // Retry starts hidden and is made visible only in the no-network case below.
            mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            mErrorLayout.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            // Error code 101 gets the no-network image and text plus a visible retry button. Any
            // other code gets the general error image with no retry.
            if (101 == exception.getErrorCode()) {
                errorImageView.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorTextView.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
            } else {
                errorImageView.setImageResource(R.drawable.ic_desk_error);
                // A screen-specific message set in serverErrorMsgRes overrides the general
                // server-error text.
                errorTextView.setText(serverErrorMsgRes != -1 ? serverErrorMsgRes : R.string.DeskPortal_Errormsg_server_error_general);
            }
            mErrorLayout.setVisibility(View.VISIBLE);
        } else if (isToast) {
            if (101 == exception.getErrorCode()) {
                Toast.makeText(this, R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, serverErrorMsgRes != -1 ? serverErrorMsgRes : R.string.DeskPortal_Errormsg_server_error_general, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void triggerAnEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event eventType, ZDeskEvents.SourceOfTheEvent source, ZDeskEvents.ActionName actionName, String objectType, String objectData) {
        // Forwards all six values unchanged to DeskCommonUtil.
        DeskCommonUtil.getInstance().checkAndTriggerEvent(screenName, eventType, source, actionName, objectType, objectData);
    }

    /**
     * Override to open the file picker. It runs synchronously when permission is already held, or
     * later from onRequestPermissionsResult.
     */
    protected void onStoragePermissionSuccess() {
    }

    /**
     * Override to open the camera. It is reached the same two ways as the storage hook.
     */
    protected void onCameraPermissionSuccess() {
    }

    public void openFileChooser(MenuItem item) {
        // When permission is granted the hook runs at once. Otherwise the system dialog opens, and
        // its answer arrives in onRequestPermissionsResult under STORAGE_PERMISSION_REQUEST.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    public void openCamera(MenuItem item) {
        requestForCamera();
    }

    protected void requestForCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since each request asks for one permission. An empty
        // array from a cancelled request, or a denial, calls no hook and shows nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == STORAGE_PERMISSION_REQUEST) {
                onStoragePermissionSuccess();
            } else if (requestCode == CAMERA_PERMISSION_REQUEST) {
                onCameraPermissionSuccess();
            }
        }
    }
}
