/*
 * Shows a search field in the toolbar and, below it, a list of recent searches read from a
 * suggestions content provider and filtered by the typed prefix. Setup starts in onCreate, which
 * reads the arguments (or saved state) under the same keys that newInstance and
 * onSaveInstanceState write. onActivityCreated then builds the views, starts loader 1, wires the
 * search menu and plays a circular reveal. Each text change restarts the loader (module 0) and is
 * forwarded to the host's SearchListener. Collapsing the search item plays the reverse animation
 * before telling the host to reset. The voice button asks for confirmation once per user before
 * starting speech recognition configured from the SearchableInfo.
 */
package com.zoho.support.module.tickets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.department.DisabledSelectionCallback;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.CursorRecyclerAdapter;
import com.zoho.support.component.CustomSearchFilterSpinner;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentPreviewFragment;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OnCompleteListener;
import com.zoho.support.util.PendingIntentFlags;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.evvevel.resources.FontManager;

import app.analytics.AppHelper;

import media.AgentCache;

import model.ViewDimension;

import app.prefs.SessionPrefs;

import analytics.Analytics;

/**
 * Acts as the loader callback for the recent-search cursor and as the confirm-dialog listener for
 * the voice search prompt.
 */
public class TicketSearchFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>,AttachmentPreviewFragment.ConfirmDialogListener {

    private Toolbar toolbar;
    private CursorRecyclerAdapter adapter;
    /**
     * Set only when the host context implements SearchListener; stays null otherwise and is
     * cleared again in onDetach.
     */
    private SearchListener listener = null;
    /**
     * Module 0 enables the suggestion loader and the submit fallback; module 4 switches the hint
     * text to the activities hint.
     */
    public int moduleType;

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Bounds of the view the reveal starts from; both animations use the midpoint of these bounds
     * as the circle centre.
     */
    private ViewDimension revealDimension;


    private Activity activity;

    private DecelerateInterpolator interpolator;
    /**
     * Latest cursor delivered for loader 1; the adapter binds rows from this field rather than
     * from its own copy.
     */
    private Cursor cursor;
    /**
     * Together with revealDimension, decides whether the open and close animations run or the
     * panel just appears and hides.
     */
    boolean needsAnimation;

    private String selectFields;
    private String department;
    private String departmentId;
    private String portalId;
    SearchView.SearchAutoComplete searchAutoComplete;

    /**
     * Provider queried by onCreateLoader for past searches.
     */
    final Uri suggestionsUri = Uri.parse("content://com.zoho.support.provider.TicketSearchRecentSuggestionsProvider/suggestions");

    //	 This is used for updating searchText onRotate
    String searchString = "";

    private Bundle savedState;
    /**
     * Created only by addFilterSpinner, so it stays null when the department filter is not shown;
     * onResume checks for that.
     */
    private CustomSearchFilterSpinner filterSpinner;
    SearchView searchView;
    /**
     * Resolved near the end of setupSearchMenu and may be null; submit handling and voice search
     * both branch on it.
     */
    SearchableInfo searchableInfo;

