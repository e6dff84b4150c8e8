/*
 * Screen for entering a ticket's resolution, with two modes chosen by the "mode" argument. In
 * ADD_RESOLUTION mode the menu action builds request parameters and runs
 * TicketAddResolutionLoader. onLoadFinished then either finishes the activity on "success" or
 * shows the returned text in a snackbar. When no resolution was passed in, the stored one is read
 * from the local provider through ZohoSupportAsyncQueryHandler. In BLUEPRINT_RESOLUTION mode
 * nothing is sent: the text and a notify-contact flag go back to the calling activity. Leaving
 * with edited text shows a discard dialog; both a confirmed discard and a plain exit call the
 * OnBackPressListener, which must be set beforehand.
 */
package com.zoho.support.module.tickets;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.base.OnBackPressListener;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import app.review.ui.BaseActivity;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;

import org.json.JSONObject;
import com.google.android.material.snackbar.Snackbar;

public class AddResolutionFragment extends ZohoSupportBaseFragment
        implements LoaderManager.LoaderCallbacks<Object>,
        Toolbar.OnMenuItemClickListener, OnBackPressListener, ErrorListener,
        EvvevelAlertDialogBuilder.OnDialogOptionClickListener,
        ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    public static final int ADD_RESOLUTION = 1;
    public static final int BLUEPRINT_RESOLUTION = 2;

    Toolbar mToolbar;
    EditText mResolution;
    ProgressBar mProgressBar;
    ContentFrameLayout rootViewLayout;
    HashMap<String, Object> requestParams;

    String caseId, portalId, departmentId, resolution, initialResolution;
    /**
     * Request id for the discard dialog; onPositiveOptionSelected acts only on this id.
     */
    private static int discardResolutionKey = 3;
    CheckBox notifyContact;
    OnBackPressListener onBackPressListener;
    /**
     * Stays 0 when there are no arguments, which behaves like add mode because only
     * BLUEPRINT_RESOLUTION is tested for.
     */
    int mode;

    @Override
    protected void onNavigationIconClick(View view) {
        onNavigationUp();
    }

    @Override
    public void onNavigationUp() {
        onClose();
    }

    public void onClose() {
        // Text counts as changed when there was no initial text and the field is non-blank, or
        // when the field differs exactly from the initial text. E.g. initial "Done" with field
        // "Done " shows the dialog, while initial null with field "   " exits directly.
        if ((initialResolution == null && mResolution.getText() != null && mResolution.getText().toString().trim().length() != 0) || (initialResolution != null && !initialResolution.equals(mResolution.getText().toString()))) {
            Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(), getString(R.string.resolution_discard_message), getString(R.string.common_discard), getString(R.string.common_cancel), this, discardResolutionKey);
        }else{
            onBackPressListener.onNavigationUp();
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader sends the map that onAddResolution filled, so requestParams must be set
        // before the loader is started.
        mProgressBar.setVisibility(View.VISIBLE);
        return new TicketAddResolutionLoader(getContext(), requestParams, this);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {

        // Null or empty data is a generic failure; otherwise "success" is the loader's only
        // success marker, and any other string is shown as the error and hides the spinner.
        if (data != null && !data.equals("")) {
            String msg = (String) data;
            if (msg.equals("success")) {
                AppUtil.hideKeyboard(getActivity(), mResolution);
                AppUtil.showStatusSnackBar(rootViewLayout, getString(R.string.resolution_resolution_added_successfully), Snackbar.LENGTH_LONG);
                // The result returns the text that was sent and the case id to the caller with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("Resolution", resolution);
                intent.putExtra("caseid", caseId);
                if (getActivity() != null) {
                    if (getActivity() instanceof BaseActivity) {

                        ((BaseActivity) getActivity()).putActiveTime(intent);
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                closeActivity();

            } else {
                AppUtil.showStatusSnackBar(rootViewLayout, (String) data, Snackbar.LENGTH_LONG);
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            String msg = getString(R.string.resolution_error_while_adding_resolution);
            AppUtil.showStatusSnackBar(rootViewLayout, msg, Snackbar.LENGTH_LONG);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() == R.id.add_resolution) {
            if (this.mode == BLUEPRINT_RESOLUTION) {
                // Blueprint mode rejects blank text with a toast and stays open; add mode sends
                // even empty text, which becomes JSON null.
                if (mResolution.getText() == null || mResolution.getText().toString().trim().length() == 0) {
                    Utilities.INSTANCE.toast(getString(R.string.common_cannot_be_empty, getString(R.string.title_resolution)));
                    return false;
                }
                addResolutionForBlueprint();
            } else {
                onAddResolution();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the untrimmed text and the checkbox state; notifyContact is created only in
     * blueprint mode, which is this method's only caller.
     */
    private void addResolutionForBlueprint() {
        Intent intent = new Intent();
        intent.putExtra("Resolution", mResolution.getText().toString());
        intent.putExtra("toNotifyContactForResolution", notifyContact.isChecked());
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                intent = ((BaseActivity) getActivity()).putActiveTime(intent);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            closeActivity();
        }
    }

    public void onAddResolution() {

        // Checks connectivity first, so no loader starts while offline.
        if (!AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
            String msg = getString(R.string.common_no_network_connection);
            AppUtil.showStatusSnackBar(rootViewLayout, msg, Snackbar.LENGTH_LONG);
            return;
        }
        resolution = mResolution.getText().toString();

        // A fresh map each time, because the loader removes "departmentid" from the map it
        // receives.
        requestParams = new HashMap<>();
        requestParams.put("entityId", caseId);
        requestParams.put("orgId", portalId);
        requestParams.put("departmentid", departmentId);
        requestParams.put("accFrom", "android");

        try {
            JSONObject jsonObject = new JSONObject();
            // An empty field sends {"resolution":null} rather than an empty string.
            jsonObject.put("resolution", !TextUtils.isEmpty(resolution) ? resolution : JSONObject.NULL);
            requestParams.put("dataJson", jsonObject.toString());
        } catch (Exception e) {
            // IllegalArgumentException gets a message with the exception text inserted, and other
            // failures get a generic message; in both cases no request is made.
            if (e instanceof IllegalArgumentException) {
                AppUtil.showStatusSnackBar(rootViewLayout, getString(R.string.common_invalid_characters, e.getMessage()), Snackbar.LENGTH_LONG);
            } else {
                AppUtil.showStatusSnackBar(rootViewLayout, getString(R.string.common_error_occurred), Snackbar.LENGTH_LONG);
            }
            return;
        }

        if (getActivity() != null && getActivity().getCurrentFocus() != null)
            AppUtil.hideKeyboard(getActivity());

        // restartLoader drops any earlier load with this id so the new parameters are used, and
        // forceLoad starts the background work at once.
        getLoaderManager().restartLoader(ADD_RESOLUTION, null, this).forceLoad();
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    @Override
    public void onError(APIException e) {
        // API errors reported through ErrorListener are passed to APIErrorHandler, with the text
        // field as the view to anchor to.
        APIErrorHandler.handleError(mResolution, e, getActivity());

    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onNetworkError(int networkErrorCode) {

    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

        // Only the first row's RESOLUTION column is used. It is appended, so text already typed is
        // kept, and it becomes the baseline that onClose compares against.
        if (cursor != null && cursor.moveToFirst()) {
            initialResolution = cursor.getString(cursor.getColumnIndex("RESOLUTION"));
            if (initialResolution != null) {
                mResolution.append(initialResolution);
            }
            mResolution.requestFocus();
        }
        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    public void onNegativeOptionSelected(int requestID) {
    }

    @Override
    public void onNeutralOptionSelected(int requestID) {
    }

    @Override
    public void onPositiveOptionSelected(int requestID) {
        // Only the discard dialog's id leaves the screen, and the exit still goes through
        // onBackPressListener.
        if (requestID == discardResolutionKey) {
            onBackPressListener.onNavigationUp();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // A dialog attached again by the child fragment manager, e.g. after the activity is
        // recreated, gets this fragment as its listener here.
        if (childFragment instanceof EvvevelAlertDialogBuilder) {
            ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            caseId = extras.getString("caseid");
            portalId = extras.getString("portalid");
            departmentId = extras.getString("departmentid");
            initialResolution = extras.getString("Resolution");
            // Defaults to ADD_RESOLUTION when the arguments lack the key.
            mode = extras.getInt("mode", ADD_RESOLUTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.add_resolution, null);
        mToolbar = (Toolbar) rootView.findViewById(R.id.app_bar);
        // Blueprint mode uses a close icon and shows the bottom bar with the notify checkbox; add
        // mode uses a back arrow and leaves notifyContact null.
        if (mode == BLUEPRINT_RESOLUTION) {
            initToolbar(mToolbar, getResources().getString(R.string.title_resolution), R.drawable.ic_close_white, R.menu.add_resolution_menu);
        } else {
            initToolbar(mToolbar, getResources().getString(R.string.title_resolution),R.drawable.ic_menu_back_arrow,R.menu.add_resolution_menu);
        }
        mToolbar.setOnMenuItemClickListener(this);
        if (mode == BLUEPRINT_RESOLUTION) {
            rootView.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            notifyContact = (CheckBox) rootView.findViewById(R.id.private_or_public);
            notifyContact.setText(R.string.notify_contact);
            if (getArguments() != null) {
                notifyContact.setChecked(getArguments().getBoolean("toNotifyContactForResolution", false));
            }
        }
        mResolution = (EditText) rootView.findViewById(R.id.addResolutionText);
        // The spinner sits inside the toolbar layout, so it is looked up there.
        mProgressBar = (ProgressBar) mToolbar.findViewById(R.id.loadingProgress);
        mResolution.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        // A null initial resolution leaves the field empty; onQueryComplete may fill it later.
        mResolution.setText(initialResolution);
        mResolution.requestFocus();
        // Posting delays the keyboard until the view is laid out; the context check covers a
        // fragment detached in the meantime.
        mResolution.post(() -> {
            if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mResolution, 0);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Snackbars anchor to the activity's content root, which is available only once the
            // activity exists.
            rootViewLayout = (ContentFrameLayout) activity.findViewById(android.R.id.content);

            ZohoSupportAsyncQueryHandler asyncQueryHandler = new ZohoSupportAsyncQueryHandler(activity.getContentResolver(), this);

            // Only add mode without a passed-in resolution reads the stored one; onQueryComplete
            // ignores the token.
            if (initialResolution == null && mode != BLUEPRINT_RESOLUTION) {

                asyncQueryHandler.startQuery(ADD_RESOLUTION, ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null,
                        "tickets.CASEID = ? ",
                        new String[]{caseId}, null);
            }
        }
    }
}
