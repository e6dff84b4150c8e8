/*
 * Shows a list of contacts, products or accounts (module types 1, 2 and 3) read from a local
 * content provider through a CursorLoader. Each change to the toolbar search text restarts the
 * loader with a LIKE filter on local rows. Submitting the text enqueues a server search in pages
 * of 20 rows. Its result comes back through a result receiver, which restarts the loader so the
 * list shows the downloaded rows. The hosting activity must implement ContactsListCommunicator,
 * which receives titles, item taps and new records. The search parameters, page index and
 * search-bar state are written to saved state and read back in onCreate, so paging and an open
 * search survive recreation.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.JobIntentService;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.lookup.view.LookupFormActivity;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.ProductsInfo;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.service.ProductsSilentDownloadService;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.AppUtils;
import com.zoho.evvevel.recyclerviewhelper.RecyclerViewStickyHeaderDecoration;
import com.zoho.evvevel.resources.FontManager;

/**
 * Acts as its own loader callback for the list cursor, as the delegate that receives service
 * results on the main thread, and as the adapter's row-click listener.
 */
public class ContactsListFragment extends ZohoSupportBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate, ContactsListAdapter.ContactsItemClickListener {

    public static final String TAG = "ContactsListFragment";
    /**
     * The argument keys below double as saved-state keys, and several double as service extras:
     * the portal and department ids travel under the same names in arguments, saved state and the
     * search intent.
     */
    private static final String ARGS_PORTAL_ID = "portalid";
    private static final String ARGS_DEPARTMENT_ID = "departmentid";
    private static final String ARGS_MODULE_TYPE = "module_Type";
    private static final String ARGS_CALLING_FROM = "call_from";
    private static final String ARGS_SEARCH_STRING = "Search String";
    /**
     * Only ever set through arguments. When present, the contacts query keeps only rows whose
     * ACCOUNTID equals it.
     */
    private static final String ACCOUNTID = "ACCOUNTID";
    private static final String SEARCHFIELD = "searchfield";
    private static final String QUERY = "search_query";
    /**
     * Both paging extras are sent as strings holding an inclusive range, for example "21" and "40"
     * for the second page.
     */
    private static final String ITEM_OFFSET_VALUE = "fromindex";
    private static final String ITEM_SET_COUNT = "toindex";
    private static final String SELECT_FIELD_COLUMNS = "selectfields";
    private static final String MODULE_NAME = "module";
    private static final String FROM_SERVICE = "is_Lookup_Server_Search_Downloaded";
    private static final String SEARCH_VALUE = "searchvalue";
    private static final String PROCESS_REQUEST_TYPE = "processRequest";
    /**
     * A shared-preference key, not a bundle key. onLoadFinished reads it to decide whether the
     * list offers another page, then writes it back.
     */
    private static final String LOAD_MORE = "is_module_load_more_available";
    private static final String M_FROM_INDEX = "mFromIndex";
    private static final String M_SEARCH_FROM_SERVER = "mIsFromServerSearch";
    private static final String SERVER_SEARCH_FIELD = "serverSearchField";
    private static final String MODULE_NAME_KEY = "moduleName";
    private static final String SEARCH_REQ_TYPE = "searchRequestType";
    private static final String SHOW_SEARCH_BAR = "shouldShowSearchBar";
    private static final String SELECTED_FIELDS = "mSelectedFields";
    private static final String ARGS_ENABLE_ADD_ENTITY = "enableAddEntity";
    /**
     * The loader ids equal the module types, so initLoader(mModuleType, ...) selects the matching
     * case in onCreateLoader.
     */
    private static final int M_ACCOUNT_INDEX = 3;
    private static final int M_CONTACT_INDEX = 1;
    private static final int M_PRODUCT_INDEX = 2;
    private static final String PRODUCTS_TABLE = "products";
    /**
     * Product values used by setServerSearchParams; contacts and accounts use inline literals
     * there instead.
     */
    private static final String PRODUCT_SELECTED_FIELDS = "Products(Product Owner,Product Name,Product Code)";
    private static final int PRODUCT_SEARCH_REQUEST_TYPE = 23;
    private static final String PRODUCTS_SEARCH_FIELD = "Product Name";
    /**
     * Request code passed to startActivityForResult when the add-record form is opened.
     */
    static final int OPEN_NEW_REQUEST = 16;
    /**
     * Sticky-header decoration. It is removed while the search view is expanded, and a fresh
     * instance is added when the view collapses.
     */
    RecyclerViewStickyHeaderDecoration decoration;
    /**
     * Indefinite snackbar shown during a product sync; the result with code 42 dismisses it.
     */
    Snackbar snackbar;
    /**
     * 1 means contacts, 2 products, 3 accounts; it picks the title, search hint, empty-state icon,
     * loader id and server search parameters.
     */
    int mModuleType;
    /**
     * Read by onSave and dismissAddRecordDialog; nothing in this class assigns these fields, so
     * the code that does must run before those handlers.
     */
    AlertDialog addRecordDialog;
    EditText emailAddress, contactName;
    /**
     * The last search intent. It is kept so the next search can stop the earlier one before a new
     * request is enqueued.
     */
    private Intent serviceIntent;
    Activity mActivity;
    RecyclerView mContactRecyclerView;
    ContactsListAdapter mContactsAdapter;
    String mPortalId, mDepartmentId, mAccountId;
    SearchView mSearchView;
    String mSearchQuery;
    /**
     * Only the value 2 allows the add and sync menu items; any other value hides both. The shorter
     * newInstance overloads pass 1.
     */
    int mCallingFrom;
    /**
     * Handed to the adapter when it is built; rows reach the adapter later through swapCursor in
     * onLoadFinished.
     */
    Cursor mCursor;
    View mRootView;
    String lookupFieldId;
    /**
     * Assigned in onAttach only when the host implements the interface. onActivityCreated and
     * setTitle call it without a null check, so the host must implement it.
     */
    ContactsListCommunicator mListener;
    /**
     * Set to 1 on a text change and to 2 on a submit.
     */
    int errorString = 1;
    boolean enableAddEntity;

