/*
 * A one-item bottom sheet built in code. newInstance stores the channel and the locked flag as
 * fragment arguments. onCreateView turns them into a single padded TextView that is enabled only
 * when the ticket is not locked. A tap passes the channel and the first thread's id to the
 * ticket's TicketPresenter and then dismisses the sheet.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.support.R;
import com.zoho.support.util.AppUtils;

/**
 * The reply choice of a social channel ticket, opened from the details screen's reply button: it
 * opens the social compose for the channel on the latest thread. A locked ticket shows it disabled.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {

    public static OptionsBottomSheet newInstance(String channel, boolean locked) {
        OptionsBottomSheet sheet = new OptionsBottomSheet();
        Bundle args = new Bundle();
        // Stored as arguments rather than fields so they survive the fragment being recreated;
        // these keys must match the ones read in onCreateView and onReplyClick.
        args.putString("channel", channel);
        args.putBoolean("locked", locked);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView reply = new TextView(requireContext());
        int padding = AppUtils.dpToPx(16f);
        reply.setPadding(padding, padding, padding, padding);
        reply.setText(R.string.reply);
        reply.setEnabled(!requireArguments().getBoolean("locked"));
        reply.setOnClickListener(view -> onReplyClick());
        return reply;
    }

    private void onReplyClick() {
        // Expects the sheet to be shown by a TicketDetailsFragment2 parent; any other parent makes
        // the cast fail, and no parent gives a null.
        TicketDetailsFragment details = ((TicketDetailsFragment2) getParentFragment()).getDetailsFragment();
        ConversationThreadViewItem thread = details.conversationList.getThreadViewAt(0);
        TicketPresenter presenter = TicketDetailsFragment.getActionsHelper(details);
        // When the conversation has no thread at position 0, a null thread id is passed on.
        presenter.startSocialCompose(presenter.buildSocialIntent(requireArguments().getString("channel"), thread == null ? null : thread.getThreadId(), 1));
        dismiss();
    }
}
