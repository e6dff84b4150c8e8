package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;

import java.util.Map;

/**
 * Network call for the most-discussed topics. The map is sent unchanged, and no held error is
 * checked before the request.
 */
class DeskAPIProviderRepository$14 extends DeskAPIBaseRepository.DeskNetworkCall {
    final Map map;
    final DeskCallback.DeskCommunityTopicsListCallback callback;

    DeskAPIProviderRepository$14(DeskAPIProviderRepository repository, Map map, DeskCallback.DeskCommunityTopicsListCallback callback) {
        // Binds this call to the given repository as its enclosing instance.
        repository.super();
        this.map = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        DeskAPIProviderRepository.access$700().getMostDiscussedTopics(this.map, this.authToken).enqueue(new DeskAPIProviderRepository$14$1(this));
    }
}
