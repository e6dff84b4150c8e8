/*
 * Shows a searchable list of contacts or products read from a local content provider, and tops it
 * up with paged server searches and product syncs that run as background job services. Fragment
 * arguments, overridden by saved state after a rotation, fix the portal, department, module type
 * and optional entity scope. onActivityCreated then builds the RecyclerView adapter, starts the
 * cursor loader and fetches org permissions. Typing in the toolbar SearchView restarts the local
 * loader at once and, after a delay, enqueues a server search; the service reports back through
 * onResult, which restarts the loader, and onContactsLoaded swaps in the new cursor and decides
 * whether more pages can load. Paging state is shared through mFromIndex, serverSearchCount and
 * mIsFromServerSearch.
 */
package app.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.callbacks2.AbstractProgressCallback;
import app.listing.StickyHeaderDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.FabScrollListener;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.lookup.view.LookupFormActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.service.ProductsSilentDownloadService;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.evvevel.resources.FontManager;

import kotlin.Unit;
import model.LookupItem;
import model.ProductItemTag;
import network.NetworkUtils;
import permissions.AccessContext;

import java.util.ArrayList;

/**
 * Acts as the loader callback for the list cursor, the adapter's item-click listener and the
 * result listener for both background services, so onResult must tell search results and sync
 * results apart by result code.
 */
public class ContactsListFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks, ContactsAdapter.OnItemClickListener, CallbackResultReceiver.ResultListener {

    /**
     * Optional callbacks to the host activity, checked with instanceof before each call.
     * onSyncFinished and onNoRecords fire only for entity-scoped product lists when a load
     * finishes. onSyncStarted fires from the result-code-42 branch of onResult, the same branch
     * that dismisses the sync snackbar.
     */
    public interface ContactsSyncListener {
        void onSyncStarted();

        void onNoRecords();

        void onSyncFinished();
    }

    String portalId;
    String departmentId;
    /**
     * entityId and module scope the list to one record. onCreate reads both with a default of "",
     * so after creation entityId is never null whenever arguments or saved state exist, and
     * isEntityScoped is then decided by module alone.
     */
    String entityId;
    String module;
    /**
     * Current query text. startSearchService sends nothing unless it has at least two characters,
     * and showNoDataLayout shows the search-suggestion text only when it is non-empty.
     */
    String searchString;
    /**
     * Identifies the module in use: {@code 1} = Contacts, {@code 2} = Products.
     * Persisted in bundle state.
     */
    int moduleType;
    /**
     * Server search parameters. They hold null or 0 until setModuleDefaults fills them from
     * moduleType or onCreate restores them, which is why both query-driven search paths call
     * setModuleDefaults before loadNextPage.
     */
    String module_name;
    String serverSearchField;
    int searchRequestType;
    /**
     * Offset of the next server page. It advances by pageSize as soon as a page is requested,
     * before any result arrives, so it is always one page ahead of the last request.
     */
    int mFromIndex = 0;
    /**
     * Total match count reported by the search service. 0 means unknown or none, and
     * loadMoreContacts treats 0 as no limit.
     */
    int serverSearchCount = 0;
    /**
     * Set by showSearchProgress and cleared by restartSearchLoader and onDetach. While it is true,
     * onCreateLoader drops the name sort and onContactsLoaded may enable load-more.
     */
    boolean mIsFromServerSearch = false;
    /**
     * Tracks whether the search bar should be shown (survives rotation).
     */
    boolean shouldShowSearchBar = false;
    // 1 while showing local results, 2 while a server search is running
    int mLoadState = 1;
    /**
     * Made visible when a search request is enqueued and hidden again when a load finishes or a
     * search result comes back.
     */
    ProgressBar mViewProgress;
    View fragView;
    RecyclerView contactsList;
    ContactsAdapter contactsAdapter;
    Cursor contacts;
    /**
     * Indefinite sync snackbar created by syncProducts; onResult dismisses it when result code 42
     * arrives.
     */
    Snackbar snackbar;
    FloatingActionButton addEntityFab;
    /**
     * Whether the add button is offered. disableAddEntity clears it when permissions forbid
     * creation, and it is saved across rotation.
     */
    boolean enableAddEntity;
    Activity activity;
    /**
     * Launch context. The value 2 allows the sync and done menu items, selects the alternate
     * screen transition in openLookupForm and picks the other analytics event for product
     * searches.
     */
    int callFrom;
    /**
     * The search action item, kept so that the permission callback and onCreateOptionsMenu can
     * hide it when contacts may not be viewed.
     */
    MenuItem menuItem;
    SearchView searchView;
    /**
     * Last search intent enqueued. startSearchService stops it and drops the reference before
     * building the next one.
     */
    private Intent searchServiceIntent;
    /**
     * Profile permissions delivered by the org permission callback. It is null until that callback
     * runs, and showNoDataLayout treats null as permission to view.
     */
    AccessContext contactsInfo;
    /**
     * Ensures the product search analytics event is sent at most once per fragment instance.
     */
    boolean analyticsSent = false;

