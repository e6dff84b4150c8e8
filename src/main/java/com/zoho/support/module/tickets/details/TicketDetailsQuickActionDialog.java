/*
 * Shows a picker dialog of status or priority values for one ticket and reports the chosen value
 * to the target fragment. After onCreate reads the arguments, onActivityCreated starts a chain of
 * asynchronous content-provider queries, and onQueryComplete handles each one by its token. The
 * chain picks the department's default tickets layout if none was given and loads the status
 * mappings. It then looks up field dependencies so that only the child values allowed by the
 * ticket's current parent-field value are listed, and it falls back to the whole picklist when
 * none apply. The shared fields dependantValues, parentIdValues, mParentFieldLable and
 * mStatusValueMap carry results from one query step to the next, and CustomAdapter reads them when
 * it draws rows.
 */
package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.base.Injection;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.model.SupportMetadata;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Implements the query listener, so each startQuery call reports back to onQueryComplete with its
 * token; the tokens below keep the steps of the chain apart.
 */
public class TicketDetailsQuickActionDialog extends DialogFragment implements ZohoSupportAsyncQueryHandler.AsyncQueryListener {
    /**
     * init_query and field_data_query run the same picklist query but are handled differently:
     * init_query fills the list, while field_data_query only checks whether any rows exist.
     */
    final int init_query = 3;
    final int dependancy_query = 4;
    final int customfield_data__query = 5;
    final int record_data_query = 6;
    final int metaDataQuery = 7;
    final int status_mapping_query = 8;
    final int layoutQuery = 9;
    final int field_data_query = 10;
    /**
     * Set by CustomAdapter.setSelectedIndex to the position of the row whose value equals
     * mSelectedValue when that row is drawn.
     */
    int selectedIndex;
    Activity mActivity;
    String mPortalId, mDepartmentId, mFieldId, mQuickActionType, mSelectedValue, mCaseId, mLayoutId;
    View mRootView;
    ListView mListView;
    ProgressBar mProgressBar;
    Vector<SupportMetadata> metaDataVector = new Vector<>();
    /**
     * Label of the parent field that controls this field's values; populateDependancyArray sets it
     * from each dependency row, so the last row read wins, and the metadata, record and
     * custom-field steps match against it.
     */
    String mParentFieldLable;
    /**
     * Maps a parent field value to the distinct child values it allows, e.g. dependency rows (Web,
     * Low), (Web, High), (Web, Low) give Web -> [Low, High].
     */
    HashMap<String, ArrayList<String>> parentIdValues = new HashMap<>();
    /**
     * Values currently offered. The adapter is built over this very list, and later it is replaced
     * by an entry of parentIdValues, which may be null, or refilled from the full picklist.
     */
    ArrayList dependantValues = new ArrayList();
    Map mStatusValueMap = new HashMap(); //has key as the status value and value as the status mapping value
    CustomAdapter mAdapter;
    private QuickActionDialogCommunicator mListener;
    /**
     * Set only when a layout download succeeds; while it is false, an empty status-mapping or
     * picklist result starts another download.
     */
    private boolean mLayoutDownloaded;


    public TicketDetailsQuickActionDialog() {
        // Required empty public constructor

    }

