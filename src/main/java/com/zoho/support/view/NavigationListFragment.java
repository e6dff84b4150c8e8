/*
 * Builds the navigation panel that switches between a department list and a list of ticket views,
 * and reports the user's choice to the host activity. populateList wires the two RecyclerViews and
 * reads the current portal and department ids from shared preferences. initData then starts an
 * async department query, whose cursor reaches onQueryComplete, and loads ticket views through a
 * use case into loadTicketViewsAndModule. That method rebuilds modulesList, which is shared with
 * ModuleListAdapter, and a later refresh arrives through the loader callbacks. Clicks and loads
 * report the selected view to the ModuleDepartmentCommunicator host, and shared preferences hold
 * the chosen portal, department and custom view between calls.
 */
package com.zoho.support.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.base.Injection;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.model.CustomViewInfo;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.module.settings.feedback.DeskFeedbackListener;
import com.zoho.support.module.settings.feedback.FeedbackActivity;
import com.zoho.support.module.settings.feedback.FeedbackUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.tickets.domain.usecase.LoadTicketViews;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DepartmentListAdapter;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.ModuleListAdapter;
import com.zoho.support.util.RequestCountLoader;
import com.zoho.support.util.TicketViewsLoader;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The callbacks below call mListener directly. Attach this fragment only to an activity that
 * implements ModuleDepartmentCommunicator, because onAttach sets mListener only in that case.
 */
