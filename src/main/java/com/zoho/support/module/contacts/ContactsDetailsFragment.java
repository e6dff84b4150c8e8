/*
 * Shows one contact's details: a header built from the ContactsInfo passed in the arguments, plus
 * CRM record fields read from CRMInfoLoader's cursor. newInstance packs the arguments, onCreate
 * unpacks them, and onActivityCreated restarts loader 1; onLoadFinished then calls initUI and
 * either parses the cursor's JSON into detail rows through displayContactInformation or builds a
 * "no CRM record" placeholder. currentUserContactId is filled during that parse (or set to "0")
 * and read later by the open-in-CRM click handler. One shared text-selection callback records the
 * active ActionMode so the view-tickets click can close it before navigating.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.network.APIException;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.FragmentActivityCommunicator;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.view.DetailsViewLinearLayout;
import com.zoho.evvevel.resources.FontManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader callback and error listener, and takes updated ContactsInfo through
 * setContactsInfo.
 */
public class ContactsDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, CRMInfoLoader.ContactDetailCommunicator, ErrorListener {
    /**
     * Bundle keys shared by newInstance (writer) and onCreate (reader); both sides must use the
     * same key for each value.
     */
    private static String ARG_PORTALID = "portalid";
    private static String ARG_DEPARTMENTID = "departmentid";
    private static String ARG_CONTACTSINFO = "contactsinfo";
    private static String ARG_ISFROMOTHERAPP = "isFromOtherApp";
    private View mRootView;
    private ViewGroup mParentLayout;
    /**
     * Holds the CONTACTID string from the last parsed record, or "0" when the cursor had no rows;
     * it becomes record_id in the CRM link built on click.
     */
    private String currentUserContactId;
    private ContactsInfo mContactsInfo;
    /**
     * Size in pixels of the letter tile, and font size in pixels of its letter, passed to
     * getContactLetterImage for the header image.
     */
    private final int mTileSize = AppUtil.convertDpToPixel(45);
    private final int mLetterFontSize = (int) AppUtil.convertSpToPixel(16);
    /**
     * Set by mActionModeCallBack when text selection starts on a header field or detail row; the
     * view-tickets click finishes it.
     */
    ActionMode mActionMode = null;
    private String mPortalId;
    private String mDepartmentId;
    /**
     * Assigned only if the host implements the interface, yet onActivityCreated and
     * onOptionsItemSelected call it without a null check, so the host activity is expected to
     * implement FragmentActivityCommunicator.
     */
    FragmentActivityCommunicator mListener;
    /**
     * Optional; the view-tickets click checks it for null and does nothing when it is absent.
     */
    ContactsListFragment.ContactsListCommunicator mContactsListener;
    private LinearLayout mUserInfoLayout;
    private LinearLayout mCrmInfoLayout;
    private LinearLayout contactHeaderLayout;
    private NestedScrollView mContainerLayout;
    TextView openInCrm;
    boolean mIsFromOtherApp;

