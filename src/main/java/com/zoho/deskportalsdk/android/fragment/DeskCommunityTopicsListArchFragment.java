/*
 * Shows the topics of one community category as a paged, type-filterable list, with a spinner to
 * switch sub-categories when there are several. onCreate either reads the newInstance arguments or
 * only marks that saved state exists, and onCreateView builds the views and then reads that state
 * through restoreState. onActivityCreated observes the sub-categories and starts the first load,
 * either directly or by selecting a spinner row whose listener calls selectSubCategory. Every load
 * goes through loadTopics, whose observer passes results to onTopicsLoaded. The shared fields
 * topicsType, currentSubCategoryId, isStateRestored and isLoadingMore tie these paths together.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskCommunityNewTopicActivity;
import com.zoho.deskportalsdk.android.adapter.DeskCommunitySubCategorySpinnerAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicsAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityCategoryViewModel;
import com.zoho.deskportalsdk.android.viewmodel.DeskTopicsListViewModel;

import java.util.List;

public class DeskCommunityTopicsListArchFragment extends DeskCommunityBaseFragment {

	private Spinner subCategorySpinner;
	private TextView categoryTitleView;
	private FloatingActionButton addTopicButton;
	private RecyclerView topicsRecyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Set when the adapter asks for another page and cleared by the loadTopics observer;
	 * onTopicsLoaded passes its inverse to setTopics.
	 */
	private boolean isLoadingMore;

	private DeskBaseFragment.DeskRecyclerViewScrollListener scrollListener;
	private DeskCommunityTopicsAdapter topicsAdapter;
	/**
	 * Page size passed to every getTopics call; it is also saved and restored with the instance
	 * state.
	 */
	private int topicsLimit = 20;
	private int totalItemCount = 0;
	/**
	 * Null means no type filter ("all"); otherwise one of the upper-case type constants set in
	 * setFilterType.
	 */
	private String topicsType = null;
	private int postCount;
	private String subCategoryName;
	private boolean isStateRestored = false;
	private long categoryId;
	private boolean isDataLoaded = false;

	/**
	 * Stays -1 until the spinner reports a selection; onActivityCreated reads -1 as nothing
	 * persisted and picks a row itself.
	 */
	private int selectedSubCategoryPos = -1;
	/**
	 * Stays -1 until a sub-category is chosen; when the category has no sub-categories it is set
	 * to the category id itself.
	 */
	private long currentSubCategoryId = -1;
	private View progressBar;
	private View rootView;
	/**
	 * Set just before the fragment selects a spinner row itself, so the next selection event is
	 * tracked as AUTO_NAVIGATE instead of CLICK.
	 */
	private boolean autoNavigate = false;
	private DeskTopicsListViewModel topicsListViewModel;

	private void resetFilterView(TextView view, Drawable drawable) {
		// Only a ColorDrawable background is replaced, which is how selectedFilterBackground is
		// built, so views that still show the default background are left as they are.
		if (view.getBackground() instanceof ColorDrawable) {
			view.setBackground(drawable);
			view.setTextColor(defaultTextColor);
		}
	}

	/**
	 * Clears the highlight on all six options and then marks the one matching topicsType; null or
	 * any other value highlights "all", so exactly one option ends up marked.
	 */
	private void updateFilterSelection() {
		resetFilterView(allTypeView, defaultFilterBackground);
		resetFilterView(discussionView, defaultFilterBackground);
		resetFilterView(announcementView, defaultFilterBackground);
		resetFilterView(ideaView, defaultFilterBackground);
		resetFilterView(problemView, defaultFilterBackground);
		resetFilterView(questionView, defaultFilterBackground);

		if ("ANNOUNCEMENT".equals(topicsType)) {
			announcementView.setBackground(selectedFilterBackground);
			announcementView.setTextColor(selectedTextColor);
		} else if ("IDEA".equals(topicsType)) {
			ideaView.setBackground(selectedFilterBackground);
			ideaView.setTextColor(selectedTextColor);
		} else if ("PROBLEM".equals(topicsType)) {
			problemView.setBackground(selectedFilterBackground);
			problemView.setTextColor(selectedTextColor);
		} else if ("QUESTION".equals(topicsType)) {
			questionView.setBackground(selectedFilterBackground);
			questionView.setTextColor(selectedTextColor);
		} else if ("DISCUSSION".equals(topicsType)) {
			discussionView.setBackground(selectedFilterBackground);
			discussionView.setTextColor(selectedTextColor);
		} else {
			allTypeView.setBackground(selectedFilterBackground);
			allTypeView.setTextColor(selectedTextColor);
		}
	}

	private void loadTopics(String topicsType, boolean isFresh){
		// The second argument is always 1 here, while onLoadMore passes the current row count, so
		// each call from this method asks for the list from its start.
		LiveData<DeskModelWrapper<List<DeskForumResponse>>> topicsLiveData = topicsListViewModel.getTopics(currentSubCategoryId, 1, topicsLimit, topicsType, isFresh);
		// Removing earlier observers first keeps repeated calls (retry, filter change, reload)
		// from stacking several observers on the same LiveData.
		topicsLiveData.removeObservers(this);
		topicsLiveData.observe(this, result -> {
			// Chosen before any error is shown, so a failure from this load uses the
			// topics-specific message.
			serverErrorMessageRes = R.string.desk_library_msg_topics_failed;

			if(getActivity() instanceof DeskFragmentInteraction){
				((DeskFragmentInteraction) getActivity()).setProgressVisible(false, false);
			}
		
			if (result != null) {
				// The topicsType argument was captured when the load started; onTopicsLoaded
				// compares it with the current field and drops results for a filter that has since
				// changed. The lock passed on is true if either the forum or the sub-forum is
				// locked.
				onTopicsLoaded(result, postCount, topicsType, isLocked || isSubForumLocked);
			}
			// Cleared even when result is null, so a page request can never leave the flag set.
			isLoadingMore = false;
		});
	}

	/**
	 * These argument keys are read back in onCreate only when there is no saved state.
	 */
	public static DeskCommunityTopicsListArchFragment newInstance(long categoryId, String subCategoryName, int postCount, boolean isLocked) {
		DeskCommunityTopicsListArchFragment fragment = new DeskCommunityTopicsListArchFragment();

		Bundle bundle = new Bundle();
		bundle.putLong("communityCategoryId", categoryId);
		bundle.putString("communitySubCategoryName", subCategoryName);
		bundle.putInt("communityPostCount", postCount);
		bundle.putBoolean("communityIsLocked", isLocked);

		fragment.setArguments(bundle);
		return fragment;
	}

	private PopupWindow filterPopup;

	private Drawable selectedFilterBackground;
	private Drawable defaultFilterBackground;
	private int selectedTextColor, defaultTextColor;
	private boolean isLocked;
	private boolean isSubForumLocked;

	private TextView allTypeView;
	private TextView discussionView;
	private TextView announcementView;
	private TextView ideaView;
	private TextView problemView;
	private TextView questionView;
	private View countLayout;


	private View.OnClickListener topicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// The adapter row carries its topic id, lock flag and the topic serialized as JSON in
			// view tags; the casts assume those tags are set on every clicked row.
			long topicId = (long)view.getTag(R.id.community_topic_id);
			boolean isThreadLocked = (boolean)view.getTag(R.id.community_is_locked);

			String serializedObject = (String)view.getTag(R.id.community_topic_data);
			// The JSON is parsed again only to get the id and title for the tracked event; the raw
			// string itself is passed on to onThreadEvent.
			DeskForumResponse topicObj = new Gson().fromJson(serializedObject,DeskForumResponse.class);
			trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, null,ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK,  String.valueOf(topicObj.getId()),topicObj.getTitle());
			// The thread opens as locked when either the whole forum or that topic is locked.
			interaction.onThreadEvent(topicId, isLocked || isThreadLocked , categoryId, currentSubCategoryId, serializedObject, ZDeskEvents.SourceOfTheEvent.TOPICS_LIST);
		}
	};

	private View.OnClickListener newTopicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			trackEvent(ZDeskEvents.ScreenName.COMMUNITY_CATEGORIES,ZDeskEvents.Event.CLICK,null,ZDeskEvents.ActionName.COMMUNITY_NEW_TOPIC_CLICK,null,null);
			Intent intent = new Intent(getActivity(), DeskCommunityNewTopicActivity.class);
			// Passes both the category and the sub-category currently shown, so the new topic
			// screen starts from the same place.
			intent.putExtra("communityCategoryId", categoryId);
			intent.putExtra("communitySubCategoryId", currentSubCategoryId);

			// onActivityResult reloads on RESULT_OK without checking this request code.
			startActivityForResult(intent, 1);
		}
	};

	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showFilterMenu(view);
		}
	};

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only acts while the retry control is visible, so taps at other times do not start a
			// second load.
			if (v.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE) {
				errorView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				retryLoad();
			}
		}
	};

	private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			isLoadingMore = true;

			// Uses one fewer than the adapter's row count as the offset; for example 21 rows give
			// 20, the number of topics from one 20-item page.
			totalItemCount = layoutManager.getItemCount() - 1;
			// Attaches no observer of its own and ignores the returned LiveData; isLoadingMore
			// stays true until the loadTopics observer runs.
			topicsListViewModel.getTopics(currentSubCategoryId, totalItemCount, topicsLimit, topicsType, false);
		}
	};

	private AdapterView.OnItemSelectedListener subCategorySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The position is kept even when view is null, so it is saved with the instance state
			// either way.
			selectedSubCategoryPos = position;
			long selectedSubCategoryId = currentSubCategoryId;

			// Without a row view the id and lock tags cannot be read, so no reload happens.
			if (view != null) {
				selectedSubCategoryId = (long)view.getTag(R.id.community_sub_category_id);
				isSubForumLocked = (boolean)view.getTag(R.id.community_is_locked);

				addTopicButton.setVisibility(View.VISIBLE);
				// The add button is shown first and hidden again when the forum or this sub-forum
				// is locked or no user is set; auto-show on scroll is turned off as well, so
				// scrolling will not bring it back.
				if(isLocked || isSubForumLocked || !ZohoDeskPortalSDK.getInstance((Application)getContext().getApplicationContext()).isUserSet()) {
					scrollListener.setFabAutoShow(false);
					addTopicButton.setVisibility(View.GONE);
				}

				ZDeskEvents.Event actionTaken = ZDeskEvents.Event.CLICK;
				if(autoNavigate) {
					actionTaken = ZDeskEvents.Event.AUTO_NAVIGATE;
					autoNavigate = false;
				}

				// A selection replayed after restoring state is not tracked as a new user or auto
				// action.
				if(!isStateRestored) {
					trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, actionTaken, null, ZDeskEvents.ActionName.COMMUNITY_SUB_CATEGORY_CHANGE, String.valueOf(selectedSubCategoryId), (String) view.getTag(R.id.community_sub_category_name));
				}
				selectSubCategory(selectedSubCategoryId);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	private void setupFilterMenu() {
		View menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.desk_community_topics_filter_menu, (ViewGroup) rootView.findViewById(R.id.desk_community_topics_menu_layout));

		// A null list leaves every type visible; otherwise each type not in the list is hidden.
		// The "all" option is never hidden.
		JsonArray overallArray = (JsonArray) DeskFileHandler.getInstance(getContext()).getAllowedTypes();

		allTypeView  = (TextView) menuLayout.findViewById(R.id.desk_community_topics_all);
		discussionView = (TextView) menuLayout.findViewById(R.id.desk_community_topics_discussion);
		announcementView  = (TextView) menuLayout.findViewById(R.id.desk_community_topics_announcement);
		ideaView  = (TextView) menuLayout.findViewById(R.id.desk_community_topics_idea);
		problemView  = (TextView) menuLayout.findViewById(R.id.desk_community_topics_problem);
		questionView = (TextView) menuLayout.findViewById(R.id.desk_community_topics_question);

		if(overallArray != null && !overallArray.contains(new JsonPrimitive("ANNOUNCEMENT"))) {
			announcementView.setVisibility(View.GONE);
		}

		if(overallArray != null && !overallArray.contains(new JsonPrimitive("DISCUSSION"))) {
			discussionView.setVisibility(View.GONE);
		}

		if(overallArray != null && !overallArray.contains(new JsonPrimitive("QUESTION"))) {
			questionView.setVisibility(View.GONE);
		}

		if(overallArray != null && !overallArray.contains(new JsonPrimitive("IDEA"))) {
			ideaView.setVisibility(View.GONE);
		}

		if(overallArray != null && !overallArray.contains(new JsonPrimitive("PROBLEM"))) {
			problemView.setVisibility(View.GONE);
		}

		// Built once per view; focusable and outside-touchable, so touching outside closes it.
		// setFilterType and each option's click listener both dismiss it.
		filterPopup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setFocusable(true);
		filterPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.list_selector_background));

		allTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topicsType != null) {
					// Each option calls setFilterType only when the choice differs from
					// topicsType, so picking the current filter just closes the menu without
					// reloading.
					setFilterType(null);
				}

				filterPopup.dismiss();
			}
		});

		discussionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"DISCUSSION".equals(topicsType)) {
					// Passes the localized label rather than the constant; setFilterType maps the
					// label back by comparing it with the same string resources.
					setFilterType(getString(R.string.desk_library_community_topics_discussions));
				}

				filterPopup.dismiss();
			}
		});

		announcementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"ANNOUNCEMENT".equals(topicsType)) {
					setFilterType(getString(R.string.desk_library_community_topics_type_announcement));
				}

				filterPopup.dismiss();
			}
		});

		ideaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"IDEA".equals(topicsType)) {
					setFilterType(getString(R.string.desk_library_community_topics_type_idea));
				}

				filterPopup.dismiss();
			}
		});

		problemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"PROBLEM".equals(topicsType)) {
					setFilterType(getString(R.string.desk_library_community_topics_type_problem));
				}

				filterPopup.dismiss();
			}
		});

		questionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!"QUESTION".equals(topicsType)) {
					setFilterType(getString(R.string.desk_library_community_topics_type_question));
				}

				filterPopup.dismiss();
			}
		});

		// Runs after restoreState in onCreateView, so a restored filter is highlighted as soon as
		// the menu exists.
		updateFilterSelection();
	}

	private void selectSubCategory(long subCategoryId){
		errorView.setVisibility(View.GONE);
		topicsRecyclerView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		currentSubCategoryId = subCategoryId;
		// A normal switch clears the filter to "all". After a restore the saved filter is kept for
		// this one load and the flag is cleared, so later switches reset it again.
		if (!isStateRestored) {
			topicsType = null;
		}else{
			isStateRestored = false;
		}
		updateFilterSelection();
		loadTopics(topicsType, false);
	}

	/**
	 * Keys must match those written in onSaveInstanceState. The defaults keep the current id and position when a
	 * key is absent.
	 */
	private void restoreState(Bundle inState){
		categoryId = inState.getLong("communityCategoryId");
		subCategoryName = inState.getString("communitySubCategoryName");

		postCount = inState.getInt("communityPostCount");
		topicsLimit = inState.getInt("topicsLimit");
		totalItemCount = inState.getInt("totalItemCount");
		topicsType = inState.getString("topicsType");
		isDataLoaded = inState.getBoolean("isDataLoaded");
		// The current values act as defaults, so a missing key leaves the field as it was.
		currentSubCategoryId = inState.getLong("currentSubcateId", currentSubCategoryId);
		selectedSubCategoryPos = inState.getInt("mSubCategSelectedPos", selectedSubCategoryPos);
		topicsType = inState.getString("topicsType");
		isLocked = inState.getBoolean("isLocked");
		isSubForumLocked = inState.getBoolean("isSubForumLocked");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("communityCategoryId", categoryId);
		outState.putString("communitySubCategoryName", subCategoryName);
		outState.putInt("communityPostCount", postCount);
		outState.putInt("topicsLimit", topicsLimit);
		outState.putInt("totalItemCount", totalItemCount);
		outState.putString("topicsType", topicsType);
		outState.putBoolean("isDataLoaded", isDataLoaded);
		outState.putLong("currentSubcateId", currentSubCategoryId);
		outState.putInt("mSubCategSelectedPos", selectedSubCategoryPos);
		// This key was already written above with the same value, so the second put has no effect.
		outState.putString("topicsType", topicsType);

		outState.putBoolean("isLocked", isLocked);
		outState.putBoolean("isSubForumLocked", isSubForumLocked);
	}

	@Override
	protected void retryLoad() {
		errorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// The view model's topics are cleared first, so the retried load is not mixed with the
		// rows cached before the failure.
		topicsListViewModel.clearTopics();
		loadTopics(topicsType, false);
	}

	/**
	 * Does nothing when isAdded() is false. Resets the count and empties the adapter before loading, so
	 * results for the new type replace the old ones rather than append.
	 */
	public void setFilterType(String type) {
		if(!isAdded()) {
			return;
		}
		// The offset is reset so the next page request starts from the beginning of the new
		// filter's list.
		totalItemCount = 0;
		filterPopup.dismiss();
		errorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		topicsRecyclerView.setVisibility(View.GONE);

		topicsAdapter.clearAll();
		topicsAdapter.reset();

		// For example, the idea label maps to "IDEA"; null or any text that matches no label maps
		// to null, which shows all types.
		if (getString(R.string.desk_library_community_topics_discussions).equals(type)) {
			topicsType = "DISCUSSION";
		} else if (getString(R.string.desk_library_community_topics_type_announcement).equals(type)) {
			topicsType = "ANNOUNCEMENT";
		} else if (getString(R.string.desk_library_community_topics_type_idea).equals(type)) {
			topicsType = "IDEA";
		} else if (getString(R.string.desk_library_community_topics_type_problem).equals(type)) {
			topicsType = "PROBLEM";
		} else if (getString(R.string.desk_library_community_topics_type_question).equals(type)) {
			topicsType = "QUESTION";
		} else {
			topicsType = null;
		}

		updateFilterSelection();
		
		loadTopics(topicsType, false);
		// Tracked after the load starts, with the constant value (or null for all) instead of the
		// localized label.
		trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST,  ZDeskEvents.Event.CLICK,null,ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_FILTER_CHANGE, null,topicsType);
	}

	public void showFilterMenu(View view) {
		// The y offset is the action bar height plus the count bar height; for example 56 and 48
		// pixels place the popup 104 pixels below the top, just under the count bar.
		RelativeLayout localRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.desk_community_topics_count_layout);
		// Requires getActivity() to be an AppCompatActivity, or the cast throws.
		filterPopup.showAtLocation(view, Gravity.TOP | Gravity.END, 0, ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getHeight() + localRelativeLayout.getHeight());
	}

	public void onTopicsLoaded(DeskModelWrapper<List<DeskForumResponse>> topicsListModel, int postCount, String selectedType, boolean isLocked){
		if(!isAdded()) {
			return;
		}

		// results for a filter that is no longer selected are ignored
		if(topicsType != selectedType) {
			return;
		}
		isEmptyState = false;
		isNetworkError = false;
		progressBar.setVisibility(View.GONE);
		topicsRecyclerView.setVisibility(View.VISIBLE);

		// Taken before setTopics replaces the rows, so it is the topic count from the previous
		// result.
		int responseCount = topicsAdapter.getTopicCount();
		topicsAdapter.removeLoadingFooter();
		boolean showMenu = false;
		if (topicsListModel.getValue() != null) {
			if (topicsListModel.getValue().size() > 0) {
				showMenu = true;
			}

			topicsAdapter.setLocked(isLocked);
			errorView.setVisibility(View.GONE);
			// Loading more stays on only while the list grows: 20 topics before and 40 now enables
			// it, while 20 before and 20 now disables it.
			topicsAdapter.setLoadMoreEnabled(responseCount < topicsListModel.getValue().size());

			topicsAdapter.setTopics(topicsListModel.getValue(), !isLoadingMore);
		} else {
			topicsRecyclerView.setVisibility(View.GONE);
		}

		// The error is shown with showMenu, which is true when this result has at least one topic;
		// only a result with no topics sets the empty state, and error code 101 also marks it as a
		// network error.
		if(topicsListModel.getError() != null) {
			showError(topicsListModel.getError(), showMenu);
			if (!showMenu) {
				isEmptyState = true;
				if (topicsListModel.getError().getErrorCode() == 101) {
					isNetworkError = true;
				}
			}
		}

		isDataLoaded = true;
		// Scrolls to the top only when the list was empty before this result and the view was not
		// restored, so new pages and restored scroll positions are not moved.
		if (responseCount == 0 && !isStateRestored) {
			topicsRecyclerView.smoothScrollToPosition(0);
		}
	}
	
	@Override
	protected void onSearchResultsShown(){
		super.onSearchResultsShown();
		// The count bar follows the search state: shown when search results appear, hidden when
		// the search is empty.
		countLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSearchEmpty(){
		super.onSearchEmpty();
		countLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());

		// Both view models are scoped to this fragment and receive the same repository before the
		// first request.
		topicsListViewModel = new ViewModelProvider(this).get(DeskTopicsListViewModel.class);
		topicsListViewModel.setRepository(deskBaseRepository);

		DeskCommunityCategoryViewModel communityCategoryViewModel = new ViewModelProvider(this).get(DeskCommunityCategoryViewModel.class);
		communityCategoryViewModel.setRepository(deskBaseRepository);
 
		communityCategoryViewModel.getSubCategories(categoryId).observe(this, subCategories -> {
			// A category with no sub-categories loads its own topics by using the category id as
			// the sub-category id and showing the name passed to newInstance.
			if (subCategories.isEmpty()) {
				currentSubCategoryId = categoryId;
				categoryTitleView.setVisibility(View.VISIBLE);
				categoryTitleView.setText(subCategoryName);

				loadTopics(topicsType, false);

				subCategorySpinner.setVisibility(View.GONE);
			}else if (subCategories.size() == 1) {
				DeskCommunityResponse subCategory = subCategories.get(0);
				currentSubCategoryId = subCategory.getId();
				categoryTitleView.setVisibility(View.VISIBLE);
				categoryTitleView.setText(subCategory.getName());

				loadTopics(topicsType, false);

				subCategorySpinner.setVisibility(View.GONE);
			} else{
				categoryTitleView.setVisibility(View.GONE);

				subCategorySpinner.setVisibility(View.VISIBLE);

				DeskCommunitySubCategorySpinnerAdapter subCategorySpinnerAdapter = new DeskCommunitySubCategorySpinnerAdapter(getContext(), R.layout.layout_desk_community_sub_category_navigation_item, subCategories);
				subCategorySpinner.setAdapter(subCategorySpinnerAdapter);

				// Set before setSelection so the selection listener records this as an automatic
				// navigation.
				autoNavigate = true;
				//if a value is not persisted then select the first subcategory that has posts
				if (selectedSubCategoryPos == -1) {
					// For example, with post counts 0, 3, 5 the second row is selected; if every
					// count is 0 the first row is used.
					for(int i = 0; i< subCategories.size(); i++) {
						if(subCategories.get(i).getPostCount() > 0) {
							subCategorySpinner.setSelection(i);
							return;
						}
					}
					subCategorySpinner.setSelection(0);
				}else {
					// A restored position 0 with a known id reloads that id directly, rather than
					// the id tagged on the spinner's first row.
					if (isStateRestored && selectedSubCategoryPos == 0 && currentSubCategoryId != -1) {
						selectSubCategory(currentSubCategoryId);
					}else{
						subCategorySpinner.setSelection(selectedSubCategoryPos);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; the reload passes true as the isFresh argument to
		// getTopics.
		if (resultCode == Activity.RESULT_OK) {
			if(getActivity() instanceof DeskFragmentInteraction){
				((DeskFragmentInteraction) getActivity()).setProgressVisible(true, true);
			}
			loadTopics(topicsType, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With saved state only the flag is set; the fields are read in onCreateView through restoreState.
		if (savedInstanceState != null) {
			isStateRestored = true;
		}else if (getArguments() != null) {
			categoryId = getArguments().getLong("communityCategoryId");
			subCategoryName = getArguments().getString("communitySubCategoryName");
			postCount = getArguments().getInt("communityPostCount");
			isLocked = getArguments().getBoolean("communityIsLocked");

			// The sub-forum starts with the forum's lock state until a sub-category row reports
			// its own.
			isSubForumLocked = isLocked;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		rootView = inflater.inflate(R.layout.fragment_desk_communtiy_topics_list, container, false);

		subCategorySpinner = rootView.findViewById(R.id.desk_list_navigation);
		categoryTitleView = rootView.findViewById(R.id.desk_community_topic);
		subCategorySpinner.setOnItemSelectedListener(subCategorySelectedListener);

		errorView = rootView.findViewById(R.id.desk_error_layout);
		noDataMessageRes = R.string.desk_library_no_data_msg_topics;
		errorView.findViewById(R.id.desk_community_retry).setOnClickListener(retryClickListener);
		progressBar = rootView.findViewById(R.id.desk_community_topic_progressBar);
		topicsRecyclerView = rootView.findViewById(R.id.desk_community_topic_recyleview);

		layoutManager = new LinearLayoutManager(getContext());
		topicsRecyclerView.setLayoutManager(layoutManager);

		topicsAdapter = new DeskCommunityTopicsAdapter(topicsRecyclerView, loadMoreListener, getActivity(), DeskUtil.getAvatarColorMap());
		topicsAdapter.setFabSpaceEnabled(true);
		
		topicsRecyclerView.setAdapter(topicsAdapter);
		topicsAdapter.setTopicClickListener(topicClickListener);

		rootView.findViewById(R.id.desk_community_topics_filter).setOnClickListener(filterClickListener);

		if (isStateRestored) {
			// Must run before setupFilterMenu and the add-button checks below, since they read
			// topicsType and isLocked.
			restoreState(b);
		}
		
		// The selected background is a ColorDrawable, which resetFilterView relies on to recognize
		// the highlighted option.
		selectedFilterBackground = new ColorDrawable(DeskUtil.getThemeAttrColor(getContext(), android.R.attr.colorActivatedHighlight));
		int[] attrs = new int[]{ R.attr.selectableItemBackground };
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
		defaultFilterBackground = typedArray.getDrawable(0);
		typedArray.recycle();
		selectedTextColor = DeskUtil.getThemeAttrColor(getContext(), android.R.attr.textColorPrimary);
		// Both colors come from the same theme attribute, so the highlighted option differs only
		// by background.
		defaultTextColor = DeskUtil.getThemeAttrColor(getContext(), android.R.attr.textColorPrimary);

		setupFilterMenu();

		addTopicButton = rootView.findViewById(R.id.desk_community_add_topic);
		addTopicButton.setOnClickListener(newTopicClickListener);

		// The add button is hidden when no user is set or the forum is locked; the scroll listener
		// gets the opposite condition as its auto-show setting.
		if(!ZohoDeskPortalSDK.getInstance((Application)getContext().getApplicationContext()).isUserSet() || isLocked) {
			addTopicButton.setVisibility(View.GONE);
		}

		scrollListener = new DeskBaseFragment.DeskRecyclerViewScrollListener(addTopicButton, (ZohoDeskPortalSDK.getInstance((Application)getContext().getApplicationContext()).isUserSet() && !isLocked));
		topicsRecyclerView.setOnScrollListener(scrollListener);

		setHasOptionsMenu(true);

		searchRecyclerView = rootView.findViewById(R.id.deskCommunity_search_recycleView);
		LinearLayoutManager searchLayoutManager = new LinearLayoutManager(getContext());
		searchRecyclerView.setLayoutManager(searchLayoutManager);
		setupSearchRecycler(searchRecyclerView);
		
		countLayout = rootView.findViewById(R.id.desk_community_topics_count_layout);

		return rootView;
	}
}