    /**
     * Packs the arguments under the keys onCreate reads back. quickActionType is used as the field
     * NAME in the picklist queries, with "status" enabling status mappings. A null layoutId makes
     * the dialog look up the default tickets layout first.
     */
    public static TicketDetailsQuickActionDialog newInstance(String portalId, String departmentid, String caseId, String currentValue, String quickActionType, String layoutId) {
        TicketDetailsQuickActionDialog fragment = new TicketDetailsQuickActionDialog();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentid);
        args.putString("caseid", caseId);
        args.putString("quickactiontype", quickActionType);
        args.putString("selectedvalue", currentValue);
        args.putString("layoutId", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity at) {
        super.onAttach(at);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ticketdetails_quick_action_fragment, container, true);
        setCancelable(true);
        // The title bar is removed and touches outside cancel the dialog; onViewCreated shows the
        // field name in its own heading instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRootView = getView();
        mActivity = getActivity();
        mListView = (ListView) mRootView.findViewById(R.id.filter_list);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.list_progress_bar);
        // Any quick-action type other than status gets the priority heading, since only these two
        // headings exist here.
        if ("status".equals(mQuickActionType)){
            ((TextView)mRootView.findViewById(R.id.field_name)).setText(R.string.ticketinformation_status);
        } else {
            ((TextView)mRootView.findViewById(R.id.field_name)).setText(R.string.ticketinformation_priority);
        }

        ((TextView)mRootView.findViewById(R.id.field_name)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mPortalId = bundle.getString("portalid");
            mDepartmentId = bundle.getString("departmentid");
            mQuickActionType = bundle.getString("quickactiontype");
            mSelectedValue = bundle.getString("selectedvalue");
            mCaseId = bundle.getString("caseid");
            mLayoutId = bundle.getString("layoutId");
        }
        // Callers must set a target fragment that implements QuickActionDialogCommunicator: the
        // cast throws ClassCastException for any other type, and a missing target leaves mListener
        // null when checkAndDismissDialog calls it.
        mListener = (QuickActionDialogCommunicator) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dg = super.onCreateDialog(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeUtil.themeId);
        dg.setCanceledOnTouchOutside(true);
        return dg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The adapter starts out sharing the dependantValues list object; later results reach it
        // through setValues, which copies them.
        mAdapter = new CustomAdapter(mActivity, R.layout.ticketdetails_quick_action_item, dependantValues);
        mListView.setAdapter(mAdapter);
        mListView.setClickable(true);
        mListView.setFocusable(true);
        // Given a layout id, the chain begins at the status-mapping step for status or at the
        // picklist check otherwise; without one, layoutQuery first resolves the default layout and
        // then takes the same branch.
        if (mLayoutId != null) {
            if (mQuickActionType.equals("status")) {
                startQuery(status_mapping_query);
            } else {
                startQuery(field_data_query);
            }
        } else {
            startQuery(layoutQuery);
        }
    }

    /**
     * Each call makes a new handler bound to this listener and starts one provider query for the
     * token. record_data_query and customfield_data__query are started from onQueryComplete
     * instead, and any other token starts nothing.
     */
    public void startQuery(int queryNumber) {
        ZohoSupportAsyncQueryHandler aQuery = new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
        switch (queryNumber) {
            case init_query:
            case field_data_query:

                // Picklist values of the field whose NAME equals mQuickActionType in this
                // department and layout, sorted by _id so the list keeps the stored order.
                aQuery.startQuery(queryNumber, ZohoSupportContract.SupportPickListDataEntity.CONTENT_URI, null, "FIELD_ID IN ( SELECT FIELD_ID FROM SupportFields where DEPARTMENTID = ? AND LAYOUT_ID = ? AND NAME =  ? ) AND LAYOUT_ID =  ? ", new String[]{(mDepartmentId), (mLayoutId), mQuickActionType, mLayoutId}, "_id");
                break;
            case dependancy_query:
                // Dependency mappings in this layout whose child field is the quick-action field;
                // each row gives a parent field name, a parent value and one allowed child value.
                aQuery.startQuery(queryNumber, ZohoSupportContract.SupportFieldDependencyMappingsEntity.SINGLE_FIELD_DEPENDENCY_MAPPING_URI, null, "dep.LAYOUT_ID = ? AND childfield.NAME = ? ", new String[]{mLayoutId, (mQuickActionType)}, null);
                break;
            case metaDataQuery:
                aQuery.startQuery(queryNumber, ZohoSupportContract.SupportFieldsEntity.CONTENT_URI, null, "PORTALID= ? AND DEPARTMENTID = ? ", new String[]{(mPortalId), (mDepartmentId)}, null);
                break;
            case status_mapping_query:

                // Value-to-mapping pairs for every layout in the department that has a status
                // field. The ORDER BY is carried inside the selection string because the sort
                // argument is null.
                aQuery.startQuery(queryNumber, ZohoSupportContract.StatusMappingEntity.CONTENT_URI, null, "LAYOUT_ID IN ( SELECT LAYOUT_ID FROM SupportFields where DEPARTMENTID = ? AND NAME = ? ) ORDER BY LAYOUT_ID, DISPLAY_ORDER", new String[]{(mDepartmentId), "status"}, null);
                break;

            case layoutQuery:
                // Default tickets layout for this portal and department; only the first row is
                // read.
                aQuery.startQuery(queryNumber, ZohoSupportContract.SupportLayoutsEntity.CONTENT_URI, null, "PORTALID = ? AND DEPARTMENTID = ? AND IS_DEFAULT = 1 AND MODULE = ? ", new String[]{(mPortalId), (mDepartmentId), com.zoho.support.base.domain.model.Module.TICKETS.name()}, null);
                break;

        }
    }

    /**
     * Steps run in this order: layoutQuery, then status_mapping_query or field_data_query, then
     * dependancy_query, then metaDataQuery, then record_data_query or customfield_data__query.
     * init_query is the fallback that lists the whole picklist. Any non-null cursor passed in is
     * closed after its case runs.
     */
    public void onQueryComplete(int queryNumber, Object cookie, Cursor c) {
        switch (queryNumber) {
            case init_query:
                if (c != null) {
                    // The list is refilled in place, or made anew if a dependency lookup left it
                    // null.
                    if (dependantValues == null) {
                        dependantValues = new ArrayList();
                    } else {
                        dependantValues.clear();
                    }
                    while (c.moveToNext()) {
                        dependantValues.add(c.getString(c.getColumnIndex("VALUE")));
                    }
                    mAdapter.setValues(dependantValues);
                    mAdapter.notifyDataSetChanged();
                }
                turnOffProgressBarVisibility();
                break;
            case dependancy_query:
                populateDependancyArray(c);
                break;
            case customfield_data__query:
                // Scans the ticket's custom-field rows for the parent label, and the matching
                // row's value selects the allowed child list. If no row matches, or the value has
                // no entry in parentIdValues, init_query loads the full picklist.
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        if (c.getString(c.getColumnIndex("fieldLabel")).equals(mParentFieldLable)) {
                            String val = c.getString(c.getColumnIndex("fieldValue"));
                            dependantValues = parentIdValues.get(val);
                            mAdapter.setValues(dependantValues);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    if (dependantValues == null || dependantValues.size() <= 0) {
                        startQuery(init_query);
                    } else {
                        turnOffProgressBarVisibility();
                    }
                } else {
                    startQuery(init_query);
                }
                break;
            case record_data_query:

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    // Turns the parent label into the ticket column name, e.g. "Ticket Type" ->
                    // "TICKET_TYPE"; a label of channel is read from the MODE column instead.
                    String parentFieldName = mParentFieldLable.toUpperCase(Locale.US).replace(' ', '_');
                    boolean isChannelFiled = parentFieldName.equalsIgnoreCase("channel");
                    String val = c.getString(c.getColumnIndex(isChannelFiled ? "MODE" : parentFieldName));
                    c.close();
                    // A parent value with no mapping gives null here, which makes the size check
                    // below fall back to init_query.
                    dependantValues = parentIdValues.get(val);
                    mAdapter.setValues(dependantValues);
                    mAdapter.notifyDataSetChanged();

                    if (dependantValues == null || dependantValues.size() <= 0) {
                        startQuery(init_query);
                    } else {
                        turnOffProgressBarVisibility();
                    }
                } else {
                    startQuery(init_query);
                }

                break;
            case metaDataQuery:
                if (c != null && c.getCount() > 0) {
                    // One child handler serves every matching field. A standard parent field is
                    // read from the ticket row, and a custom one from the ticket's custom-field
                    // URI. If no label matches, no further query starts.
                    ZohoSupportAsyncQueryHandler aQueryChild = new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
                    AppUtil.getMetaDataVector(c, metaDataVector);
                    for (SupportMetadata metaObj : metaDataVector) {
                        if (metaObj.getFieldLabel().equals(mParentFieldLable)) {
                            if (!metaObj.isCustomField()) {
                                String whereClause = "tickets.CASEID = ?";
                                aQueryChild.startQuery(record_data_query, ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, whereClause, new String[]{mCaseId}, null);
                            } else {

                                aQueryChild.startQuery(customfield_data__query, ZohoSupportContract.SupportRequestDataEntity.buildSupportRequestCustomFieldsUri(mCaseId), null, null, null, null);
                            }
                        }
                    }
                }
                break;
            case status_mapping_query:
                // Mapping rows are kept only in status mode, and a later row for the same value
                // overwrites an earlier one, so the last row read wins.
                if (mQuickActionType.equals("status") && c != null) {
                    mStatusValueMap.clear();
                    while (c.moveToNext()) {
                        String key = c.getString(c.getColumnIndex("VALUE"));
                        String value = c.getString(c.getColumnIndex("MAPPING_VALUE"));
                        mStatusValueMap.put(key, value);
                    }
                }
                // An empty result means no layout data is stored, so the layout is downloaded and
                // this step reruns on success. The chain still goes on to dependancy_query without
                // waiting.
                if (c != null && c.getCount() == 0 && !mLayoutDownloaded) {
                    downloadLayout(mDepartmentId, mPortalId, status_mapping_query);
                }
                startQuery(dependancy_query);
                break;
            case layoutQuery:
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    // If no default layout is found, mLayoutId stays null and the next step runs
                    // with it.
                    mLayoutId = c.getString(c.getColumnIndex("LAYOUT_ID"));
                }
                startQuery(mQuickActionType.equals("status") ? status_mapping_query : field_data_query);
                break;
            case field_data_query:
                // Only the row count is used here, to decide on a download; the values themselves
                // are listed later by init_query or the dependency steps.
                if (c != null && c.getCount() == 0 && !mLayoutDownloaded) {
                    downloadLayout(mDepartmentId, mPortalId, field_data_query);
                }
                startQuery(dependancy_query);
                break;
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Fetches the department's tickets layout through the GetLayout use case. Both ids must be
     * numeric strings, since Long.parseLong throws otherwise.
     */
    private void downloadLayout(final String departmentId, final String portalId,final int queryType) {
        BaseFilter<Long> data = new BaseFilter<>(0L);
        data.setDepartmentId(Long.parseLong(departmentId));
        data.setOrgId(Long.parseLong(portalId));
        data.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
        final GetLayout.RequestValues requestValues = new GetLayout.RequestValues(data);
        Injection.provideUseCaseHandler().execute(Injection.UseCases.provideGetLayout(), requestValues, new UseCase.UseCaseCallback<GetLayout.ResponseValues>() {
            @Override
            public void onSuccess(GetLayout.ResponseValues response) {
                // On success, 3 is stored under "<departmentId>_layout" in shared preferences and
                // the flag is set before queryType is rerun. On error, 1 is stored and nothing is
                // rerun.
                AppUtil.putSharedPreferences(String.valueOf(requestValues.getFilter().getDepartmentId()) + "_layout", 3);
                mLayoutDownloaded = true;
                startQuery(queryType);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                AppUtil.putSharedPreferences(String.valueOf(requestValues.getFilter().getDepartmentId()) + "_layout", 1);
            }

            @Override
            public void publishProgress(int progressCount) {

            }
        });
    }

    /**
     * Groups dependency rows into parentIdValues without duplicate children and records the parent
     * label. With any rows it goes on to metaDataQuery to find the ticket's parent value; with
     * none, the field has no parent and init_query lists all values.
     */
    public void populateDependancyArray(Cursor c) {
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                mParentFieldLable = c.getString(c.getColumnIndex("PARENT_NAME"));
                String parentValueId = c.getString(c.getColumnIndex("PARENT_VALUE"));
                String childValue = c.getString(c.getColumnIndex("CHILD_VALUE"));

                if (parentIdValues.containsKey(parentValueId)) {
                    ArrayList<String> valueArray = parentIdValues.get(parentValueId);
                    if (!valueArray.contains(childValue)) {
                        valueArray.add(childValue);
                    }
                } else {
                    ArrayList<String> tempDependancyArray = new ArrayList<>();
                    tempDependancyArray.add(childValue);
                    parentIdValues.put(parentValueId, tempDependancyArray);
                }
            }
            c.close();
            startQuery(metaDataQuery);
        } else {
            startQuery(init_query);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread that has
     * one, as the query callbacks do. After 300 ms the progress bar is removed and the list is
     * shown.
     */
    public void turnOffProgressBarVisibility() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * Reads the values that getView stored as view tags. Status passes the mapping value, the
     * value and the current layout id; priority passes only the value; any other type calls
     * nothing and leaves the dialog open.
     */
    void checkAndDismissDialog(View clickedView) {
        if (mQuickActionType.equals("status")) {
            ZAnalyticsUtil.trackEvent("Ticket Detail View - Status Update", "Ticket Status Update");
            mListener.onStatusChange(clickedView.getTag(R.string.common_status_mapping_value).toString(), clickedView.getTag(R.string.common_status_value).toString(), mLayoutId);
            dismiss();
        } else if (mQuickActionType.equals("priority")) {
            mListener.onPriorityChange(clickedView.getTag(R.string.common_status_value).toString());
            dismiss();
        }
    }

    /**
     * Stored in each row view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckedTextView label;
    }

    private ViewHolder initViewHoler(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.label = (CheckedTextView) convertView.findViewById(R.id.label);
        vh.label.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        convertView.setTag(vh);
        return vh;
    }

    /**
     * Keeps its own values list rather than ArrayAdapter's internal one, which stays empty because
     * the constructor passes no list; getCount and getView read only values.
     */
    class CustomAdapter extends ArrayAdapter {
        ArrayList<String> values = new ArrayList<>();

        /**
         * valueList is cast, so it must be an ArrayList or null; the adapter shares that object
         * until setValues replaces it.
         */
        CustomAdapter(Context c, int resourceView, List valueList) {
            super(c, resourceView);
            values = (ArrayList) valueList;

        }

        @Override
        public int getCount() {
            if (values != null) {
                return values.size();
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.ticketdetails_quick_action_item, parent, false);
                vh = initViewHoler(convertView);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final String currentValue = values.get(position);
            vh.label.setText(currentValue);
            // Each status row carries its mapping value as a tag for checkAndDismissDialog; a
            // value missing from mStatusValueMap falls back to the layout's "Open" entry in
            // AppConstants.DEFAULT_OPEN_CLOSE_STATUS.
            if (mQuickActionType.equals("status")) {
                String mappingValue = (mStatusValueMap.get(currentValue) != null) ? mStatusValueMap.get(currentValue).toString() : null;
                if (mappingValue == null) {
                    mappingValue = AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(mLayoutId).get("Open");
                }
                vh.label.setTag(R.string.common_status_mapping_value, mappingValue);
            }

            // Checks the row holding the ticket's current value, and unchecks it explicitly
            // otherwise, because recycled views keep their old state.
            if (currentValue.equals(mSelectedValue)) {
                setSelectedIndex(position);
                vh.label.setChecked(true);
            } else {
                vh.label.setChecked(false);
            }
            vh.label.setTag(R.string.common_status_value, values.get(position));
            vh.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the current value only closes the dialog. A status move that
                    // TicketUtility.canUpdateStatus rejects shows the closed-to-on-hold error and
                    // keeps the dialog open. Otherwise the row is checked, the list is redrawn and
                    // the listener is told.
                    String value = v.getTag(R.string.common_status_value).toString();
                    if (Utilities.INSTANCE.equals(value, mSelectedValue)) {
                        dismiss();
                        return;
                    }
                    if ("status".equals(mQuickActionType) && !TicketUtility.canUpdateStatus(mSelectedValue, value, mDepartmentId, mLayoutId)) {
                        AppUtil.showStatusSnackBar(mRootView, getString(R.string.edit_ticket_error_cannot_move_closed_to_onhold), 0);
                        return;
                    }
                    ((CheckedTextView) v).setChecked(true);
                    mSelectedValue = value;
                    mAdapter.notifyDataSetChanged();
                    checkAndDismissDialog(v);
                }
            });
            return convertView;
        }

        void setSelectedIndex(int position) {
            selectedIndex = position;
        }

        /**
         * Copies the list, so later changes to the caller's list do not reach the adapter; a null
         * list keeps the old values. When the current status maps to Closed, values mapped to "On
         * Hold" are dropped, e.g. [Open, On Hold, Escalated] becomes [Open, Escalated].
         */
        public void setValues(ArrayList valueList) {
            if (valueList != null) {
                values = new ArrayList<>(valueList);
                if ("status".equals(mQuickActionType) && "Closed".equalsIgnoreCase(TicketUtility.getMappingValueForStatus(mSelectedValue, mDepartmentId, mLayoutId))) {
                    for (int i = 0; i < valueList.size(); i++) {
                        String value = valueList.get(i).toString();
                        if (mStatusValueMap.get(value) != null && mStatusValueMap.get(value).equals("On Hold")) {
                            values.remove(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the target fragment to receive the chosen status or priority.
     */
    public interface QuickActionDialogCommunicator {
        void onStatusChange(String status_mapping_value, String status_value, String layoutId);

        void onPriorityChange(String priority_value);
    }
}