    /**
     * Current text, used as the prefix in the loader's LIKE selection.
     */
    private String query = "";
    /**
     * Replaces the fixed padding set in onActivityCreated with real insets: the toolbar gets the
     * left, top and right system bar and cutout insets plus a dp2 bottom gap, while the list only
     * gets the side insets. requestApplyInsets makes the listener run even when insets were
     * already dispatched.
     */
    private void setupWindowInsets(){
        int spacing = getResources().getDimensionPixelOffset(R.dimen.dp2);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
            Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            toolbar.setPadding(statusBars.left, statusBars.top, statusBars.right, spacing);
            recyclerView.setPadding(statusBars.left, 0, statusBars.right, 0);
            return windowInsets;
        });
        ViewCompat.requestApplyInsets(rootView);
    }
    /**
     * Passed to the confirm dialog; the dialog callbacks in this class ignore the code they get
     * back.
     */
    int VOICE_RECOGNITION_REQUEST_CODE = 1;


    /**
     * Implemented by the host activity to receive text changes (with the module type) and a reset
     * when the search is closed or a recent item is picked.
     */
    public interface SearchListener{
        void onSearchReset();
        void onQueryTextChanged(String s,int moduleType);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // All loaders go through onCursorLoaded, which filters on the loader id.
        onCursorLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor from the adapter when the loader resets.
        adapter.swapCursor(null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the display1 and display2 columns where display1 starts with the query, newest
        // first; for query "pr" the argument is "pr%", and an empty query gives "%", which lists
        // every stored search.
        return new UriCursorLoader(activity, suggestionsUri,
                new String[] { "display1",
                        "display2" }, "display1 LIKE ? ",
                new String[] { query+"%" }, "date desc");
    }
    /**
     * The confirm dialog's neutral button needs no action here.
     */
    @Override
    public void onNeutralClick(int requestCode) {

    }

    /**
     * One recent-search row; clicking it reruns that search.
     */
    private class RecentSearchViewHolder extends RecyclerView.ViewHolder{
        private TextView textView =null;
        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.recent_search_textview);
            itemView.setOnClickListener((view)->onItemClicked(view));
        }

        private void onItemClicked(View v)
        {	listener.onSearchReset();
            String s = textView.getText().toString();
            searchView.setQuery(s,true);

        }
    }
    /**
     * Renders column 0 (display1) of the suggestions cursor; row count comes from the cursor given
     * to swapCursor.
     */
    private class RecentSearchAdapter extends CursorRecyclerAdapter{

        public RecentSearchAdapter(Cursor c) {
            super(c);
        }

        @Override
        public RecentSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View mainView = inflater.inflate(R.layout.ticketsearch_recent_search_view, parent, false);
            RecentSearchViewHolder holder = new RecentSearchViewHolder(mainView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // Reads the fragment's cursor field set in onCursorLoaded; rows are skipped when it is
            // null or the position is past its end.
            Cursor cursor = TicketSearchFragment.this.cursor;
            if(cursor != null  && cursor.moveToPosition(pos))
            {
                // Removes line breaks so a multi-line query shows on one row, e.g. "a\nb" becomes
                // "ab".
                String subject = cursor.getString(0).replace("\n","");
                ((RecentSearchViewHolder)holder).textView.setText(subject);
            }
        }

    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Only loader id 1 exists here; results from any other id are ignored.
        if (loader.getId() == 1) {
            TicketSearchFragment.this.cursor = cursor;
            adapter.swapCursor(cursor);
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdapterView spinner = filterSpinner;
        if (spinner != null) {
            // Keeps the spinner in step with the shared scope flag, which may have changed while
            // paused: position 0 means all departments when a scope check is pending, position 1
            // means the current department.
            spinner.setSelection(AppConstants.isScopeCheckPending ? 0 : 1);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and keeps the system-bar flag before the view goes away, and tells a
        // CustomViewActivity host that search is closed.
        AppUtils.hideKeyboard(getActivity());
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (requireActivity() instanceof CustomViewActivity) {
            ((CustomViewActivity) requireActivity()).setSearchClosed(true);
        }
        super.onDestroyView();
    }

    @Override
    protected void onNavigationClick(View v) {
        // Back navigation closes the whole hosting activity, not just this fragment.
        requireActivity().finish();
    }
    /**
     * The bundle keys must match those read in onCreate and written in onSaveInstanceState.
     */
    public static TicketSearchFragment newInstance(String portalid,String dept,String selectFields,String deptid,String searchString, ViewDimension viewDimension,int type,boolean motion)
    {
        TicketSearchFragment fragment = new TicketSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portalid", portalid);
        bundle.putString("department", dept);
        bundle.putString("selectfields", selectFields);
        bundle.putString("departmentid", deptid);
        bundle.putInt("module_Type", type);
        bundle.putString("searchString", searchString);
        bundle.putParcelable("revealAnimViewDimension", viewDimension);
        bundle.putBoolean("needsAnimation", motion);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState  = savedInstanceState;
        // Restore the state..
        Bundle bundle = this.getArguments();
        // Saved state wins over arguments so values changed during the session, above all
        // searchString updated on every keystroke, survive rotation.
        if (savedInstanceState != null) {
            portalId = savedInstanceState.getString("portalid");
            department = savedInstanceState.getString("department");
            departmentId = savedInstanceState.getString("departmentid");
            selectFields = savedInstanceState.getString("selectfields");
            searchString = savedInstanceState.getString("searchString","");
            revealDimension = savedInstanceState.getParcelable("revealAnimViewDimension");
            moduleType = savedInstanceState.getInt("module_Type");
            needsAnimation = savedInstanceState.getBoolean("needsAnimation");
        }
        else if(bundle != null)
        {
            portalId = bundle.getString("portalid");
            department = bundle.getString("department");
            departmentId = bundle.getString("departmentid");
            selectFields = bundle.getString("selectfields");
            searchString = bundle.getString("searchString","");
            revealDimension = bundle.getParcelable("revealAnimViewDimension");
            moduleType = bundle.getInt("module_Type");
            needsAnimation = bundle.getBoolean("needsAnimation");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ticketsearch_fragment, container, false);
        // Routes touches on the root to performClick, whose return value decides whether the touch
        // is consumed.
        layout.setOnTouchListener((view, motionEvent) -> {
            return view.performClick();
        });
        return layout;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        // The activity field must be set before initLoader, because onCreateLoader builds the
        // loader with it.
        activity = getActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        toolbar = (Toolbar) rootView.findViewById(R.id.app_bar);
        int statusbarHeight = AttachmentUtils.Companion.getStatusBarHeight();
        // Provisional padding from the status bar height; setupWindowInsets overrides it once
        // insets arrive.
        toolbar.setPadding(0,statusbarHeight,0,getResources().getDimensionPixelOffset(R.dimen.dp2));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_recent_search);
        // The adapter must exist before initLoader, since a loader that already has data can
        // deliver it straight to onCursorLoaded, which calls swapCursor.
        adapter = new RecentSearchAdapter(cursor);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        setupWindowInsets();
        // initLoader reuses an existing loader with id 1 after a configuration change instead of
        // querying again.
        getLoaderManager().initLoader(1, null, this);
        interpolator = new DecelerateInterpolator();
        rootView.findViewById(R.id.search_fragment_parent_layout).setBackgroundColor(getResources().getColor(R.color.ticket_search_background_recycler_view));
        setupSearchMenu(savedInstanceState);
        // Runs after the search menu is built, so the reveal covers the fully populated toolbar.
        animateRecyclerReveal();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("portalid", portalId);
        outState.putString("department", department);
        outState.putString("departmentid", departmentId);
        outState.putString("selectfields", selectFields);
        outState.putString("searchString", searchString);
        outState.putParcelable("revealAnimViewDimension", revealDimension);
        outState.putInt("module_Type", moduleType);
        outState.putBoolean("needsAnimation", needsAnimation);
    }

    /**
     * Listeners are attached before expandActionView and setQuery, so restoring searchString fires
     * onQueryTextChange, which restarts the loader and notifies the host with the restored text.
     */
    private void setupSearchMenu(Bundle savedInstances) {
        toolbar.inflateMenu(R.menu.ticketsearch_menu);
        Menu menu = toolbar.getMenu();
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView view = (SearchView) searchItem.getActionView();
        int stringResource = moduleType == 4 ?  R.string.search_activities_hint :  R.string.search_ticket_hint ;
        view.setQueryHint(getString(stringResource));
        // Lets the search view take the full toolbar width instead of its default maximum.
        view.setMaxWidth(Integer.MAX_VALUE);
        searchView = view;
        // The SearchView's own text field; styling is applied only if that view is found.
        searchAutoComplete = (SearchView.SearchAutoComplete) view.findViewById(androidx.appcompat.R.id.search_src_text);
        if(searchAutoComplete != null){
            searchAutoComplete.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchAutoComplete.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            // Turns off the text selection action mode; a long press shows the keyboard instead.
            searchAutoComplete.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
            searchAutoComplete.setOnLongClickListener((view1)-> onSearchLongClick(view1));
        }

        ImageView speechView = view.findViewById(androidx.appcompat.R.id.search_voice_btn);
        Drawable micDraw = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_voice_search));
        DrawableCompat.setTint(micDraw, ContextCompat.getColor(
                getContext(), R.color.search_icons));

        // With voice search disabled the mic button is left blank and inert; otherwise it shows
        // the tinted icon and opens the voice flow.
        if(AppUtils.isVoiceSearchDisabled()){
            speechView.setImageDrawable(null);
            speechView.setEnabled(false);
            speechView.setClickable(false);
        }else{
            speechView.setImageDrawable(micDraw);
            speechView.setOnClickListener((view1)->onVoiceButtonClick(view1));
        }



        // The department filter is added only when a request department is set and the app
        // constants are initialized.
        if(!SessionPrefs.INSTANCE.isRequestDepartmentNone()){
            if(AppConstants.isInitialized){
                addFilterSpinner(view);
            }
        }


        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Trimmed text must have at least two characters; " a " trims to "a" (length 1),
                // shows the snackbar and returns true, so nothing is searched.
                if(query.trim().length() < 2 ){
                    AppHelper.INSTANCE.showLongSnackbar(requireView(),
                            getString((R.string.search_minimum_characters)));
                    return true;
                }
                searchView.clearFocus();
                Analytics.trackEvent(616);
                // Returning true marks the submit as handled. Module 0 with no SearchableInfo
                // launches the searchable activity directly; module 0 with SearchableInfo returns
                // false so the SearchView handles it; other modules return true and rely on
                // onQueryTextChanged results.
                if(moduleType == 0 && searchableInfo == null){
                    launchSearchActivity(query);
                    return true;
                }else{
                    return moduleType != 0;
                }
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // query feeds the loader selection; searchString is what gets saved and restored.
                query = s;
                searchString = s;
                if(moduleType == 0) {
                    // Restarting reruns the provider query with the new prefix, and the result
                    // arrives in onCursorLoaded.
                    getLoaderManager().restartLoader(1, null, TicketSearchFragment.this);
                }
                if(listener != null){
                    listener.onQueryTextChanged(s,moduleType);
                }
                // Returning false lets the SearchView keep its default handling of text changes.
                return false;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapse plays the closing animation and only then resets the host; returning
                // true allows the collapse.
                hideSearchPanel(()-> resetSearch());
                return true;
            }

            private void resetSearch() {
                if (listener != null) {
                    listener.onSearchReset();
                }
            }
        });
        view.setOnQueryTextFocusChangeListener((v,hasFocus)->onSearchFocusChange(v,hasFocus));
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // Reads the searchable configuration declared for TicketsSearchableActivity; null means
        // none is declared.
        searchableInfo = searchManager.getSearchableInfo(new ComponentName(activity,TicketsSearchableActivity.class));
        view.setSearchableInfo(searchableInfo);
        // Expands right away so the field is open when the fragment appears.
        searchItem.expandActionView();
        // submit is false, so a restored query only refills the field and the list.
        view.setQuery(searchString, false);

    }


    private boolean onSearchLongClick(View view) {
        AppUtils.showKeyboard(getContext(),view);
        // Returns false so the long press is not consumed after showing the keyboard.
        return false;
    }

    private void onVoiceButtonClick(View view) {
        // The key is per user, so each user sees the confirmation dialog once; once accepted,
        // later taps start voice search directly.
        final boolean googleVoiceSearchStatus = AppUtils.getUserBooleanOrDefault("GOOGLE_VOICE_SEARCH_ALERT_SHOWN_" + AgentCache.instance.getCurrentUserZuid(), Boolean.FALSE);
        if (googleVoiceSearchStatus) {
            launchVoiceSearch();
        } else{
            AppUtils.hideKeyboard(getActivity());
            // Hides the keyboard so the dialog is not covered; the answer comes back through
            // onPositiveClick or onOptionNegative.
            AttachmentUtils.Companion.showConfirmDialog(getFragmentManager(), getString(R.string.voice_search), this, VOICE_RECOGNITION_REQUEST_CODE);
        }

    }
    private void onSearchFocusChange(View v, boolean b) {
       if (b){
           AppUtils.showKeyboard(requireContext(),searchView.findFocus());
       }
    }

    @Override
    public void onOptionNegative(int requestCode) {
        // On decline, focus returns to typing by reopening the keyboard on the search field.
        AppUtils.showKeyboard(getContext(),searchAutoComplete);
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Stores the acceptance for the current user before launching, so the dialog is not shown
        // again.
        AppUtils.setUserBoolean("GOOGLE_VOICE_SEARCH_ALERT_SHOWN_" + AgentCache.instance.getCurrentUserZuid(), Boolean.TRUE);
        launchVoiceSearch();
    }


    /**
     * Copies the base recognizer intent and fills it from the searchable config; results go back
     * as an ACTION_SEARCH intent to the search activity through a PendingIntent.
     */
    private Intent buildVoiceSearchIntent(Intent basePromptIntent,
                                          SearchableInfo searchable) {
        ComponentName searchActivity = searchable.getSearchActivity();
        final Intent voiceIntent = new Intent(Intent.ACTION_SEARCH);
        voiceIntent.setComponent(searchActivity);

        // Flags come from the helper given FLAG_ONE_SHOT, so the pending intent can be used once.
        PendingIntent pending = PendingIntent.getActivity(
                getContext(), 0, voiceIntent, PendingIntentFlags.withMutableFlagIfNeeded(PendingIntent.FLAG_ONE_SHOT));

        final Bundle appData = new Bundle();
        final Intent promptIntent = new Intent(basePromptIntent);
        Resources resources = getResources();

        // A resource id of 0 means the searchable config does not set the value; the model falls
        // back to free form, prompt and language to null.
        String languageModel = searchable.getVoiceLanguageModeId() != 0 ? resources
                .getString(searchable.getVoiceLanguageModeId()) :
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;

        String prompt = searchable.getVoicePromptTextId() != 0 ? resources
                .getString(searchable.getVoicePromptTextId()) : null;


        String language = searchable.getVoiceLanguageId() != 0 ? resources
                .getString(searchable.getVoiceLanguageId()) : null;

        // A max result count of 0 (unset) becomes 1.
        int maxResults = searchable.getVoiceMaxResults() != 0 ? searchable
                .getVoiceMaxResults() : 1;

        promptIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                languageModel);
        promptIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        promptIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        promptIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        // Calling package is the short flattened component name of the search activity, or null if
        // none is set.
        promptIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                searchActivity == null ? null : searchActivity
                        .flattenToShortString());
        promptIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT,
                pending);
        // appData is empty; it is passed along with the results pending intent.
        promptIntent
                .putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE,
                        appData);
        return promptIntent;
    }


    /**
     * Unlike the recognizer path, only the calling package is added; the web search language model
     * is set by the caller.
     */
    private Intent buildWebSearchIntent(Intent basePromptIntent,
                                        SearchableInfo searchable) {
        final Intent promptIntent = new Intent(basePromptIntent);
        ComponentName searchActivity = searchable.getSearchActivity();

        promptIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                searchActivity == null ? null : searchActivity
                        .flattenToShortString());
        return promptIntent;
    }


    /**
     * Does nothing when SearchableInfo is null. Web search wins when both launch flags are set;
     * with neither flag nothing starts. A missing handler activity is silently ignored.
     */
    private void launchVoiceSearch() {
        Analytics.trackEvent(294);
        SearchableInfo searchable = searchableInfo;
        if (null != searchable) {

            try {
                if (searchable.getVoiceSearchLaunchWebSearch()) {
                    Intent webSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
                    // NEW_TASK is added because the intent is started through a Context rather
                    // than the fragment.
                    webSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

                    Intent intent = buildWebSearchIntent(webSearchIntent, searchable);
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                } else if (searchable.getVoiceSearchLaunchRecognizer()) {
                    Intent voiceSearchIntent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    voiceSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent intent = buildVoiceSearchIntent(voiceSearchIntent, searchable);
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                }
            } catch (ActivityNotFoundException e) {
                // no activity available to handle voice search
            }

        }
    }


    /* Adds a department scope filter spinner to the search field */
    private void addFilterSpinner(View view){

        // The spinner's index carries meaning: index 0 is all departments and index 1 is the
        // current request department.
        filterSpinner  = new CustomSearchFilterSpinner(getContext());
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the shared scope flag, also read in onResume and below, then returns the
                // keyboard to the search field.
                AppConstants.isScopeCheckPending = (position == 0);
                AppUtils.showKeyboard(getContext(),searchAutoComplete);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        int spinnerWidth = getResources().getDimensionPixelSize(R.dimen.compose_touchable_content_size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(spinnerWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        // Option order must match the index meaning in onItemSelected; each label ends with a
        // blank space.
        String[] spinnerOptions = new String[] {getString(R.string.common_search_all_department)+ getString(R.string.blank_space), getString(R.string.common_search_in_department,SessionPrefs.INSTANCE.getRequestDepartmentName())+getString(R.string.blank_space)};
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(view.getContext(),R.layout.custom_spinner_item,spinnerOptions);
        filterAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp12),getResources().getDimensionPixelOffset(R.dimen.dp12),getResources().getDimensionPixelOffset(R.dimen.dp12),getResources().getDimensionPixelOffset(R.dimen.dp12));
        filterSpinner.setBackgroundDrawable(null);
        // The initial selection comes from the shared flag, so the spinner reflects a scope chosen
        // earlier.
        filterSpinner.setSelection(AppConstants.isScopeCheckPending ? 0 : 1);
        LinearLayout actionView = view.findViewById(androidx.appcompat.R.id.search_edit_frame);
        // Inserted into the SearchView's edit frame so it sits inside the search field, with fixed
        // width and full height.
        actionView.addView(filterSpinner, layoutParams);

    }

    /**
     * Runs only when both the reveal bounds and needsAnimation are set; it waits for the first
     * layout so the list's width and height are known.
     */
    private void animateRecyclerReveal(){
        if(revealDimension != null && needsAnimation) {


            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed at once so the animation runs only on the first layout pass.
                    recyclerView.removeOnLayoutChangeListener(this);
                    // The list is moved up by its own height and hidden; after the toolbar reveal
                    // ends it is shown and slides back down to 0.
                    recyclerView.setTranslationY(-recyclerView.getHeight());
                    recyclerView.setVisibility(View.GONE);
                    // Centre is the midpoint of the source bounds, e.g. left 100 and right 300
                    // give cx 200; the radius grows from 0 to the list width over 400 ms.
                    int cx = (revealDimension.left + revealDimension.right) / 2;
                    int cy = (revealDimension.top + revealDimension.bottom) / 2;
                    int finalRadius = recyclerView.getWidth();
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(toolbar, cx, cy, 0, finalRadius);
                    anim.setInterpolator(interpolator);
                    anim.setDuration(400);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.animate().translationY(0).setInterpolator(interpolator);
                        }
                    });

                    anim.start();
                }
            });
        }
    }
    /**
     * Used when module 0 submits without SearchableInfo; starts TicketsSearchableActivity with the
     * query as an ACTION_SEARCH.
     */
    public void launchSearchActivity(String query) {
        AppUtils.log("Ticket Search fallback invoked");
        Intent intent = new Intent(requireContext(), TicketsSearchableActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query );
        startActivity(intent);
    }
    /**
     * With animation enabled and the fragment added, it slides the list up, shrinks the toolbar
     * circle from the list width to 0 over 300 ms, fades the root out over 200 ms, then calls the
     * listener. Every other path hides the toolbar and calls the listener right away.
     */
    public void hideSearchPanel(final OnCompleteListener completionListener){
        if(needsAnimation && revealDimension != null){
            if(isAdded()){
                recyclerView.animate().translationY(-recyclerView.getHeight()).setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view's animator is shared, so its listener is cleared to keep later
                        // animate() calls from running this callback again.
                        recyclerView.animate().setListener(null);
                        int cx = (revealDimension.left + revealDimension.right) / 2;
                        int cy = (revealDimension.top + revealDimension.bottom) / 2;
                        int initialRadius = recyclerView.getWidth();
                        // Checked again because the fragment may have been removed during the
                        // slide; if so the toolbar is hidden and completion runs at once.
                        if(isAdded()) {
                            recyclerView.setVisibility(View.GONE);
                            Animator anim =
                                    ViewAnimationUtils.createCircularReveal(toolbar, cx, cy, initialRadius, 0);
                            anim.setInterpolator(interpolator);
                            anim.setDuration(300);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    toolbar.setVisibility(View.GONE);
                                    rootView.animate().alpha(0.0f).setDuration(200).setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Clears the root animator's listener for the same
                                            // reason before completing.
                                            rootView.animate().setListener(null);
                                            if(completionListener != null){
                                                completionListener.onComplete();
                                            }
                                        }
                                    });
                                }
                            });



                            anim.start();
                        }else {
                            toolbar.setVisibility(View.GONE);
                            if (completionListener != null) {
                                completionListener.onComplete();
                            }
                        }
                    }
                });
            }else {
                toolbar.setVisibility(View.GONE);
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        } else{
            toolbar.setVisibility(View.GONE);
            if (completionListener != null) {
                completionListener.onComplete();
            }
        }
    }

}
