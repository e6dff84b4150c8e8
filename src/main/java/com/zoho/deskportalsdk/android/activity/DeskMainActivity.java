/*
 * Home dashboard of the portal SDK: cards for help center, community, my tickets and submit
 * ticket, plus a live chat button. onCreate reads an optional screen-specific config map from the
 * intent, wires every card to one shared click listener and calls loadInitData. loadInitData
 * branches on the type returned by the repository's resolveAppConfig: it shows the cards, fetches
 * config asynchronously, or shows a network error with retry. updateButtonVisibility then hides
 * each card that is ruled out by config, SDK flags, portal visibility or whether a user is set.
 * Live chat opens at once when enabled; otherwise a fresh config fetch is made first.
 */
package com.zoho.deskportalsdk.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.deskportalsdk.DeskConfig;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskInitCallback;
import com.zoho.deskportalsdk.android.util.DeskNavigationUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.TypefaceUtils;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.livechat.android.ZohoLiveChat;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeskMainActivity extends DeskBaseActivity {

    private CardView helpCenterCard;
    private CardView communityCard;
    private CardView myTicketCard;
    private CardView submitTicketCard;
    private FloatingActionButton liveChatButton;
    private ImageView errorImage;
    private TextView errorMessage;
    private DeskFileHandler fileHandler;
    private DeskBaseRepository repository;
    private View errorLayout;
    private View retryButton;
    /**
     * screenConfig is the raw map from the intent, handed to launchScreen, and deskConfig is built
     * from a copy of it. Both stay null when the extra is absent.
     */
    private HashMap screenConfig;
    private DeskConfig deskConfig;
    private DeskNavigationUtil navigationUtil;

    /**
     * A network error shows the no-internet text, its image and the retry button. Any other
     * failure hides retry and shows the init-failure message.
     */
    private void showErrorState(final boolean networkError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (networkError) {
                    retryButton.setVisibility(View.VISIBLE);
                    errorMessage.setText(R.string.DeskPortal_Error_message_noInternet);
                    errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                } else {
                    retryButton.setVisibility(View.GONE);
                    errorMessage.setText(R.string.desk_library_init_failure);
                    errorImage.setImageResource(R.drawable.ic_desk_no_data);
                }
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadInitData() {

        // The error layout is cleared first so that a retry starts from a clean state.
        errorLayout.setVisibility(View.GONE);

        //If the data is locally available
        if (fileHandler.isInitFetchDone()) {
            updateButtonVisibility(false);
        }
        // resolveAppConfig returns a String, a Call or a DeskErrorModel, and each kind takes its own
        // branch.
        Object result = repository.resolveAppConfig();
        if (result instanceof String) {
            updateButtonVisibility(true);
        } else if (result instanceof Call) {
            // The loader is shown and the cards hidden only on a first fetch; with cached data the
            // cards stay up during the refresh.
            if (!fileHandler.isInitFetchDone()) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                setHomeButtonsVisibility(View.GONE);
            }
            ((Call) result).enqueue(new DeskInitCallback(getApplicationContext()) {
                @Override
                public void onFailed() {
                    super.onFailed();
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    showErrorState(false);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    setHomeButtonsVisibility(View.VISIBLE);
                    updateButtonVisibility(true);
                }
            });
        } else if (result instanceof DeskErrorModel) {
            // The loading container is made visible but its progress bar is hidden, the cards are
            // hidden, and the network error with retry is shown.
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            findViewById(R.id.loading_bar).setVisibility(View.GONE);
            setHomeButtonsVisibility(View.GONE);
            showErrorState(true);
        }

    }

    private void onLiveChatClicked() {

        // The cached live chat flag is checked first, so an enabled chat opens without any
        // request.
        if (DeskFileHandler.getInstance(getApplication()).isLiveChatEnabled()) {
            ZohoLiveChat.Chat.show();
        } else {
            if (DeskUtil.isNetworkAvailable(getApplicationContext())) {
                final DeskBaseRepository repository = DeskBaseRepository.getInstance(getApplicationContext());
                Object repositoryData = repository.resolveAppConfig();
                // Only a Call result triggers a refetch; any other result leaves the click without
                // effect.
                if (repositoryData instanceof Call) {
                    ((Call) repositoryData).enqueue(new Callback<DeskConfigResponse>() {
                        @Override
                        public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                            if (response.body() != null) {
                                // The fetched config is stored first, then the flag is read again
                                // from the updated handler.
                                DeskFileHandler.getInstance(getApplicationContext()).updateConfig(response.body());
                                if (DeskFileHandler.getInstance(getApplication()).isLiveChatEnabled()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ZohoLiveChat.Chat.show();
                                        }
                                    });

                                } else {
                                    DeskUtil.log("Live chat is not configured for your app.");
                                }
                            } else {
                                repository.logErrorResponse(response.errorBody());
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskConfigResponse> call, Throwable throwable) {
                            // A failed fetch clears the repository's local data and logs the
                            // message.
                            repository.clearLocalData();
                            DeskUtil.log(throwable.getMessage());
                        }
                    });
                }
            } else {
                // Without a network the error layout is shown as it is, without the text and image
                // that showErrorState sets.
                findViewById(R.id.desk_error_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    private void openCommunity() {
        // Screen indices passed to launchScreen with screenConfig: 0 is help center, 1 is
        // community, 3 is my tickets.
        openScreen(1);
    }

    private void openHelpCenter() {
        openScreen(0);
    }

    public void openMyTickets() {
        openScreen(3);
    }

    private void openScreen(int screen) {
        DeskUtil.launchScreen(this, screen, screenConfig);
    }

    private void openSubmitTicket() {
        // Submit ticket opens its activity directly and does not go through launchScreen or
        // screenConfig.
        Intent intent = new Intent(this, DeskNewTicketArchActivity.class);
        startActivity(intent);
    }

    private void setHomeButtonsVisibility(int visibility) {
        helpCenterCard.setVisibility(visibility);
        communityCard.setVisibility(visibility);
        myTicketCard.setVisibility(visibility);
        submitTicketCard.setVisibility(visibility);
        // Hiding the cards turns GONE into INVISIBLE for the chat button, while VISIBLE passes
        // through.
        liveChatButton.setVisibility(View.GONE == visibility ? View.INVISIBLE : visibility);
    }

    private void updateButtonVisibility(boolean shouldCallPagesApi) {

        // Cards are only ever hidden here. Community is hidden if it is disabled in deskConfig,
        // turned off in the SDK, the forum is not visible, or the help center is private and no
        // user is set.
        if (!navigationUtil.isCommunityEnabled(deskConfig) || !DeskUtil.getInstance(getApplicationContext()).isShowCommunity() || !DeskFileHandler.getInstance(getApplicationContext()).isForumVisible() || (!DeskFileHandler.getInstance(getApplicationContext()).isHelpcenterPublic() && !ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet())) {
            communityCard.setVisibility(View.GONE);
        }
        // The help center follows the same rule with the knowledge base flags in place of the
        // forum ones.
        if (!navigationUtil.isHelpCenterEnabled(deskConfig) || !DeskUtil.getInstance(getApplicationContext()).isShowKB() || !DeskFileHandler.getInstance(getApplicationContext()).isKbVisible() || (!DeskFileHandler.getInstance(getApplicationContext()).isHelpcenterPublic() && !ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet())) {
            helpCenterCard.setVisibility(View.GONE);
        }
        if (!navigationUtil.isAddTicketEnabled(deskConfig) || !DeskUtil.getInstance(getApplicationContext()).isShowCreateTicket()) {
            submitTicketCard.setVisibility(View.GONE);
        }
        // My tickets also needs a set user, whether or not the help center is public.
        if (!navigationUtil.isMyTicketsEnabled(deskConfig) || !DeskUtil.getInstance(getApplicationContext()).isShowMyTickets() || !ZohoDeskPortalSDK.getInstance(getApplication()).isUserSet()) {
            myTicketCard.setVisibility(View.GONE);
        }
        // The chat button is made INVISIBLE when live chat is disabled or outside business hours.
        if (DeskFileHandler.getInstance(getApplicationContext()).isLiveChatEnabled() && DeskUtil.getInstance(getApplicationContext()).isWithinBusinessHours()) {
            // Departments are fetched only when live chat is configured and within business hours,
            // and only if the caller asks.
            if (shouldCallPagesApi) {
                repository.getDepartments();
            }
        } else
            liveChatButton.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launch event is tracked only on first creation, not on recreation after a config
        // change.
        if (savedInstanceState == null) {
            trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.LAUNCH, null, null, null, null);
        }
        //Initialising typeface strategy
        if (!TypefaceUtils.initialized) {
            TypefaceUtils.init();
        }

        // One local listener class dispatches on view id, and each card gets its own instance.
        class HelpCenterClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.desk_helpcenter) {
                    trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_CLICK, null, null);
                    openHelpCenter();
                } else if (id == R.id.desk_community) {
                    trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_CLICK, null, null);
                    openCommunity();
                } else if (id == R.id.desk_my_ticket) {
                    trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.MY_TICKETS_CLICK, null, null);
                    openMyTickets();
                } else if (id == R.id.desk_submit_ticket) {
                    trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.SUBMIT_TICKET_CLICK, null, null);
                    openSubmitTicket();
                } else if (id == R.id.desk_live_chat) {
                    trackEvent(ZDeskEvents.ScreenName.DASHBOARD, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.LIVE_CHAT_CLICK, null, null);
                    onLiveChatClicked();
                }
            }
        }

        // deskConfig is built from a copy of the map, so screenConfig itself is passed to
        // launchScreen unchanged.
        if (getIntent() != null && getIntent().getSerializableExtra("screenSpecificConfig") != null) {
            screenConfig = (HashMap) getIntent().getSerializableExtra("screenSpecificConfig");
            deskConfig = DeskConfig.fromMap(new HashMap<>(screenConfig));
        }

        setContentView(R.layout.desk_mainlayout);

        fileHandler = DeskFileHandler.getInstance(getApplicationContext());
        repository = DeskBaseRepository.getInstance(getApplicationContext());
        navigationUtil = DeskNavigationUtil.getInstance();

        final Toolbar toolbar = findViewById(R.id.deskhelptoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView helpCenterText = toolbar.findViewById(R.id.helpcenter_title);
        // This local shadows the field, but both come from the same getInstance call.
        DeskFileHandler fileHandler = DeskFileHandler.getInstance(getApplicationContext());
        if (!TextUtils.isEmpty(fileHandler.getAppTitle())) {
            helpCenterText.setText(fileHandler.getAppTitle());
        }

        helpCenterCard = (CardView) findViewById(R.id.desk_helpcenter);
        helpCenterCard.setOnClickListener(new HelpCenterClickListener());

        communityCard = (CardView) findViewById(R.id.desk_community);
        communityCard.setOnClickListener(new HelpCenterClickListener());
        myTicketCard = (CardView) findViewById(R.id.desk_my_ticket);
        myTicketCard.setOnClickListener(new HelpCenterClickListener());
        submitTicketCard = (CardView) findViewById(R.id.desk_submit_ticket);
        submitTicketCard.setOnClickListener(new HelpCenterClickListener());
        liveChatButton = (FloatingActionButton) findViewById(R.id.desk_live_chat);
        liveChatButton.setOnClickListener(new HelpCenterClickListener());


        errorLayout = findViewById(R.id.desk_error_layout);
        errorImage = (ImageView) errorLayout.findViewById(R.id.desk_community_error_img);
        errorMessage = (TextView) errorLayout.findViewById(R.id.desk_community_error_msg);
        retryButton = errorLayout.findViewById(R.id.desk_community_retry);
        // Retry simply reruns the whole init sequence.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });


        loadInitData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
