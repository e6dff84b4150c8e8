/*
 * Shows the community's top-level categories in a list and lets the user follow a category, open
 * one, or start a new topic. The view model supplies a LiveData of category lists.
 * observeCategories renders each emission through showCategories and switches between the list,
 * the loader and the error view. After a response that is not cached data, it also starts saving
 * the community preference. When exactly one category arrives, it is handed to the host activity
 * once, guarded by a flag kept across recreation. Search comes from the base class, which needs
 * setupSearchRecycler in onCreateView and its own onActivityCreated before categories are
 * observed.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskCommunityNewTopicActivity;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityAdapter;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityCategoryViewModel;

/**
 * Category screen built on the base class's search and error handling; it fills the inherited
 * isEmptyState and isNetworkError flags that the search menu later reads.
 */
public class DeskCommunityArchCategoryFragment extends DeskCommunityBaseFragment {

    private RecyclerView recyclerView;
    private View loaderView;
    private FloatingActionButton addTopicButton;
    private DeskCommunityAdapter adapter;
    /**
     * Set once the single-category shortcut has fired, so a later emission or a recreated fragment
     * does not open that category again.
     */
    private boolean topicsOpened = false;
    /**
     * This field hides the base class's protected field of the same name; both are assigned the
     * same activity in their onCreate methods.
     */
    private DeskFragmentInteraction interaction;
    private DeskCommunityCategoryViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof DeskFragmentInteraction) {
            interaction = (DeskFragmentInteraction) getActivity();
        }
        // Restores the shortcut flag under the same key that onSaveInstanceState writes, so
        // rotation does not trigger the auto-open a second time.
        if(savedInstanceState!=null) topicsOpened = savedInstanceState.getBoolean("isTopicsOpened");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isTopicsOpened", topicsOpened);
    }

    /**
     * Opens the new-topic screen from the category list, with no category or subcategory chosen
     * yet.
     */
    private View.OnClickListener onAddTopicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), DeskCommunityNewTopicActivity.class);
            // Zero is passed for both ids because the user has not picked a category on this path.
            intent.putExtra("communityCategoryId", 0);
            intent.putExtra("communitySubCategoryId", 0);
            intent.putExtra("from_community",true);

            // Request code 1; the result comes back through onActivityResult, which forwards it to
            // the list adapter.
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Reads everything about the tapped category from tags the adapter stored on the row view,
     * then passes them to the activity.
     */
    private View.OnClickListener onCategoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The casts require the adapter to store a Long, Integers and a Boolean under these
            // keys; any other type throws ClassCastException here.
            long id = (long) view.getTag(R.id.community_category_id);
            int count = (int) view.getTag(R.id.community_post_count);
            int childCount = (int) view.getTag(R.id.community_category_child_count);
            boolean locked = (boolean) view.getTag(R.id.community_is_locked);
            String name = view.getTag(R.id.community_category_name).toString();

            // interaction is set in onCreate only when the activity implements DeskFragmentInteraction.
            interaction.onTicketSelected(id, name, count, childCount, locked);
        }
    };

    /**
     * Sends a follow or unfollow request for the tapped category; the row position is kept so the
     * row can be reverted if the request fails.
     */
    private View.OnClickListener onFollowClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long id = (long) view.getTag(R.id.community_category_id);
            int positionId = (int) view.getTag(R.id.adapter_position);
            boolean follow = (boolean) view.getTag(R.id.community_follow);

            // Each click observes the LiveData returned for that request; on success nothing is
            // done here.
            viewModel.followCategory(id, follow)
                    .observe(DeskCommunityArchCategoryFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                        @Override
                        public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {

                            if (null != booleanDeskModelWrapper.getError()){
                                showError(booleanDeskModelWrapper.getError(),true);

                                // On failure, flips that row's follow state back through
                                // toggleFollow, so the list again shows the value the server still
                                // has.
                                if (null != adapter) adapter.toggleFollow(positionId);
                            }
                        }
                    });
        }
    };

    /**
     * Builds a fresh adapter for each non-null response and attaches it; a null response leaves
     * the loader and list as they are.
     */
    public void showCategories(DeskCommunityListResponse communityListResponse) {
        // Emissions can arrive after the fragment is detached, when its views and activity are no
        // longer usable.
        if(!isAdded())
            return;
        if (null != communityListResponse) {
            loaderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // If the item list is null, no new adapter is built, and the previous adapter (or
            // null) is set again.
            if (communityListResponse.getItems() != null) {
                adapter = new DeskCommunityAdapter(communityListResponse.getItems(), getActivity(), DeskUtil.getAvatarColorMap(), recyclerView,null);
                adapter.setFabSpaceEnabled(true);
                // The categories arrive as one complete list, so paging is turned off; the FAB
                // space keeps the last row clear of the add button.
                adapter.setLoadMoreEnabled(false);
                int size = communityListResponse.getItems().size();
                adapter.setCategoryClickListener(onCategoryClick);
                adapter.setFollowClickListener(onFollowClick);

            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Handles every category emission: progress bar, preference saving, empty/error bookkeeping,
     * view switching and the single-category shortcut.
     */
    private void observeCategories() {
        viewModel.getCategoriesList().observe(this, new Observer<DeskModelWrapper<DeskCommunityListResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskCommunityListResponse> deskCommunityListResponseDeskModelWrapper) {
                // The activity's progress indicator stays on while the value is local (cached)
                // data, because a network result is still expected.
                if (getActivity() instanceof DeskFragmentInteraction) {
                    ((DeskFragmentInteraction) getActivity()).setProgressVisible(deskCommunityListResponseDeskModelWrapper.getValue() != null && deskCommunityListResponseDeskModelWrapper.getValue().isLocalData(), false);
                }
                // The preference is fetched only once real server data has arrived, not for the
                // cached copy.
                if (deskCommunityListResponseDeskModelWrapper != null && deskCommunityListResponseDeskModelWrapper.getValue() != null && !deskCommunityListResponseDeskModelWrapper.getValue().isLocalData()) {
                    observePreference();
                }
                boolean isEmpty = true;
                // Resets the shared flags and message resources before each emission; the base
                // class's search collapse handler reads them to decide which error view to redraw.
                isEmptyState = false;
                isNetworkError = false;
                noDataMessageRes = R.string.desk_library_no_data_msg_community;
                serverErrorMessageRes = R.string.desk_library_msg_community_failed;

                // Empty means no value, or a value whose non-null item list has zero entries; a
                // value with a null item list counts as non-empty.
                if (deskCommunityListResponseDeskModelWrapper.getValue() == null || (deskCommunityListResponseDeskModelWrapper.getValue() != null && deskCommunityListResponseDeskModelWrapper.getValue().getItems() != null && deskCommunityListResponseDeskModelWrapper.getValue().getItems().isEmpty())) {

                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                showCategories(deskCommunityListResponseDeskModelWrapper.getValue());
                if (deskCommunityListResponseDeskModelWrapper.getError() != null) {
                    // The second argument tells showError whether data is on screen: an error with
                    // 5 cached categories passes true, an error with none passes false.
                    showError(deskCommunityListResponseDeskModelWrapper.getError(), !isEmpty);
                    if (isEmpty) {
                        isEmptyState = true;
                        // Error code 101 marks the empty state as a network failure, so collapsing
                        // search later shows the no-connection image, message and retry button.
                        if (deskCommunityListResponseDeskModelWrapper.getError().getErrorCode() == 101) {
                            isNetworkError = true;
                        }
                    }
                    if (getActivity() instanceof DeskFragmentInteraction) {
                        ((DeskFragmentInteraction) getActivity()).setProgressVisible(false, false);
                    }
                }
                // With nothing to show, all content views are hidden and only the error view that
                // showError set up remains.
                if (isEmpty) {
                    loaderView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    addTopicButton.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.GONE);
                    // A single category is opened directly, once
                    if (deskCommunityListResponseDeskModelWrapper.getValue() != null && (deskCommunityListResponseDeskModelWrapper.getValue().getItems() != null) && deskCommunityListResponseDeskModelWrapper.getValue().getItems().size() == 1 && getActivity() instanceof DeskFragmentInteraction && !topicsOpened) {
                            // The flag is set before calling the activity, so a re-entrant
                            // emission cannot open the category twice.
                            topicsOpened = true;
                            DeskCommunityResponse community = deskCommunityListResponseDeskModelWrapper.getValue().getItems().get(0);
                            ((DeskFragmentInteraction) getActivity()).onTicketChanged(community.getId(), community.getName(), community.getPostCount(), community.getChildCount(), community.isLocked());

                    }
                }
            }
        });
    }

    /**
     * Called from the error view's retry; shows the loader and observes the categories again, and
     * the next emission hides the loader.
     */
    @Override
    protected void retryLoad() {

        errorView.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        observeCategories();

    }

    /**
     * Stores each non-null community preference the view model emits in local file storage.
     */
    private void observePreference() {
        viewModel.getPreference().observe(this, new Observer<DeskCommunityPreference>() {
            @Override
            public void onChanged(DeskCommunityPreference deskCommunityPreference) {
                if (deskCommunityPreference != null)
                    DeskFileHandler.getInstance(getContext()).saveCommunityPreference(deskCommunityPreference);
            }
        });
    }

    /**
     * Inflates the list, loader, add-topic button and search list. The search list must be handed
     * to setupSearchRecycler here, because the base class's adapter and listeners are created
     * there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_desk_community, container, false);

        errorView = rootView.findViewById(R.id.desk_error_layout);

        recyclerView = rootView.findViewById(R.id.deskCommunity_recycleView);
        loaderView = rootView.findViewById(R.id.deskCommunityLoader);
        // The loader stays visible until observeCategories receives data or an empty result.
        loaderView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        addTopicButton = rootView.findViewById(R.id.desk_community_add_topic);
        addTopicButton.setOnClickListener(onAddTopicClick);
        // Without a logged-in user, the add-topic button is hidden, and the scroll listener gets
        // the same flag so scrolling does not show it again.
        if (!ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()) {
            addTopicButton.setVisibility(View.GONE);
        }

        recyclerView.setOnScrollListener(new DeskBaseFragment.DeskRecyclerViewScrollListener(addTopicButton, ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()));


        // Needed so the base class's onCreateOptionsMenu runs and adds the search action.
        setHasOptionsMenu(true);

        searchRecyclerView = rootView.findViewById(R.id.deskCommunity_search_recycleView);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(getContext());
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        setupSearchRecycler(searchRecyclerView);



        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        DeskBaseRepository repository = DeskBaseRepository.getInstance(this.getContext().getApplicationContext());
        // ViewModelProvider(this) scopes the view model to this fragment, so it and its LiveData
        // survive configuration changes.
        viewModel = new ViewModelProvider(this).get(DeskCommunityCategoryViewModel.class);
        viewModel.setRepository(repository);

        // super.onActivityCreated has already created the search view model, so search is ready once categories
        // are observed.
        observeCategories();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);


    }

    /**
     * Results, including those from the new-topic screen, are handled only by the current list
     * adapter; if no adapter is attached yet, the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        if (null != recyclerView.getAdapter())
            ((DeskCommunityAdapter) recyclerView.getAdapter()).handleActivityResult(requestCode, resultCode, intent);
    }

}
