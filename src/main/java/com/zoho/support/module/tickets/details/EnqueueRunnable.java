/*
 * Adds one Volley request to the given queue when run. The presenter posts it to a Handler so the
 * add happens on that Handler's thread. The stored presenter is never read.
 */
package com.zoho.support.module.tickets.details;

import com.android.volley.RequestQueue;

import com.zoho.support.volley.TicketDetailThreadsRequest;

class EnqueueRunnable implements Runnable {
    final TicketDetailsPresenter presenter;
    final RequestQueue queue;
    final TicketDetailThreadsRequest request;

    EnqueueRunnable(TicketDetailsPresenter ticketDetailsPresenter, RequestQueue queue,
                    TicketDetailThreadsRequest request) {
        this.presenter = ticketDetailsPresenter;
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        this.queue.add(this.request);
    }
}