    // Load More
    int mFromIndex = 1;
    /**
     * True from a submit until the next text change or detach. While true, the loader drops its
     * sort order and onLoadFinished may offer another page.
     */
    boolean mIsFromServerSearch = false;

    // Search
    String serverSearchField;
    /**
     * The four server search values are filled by setServerSearchParams on submit and written to
     * saved state, so a load-more after recreation still sends the same module, fields and request
     * type.
     */
    String moduleName;
    int searchRequestType;
    String mSelectedFields;
    /**
     * True while the search view is expanded. After recreation it makes the fragment re-expand the
     * view and reload with the saved query.
     */
    boolean shouldShowSearchBar = false;

    /**
     * Convenience overload with empty search text.
     */
    public static ContactsListFragment newInstance(String portalId, String departmentId, int moduleType) {
        return newInstance(portalId, departmentId, moduleType, "");
    }

    /**
     * Uses calling-from value 1 and adding disabled, so the menu shows neither add nor sync.
     */
    public static ContactsListFragment newInstance(String portalId, String departmentId, int moduleType, String text) {
        return newInstance(portalId, departmentId, moduleType, text, 1, false);
    }

    /**
     * All values go into arguments rather than fields, so they are restored when the system
     * recreates the fragment.
     */
    public static ContactsListFragment newInstance(String portalId, String departmentId, int moduleType, String text, int callingFrom, boolean enableAdd) {

        ContactsListFragment contactsListFragment = new ContactsListFragment();
        Bundle args = new Bundle();

        args.putString(ARGS_PORTAL_ID, portalId);
        args.putString(ARGS_DEPARTMENT_ID, departmentId);
        args.putInt(ARGS_MODULE_TYPE, moduleType);
        args.putString(ARGS_SEARCH_STRING, text);
        args.putInt(ARGS_CALLING_FROM, callingFrom);
        args.putBoolean(ARGS_ENABLE_ADD_ENTITY, enableAdd);

        contactsListFragment.setArguments(args);

        return contactsListFragment;
    }

