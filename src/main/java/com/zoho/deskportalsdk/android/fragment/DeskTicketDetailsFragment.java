/*
 * Shows one ticket as a scrolling list of conversations, with a floating-button menu for replying,
 * commenting and closing the ticket. newInstance packs the ticket into the arguments as JSON,
 * onCreate unpacks it, onCreateView builds the list, adapter and button listeners, and
 * onActivityCreated creates both view models and starts the ticket-field and first-page
 * conversation requests. Each LiveData observer writes its result into shared fields
 * (conversations, closedStatusId, isClosed, isArchived, ticketDetail) that the button handlers
 * read later. The adapter calls back through the ThreadData methods to edit, refresh, delete or
 * open threads. notifyList records any successful change, survives recreation and is exposed to
 * the host.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.activity.DeskAttchmentsPagerActivity;
import com.zoho.deskportalsdk.android.activity.DeskTicketReplyActivity;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskTicketDetailsConversationAdapter;
import com.zoho.deskportalsdk.android.contract.DeskTicketContract;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskStatusMappingResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskNewTicketViewModel;
import com.zoho.deskportalsdk.android.viewmodel.DeskTicketConversationsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Fragment class for Ticket detail page.
 * </p>
 */
public class DeskTicketDetailsFragment extends DeskBaseFragment implements DeskTicketContract.ThreadData {
    /**
     * Taken from the "ticketId" argument in onCreate and used for the ticket-detail and
     * conversation requests.
     */
    private String ticketId;
    RecyclerView conversationList;
    /**
     * This list is replaced by the first page of conversations and appended to by later pages.
     */
    List<DeskTicketConversationResponse> conversations = new ArrayList<>();
    /**
     * Created in onActivityCreated, so every method that calls it depends on that having run
     * first.
     */
    DeskTicketConversationsViewModel conversationsViewModel;
    private DeskNewTicketViewModel newTicketViewModel;
    /**
     * Both this and threadIndex are written only by findThreadPosition from the first "thread"
     * entry. When no thread exists they keep their previous values.
     */
    private boolean isThreadEditable;
    private int threadIndex;
    /**
     * Built in onCreateView around fab1. Auto-show is switched on only after a conversation page
     * with a value arrives.
     */
    DeskBaseFragment.DeskRecyclerViewScrollListener scrollListener;
    View rootView;

    /**
     * Set by successful changes and saved in onSaveInstanceState, so it outlives recreation.
     */
    private boolean notifyList = false;
    View progressBar;
    /**
     * Rebuilt from JSON in onCreate. Closing the ticket changes its status in place, so the
     * adapter, which holds it through setTicket, redraws with the new status.
     */
    private DeskTicketResponse ticketResponse;
    /**
     * Stays null until the detail request answers. Only its priority is written back locally.
     */
    private DeskTicketDetailResponse ticketDetail;
    DeskTicketDetailsConversationAdapter conversationAdapter;
    /**
     * Only isArchived has an explicit initializer, but both start false as Java booleans. Together
     * they decide whether fab1 reveals the close button fab4.
     */
    private boolean isClosed, isArchived = false;
    /**
     * Name of the first status mapping whose mapping value is "closed", ignoring case. It stays
     * empty until the ticket-field response arrives, and while empty the close action only shows a
     * failure toast.
     */
    private String closedStatusId;

    /**
     * Marks the flag to notify the list.
     */
    private void markNotifyList() {
        this.notifyList = true;
    }

