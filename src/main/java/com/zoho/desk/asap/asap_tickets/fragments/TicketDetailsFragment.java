package com.zoho.desk.asap.asap_tickets.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

/** A ticket's details page; the ticket is handed over in its arguments. */
public class TicketDetailsFragment extends Fragment {

    public static TicketDetailsFragment newInstance(TicketEntity ticketEntity) {
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ticket", new Gson().toJson(ticketEntity));
        fragment.setArguments(args);
        return fragment;
    }
}