    private static final String ARG_KEY_PORTALID = "portalid";
    private static final String ARG_KEY_DEPARTMENTID = "departmentid";
    private static final String ARG_KEY_MODULETYPE = "module_Type";
    private static final String ARG_KEY_SEARCH_STRING = "Search String";
    private static final String ARG_KEY_CALL_FROM = "call_from";
    private static final String ARG_KEY_MODULENAME = "moduleName";
    private static final String ARG_KEY_SERVERSEARCHFIELD = "serverSearchField";
    private static final String ARG_KEY_SEARCHREQUESTTYPE = "searchRequestType";
    private static final String ARG_KEY_FROMINDEX = "mFromIndex";
    private static final String ARG_KEY_SERVERSEARCHCOUNT = "serverSearchCount";
    private static final String ARG_KEY_IS_FROM_SERVER = "mIsFromServerSearch";
    private static final String ARG_KEY_SEARCH_PREV = "shouldShowSearchBar";
    private static final String ARG_KEY_ADD_ENTITY = "enableAddEntity";
    /**
     * Step by which mFromIndex advances; the limit extra sent to the service is the same 25.
     */
    final int pageSize = 25;
    /**
     * Items selected in multi-select mode. It can become null when the arguments or saved state
     * have no list under the key read, and every reader checks for that case.
     */
    ArrayList secondaryContacts = new ArrayList();
    StickyHeaderDecoration stickyHeaderDecoration;
    /**
     * Read from the user setting "contactsSearchMode", default "auto". Only the value "manual"
     * turns off searching while typing.
     */
    String searchMode;
    /**
     * Debounces server searches. onQueryTextChange clears it before posting, so at most one
     * delayed search is pending at a time.
     */
    Handler searchHandler = new Handler();
    /**
     * Delay in milliseconds before a typed query reaches the server. onActivityCreated overwrites
     * it from the setting "contactsSearchDelay", default 1000.
     */
    int searchSpeed = 1000;
    /**
     * Read only from the argument key "ACCOUNTID", which neither factory method sets, and
     * forwarded to the search service as accountId.
     */
    String ACCOUNTID;
    /**
     * Suppresses both the sync-progress snackbar and the sync-success message.
     */
    boolean hideSnackBars = false;
    private static final String ARG_KEY_ENTITYID = "entityId";
    private static final String ARG_KEY_ENTITYTYPE = "module";
    private static final String ARG_KEY_HIDESNACKBAR = "hideSnackBars";
    private static final String ARG_KEY_MULTISELECT = "enableMultiSelect";

    boolean enableMultiSelect;
    /**
     * Set in onAttach only when the context implements ContactsListHost, and cleared in onDetach.
     */
    ContactsListHost mListener;

    /**
     * Receives product taps from onItemClick. Contact taps are not forwarded anywhere.
     */
    public interface ContactsListHost {
        void onProductSelected(String portalId, String departmentId, ProductItemTag product);
    }

    public ContactsListFragment() {
    }