    /**
     * Asks for confirmation, then requests the status change to closedStatusId and, on success,
     * updates the local ticket, the list and the button menu.
     */
    private void showCloseTicketDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The themed builder replaces the plain one before the message and buttons are set, so
        // they land on the builder that is actually shown.
        if (DeskUtil.isDarkTheme(getContext()))
            builder = new AlertDialog.Builder(getActivity(), R.style.desk_AlertDialog_Dark);
        builder.setMessage(getString(R.string.desk_library_alert_msg_close_ticket));
        builder.setPositiveButton(getString(R.string.desk_library_alert_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is not sent at all when no "closed" mapping has been found
                        // yet, for example when OK is tapped before the ticket fields have loaded.
                        if (TextUtils.isEmpty(closedStatusId)) {
                            Toast.makeText(getContext(), R.string.desk_library_msg_close_ticket_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        newTicketViewModel.updateTicketStatus(ticketResponse.getId(), closedStatusId).observe(DeskTicketDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(@Nullable DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                                // Success needs a non-null wrapper holding Boolean true. A null
                                // wrapper, a null value or false all give the failure toast.
                                if (booleanDeskModelWrapper != null && booleanDeskModelWrapper.getValue() != null && booleanDeskModelWrapper.getValue()) {
                                    markNotifyList();
                                    Toast.makeText(getContext(), R.string.desk_library_msg_close_ticket_success, Toast.LENGTH_SHORT).show();
                                    // The local status is set first so that notifyDataSetChanged
                                    // redraws rows with the closed status. isClosed then keeps
                                    // fab1 from offering fab4 again.
                                    ticketResponse.setStatus(closedStatusId);
                                    conversationAdapter.notifyDataSetChanged();
                                    resetFabs(rootView);
                                    isClosed = true;
                                } else {
                                    Toast.makeText(getContext(), R.string.desk_library_msg_close_ticket_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
        // The cancel listener has no body, so the dialog just closes without a request.
        builder.setNegativeButton(getString(R.string.desk_library_community_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Collapses the button menu to fab1 alone and gives fab1 the reply icon back between hide() and
     * show().
     */
    private void resetFabs(View view) {
        ((FloatingActionButton) view.findViewById(R.id.fab1)).hide();
        ((FloatingActionButton) view.findViewById(R.id.fab1)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_desk_reply));
        ((FloatingActionButton) view.findViewById(R.id.fab1)).show();
        // The labels, the wrapper and fab2 to fab4 are all hidden, so the next fab1 tap finds fab2
        // not shown and opens the menu again.
        view.findViewById(R.id.fab4_text).setVisibility(View.GONE);
        view.findViewById(R.id.fab3_text).setVisibility(View.GONE);
        view.findViewById(R.id.fab2_text).setVisibility(View.GONE);
        view.findViewById(R.id.desk_sdk_fab_wrapper).setVisibility(View.GONE);
        view.findViewById(R.id.fab2).setVisibility(View.GONE);
        view.findViewById(R.id.fab3).setVisibility(View.GONE);
        view.findViewById(R.id.fab4).setVisibility(View.GONE);
    }

    /**
     * Starts two independent requests: ticket detail, which fills ticketDetail and isArchived, and
     * the ticket fields for the ticket's department, which fill the adapter and the close-status
     * fields.
     */
    private void loadTicketData() {
        LiveData<DeskTicketDetailResponse> ticketDetailLiveData = conversationsViewModel.getTicketDetail(ticketId);
        // Observers are attached only when the LiveData has none yet.
        if (!ticketDetailLiveData.hasObservers())
            ticketDetailLiveData.observe(this, new Observer<DeskTicketDetailResponse>() {
                @Override
                public void onChanged(@Nullable DeskTicketDetailResponse deskTicketDetailResponse) {
                    if (deskTicketDetailResponse != null) {
                        ticketDetail = deskTicketDetailResponse;
                        isArchived = deskTicketDetailResponse.isArchived();
                    }
                }
            });

        // Long.valueOf throws NumberFormatException if the department id is not a decimal number.
        LiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> ticketFieldLiveData = newTicketViewModel.getTicketFields(Long.valueOf(ticketResponse.getDepartmentId()));
        if (!ticketFieldLiveData.hasObservers())
            ticketFieldLiveData.observe(this, new Observer<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper<ArrayList<DeskTicketFieldResponse>> baseResponseWrapper) {
                    // The spinner is hidden and the list shown on any response, before the value
                    // is checked.
                    progressBar.setVisibility(View.GONE);
                    conversationList.setVisibility(View.VISIBLE);

                    // A non-null field list goes to the adapter together with the ticket.
                    // Otherwise only the ticket is set, so rows can still draw without fields.
                    if (baseResponseWrapper.getValue() != null) {
                        conversationAdapter.setTickets(baseResponseWrapper.getValue());
                        conversationAdapter.setFieldsLoaded(true);
                        conversationAdapter.setTicket(ticketResponse);
                        for (DeskTicketFieldResponse ticketFieldResponse : baseResponseWrapper.getValue()) {
                            // Only the field named exactly "status" is scanned. For mappings
                            // Open→"open" and Done→"CLOSED" with ticket status "Done",
                            // closedStatusId becomes "Done" and isClosed becomes true. With status
                            // "Open", isClosed becomes false.
                            if (ticketFieldResponse.getName().equals("status")) {
                                for (DeskStatusMappingResponse statusMappingResponse : ticketFieldResponse.getStatusMapping()) {
                                    if (statusMappingResponse.getMappingValue().equalsIgnoreCase("closed") && TextUtils.isEmpty(closedStatusId)) {
                                        closedStatusId = statusMappingResponse.getName();
                                    }
                                    if (statusMappingResponse.getName().equals(ticketResponse.getStatus())) {
                                        isClosed = statusMappingResponse.getMappingValue().equalsIgnoreCase("closed");
                                    }
                                }
                            }
                        }
                    } else {
                        conversationAdapter.setTicket(ticketResponse);
                    }
                }
            });
    }

    /**
     * Scans in list order and stops at the first "thread" entry, recording whether it is a draft
     * and where it sits. It runs after every page load and on each fab1 tap.
     */
    final void findThreadPosition() {
        for (int i = 0, size = conversations.size(); i < size; i++) {
            DeskTicketConversationResponse conversation = conversations.get(i);

            if ("thread".equals(conversation.getType())) {
                // The cast holds only while every entry typed "thread" is a
                // DeskTicketThreadResponse, otherwise ClassCastException.
                isThreadEditable = ((DeskTicketThreadResponse) conversation).isDraft();
                threadIndex = i;
                break;
            }
        }
    }

    /**
     * Fetches the thread, turns its attachment responses into DeskAttachment objects, then hands
     * the thread's own content and attachments to updateThread. sendReply uses it when it receives
     * no content.
     */
    private void loadThreadForEdit(final int position, final String ticketId, final String threadId) {
        LiveData<DeskModelWrapper<DeskTicketThreadResponse>> liveData = conversationsViewModel.getThread(ticketId, threadId);
        liveData.observe(this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketThreadResponse> objectDeskModelWrapper) {
                if (objectDeskModelWrapper != null && objectDeskModelWrapper.getValue() != null) {
                    List<DeskAttachment> attachments = new ArrayList<>();
                    for (DeskAttachmentResponse attachmentResponse : objectDeskModelWrapper.getValue().getAttachments()) {
                        DeskAttachment attachment = new DeskAttachment();
                        attachment.setName(attachmentResponse.getName());
                        // The numeric size is kept as its decimal string, for example 2048 becomes
                        // "2048".
                        attachment.setSize(String.valueOf(attachmentResponse.getSize()));
                        attachment.setId(attachmentResponse.getId());
                        attachments.add(attachment);
                    }

                    updateThread(ticketId, threadId, objectDeskModelWrapper.getValue().getContent(), attachments, position);
                } else if (objectDeskModelWrapper != null && objectDeskModelWrapper.getError() != null) {
                    // A wrapper with neither value nor error causes nothing to happen.
                    showError(objectDeskModelWrapper.getError(), true);
                }
            }
        });
    }


    /**
     * from is 1-based. Only from == 1 copies the from-cache flag into the adapter's header flag, while
     * every response updates the host's progress.
     */
    private void loadConversations(final int from) {
        // Each call observes a new LiveData, so every page gets its own observer.
        LiveData<DeskModelWrapper<DeskTicketConversationsResponse>> liveData = conversationsViewModel.getConversations(ticketId, from);
        liveData.observe(this, new Observer<DeskModelWrapper<DeskTicketConversationsResponse>>() {
            @Override
            public void onChanged(@Nullable final DeskModelWrapper<DeskTicketConversationsResponse> deskTicketConversationsResponseDeskModelWrapper) {
                // Posting to the list defers the adapter and view changes to a later turn of the
                // main thread's queue instead of running them inside the observer call.
                conversationList.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        conversationList.setVisibility(View.VISIBLE);
                        // Load-more is switched off first and switched back on only from hasMore
                        // of a response with a value, so an error or empty wrapper stops paging.
                        conversationAdapter.removeLoadingFooter();
                        conversationAdapter.setLoadMoreEnabled(false);
                        if (getActivity() instanceof DeskFragmentInteraction)
                            ((DeskFragmentInteraction) getActivity()).setProgressVisible(deskTicketConversationsResponseDeskModelWrapper.getValue() != null && deskTicketConversationsResponseDeskModelWrapper.getValue().isFromCache(), true);
                        boolean isConversationLoaded = false;
                        if (deskTicketConversationsResponseDeskModelWrapper != null && deskTicketConversationsResponseDeskModelWrapper.getValue() != null) {
                            // This reflects only the current page, not the whole list. A later
                            // page with no entries counts as not loaded.
                            isConversationLoaded = deskTicketConversationsResponseDeskModelWrapper.getValue().getConversations().size() > 0;

                            conversationAdapter.setLoadMoreEnabled(deskTicketConversationsResponseDeskModelWrapper.getValue().hasMore());
                            // Page 1 swaps in a new list instance. Because the adapter receives
                            // the reference through setConversations, adapter and fragment share
                            // the same list afterwards.
                            if (from == 1) {
                                conversations = new ArrayList<>();
                            }
                            conversations.addAll(deskTicketConversationsResponseDeskModelWrapper.getValue().getConversations());
                            if (from == 1) {
                                conversationAdapter.setHeaderShown(deskTicketConversationsResponseDeskModelWrapper.getValue().isFromCache());
                            }
                            conversationAdapter.setConversations(conversations);
                            // The thread position is recomputed on every page because appended or
                            // replaced entries can move the first thread.
                            findThreadPosition();
                            scrollListener.setFabAutoShow(true);
                            // fab1 is hidden in onCreateView and shown only once a page with a
                            // value has arrived.
                            rootView.findViewById(R.id.fab1).setVisibility(View.VISIBLE);
                        }

                        // An error whose page brought nothing hides the list. Before showError
                        // runs, serverErrorMessageRes is set to the conversation-failure message,
                        // and whether the page had entries is passed as showError's second
                        // argument.
                        if (deskTicketConversationsResponseDeskModelWrapper != null && deskTicketConversationsResponseDeskModelWrapper.getError() != null) {
                            if (!isConversationLoaded) {
                                conversationList.setVisibility(View.GONE);
                            }

                            serverErrorMessageRes = R.string.desk_library_msg_conversation_failed;
                            showError(deskTicketConversationsResponseDeskModelWrapper.getError(), isConversationLoaded);
                        }
                    }
                });

            }
        });
    }

    /**
     * The ticket travels as Gson JSON under "threadResponse" and its id under "ticketId". onCreate reads
     * both keys back.
     */
    public static DeskTicketDetailsFragment newInstance(DeskTicketResponse ticketResponse) {
        // The arguments outlive the fragment instance, so onCreate can rebuild the ticket after
        // recreation.
        DeskTicketDetailsFragment fragment = new DeskTicketDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ticketId", ticketResponse.getId());
        args.putString("threadResponse", new Gson().toJson(ticketResponse));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sends the content and attachments through addReply, then moves the returned thread to the
     * top of the adapter's list, marked as type "thread" and edited.
     */
    private void updateThread(String ticketId, String threadId, String content, List<DeskAttachment> attachmentList, final int position) {
        LiveData<DeskModelWrapper<DeskTicketThreadResponse>> liveData = conversationsViewModel.addReply(ticketId, threadId, content, attachmentList);
        liveData.observe(this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketThreadResponse> objectDeskModelWrapper) {
                // The error is checked before the value, so a response carrying both is shown only
                // as an error.
                if (objectDeskModelWrapper.getError() != null) {
                    showError(objectDeskModelWrapper.getError(), true);
                } else if (objectDeskModelWrapper.getValue() != null) {
                    objectDeskModelWrapper.getValue().setType("thread");
                    objectDeskModelWrapper.getValue().setEdited(true);

                    // The list index is one less than the position given to notifyItemRemoved here, so
                    // position 3 removes list entry 2. The updated thread then goes back in at list
                    // index 0, given to notifyItemInserted as 1.
                    conversationAdapter.getConversations().remove(position - 1);
                    conversationAdapter.notifyItemRemoved(position);
                    conversationAdapter.getConversations().add(0, objectDeskModelWrapper.getValue());
                    conversationAdapter.notifyItemInserted(1);
                    // The message is a fixed English literal, not a string resource.
                    Toast.makeText(getContext(), "Thread updated", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the reply screen for the first thread if one exists, otherwise a blank reply. For
     * [comment, comment], count reaches 2, equal to the size, so a blank reply opens. For
     * [comment, thread], the thread opens with eventType 1 and threadIndex when it is a draft,
     * else with eventType 0 and position 0.
     */
    private void onReplyClicked() {
        if (conversations.size() > 0) {
            int count = 0;
            for (int i = 0, size = conversations.size(); i < size; i++) {
                DeskTicketConversationResponse conversation = conversations.get(i);
                if (!conversation.getType().equals("thread")) {
                    count++;
                } else {
                    if (isThreadEditable) {
                        onConversationLoaded(conversation, 0, 1, threadIndex);
                    } else {
                        onConversationLoaded(conversation, 0, 0, 0);
                    }
                    break;
                }
            }
            // This count equals the size only when the loop never met a thread, because the break
            // stops counting early.
            if (count == conversations.size()) {
                openReplyActivity(0, 0);
            }
        } else {
            openReplyActivity(0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putBoolean("notifyList", notifyList);
    }

    /**
     * Null content means reuse the server copy: the thread is fetched first and its content is
     * resent. Any other content, even empty, is sent directly.
     */
    @Override
    public void sendReply(String ticketId, String threadId, String content, List<DeskAttachment> attachmentList, final int position) {
        if (content == null) {
            loadThreadForEdit(position, ticketId, threadId);
        } else {
            updateThread(ticketId, threadId, content, attachmentList, position);
        }
    }

    /**
     * Page 1 replaces the whole list. loadTicketData does not attach a second observer to LiveData
     * that is already observed.
     */
    @Override
    protected void retryLoad() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadTicketData();
        loadConversations(1);
    }

    /**
     * Refetches the thread and copies content, summary and attachments into the existing list
     * entry in place, so the entry's other fields and its position stay the same.
     */
    @Override
    public void onThreadUpdated(final int position, final int holderPosition, final String ticketId, String threadId) {
        conversationsViewModel.getThread(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskTicketThreadResponse> objectDeskModelWrapper) {
                if (objectDeskModelWrapper != null && objectDeskModelWrapper.getValue() != null) {
                    // position indexes the adapter's list and holderPosition is passed separately
                    // to notifyItemChanged. The entry at position must be a DeskTicketThreadResponse, or the cast
                    // throws.
                    DeskTicketThreadResponse ticketThreadResponse = (DeskTicketThreadResponse) conversationAdapter.getConversations().get(position);
                    ticketThreadResponse.setContent(objectDeskModelWrapper.getValue().getContent());
                    ticketThreadResponse.setSummary(objectDeskModelWrapper.getValue().getSummary());
                    ticketThreadResponse.setAttachments(objectDeskModelWrapper.getValue().getAttachments());
                    // The change notice is posted, so it runs on a later turn of the main thread
                    // rather than inside the observer call.
                    conversationList.post(new Runnable() {
                        @Override
                        public void run() {
                            conversationAdapter.notifyItemChanged(holderPosition);
                        }
                    });
                } else if (objectDeskModelWrapper != null && objectDeskModelWrapper.getError() != null) {
                    showError(objectDeskModelWrapper.getError(), true);
                }
            }
        });
    }

    /**
     * Opens the attachment pager at the tapped position. permalink and orgId are parsed with
     * Long.valueOf, which throws NumberFormatException for non-numeric text. The list and position
     * extras use keys taken from string resources rather than literals.
     */
    @Override
    public void showAttachments(ArrayList<DeskAttachmentResponse> attachments, String permalink, String orgId, int position, int attachmentType) {
        Intent intent = new Intent(getContext(), DeskAttchmentsPagerActivity.class);
        intent.putExtra("attachmentId1", Long.valueOf(permalink));
        intent.putExtra("attachmentId2", Long.valueOf(orgId));
        intent.putExtra("attachmentType", attachmentType);
        intent.putParcelableArrayListExtra(getString(R.string.desk_library_community_topic_attachment_data), attachments);
        intent.putExtra(getString(R.string.desk_library_community_topic_attachment_selected_pos), position);
        startActivity(intent);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models share one repository from the application context, set again on each
        // call because ViewModelProvider(this) can return the same instances after recreation.
        DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        conversationsViewModel = new ViewModelProvider(this).get(DeskTicketConversationsViewModel.class);
        conversationsViewModel.setRepository(deskBaseRepository);
        newTicketViewModel = new ViewModelProvider(this).get(DeskNewTicketViewModel.class);
        newTicketViewModel.setRepository(deskBaseRepository);

        // Both view models have their repository before loadTicketData uses them. ticketResponse
        // has to be set by onCreate before this call.
        loadTicketData();
        loadConversations(1);
    }

    /**
     * Only RESULT_OK marks notifyList and forwards the result to the adapter. A cancelled screen
     * still collapses the button menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            markNotifyList();
            conversationAdapter.onActivityResult(requestCode, resultCode, data);
        }
        resetFabs(rootView);
    }


    /**
     * Sends the new priority. On success the loaded ticketDetail is updated, if present, and
     * notifyList is set.
     */
    @Override
    public void bindThreadField(final String ticketId, final String priority, TextView priorityTextView) {
        LiveData<DeskModelWrapper<Boolean>> liveData = newTicketViewModel.updatePriority(ticketId, priority);
        liveData.observe(this, new Observer<DeskModelWrapper<Boolean>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<Boolean> deskModelWrapper) {
                // The error branch runs first. The else branch unboxes the Boolean, so success
                // needs the value true.
                if (deskModelWrapper.getError() != null) {

                    serverErrorMessageRes = R.string.desk_library_msg_priority_update_failed;
                    showError(deskModelWrapper.getError(), true);
                } else if (deskModelWrapper.getValue()) { // success
                    if (ticketDetail != null) {
                        ticketDetail.setPriority(priority);
                    }
                    markNotifyList();
                    Toast.makeText(getContext(), R.string.desk_library_msg_priority_update_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // notifyList survives recreation through the key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            notifyList = savedInstanceState.getBoolean("notifyList");
        }

        // The arguments must be the ones written by newInstance. Both keys are read back here.
        Bundle args = getArguments();
        ticketId = args.getString("ticketId");
        String threadResponse = args.getString("threadResponse");

        // Gson builds a new object, separate from the ticket passed to newInstance.
        ticketResponse = new Gson().fromJson(threadResponse, DeskTicketResponse.class);
    }

    /**
     * Starts a reply with a placeholder thread of id "firstThread" and content " " instead of a
     * real conversation. Request code 1 matches onConversationLoaded, so onActivityResult handles
     * both alike. fab3 passes conversationType 1, and a blank reply passes 0.
     */
    public void openReplyActivity(int conversationType, int eventType) {
        Intent intent = new Intent(getActivity(), DeskTicketReplyActivity.class);

        Gson gson = new Gson();
        DeskTicketThreadResponse threadResponse = new DeskTicketThreadResponse();
        threadResponse.setId("firstThread");
        threadResponse.setContent(" ");
        String conversation = gson.toJson(threadResponse);

        intent.putExtra("conversation", conversation);
        intent.putExtra("ticketId", ticketResponse.getId());
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("eventType", eventType);

        startActivityForResult(intent, 1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_desk_ticket_details, container, false);

        // errorView is a base-class field that retryLoad hides again.
        errorView = rootView.findViewById(R.id.desk_tickets_empty_view);
        conversationList = rootView.findViewById(R.id.ticets_conversation_list);

        conversationList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Load-more asks for the next page. Pages reach the list only through loadConversations.
        conversationAdapter = new DeskTicketDetailsConversationAdapter(getContext(), this, conversationList, new DeskLoadmoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The next page starts at the size of the list held so far plus one. With 10
                // conversations held, the request starts at 11.
                loadConversations(conversations.size() + 1);
            }
        });
        conversationList.setAdapter(conversationAdapter);
        scrollListener = new DeskBaseFragment.DeskRecyclerViewScrollListener((FloatingActionButton) rootView.findViewById(R.id.fab1), false);
        conversationList.setOnScrollListener(scrollListener);

        // Kept hidden until the first page with a value arrives.
        rootView.findViewById(R.id.fab1).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Focus is cleared before the menu changes.
                if (null != getActivity() && null != getActivity().getCurrentFocus())
                    getActivity().getCurrentFocus().clearFocus();
                // The close button is offered only when the ticket is neither closed nor archived.
                // It is set visible even on a collapsing tap, and resetFabs then hides it again.
                if (!isClosed) {
                    if (!isArchived) {
                        rootView.findViewById(R.id.fab4).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fab4_text).setVisibility(View.VISIBLE);
                    }
                }

                // Refreshed here so the label reflects the current first thread: an edit icon and
                // label for a draft, reply otherwise.
                findThreadPosition();
                if (isThreadEditable) {
                    ((FloatingActionButton) rootView.findViewById(R.id.fab2)).setImageResource(R.drawable.ic_edit);
                    ((TextView) rootView.findViewById(R.id.fab2_text)).setText(R.string.desk_library_thread_option_edit);
                } else {
                    ((FloatingActionButton) rootView.findViewById(R.id.fab2)).setImageResource(R.drawable.ic_desk_reply);
                    ((TextView) rootView.findViewById(R.id.fab2_text)).setText(R.string.desk_library_thread_Option_Reply);
                }

                // fab2's visibility stands for the menu state. If hidden, the menu opens and fab1
                // swaps to a close icon. If shown, resetFabs collapses it.
                if (!rootView.findViewById(R.id.fab2).isShown()) {

                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).hide();
                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.desk_ic_close_black_24dp));
                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).show();

                    rootView.findViewById(R.id.fab3_text).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab2_text).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.desk_sdk_fab_wrapper).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab3).setVisibility(View.VISIBLE);

                } else {
                    resetFabs(rootView);
                }
            }
        });
        // Tapping the wrapper behind the buttons collapses the menu.
        rootView.findViewById(R.id.desk_sdk_fab_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFabs(rootView);
            }
        });
        // Each button and its label share one action: fab2 replies to or edits the first thread,
        // fab3 opens a reply with conversationType 1, and fab4 asks to close the ticket.
        rootView.findViewById(R.id.fab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClicked();
            }
        });
        rootView.findViewById(R.id.fab2_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClicked();
            }
        });
        rootView.findViewById(R.id.fab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyActivity(1, 0);
            }
        });
        rootView.findViewById(R.id.fab3_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyActivity(1, 0);
            }
        });
        rootView.findViewById(R.id.fab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseTicketDialog();
            }
        });
        rootView.findViewById(R.id.fab4_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseTicketDialog();
            }
        });
        // Found last, but used only by observers and retryLoad, which run after this method
        // returns.
        progressBar = rootView.findViewById(R.id.ticket_details_progressbar);

        return rootView;
    }

    /**
     * Sends the given conversation as Gson JSON with its type, event and position. Request code 1
     * routes the result to onActivityResult.
     */
    @Override
    public void onConversationLoaded(DeskTicketConversationResponse conversation, int type, int eventType, int position) {
        Intent intent = new Intent(getActivity(), DeskTicketReplyActivity.class);

        Gson gson = new Gson();
        String json = gson.toJson(conversation);

        intent.putExtra("ticketId", ticketResponse.getId());
        intent.putExtra("conversation", json);
        intent.putExtra("conversationType", type);
        intent.putExtra("eventType", eventType);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    /**
     * True after any successful close, priority change or RESULT_OK reply, including one made
     * before recreation.
     */
    public boolean shouldNotifyList() {
        return notifyList;
    }

    /**
     * Confirms deletion, then removes the entry from the adapter's list and notifies the rows
     * after it.
     */
    @Override
    public void onThreadAction(final String ticketId, final String threadId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (DeskUtil.isDarkTheme(getContext()))
            builder = new AlertDialog.Builder(getActivity(), R.style.desk_AlertDialog_Dark);

        builder.setMessage(getString(R.string.desk_library_alert_msg_delete_comment));
        builder.setPositiveButton(getString(R.string.desk_library_alert_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        conversationsViewModel.deleteComment(ticketId, threadId).observe(DeskTicketDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(@Nullable DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                                if (booleanDeskModelWrapper.getError() != null) {
                                    // serverErrorMessageRes is set before showError.
                                    serverErrorMessageRes = R.string.desk_library_msg_comment_add_success;
                                    showError(booleanDeskModelWrapper.getError(), true);
                                } else if (booleanDeskModelWrapper.getValue()) { // success
                                    // The reverse offset applies here: position is a list index,
                                    // and the two notify calls get position + 1. Deleting list
                                    // entry 2 passes 3.
                                    conversationAdapter.getConversations().remove(position);
                                    conversationAdapter.notifyItemRemoved(position + 1);
                                    // The range starts at the removed row, and its count is the
                                    // whole remaining list size, so every later row rebinds.
                                    conversationAdapter.notifyItemRangeChanged(position + 1, conversationAdapter.getConversations().size());
                                    Toast.makeText(getContext(), R.string.desk_library_msg_comment_delete_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(getString(R.string.desk_library_community_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }
}
