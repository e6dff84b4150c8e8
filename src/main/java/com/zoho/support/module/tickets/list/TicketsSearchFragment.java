/*
 * Shows a ticket search screen: a toolbar SearchView, an optional spinner that picks
 * all-department or in-department search, and a list of recent searches. The recent searches come
 * from a CursorLoader over a suggestions content provider and are filtered by the typed prefix.
 * Values come from the arguments set by newInstance or from saved state in onCreate.
 * onActivityCreated builds the list, starts the loader, sets up the search view and then plays the
 * open reveal animation. Each text change is stored in mNewText, which feeds both the loader query
 * and saved state, and is forwarded to the host activity through TicketSearchCommunicator.
 * Collapsing the search item runs the close animation and only then tells the host.
 */
package com.zoho.support.module.tickets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.CustomSearchFilterSpinner;
import com.zoho.support.component.CursorRecyclerAdapter;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.CloseAnimationListener;
import app.department.DisabledSelectionCallback;

/**
 * Implements the loader callbacks itself, so the recent-search CursorLoader started with id 1
 * reports back to this fragment.
 */
public class TicketsSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Bundle keys used by newInstance, onCreate and onSaveInstanceState alike, so arguments and
     * saved state can be read the same way.
     */
    private static final String DEPARTMENT = "department";
    private static final String PORTALID = "portalid";
    private static final String DEPARTMENTID = "departmentid";
    private static final String SELECTFIELDS = "selectfields";
    private static final String SEARCHSTRING = "searchString";
    private static final String REVEALANIMVIEWDIMENSION = "revealAnimViewDimension";
    private static final String MODULETYPE = "module_Type";
    private static final String NEEDSANIMATION = "needsAnimation";
    public static final String TAG = "ticket_search_fragment_tag";
    /**
     * A value of 0 makes text changes restart the local recent-search loader, and makes submit
     * return false so SearchView runs its default submit; any other value consumes submit instead.
     */
    public int mModuleType;
    /**
     * Gates both startOpenAnimation and startCloseAnimation; when false, or when there is no
     * reveal rectangle, the views are shown and hidden without animation.
     */
    boolean mNeedsAnimation;
    private Bundle mSaveInstanceState;
    SearchView mSearchView;
    private View mRootView;
    private Activity mActivity;
    private String mDepartmentName;
    private String mDepartmentId;
    private String mPortalId;
    private String mSelectedFields;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private CursorRecyclerAdapter mAdapter;
    private DecelerateInterpolator mDecelerateInterpolator;
    private RevealAnimViewDimension mRevealAnimViewDimension;
    /**
     * Initial query put into the search view at the end of initSearchView; it defaults to "" so
     * setQuery never gets null.
     */
    String mSearchString = "";
    /**
     * Content provider address queried by onCreateLoader for recent suggestions.
     */
    final Uri uri = Uri.parse("content://com.zoho.support.provider.TicketSearchRecentSuggestionsProvider/suggestions");
    /**
     * Host activity, set in onAttach only if it implements the interface and cleared in onDetach,
     * so it can be null between those calls.
     */
    TicketSearchCommunicator mListener = null;
    /**
     * Latest text typed, used as the LIKE prefix in onCreateLoader; the empty default gives the
     * pattern "%", which matches every row.
     */
    private String mNewText = "";
    /**
     * Last cursor delivered to onLoadFinished; the adapter reads rows from this field directly,
     * and it is null until the first load completes.
     */
    private Cursor mRecentSearchCursor;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; callers pass
     * values through newInstance instead.
     */
    public TicketsSearchFragment() {
    }

    /*
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment TicketsSearchFragment.
     */
    public static TicketsSearchFragment newInstance(String mPortalId,
                                                    String mDepartment, String mSelectedfields,
                                                    String mDepartmentId,
                                                    String searchString, RevealAnimViewDimension revealAnimViewDimension,
                                                    int moduleType, boolean needsAnimation) {
        /*Create a search fragment
        */
        TicketsSearchFragment ticketsSearchFragment = new TicketsSearchFragment();
        /*Passing the required values to the fragment via bundle.
        */
        Bundle bundle = new Bundle();
        // All eight values go into the arguments bundle so they survive fragment recreation;
        // onCreate reads them back with the same keys.
        bundle.putString(PORTALID, mPortalId);
        bundle.putString(DEPARTMENT, mDepartment);
        bundle.putString(SELECTFIELDS, mSelectedfields);
        bundle.putString(DEPARTMENTID, mDepartmentId);
        bundle.putInt(MODULETYPE, moduleType);
        bundle.putString(SEARCHSTRING, searchString);
        bundle.putParcelable(REVEALANIMVIEWDIMENSION, revealAnimViewDimension);
        bundle.putBoolean(NEEDSANIMATION, needsAnimation);
        ticketsSearchFragment.setArguments(bundle);
        return ticketsSearchFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null and the callbacks
        // guarded by null checks are skipped.
        if (context instanceof TicketSearchCommunicator) {
            mListener = (TicketSearchCommunicator) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Storing the instance state of the fragment to the global bundle
        */
        mSaveInstanceState = savedInstanceState;
        // Saved state takes priority over arguments, because onSaveInstanceState stores the last
        // typed text rather than the original search string.
        Bundle bundle = getArguments();
        /*Fetching the values from the savedInstanceState or bundle
        */
        if (savedInstanceState == null) {
            // With neither saved state nor arguments, the fields keep their defaults:
            // mSearchString "", mModuleType 0, mNeedsAnimation false.
            if (bundle != null) {
                mPortalId = bundle.getString(PORTALID);
                mDepartmentName = bundle.getString(DEPARTMENT);
                mDepartmentId = bundle.getString(DEPARTMENTID);
                mSelectedFields = bundle.getString(SELECTFIELDS);
                // The "" default keeps mSearchString non-null when the key is absent or holds
                // null.
                mSearchString = bundle.getString(SEARCHSTRING, "");
                mRevealAnimViewDimension = bundle.getParcelable(REVEALANIMVIEWDIMENSION);
                mModuleType = bundle.getInt(MODULETYPE);
                mNeedsAnimation = bundle.getBoolean(NEEDSANIMATION);
            }
        } else {
            mPortalId = savedInstanceState.getString(PORTALID);
            mDepartmentName = savedInstanceState.getString(DEPARTMENT);
            mDepartmentId = savedInstanceState.getString(DEPARTMENTID);
            mSelectedFields = savedInstanceState.getString(SELECTFIELDS);
            mSearchString = savedInstanceState.getString(SEARCHSTRING, "");
            mRevealAnimViewDimension = savedInstanceState.getParcelable(REVEALANIMVIEWDIMENSION);
            mModuleType = savedInstanceState.getInt(MODULETYPE);
            mNeedsAnimation = savedInstanceState.getBoolean(NEEDSANIMATION);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout file
        View rootview = inflater.inflate(R.layout.ticketsearch_fragment, container, false);
        // Touches on the root are routed to performClick, and its result decides whether the event
        // is consumed.
        rootview.setOnTouchListener((v, event) -> v.performClick());
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view returned by onCreateView; the later findViewById calls and the close fade all
        // use it.
        mRootView = getView();


        //Get the activity from the fragment
        mActivity = getActivity();
        // Changing the status bar color needs API 21 or newer; onDestroyView later sets it back to
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#bdbdbd"));
        }
        //Initialize the toolbar with view of the fragment
        mToolbar = (Toolbar) mRootView.findViewById(R.id.app_bar);
        //Initialize the recyclerview with view of the fragment
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list_recent_search);
        // The adapter starts with mRecentSearchCursor, which is null on first creation;
        // onLoadFinished fills it through swapCursor.
        mAdapter = new RecentSearchRecyclerAdapter(mRecentSearchCursor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Right after the adapter is attached, the loader with id 1 is started; the same id is
        // checked in onLoadFinished and reused by restartLoader in the text listener.
        mRecyclerView.setAdapter(mAdapter);
        /*
            * Loaders manage background threads
            */
        getLoaderManager().initLoader(1, null, this);
        // One interpolator shared by every open and close animation below.
        mDecelerateInterpolator = new DecelerateInterpolator();
        mRootView.findViewById(R.id.search_fragment_parent_layout).setBackgroundColor(getResources().getColor(R.color.ticket_search_background_recycler_view));
        /*
             * Initialize the ticket search view in the fragment.
             */
        initSearchView(savedInstanceState);
        // Must run after initSearchView and after the list and toolbar are found, because it
        // animates both of those views.
        startOpenAnimation();

    }


    /**
     * Created on every initSearchView call but only added to the search field when the stored
     * department id is not "0"; onResume keeps its selection in step with the global flag.
     */
    private CustomSearchFilterSpinner searchSpinner;

    /**
     * Text field inside the SearchView, used to bring the keyboard back after a spinner choice.
     */
    SearchView.SearchAutoComplete mSearchSrcTextView;

    /**
     * Builds the toolbar search action and its spinner, voice button and listeners, then expands
     * it and fills in the initial query; this order lets the restored text pass through the text
     * listener.
     */
    private void initSearchView(Bundle savedInstanceState) {
        mToolbar.inflateMenu(R.menu.ticketsearch_menu);
        final MenuItem searchItem = mToolbar.getMenu().findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_ticket_hint));
        // Integer.MAX_VALUE removes the width cap so the search view can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        mSearchView = searchView;
        //Spinner adapter Part

        //Creates the spinner with the fragment's context
        searchSpinner = new CustomSearchFilterSpinner(getContext());

        /**
         * Used for switching between the all department search and specific department search
         */
        searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position 0 means search all departments and 1 means this department; the choice
                // is kept in a shared static flag that later screens and onResume read back.
                AppConstants.isAllDepartmentSearch = (i == 0);
                AppUtil.showKeyboard(getContext(), mSearchSrcTextView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Creates the layout params for the spinner as per the requirement.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.compose_touchable_content_size), ViewGroup.LayoutParams.MATCH_PARENT);
        /*Bind the Spinner adapter for the Spinner view, which is used to display the search options "All
        department" and "In department" which are predefined statically*/
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(searchView.getContext(), R.layout.custom_spinner_item, new String[]{getString(R.string.common_search_all_department) + getString(R.string.blank_space), getString(R.string.common_search_in_department, AppUtil.getSharedPreferences("requestDepartmentName")) + getString(R.string.blank_space)});
        // The two entries must stay in this order because positions 0 and 1 are read as
        // all-department and in-department; the second label is built from the stored department
        // name.
        spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        searchSpinner.setAdapter(spinnerAdapter);
        searchSpinner.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp12), getResources().getDimensionPixelOffset(R.dimen.dp12), getResources().getDimensionPixelOffset(R.dimen.dp12), getResources().getDimensionPixelOffset(R.dimen.dp12));
        searchSpinner.setBackgroundDrawable(null);
        // Restores the spinner from the shared flag, so the scope chosen earlier is shown again.
        searchSpinner.setSelection(AppConstants.isAllDepartmentSearch ? 0 : 1);
        //Gets the Autocomplete Text view from the searchview
        mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());
        // A long press shows the keyboard and returns false, so the default long-click handling
        // still runs.
        mSearchSrcTextView.setOnLongClickListener(v -> {
            AppUtil.showKeyboard(getContext(), v);
            return false;
        });

        //Gets the voice button from the searchview.
        ImageView voiceButton = searchView.findViewById(R.id.search_voice_btn);
        // The drawable is wrapped with DrawableCompat before tinting so the tint also applies on
        // older platform versions.
        Drawable d = getResources().getDrawable(R.drawable.ic_voice_search);
        Drawable wrapped = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrapped, Color.BLACK);
        voiceButton.setImageDrawable(wrapped);
        LinearLayout mSearchEditFrame = searchView.findViewById(R.id.search_edit_frame);
        // The spinner is only offered when the stored department id differs from "0"; otherwise
        // the search field has no scope choice.
        if (!AppUtil.getSharedPreferences("requestDepartmentID").equals("0")) {
            mSearchEditFrame.addView(searchSpinner, layoutParams);

        }


        //QueryTextListener of the search view, attached to listen for the text change and to request the text change to database.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is cleared to dismiss the keyboard. For module type 0 the method returns
                // false, so SearchView runs its default submit with the searchable info set below;
                // other types report the submit as handled.
                mSearchView.clearFocus();
                return mModuleType != 0;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                /*
                    * Handles RecyclerView of Recent Searches
                    */
                mNewText = newText;
                if (mModuleType == 0) {
                    getLoaderManager().restartLoader(1, null, TicketsSearchFragment.this);
                }
                if (mListener != null) {
                    mListener.onQueryTextChanged(newText, mModuleType);
                }
                // Returning false leaves SearchView's own handling of the text change in place.
                return false;
            }
        });


        searchItem.setOnActionExpandListener(
                new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        // Returning true allows the search item to expand.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        // The host's onUpArrowClicked runs only after the close animation ends,
                        // while the collapse itself goes ahead at once because true is returned.
                        startCloseAnimation(() -> {
                            if (mListener != null) {
                                mListener.onUpArrowClicked();
                            }
                        });
                        return true;  // Return true to collapse action view

                    }
                });

        //To get the searchmanager from the activity
        SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to the searchable configuration of TicketsSearchableActivity, which
        // drives voice search and default submit.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(mActivity, TicketsSearchableActivity.class)));
        // Expands first and then sets the query without submitting; setQuery fires
        // onQueryTextChange, which loads recent searches for the restored text and notifies the
        // host.
        searchItem.expandActionView(); // set the searchview to open automatically
        searchView.setQuery(mSearchString, false);  //set the query text to the initial search string
    }

    /*
        * If no animation is needed or the reveal anim dimension
        * is not set, hide the toolbar right away
        *
        * Otherwise, start the
        * reverse reveal animation, and then hide the toolbar
        */
    public void startCloseAnimation(CloseAnimationListener closeAnimationListener) {
        // Fallback path: the toolbar is hidden and the callback runs right away, in the same call.
        if (!mNeedsAnimation || mRevealAnimViewDimension == null) {
            mToolbar.setVisibility(View.GONE);
            if (closeAnimationListener != null) {
                closeAnimationListener.onAnimationEnd();
            }
            return;
        }
        // Sequence: the list slides up by its own height, then the toolbar shrinks in a circle
        // centered on the source rectangle over 300 ms, then the root fades out over 200 ms, and
        // only then is the callback run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAdded()) {
            mRecyclerView.animate().translationY(-mRecyclerView.getHeight()).setInterpolator(mDecelerateInterpolator).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The listener is cleared because the view's property animator keeps it for
                    // later animate() calls on the same view.
                    mRecyclerView.animate().setListener(null);
                    // The center is the midpoint of the source rectangle: left 100, right 300, top
                    // 40 and bottom 80 give (200, 60); the start radius is the list's width.
                    int cx = (mRevealAnimViewDimension.left + mRevealAnimViewDimension.right) / 2;
                    int cy = (mRevealAnimViewDimension.top + mRevealAnimViewDimension.bottom) / 2;
                    int finalRadius = mRecyclerView.getWidth();
                    // Checked again because the fragment may have been removed while the slide-up
                    // ran.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAdded()) {
                        mRecyclerView.setVisibility(View.GONE);
                        Animator anim = ViewAnimationUtils.createCircularReveal(mToolbar, cx, cy, finalRadius, 0);
                        anim.setInterpolator(mDecelerateInterpolator);
                        anim.setDuration(300);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mToolbar.setVisibility(View.GONE);
                                mRootView.animate().alpha(0.0F).setDuration(200L).setInterpolator(mDecelerateInterpolator).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Cleared so the listener does not fire again on later
                                        // animations of the root view.
                                        mRootView.animate().setListener(null);
                                        if (closeAnimationListener != null) {
                                            closeAnimationListener.onAnimationEnd();
                                        }
                                    }
                                });
                            }
                        });
                        anim.start();
                    } else {
                        // The fragment was removed during the slide, so the toolbar is hidden and
                        // the callback runs without the reveal.
                        mToolbar.setVisibility(View.GONE);
                        if (closeAnimationListener != null) {
                            closeAnimationListener.onAnimationEnd();
                        }
                    }
                }
            });
        } else {
            // Below API 21, or when the fragment is not added, the toolbar is hidden at once with
            // no animation.
            mToolbar.setVisibility(View.GONE);
            if (closeAnimationListener != null) {
                closeAnimationListener.onAnimationEnd();
            }
        }
    }

    /*
        * If the reveal anim dimension is not set
        * then toolbar visible already
        *
        * If the reveal anim dimension is set, then start the
        * reveal animation of the toolbar.
        */
    private void startOpenAnimation() {
        // Without a source rectangle or the animation flag, the toolbar and list appear as laid
        // out.
        if (mRevealAnimViewDimension == null || !mNeedsAnimation) {
            return;
        }
        // Waits for a layout pass so the list's height and width are known; before that they are
        // 0.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // The listener removes itself first so the setup runs once and not on later
                    // layouts.
                    mRecyclerView.removeOnLayoutChangeListener(this);
                    // The list is moved up by its own height and hidden. The toolbar then grows in
                    // a circle from radius 0 to the list's width over 400 ms, after which the list
                    // is shown and slides back to 0.
                    mRecyclerView.setTranslationY(-mRecyclerView.getHeight());
                    mRecyclerView.setVisibility(View.GONE);

                    int cx = (mRevealAnimViewDimension.left + mRevealAnimViewDimension.right) / 2;
                    int cy = (mRevealAnimViewDimension.top + mRevealAnimViewDimension.bottom) / 2;
                    int finalRadius = mRecyclerView.getWidth();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(mToolbar, cx, cy, 0, finalRadius);
                        anim.setInterpolator(mDecelerateInterpolator);
                        anim.setDuration(400);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mRecyclerView.animate().translationY(0).setInterpolator(mDecelerateInterpolator);
                            }
                        });
                        anim.start();
                    } else {

                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.animate().translationY(0).setInterpolator(mDecelerateInterpolator);
                    }
                } else {
                    // Below API 21 the list is simply shown, with no reveal.
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onInitialAnimCompleted() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // searchSpinner is null until initSearchView runs; otherwise it is set from the shared
        // flag, which may have changed while this screen was in the background.
        if (searchSpinner != null) {
            searchSpinner.setSelection(AppConstants.isAllDepartmentSearch ? 0 : 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PORTALID, mPortalId);
        outState.putString(DEPARTMENT, mDepartmentName);
        outState.putString(DEPARTMENTID, mDepartmentId);
        outState.putString(SELECTFIELDS, mSelectedFields);
        // Once the search view exists, the last typed text is saved in place of the original
        // search string, so recreation reopens with what the user had typed.
        outState.putString(SEARCHSTRING, mSearchView != null ? mNewText : mSearchString);
        outState.putParcelable(REVEALANIMVIEWDIMENSION, mRevealAnimViewDimension);
        outState.putInt(MODULETYPE, mModuleType);
        outState.putBoolean(NEEDSANIMATION, mNeedsAnimation);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks guarded by null checks do not reach a detached host.
        mListener = null;

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads two display columns from the suggestions provider, keeps rows whose first column
        // starts with mNewText, and puts the newest first by date; the text "inv" gives LIKE
        // "inv%".
        return new CursorLoader(mActivity, uri,
                new String[]{"display1", "display2"},
                "display1 LIKE ? ", new String[]{mNewText + "%"}, "date desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only loader id 1 is handled; the cursor is stored in the field before the swap because
        // onBindViewHolder reads the field.
        if (loader.getId() == 1) {
            mRecentSearchCursor = data;
            mAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor when the loader is reset.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and sets the status bar back to transparent before the view is torn
        // down.
        AppUtil.hideKeyboard(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onDestroyView();
    }

    /**
     * Binds each recent-search row from the first column of the field cursor.
     */
    private class RecentSearchRecyclerAdapter extends CursorRecyclerAdapter {


        public RecentSearchRecyclerAdapter(Cursor c) {
            super(c);
        }

        @Override
        public RecentSearchRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketsearch_recent_search_view, parent, false);
            return new RecentSearchRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // If the cursor is null or cannot move to the position, the row keeps its earlier
            // text.
            if (mRecentSearchCursor != null && mRecentSearchCursor.moveToPosition(position)) {
                // Line breaks are removed so a stored suggestion shows as one line.
                String suggestion = mRecentSearchCursor.getString(0).replace("\n", "");
                ((RecentSearchRecyclerViewHolder) viewHolder).mRecentSearchText.setText(suggestion);
            }
        }
    }

    private class RecentSearchRecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView mRecentSearchText = null;

        public RecentSearchRecyclerViewHolder(View itemView) {
            super(itemView);
            mRecentSearchText = (TextView) itemView.findViewById(R.id.recent_search_textview);
            // On tap the host is notified first, then the row's text is set as the query with
            // submit true, which triggers onQueryTextSubmit.
            itemView.setOnClickListener(v -> {
                mListener.onUpArrowClicked();
                String searchItem = mRecentSearchText.getText().toString();
                // Submit the clicked recent search as the query
                mSearchView.setQuery(searchItem, true);
            });
        }
    }

    /**
     * Host callbacks; within this class only onQueryTextChanged and onUpArrowClicked are called.
     */
    public interface TicketSearchCommunicator {
        void onRecentItemClicked();

        void onQueryTextChanged(String query, int moduleType);

        void startSearchFragmentAnimation(View parent, View initialView, View statusBar);

        void onSubmitClicked();

        void searchFragmentDestroy(Boolean isVisible);

        void onUpArrowClicked();

    }
}