    /**
     * Builds an unscoped list. Because no entity keys are stored, onCreate sets entityId and
     * module to "", so isEntityScoped returns false.
     */
    public static ContactsListFragment newInstance(String portalId, String departmentId, int moduleType, String search_text, int callFrom, boolean enableAddEntity) {
        ContactsListFragment newFrag = new ContactsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_PORTALID, portalId);
        args.putString(ARG_KEY_DEPARTMENTID, departmentId);
        args.putInt(ARG_KEY_MODULETYPE, moduleType);
        args.putString(ARG_KEY_SEARCH_STRING, search_text);
        args.putInt(ARG_KEY_CALL_FROM, callFrom);
        args.putBoolean(ARG_KEY_ADD_ENTITY, enableAddEntity);
        newFrag.setArguments(args);
        return newFrag;
    }

    /**
     * Adds an entity id, the entity's module name (stored under the key "module") and snackbar
     * suppression. Passing the Contacts or Accounts module name makes the list entity-scoped,
     * which switches the product query to entity details and hides search and sync.
     */
    public static ContactsListFragment newInstanceWithEntity(String portalId, String departmentId, int moduleType, String search_text, int callFrom, boolean enableAddEntity, String entityId, String entityName, boolean hideSnackBars) {
        ContactsListFragment newFrag = new ContactsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_PORTALID, portalId);
        args.putString(ARG_KEY_ENTITYID, entityId);
        args.putString(ARG_KEY_ENTITYTYPE, entityName);
        args.putString(ARG_KEY_DEPARTMENTID, departmentId);
        args.putInt(ARG_KEY_MODULETYPE, moduleType);
        args.putString(ARG_KEY_SEARCH_STRING, search_text);
        args.putInt(ARG_KEY_CALL_FROM, callFrom);
        args.putBoolean(ARG_KEY_ADD_ENTITY, enableAddEntity);
        args.putBoolean(ARG_KEY_HIDESNACKBAR, hideSnackBars);
        newFrag.setArguments(args);
        return newFrag;
    }

    /**
     * Returns true if this fragment instance is scoped to a specific entity (Account or Contact).
     */
    public boolean isEntityScoped() {
        // Needs module to be non-null. onCreate's "" defaults guarantee that whenever arguments or
        // saved state exist.
        return (module.equals(Module.CONTACTS.name()) || module.equals(Module.ACCOUNTS.name())) && entityId != null;
    }


    /**
     * moduleType 1 means contacts. Every other value, not only 2, takes the product branches of
     * the UI code.
     */
    private boolean isContactsModule() {
        return moduleType == 1;
    }

    private void onAddEntityClicked(View view) {
        Analytics.trackEvent(148);
        openLookupForm();
    }

    /**
     * Passed to the adapter as its load-more callback. Example: the service reports 60 matches
     * after the first page, so mFromIndex is 25; pages then go out at 25 and 50, mFromIndex
     * reaches 75, and this guard stops any further request.
     */
    private void loadMoreContacts() {
        if (AppUtils.isNetworkConnected()) {
            if (serverSearchCount != 0 && serverSearchCount <= mFromIndex) {
                return;
            }
            startSearchService(mFromIndex);
            mFromIndex += pageSize;
        } else {
            // When offline, no page is requested and mFromIndex is left unchanged, so the same
            // page is asked for again on the next attempt.
            contactsAdapter.updateLoadState();
            AppUtils.showSnackbar(fragView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Returns true if network is available, otherwise shows an error snackbar and returns false.
     */
    private boolean hasNetwork() {
        if (AppUtils.isNetworkConnected()) {
            return true;
        }
        AppUtils.showSnackbar(fragView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        return false;
    }

    /**
     * Unlike loadMoreContacts it ignores serverSearchCount. Callers use it to start a fresh
     * search, which begins at 0 because restartSearchLoader has just reset the offset.
     */
    public void loadNextPage() {
        startSearchService(mFromIndex);
        mFromIndex += pageSize;
    }

    private void startSearchService(int from) {
        // Sends one of two event ids chosen by callFrom, and only for product searches.
        if ("products".equals(module_name) && !analyticsSent) {
            analyticsSent = true;
            Analytics.trackEvent(2 == callFrom ? 151 : 150);
        }
        // Stops the previous search so that results from an older query do not keep arriving.
        if (searchServiceIntent != null) {
            activity.stopService(searchServiceIntent);
            searchServiceIntent = null;
        }
        if (hasNetwork()) {
            // Queries of fewer than two characters and a detached fragment both produce no
            // request. A network check has already run, and when offline it has shown a snackbar.
            if (searchString != null && searchString.length() > 1 && getContext() != null) {
                mViewProgress.setVisibility(View.VISIBLE);
                searchServiceIntent = new Intent(activity, ZohoSupportIntentService.class);
                CallbackResultReceiver mReceiver = new CallbackResultReceiver(new Handler());
                mReceiver.setListener(this);
                searchServiceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", mReceiver);
                searchServiceIntent.putExtra("processRequest", searchRequestType);
                searchServiceIntent.putExtra("is_Lookup_Server_Search_Downloaded", true);
                searchServiceIntent.putExtra("from", from);
                searchServiceIntent.putExtra("limit", 25);
                searchServiceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
                searchServiceIntent.putExtra("orgId", portalId);
                searchServiceIntent.putExtra("departmentid", departmentId);
                searchServiceIntent.putExtra("module", module_name);
                searchServiceIntent.putExtra("module_Type", moduleType);
                // Collapses runs of whitespace and appends a trailing wildcard, so "john   smith"
                // is sent as "john smith*".
                searchServiceIntent.putExtra("searchvalue", searchString.replaceAll("\\s+", " ") + "*");
                searchServiceIntent.putExtra("searchfield", serverSearchField);
                searchServiceIntent.putExtra("accountId", ACCOUNTID);
                // Every search uses job id 1002. The CallbackResultReceiver routes the service's
                // result back to onResult on the handler's thread.
                JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, searchServiceIntent);
            }
        }
    }

    /**
     * Returns Unit because NoDataLayout's refresh listener is given as a lambda that must yield a
     * Kotlin Unit.
     */
    private Unit refreshFromSync() {
        syncProducts();
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. All view wiring waits for onActivityCreated, which reads the
        // views through getView.
        return inflater.inflate(R.layout.contacts_list_fragment, container, false);
    }

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here only because onCreateView has returned the inflated layout.
        fragView = getView();

        activity = getActivity();
        contactsList = fragView.findViewById(R.id.contacts_list);
        addEntityFab = fragView.findViewById(R.id.contact_list_fab);
        mViewProgress = fragView.findViewById(R.id.content_progress_bar);
        contactsList.setLayoutManager(new LinearLayoutManager(activity));

        // The FabScrollListener is added only when adding is allowed; disableAddEntity and search
        // expansion remove it again with clearOnScrollListeners.
        if (enableAddEntity) {
            addEntityFab.setOnClickListener((View view) -> {
                onAddEntityClicked(view);
            });
            contactsList.addOnScrollListener(new FabScrollListener(addEntityFab));
            // contactsInfo is assigned only by the permission callback further down, so on a first
            // creation it is null here and the button is shown.
            if (isContactsModule() && contactsInfo != null && !contactsInfo.canViewContacts()) {
                addEntityFab.hide();
            } else {
                addEntityFab.show();
            }
        } else {
            addEntityFab.hide();
        }

        // The adapter starts from the contacts field and gets its real cursor from the loader
        // through swapCursor.
        contactsAdapter = new ContactsAdapter(getContext(), contactsList, contacts, moduleType, isEntityScoped(), () -> loadMoreContacts(), this);

        // Multi-select turns off section headers and the sticky header decoration, so in this mode
        // stickyHeaderDecoration is never created here.
        if (enableMultiSelect) {
            contactsAdapter.setSelectionMode(true);
            if (secondaryContacts != null) {
                contactsAdapter.setSelectedItems(secondaryContacts);
            }
            // The cast requires the list's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactsList.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            contactsList.setBackgroundColor(ContextCompat.getColor(contactsList.getContext(), R.color.contact_list_item_tint));
            contactsAdapter.setSectionEnabled(false);
        } else {
            contactsAdapter.setSectionEnabled(true);
            stickyHeaderDecoration = new StickyHeaderDecoration(contactsList, contactsAdapter, true);
            contactsList.addItemDecoration(stickyHeaderDecoration);
        }

        contactsList.setAdapter(contactsAdapter);

        // The loader id is moduleType, and onCreateLoader only builds a query for id 2. After a
        // rotation with the search bar open, the saved query is passed along so the list comes
        // back filtered.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(moduleType, null, this);
        } else if (shouldShowSearchBar && searchString != null) {
            Bundle args = new Bundle();
            args.putString("search_query", searchString);
            getLoaderManager().initLoader(moduleType, args, this);
        } else {
            getLoaderManager().initLoader(moduleType, null, this);
        }

        updateFabIcon();
        searchMode = AppUtils.getUserString("contactsSearchMode", "auto");
        searchSpeed = AppUtils.getIntOrDefault("contactsSearchDelay", 1000);

        // The search-suggestion view is added to the empty-view container and opens an external
        // search with the current query when tapped.
        ViewGroup emptyViewContainer = fragView.findViewById(R.id.emptyView);
        if (getContext() != null) {
            View emptyView = SupportUtilsKt.createZiaSearchView(getContext(), false);
            emptyView.setOnClickListener((View view) -> onEmptyViewClicked(view));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyViewContainer.addView(emptyView, params);
        }

        // Permissions arrive asynchronously, so the add button and the no-permission state can
        // change after the list is already showing. Any exception in the callback is swallowed,
        // which leaves the default UI in place.
        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences result = (OrgLevelPreferences) data;
                try {
                    // Uses the static helpers because the code runs inside an anonymous callback.
                    if (checkContactsModule(ContactsListFragment.this)) {
                        if (result != null && result.getProfilePermissions() != null) {
                            if (!result.getProfilePermissions().canCreateContacts()) {
                                disableAddEntityFromStatic(ContactsListFragment.this);
                            }
                            // Without view permission, replaces the list with a no-permission
                            // message and hides the search item if the menu already exists. If the
                            // menu does not exist yet, onCreateOptionsMenu hides the item itself
                            // by reading contactsInfo.
                            if (!result.getProfilePermissions().canViewContacts()) {
                                addEntityFab.hide();
                                NoDataLayout noDataLayout = fragView.findViewById(R.id.no_records_layout);
                                noDataLayout.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setDrawable(R.drawable.ic_no_contacts);
                                noDataLayout.setBackgroundVisible(false);
                                noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
                                noDataLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                                noDataLayout.setText(AppUtils.getStringSafe(getContext(), R.string.contacts_no_permission));
                                contactsList.setVisibility(View.GONE);
                                if (menuItem != null) {
                                    menuItem.setVisible(false);
                                }
                            }
                        }
                    } else {
                        // Only moduleType 2 checks product creation; other non-contacts values
                        // keep the add button.
                        if (2 == moduleType && result != null && result.getProfilePermissions() != null && !result.getProfilePermissions().canCreateProducts()) {
                            disableAddEntityFromStatic(ContactsListFragment.this);
                        }
                    }
                    if (result != null) {
                        // Stored last, so the permission checks above use the fresh result and not
                        // the older contactsInfo.
                        contactsInfo = result.getProfilePermissions();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // An entity-scoped product list syncs its products from the server as soon as it opens.
        if ((moduleType == 2) && isEntityScoped()) {
            syncProducts();
        }
    }

    /**
     * Static wrappers that let the anonymous permission callback and the SearchView listener reach
     * private instance methods.
     */
    static void disableAddEntityFromStatic(ContactsListFragment fragment) {
        fragment.disableAddEntity();
    }

    static boolean checkContactsModule(ContactsListFragment fragment) {
        return fragment.isContactsModule();
    }

    static void applyModuleDefaults(ContactsListFragment fragment) {
        fragment.setModuleDefaults();
    }

    private void onEmptyViewClicked(View view) {
        // Logs the tap and opens the external search with the current searchString, which may be
        // empty.
        Analytics.trackEvent(563);
        AppUtils.openZiaSearch(view.getContext(), searchString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        setHasOptionsMenu(true);

        if (args != null) {
            portalId = args.getString(ARG_KEY_PORTALID);
            departmentId = args.getString(ARG_KEY_DEPARTMENTID);
            entityId = args.getString(ARG_KEY_ENTITYID, "");
            module = args.getString(ARG_KEY_ENTITYTYPE, "");
            hideSnackBars = args.getBoolean(ARG_KEY_HIDESNACKBAR, false);
            moduleType = args.getInt(ARG_KEY_MODULETYPE);
            searchString = args.getString(ARG_KEY_SEARCH_STRING, "");
            callFrom = args.getInt(ARG_KEY_CALL_FROM);
            ACCOUNTID = args.getString("ACCOUNTID");
            // These literal keys are the same strings as ARG_KEY_ADD_ENTITY and
            // ARG_KEY_MULTISELECT, and secondaryContacts is read from arguments under a different
            // key from the one used for saved state.
            enableAddEntity = args.getBoolean("enableAddEntity");
            enableMultiSelect = args.getBoolean("enableMultiSelect");
            secondaryContacts = args.getParcelableArrayList("secondaryContacts");
        }

        if (savedInstanceState != null) {
            portalId = savedInstanceState.getString(ARG_KEY_PORTALID);
            departmentId = savedInstanceState.getString(ARG_KEY_DEPARTMENTID);
            entityId = savedInstanceState.getString(ARG_KEY_ENTITYID, "");
            hideSnackBars = savedInstanceState.getBoolean(ARG_KEY_HIDESNACKBAR, false);
            module = savedInstanceState.getString(ARG_KEY_ENTITYTYPE, "");
            moduleType = savedInstanceState.getInt(ARG_KEY_MODULETYPE);
            searchString = savedInstanceState.getString(ARG_KEY_SEARCH_STRING, "");
            callFrom = savedInstanceState.getInt(ARG_KEY_CALL_FROM);
            // The server search parameters and paging counters come only from saved state; on a
            // first creation they stay at their field defaults until setModuleDefaults runs.
            module_name = savedInstanceState.getString(ARG_KEY_MODULENAME);
            serverSearchField = savedInstanceState.getString(ARG_KEY_SERVERSEARCHFIELD);
            searchRequestType = savedInstanceState.getInt(ARG_KEY_SEARCHREQUESTTYPE);
            mFromIndex = savedInstanceState.getInt(ARG_KEY_FROMINDEX, 0);
            serverSearchCount = savedInstanceState.getInt(ARG_KEY_SERVERSEARCHCOUNT, 0);
            mIsFromServerSearch = savedInstanceState.getBoolean(ARG_KEY_IS_FROM_SERVER);
            shouldShowSearchBar = savedInstanceState.getBoolean(ARG_KEY_SEARCH_PREV);
            ACCOUNTID = args.getString("ACCOUNTID");
            enableAddEntity = savedInstanceState.getBoolean(ARG_KEY_ADD_ENTITY);
            enableMultiSelect = savedInstanceState.getBoolean(ARG_KEY_MULTISELECT);
            // Restores the selection that onSaveInstanceState stored under "selectedContacts",
            // overriding the initial selection from the arguments.
            secondaryContacts = savedInstanceState.getParcelableArrayList("selectedContacts");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (enableMultiSelect && requestCode == 21) {
            // Any result other than 0 (Activity.RESULT_CANCELED) counts as a created record.
            if (resultCode != 0) {
                String id = data.getStringExtra("lookupId");
                String name = data.getStringExtra("lookupValue");
                String email = data.getStringExtra("email");
                if (id != null) {
                    LookupItem lookupObj = new LookupItem();
                    lookupObj.id = id;
                    lookupObj.name = name;
                    lookupObj.email = email;
                    // Starts from the adapter's current selection, not from secondaryContacts, so
                    // selections made in the list are kept when the new item is appended.
                    secondaryContacts = new ArrayList(contactsAdapter.getSelectedItems());
                    secondaryContacts.add(lookupObj);
                    contactsAdapter.setSelectedItems(secondaryContacts);
                }
            }
        } else if (requestCode == 21) {
            // Outside multi-select, reloads the cursor so that a newly created record appears in
            // the list.
            getLoaderManager().restartLoader(moduleType, null, this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is optional; if the context does not implement it, product taps are ignored.
        if (context instanceof ContactsListHost) {
            mListener = (ContactsListHost) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including any the activity added, before
        // inflating this fragment's own search menu.
        menu.clear();
        inflater.inflate(R.menu.contacts_search, menu);

        // Sync is offered only for products opened with callFrom 2, and done only in multi-select
        // with callFrom 2; every other launch hides both.
        if (callFrom == 2) {
            if (moduleType != 2) {
                menu.findItem(R.id.sync_data).setVisible(false);
            }
            if (enableMultiSelect) {
                menu.findItem(R.id.action_done).setVisible(true);
            }
        } else {
            menu.findItem(R.id.sync_data).setVisible(false);
            menu.findItem(R.id.action_done).setVisible(false);
        }

        menuItem = menu.findItem(R.id.action_search);
        // Entity-scoped lists never show search.
        menu.findItem(R.id.action_search).setVisible(!isEntityScoped());
        // This call runs after the callFrom checks above and hides the sync item for entity-scoped
        // lists.
        if (isEntityScoped()) menu.findItem(R.id.sync_data).setVisible(false);

        final MenuItem sync = menu.findItem(R.id.sync_data);
        final MenuItem done = menu.findItem(R.id.action_done);

        // Expanding search hides the add button, drops section headers and removes the sticky
        // decoration so that matches appear as a flat list. Collapsing restores them, except that
        // multi-select keeps its flat list and only shows done again.
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                addEntityFab.hide();
                // Clearing the scroll listeners also removes the FabScrollListener, so scrolling
                // cannot bring the hidden add button back during a search.
                contactsList.clearOnScrollListeners();
                contactsAdapter.setSectionEnabled(false);
                contactsList.removeItemDecoration(stickyHeaderDecoration);
                contactsAdapter.notifyDataSetChanged();
                sync.setVisible(false);
                shouldShowSearchBar = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (enableAddEntity) {
                    addEntityFab.show();
                    contactsList.addOnScrollListener(new FabScrollListener(addEntityFab));
                }
                shouldShowSearchBar = false;
                // shouldShowSearchBar and searchString are cleared so that a later rotation does
                // not reopen an empty search.
                searchString = null;

                if (moduleType == 2) {
                    sync.setVisible(true);
                }
                if (enableMultiSelect) {
                    done.setVisible(true);
                } else {
                    stickyHeaderDecoration = new StickyHeaderDecoration(contactsList, contactsAdapter, true);
                    contactsAdapter.setSectionEnabled(true);
                    contactsList.addItemDecoration(stickyHeaderDecoration);
                }
                contactsAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // The query hint depends on the module: contacts get their own hint, and every other
        // module type gets the product hint.
        String searchHint = isContactsModule() ? getString(R.string.search_contact_hint) : getString(R.string.search_product_hint);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The instanceof check guards the cast before applying the app's regular typeface to the
        // query text field.
        if (searchView.findViewById(androidx.appcompat.R.id.search_src_text) instanceof TextView) {
            TextView textView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            textView.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        }

        // Integer.MAX_VALUE lets the expanded SearchView span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(searchHint);
        searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change first filters the local database through restartSearchLoader, which
                // also resets the paging state, whether or not a server search follows.
                final String query = newText.trim();
                searchString = query;
                restartSearchLoader(newText.trim(), moduleType);
                // In "manual" search mode no server search starts while typing; only submitting
                // the query sends one.
                // Each text change clears pending posts, so only the last query typed within
                // the search delay reaches performSearch.
                searchHandler.removeCallbacksAndMessages(null);
                if (query.length() > 1 && NetworkUtils.isConnected() && !searchMode.equals("manual")) {
                    final Runnable workRunnable = () -> searchAfterDelay(query);
                    searchHandler.postDelayed(workRunnable, searchSpeed);
                }
                return true;
            }

            // Runs on searchHandler after the delay and goes through performSearch, which does not
            // hide the keyboard.
            private void searchAfterDelay(String query) {
                performSearch(query);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.trim().length() > 1) {
                    applyModuleDefaults(ContactsListFragment.this);
                    loadNextPage();
                    showSearchProgress(true);
                    searchString = query.trim();
                } else {
                    // Queries of fewer than two characters only get a hint snackbar.
                    AppUtils.showSnackbar(fragView.findViewById(R.id.placeSnackBar), getString(R.string.search_minimum_characters), Snackbar.LENGTH_LONG);
                }
                return true;
            }
        });

        this.searchView = searchView;

        // Recreating the menu after a rotation re-expands search and restores the query without
        // submitting it; expanding also runs the expand listener above.
        if (shouldShowSearchBar) {
            menuItem.expandActionView();
            searchView.setQuery(searchString, false);
        }

        // The search item is hidden only when permissions have already arrived and forbid viewing
        // contacts.
        if (isContactsModule() && (contactsInfo != null && !contactsInfo.canViewContacts())) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync item runs the same product sync that an entity-scoped product list starts on
        // open.
        if (item.getItemId() == R.id.sync_data) {
            syncProducts();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Debounced search path. setModuleDefaults must come before loadNextPage because
     * startSearchService reads module_name, serverSearchField and searchRequestType.
     */
    void performSearch(String query) {
        if (query.length() > 1) {
            setModuleDefaults();
            loadNextPage();
            showSearchProgress(false);
            searchString = query;
        }
    }

    /**
     * Contacts search every field through request type 89, and products search productName through
     * request type 23. Any other moduleType leaves the previous values unchanged.
     */
    private void setModuleDefaults() {
        switch (moduleType) {
            case 1:
                module_name = "contacts";
                serverSearchField = "_all";
                searchRequestType = 89;
                break;
            case 2:
                module_name = "products";
                serverSearchField = "productName";
                searchRequestType = 23;
                break;
        }
    }

    /**
     * Clearing the scroll listeners keeps FabScrollListener from showing the button again, and
     * enableAddEntity false keeps search collapse from re-adding it.
     */
    private void disableAddEntity() {
        addEntityFab.hide();
        enableAddEntity = false;
        contactsList.clearOnScrollListeners();
    }

    /**
     * Enqueues a product download scoped by department, entity and module. The outcome reaches
     * onResult, which dismisses the snackbar and reloads the list.
     */
    public void syncProducts() {
        if (hasNetwork() && getContext() != null) {
            // This local intent shadows the search-intent field, so startSearchService never stops
            // a running sync.
            final Intent searchServiceIntent = new Intent(activity, ProductsSilentDownloadService.class);
            CallbackResultReceiver mReceiver = new CallbackResultReceiver(new Handler());
            mReceiver.setListener(this);
            searchServiceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", mReceiver);
            searchServiceIntent.putExtra("DOWNLOAD_TYPE", 2);
            searchServiceIntent.putExtra("departmentid", departmentId);
            searchServiceIntent.putExtra("entityId", entityId);
            searchServiceIntent.putExtra("module", module);
            if (!hideSnackBars) {
                snackbar = Snackbar.make(fragView, getString(R.string.product_syncing_please_wait), Snackbar.LENGTH_INDEFINITE);
                TicketUiUtils.applySnackbarFonts(snackbar);
                snackbar.show();
            }
            // Syncs use job id 1004, separate from the search job id 1002.
            JobIntentService.enqueueWork(AppConstants.instance, ProductsSilentDownloadService.class, 1004, searchServiceIntent);
        } else {
            AppUtils.showSnackbar(fragView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Called for every finished load. A non-empty cursor shows the list and sets load-more; an
     * empty or null cursor shows the empty state and resets paging.
     */
    public void onContactsLoaded(Loader loader, Cursor contacts) {
        mViewProgress.setVisibility(View.INVISIBLE);
        if (contacts != null && contacts.getCount() != 0) {
            // For entity-scoped products, a non-empty load tells the host that the sync is done
            // and hides the empty layout's refresh and progress views.
            if (moduleType == 2 && isEntityScoped()) {
                if (getActivity() instanceof ContactsSyncListener) {
                    ((ContactsSyncListener) getActivity()).onSyncFinished();
                }
                NoDataLayout noDataLayout = fragView.findViewById(R.id.no_records_layout);
                noDataLayout.hideRefreshAndProgress();
            }
            fragView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            fragView.findViewById(R.id.listProgress).setVisibility(View.GONE);
            fragView.findViewById(R.id.contacts_list).setVisibility(View.VISIBLE);
            contactsAdapter.swapCursor(contacts);
            // Local-only loads never page. Server-search loads page only while online and while
            // the reported count exceeds the offset: a count of 60 with mFromIndex 50 enables
            // load-more, and mFromIndex 75 disables it.
            if (!mIsFromServerSearch) {
                contactsAdapter.setLoadMoreEnabled(false);
                contactsAdapter.updateLoadState();
            } else {
                if (hasNetwork() && serverSearchCount > mFromIndex) {
                    contactsAdapter.setLoadMoreEnabled(true);
                } else {
                    contactsAdapter.setLoadMoreEnabled(false);
                    contactsAdapter.updateLoadState();
                }
            }
        } else {
            // The adapter gets the empty cursor only for entity-scoped products; other lists keep
            // their previous cursor behind the empty-state layout.
            if (moduleType == 2 && isEntityScoped()) {
                if (getActivity() instanceof ContactsSyncListener) {
                    ((ContactsSyncListener) getActivity()).onNoRecords();
                }
                contactsAdapter.swapCursor(contacts);
            }
            showNoDataLayout();
            // An empty result ends the current search's paging, so the next search starts from
            // offset 0.
            mFromIndex = 0;
            serverSearchCount = 0;
        }
    }

    /**
     * Opens the create form for the current module with request code 21. onActivityResult either
     * adds the result to the selection or reloads the list.
     */
    public void openLookupForm() {
        Intent dataIntent = new Intent(activity, LookupFormActivity.class);
        dataIntent.putExtra("orgId", portalId);
        dataIntent.putExtra("departmentId", "0");
        dataIntent.putExtra("departmentid", departmentId);
        dataIntent.putExtra("module", isContactsModule() ? Module.CONTACTS : Module.PRODUCTS);
        startActivityForResult(dataIntent, 21);
        // The transition depends on callFrom: 2 uses the left-to-right pair, and every other value
        // uses the open/close pair.
        if (callFrom != 2) {
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else {
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String sortOrder = "";
        String selection = "";
        String[] selectionArgs = {};
        StringBuffer where = new StringBuffer();
        String search = "";
        Uri uri = null;
        if (args != null) {
            // Single quotes are doubled because the search text is pasted into a LIKE literal
            // rather than bound as an argument; "O'Neil" becomes "O''Neil".
            search = args.getString("search_query", "").replace("'", "''");
        }
        switch (id) {
            case 2:
                // Entity-scoped lists read product details by portal and entity id, and all other
                // lists read the product-name lookup by portal and department id. The column names
                // differ between the two tables.
                if (isEntityScoped()) {
                    uri = SupportDatabaseContract.ProductDetailsColumns.CONTENT_URI;
                    where.append("PORTAL_ID").append(" = ? ");
                } else {
                    uri = SupportDatabaseContract.SupportProductNameLookupColumns.CONTENT_URI;
                    where.append("PORTALID").append(" = ? ");
                }
                where.append("AND ");
                if (isEntityScoped()) {
                    where.append("ENTITY_ID");
                    selectionArgs = new String[]{portalId, entityId};
                } else {
                    where.append("DEPARTMENTID");
                    selectionArgs = new String[]{portalId, departmentId};
                }
                where.append(" = ? ");
                sortOrder = "PRODUCTNAME COLLATE NOCASE ASC";
                // Example: the search "usb   cable" adds " AND PRODUCTNAME LIKE  '%usb cable%' "
                // after the portal and department conditions.
                if (search != null && search.trim().length() > 0) {
                    search = search.replaceAll("\\s+", " ");
                    where.append(" AND ");
                    where.append("PRODUCTNAME");
                    where.append(" LIKE  '%").append(search).append("%' ");
                }
                // Server-search results keep the provider's own order instead of the
                // case-insensitive name sort.
                if (mIsFromServerSearch) sortOrder = "";
                selection = where.toString();
        }
        return new UriCursorLoader(activity, uri,
                null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every loader result goes through onContactsLoaded.
        onContactsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader is reset.
        contactsAdapter.swapCursor(null);
    }

    /**
     * Starts a new local query and resets all paging state, so the next server search begins at
     * offset 0 and load-more stays off until a server result arrives.
     */
    public void restartSearchLoader(String search, int requestType) {
        mIsFromServerSearch = false;
        mLoadState = 1;
        contactsAdapter.setLoadMoreEnabled(false);
        mFromIndex = 0;
        serverSearchCount = 0;
        Bundle args = new Bundle();
        args.putString("search_query", search);
        getLoaderManager().restartLoader(requestType, args, this);
    }

    /**
     * Marks the next loads as server-search results, which changes both the sort order in
     * onCreateLoader and the paging decision in onContactsLoaded.
     */
    public void showSearchProgress(boolean hideKeyboard) {
        mIsFromServerSearch = true;
        mLoadState = 2;
        if (hideKeyboard) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Called with true only from query submit, so the keyboard is hidden only after an
            // explicit search.
            if (activity.getCurrentFocus().getWindowToken() != null)
                inputManager.hideSoftInputFromWindow((null == activity.getCurrentFocus()) ? null
                        : activity.getCurrentFocus().getWindowToken(), 0);
        }

        RelativeLayout mProgressLayout = fragView.findViewById(R.id.listProgress);
        // The progress view replaces the empty state only when the empty state is showing and the
        // device is online; a visible list is left as it is.
        if (mProgressLayout != null
                && mProgressLayout.getVisibility() != View.VISIBLE) {
            if (fragView.findViewById(R.id.no_records_layout).getVisibility() == View.VISIBLE) {
                if (hasNetwork()) {
                    fragView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The layout is configured only on the transition to visible, so repeated empty loads do not
     * set it up again.
     */
    public void showNoDataLayout() {
        contactsList.setVisibility(View.GONE);
        if (fragView.findViewById(R.id.no_records_layout).getVisibility() != View.VISIBLE) {
            fragView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            NoDataLayout mainListLayout = fragView.findViewById(R.id.no_records_layout);
            TextView textView = fragView.findViewById(R.id.empty_type_text);

            // Contacts without view permission skip this block, which leaves the no-permission
            // text set by the permission callback in place.
            if ((isContactsModule() && (contactsInfo == null || contactsInfo.canViewContacts())) || !isContactsModule()) {
                if (isContactsModule()) {
                    mainListLayout.setDrawable(R.drawable.ic_no_contacts);
                    mainListLayout.setText(getContext().getString(R.string.common_no_contacts));
                    mainListLayout.setBackgroundVisible(false);
                    mainListLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
                    mainListLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                    // The search-suggestion text appears only when a query produced no contacts.
                    if (searchString != null && !searchString.isEmpty()) {
                        mainListLayout.findViewById(R.id.zia_search_tv).setVisibility(View.VISIBLE);
                    } else {
                        mainListLayout.findViewById(R.id.zia_search_tv).setVisibility(View.GONE);
                    }
                } else {
                    mainListLayout.setDrawable(R.drawable.no_product);
                    mainListLayout.setBackgroundVisible(false);
                    mainListLayout.showRefresh();
                    // Products get a refresh action that runs a full product sync.
                    mainListLayout.setRefreshOnClickListener(() -> refreshFromSync());
                    mainListLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
                    mainListLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                    mainListLayout.setText(getContext().getString(R.string.common_no_products));
                }
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The refresh area stays only on entity-scoped lists; everything else hides it.
            if (!isEntityScoped()) {
                fragView.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the add-button icon by module: contacts get the add-contact icon, and every other
     * module type gets the plain add icon.
     */
    public void updateFabIcon() {
        String text;
        Drawable icon;
        if (isContactsModule()) {
            text = getString(R.string.title_contacts);
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_contact);
        } else {
            text = getString(R.string.title_products);
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_white);
        }
        addEntityFab.setImageDrawable(icon);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (isAdded()) {
            // For codes 112 and 113, the loader restart below re-reads the local database with the
            // current query, and load-more is switched on only while online.
            if (resultCode == 113 || resultCode == 112) {
                mViewProgress.setVisibility(View.INVISIBLE);
                if (hasNetwork()) {
                    contactsAdapter.setLoadMoreEnabled(true);
                    Bundle args = new Bundle();
                    args.putString("search_query", searchString);
                    if (isAdded()) {
                        // onContactsLoaded runs when this restarted load finishes and compares the
                        // count stored below against mFromIndex.
                        getLoaderManager().restartLoader(moduleType, args,
                                ContactsListFragment.this);
                    }
                } else {
                    contactsAdapter.setLoadMoreEnabled(false);
                }
                if (resultData != null) {
                    // A missing count reads as 0, which means no limit. NO_DATA_AVAILABLE resets
                    // both the count and the offset to 0, ending paging for this query.
                    serverSearchCount = resultData.getInt("count");
                    if (resultData.getBoolean("NO_DATA_AVAILABLE"))
                        mFromIndex = serverSearchCount = 0;
                    if (resultData.getBoolean("isError"))
                        ApiErrorUtils.handleApiError(fragView, new APIException(getString(R.string.settings_metadata_refresh_failure), resultData.getInt("code")), getActivity());

                }
            }
            // Code 42 tells the host and dismisses the sync snackbar, then either reports a
            // failure or reloads the list.
            if (resultCode == 42) {
                if (getActivity() != null && getActivity() instanceof ContactsSyncListener) {
                    ((ContactsSyncListener) getActivity()).onSyncStarted();
                    NoDataLayout noDataLayout = fragView.findViewById(R.id.no_records_layout);
                    noDataLayout.hideProgress();
                    noDataLayout.showRefresh();
                }
                if (snackbar != null) {
                    snackbar.dismiss();
                }

                // Failure is any of: no result bundle, isSuccess false (default true), or isError
                // true. A missing bundle reports error code "0".
                if (resultData == null || !resultData.getBoolean("isSuccess", true) || resultData.getBoolean("isError")) {
                    ApiErrorUtils.handleApiError(fragView, new APIException(getString(R.string.settings_metadata_refresh_failure), String.valueOf(resultData == null ? 0 : resultData.getInt("code"))), getActivity());
                    RelativeLayout layoutProgress = fragView.findViewById(R.id.listProgress);
                    contactsList.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                } else {
                    contactsAdapter.notifyDataSetChanged();
                    if (isAdded()) {
                        getLoaderManager().restartLoader(moduleType, null, ContactsListFragment.this);
                        // The empty state is hidden unless the service reported no data and the
                        // empty state is already showing.
                        if (!resultData.getBoolean("NO_DATA_AVAILABLE", false) || fragView.findViewById(R.id.no_records_layout).getVisibility() != View.VISIBLE) {
                            fragView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                            contactsList.setVisibility(View.VISIBLE);
                        }
                        if (!hideSnackBars) {
                            AppUtils.showMessage(AppConstants.instance, getString(R.string.settings_metadata_refresh_success));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mIsFromServerSearch = false;
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onItemClick(ContactsAdapter.ContactViewHolder holder, View view) {
        View focusView = getActivity().getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        // Only products reach the host; the selected product is read from the tag the adapter
        // stores on the item view.
        if (mListener != null && moduleType == 2) {
            mListener.onProductSelected(portalId, departmentId,
                    (ProductItemTag) holder.itemView
                            .getTag(R.id.product_products_list_item));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_KEY_PORTALID, portalId);
        outState.putString(ARG_KEY_DEPARTMENTID, departmentId);
        outState.putString(ARG_KEY_ENTITYID, entityId);
        outState.putString(ARG_KEY_ENTITYTYPE, module);
        outState.putBoolean(ARG_KEY_HIDESNACKBAR, hideSnackBars);
        outState.putInt(ARG_KEY_MODULETYPE, moduleType);
        outState.putString(ARG_KEY_SEARCH_STRING, searchString);
        outState.putInt(ARG_KEY_CALL_FROM, callFrom);
        outState.putString(ARG_KEY_MODULENAME, module_name);
        outState.putString(ARG_KEY_SERVERSEARCHFIELD, serverSearchField);
        outState.putInt(ARG_KEY_SEARCHREQUESTTYPE, searchRequestType);
        outState.putInt(ARG_KEY_FROMINDEX, mFromIndex);
        outState.putInt(ARG_KEY_SERVERSEARCHCOUNT, serverSearchCount);
        outState.putBoolean(ARG_KEY_IS_FROM_SERVER, mIsFromServerSearch);
        outState.putBoolean(ARG_KEY_SEARCH_PREV, shouldShowSearchBar);
        outState.putBoolean(ARG_KEY_ADD_ENTITY, enableAddEntity);
        outState.putBoolean("enableMultiSelect", enableMultiSelect);
        // The selection is copied from the adapter, not from secondaryContacts, so selections made
        // in the list survive recreation.
        ArrayList<LookupItem> results = new ArrayList<>(contactsAdapter.getSelectedItems());
        outState.putParcelableArrayList("selectedContacts", results);
    }
}