public class NavigationListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, DepartmentListAdapter.DepartmentListener, ErrorListener, ModuleListAdapter.ModuleListListener, ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    /**
     * Token passed to startQuery. onQueryComplete uses a cursor only when it comes back with this
     * token and closes cursors that carry any other token.
     */
    private static final int DEPARTMENT_QUERY = 5;
    /**
     * Request code for the portal picker started by openPortalList; onActivityResult matches on
     * it.
     */
    public static final int PORTAL_ACTIVITY = 41;
    /**
     * Request code for SettingsActivity started by openSettings; onActivityResult matches on it.
     */
    public static final int SETTINGS = 48;
    /**
     * Loader id used by restartLoader in onViewRefresh, and also passed to
     * APIErrorHandler.networkError when offline.
     */
    static final int MODULE_VIEWS_LOADER_TYPE = 1;
    /**
     * fromPlace and toModule come from the arguments bundle. On a first load they decide which
     * view is reported: "normal" reports the default view, and "shortcut" with "myOpen" or
     * "allTickets" reports that named view.
     */
    String portalId, toModule, fromPlace, departmentId;
    /**
     * Index in modulesList recorded when the "My Open Requests" row is added. updateRecordCount
     * writes the user's open count there.
     */
    int positionOfMyOpenRequest;
    /**
     * Index in modulesList recorded for the "Open Cases" row. updateRecordCount writes the
     * all-open count there.
     */
    int positionOfOpenRequest;
    ModuleListAdapter moduleListAdapter;
    DepartmentListAdapter departmentListAdapter;
    /**
     * Backing list for ModuleListAdapter. Null entries are header or separator slots, so callers
     * must expect nulls at fixed indices.
     */
    List<CustomViewInfo> modulesList;
    View mRootView;
    int initialCustomViewCapacity = 40;
    /**
     * Index of the null separator placed before archived views. It stays 0 when there are no
     * archived views and is passed to the adapter via setArchivedPosition.
     */
    int positionOfArchivedView;
    /**
     * Created in onActivityCreated and set to null in onStop, so every callback checks it for null
     * before use.
     */
    ProgressDialog dialog;
    Context context;
    RequestCountLoader requestCountLoader;
    RecyclerView departmentListView, moduleListView;
    ModuleDepartmentCommunicator mListener;
    /**
     * Wall-clock millis of the last onViewRefresh call, exposed through getLastRefreshedTime.
     */
    long mLastCountRefreshTime;
    /**
     * Set once a multi-department result has the synthetic all-departments row merged in front of
     * it.
     */
    boolean isAllDepartmentAvailable = false;
    /**
     * When false, a first load builds the list without reporting a selection to the host. A
     * department change sets it back to true.
     */
    Boolean shouldListenerCallGoThrough = true;

    public static NavigationListFragment newInstance() {

        return new NavigationListFragment();
    }

    /**
     * The three values are stored in the arguments bundle and read back in onActivityCreated, so
     * they survive fragment re-creation.
     */
    public static NavigationListFragment newInstance(Boolean shouldListenerCallGoThrough, String value1, String value2) {

        NavigationListFragment fragment = new NavigationListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldListenerCallGoThrough", shouldListenerCallGoThrough);
        bundle.putString("fromPlace", value1);
        bundle.putString("toModule", value2);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Returns null both for pos at or beyond the list size and for the header or separator slots,
     * which hold null.
     */
    public CustomViewInfo getCustomList(int pos) {

        if (modulesList != null && pos < modulesList.size()) {
            return modulesList.get(pos);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Portal picker result. With OK and data, the lists are rebuilt only when
        // "isportalchanged" is true; OK without data just toggles the visible list. Any other
        // result finishes the host activity, so backing out of the picker closes the screen.
        if (requestCode == PORTAL_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                mListener.onPortalChanged();
                if (data != null) {
                    portalId = data.getStringExtra("portalid");
                    departmentId = data.getStringExtra("departmentid");
                    boolean isPortalChanged = data.getBooleanExtra("isportalchanged", false);
                    if (isPortalChanged) {
                        populateList();
                        initData();
                    }
                } else {
                    switchList();
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else if (requestCode == SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                populateList();
                initData();
            } else {
                if (departmentListAdapter.getItemCount() == 0) {
                    populateList();
                    initData();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Kept for building the ProgressDialog and for theme and colour lookups before views
        // exist.
        this.context = context;
        if (context instanceof ModuleDepartmentCommunicator) {
            mListener = (ModuleDepartmentCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored so populateList, switchList and the error handlers can find child views. Those
        // methods therefore depend on onCreateView having run.
        mRootView = inflater.inflate(R.layout.navigationlist_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // One loader instance is reused for every startRequestCountDownload call.
        requestCountLoader = new RequestCountLoader();
        if (getArguments() != null) {
            shouldListenerCallGoThrough = getArguments().getBoolean("shouldListenerCallGoThrough");
            fromPlace = getArguments().getString("fromPlace");
            toModule = getArguments().getString("toModule");
        }
        // Replaced on each activity creation; loadTicketViewsAndModule clears and refills this
        // same list object.
        modulesList = new ArrayList<>(initialCustomViewCapacity);
        // The dialog is only configured here; it is shown from the use case's publishProgress and
        // dismissed on success or error.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.downloading_department_details));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }
        // populateList must run first, because initData reads the portalId and departmentId that
        // it loads from preferences.
        populateList();
        initData();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Dismissing and clearing the dialog means callbacks that arrive after the fragment stops
        // skip it instead of showing a detached dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Each call creates a new DepartmentListAdapter with no cursor and re-reads portalId and
     * departmentId from shared preferences, replacing the values currently held in the fields.
     */
    private void populateList() {

        departmentListView = (RecyclerView) mRootView.findViewById(R.id.department_list);

        moduleListView = (RecyclerView) mRootView.findViewById(R.id.moduleList);
        moduleListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with a null cursor; onQueryComplete supplies the real rows later.
        departmentListAdapter = new DepartmentListAdapter(getActivity(), null);
        departmentListAdapter.setDepartmentListener(this);
        departmentListView.setAdapter(departmentListAdapter);
        departmentListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        portalId = AppUtil.getSharedPreferences("current_Selected_Portal_Id");
        departmentId = AppUtil.getSharedPreferences("requestDepartmentID");
        ((TextView) mRootView.findViewById(R.id.moduleSettingsView)).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
        mRootView.findViewById(R.id.moduleSettingsLayout).setBackgroundResource(ThemeUtil.getResId(context, R.attr.listViewSelector));
        // The settings row opens SettingsActivity, whose result comes back with request code
        // SETTINGS.
        mRootView.findViewById(R.id.moduleSettingsLayout).setOnClickListener(v -> openSettings());
    }

    /**
     * Starts the department query and then immediately runs checkAndLoadViews. The ticket-view
     * load therefore does not wait for the department list.
     */
    private void initData() {

        ZohoSupportAsyncQueryHandler handler = new ZohoSupportAsyncQueryHandler(getActivity().getContentResolver(), this);
        // Only departments of the current portal that are both user-enabled and enabled, with each
        // flag equal to 1, are returned.
        String selection = "PORTALID= ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1";
        String[] selectionArgs = {portalId};
        handler.startQuery(DEPARTMENT_QUERY, ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null, selection, selectionArgs, null);
        checkAndLoadViews();
    }

    /**
     * Toggles which list is visible. The settings row is made visible only when switching to the
     * module list and is never hidden here.
     */
    public void switchList() {

        if (moduleListView.getVisibility() == View.INVISIBLE) {
            moduleListView.setVisibility(View.VISIBLE);
            departmentListView.setVisibility(View.INVISIBLE);
            mRootView.findViewById(R.id.moduleSettingsLayout).setVisibility(View.VISIBLE);
        } else {
            departmentListView.setVisibility(View.VISIBLE);
            moduleListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

        // With more than one department, a synthetic "all departments" row is merged in front. For
        // example, 3 departments yield 4 adapter rows with the combined entry first. Zero or one
        // department is shown as returned.
        if (token == DEPARTMENT_QUERY && cursor != null) {
            if (cursor.getCount() > 1) {
                Cursor allDepartmentCursor = addAllDepartmentDetails(portalId);
                departmentListAdapter.changeCursor(new MergeCursor(new Cursor[]{allDepartmentCursor, cursor}));
                isAllDepartmentAvailable = true;
            } else {
                departmentListAdapter.changeCursor(cursor);
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /* Builds a single-row cursor for the "all departments" entry. */
    private Cursor addAllDepartmentDetails(String portalId) {

        // getContext and getString need an attached fragment, so a detached fragment gets null
        // instead of a row.
        if (isAdded()) {
            String[] departmentColPro = {"_id", "DEPARTMENTID", "DEPARTMENT_NAME", "NAME_IN_CUSTOMER_PORTAL", "DESCRIPTION", "CREATOR_ID", "HAS_LOGO", "IS_ASSIGN_TO_TEAM_ENABLED", "IS_VISIBLE_IN_CUSTOMER_PORTAL", "IS_ENABLED", "IS_DEFAULT", "IS_USER_ENABLED", "PORTALID"};
            MatrixCursor mCursor = new MatrixCursor(departmentColPro);
            // One row with _id 1 and department id "0", the all-departments label as both names,
            // all flag columns "1" and the current portal id.
            Object[] departmentColumnVal = {1, "0", getContext().getString(R.string.all_department_label), getContext().getString(R.string.all_department_label), "", "", "0", "1", "1", "1", "1", "1", portalId};
            mCursor.addRow(departmentColumnVal);
            return mCursor;
        }

        return null;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        // args is read without a null check. onViewRefresh always passes a bundle, and a missing
        // key defaults to a foreground refresh.
        boolean isBackgroundRefresh = args.getBoolean("isBackgroundRefresh", false);
        return new TicketViewsLoader(context, portalId, departmentId, isBackgroundRefresh, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Restores the refresh icon and hides the spinner that onViewRefresh showed. It then
        // rebuilds the list in refresh mode, reusing the existing adapter.
        if (moduleListAdapter != null) {
            if (moduleListAdapter.getRefresehIcon() != null) {
                moduleListAdapter.getRefresehIcon().setVisibility(View.VISIBLE);
            }
            if (moduleListAdapter.getProgressBar() != null) {
                moduleListAdapter.getProgressBar().setVisibility(View.GONE);
            }
        }
        loadTicketViewsAndModule(data, true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Validates the ids before loading. An empty portal id or an empty department id raises a
     * session error on the host, and that error path applies only when the host is a
     * BaseSupportActivity.
     */
    private void checkAndLoadViews() {

        if (TextUtils.isEmpty(portalId)) {
            if (getActivity() instanceof BaseSupportActivity) {
                ((BaseSupportActivity) getActivity()).handleSessionError(999, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_portal_agent));
            } else if (getActivity() instanceof BaseSupportActivity) {
                ((BaseSupportActivity) getActivity()).handleSessionError(999, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_portal_agent));
            }
        } else if (TextUtils.isEmpty(departmentId)) {
            if (getActivity() instanceof BaseSupportActivity) {
                ((BaseSupportActivity) getActivity()).handleSessionError(998, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
            } else if (getActivity() instanceof BaseSupportActivity) {
                ((BaseSupportActivity) getActivity()).handleSessionError(998, AppConstants.appContext.getResources().getString(R.string.common_error_access_denied), AppConstants.appContext.getResources().getString(R.string.common_error_invalid_department_agent));
            }
        } else {
            loadTicketViews();
        }
    }

    /**
     * Runs the LoadTicketViews use case for the current portal and department. The callbacks own
     * the returned cursor and close it on every success path.
     */
    private void loadTicketViews() {

        LoadTicketViews.RequestValues requestValues = new LoadTicketViews.RequestValues(portalId, departmentId);
        Injection.provideUseCaseHandler().execute(Injection.UseCases.proveideLoadTicketViews(), requestValues, new UseCase.UseCaseCallback<LoadTicketViews.ResponseValues>() {
            @Override
            public void onSuccess(LoadTicketViews.ResponseValues response) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                Cursor cursor = response.getCursor();
                // The list rebuild touches views and resources, so it runs only while the fragment
                // is attached. A detached fragment still closes the cursor.
                if (isAdded() && cursor != null && !cursor.isClosed()) {
                    loadTicketViewsAndModule(cursor, false);
                    cursor.close();
                } else if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            @Override
            public void onError(ErrorResponse error) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void publishProgress(int progress) {

                // Progress may arrive off the UI thread, so the dialog is shown through
                // runOnUiThread and only if the activity is not finishing and the dialog is not
                // already showing.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (!getActivity().isFinishing() && dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the fixed entries: "1" gives Feeds and "2" gives Contacts, each with a localized
     * display name, an English original name and an empty type. Any other id returns an empty
     * CustomViewInfo.
     */
    private CustomViewInfo addModule(String moduleIds) {

        CustomViewInfo customViewInfo = new CustomViewInfo();
        String moduleNames = null, originalName = null, moduleOrCustomType = null;
        if (moduleIds.equals("1")) {
            moduleNames = getString(R.string.title_feeds);
            originalName = "Feeds";
            moduleOrCustomType = "";
            customViewInfo.setCustomViewId("" + moduleIds);
            customViewInfo.setCustomViewValue(moduleNames);
            customViewInfo.setCustomViewOriName(originalName);
            customViewInfo.setCustomViewType(moduleOrCustomType);
        } else if (moduleIds.equals("2")) {
            moduleNames = getString(R.string.title_contacts);
            originalName = "Contacts";
            moduleOrCustomType = "";
            customViewInfo.setCustomViewId("" + moduleIds);
            customViewInfo.setCustomViewValue(moduleNames);
            customViewInfo.setCustomViewOriName(originalName);
            customViewInfo.setCustomViewType(moduleOrCustomType);
        }
        return customViewInfo;
    }

    /**
     * moduleMap maps "My Cases" and "Open Cases" to their view ids. On success, the user's open
     * count and the all-open count go to updateRecordCount; errors are ignored.
     */
    public void startRequestCountDownload(HashMap<String, String> moduleMap) {

        Injection.provideUseCaseHandler().execute(requestCountLoader, new RequestCountLoader.RequestValues(moduleMap, departmentId, portalId), new UseCase.UseCaseCallback<RequestCountLoader.ResponseValues>() {
            @Override
            public void onSuccess(RequestCountLoader.ResponseValues response) {

                updateRecordCount(response.getUserOpenCount(), response.getAllOpenCount());
            }

            @Override
            public void onError(ErrorResponse error) {

            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    @Override
    public void onModuleListSwitch() {

        switchList();
    }

    /**
     * Removes the highlight from the previously selected row, highlights this one and reports it
     * as a user choice. updateCustomView is true only when the tapped id differs from the stored
     * selection.
     */
    @Override
    public void onModuleItemClick(ModuleListAdapter.ListItemViewHolder holder) {

        clearOldViewState();

        holder.moduleOrCustomViewName.setTextColor(ThemeUtil.toolbarColor);
        holder.itemView.setSelected(true);
        holder.starViewIv.setColorFilter(ThemeUtil.toolbarColor);
        // The adapter stores each row's CustomViewInfo as the tag of its name view.
        CustomViewInfo customViewInfo = (CustomViewInfo) holder.moduleOrCustomViewName.getTag();
        boolean updateCustomView = !customViewInfo.getCustomViewId().equals(AppUtil.getSharedPreferences("current_Selected_CustomView_Id"));
        mListener.onModuleDepartmentSelected(customViewInfo, updateCustomView, true);
    }

    /**
     * Does the same as onModuleItemClick for the Feeds and Contacts rows, which use their own
     * holder and icon views.
     */
    @Override
    public void onFeedAndContactClick(ModuleListAdapter.FeedAndContactHolder holder) {

        clearOldViewState();
        holder.moduleOrCustomViewNameTv.setTextColor(ThemeUtil.toolbarColor);
        holder.itemView.setSelected(true);
        holder.moduleIconIv.setColorFilter(ThemeUtil.toolbarColor);
        CustomViewInfo customViewInfo = (CustomViewInfo) holder.moduleOrCustomViewNameTv.getTag();
        boolean updateCustomView = !customViewInfo.getCustomViewId().equals(AppUtil.getSharedPreferences("current_Selected_CustomView_Id"));
        mListener.onModuleDepartmentSelected(customViewInfo, updateCustomView, true);
    }

    /**
     * Both adapters must already exist: populateList creates the department adapter and the first
     * load creates the module adapter.
     */
    void updateAdapters() {

        moduleListAdapter.notifyDataSetChanged();
        departmentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewRefresh(boolean shouldRequestCount) {

        // The timestamp is updated even when no network is available.
        mLastCountRefreshTime = System.currentTimeMillis();
        if (AppUtil.isNetworkConnectionAvailable()) {
            Bundle bundle = new Bundle();

            // A background refresh leaves the spinner hidden. A user refresh shows the spinner in
            // place of the refresh icon until onLoadFinished swaps them back.
            if (shouldRequestCount) {
                bundle.putBoolean("isBackgroundRefresh", true);
            } else {
                moduleListAdapter.getProgressBar().setVisibility(View.VISIBLE);
                moduleListAdapter.getRefresehIcon().setVisibility(View.GONE);
                bundle.putBoolean("isBackgroundRefresh", false);
            }
            // Restarting the loader goes through onCreateLoader with this bundle and ends in
            // onLoadFinished.
            getLoaderManager().restartLoader(MODULE_VIEWS_LOADER_TYPE, bundle, this);
        } else {
            APIErrorHandler.networkError(mRootView, MODULE_VIEWS_LOADER_TYPE);
        }
    }

    /**
     * Only the children currently attached to the layout manager are reset. Two row kinds are
     * handled: custom views with a star icon (moduleName) and Feeds/Contacts rows
     * (moduleheaderfc).
     */
    private void clearOldViewState() {

        RecyclerView.LayoutManager moduleListLayoutManager = moduleListView.getLayoutManager();
        int childCount = moduleListLayoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = moduleListLayoutManager.getChildAt(i);
            if ((item.findViewById(R.id.moduleName)) != null && item.findViewById(R.id.moduleName).isSelected()) {
                ((TextView) item.findViewById(R.id.moduleName)).setTextColor(this.getResources().getColor(R.color.navigationlist_normal_text));
                item.setSelected(false);
                ((ImageView) item.findViewById(R.id.starred_view)).setColorFilter(context.getResources().getColor(R.color.navigationlist_icon_normal_color));
            }
            if ((item.findViewById(R.id.moduleheaderfc)) != null && item.findViewById(R.id.moduleheaderfc).isSelected()) {
                ((TextView) item.findViewById(R.id.moduleheaderfc)).setTextColor(this.getResources().getColor(R.color.navigationlist_normal_text));
                item.setSelected(false);
                ((ImageView) item.findViewById(R.id.moduleIconfc)).setColorFilter(context.getResources().getColor(R.color.navigationlist_icon_normal_color));
            }
        }
    }

    @Override
    public void onListSwitch() {

        switchList();
    }

    @Override
    public void onDepartmentListRefresh() {
        AppUtil.showStatusToastMessage(getActivity(), "OnDepartment Refresh");
    }

    @Override
    public void onDepartmentSearch() {
        AppUtil.showStatusToastMessage(getActivity(), "Serach Clicked");
    }

    /**
     * Rebuilds modulesList in a fixed layout: index 0 is null, 1 is Feeds, 2 is null, 3 is
     * Contacts, 4 and 5 are null, then unarchived views in cursor order, then a null separator and
     * the archived views if there are any. Example: 3 rows with one archived gives active views at
     * 6 and 7, the separator at 8 and the archived view at 9.
     */
    public void loadTicketViewsAndModule(Cursor values, boolean isViewRefresh) {

        modulesList.clear();
        // A first load notifies right after clearing, so the existing adapter does not bind stale
        // positions while the list is refilled.
        if (moduleListAdapter != null && !isViewRefresh) {
            moduleListAdapter.notifyDataSetChanged();
        }

        modulesList.add(null);
        modulesList.add(addModule("1"));
        modulesList.add(null);
        modulesList.add(addModule("2"));
        modulesList.add(null);
        modulesList.add(null);

        ArrayList<CustomViewInfo> archivedList = new ArrayList<>();

        String customviewId = AppUtil.getSharedPreferences("current_Selected_CustomView_Id");
        CustomViewInfo selectedCustomViewInfo = null;
        int isStarredByUser = 0;
        String myRequest = null;
        String myOpenRequest = null;
        CustomViewInfo myOpenRequestCustomViewInfo = null;
        CustomViewInfo allRequestCustomViewInfo = null;
        CustomViewInfo firstMoudle = null;
        boolean isSelectedCustomViewFound = false;
        // A cursor already read to the end is rewound, so the loop still sees every row.
        if (values.isAfterLast()) {
            values.moveToPosition(-1);
        }
        while (values.moveToNext()) {
            CustomViewInfo customViewInfo = new CustomViewInfo();
            String viewId = values.getString(values.getColumnIndex("VIEWID"));
            String viewType = values.getString(values.getColumnIndex("VIEWTYPE"));
            String viewValue = values.getString(values.getColumnIndex("VIEWVALUE"));
            String viewOriName = values.getString(values.getColumnIndex("VIEWNAME"));
            int isStarredView = values.getInt(values.getColumnIndex("ISSTARREDVIEW"));
            int countOfTickets = values.getInt(values.getColumnIndex("COUNT_OF_TICKETS"));
            int starredByUser = values.getInt(values.getColumnIndex("ISSTARREDBYUSER"));
            int isArchived = values.getInt(values.getColumnIndex("IS_ARCHIVED_VIEW"));
            // A starred view that this user did not star gets count -1 instead of its ticket
            // count.
            if ((isStarredView == 1 && starredByUser != 1)) {
                countOfTickets = -1;
            }
            customViewInfo.setCustomViewId(viewId);
            customViewInfo.setCustomViewType(viewType);
            customViewInfo.setCustomViewValue(viewValue);
            customViewInfo.setCustomViewOriName(viewOriName);
            customViewInfo.setCustomViewCount(countOfTickets);
            customViewInfo.isStarredView = isStarredView == 1;
            customViewInfo.isArchivedView = isArchived == 1;
            customViewInfo.isStarredByUser = starredByUser == 1;
            // Becomes 1 once any row is starred by the user and then stays 1.
            isStarredByUser = starredByUser == 1 ? 1 : isStarredByUser;
            // The first cursor row is the default selection when no stored selection matches.
            if (values.getPosition() == 0) {
                firstMoudle = customViewInfo;
            }
            // Only the first row whose id equals the stored selection is taken.
            if (!isSelectedCustomViewFound && customviewId != null && customviewId.equals(viewId)) {
                isSelectedCustomViewFound = true;
                selectedCustomViewInfo = customViewInfo;
            }
            // Archived views are held back and appended after the separator once the loop ends.
            if (isArchived != 1) {
                modulesList.add(customViewInfo);
            } else {
                archivedList.add(customViewInfo);
            }
            // Original names pick out fixed views. Their ids are saved to preferences, and
            // size()-1 is the index of the row just added when that view is not archived.
            switch (viewOriName) {
                case "My Open Requests":
                    myRequest = viewId;
                    AppUtil.putSharedPreferences("My Cases", myRequest);
                    positionOfMyOpenRequest = modulesList.size() - 1;
                    myOpenRequestCustomViewInfo = customViewInfo;
                    break;
                case "Open Cases":
                    myOpenRequest = viewId;
                    AppUtil.putSharedPreferences("Open Cases", myOpenRequest);
                    positionOfOpenRequest = modulesList.size() - 1;
                    break;
                case "All Cases":
                    allRequestCustomViewInfo = customViewInfo;
                    break;
                case "Closed Cases":
                    String closedRequest = viewId;
                    AppUtil.putSharedPreferences("Closed Cases", closedRequest);
                    break;
            }
        }
        // For example, 6 fixed slots, 2 active views and 1 archived view put the separator at
        // index 8 and the archived view at 9.
        if (archivedList.size() > 0) {
            modulesList.add(null);
            this.positionOfArchivedView = modulesList.size() - 1;
            modulesList.addAll(archivedList);
        } else {
            this.positionOfArchivedView = 0;
        }
        // A stored selection wins over the first cursor row: "1" selects Feeds at index 1, "2"
        // selects Contacts at index 3, and otherwise the matched view is used. With no match, the
        // first row stays selected, or null if the cursor was empty.
        if (isSelectedCustomViewFound || "1".equals(customviewId) || "2".equals(customviewId)) {
            if ("1".equals(customviewId)) {
                firstMoudle = modulesList.get(1);
            } else if ("2".equals(customviewId)) {
                firstMoudle = modulesList.get(3);
            } else {
                firstMoudle = selectedCustomViewInfo;
            }
        }
        // A refresh reuses an existing adapter. When some view is starred by the user the range
        // starts at 1, so every entry but index 0 is rebound; otherwise the whole list is rebound.
        if (isViewRefresh) {
            // A refresh goes ahead only when there is a view with an id. It saves that id as the
            // current selection and passes !isSelectedCustomViewFound as isRefreshEnded. That
            // value is true when the stored view was gone, and also when the stored view is Feeds
            // or Contacts.
            if (firstMoudle != null && firstMoudle.getCustomViewId() != null) {
                AppUtil.putSharedPreferences("current_Selected_CustomView_Id", firstMoudle.getCustomViewId());
                if (moduleListAdapter == null) {
                    moduleListAdapter = new ModuleListAdapter(getActivity(), modulesList);
                    moduleListAdapter.setDepartmentListener(this);
                    moduleListAdapter.setArchivedPosition(positionOfArchivedView);
                    moduleListAdapter.modulesList = modulesList;
                    moduleListAdapter.notifyDataSetChanged();
                    moduleListView.setAdapter(moduleListAdapter);
                } else {
                    moduleListAdapter.setArchivedPosition(positionOfArchivedView);
                    if (isStarredByUser != 0) {
                        moduleListAdapter.modulesList = modulesList;
                        moduleListAdapter.notifyItemRangeChanged(1, modulesList.size() - 1);
                    } else {
                        moduleListAdapter.notifyDataSetChanged();
                    }
                }
                mListener.onViewRefresh(firstMoudle, !isSelectedCustomViewFound, false);
            }
        } else {
            // A first load always builds a new adapter. It reports a selection only when
            // shouldListenerCallGoThrough is set, and the view chosen depends on fromPlace and
            // toModule.
            moduleListAdapter = new ModuleListAdapter(getActivity(), modulesList);
            moduleListAdapter.setDepartmentListener(this);
            moduleListAdapter.setArchivedPosition(positionOfArchivedView);
            moduleListAdapter.notifyDataSetChanged();
            moduleListView.setAdapter(moduleListAdapter);
            if (shouldListenerCallGoThrough && "normal".equals(fromPlace)) {
                mListener.onModuleDepartmentSelected(firstMoudle, true, false);
            }
            if (shouldListenerCallGoThrough && "shortcut".equals(fromPlace)) {
                if ("myOpen".equals(toModule)) {
                    mListener.onModuleDepartmentSelected(myOpenRequestCustomViewInfo, true, false);
                } else if ("allTickets".equals(toModule)) {
                    mListener.onModuleDepartmentSelected(allRequestCustomViewInfo, true, false);
                }
            }
            // switchList toggles visibility, so the list that ends up showing depends on which
            // list was visible before.
            switchList();
        }
        // Counts are fetched only when no view is starred by the user and both the "My Open
        // Requests" and "Open Cases" ids were found.
        if (isStarredByUser == 0 && myOpenRequest != null && myRequest != null) {
            HashMap<String, String> requestCount = new HashMap<>();
            requestCount.put("My Cases", myRequest);
            requestCount.put("Open Cases", myOpenRequest);
            startRequestCountDownload(requestCount);
        }
    }

    /**
     * Resets the highlight on attached department rows that are currently selected.
     */
    private void clearOldViewStateForDepartment() {

        RecyclerView.LayoutManager recyclerListlayoutManager = departmentListView.getLayoutManager();
        int childCount = recyclerListlayoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = recyclerListlayoutManager.getChildAt(i);
            if ((item.findViewById(R.id.deptName)) != null && item.findViewById(R.id.deptName).isSelected()) {
                ((TextView) item.findViewById(R.id.deptName)).setTextColor(this.getResources().getColor(R.color.navigationlist_normal_text));
                item.setSelected(false);
            }
        }
    }

    public void openPortalList() {

        // The result returns to onActivityResult with PORTAL_ACTIVITY.
        Intent portalIntent = new Intent(getActivity(), PortalActivity.class);
        startActivityForResult(portalIntent, PORTAL_ACTIVITY);
        getActivity().overridePendingTransition(R.anim.move_bottom_to_top, R.anim.activity_anim_hold);

    }

    public void openSettings() {

        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // The settings screen receives the current portal id and the saved portal name.
        intent.putExtra("portalid", portalId);
        intent.putExtra("portalname", AppUtil.getSharedPreferences("current_Selected_Portal_Name"));
        startActivityForResult(intent, SETTINGS);
    }

    public void openFeedback() {

        // A default feedback listener is registered only if none is set yet.
        if(FeedbackUtil.getListener()==null){
            FeedbackUtil.setListener(new DeskFeedbackListener());
        }
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    /* Handles a department selection; reloads the ticket views when the department changes. */
    @Override
    public void onDepartmentItemClick(DepartmentListAdapter.ListItemViewHolder item) {

        // Child 0 of the department list's layout manager is searched for the header name view. If
        // that first child is not the header, the lookup returns null and the header text is left
        // unchanged.
        clearOldViewStateForDepartment();
        View view = departmentListView.getLayoutManager().getChildAt(0);
        item.departmentName.setTextColor(ThemeUtil.toolbarColor);
        final TextView departmentName = view.findViewById(R.id.departmentNameInHeaders);
        if (null != departmentName) {
            departmentName.setText(item.departmentName.getText().toString());
        }
        item.itemView.setSelected(true);
        String selectedDepartmentName = item.departmentName.getText().toString();
        // The adapter stores the department id as the tag of the name view.
        String selectedDepartmentId = item.departmentName.getTag().toString();
        // Tapping the department that is already stored only shows the navigation view again. A
        // different department is saved for both requests and feeds.
        if (AppUtil.getSharedPreferences("requestDepartmentID").equals(selectedDepartmentId)) {
            mListener.showNavigationView();
        } else {
            departmentId = selectedDepartmentId;
            AppUtil.putSharedPreferences("requestDepartmentID", selectedDepartmentId);
            AppUtil.putSharedPreferences("requestDepartmentName", selectedDepartmentName);
            AppUtil.putSharedPreferences("feedDepartmentID", selectedDepartmentId);
            AppUtil.putSharedPreferences("feedDepartmentName", selectedDepartmentName);
            // Clearing the stored custom view means the next rebuild falls back to the first
            // cursor row. shouldListenerCallGoThrough is forced on so that load reports its
            // selection.
            AppUtil.putSharedPreferences("current_Selected_CustomView_Id", null);
            AppUtil.putSharedPreferences("current_Selected_CustomView_Orig_Name", null);
            AppUtil.putSharedPreferences("current_Selected_CustomDisplay_Name", null);
            mListener.onDepartmentChanged();
            shouldListenerCallGoThrough = true;
            loadTicketViews();
        }
    }

    /**
     * Formats a count for display: null or a negative number gives "", numbers above 99 give
     * "99+", and anything else returns the input. For example, "150" gives "99+", " 5 " comes back
     * with its spaces, and a non-numeric "abc" comes back as is.
     */
    private String getRecordCount(String count) {

        if (count == null) {
            return "";
        }
        try {
            int rcord = Integer.parseInt(count.trim());
            if (rcord < 0) {
                count = "";
            } else {
                count = (rcord > 99) ? "99+" : count;
            }
        } catch (Exception e) {
            return count;
        }
        return "" + count;
    }

    @Override
    public void onError(APIException error) {

        // API errors from the loader are rendered against the root view.
        APIErrorHandler.handleError(mRootView, error, getActivity());
    }

    @Override
    public void onNetworkError(int loaderId) {

        APIErrorHandler.networkError(mRootView, loaderId);
    }

    /**
     * Both strings must parse as integers. The entry at positionOfMyOpenRequest receives the
     * user's open count and the entry at positionOfOpenRequest receives the all-open count. Null
     * slots and views starred by the user are skipped, and the adapter refresh is posted to the UI
     * thread.
     */
    public void updateRecordCount(String myOpenRequest, String allOpen) {

        int myOpenRequestCount = Integer.parseInt(myOpenRequest);
        int allOpenCount = Integer.parseInt(allOpen);
        getRecordCount(allOpen);
        // Both recorded positions must fall inside the current list before either entry is read.
        if (positionOfMyOpenRequest < modulesList.size() && positionOfOpenRequest < modulesList.size()) {
            CustomViewInfo allRequestCustomViewInfo = modulesList.get(positionOfMyOpenRequest);
            if (allRequestCustomViewInfo != null && !allRequestCustomViewInfo.isStarredByUser) {
                allRequestCustomViewInfo.setCustomViewCount(myOpenRequestCount);
                moduleListAdapter.modulesList.remove(positionOfMyOpenRequest);
                moduleListAdapter.modulesList.add(positionOfMyOpenRequest, allRequestCustomViewInfo);
                modulesList.remove(positionOfMyOpenRequest);
                modulesList.add(positionOfMyOpenRequest, allRequestCustomViewInfo);
            }
            CustomViewInfo myRequestCustomViewInfo = modulesList.get(positionOfOpenRequest);
            if (myRequestCustomViewInfo != null && !myRequestCustomViewInfo.isStarredByUser) {
                myRequestCustomViewInfo.setCustomViewCount(allOpenCount);
                moduleListAdapter.modulesList.remove(positionOfOpenRequest);
                moduleListAdapter.modulesList.add(positionOfOpenRequest, myRequestCustomViewInfo);
                modulesList.remove(positionOfOpenRequest);
                modulesList.add(positionOfOpenRequest, myRequestCustomViewInfo);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    moduleListAdapter.notifyDataSetChanged();
                    moduleListAdapter.notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Returns 0 until onViewRefresh has run once.
     */
    public long getLastRefreshedTime() {

        return mLastCountRefreshTime;
    }

    /**
     * Callbacks the host activity implements to react to view, department and portal changes.
     */
    public interface ModuleDepartmentCommunicator {

        /**
         * fromUser is true for taps and false for selections made after a load. ticketViewChanged
         * tells the host whether the chosen view differs from the stored one.
         */
        void onModuleDepartmentSelected(CustomViewInfo customViewInfo, boolean ticketViewChanged, boolean fromUser);

        void onDepartmentChanged();

        /**
         * Called after a loader refresh with shouldEnableNotifications always false from this
         * fragment.
         */
        void onViewRefresh(CustomViewInfo view, boolean isRefreshEnded, boolean shouldEnableNotifications);

        void showNavigationView();

        void onPortalChanged();
    }
}
