/*
 * Sends the enable or disable request for one item, chosen by its id, and hands the reply to
 * DeskBaseRepository$39$1. The error from getError() is checked after super.run(). When it is set,
 * the wrapper carries that error and is posted, and no request goes out.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

import okhttp3.ResponseBody;
import retrofit2.Call;

class DeskBaseRepository$39 extends DeskAPIBaseRepository.DeskNetworkCall {
    final MutableLiveData val$liveData;
    final DeskModelWrapper val$wrapper;
    final long val$id;
    final boolean val$enabled;

    DeskBaseRepository$39(DeskBaseRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData, boolean enabled, long id) {
        repository.super();
        this.val$wrapper = wrapper;
        this.val$liveData = liveData;
        this.val$enabled = enabled;
        this.val$id = id;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            // postValue may be called from any thread and delivers the value on the main thread,
            // unlike the setValue the callback uses.
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // val$enabled picks the endpoint: true with id 42 calls enable("42", ...), and false calls
        // disable("42", ...). Both use the inherited headers and authToken.
        Call<ResponseBody> call = this.val$enabled ? DeskBaseRepository.access$1200().enable(String.valueOf(this.val$id), this.headers, this.authToken) : DeskBaseRepository.access$1800().disable(String.valueOf(this.val$id), this.headers, this.authToken);
        call.enqueue(new DeskBaseRepository$39$1(this));
    }
}
