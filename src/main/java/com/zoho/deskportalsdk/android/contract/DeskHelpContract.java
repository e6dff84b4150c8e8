/*
 * Groups help-center callbacks: opening a category with its id and count, and reporting category
 * events with their source. The other two interfaces are empty.
 */
package com.zoho.deskportalsdk.android.contract;

import com.zoho.deskportalsdk.android.util.ZDeskEvents;

public interface DeskHelpContract {

    interface Category {
        void openCategory(String name, long id,long count);
        void onCategoryEvent(long id, String name, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);
    }

    interface Solution
    {

    }

    interface AdapterContract
    {

    }
}