    /**
     * Stores all four values in the fragment arguments; onCreate reads them back under the same
     * keys.
     */
    public static ContactsDetailsFragment newInstance(String portalId, String departmentId, ContactsInfo contactsinfo, boolean isFromOtherApp) {
        ContactsDetailsFragment fragment = new ContactsDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PORTALID, portalId);
        args.putString(ARG_DEPARTMENTID, departmentId);
        args.putParcelable(ARG_CONTACTSINFO, contactsinfo);
        args.putBoolean(ARG_ISFROMOTHERAPP, isFromOtherApp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivityCommunicator) {
            mListener = (FragmentActivityCommunicator) context;
        }
        if (context instanceof ContactsListFragment.ContactsListCommunicator) {
            mContactsListener = (ContactsListFragment.ContactsListCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the four fields keep their defaults (null and false).
        if (getArguments() != null) {
            mPortalId = args.getString(ARG_PORTALID);
            mDepartmentId = args.getString(ARG_DEPARTMENTID);
            mContactsInfo = args.getParcelable(ARG_CONTACTSINFO);
            // Falls back to false when the flag was never stored.
            mIsFromOtherApp = args.getBoolean(ARG_ISFROMOTHERAPP,false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.contacts_crm_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity must be set before restartLoader below, because onCreateLoader passes it as
        // the loader's context.
        mRootView = getView();
        mActivity = getActivity();
        mListener.updateAppBarTitle(getString(R.string.title_details));
        mListener.setBackArrow();
        setHasOptionsMenu(true);
        // restartLoader discards any existing loader with id 1, so each time the activity is
        // created the data is fetched again rather than reused.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes all items from the menu; only the home arrow is handled, in
        // onOptionsItemSelected.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            mListener.onUpNavigationPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the loader from the argument values read in onCreate, with this fragment as the
        // callback.
        return new CRMInfoLoader(mActivity, mPortalId, mDepartmentId, mContactsInfo, this, mIsFromOtherApp);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Runs first because it looks up mUserInfoLayout, mCrmInfoLayout, mContainerLayout and
        // mParentLayout, which both branches below use.
        initUI();
        if (data != null && data.getCount() > 0) {
            // The spinner is hidden before parsing, so if the JSON fails to parse before the
            // container is shown, the empty layout is shown instead.
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
            data.moveToFirst();
            // Reads only the first row; its crm_contact_info column holds JSON array text, and
            // only element 0 of that array is shown.
            String crmInfo = data.getString(data.getColumnIndex("crm_contact_info"));
            try {
                JSONArray contactInfoArray = new JSONArray(crmInfo);
                JSONObject contacts = contactInfoArray.getJSONObject(0);
                // Made visible before the two display calls, so if the customFields lookup throws
                // afterwards the standard fields stay on screen and setNoInfoLayout is skipped.
                mContainerLayout.setVisibility(View.VISIBLE);

                displayContactInformation(contacts, false);
                JSONObject customFields = contacts.getJSONObject("customFields");
                displayContactInformation(customFields, true);

            } catch (JSONException e) {
                e.printStackTrace();
                if (mContainerLayout.getVisibility() != View.VISIBLE) {
                    setNoInfoLayout();
                }
            }

        } else {
            // No CRM record: the id is set to "0", and the user info, open-in-CRM and
            // other-information views are removed, leaving the header and the placeholder built
            // below.
            currentUserContactId = "0";
            mParentLayout.removeView(mUserInfoLayout);
            mParentLayout.removeView(mRootView.findViewById(R.id.open_in_crm));
            mParentLayout.removeView(mRootView.findViewById(R.id.other_information));
            LinearLayout.LayoutParams noinfoparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int imagePadding = (int) getResources().getDimension(R.dimen.dp8);
            int containerHeight = mRootView.getHeight();
            int headerHeight =  contactHeaderLayout.getBottom();
            // Top padding for the placeholder image is a quarter of the space below the header.
            // Example: root height 1600 px and header bottom 400 px give (1600 - 400) / 4 = 300
            // px.
            int padding = ((containerHeight - headerHeight) / 4);
            noinfoparams.gravity = Gravity.CENTER_VERTICAL;
            // mCrmInfoLayout is restyled to fill its parent with centred content, then gets the
            // icon and the message text.
            mCrmInfoLayout.setBackgroundColor(getResources().getColor(R.color.contact_view_bg));
            mCrmInfoLayout.setLayoutParams(noinfoparams);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            ImageView crmimage = new ImageView(getContext());
            crmimage.setPadding(0, padding, 0, imagePadding);
            crmimage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_crm_details));
            crmimage.setLayoutParams(iconParams);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.TOP;
            TextView text = new TextView(getContext());
            text.setLayoutParams(textViewParams);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setText(getResources().getString(R.string.common_no_crm_record_for_this_contact));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(getResources().getColor(R.color.settings_reset_app_info_color));
            text.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            mCrmInfoLayout.addView(crmimage);
            mCrmInfoLayout.addView(text);
            // The progress bar's animation is stopped and the spinner hidden before the container
            // is shown.
            MaterialProgressBar materialProgressBar = mRootView.findViewById(R.id.list_progress_bar);
            materialProgressBar.stopProgressAnimation();
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
            mContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Fills the header only from mContactsInfo, not from the loaded CRM data, and caches the
     * layouts that the rest of the class fills. onLoadFinished calls it each time a load finishes.
     */
    public void initUI() {

        mUserInfoLayout = (LinearLayout) mRootView.findViewById(R.id.user_info_layout);
        contactHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.contacts_header_layout);
        mParentLayout = (ViewGroup) mRootView.findViewById(R.id.toast_display);

        // An email is shown only if it is non-null, not the literal "null" and not empty;
        // otherwise the email row is hidden. The letter image is set in both cases.
        if (mContactsInfo.email != null && !"null".equals(mContactsInfo.email) && !mContactsInfo.email.isEmpty()) {

            ((ImageView) mRootView.findViewById(R.id.contact_header_image)).setImageBitmap(ImageUtility.INSTANCE.getContactLetterImage(mContactsInfo.contactName, mContactsInfo.contactName, mTileSize, mLetterFontSize));
            ((TextView) mRootView.findViewById(R.id.contact_header_email)).setText(mContactsInfo.email);
            ((TextView) mRootView.findViewById(R.id.contact_header_email)).setCustomSelectionActionModeCallback(mActionModeCallBack);
        } else {
            ((ImageView) mRootView.findViewById(R.id.contact_header_image)).setImageBitmap(ImageUtility.INSTANCE.getContactLetterImage(mContactsInfo.contactName, mContactsInfo.contactName, mTileSize, mLetterFontSize));
            mRootView.findViewById(R.id.contact_email_parent).setVisibility(View.GONE);
        }
        // The paid-user badge appears only when the type matches "paid user", ignoring case; a
        // null type hides it.
        if (mContactsInfo.type != null && mContactsInfo.type.equalsIgnoreCase("paid user")) {
            mRootView.findViewById(R.id.paid_user).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.paid_user).setVisibility(View.GONE);
        }
        ((TextView) mRootView.findViewById(R.id.contact_header_name)).setText(mContactsInfo.contactName);
        ((TextView) mRootView.findViewById(R.id.contact_header_name)).setCustomSelectionActionModeCallback(mActionModeCallBack);
        // Phone uses the same null, "null" and empty test; Linkify turns the number into a
        // tappable link.
        if (mContactsInfo.phone != null && !"null".equals(mContactsInfo.phone) && !mContactsInfo.phone.isEmpty()) {
            ((TextView) mRootView.findViewById(R.id.contact_header_phone)).setText(mContactsInfo.phone);
            Linkify.addLinks(((TextView) mRootView.findViewById(R.id.contact_header_phone)), Linkify.PHONE_NUMBERS);
            ((TextView) mRootView.findViewById(R.id.contact_header_phone)).setCustomSelectionActionModeCallback(mActionModeCallBack);
        } else {
            mRootView.findViewById(R.id.contact_phone_parent).setVisibility(View.GONE);
        }

        ((TextView) mRootView.findViewById(R.id.contact_header_view_tickets)).setOnClickListener(v -> {
            // Closes any open text selection before handing off to the ticket list.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (mContactsListener != null) {
                mContactsListener.openContactTicketList(mPortalId, mDepartmentId, mContactsInfo, 20);
            }
        });

        mCrmInfoLayout = (LinearLayout) mRootView.findViewById(R.id.crm_info_layout);
        mContainerLayout = mRootView.findViewById(R.id.container);
        openInCrm = mRootView.findViewById(R.id.crm_text);
        // The crm_text view may be absent from the inflated layout, so the listener is attached
        // only when it exists.
        if(openInCrm !=null) {
            openInCrm.setOnClickListener(v -> {
                // The deep link is built when the view is clicked, so it uses the stored user id
                // preference and the currentUserContactId from the latest load.
                String zuid = AppUtil.getSharedPreferences("USER_ZUID");
                Uri uri= Uri.parse("zohocrm3.0://?zuid="+zuid+"&module=Contacts&record_id="+currentUserContactId+"&operation=view");

                Intent crmIntentForLaunch= new Intent(Intent.ACTION_VIEW,uri);
                // Checks that some activity can handle the VIEW intent before starting it;
                // startActivity would throw if none could.
                boolean isCRMInstalled = getActivity().getPackageManager().queryIntentActivities(crmIntentForLaunch, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                if(isCRMInstalled) {
                    startActivity(crmIntentForLaunch);
                } else {

                    String playStoreURL ="https://play.google.com/store/apps/details?id=com.zoho.crm";

                    // Otherwise shows a dialog with the message and the store link; Linkify
                    // WEB_URLS with LinkMovementMethod makes the link tappable inside the
                    // TextView.
                    String url = getString(R.string.contacts_download_crm_playstore) + playStoreURL;
                    SpannableString s = new SpannableString(url);
                    Linkify.addLinks(s, Linkify.WEB_URLS);

                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                    textView.setPadding(padding,padding,padding,0);
                    textView.setText(s);
                    textView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    textView.setMovementMethod(LinkMovementMethod.getInstance());

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The null listener means OK only dismisses the dialog.
                    builder.setPositiveButton(R.string.common_ok, null);
                    builder.setView(textView);
                    builder.setCancelable(true);
                    builder.show();
                }
            });
        }
    }

    /**
     * Set in onActivityCreated; used as the context for the loader and for every detail row.
     */
    private Activity mActivity;

    /**
     * With isCustomFields false, adds four fixed rows to mUserInfoLayout and the remaining fields
     * to mCrmInfoLayout. With true, adds every field to mCrmInfoLayout.
     */
    public void displayContactInformation(JSONObject information, boolean isCustomFields) {
        Iterator keys = null;
        // A JSONException from get or getString ends the method quietly, keeping the rows already
        // added.
        try {
            keys = information.keys();
            String value;
            if (!isCustomFields) {
                // A missing key gives "-". A JSON null comes back as the text "null",
                // hence the check below.
                value = information.optString("First Name", "-");
                if (value == null || value.equals(JSONObject.NULL) || value.equals("null")) {
                    value = "-";
                }
                // The four fixed rows are always added in this order, showing "-" when a value is
                // missing or null.
                mUserInfoLayout.addView(new DetailsViewLinearLayout(mActivity, "First Name", value, mActionModeCallBack));
                value = information.optString("Last Name", "-");
                if (value == null || value.equals(JSONObject.NULL) || value.equals("null")) {
                    value = "-";
                }
                mUserInfoLayout.addView(new DetailsViewLinearLayout(mActivity, "Last Name",value, mActionModeCallBack));
                value = information.optString("Email", "-");
                if (value == null || value.equals(JSONObject.NULL) || value.equals("null")) {
                    value = "-";
                }
                mUserInfoLayout.addView(new DetailsViewLinearLayout(mActivity, "Email", value, mActionModeCallBack));
                value = information.optString("Phone", "-");
                if (value == null || value.equals(JSONObject.NULL) || value.equals("null")) {
                    value = "-";
                }
                mUserInfoLayout.addView(new DetailsViewLinearLayout(mActivity, "Phone", value, mActionModeCallBack));
                // Other keys are shown in keys() order. Only String values become rows, so
                // numbers, booleans and nested objects are skipped. Example:
                // {"CONTACTID":"123","Title":"Lead","Age":30} sets currentUserContactId to "123",
                // adds a Title row and skips Age.
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals("CONTACTID")) {
                        currentUserContactId =  information.getString(key);
                    }
                    // customFields is handled by the second call from onLoadFinished, and the two
                    // ids are never shown as rows.
                    if (!key.equals("customFields") && !key.equals("CONTACTID") && !key.equals("ACCOUNTID")) {
                        String val = null;
                        if (information.get(key) instanceof String) {
                            val = information.getString(key);
                        }
                        if (!key.equals("First Name") && !key.equals("Last Name") && !key.equals("Email") && !key.equals("Phone") && !key.equals("viewInCrmLink")) {
                            if (val != null && !val.equals(JSONObject.NULL) && !val.equals("null")) {
                                mCrmInfoLayout.addView(new DetailsViewLinearLayout(mActivity, key, val, mActionModeCallBack));
                            }
                        }
                    }
                }
            } else {
                // Custom fields: each String value except the text "null" and the viewInCrmLink
                // key becomes a row in mCrmInfoLayout.
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    value = null;
                    if (information.get(key) instanceof String) {
                        value = information.getString(key);
                    }
                    if (value != null && !value.equals(JSONObject.NULL) && !value.equals("null") && !key.equals("viewInCrmLink")) {
                        mCrmInfoLayout.addView(new DetailsViewLinearLayout(mActivity, key, value, mActionModeCallBack));
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Replaces the header data; it appears on screen only when initUI next runs.
     */
    @Override
    public void setContactsInfo(ContactsInfo contactsInfo) {
        mContactsInfo = contactsInfo;
    }

    /**
     * Shared by every selectable text view. onCreateActionMode records the mode and returns true
     * so selection can start; the other callbacks leave the default menu unchanged.
     */
    private ActionMode.Callback mActionModeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    @Override
    public void onError(APIException exception) {
        // API errors are shown against the root view by APIErrorHandler.
        APIErrorHandler.handleError(mRootView, exception, getActivity());
    }

    @Override
    public void onNetworkError(int errorcode) {
        // Network failures pass only the error code on to APIErrorHandler.
        APIErrorHandler.networkError(mRootView, errorcode);
    }

    /**
     * Used when parsing fails before the container is shown: it stops and hides the spinner, shows
     * the empty-records layout with its icon and hides the refresh prompt.
     */
    public void setNoInfoLayout() {
        MaterialProgressBar materialProgressBar = mRootView.findViewById(R.id.list_progress_bar);
        materialProgressBar.stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_tickets));
        ((TextView) mRootView.findViewById(R.id.empty_type_text)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
    }
}
