/*
 * Top-level categories screen: onCreate restores its auto-open flag, connects the view model to
 * the shared repository and observes categories for parent id -1. Each result goes to the base
 * class's showCategoryResults, and when exactly one category arrives, that category is opened
 * automatically, at most once, even across recreation through saved state.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DeskKBArchCategoryFragment extends DeskKBArchBaseFragment {

    /**
     * Guards the one-time auto-open; saved and restored under the "isSubCategoryOpened" key.
     */
    private boolean subCategoryOpened = false;

    private void loadCategoriesAndAutoOpen() {
        // Parent id -1 asks for top-level categories; each call observes a new LiveData.
        LiveData<DeskModelWrapper<HashMap>> categories = viewModel.getSolutionsForCategory(-1L);
        categories.observe(this, new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap> resource) {
                showCategoryResults(resource);
                // Example: categoryList [Billing] opens Billing once; [Billing, Sales] stays on
                // this list. The flag is set before navigating so later emissions do not open it
                // again.
                if (resource.getValue() != null && resource.getValue().containsKey("categoryList") && ((ArrayList) resource.getValue().get("categoryList")).size() == 1 && !subCategoryOpened) {
                    subCategoryOpened = true;
                    DeskCategoryResponse category = (DeskCategoryResponse) ((ArrayList) resource.getValue().get("categoryList")).get(0);
                    trackEvent(ZDeskEvents.ScreenName.KB_CATEGORIES, ZDeskEvents.Event.AUTO_NAVIGATE, ZDeskEvents.SourceOfTheEvent.KB_CATEGORIES_LIST, ZDeskEvents.ActionName.KB_CATEGORY_CLICK, String.valueOf(category.getId()), category.getName());
                    interaction.openAttachment(category.getName(), category.getId());
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSubCategoryOpened", subCategoryOpened);
    }

    @Override
    public void retryLoad() {
        super.retryLoad();
        // The base retry only resets state, so the load is requested again here.
        loadCategoriesAndAutoOpen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            subCategoryOpened = savedInstanceState.getBoolean("isSubCategoryOpened");
        }
        // The repository comes from the application context, and the view model is given it before
        // loading, because loading and the base class's search both use the view model.
        DeskBaseRepository repository = DeskBaseRepository.getInstance(requireContext().getApplicationContext());
        viewModel = new ViewModelProvider(this).get(DeskKBCategoryAndSolutionViewModel.class);
        viewModel.setRepository(repository);
        loadCategoriesAndAutoOpen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Sets the header that buildListItems puts at the top of this screen's lists, in search
        // results as well.
        categoryHeader = getString(R.string.desk_library_departments);
        return view;
    }
}
