/*
 * Screen where a signed-in user creates a new portal from a company name, a portal name and a
 * phone number. The URL field always starts with a domain prefix, and the text after it is the
 * portal name, which must be at least five lowercase letters or digits. Submitting from the
 * toolbar validates all fields and starts an availability check through loader id 0; if
 * portalCheckPending is still set and no field shows an error when the result arrives, creation
 * runs through loader id 1. A successful creation opens DownloadActivity and closes this screen,
 * while the sign-out menu item logs out and returns to the login screen.
 */
package com.zoho.support.addportal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.DownloadActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.VTextView;

import app.feed.ApiResponseParser;
import androidx.loader.content.Loader;
import app.locale2.EdgeToEdgeUtils;
import app.network.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AddPortal extends BaseToolbarActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks, Toolbar.OnMenuItemClickListener {
    /**
     * Leading text of the URL field, set in setWelcomeAndDefaults; every portal-name read takes
     * substring(domainPrefix.length()), so it relies on the field still starting with this text.
     */
    private String domainPrefix;


    ScrollView scrollView;
    private EditText companyNameField, portalUrlField, phoneNumberField;
    private TextInputLayout portalUrlLayout, companyNameLayout, phoneNumberLayout;
    // Set when a successful portal name check should be followed by portal creation.
    private boolean portalCheckPending = false;
    /**
     * Portal name last read from the URL field; startPortalNameCheck and startPortalCreation send
     * this value, so it must be refreshed before either runs.
     */
    private String portalName;
    // 1 once the company name field gained focus, so the portal URL is derived from it again.
    private int urlEditState = 0;
    /**
     * Blocking dialog shown only while a creation request (loader 1) runs; it is cancelled in
     * handleLoadResult and onSaveInstanceState.
     */
    private androidx.appcompat.app.AlertDialog progressDialog;

    /**
     * Inline spinner shown by callers before a check starts; handleLoadResult hides it once either
     * loader finishes.
     */
    private ProgressBar progressBar;

    private Toolbar toolbar;

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Reached from startPortalCreation while the flag is still set, so only a creation request
        // shows the dialog; clearing the flag means a later check result cannot start another
        // creation unless a new submit sets it again.
        if (portalCheckPending && id == 1) {
            portalCheckPending = false;
            this.progressDialog = TicketUiUtils.showProgressDialog(this, this.getString(R.string.login_loading));
        }
        // restartLoader always comes through here, so each request gets a fresh PortalLoader with
        // its own id and arguments.
        return new PortalLoader(this, id, args);
    }

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // PortalLoader yields "true" or "false" for id 0, a response string for id 1, or null on
        // failure, which matches this cast.
        handleLoadResult(loader, (String) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portal);

        scrollView = findViewById(R.id.portalScrollview);
        app.locale2.EdgeToEdgeUtils.applyHorizontalPadding(scrollView);


        // Views must be bound before the toolbar and listeners use them; setWelcomeAndDefaults
        // assigns domainPrefix before writing it into the already-watched URL field, so the
        // watcher's startsWith check never gets a null prefix.
        bindViews();
        setupToolbar();
        attachTextWatchers();
        initFocusListeners();
        setWelcomeAndDefaults();
        setWindowBackground();

    }

    void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        companyNameField = findViewById(R.id.etcompanyname);
        phoneNumberField = findViewById(R.id.etphonenumber);
        portalUrlField = findViewById(R.id.etportalurl);

        companyNameLayout = findViewById(R.id.companyname);
        phoneNumberLayout = findViewById(R.id.phonenumber);
        portalUrlLayout = findViewById(R.id.portalurl);

        progressBar = findViewById(R.id.progressBar);
    }

    void setupToolbar() {
        setupToolbarWithMenu(
                toolbar,
                getString(R.string.add_portal),
                -1,
                R.string.accessibility_content_nav_back_arrow,
                R.menu.add_portal_menu);
        toolbar.setOnMenuItemClickListener(this);
        setToolbarContentInsets(toolbar, 32);
    }

    /**
     * One watcher class serves all three fields and branches on the watched view's id: it clears a
     * field's error once text is entered and keeps the URL prefix from being deleted.
     */
    class PortalTextWatcher implements TextWatcher {
        private final View view;
        /**
         * Snapshot of the URL field before each edit, used to undo an edit that removes the
         * prefix.
         */
        String previousText;

        private PortalTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (view.getId() == R.id.etportalurl) {
                previousText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            int count = s.toString().length();
            int viewId = view.getId();
            if (viewId == R.id.etcompanyname) {
                if (count > 0) {
                    companyNameLayout.setError(null);
                }
            } else if (viewId == R.id.etportalurl) {
                // The domain prefix cannot be edited away; restore the previous text.
                if (!s.toString().startsWith(domainPrefix)) {
                    // setText runs this watcher again; the restored text passes the prefix check,
                    // so the nested call does not revert a second time, and the cursor is then
                    // moved to the end.
                    portalUrlField.setText(previousText);
                    Selection.setSelection(portalUrlField.getText(), portalUrlField.getText().length());
                }

                // A minimum-length error stays until the name is longer than four characters; for
                // example, "abcd" keeps it and typing "e" clears it. Any other error is cleared as
                // soon as the field has text.
                String portalLayoutError = portalUrlLayout.getError() != null ? (String) portalUrlLayout.getError() : "";

                if (portalLayoutError.equals(getString(R.string.common_minimum_characters))) {
                    String portalName = portalUrlField.getText().toString().substring(domainPrefix.length(), portalUrlField.getText().length());
                    if (portalName.length() > 4) {
                        portalUrlLayout.setError(null);
                    }
                } else if (count > 0) {
                    portalUrlLayout.setError(null);
                }

            } else if (viewId == R.id.etphonenumber) {
                if (count > 0) {
                    phoneNumberLayout.setError(null);
                }
            }
        }
    }

    void attachTextWatchers() {
        portalUrlField.addTextChangedListener(new PortalTextWatcher(portalUrlField));
        phoneNumberField.addTextChangedListener(new PortalTextWatcher(phoneNumberField));
        companyNameField.addTextChangedListener(new PortalTextWatcher(companyNameField));
    }

    void initFocusListeners() {
        // When the URL field gains focus after the company field has been focused, the URL is
        // rebuilt from the lowercased company name and checked. One to four characters gives the
        // minimum-length error, only lowercase letters and digits clears the error, and anything
        // else gives the format error. For example, "Acme Ltd" becomes "acme ltd", which fails on
        // the space.
        portalUrlField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!companyNameField.getText().toString().isEmpty() && urlEditState == 1) {
                    // Resetting the state keeps a later focus from overwriting a name the user
                    // typed by hand, until the company field is focused again.
                    urlEditState = 0;
                    portalUrlLayout.setError(null);
                    portalUrlField.setText(domainPrefix + companyNameField.getText().toString().toLowerCase(Locale.ENGLISH));
                    portalName = portalUrlField.getText().toString()
                            .substring(domainPrefix.length(), portalUrlField.getText().length());
                    if (portalName.length() >= 1 && portalName.length() <= 4) {
                        portalUrlLayout.setError(getString(R.string.common_minimum_characters));
                    } else if (Pattern.matches("[a-z0-9]+", portalName)) {
                        portalUrlLayout.setError(null);
                    } else {
                        portalUrlLayout.setError(getString(R.string.portal_url_error));
                    }
                }
            }
        });

        companyNameField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                urlEditState = 1;
            }
        });

        // Phone focus fills the URL by the same rule, then always re-reads the name. If the name
        // is valid, a check starts with portalCheckPending cleared, so the result only shows
        // whether the name is taken and creates nothing.
        phoneNumberField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!companyNameField.getText().toString().isEmpty() && urlEditState == 1) {
                    urlEditState = 0;
                    portalUrlLayout.setError(null);
                    portalUrlField.setText(domainPrefix + companyNameField.getText().toString().toLowerCase(Locale.ENGLISH));
                }
                portalName = portalUrlField.getText().toString()
                        .substring(domainPrefix.length(), portalUrlField.getText().length());

                // An empty name gets no error here; validateAndSubmit reports it instead.
                if (portalName.length() == 0) {
                    return;
                }

                if (portalName.length() > 4) {
                    if (Pattern.matches("[a-z0-9]+", portalName)) {
                        portalCheckPending = false;
                        progressBar.setVisibility(View.VISIBLE);
                        startPortalNameCheck();
                    } else {
                        portalUrlLayout.setError(getString(R.string.portal_url_error));
                    }
                } else {
                    portalUrlLayout.setError(getString(R.string.common_minimum_characters));
                }
            }
        });
    }

    void setWelcomeAndDefaults() {
        VTextView welcotme = findViewById(R.id.welcome);
        String appName = getString(R.string.app_name);
        welcotme.set(getString(R.string.welcome_msg, appName));

        // The prefix comes from a formatted string resource filled with the OAuth domain; after it
        // is written, the portal name part is empty.
        domainPrefix = getString(R.string.desk_zoho, OAuthHelper.instance.getDomain());
        portalUrlField.setText(domainPrefix);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any menu item other than sign-out submits the form.
        if (item.getItemId() == R.id.signout) {
            TicketUiUtils.showConfirmDialog(this, null,
                    getString(R.string.logout_conformation),
                    getString(R.string.common_yes),
                    getString(R.string.common_no),
                    (dialogInterface, i) -> {
                        try {
                            // Logout gets a listener whose callbacks do nothing, and the login
                            // screen starts at once without waiting; finishAffinity then closes
                            // this task's activities. Any exception in these steps is caught and
                            // ignored.
                            OAuthHelper.instance.logout(new LogoutListener(this), false);
                            Intent intent = new Intent(AppConstants.instance, SSOLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(this);
                        } catch (Exception e) {

                        }
                    });
        } else {
            validateAndSubmit();
        }
        return false;
    }

    /**
     * Validates all three fields, setting or clearing each layout's error, and starts a check with
     * portalCheckPending set once the portal name passes. The phone check runs after the loader
     * starts but before its result is delivered, so its error is already in place when
     * handleLoadResult reads the layouts.
     */
    void validateAndSubmit() {
        String companyName = companyNameField.getText().toString();
        portalName = portalUrlField.getText().toString()
                .substring(domainPrefix.length(), portalUrlField.getText().length());
        String phoneNumber = phoneNumberField.getText().toString();

        if (companyName.isEmpty()) {
            companyNameLayout.setError(getString(R.string.enter_company_name));
        } else {
            companyNameLayout.setError(null);
        }

        // A name under five characters gets the minimum-length error if it is non-empty. An empty
        // name is filled from the lowercased company name, if there is one, and its length is
        // checked again; for example, "Acme" gives "acme", four characters, which is rejected.
        if (portalName.length() < 5) {
            if (!portalName.isEmpty()) {
                portalUrlLayout.setError(getString(R.string.common_minimum_characters));
            } else {
                if (!companyName.isEmpty()) {
                    portalUrlLayout.setError(null);
                    portalUrlField.setText(domainPrefix + companyNameField.getText().toString().toLowerCase(Locale.ENGLISH));
                    portalName = portalUrlField.getText().toString()
                            .substring(domainPrefix.length(), portalUrlField.getText().length());
                    if (portalName.length() < 5) {
                        portalUrlLayout.setError(getString(R.string.common_minimum_characters));
                    } else {
                        portalUrlLayout.setError(null);
                        progressBar.setVisibility(View.VISIBLE);
                        portalCheckPending = true;
                        startPortalNameCheck();
                    }
                } else {
                    portalUrlLayout.setError(getString(R.string.enter_portal_name));
                }
            }
        } else if (!Pattern.matches("[a-z0-9]+", portalName)) {
            portalUrlLayout.setError(getString(R.string.portal_url_error));
        } else {
            portalUrlLayout.setError(null);
            progressBar.setVisibility(View.VISIBLE);
            portalCheckPending = true;
            startPortalNameCheck();
        }

        if (phoneNumber.isEmpty()) {
            scrollView.smoothScrollTo(0, scrollView.getHeight());
            phoneNumberLayout.setError(getString(R.string.enter_phone_number));
        } else if (!Pattern.matches("[0-9a-zA-Z_+-.$@?,:'/!\\P{InBasicLatin}\\s]+", phoneNumber)) {
            scrollView.smoothScrollTo(0, scrollView.getHeight());
            phoneNumberLayout.setError(getString(R.string.numbers_only));
        } else {
            phoneNumberLayout.setError(null);
        }
    }



    /**
     * Runs one blocking request on a background thread, chosen by requestType, and returns its
     * result as a String to handleLoadResult; null means failure.
     */
    static class PortalLoader extends androidx.loader.content.AsyncTaskLoader<String> {

        int requestType;
        Bundle params;

        PortalLoader(Context context, int requestType, Bundle params) {
            super(context);
            this.requestType = requestType;
            this.params = params;
        }

        @Override
        public String loadInBackground() {
            if (requestType == 0) {
                // Type 0 returns "false" only when the first response object reports neither the
                // portal name nor the mailbox as existing. Otherwise it returns "true", or null if
                // the request or parsing throws.
                boolean exists = true;
                String url = ZSupportAPICallHandler.getApiUrl(371);
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("portalName", params.getString("portalName"));
                try {
                    JSONArray json = ApiResponseParser.requestArray(url, args);
                    if (!json.getJSONObject(0).getBoolean("isPortalNameExist") &&
                            !json.getJSONObject(0).getBoolean("isMailBoxExist")) {
                        exists = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return Boolean.toString(exists);
            }

            if (requestType == 1) {
                try {
                    String url = ZSupportAPICallHandler.getApiUrl(372);
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("companyName", params.getString("companyName"));
                    args.put("portalName", params.getString("portalName"));
                    args.put("phoneNumber", params.getString("phoneNumber"));
                    // Type 1 sends the three form values with a fixed FREE edition and returns the
                    // string ViewUtils produces for the request, or null if that throws.
                    args.put("edition", "FREE");
                    return ViewUtils.getQueryString(ViewUtils.createQuery(url, args));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }
    }

    /**
     * For id 0, a null result parses as false, so the URL error is cleared along with showing the
     * toast. For id 1, success needs status 200 parsed from the success array, and the dialog is
     * closed in either case.
     */
    public void handleLoadResult(Loader loader, String result) {
        if (loader.getId() == 0) {
            try {
                boolean exists = Boolean.parseBoolean(result);
                if (result == null) {
                    // The check did not complete, so the name is unverified and nothing is created.
                    portalCheckPending = false;
                    AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred);
                }
                if (exists) {
                    portalUrlLayout.setError(getString(R.string.portal_name_exists));
                } else {
                    portalUrlLayout.setError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Creation follows only a submit-triggered check whose result leaves all three layouts
            // without an error; in every other case the flag is reset so a stale submit cannot
            // create a portal later.
            if (phoneNumberLayout.getError() == null && companyNameLayout.getError() == null &&
                    portalUrlLayout.getError() == null && portalCheckPending) {
                startPortalCreation();
            } else {
                portalCheckPending = false;
            }
        }

        if (loader.getId() == 1) {
            // statusCode stays 0 when the result has no success array, which leads to the error
            // toast.
            int statusCode = 0;
            JSONArray json = ResponseUtils.getSuccessArray(result);
            if (json != null) {
                statusCode = ResponseUtils.getStatusCode(json);
            }
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            if (statusCode == 200) {
                startActivity(new Intent(this, DownloadActivity.class));
                finish();
            } else {
                AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred);
            }
        }

        // Runs after either loader id, hiding the spinner that was shown when the request started.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels any pending creation, so a check result delivered afterwards
        // only updates the URL error.
        portalCheckPending = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // An open creation dialog is closed when state is saved; nothing in the saved bundle
        // reopens it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Decodes the background image and repeats it along both axes to fill the window.
     */
    void setWindowBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_portal_background);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setTileModeY(Shader.TileMode.REPEAT);
        getWindow().setBackgroundDrawable(drawable);
    }

    void startPortalNameCheck() {
        // With no network only a toast is shown and no loader starts.
        if (!NetworkUtils.isNetworkAvailable()) {
            AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
            return;
        }
        Bundle args = new Bundle();
        args.putString("portalName", portalName);
        // Ids 0 and 1 must match the ids that onCreateLoader and handleLoadResult branch on.
        getSupportLoaderManager().restartLoader(0, args, this).forceLoad();
    }

    void startPortalCreation() {
        if (!NetworkUtils.isNetworkAvailable()) {
            AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
            return;
        }
        Bundle args = new Bundle();
        args.putString("companyName", companyNameField.getText().toString());
        // portalName is the value read during the last validation or focus check, not re-read from
        // the field here.
        args.putString("portalName", portalName);
        args.putString("phoneNumber", phoneNumberField.getText().toString());
        getSupportLoaderManager().restartLoader(1, args, this).forceLoad();
    }

}
