/*
 * Shows a window-sized list of portals and their departments so that a home-screen widget can be
 * tied to one department. onCreate reads the widget's stored portal and department, then starts an
 * async query for organizations (token 23). onAsyncResult keeps that cursor, chains a department
 * query (token 24), builds a grouped list with loadDepartments and only then closes both cursors,
 * because getPortalName reads the organization cursor while the list is built. The search view
 * filters the grouped list by department name, and picking a row writes the choice into the
 * widget's options and finishes the activity.
 */
package com.zoho.support.widget;

import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.StickyHeaderDecoration;
import app.locale2.ThemeHelper;
import app.support.session.SessionHelper;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.WeakAsyncQueryHandler;
import selection.DepartmentSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PortalListActivity extends BaseToolbarActivity implements WeakAsyncQueryHandler.AsyncQueryListener, DepartmentSelectListener {

    RecyclerView departmentList;
    PortalAdapter departmentAdapter;
    long portalId;
    long departmentId;
    int widgetId;
    SearchView searchView;
    /**
     * Grouped list built by loadDepartments, with portal-wide rows inserted. It stays null until
     * the department query returns and is the unfiltered source that search filters and later
     * restores.
     */
    List departments;
    WeakAsyncQueryHandler queryHelper;
    NoDataLayout noDataLayout;
    Handler uiHandler = new Handler();
    /**
     * Organization cursor kept between the two chained queries so getPortalName can look up names.
     * It is closed and set to null once the department list is built.
     */
    Cursor portalCursor;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_portal_list);
        departmentList = findViewById(R.id.list);
        searchView = findViewById(R.id.searc_view);
        noDataLayout = findViewById(R.id.no_dept_layout);

        // IDs of the appcompat SearchView's own search and close buttons, used to swap in app
        // icons tinted with the accent colour.
        int searchIcon = androidx.appcompat.R.id.search_button;
        int closeIcon = androidx.appcompat.R.id.search_close_btn;

        ImageView v = searchView.findViewById(searchIcon);
        v.setImageResource(R.drawable.ic_search_article);
        v.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);

        ImageView v1 = searchView.findViewById(closeIcon);
        v1.setImageResource(R.drawable.tags_close_icon);
        v1.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search puts back the full list and shows the close button and title
                // that were hidden when the search opened.
                departmentAdapter.updateDepartments(departments);
                findViewById(R.id.close).setVisibility(View.VISIBLE);
                findViewById(R.id.widget_text).setVisibility(View.VISIBLE);
                return false;
            }

        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.close).setVisibility(View.GONE);
                findViewById(R.id.widget_text).setVisibility(View.GONE);
            }
        });
        final EditText searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(getResources().getColor(R.color.widget_department_search_text));


        // widgetId is -1 when the intent has no extra. When no stored data is found, both ids fall
        // back to -1.
        widgetId = getIntent().getIntExtra("widgetId", -1);
        WidgetData widgetData = new WidgetData().fromPreferences(widgetId);
        if (widgetData != null) {
            portalId = widgetData.getPortalId();
            departmentId = widgetData.getDepartmentId();
        } else {
            portalId = -1;
            departmentId = -1;
        }

        // From here on, a touch outside the window closes the activity.
        setFinishOnTouchOutside(true);

        queryHelper = new WeakAsyncQueryHandler(getContentResolver(), this);
        // Token 23 marks the organization query in onAsyncResult, which then starts the department
        // query.
        queryHelper.queryUri(23, SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The window takes 85% of the screen width and 75% of its height. For example, a 1080x1920
        // screen gives a 918x1440 window.
        int width = (int) (displaymetrics.widthPixels * 0.85);
        int height = (int) (displaymetrics.heightPixels * 0.75);
        getWindow().setLayout(width, height);
        ImageView close = findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        close.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Non-empty text filters the list. filterDepartments runs twice, once to decide
                // whether the no-data view shows and once for the adapter. Empty text hides the
                // no-data view and restores the full list.
                if (newText.length() >= 1) {
                    if (departmentAdapter != null) {
                        if (filterDepartments(newText).size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        departmentAdapter.updateDepartments(filterDepartments(newText));
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);

                    if (departments != null) {
                        departmentAdapter.updateDepartments(departments);
                    }
                }
                return false;
            }
        });
        // After recreation, the close button and title stay hidden if the search was open, using
        // the flag written in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isSearchViewActivated", false)) {
                findViewById(R.id.close).setVisibility(View.GONE);
                findViewById(R.id.widget_text).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {

        // The organization cursor is not closed here. It must stay open until loadDepartments has
        // finished resolving portal names.
        if (token == 23) {
            //ORGANIZATIONS
            portalCursor = cursor;
            queryHelper.queryUri(24, SupportDatabaseContract.DepartmentDetailsColumns.buildPortalListingUri(), null, null, null, null);
        } else if (token == 24) {
            // If the department cursor is null, no adapter is created and the list stays empty.
            if (cursor != null) {
                List orgs = loadDepartments(cursor);
                cursor.close();
                if (portalCursor != null) {
                    portalCursor.close();
                    portalCursor = null;
                }
                // The adapter gets the widget's current portal and department ids, and this
                // activity as the listener for selections.
                departmentAdapter = new PortalAdapter(orgs, this, widgetId, portalId, departmentId, departmentList, this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                departmentList.setLayoutManager(linearLayoutManager);
                departmentList.addItemDecoration(new StickyHeaderDecoration(departmentList, departmentAdapter));
                departmentList.setAdapter(departmentAdapter);
            }

        }
    }

    /**
     * Reads each department row. The ids arrive as strings and are parsed with Long.valueOf, so a
     * non-numeric value throws NumberFormatException. The portal name comes from getPortalName, so
     * portalCursor must still be open.
     */
    private List loadDepartments(Cursor cursor) {
        List<WidgetData> out = new ArrayList<>();

        // STEP 1 : READ EVERY DEPARTMENT ROW AND ATTACH ITS PORTAL NAME
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            WidgetData wd = new WidgetData();
            wd.setDepartmentId(Long.valueOf(cursor.getString(cursor.getColumnIndex("DEPARTMENTID"))));
            wd.setPortalId(Long.valueOf(cursor.getString(cursor.getColumnIndex("PORTALID"))));
            wd.setDepartment(cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
            wd.setPortalName(getPortalName(cursor.getString(cursor.getColumnIndex("PORTALID"))));
            out.add(wd);
        }
        // Before the first department of each run of consecutive rows with the same portal id, an
        // all-departments row with department id 0 is inserted, but only when the run has two or
        // more rows. Portal ids A,A,B,C,C give allA,A1,A2,B1,allC,C1,C2. Grouping depends on the
        // cursor order, since only neighbouring rows are compared.
        departments = new ArrayList<>();
        // STEP 3: LOOP OVER THE PREVIOUS OUT
        boolean firstAttempt = false;
        for (int i = 0; i < out.size(); i++) {

            if ((i + 1) < out.size()) {
                // STEP 4: CHECK IF CURRENT DATA PORTALID == NEXT DATA PORTALID
                if (out.get(i).getPortalId() == out.get(i + 1).getPortalId()) {
                    // STEP 4.1: IF TRUE AND FIRSTATTEMPT IS FALSE
                    if (!firstAttempt) {
                        WidgetData portal = new WidgetData();

                        portal.setDepartmentId(0L);
                        portal.setPortalId(out.get(i + 1).getPortalId());
                        portal.setDepartment(getString(R.string.all_department_label));
                        portal.setPortalName(out.get(i + 1).getPortalName());
                        departments.add(portal);
                        // STEP 4.1.1: SET FIRSTATTEMPT AS TRUE AND ADD THIS PORTAL TO departments[]
                        firstAttempt = true;

                    }
                }

                // STEP 3.2: IF THE NEXT DATA BELONGS TO ANOTHER PORTAL, RESET FIRSTATTEMPT
                if (out.get(i).getPortalId() != out.get(i + 1).getPortalId()) {

                    firstAttempt = false;

                }
            }
            // STEP 3.3: ADD THE CURRENT DEPARTMENT
            departments.add(out.get(i));

        }


        // The same list is stored in departments and returned.
        return departments;

    }

    /**
     * The toolbar navigation button does nothing in this activity.
     */
    @Override
    protected void onNavigationClick(View v) {
    }

    /**
     * Writes the choice into the widget's existing options bundle along with login state and
     * flags, then pushes it through updateAppWidgetOptions, which notifies the widget provider.
     * The activity then closes.
     */
    @Override
    public void onDepartmentSelected(long portalId, long departmentId, String departmentName, String portalName, int widgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        Bundle bundle = appWidgetManager.getAppWidgetOptions(widgetId);
        bundle.putLong("portalid", portalId);
        bundle.putLong("departmentid", departmentId);
        bundle.putString("department", departmentName);
        bundle.putString("portalname", portalName);
        bundle.putInt("widgetId", widgetId);
        bundle.putBoolean("isUserLogIn", SessionHelper.getInstance().isLoggedIn());
        bundle.putBoolean("isFromAdapter", true);
        bundle.putBoolean("isAgentWidget", false);
        appWidgetManager.updateAppWidgetOptions(widgetId, bundle);
        finish();
    }

    /**
     * Case-insensitive substring match on department name only, across the grouped list. The
     * inserted all-departments rows match when the text appears in their label. Returns a new list
     * and leaves departments unchanged.
     */
    List filterDepartments(String newText) {

        List filteredDeapartments = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            if (((WidgetData) departments.get(i)).getDepartment().toLowerCase().contains(newText.toLowerCase())) {
                filteredDeapartments.add(departments.get(i));
            }
        }
        return filteredDeapartments;
    }

    /**
     * Scans portalCursor row by row, comparing PORTALID as strings. It returns the first matching
     * PORTALNAME, or an empty string if no row matches. The scan moves the cursor's position.
     */
    String getPortalName(String portalId) {
        for (int i = 0; i < portalCursor.getCount(); i++) {
            portalCursor.moveToPosition(i);
            if (portalCursor.getString(portalCursor.getColumnIndex("PORTALID")).equals(portalId)) {
                return portalCursor.getString(portalCursor.getColumnIndex("PORTALNAME"));
            }
        }

        return "";
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whether the search is open is inferred from the title being hidden, which the search
        // open and close listeners toggle.
        outState.putBoolean("isSearchViewActivated", findViewById(R.id.widget_text).getVisibility() == View.GONE);

    }
}
