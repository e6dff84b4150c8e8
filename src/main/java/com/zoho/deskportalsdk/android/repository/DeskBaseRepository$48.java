/*
 * Fetches the insId for the key val$key and passes the reply to DeskBaseRepository$48$1, which
 * reports it to this$0. No getError() check runs before the request.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;

class DeskBaseRepository$48 extends DeskAPIBaseRepository.DeskNetworkCall {
    final DeskBaseRepository this$0;
    final String val$key;

    DeskBaseRepository$48(DeskBaseRepository this$0, String key) {
        this$0.super();
        this.this$0 = this$0;
        this.val$key = key;
    }

    @Override
    public void run() {
        super.run();
        DeskBaseRepository.access$5700().getInsId(this.headers, this.authToken).enqueue(new DeskBaseRepository$48$1(this));
    }
}
