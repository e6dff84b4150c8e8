/*
 * Shows a list of time entries with sticky day headers, a billable filter spinner in the toolbar,
 * pull-to-refresh, and add, edit and delete actions. User actions go to the presenter, and the
 * presenter reports back through callbacks such as onItemsLoaded, onSummaryLoaded and
 * onItemDeleted, which update the shared adapter. setPresenter must run before onCreateView,
 * because onCreateView binds mPresenter::refresh and reads the presenter's filter. The set of
 * expanded row ids and the entry picked for deletion are saved in the instance state and restored
 * when the fragment is recreated.
 */
package com.zoho.support.timeentry.view;

import android.app.Activity;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.base.ListViewContract;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.component.StickyListHeaderItemDecoration;
import com.zoho.support.databinding.TimeEntryFragmentBinding;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.presenter.TimeEntryListPresenter;
import com.zoho.support.timeentry.view.adapters.TimeEntriesAdapter;
import com.zoho.support.util.AnimationUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TimeEntryListView extends Fragment implements ListViewContract.View<TimeEntry>, TimeEntriesAdapter.TimeEntriesAdapterListener, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

    /**
     * Both request codes are passed to startActivityForResult, but onActivityResult does not tell
     * them apart; any RESULT_OK reloads the list the same way.
     */
    private static final int ADD_RECORD_REQUEST_CODE = 2;
    private static final int EDIT_RECORD_REQUEST_CODE = 1;
    TimeEntriesAdapter adapter;
    View mRootView;
    /**
     * Ids of expanded rows. The same set instance is handed to the adapter, and it is saved and
     * restored across recreation so expanded rows stay open.
     */
    HashSet<Long> expandedViews = new HashSet<Long>();
    TimeEntryFragmentBinding binding;
    TimeEntryListPresenter mPresenter;
    private ImageView refreshIndicator;
    /**
     * Holds the entry between onDeleteClick and the dialog's positive callback. It is saved in the
     * bundle so a confirmation that survives rotation still knows which entry to delete.
     */
    private TimeEntry selectedTimeEntry;
    /**
     * Tag passed to the confirmation dialog and checked again in onPositiveOptionSelected, so only
     * the delete dialog triggers a deletion.
     */
    private int deleteDialogKey = 1;

    @Override
    public void showProgress(boolean show, boolean userInitiated) {
        // A user-initiated load animates the toolbar sync icon; any other load uses the
        // swipe-refresh spinner. Hiding stops both, whichever one was started.
        if (show) {
            if (userInitiated) {
                AnimationUtil.syncIndicatorAnimation(refreshIndicator, true);
            } else {
                binding.swipeToRefreshTt.setRefreshing(true);
            }
        } else {
            AnimationUtil.syncIndicatorAnimation(refreshIndicator, false);
            binding.swipeToRefreshTt.setRefreshing(false);
        }
    }

    @Override
    public void onItemsLoaded(List<TimeEntry> timeEntryList) {
        // Replaces the whole list and redraws every row.
        adapter.setItems(timeEntryList);
        adapter.notifyDataSetChanged();
    }

    public void onSummaryLoaded(TimeEntriesSummary summary) {
        // Skipped when detached. The summary is stamped with the current billable flags so the
        // adapter's summary matches the active filter.
        if (summary != null && isAdded()) {
            summary.setBillableFilter(mPresenter.getFilter().getFlags());
            adapter.setSummary(summary);
        }
    }

    @Override
    public void onItemUpdated(List<TimeEntry> items, boolean isFromServer) {
        adapter.updateItems(items);
    }

    @Override
    public void onMoreItemsLoaded(List<TimeEntry> timeEntryList) {
        adapter.addItemsToEnd(timeEntryList);
    }

    @Override
    public void showEmptyView() {
        // Passing null clears the adapter's list before the empty placeholder is shown.
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onItemDeleted(List<TimeEntry> items, boolean fromServer) {
        if (isAdded()) {
            Utilities.INSTANCE.toast(getString(R.string.common_timeentry_deleted_successfully));
            // The row was already removed from the adapter in onPositiveOptionSelected, so this
            // only has to check whether that was the last one.
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            }
        }
    }

    @Override
    public void onErrorOccurred(ErrorResponse errorResponse) {
        // On a permission error the list is cleared and the summary is set to zero. Other errors
        // only show a toast and keep the current rows.
        if (errorResponse.errorCode.equals(ErrorCode.PERMISSION_DENIED)) {
            Utilities.INSTANCE.toast(R.string.common_unauthorised);
            showEmptyView();
            onSummaryLoaded(new TimeEntriesSummary(0L));
        } else {
            Utilities.INSTANCE.toast(R.string.error_while_loading_timeentries);
        }
    }

    @Override
    public void onItemsDeleted(List<TimeEntry> items, boolean fromServer) {
        /**
         * No implementation needed
         */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an add or edit, the list is reloaded. If the details sheet is open, its arguments
        // are replaced with the result extras and it reloads, so it shows the saved entry.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.loadItems(false, true);
            TimeEntryDetailsBottomSheetFragment fragment = (TimeEntryDetailsBottomSheetFragment) getFragmentManager().findFragmentByTag("TimeEntryDetailsBottomSheetFragment");
            if (fragment != null) {
                fragment.setArguments(data.getExtras());
                fragment.loadTimeEntry();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // A dialog recreated by the system after a configuration change loses its listener.
        // Setting it here on attach restores the delete confirmation callbacks.
        if (childFragment instanceof EvvevelAlertDialogBuilder) {
            ((EvvevelAlertDialogBuilder) childFragment).setDialogListener(this);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the filter spinner is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.time_entry_fragment, container, false);
        mRootView = binding.getRoot();
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolBar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        refreshIndicator = (ImageView) binding.toolBar.findViewById(R.id.sync_indicator);
        // The method reference is evaluated now, so a null mPresenter throws here; the presenter
        // has to be set before the view is built.
        binding.swipeToRefreshTt.setOnRefreshListener(mPresenter::refresh);
        binding.swipeToRefreshTt.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        // Starts the form with the current org, department, entity and billing filter. The button
        // position and list size are passed as reveal animation hints.
        binding.ttFab.setOnClickListener(view -> {
            ZAnalyticsUtil.trackEvent("Time Entry List - Add Time Entry", "Time Entry Add");
            Intent intent = new Intent(getContext(), TimeEntryFormActivity.class);
            intent.putExtra("orgId", mPresenter.getFilter().getOrgId());
            intent.putExtra("departmentId", mPresenter.getFilter().getDepartmentId());
            intent.putExtra("entityId", mPresenter.getFilter().getEntityId());
            intent.putExtra("accFrom", "TimeEntryListView");
            intent.putExtra("Billing", mPresenter.getFilter().getFlags());
            intent.putExtra("revealX", view.getX());
            intent.putExtra("revealY", view.getY());
            intent.putExtra("width", binding.swipeToRefreshTt.getWidth());
            intent.putExtra("height", binding.swipeToRefreshTt.getHeight());
            startActivityForResult(intent, ADD_RECORD_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        });

        // Receives the shared expandedViews set, so expansion state lives in this fragment and not
        // only in the adapter.
        adapter = new TimeEntriesAdapter(binding.ttListView, new LinearLayoutManager(getContext()), null, this, expandedViews);
        // Sticky headers are 44dp high. Adapter position 0 is not an entry, so the entry at
        // position p is items.get(p - 1).
        StickyListHeaderItemDecoration stickyListHeaderItemDecoration = new StickyListHeaderItemDecoration(AppUtil.convertDpToPixel(44), true, new StickyListHeaderItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Position 0 never starts a section. Position 1, the first entry, starts one only
                // when the list is non-empty. For a higher position p, for example p = 3, the day
                // labels of items 1 and 2 are compared, and a new header starts when they differ.
                if (position <= 1) {
                    return position != 0 && adapter.getItems() != null && !adapter.getItems().isEmpty();
                } else if (position - 1 < adapter.getItems().size()) {
                    TimeEntry prevItem = (TimeEntry) adapter.getItems().get(position - 2);
                    TimeEntry currItem = (TimeEntry) adapter.getItems().get(position - 1);
                    String prevHeading = DateTimeUtil.formatRelativeDay(prevItem.executedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    String currHeading = DateTimeUtil.formatRelativeDay(currItem.executedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    return (!Utilities.INSTANCE.equals(prevHeading, currHeading));
                } else {
                    return false;
                }
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // Uses the same one-row offset as isSection. An entry with an empty executedTime
                // gets a fixed "no executed time" label, and positions outside the list get an
                // empty header.
                if (position > 0 && adapter.getItems() != null && position <= adapter.getItems().size()) {
                    TimeEntry headerview = (TimeEntry) adapter.getItems().get(position - 1);
                    if (TextUtils.isEmpty(headerview.executedTime)) {
                        return getString(R.string.no_executed_time);
                    } else {
                        return DateTimeUtil.formatRelativeDay(headerview.executedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    }
                } else {
                    return "";
                }
            }
        });
        binding.ttListView.addItemDecoration(stickyListHeaderItemDecoration);
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The filter is a spinner shown as an always-visible action view. Its labels are padded
        // with spaces.
        MenuItem filterTT = menu.add(R.string.common_filter_by);
        filterTT.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        filterTT.setActionView(R.layout.attachment_filter_menu);
        final Spinner filter = (Spinner) filterTT.getActionView();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, new String[]{
                getString(R.string.common_all) + "   ",
                getString(R.string.billable) + "   ",
                getString(R.string.non_billable) + "   "});
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filter.setAdapter(spinnerAdapter);
        // Filter flags: 2 = all, 4 = billable, 8 = non billable
        int selection = 0;
        // Turns the presenter's flags into a spinner index: 4 gives 1 and 2 gives 0. Any other
        // value, including 8, gives 2.
        int flags = mPresenter.getFilter().getFlags();
        if (flags == 4) {
            selection = 1;
        } else if (flags == 2) {
            selection = 0;
        } else {
            selection = 2;
        }
        filter.setSelection(selection);
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                view.setVisibility(View.GONE);
                // Offline, the spinner is put back to the index that matches the current flags, so
                // the visible choice does not drift from the filter that is actually applied.
                if (!OfflineActionUtil.isDataNetworkAvailable()) {
                    int selectionValue = 2;
                    if (mPresenter.getFilter().getFlags() == 4) {
                        selectionValue = 1;
                    } else if (mPresenter.getFilter().getFlags() == 2) {
                        selectionValue = 0;
                    } else {
                        selectionValue = 2;
                    }
                    filter.setSelection(selectionValue);
                    Utilities.INSTANCE.toast(R.string.common_no_network_connection);
                } else {
                    // Index to flag: 0 gives 2, 1 gives 4, anything else gives 8. The refresh runs
                    // only when the flag changes, so selecting the index that is already applied,
                    // as the initial setSelection does, causes no reload.
                    int flagValue = 8;
                    if (i == 0) {
                        flagValue = 2;
                    } else if (i == 1) {
                        flagValue = 4;
                    }
                    if (mPresenter.getFilter().getFlags() != flagValue) {
                        mPresenter.getFilter().setFlags(flagValue);
                        mPresenter.refresh();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /**
                 * No implementation needed
                 */
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a first creation the presenter starts normally. After recreation the items are only
        // reloaded with the same arguments used after an add or edit.
        if (savedInstanceState == null) {
            mPresenter.start();
        } else {
            mPresenter.loadItems(false, true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the saved expansion ids and pending selection, then builds a new adapter
            // over the restored set so both refer to the same instance.
            expandedViews = (HashSet<Long>) savedInstanceState.getSerializable("expandedViews");
            selectedTimeEntry = savedInstanceState.getParcelable("selectedTimeEntry");
            adapter = new TimeEntriesAdapter(binding.ttListView, new LinearLayoutManager(getContext()), null, this, expandedViews);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onViewStateRestored.
        outState.putSerializable("expandedViews", expandedViews);
        outState.putParcelable("selectedTimeEntry", selectedTimeEntry);
    }

    @Override
    public void setPresenter(ListViewContract.Presenter presenter) {
        // The cast requires a TimeEntryListPresenter; any other presenter type throws
        // ClassCastException.
        mPresenter = (TimeEntryListPresenter) presenter;
    }

    @Override
    public void onEditClick(TimeEntry item) {
        // Same filter context as the add flow, plus the entry id and edit mode. The result comes
        // back through onActivityResult.
        Intent intent = new Intent(getContext(), TimeEntryFormActivity.class);
        intent.putExtra("orgId", mPresenter.getFilter().getOrgId());
        intent.putExtra("departmentId", mPresenter.getFilter().getDepartmentId());
        intent.putExtra("entityId", mPresenter.getFilter().getEntityId());
        intent.putExtra("timeEntryId", item.getId());
        intent.putExtra("isEditMode", true);
        intent.putExtra("Billing", mPresenter.getFilter().getFlags());
        startActivityForResult(intent, EDIT_RECORD_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    public void onDeleteClick(TimeEntry item) {
        if (isAdded()) {
            // Stored before the network check, so even an offline attempt replaces the previous
            // selection.
            selectedTimeEntry = item;
            if (OfflineActionUtil.isDataNetworkAvailable()) {
                Utilities.INSTANCE.showAlertDialog(getChildFragmentManager(),
                        getString(R.string.delete_timeentry_confirmation),
                        getString(R.string.common_yes),
                        getString(R.string.common_cancel),
                        TimeEntryListView.this,
                        deleteDialogKey);
            } else {
                Utilities.INSTANCE.toast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    public void onItemClick(TimeEntry item) {
        // If the details sheet already exists, its "timeEntry" argument is only overwritten while
        // it is visible and has arguments. Otherwise a new sheet is created, targeted at this
        // fragment, and shown under the tag that onActivityResult looks up.
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("TimeEntryDetailsBottomSheetFragment");
            if (fragment instanceof TimeEntryDetailsBottomSheetFragment) {
                if (fragment.isVisible() && fragment.getArguments() != null) {
                    fragment.getArguments().putParcelable("timeEntry", item);
                }
            } else {
                fragment = TimeEntryDetailsBottomSheetFragment.newInstance(item);
                fragment.setTargetFragment(this, 0);
                ((TimeEntryDetailsBottomSheetFragment) fragment).show(getFragmentManager(), "TimeEntryDetailsBottomSheetFragment");
            }
        }
    }

    @Override
    public void onPositiveOptionSelected(int key) {
        // The row is removed from the adapter first, and then the presenter is asked to delete it.
        // notifyItemRemoved uses itemPosition + 1 because of the leading non-entry row. When no
        // rows remain, a full refresh is used instead. If indexOf returns -1, nothing is removed
        // or deleted. Any exception in these steps only shows an error toast.
        if (key == deleteDialogKey) {
            if (OfflineActionUtil.isDataNetworkAvailable()) {
                try {
                    int itemPosition = adapter.getItems().indexOf(selectedTimeEntry);
                    if (itemPosition > -1) {
                        adapter.getItems().remove(itemPosition);
                        if (adapter.getItemCount() == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRemoved(itemPosition + 1);
                        }
                        mPresenter.deleteTimeEntries(Collections.singletonList(selectedTimeEntry));
                    }
                } catch (Exception e) {
                    Utilities.INSTANCE.toast(R.string.common_error_while_deleting_timeentry);
                }
            } else {
                Utilities.INSTANCE.toast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    public void onNegativeOptionSelected(int key) {
        /**
         * No implementation needed
         */
    }

    @Override
    public void onNeutralOptionSelected(int key) {
        /**
         * No implementation needed
         */
    }
}
