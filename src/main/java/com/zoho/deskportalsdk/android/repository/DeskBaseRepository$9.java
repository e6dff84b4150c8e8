/*
 * A network call that first runs its base class and then branches. It either reports the error the
 * base left, or enqueues a ticket-thread request for portalId and ticketId. That request uses the
 * inherited headers and authToken, and its reply goes to DeskBaseRepository$9$1.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$9 extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository this$0;
    final DeskModelWrapper wrapper;
    final MutableLiveData liveData;
    final String portalId;
    final String ticketId;

    DeskBaseRepository$9(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, String portalId, String ticketId) {
        repository.super();
        this.this$0 = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
        this.portalId = portalId;
        this.ticketId = ticketId;
    }

    @Override
    public void run() {
        super.run();
        // The base run happens before this check, so any error it recorded wins over making the
        // request.
        if (this.getError() != null) {
            this.wrapper.setError(this.getError());
            // This uses setValue, which delivers at once and must run on the main thread, unlike
            // the postValue calls in the reply callback.
            this.liveData.setValue(this.wrapper);
        } else {
            DeskBaseRepository.access$7700().getTicketThreads(this.portalId, this.ticketId, this.headers, this.authToken).enqueue(new DeskBaseRepository$9$1(this));
        }

    }
}
