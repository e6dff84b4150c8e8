/*
 * Shows the solutions of one help-center category in the list inherited from the base fragment,
 * and pages in further results on demand. newInstance stores the category id and title as
 * arguments, and onCreate reads them back. onCreateView turns load-more off and attaches the
 * listener, then onActivityCreated builds the view model and starts observing. Each update clears
 * the loading footer, sets the progress indicator, load-more state and solution count, then passes
 * the result to showCategoryResults.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.deskportalsdk.android.adapter.DeskCategoryAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.HashMap;
import java.util.List;

public class DeskKBArchSubCategoryFragment extends DeskKBArchBaseFragment {
    private long categoryId;
    /**
     * Size of the last solutionList received, which the load-more listener uses to compute the
     * next start index.
     */
    private int solutionCount = 0;

    private void loadSolutions() {
        // Observation is tied to this fragment's lifecycle, so updates stop once it is destroyed.
        viewModel.getSolutionsForCategory(categoryId).observe(this, new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap> mapModelWrapper) {
				((DeskCategoryAdapter) categoryRecyclerView.getAdapter()).removeLoadingFooter();
                HashMap response =  mapModelWrapper.getValue();
                if (getActivity() instanceof DeskFragmentInteraction) {
                    ((DeskFragmentInteraction) getActivity()).setProgressVisible(response != null && response.get("isBgRunning") != null && (Boolean) response.get("isBgRunning"), false);
                }

                if (response != null && response.get("solutionList") != null) {
					List solutionList = (List) response.get("solutionList");
					((DeskCategoryAdapter)categoryRecyclerView.getAdapter()).setLoadMoreEnabled("true".equals(String.valueOf(response.get("isLoadMoreAvail"))));
					// Replaces the count with this list's size rather than adding to it.
					solutionCount = solutionList.size();
				}
                showCategoryResults(mapModelWrapper);
            }
        });
    }

    public static DeskKBArchSubCategoryFragment newInstance(String headerText, long categoryId) {
        DeskKBArchSubCategoryFragment subCategoryFragment = new DeskKBArchSubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("helpCenterCategoryId", categoryId);
        bundle.putString("helpCenterCategoryTitle", headerText);
        subCategoryFragment.setArguments(bundle);
        return subCategoryFragment;
    }

    @Override
    public void retryLoad() {
        super.retryLoad();
        // Re-subscribes after the base class has handled the retry.
        loadSolutions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        viewModel = new ViewModelProvider(this).get(DeskKBCategoryAndSolutionViewModel.class);
        viewModel.setRepository(repository);
        loadSolutions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getLong("helpCenterCategoryId");
            categoryHeader = getArguments().getString("helpCenterCategoryTitle");
        }
    }

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = super.onCreateView(layoutInflater,viewGroup,bundle);
		((DeskCategoryAdapter)categoryRecyclerView.getAdapter()).setLoadMoreEnabled(false);
    	((DeskCategoryAdapter)categoryRecyclerView.getAdapter()).setOnLoadMoreListener(loadMoreListener);
		return view;
	}

	private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Next page starts right after the solutions already loaded
			viewModel.refreshSolutions(categoryId,solutionCount+1);
		}
	};
}