    /**
     * The value passed as contact_id is stored under ACCOUNTID, and onCreateLoader compares it
     * with the contact's ACCOUNTID column.
     */
    public static ContactsListFragment newInstance(String portalId, String department_id, int module_type, String contact_id, String text, int callingFrom, boolean enableAddEntity) {
        ContactsListFragment contactsListFragment = new ContactsListFragment();
        Bundle args = new Bundle();

        args.putString(ARGS_PORTAL_ID, portalId);
        args.putString(ARGS_DEPARTMENT_ID, department_id);
        args.putInt(ARGS_MODULE_TYPE, module_type);
        args.putString(ARGS_SEARCH_STRING, text);
        args.putString(ACCOUNTID, contact_id);
        args.putInt(ARGS_CALLING_FROM, callingFrom);
        args.putBoolean(ARGS_ENABLE_ADD_ENTITY, enableAddEntity);

        contactsListFragment.setArguments(args);

        return contactsListFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContactsListCommunicator) {
            mListener = (ContactsListCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first; if saved state exists, it then overwrites the same fields with
        // the values from before recreation.
        Bundle _args = getArguments();
        // Needed so onCreateOptionsMenu runs and the search, add and sync items appear.
        setHasOptionsMenu(true);

        if (_args != null) {
            mPortalId = _args.getString(ARGS_PORTAL_ID);
            mDepartmentId = _args.getString(ARGS_DEPARTMENT_ID);
            mModuleType = _args.getInt(ARGS_MODULE_TYPE);
            mSearchQuery = _args.getString(ARGS_SEARCH_STRING, "");
            mCallingFrom = _args.getInt(ARGS_CALLING_FROM);
            mAccountId = _args.getString(ACCOUNTID);
            enableAddEntity = _args.getBoolean(ARGS_ENABLE_ADD_ENTITY);
        }

        if (savedInstanceState != null) {
            mPortalId = savedInstanceState.getString(ARGS_PORTAL_ID);
            mDepartmentId = savedInstanceState.getString(ARGS_DEPARTMENT_ID);
            mModuleType = savedInstanceState.getInt(ARGS_MODULE_TYPE);
            mSearchQuery = savedInstanceState.getString(ARGS_SEARCH_STRING, "");
            mCallingFrom = savedInstanceState.getInt(ARGS_CALLING_FROM);

            //Load More
            moduleName = savedInstanceState.getString(MODULE_NAME_KEY);
            mSelectedFields = savedInstanceState.getString(SELECTED_FIELDS);
            serverSearchField = savedInstanceState.getString(SERVER_SEARCH_FIELD);
            searchRequestType = savedInstanceState.getInt(SEARCH_REQ_TYPE);
            // Falls back to 1, the first row of the first page, when the key is absent.
            mFromIndex = savedInstanceState.getInt(M_FROM_INDEX,1);
            mIsFromServerSearch = savedInstanceState.getBoolean(M_SEARCH_FROM_SERVER);
            shouldShowSearchBar = savedInstanceState.getBoolean(SHOW_SEARCH_BAR);
            // The account id is not written to saved state, so it is read back from the arguments.
            mAccountId = _args.getString(ACCOUNTID);
            enableAddEntity = savedInstanceState.getBoolean(ARGS_ENABLE_ADD_ENTITY);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.contacts_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every later view lookup goes through mRootView, so the methods that use it require the
        // view to exist.
        mRootView = getView();
        mActivity = getActivity();

        // Called before the title is set. It dereferences mListener, so the host must already be
        // attached and implement the interface.
        mListener.closeBottomBarFromContacts();
        setTitle();
        mContactRecyclerView = (RecyclerView) mRootView.findViewById(R.id.contacts_list);
        mContactRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The lambda runs when the adapter asks for more rows. With mFromIndex at 21 it requests
        // rows 21 to 40 and moves the index to 41. When offline it ends the adapter's loading
        // state instead, so no spinner is left showing.
        mContactsAdapter = new ContactsListAdapter(mContactRecyclerView, mCursor, mModuleType, () -> {
            // Load more items
            if (AppUtil.isNetworkConnectionAvailable()) {
                searchFromServer(mFromIndex, mFromIndex + 19);

                // Increase from index to fetch for next load more
                mFromIndex = mFromIndex + 20;
            } else {
                mContactsAdapter.setLoadMoreFinished();
                AppUtil.showStatusSnackBar(mRootView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
            }

        }, this);
        // Sticky headers start enabled; the search expand listener turns them off and the collapse
        // listener turns them back on.
        mContactsAdapter.setIsStickyHeaderNeeded(true);
        decoration = new RecyclerViewStickyHeaderDecoration(mContactRecyclerView, mContactsAdapter, true);
        mContactRecyclerView.addItemDecoration(decoration);
        mContactRecyclerView.setAdapter(mContactsAdapter);

        // On a fresh start the loader runs unfiltered. After recreation with the search open, the
        // saved query is passed in, so the list matches the restored search text.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(mModuleType, null, this);
        } else if (shouldShowSearchBar && mSearchQuery != null) {
            Bundle bundle = new Bundle();
            bundle.putString(QUERY, mSearchQuery);
            getLoaderManager().initLoader(mModuleType, bundle, this);
        } else {
            getLoaderManager().initLoader(mModuleType, null, this);
        }

    }


    /**
     * Sends an empty title when the module type is none of 1, 2 or 3.
     */
    public void setTitle() {
        String titleText = "";
        if (mModuleType == 1)
            titleText = getString(R.string.title_contacts);
        else if (mModuleType == 3)
            titleText = getString(R.string.title_account);
        else if (mModuleType == 2)
            titleText = getString(R.string.title_product);

        mListener.setTitleFromContacts(titleText);
    }

    /**
     * Stops any earlier search intent, then enqueues a new one with the paging range, module,
     * selected fields and search field set by setServerSearchParams. Offline, it only shows the
     * no-network snackbar through isNetworkAvailable and enqueues nothing.
     */
    private void searchFromServer(int fromIndex, int toIndex) {
        if (serviceIntent != null) {
            mActivity.stopService(serviceIntent);
            serviceIntent = null;
        }
        if (isNetworkAvailable()) {
            serviceIntent = new Intent(mActivity, ZohoSupportIntentService.class);
            // A Handler made with no arguments binds to the calling thread's looper, here the main
            // thread, so didReceiveResult can touch views.
            ZohoSupportResultReceiver resultReceiver = new ZohoSupportResultReceiver(new Handler());
            resultReceiver.setDelegate(this);

            serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", resultReceiver);
            serviceIntent.putExtra(PROCESS_REQUEST_TYPE, searchRequestType);
            serviceIntent.putExtra(FROM_SERVICE, true);
            serviceIntent.putExtra(ITEM_OFFSET_VALUE, "" + fromIndex);
            serviceIntent.putExtra(ITEM_SET_COUNT, "" + toIndex);
            serviceIntent.putExtra("ADD_DEFAULT_PARAMS", true);
            serviceIntent.putExtra(ARGS_PORTAL_ID, mPortalId);
            serviceIntent.putExtra(ARGS_DEPARTMENT_ID, mDepartmentId);
            serviceIntent.putExtra(SELECT_FIELD_COLUMNS, mSelectedFields);
            serviceIntent.putExtra(MODULE_NAME, moduleName);
            serviceIntent.putExtra(ARGS_MODULE_TYPE, mModuleType);
            // Contacts and accounts get a trailing wildcard, so "ann" is sent as "ann*"; products
            // send the text unchanged.
            if (mModuleType == 1 || mModuleType == 3) {
                serviceIntent.putExtra(SEARCH_VALUE, mSearchQuery + "*");
            }

            if (mModuleType == 2) {
                serviceIntent.putExtra(SEARCH_VALUE, mSearchQuery);
            }
            serviceIntent.putExtra(SEARCHFIELD, serverSearchField);

            JobIntentService.enqueueWork(getContext(),ZohoSupportIntentService.class,1002, serviceIntent);
        }

    }

    /**
     * Besides returning the state, it shows the no-network snackbar each time it is called while
     * offline, so every caller that runs offline shows that message.
     */
    private boolean isNetworkAvailable() {
        if (AppUtil.isNetworkConnectionAvailable()) {
            return true;
        } else {
            AppUtil.showStatusSnackBar(mRootView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARGS_PORTAL_ID, mPortalId);
        outState.putString(ARGS_DEPARTMENT_ID, mDepartmentId);
        outState.putInt(ARGS_MODULE_TYPE, mModuleType);
        outState.putString(ARGS_SEARCH_STRING, mSearchQuery);
        outState.putInt(ARGS_CALLING_FROM, mCallingFrom);

        //Load More
        outState.putString(MODULE_NAME_KEY, moduleName);
        outState.putString(SELECTED_FIELDS, mSelectedFields);
        outState.putString(SERVER_SEARCH_FIELD, serverSearchField);
        outState.putInt(SEARCH_REQ_TYPE, searchRequestType);
        outState.putInt(M_FROM_INDEX, mFromIndex);
        outState.putBoolean(M_SEARCH_FROM_SERVER, mIsFromServerSearch);
        outState.putBoolean(SHOW_SEARCH_BAR, shouldShowSearchBar);
        outState.putBoolean(ARGS_ENABLE_ADD_ENTITY, enableAddEntity);

    }

    @Override
    protected void onNavigationIconClick(View v) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mIsFromServerSearch = false;
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.contacts_search, menu);
        menu.findItem(R.id.add_record).setVisible(true);
        if (mCallingFrom != 2) {
            menu.findItem(R.id.add_record).setVisible(false);
            menu.findItem(R.id.sync_data).setVisible(false);
        } else {
            if (mModuleType != 2) {
                menu.findItem(R.id.sync_data).setVisible(false);
            }
            if (!enableAddEntity) {
                menu.findItem(R.id.add_record).setVisible(false);
            }
        }
        MenuItem item = menu.findItem(R.id.action_search);

        final MenuItem addMenuItem = menu.findItem(R.id.add_record);
        final MenuItem syncMenuItem = menu.findItem(R.id.sync_data);

        // Expanding the search removes sticky headers and hides add and sync. Collapsing clears
        // the query and brings the items back under the same rules used above. The collapse
        // handler does not itself reload the list.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menu) {
                        mContactsAdapter.setIsStickyHeaderNeeded(false);
                        mContactRecyclerView.removeItemDecoration(decoration);
                        mContactsAdapter.notifyDataSetChanged();
                        addMenuItem.setVisible(false);
                        syncMenuItem.setVisible(false);
                        shouldShowSearchBar = true;
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        shouldShowSearchBar = false;
                        mSearchQuery = null;
                        if (mCallingFrom == 2 && enableAddEntity) {
                            addMenuItem.setVisible(true);
                        }
                        if (mCallingFrom == 2 && mModuleType == 2) {
                            syncMenuItem.setVisible(true);
                        }

                        // A new decoration is built because the previous instance was removed from
                        // the recycler view when the search expanded.
                        decoration = new RecyclerViewStickyHeaderDecoration(mContactRecyclerView, mContactsAdapter, true);
                        mContactsAdapter.setIsStickyHeaderNeeded(true);
                        mContactRecyclerView.addItemDecoration(decoration);
                        mContactsAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

        // The hint follows the module type and stays empty for any other value.
        String queryHint = "";
        if (mModuleType == 1) {
            queryHint = getString(R.string.search_contact_hint);
        } else if (mModuleType == 3) {
            queryHint = getString(R.string.search_account_hint);
        } else if (mModuleType == 2) {
            queryHint = getString(R.string.search_product_hint);
        }

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ContactsListFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Removes the default width cap so the expanded search view can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(queryHint);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Order matters: the server parameters must be set before searchFromServerInit
                // reads them. The request uses mSearchQuery as the last text change left it, with
                // quotes doubled. The submitted text, quotes doubled, replaces it only afterwards.
                setServerSearchParams();
                searchFromServerInit();
                searchQuerySubmitted();
                mSearchQuery = query.replaceAll("'", "''");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String searchText = newText.replaceAll("'", "''");
                mSearchQuery = searchText;
                searchQueryChanged(searchText, mModuleType);
                return true;
            }
        });
        mSearchView = searchView;
        // Restores an open search after recreation. Passing false to setQuery does not submit the
        // text, so no server search starts here.
        if (shouldShowSearchBar) {
            item.expandActionView();
            searchView.setQuery(mSearchQuery, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {

        switch (option.getItemId()) {

            case R.id.add_record:
                openAddNewDetails();
                return true;

            case R.id.sync_data:
                // Uses a local intent, separate from the serviceIntent field, so a running search
                // is not stopped. The indefinite snackbar stays until didReceiveResult gets code
                // 42.
                if (isNetworkAvailable()) {
                    Intent serviceIntent = new Intent(mActivity, ProductsSilentDownloadService.class);
                    ZohoSupportResultReceiver resultReceiver = new ZohoSupportResultReceiver(new Handler());
                    resultReceiver.setDelegate(this);
                    serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", resultReceiver);
                    serviceIntent.putExtra("DOWNLOAD_TYPE", 2);
                    serviceIntent.putExtra(ARGS_DEPARTMENT_ID, mDepartmentId);
                    snackbar = Snackbar.make(mRootView, getString(R.string.product_syncing_please_wait), Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();

                    JobIntentService.enqueueWork(getContext(),ProductsSilentDownloadService.class,1004, serviceIntent);
                } else {
                    AppUtil.showStatusSnackBar(mRootView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
                }
                return true;

        }

        return super.onOptionsItemSelected(option);
    }

    /**
     * Passes the module type as an int under the MODULE_NAME key. It sends the department twice:
     * "0" under "departmentId" and the real id under the argument key.
     */
    public void openAddNewDetails() {
        Intent intent = new Intent(mActivity, LookupFormActivity.class);
        intent.putExtra("orgId", mPortalId);
        intent.putExtra("departmentId", "0");
        intent.putExtra(ARGS_DEPARTMENT_ID, mDepartmentId);
        intent.putExtra(MODULE_NAME, mModuleType);
        startActivityForResult(intent, OPEN_NEW_REQUEST);

        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Contacts send a name and an email; accounts and products send only a name with an empty
     * email; any other module type sends nothing. Both fields are trimmed first.
     */
    public void onSave(View view) {
        String name, email;

        if (mModuleType == 1) {
            name = contactName.getText().toString().trim();
            email = emailAddress.getText().toString().trim();
            mListener.savedNewRecord(name, email, mModuleType);

        } else if (mModuleType == 3 || mModuleType == 2) {
            name = contactName.getText().toString().trim();
            mListener.savedNewRecord(name, "", mModuleType);
        }

    }

    /**
     * Does nothing when no dialog has been assigned.
     */
    public void dismissAddRecordDialog(View view) {
        if (addRecordDialog != null) {
            addRecordDialog.dismiss();
        }
    }

    /**
     * Must run before searchFromServerInit, which sends these values. An unknown module type
     * leaves the earlier values in place.
     */
    private void setServerSearchParams() {
        switch (mModuleType) {
            case 1:
                moduleName = "contacts";
                mSelectedFields = "Contacts(First Name,Last Name,Email,Phone,Account Name, Account Owner)";
                searchRequestType = 22;
                serverSearchField = "Last Name";
                break;
            case 2:
                moduleName = PRODUCTS_TABLE;
                mSelectedFields = PRODUCT_SELECTED_FIELDS;
                searchRequestType = PRODUCT_SEARCH_REQUEST_TYPE;
                serverSearchField = PRODUCTS_SEARCH_FIELD;
                break;
            case 3:
                moduleName = "accounts";
                mSelectedFields = "Accounts(Account Owner,Account Name)";
                searchRequestType = 39;
                serverSearchField = "Account Name";
                break;
        }
    }



    /**
     * Requests a 20-row page starting at mFromIndex. After a text change resets the index to 1, a
     * submit asks for rows 1 to 20 and leaves the index at 21. A second submit with no text change
     * in between continues from 21.
     */
    public void searchFromServerInit() {
        searchFromServer(mFromIndex, mFromIndex + 19);
        // Increase from index to fetch for next load more
        mFromIndex = mFromIndex + 20;
    }

    /**
     * Marks the search as server-driven so the next load skips local sorting and may offer
     * load-more, then hides the keyboard.
     */
    public void searchQuerySubmitted() {
        mIsFromServerSearch = true;

        errorString = 2;
        /***
         * Hide Keyboard
         */
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (mActivity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }

        // Show the progress bar layout.
        RelativeLayout listProgress = mRootView.findViewById(R.id.listProgress);

        // Stops early when the layout has no progress view.
        if (listProgress == null)
            return;

        // The progress view replaces the empty-state layout only when that layout is showing and
        // the network is up; otherwise the visible views stay as they are.
        if (listProgress.getVisibility() != View.VISIBLE) {
            if (mRootView.findViewById(R.id.no_records_layout).getVisibility() == View.VISIBLE) {
                if (isNetworkAvailable()) {
                    mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                    listProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Local-only search: it resets paging to the first page, turns off load-more and restarts the
     * loader with the new filter text.
     */
    public void searchQueryChanged(String query, int moduleType) {
        mIsFromServerSearch = false;
        // Reset the from index
        errorString = 1;
        mContactsAdapter.setHasLoadMoreData(false);
        mFromIndex = 1;
        Bundle bundle = new Bundle();
        mSearchQuery = query;
        bundle.putString(QUERY, query);
        getLoaderManager().restartLoader(moduleType, bundle, this);
    }

    /**
     * Restarts with null arguments, so onCreateLoader applies no text filter and the full list
     * returns.
     */
    public void resetSearchString() {
        Bundle bundle = new Bundle();
        mSearchQuery = "";
        bundle.putString(QUERY, "");
        getLoaderManager().restartLoader(mModuleType, null, this);
    }

    /**
     * Lets the caller switch the adapter's load-more state on or off directly.
     */
    public void searchFragmentDestroyDisableLoadMore(Boolean value) {
        mContactsAdapter.setHasLoadMoreData(value);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri = null;
        String[] selectionArgs = {};
        String sortOrder = "";
        StringBuffer selectionStrBuffer = new StringBuffer();

        String query = "";

        // With null arguments the query stays empty, so no text filter is added.
        if (args != null) {
            query = args.getString(QUERY, "");
        }

        switch (id) {
            case M_CONTACT_INDEX:
                contentUri = ZohoSupportContract.ContactsListDataEntity.CONTENT_URI;
                selectionStrBuffer.append("contact.")
                        .append("PORTALID")
                        .append(" = ")
                        .append(mPortalId);
                // A query of only spaces trims to empty and adds no filter, so the whole list
                // shows.
                if (query != null && query.trim().length() > 0) {
                    selectionStrBuffer.append(" AND ")
                            .append("(")
                            .append("contact.")
                            .append("CONTACT_FIRSTNAME")
                            .append(" LIKE  '%")
                            .append(query)
                            .append("%' OR ")
                            .append("contact.")
                            .append("CONTACT_LASTNAME")
                            .append(" LIKE '%")
                            .append(query)
                            .append("%' OR ")
                            .append("contact.")
                            .append("CONTACT_EMAIL")
                            .append(" LIKE '%")
                            .append(query)
                            .append("%')");
                }

                // Applied only when an account id came in through the arguments, which narrows the
                // list to one account's contacts.
                if (mAccountId != null) {
                    selectionStrBuffer.append(" AND ")
                            .append("contact.")
                            .append("ACCOUNTID")
                            .append(" = ")
                            .append(mAccountId);
                }

                selectionArgs = new String[]{mPortalId, mAccountId};
                sortOrder = "contact.CONTACT_NAME COLLATE NOCASE ASC";
                break;

            case M_ACCOUNT_INDEX:
                contentUri = ZohoSupportContract.SupportAccountNameEntity.CONTENT_URI;
                selectionStrBuffer.append("PORTALID")
                        .append(" = ? ");
                if (query != null && query.trim().length() > 0) {
                    selectionStrBuffer.append(" AND ")
                            .append("ACCOUNT_NAME")
                            .append(" LIKE  '%")
                            .append(query)
                            .append("%' ");
                }
                // NOCASE collation sorts "apple" and "Apple" together.
                sortOrder = "ACCOUNT_NAME COLLATE NOCASE ASC" ;
                selectionArgs = new String[]{mPortalId};
                break;

            case M_PRODUCT_INDEX:
                contentUri = ZohoSupportContract.SupportProductNameEntity.CONTENT_URI;

                selectionStrBuffer.append("PORTALID")
                        .append(" = ? ")
                        .append("AND ")
                        .append("DEPARTMENTID")
                        .append(" = ? ");

                if (query != null && query.trim().length() > 0) {
                    selectionStrBuffer.append(" AND ")
                            .append("PRODUCTNAME")
                            .append(" LIKE  '%")
                            .append(query)
                            .append("%' ");
                }

                sortOrder = "PRODUCTNAME COLLATE NOCASE ASC";
                selectionArgs = new String[]{mPortalId, mDepartmentId};
                break;
        }

        // During a server search the sort order is left empty, so the rows come back in the
        // provider's own order rather than alphabetically.
        sortOrder = mIsFromServerSearch ? "" : sortOrder;

        String selection = selectionStrBuffer.toString();
        return new CursorLoader(mActivity
                , contentUri
                , null
                , selection
                , selectionArgs
                , sortOrder
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // A null or empty cursor shows the module's empty state instead of the list.
        if (data != null && data.getCount() != 0) {
            mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
            mRootView.findViewById(R.id.contacts_list).setVisibility(View.VISIBLE);
            mContactsAdapter.swapCursor(data);
            // Load-more is offered only for a server search while the preference flag is true and
            // the network is up. The flag is then set to false, so a later load does not offer
            // load-more again unless the flag is set back to true.
            if (mIsFromServerSearch && AppUtil.getSharedPreferencesBoolean(LOAD_MORE)) {
                if (isNetworkAvailable() && AppUtil.getSharedPreferencesBoolean(LOAD_MORE)) {
                    // Enable has load more data
                    mContactsAdapter.setHasLoadMoreData(true);
                    AppUtil.putSharedPreferences(LOAD_MORE, false);
                } else {
                    mContactsAdapter.setHasLoadMoreData(false);
                    mContactsAdapter.setLoadMoreFinished();
                    AppUtil.putSharedPreferences(LOAD_MORE, true);
                }
            } else {
                mContactsAdapter.setHasLoadMoreData(false);
                mContactsAdapter.setLoadMoreFinished();
                AppUtil.putSharedPreferences(LOAD_MORE, true);
            }

        } else {
            setNoInfoLayout();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to close.
        mContactsAdapter.swapCursor(null);
    }

    /**
     * Hides the list and shows the module's icon and message. onLoadFinished makes the list
     * visible again when rows arrive. The refresh text is always hidden here.
     */
    public void setNoInfoLayout() {
        mContactRecyclerView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        TextView textView = mRootView.findViewById(R.id.empty_type_text);

        if (mModuleType == 1) {
            ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_contacts));
            textView.setText(R.string.contacts_no_contact);
        } else if (mModuleType == 3) {
            ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_accounts));
            textView.setText(R.string.accounts_no_account);
        } else if (mModuleType == 2) {
            ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_products));
            textView.setText(R.string.product_no_product);
        }
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(ContactsListAdapter.ContactViewHolder holder, View rootView) {
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (mListener != null) {
            if (mModuleType == 1) {
                ContactsInfo contactsInfo = (ContactsInfo) holder.itemView.getTag(R.id.contacts_list_item);
                mListener.openContactDetails(mPortalId, mDepartmentId, contactsInfo, AppUtils.getViewCenter(rootView));

            } else if (mModuleType == 3) {
                AccountsInfo accountsInfo = (AccountsInfo) holder.itemView.getTag(R.id.accounts_list_item);
                mListener.selectedAccountDetails(mPortalId, mDepartmentId, accountsInfo);
            } else if (mModuleType == 2) {
                ProductsInfo productsInfo = (ProductsInfo) holder.itemView.getTag(R.id.product_products_list_item);
                mListener.selectedProductDetails(mPortalId, mDepartmentId, productsInfo);
            }
        }
    }

    @Override
    public void didReceiveResult(int requestCode, Bundle resultData) {
        if (requestCode == 113) {
            if (isNetworkAvailable()) {
                mContactsAdapter.setHasLoadMoreData(true);
                Bundle args = new Bundle();
                args.putString(QUERY, mSearchQuery);
                if (isAdded()) {
                    getLoaderManager().restartLoader(mModuleType, args, this);
                }
            } else {
                mContactsAdapter.setHasLoadMoreData(false);
            }
            // A failed search still reloads the local list first, then routes the error code to
            // the shared error handler.
            if (resultData != null && resultData.getBoolean("isError")) {
                APIErrorHandler.handleError(mRootView, new APIException(getString(R.string.settings_metadata_refresh_failure), resultData.getString("code")), getActivity());
            }
        }

        // Result of the product sync
        if (requestCode == 42) {
            snackbar.dismiss();
            // A missing isSuccess counts as success; the sync passes only when isError is also
            // false. On success the product list reloads without a filter and a toast confirms the
            // refresh.
            if (resultData != null && (resultData.getBoolean("isSuccess", true) ) && !resultData.getBoolean("isError")) {
                mContactsAdapter.notifyDataSetChanged();
                if (isAdded()) {
                    getLoaderManager().restartLoader(mModuleType, null, this);
                    mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                    mContactRecyclerView.setVisibility(View.VISIBLE);
                    AppUtil.showStatusToastMessage(AppConstants.appContext, getString(R.string.settings_metadata_refresh_success));
                }
            } else {
                APIErrorHandler.handleError(mRootView, new APIException(getString(R.string.settings_metadata_refresh_failure), resultData.getString("code")), getActivity());
                // On failure the list is shown again and the progress view hidden, so the screen
                // does not stay stuck loading.
                RelativeLayout listProgress = mRootView.findViewById(R.id.listProgress);
                mContactRecyclerView.setVisibility(View.VISIBLE);
                listProgress.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Contract the host activity implements; this fragment calls it to set its title, close the
     * bottom bar, open or select tapped items and pass on new records.
     */
    public interface ContactsListCommunicator {

        void setToolBarColor();

        void openContactTicketList(String mPortalId, String mDepartmentId, ContactsInfo contactsInfo, int mCallingFrom);

        /**
         * email is empty for accounts and products.
         */
        void savedNewRecord(String contact_name, String email, int moduleType);

        void setTitleFromContacts(String title_id);

        void selectedProductDetails(String selected_portal_id, String selected_department_id, ProductsInfo productsInfo);

        void selectedAccountDetails(String selected_portal_id, String selected_department_id, AccountsInfo accountsInfo);

        /**
         * contactViewDimens is the center of the tapped row.
         */
        void openContactDetails(String portal_id, String department_id, ContactsInfo contactsInfo, RevealAnimViewDimension contactViewDimens);

        void resetToolBarColor();

        /**
         * Called when the fragment's activity is created, before the title is set.
         */
        void closeBottomBarFromContacts();
    }

}
