/*
 * Shows the CRM record linked to a support contact. newInstance stores the portal id, department
 * id and contact in the arguments, and onCreate reads them back. onActivityCreated then looks up
 * the views and restarts loader 1. onLoadFinished takes JSON from the first cursor row and walks
 * its top-level fields and its customFields object, or builds an empty state when there is no row.
 * The open-in-CRM button builds a deep link from the stored user id and currentUserContactId, and
 * that id is filled in only by the load result.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.network.APIException;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;
import com.zoho.evvevel.resources.FontManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, CRMInfoLoader.ContactDetailCommunicator, ErrorListener {
    private Activity mActivity;
    /**
     * Both ids are read from the fragment arguments in onCreate and stay null if no arguments were
     * set.
     */
    private String mPortalId, mDepartmentId;
    private ContactsInfo mContactsInfo;
    private View mRootView;
    /**
     * Set from the CONTACTID field during the top-level walk, or to "0" when there is no CRM row;
     * it is null until a load finishes.
     */
    private String currentUserContactId;
    private NestedScrollView mContainerLayout;
    private LinearLayout mCrmInfoLayout, mUserInfoLayout;
    View openInCrm;

    /**
     * The keys "portalid", "departmentid" and "contactsinfo" must match the keys onCreate reads,
     * or the fields stay null.
     */
    public static CRMInfoFragment newInstance(String portalId, String departmentId, ContactsInfo ci) {
        CRMInfoFragment fragment = new CRMInfoFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putParcelable("contactsinfo", ci);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle an = getArguments();
        // When there are no arguments, all three fields stay null.
        if (getArguments() != null) {
            mPortalId = an.getString("portalid");
            mDepartmentId = an.getString("departmentid");
            mContactsInfo = an.getParcelable("contactsinfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.contacts_crm_info_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView returns the inflated layout; initUI relies on
        // mRootView already being set.
        mRootView = getView();
        mActivity = getActivity();
        initUI();
        // restartLoader drops any existing loader with id 1 and its data, so every activity
        // creation starts a fresh load.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run only after mRootView is assigned; it also wires the click handler that reads
     * currentUserContactId at tap time, not at setup.
     */
    public void initUI() {
        mCrmInfoLayout = (LinearLayout) mRootView.findViewById(R.id.crm_info_layout);
        mContainerLayout = (NestedScrollView) mRootView.findViewById(R.id.container);

        openInCrm = mRootView.findViewById(R.id.open_in_crm);
        openInCrm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id comes from shared preferences and the record id from the latest
                // load, so a tap after an empty load sends record_id=0.
                Uri uri = Uri.parse("zohocrm3.0://?zuid=" + AppUtil.getSharedPreferences("USER_ZUID") + "&module=Contacts&record_id=" + currentUserContactId + "&operation=view");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A non-empty match list means some app can handle the VIEW intent; calling
                // startActivity without such an app would throw ActivityNotFoundException.
                boolean isIntentSafe = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                if (isIntentSafe) {
                    startActivity(intent);
                } else {
                    // The store address is appended to the localized message, and Linkify then
                    // turns it into a tappable span.
                    String message = getString(R.string.contacts_download_crm_playstore) + "https://play.google.com/store/apps/details?id=com.zoho.crm";
                    SpannableString spannable = new SpannableString(message);
                    Linkify.addLinks(spannable, Linkify.WEB_URLS);
                    TextView txt1 = new TextView(getContext());
                    txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // getDimension returns pixels as a float, and the cast truncates it; the
                    // bottom padding is left at 0.
                    int paddingInPixel = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                    txt1.setPadding(paddingInPixel, paddingInPixel, paddingInPixel, 0);
                    txt1.setText(spannable);
                    txt1.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                    // Without LinkMovementMethod the linkified URL would be displayed but would
                    // not respond to taps.
                    txt1.setMovementMethod(LinkMovementMethod.getInstance());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    // A null listener means the button only dismisses the dialog.
                    dialog.setPositiveButton(R.string.common_ok, null);
                    dialog.setView(txt1);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.getCount() > 0) {
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
            // Only the first row is read, even when the cursor holds several rows.
            data.moveToFirst();
            String crmInfoJSONString = data.getString(data.getColumnIndex("crm_contact_info"));
            try {
                // The stored text is a JSON array, and only its element 0 is used. If parsing or
                // getJSONObject(0) fails, the progress view is already hidden but the container
                // stays hidden. If only customFields is missing, the top-level walk has already
                // run and currentUserContactId is set.
                JSONObject contactInfo = new JSONArray(crmInfoJSONString).getJSONObject(0);
                // The container is made visible before the fields are walked, so it shows even if
                // the custom-field step throws.
                mContainerLayout.setVisibility(View.VISIBLE);
                displayContactInformation(contactInfo, false);
                displayContactInformation(contactInfo.getJSONObject("customFields"), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no CRM row the link still gets a record id, 0, instead of null.
            currentUserContactId = "0";
            // The empty state fills the CRM layout, with the dp8 dimension as margin on all four
            // sides.
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = (int) getResources().getDimension(R.dimen.dp8);
            containerLayoutParams.setMargins(margin, margin, margin, margin);
            mCrmInfoLayout.setLayoutParams(containerLayoutParams);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Giving both the icon and the text a weight of 1 splits the layout's height evenly
            // between them, with the icon centered and the text at the top.
            iconLayoutParams.weight = 1;
            iconLayoutParams.gravity = Gravity.CENTER;

            ImageView empty_icon = new ImageView(getContext());
            empty_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_contacts));
            empty_icon.setLayoutParams(iconLayoutParams);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.weight = 1;
            textLayoutParams.gravity = Gravity.TOP;

            TextView empty_type_text = new TextView(getContext());
            empty_type_text.setLayoutParams(textLayoutParams);
            empty_type_text.setGravity(Gravity.CENTER_VERTICAL);
            empty_type_text.setGravity(Gravity.CENTER_HORIZONTAL);
            empty_type_text.setText(getResources().getString(R.string.common_no_crm_record_for_this_contact));
            empty_type_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            empty_type_text.setTextColor(getResources().getColor(R.color.settings_reset_app_info_color));
            empty_type_text.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

            mCrmInfoLayout.addView(empty_icon);
            mCrmInfoLayout.addView(empty_type_text);

            ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
            // Unlike the populated path, which only hides the progress container, this path also
            // stops the progress bar's animation.
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
            mContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void setContactsInfo(ContactsInfo contact) {

    }

    /**
     * Every key is visited; a missing "First Name", "Last Name", "Email" or "Phone" does not stop
     * the walk, so CONTACTID still sets currentUserContactId.
     */
    public void displayContactInformation(JSONObject object, boolean isCustomFields) {
        try {
            Iterator<String> jsonIterator = object.keys();
            // In top-level mode, CONTACTID is captured, and the keys customFields, CONTACTID and
            // ACCOUNTID are then skipped.
            if (!isCustomFields) {
                while (jsonIterator.hasNext()) {
                    String key = jsonIterator.next();
                    if (key.equals("CONTACTID")) {
                        currentUserContactId = object.getString(key);
                    }
                    // Id keys, the nested object and the four named fields are excluded here.
                    if (!key.equals("customFields") && !key.equals("CONTACTID") && !key.equals("ACCOUNTID")) {
                        // getString throws for a key it cannot read, which ends the whole walk in
                        // the catch below.
                        String value = object.getString(key);
                        if (!key.equals("First Name") && !key.equals("Last Name") && !key.equals("Email") && !key.equals("Phone")) {
                            // Only values whose text is not the literal "null" pass this filter.
                            if (value != null && !value.equals(JSONObject.NULL) && !value.equals("null")) {
                            }
                        }
                    }
                }
            } else {
                // In custom-field mode no key is excluded, and each value goes through the same
                // "null" filter.
                while (jsonIterator.hasNext()) {
                    String key = jsonIterator.next();
                    String value = object.getString(key);
                    if (value != null && !value.equals(JSONObject.NULL) && !value.equals("null")) {
                    }
                }
            }
        } catch (JSONException e) {
            // An exception stops the walk at that key, so later keys are not visited, though a
            // CONTACTID read earlier is kept.
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress animation, hides the progress view, and shows the no-records layout with
     * the tickets icon, the regular font and no refresh text.
     */
    public void setNoInfoLayout() {
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_tickets));
        ((TextView) mRootView.findViewById(R.id.empty_type_text)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError(int errorCode) {

    }

    @Override
    public void onError(APIException exception) {

    }
}
