/*
 * Carries community category responses in a list that starts empty; fetchCommunityCategories and
 * DeskCommunityCategoriesCallback both use this type.
 */
package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityCategoriesList {
    private List<DeskCommunityResponse> categories = new ArrayList<>();

    public DeskCommunityCategoriesList(){

    }

    public void setCategories(List<DeskCommunityResponse> categories) {

    }
}
