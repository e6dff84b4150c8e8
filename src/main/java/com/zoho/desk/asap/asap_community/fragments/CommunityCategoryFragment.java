/*
 * Shows the community categories as a plain ListView of names. Once the activity exists,
 * fetchCategories asks CommunityCategoriesViewModel for the categories and observes the result
 * with the view's lifecycle. An error goes to handleError. A single category goes straight to the
 * host through onSingleCategoryCase. Otherwise the names fill the list, and a tap passes the
 * tapped category to the host. retry runs the same fetch again.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;

import java.util.ArrayList;
import java.util.List;

import viewmodels.CommunityCategoriesViewModel;

/**
 * The old community start screen: the categories by name; a tapped one (or the only one) opens its topics through the
 * host.
 */
public class CommunityCategoryFragment extends CommunityBaseFragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchCategories();
    }

    public void fetchCategories() {
        // The host contract is looked up once per fetch. Both the single-category path and the tap
        // listener use it.
        final CommunityFragmentContract.CategoryFragmentActivityContract contract = new ASAPContractUtil<CommunityFragmentContract.CategoryFragmentActivityContract>().checkAndGetContract(this);
        // Because the observer is tied to getViewLifecycleOwner, it stops receiving results once
        // the fragment's view is destroyed.
        new ViewModelProvider(this).get(CommunityCategoriesViewModel.class).fetchCategories(true).observe(getViewLifecycleOwner(), wrapper -> {
            if (wrapper.getException() != null) {
                handleError(wrapper.getException(), false);
                return;
            }
            final List<CommunityCategoryEntity> categories = wrapper.getData();
            // Exactly one category skips the list. An empty result falls through and shows an
            // empty ListView.
            if (categories.size() == 1) {
                CommunityCategoryEntity category = categories.get(0);
                // The category's id, post count, comment count and name go to the host, along with
                // three false flags.
                contract.onSingleCategoryCase(category.getId(), category.getPostCount(), category.getCommentCount(), false, false, false, category.getName());
                return;
            }
            List<String> names = new ArrayList<>();
            for (CommunityCategoryEntity category : categories) {
                names.add(category.getName());
            }
            listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
            // Names were added in the same order as categories, so position indexes categories
            // directly. For example, a tap on the third row opens categories.get(2).
            listView.setOnItemClickListener((parent, view, position, id) -> {
                CommunityCategoryEntity category = categories.get(position);
                contract.onCommunityCategoryItemClicked(category.getId(), category.getPostCount(), category.getCommentCount(), false, false, false, category.getName());
            });
        });
    }

    @Override
    protected void retry() {
        fetchCategories();
    }
}
