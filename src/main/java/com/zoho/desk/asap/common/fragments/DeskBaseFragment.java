/*
 * A base fragment with three shared jobs: showing errors, driving a search action view, and hiding
 * or showing a FAB while a list scrolls. handleError either fills in mErrorLayout by error code or
 * shows a short toast. configureSearchMenu installs the expand and query listeners. On expand, the
 * expand listener records whether the error layout showed a no-network or an empty state, judged
 * by the retry button's visibility, and on collapse it restores that state. Typed text is
 * debounced through a Handler, so search runs 500 ms after the last change. Subclasses supply
 * retry, search, clearSearchAndHideList and addSearchSuggestion, and must set mErrorLayout before
 * the search menu is used.
 */
package com.zoho.desk.asap.common.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskFragmentContract;
import com.zoho.desk.asap.common.utils.ThemedIconBuilder;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;


import androidx.core.content.ContextCompat;
import com.zoho.desk.asap.common.R;

public abstract class DeskBaseFragment extends Fragment {

    /**
     * Must contain desk_community_error_img, desk_community_error_msg and desk_community_retry;
     * the search listeners use it without a null check.
     */
    public View mErrorLayout;
    /**
     * -1 means unset, so handleError falls back to the general server error string.
     */
    public int serverMsgResource = -1;
    /**
     * isNoNetWork and isEmptyPageShowing are captured when search expands, so that collapsing can
     * restore the error layout as it was.
     */
    protected boolean isNoNetWork, isEmptyPageShowing, isSearchSubmitted, isSearchHistoryClicked;
    protected SearchView searchView;
    protected DeskFragmentContract bgRefreshContract;
    protected MenuItem searchMenu;
    public int emptyMsgResource = -1;
    protected String searchString = "";
    protected boolean isSearchExpanded = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; it is used only to debounce
     * search text.
     */
    private Handler handler = new Handler();
    protected Gson gson = new Gson();

    /**
     * Resolved lazily on first use and cached once it is non-null.
     */
    public DeskFragmentContract getBGRefreshContract() {
        if (bgRefreshContract == null) {
            bgRefreshContract = (DeskFragmentContract) new ASAPContractUtil<>().checkAndGetContract(this);
        }
        return bgRefreshContract;
    }

    protected abstract void retry();

    /**
     * Prefers the activity as the context and falls back to getContext when the fragment is
     * detached from an activity.
     */
    protected String getLocalisedString(int key, Object... formatArg) {
        return DeskCommonUtil.getInstance().getLocalisedString(getActivity() != null ? getActivity() : getContext(), key, formatArg);
    }

