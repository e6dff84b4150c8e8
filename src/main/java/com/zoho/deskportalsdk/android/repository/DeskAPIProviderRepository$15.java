package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;

import java.util.Map;

/**
 * Network call for the most popular topics. The map is sent unchanged, and no held error is
 * checked first.
 */
class DeskAPIProviderRepository$15 extends DeskAPIBaseRepository.DeskNetworkCall {
    final Map map;
    final DeskCallback.DeskCommunityTopicsListCallback callback;

    DeskAPIProviderRepository$15(DeskAPIProviderRepository repository, Map map, DeskCallback.DeskCommunityTopicsListCallback callback) {
        // Binds this call to the given repository as its enclosing instance.
        repository.super();
        this.map = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        DeskAPIProviderRepository.access$800().getMostPopularTopics(this.map, this.authToken).enqueue(new DeskAPIProviderRepository$15$1(this));
    }
}