    /**
     * The in-layout path runs only when isToast is false and mErrorLayout is non-null; otherwise
     * nothing is shown. The toast path ignores every code other than 101 and 106.
     */
    public void handleError(ZDPortalException zdPortalException, boolean isToast) {
        if (!isToast && (mErrorLayout != null)) {
            ImageView errorImageView = (ImageView) mErrorLayout.findViewById(R.id.desk_community_error_img);
            TextView errorTextView = (TextView) mErrorLayout.findViewById(R.id.desk_community_error_msg);
            errorImageView.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.VISIBLE);
            // Retry is hidden first and shown again only for code 101, so a visible retry button
            // later marks the no-network state for onMenuItemActionExpand.
            mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            mErrorLayout.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            // 101: no network, 104: no data
            if (101 == zdPortalException.getErrorCode()) {
                errorImageView.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorTextView.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
            } else if (104 == zdPortalException.getErrorCode()) {
                errorImageView.setImageResource(R.drawable.ic_desk_no_data);
                // For example, if emptyMsgResource is still -1, the general no-data message is
                // shown.
                errorTextView.setText(emptyMsgResource != -1 ? emptyMsgResource : R.string.DeskPortal_Nodatamsg_general);
            } else {
                errorImageView.setImageResource(R.drawable.ic_desk_error);
                errorTextView.setText(serverMsgResource != -1 ? serverMsgResource : R.string.DeskPortal_Errormsg_server_error_general);
            }
            mErrorLayout.setVisibility(View.VISIBLE);
        } else if (isToast) {
            // 101: no network, 106: server error
            if (101 == zdPortalException.getErrorCode()) {
                Toast.makeText(getContext(), R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
            } else if (106 == zdPortalException.getErrorCode()) {
                Toast.makeText(getContext(), serverMsgResource != -1 ? serverMsgResource : R.string.DeskPortal_Errormsg_server_error_general, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void triggerAnEvent(ZDeskEvents.ScreenName screenName, ZDeskEvents.Event eventType, ZDeskEvents.SourceOfTheEvent source, ZDeskEvents.ActionName actionName, String objectType, String objectData) {
        DeskCommonUtil.getInstance().checkAndTriggerEvent(screenName, eventType, source, actionName, objectType, objectData);
    }

    /**
     * Call this with a menu item whose action view is an appcompat SearchView. The icon is tinted
     * by hand only below Lollipop.
     */
    protected void configureSearchMenu(MenuItem item) {
        searchMenu = item;
        int textColor = DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse);
        searchMenu.setOnActionExpandListener(actionExpandListener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ThemedIconBuilder searchmenuIcon = ThemedIconBuilder.with(getContext());
            searchmenuIcon.color = textColor;
            searchmenuIcon.icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_search);
            Drawable searchDrawable = searchmenuIcon.build().toDrawable();
            searchMenu.setIcon(searchDrawable);
        }
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        // Hint text uses the inverse secondary color and typed text the inverse primary color, so
        // both read well against the toolbar.
        EditText et = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (et != null) {
            et.setHintTextColor(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse, R.color.desk_light_theme_textColorSecondary_inverse));
        }
        ImageView img = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (img != null) {
            img.setColorFilter(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
        }
        searchView.setQueryHint(getString(R.string.DeskPortal_Options_search));
        EditText searchPlate = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(textColor);
        searchView.setOnQueryTextListener(queryTextListener);
    }

    private MenuItem.OnActionExpandListener actionExpandListener = new MenuItem.OnActionExpandListener() {

        // The no-network state is rebuilt with its icon, message and retry button, while the empty
        // state is only made visible again; the subclass then clears the search results.
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            isSearchExpanded = false;
            if (isNoNetWork) {
                ImageView errorImageView = (ImageView) mErrorLayout.findViewById(R.id.desk_community_error_img);
                TextView errorTextView = (TextView) mErrorLayout.findViewById(R.id.desk_community_error_msg);
                errorImageView.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorTextView.setText(R.string.DeskPortal_Error_message_noInternet);
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.VISIBLE);
            } else if (isEmptyPageShowing) {
                mErrorLayout.setVisibility(View.VISIBLE);
            }
            clearSearchAndHideList();
            return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            isSearchExpanded = true;
            isNoNetWork = false;
            isEmptyPageShowing = false;
            if (mErrorLayout.getVisibility() == View.VISIBLE) {
                if (mErrorLayout.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE) {
                    isNoNetWork = true;
                } else {
                    isEmptyPageShowing = true;
                }
            }
            return true;
        }
    };

    protected void search(String query, boolean isSubmitted) {

    }

    protected void clearSearchAndHideList() {

    }

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        // Runs the search immediately, without the debounce. Returning false lets the SearchView
        // carry out its default submit action.
        @Override
        public boolean onQueryTextSubmit(final String query) {
            isSearchSubmitted = true;
            addSearchSuggestion(query);
            search(query, true);
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String s) {
            // When the flag is set, exactly one change event is consumed and the flag is reset, so
            // that text change starts no search.
            if (isSearchHistoryClicked) {
                isSearchHistoryClicked = false;
                return false;
            }
            isSearchSubmitted = false;
            if (TextUtils.isEmpty(s)) {
                // The error layout is hidden on empty text only when it is not preserving a
                // no-network or empty state.
                if (!isEmptyPageShowing && !isNoNetWork) {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
            Runnable searchRunnable = new Runnable() {

                @Override
                public void run() {
                    if (s.length() > 0) {
                        search(s, false);
                    } else {
                        clearSearchAndHideList();
                    }
                }

            };
            // Drops every pending callback, so only the last change within 500 ms runs. Typing
            // "ab" quickly posts for "a", then the "b" event cancels it, and search("ab", false)
            // runs 500 ms later.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(searchRunnable, 500);
            // Empty text clears the list at once instead of waiting; the posted runnable clears it
            // again after 500 ms.
            if (s.length() <= 0) {
                clearSearchAndHideList();
            }
            return false;
        }
    };

    protected void addSearchSuggestion(String q) {

    }

    /**
     * Hides the FAB on any downward scroll and shows it again once scrolling goes idle, but only
     * if canShowFab is true.
     */
    public class DeskRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        private FloatingActionButton fab;
        private boolean canShowFab;

        /**
         * @param fab FloatingActionButton, that will be used to show or hide.
         * @param canShowFab Boolean, that help to show or hide the fab button.
         */
        public DeskRecyclerViewScrollListener(FloatingActionButton fab, boolean canShowFab) {
            super();
            this.fab = fab;
            this.canShowFab = canShowFab;
        }

        /**
         * Affects only whether the FAB is shown again on idle; it does not hide a FAB that is
         * already visible.
         */
        public void canShow(boolean canShow) {
            this.canShowFab = canShow;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE && canShowFab) {
                fab.show();
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //If the number is greater than zero, down-scroll is assumed.
            if(dy > 0) {
                fab.hide();
            }
        }
    }
}
