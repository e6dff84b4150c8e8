/*
 * Screen for writing a new community topic or editing an existing one, covering the title,
 * rich-text body, category and sub-category, topic type, tags and attachments, plus a list of the
 * user's draft topics that can be opened or deleted. onCreate wires the views and two view models,
 * then either restores saved state or reads intent extras, and starts loading categories and the
 * first page of drafts. The options menu is built afterwards; in edit mode (eventType 1) it also
 * fills the form from the topic JSON passed in the intent, because populateTopic needs the menu.
 * sendAction and the save-as-draft item only request the editor's HTML; checkAndSend validates the
 * form and then either creates the topic or, when topicId is set, optionally moves it and updates
 * it. Fields such as categoryId, topicId, tags and draftsCount are shared by the spinner
 * listeners, the package-private helper classes and the save/restore pair.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.CommunityTopicTag;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.activities.DeskAddEditWebViewBaseActivity;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskLabelTextSpinner;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

import adapters.TopicDraftsAdapter;

import androidx.appcompat.content.res.AppCompatResources;

import com.zoho.desk.asap.asap_community.utils.CommunityManager;

import viewmodels.CommunityTopicDetailsViewModel;
import viewmodel.TopicCommentViewModel;

import com.google.gson.reflect.TypeToken;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AddEditTopicActivity extends DeskAddEditWebViewBaseActivity implements CommunityFragmentContract.TopicDraftsListAdapterContract {

    /**
     * Wraps the title field and shows its error text, both from live typing and from validateForm.
     */
    private TextInputLayout titleLayout;
    /**
     * Kept across configuration changes as a string under "camUri" when set.
     */
    Uri camUri;
    RecyclerView draftsRecyclerView;
    /**
     * Number of drafts taken from the first drafts response. The badge in onPrepareOptionsMenu
     * shows it, and each successful delete lowers it by one.
     */
    int draftsCount;
    private EditText titleEditText;
    /**
     * Sent back to the caller as the "position" result extra; nothing in this class changes it
     * from 0.
     */
    private int topicPosition = 0;
    CommunityTopicDetailsViewModel communityViewModel;
    /**
     * One of DISCUSSION, QUESTION, IDEA or PROBLEM. It is replaced by the preference default on a
     * fresh start, by saved state, by a loaded topic, or by a pick from the type submenu, and
     * drives the type icon in the menu.
     */
    private String topicType = "QUESTION";
    /**
     * 1 means edit mode, which locks both spinners, changes the heading and hides the drafts badge
     * and the draft and tag items; 0 means a new topic.
     */
    private int actionType = 0;
    Menu optionsMenu;
    /**
     * Set by populateTopic. While empty, checkAndSend creates a new topic; once set, it updates
     * this id instead.
     */
    String topicId;
    /**
     * Trimmed title captured by validateForm just before a create or update call uses it.
     */
    private String subject;
    private int selectedIndex = -1;
    /**
     * True once a draft was opened from the drafts list. It enables the move-before-update step
     * and lets DeleteDraftObserver restart the screen when that same draft is deleted.
     */
    boolean isDraftLoaded;
    private TopicCommentViewModel topicListViewModel;
    private DeskModelWrapper<ArrayList<CommunityCategoryEntity>> categoryWrapper;
    /**
     * Only the categories that are not locked, index-aligned with the category spinner items, so a
     * spinner position maps directly to an entry here.
     */
    private ArrayList<CommunityCategoryEntity> unlockedCategories = new ArrayList<>();
    private CommunityManager typeIconHelper;
    /**
     * Category the topic will be posted in. When a sub-category is chosen it holds the
     * sub-category id rather than the parent's, and validateForm rejects the form while it is
     * empty.
     */
    private String categoryId;
    /**
     * Sub-category to preselect, coming from the intent, from saved state, or from the category of
     * a loaded topic.
     */
    private String subCategoryId;
    /**
     * Category of a draft at the moment it was opened; checkAndSend compares it with categoryId to
     * decide whether the topic must be moved first.
     */
    private String originalCategoryId;
    /**
     * User's last category pick, saved across configuration changes. onCreate prefers it over
     * categoryId when reloading the spinner.
     */
    private String savedCategoryId;
    /**
     * User's last sub-category pick, saved across configuration changes and used as the second
     * choice when preselecting a sub-category.
     */
    private String savedSubCategoryId;
    private String subCategoryIdFromIntent;
    private DeskLabelTextSpinner categorySpinner;
    private DeskLabelTextSpinner subCategorySpinner;
    /**
     * Unlocked sub-categories of the chosen category, index-aligned with the sub-category spinner
     * items.
     */
    private ArrayList<CommunityCategoryEntity> subCategories = new ArrayList<>();
    private boolean isFromCommunity;
    /**
     * True when the screen was rebuilt from saved state. It keeps onCreate from blanking the
     * editor and keeps onCreateOptionsMenu from overwriting the form with the intent's topic.
     */
    private boolean isRestored;
    private View loaderView;
    private HashMap<String, String> contentCache = new HashMap<>();
    /**
     * Index of the chosen category within unlockedCategories, saved as "communityListPosition".
     */
    private int categoryListPosition;
    /**
     * Set by the save-as-draft item and cleared by populateTopic, then passed to addOrUpdateTopic
     * to mark the submission as a draft.
     */
    private boolean isDraft;
    /**
     * Tag names for the topic. The field is package-private because TagDialogSaveClickListener
     * replaces its contents from the tag dialog.
     */
    ArrayList<String> tags = new ArrayList<>();
    private Pattern tagPattern = null;

    private LinearLayout attachmentsContainer;
    private ZohoDeskPrefUtil prefUtil;
    private ZDeskEvents.SourceOfTheEvent eventSource = ZDeskEvents.SourceOfTheEvent.COMMUNITY_ADD_TOPIC;
    /**
     * Topic types allowed by the stored preferences. While it is null, onPrepareOptionsMenu leaves
     * all four type items visible.
     */
    JsonArray topicTypes;

    /**
     * Fetches the next page of drafts when the drafts list asks for more.
     */
    DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is one-based and follows the drafts already shown: with 5 drafts loaded,
            // the request starts at 6.
            LiveData<DeskTopicsList> deskTopicsLiveData = topicListViewModel.getDraftTopics(((TopicDraftsAdapter)draftsRecyclerView.getAdapter()).topics.size() + 1);
            deskTopicsLiveData.observe(AddEditTopicActivity.this, new Observer<DeskTopicsList>() {
                @Override
                public void onChanged(DeskTopicsList topicList) {
                    TopicDraftsAdapter topicsDraftAdapter = ((TopicDraftsAdapter) draftsRecyclerView.getAdapter());
                    // A null page ends the loading state without adding rows.
                    if (topicList == null) {
                        topicsDraftAdapter.setLoadMoreFinished();
                        return;
                    }
                    topicsDraftAdapter.addTopics(topicList.getData());
                    topicsDraftAdapter.setLoadMoreListener(loadMoreListener);
                    // Only a full page of 5 drafts keeps load-more on; a shorter page means no
                    // further request is made.
                    topicsDraftAdapter.setHasLoadMoreData(topicList.getData().size() == 5);
                    topicsDraftAdapter.setLoadMoreFinished();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_topic);
        attachmentsLinearLayout = findViewById(R.id.deskTicketAttachmentLayout);
        skipMenu = true;

        prefUtil = ZohoDeskPrefUtil.getInstance(getApplicationContext());

        typeIconHelper = CommunityManager.getInstance();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        // The light popup overlay is applied only outside the dark theme, so overflow menus match
        // the toolbar.
        if (!DeskCommonUtil.isDarkTheme(this)) {
            mToolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loaderView = findViewById(R.id.desk_sdk_topic_loader);

        // The current field value (0) is the fallback, so a missing extra means a new topic. On
        // restore, saveFromInstanceState reads this value again from the bundle.
        actionType = getIntent().getIntExtra("eventType", actionType);
        categorySpinner = findViewById(R.id.desk_community_topic_department_spinner);
        categorySpinner.setLabelText(getLocalisedString(R.string.DeskPortal_Helpcenter_section_subheading));
        categorySpinner.setLabelColor(DeskCommonUtil.getInstance().getAccentColor(this));
        categorySpinner.setOnItemChosenListener(categoryChosenListener);
        // Touching either spinner hides the keyboard first. The listener returns false so the
        // touch still opens the dropdown.
        categorySpinner.getSpinner().setOnTouchListener(spinnerTouchListener);
        categorySpinner.getDivider().setVisibility(View.GONE);

        subCategorySpinner = findViewById(R.id.desk_community_topic_sub_forum_spinner);
        subCategorySpinner.setOnItemChosenListener(subCategoryChosenListener);
        subCategorySpinner.setLabelText(getLocalisedString(R.string.DeskPortal_Community_Label_sub_category));
        subCategorySpinner.setLabelColor(DeskCommonUtil.getInstance().getAccentColor(this));
        subCategorySpinner.getSpinner().setOnTouchListener(spinnerTouchListener);
        subCategorySpinner.getDivider().setVisibility(View.GONE);

        titleLayout = findViewById(R.id.desk_sdk_community_topic_title_layout);
        titleLayout.getEditText().setOnFocusChangeListener(attachViewClearListener);
        draftsRecyclerView = findViewById(R.id.desk_sdk_community_topic_drafts);
        draftsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        configureAttachHeader((TextView) findViewById(R.id.desk_sdk_attachment_bar));
        attachmentsScrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
        attachmentsContainer = findViewById(R.id.deskTicketAttachmentLayout);
        // In-memory database that the category and topic lookups below read from directly.
        DeskCommunityDatabase dataBase = DeskCommunityDatabase.getInMemoryDatabase(getApplicationContext());
        communityViewModel = new ViewModelProvider(this).get(CommunityTopicDetailsViewModel.class);
        topicListViewModel = new ViewModelProvider(this).get(TopicCommentViewModel.class);
        topicListViewModel.context = this;

        // Must be assigned before loadCategories and the spinner listeners run, because they call
        // database methods on the view model without a null check.
        communityViewModel.database = dataBase;
        titleEditText = findViewById(R.id.desk_sdk_community_topic_title);
        configureWebView((ZDRichTextEditor) findViewById(R.id.desk_sdk_community_topic_content));
        titleEditText.addTextChangedListener(titleWatcher);

        // On a rebuild, fields come from the bundle and the title and editor content are put back,
        // so the intent's extras are not read again.
        if (savedInstanceState != null) {
            saveFromInstanceState(savedInstanceState);
            isRestored = true;
            titleEditText.setText(savedInstanceState.getString("title"));
            content.loadContent(typedContent, true);
        } else {
            // On a fresh start, category and sub-category come from the intent and the topic type
            // from the stored default.
            categoryId = getIntent().getStringExtra("communityCategoryId");
            subCategoryIdFromIntent = getIntent().getStringExtra("communitySubCategoryId");
            subCategoryId = getIntent().getStringExtra("communitySubCategoryId");
            isFromCommunity = getIntent().getBooleanExtra("isFromCommunity", false);
            topicType = prefUtil.getCommunityDefaultType();
        }

        // In edit mode the category cannot be changed here. Clearing each spinner background with
        // PorterDuff CLEAR makes it draw nothing, so the spinners read as fixed labels.
        if (actionType == 1) {
            categorySpinner.getSpinner().setEnabled(false);
            subCategorySpinner.getSpinner().setEnabled(false);
            categorySpinner.getSpinner().getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
            subCategorySpinner.getSpinner().getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
            TextView title = findViewById(R.id.desk_title);
            title.setText(R.string.DeskPortal_Community_Title_edit_topic);
            eventSource = ZDeskEvents.SourceOfTheEvent.COMMUNITY_EDIT_TOPIC;
        }

        // A fresh screen starts the editor empty, while a restored one keeps the content loaded
        // above.
        if (!isRestored) {
            content.loadContent("", true);
        }

        // The user's own pick from before a configuration change wins over the intent or restored
        // category id.
        loadCategories(!TextUtils.isEmpty(savedCategoryId) ? savedCategoryId : categoryId);
        attachKeyboardListeners((ViewGroup) findViewById(R.id.desk_sdk_reply_layout));

        // First page of drafts, starting at offset 1; TopicsListObserver builds the drafts adapter
        // and sets the badge count.
        topicListViewModel.getDraftTopics(1).observe(this, new TopicsListObserver(this));
        topicTypes = prefUtil.getCommunityTypes();
    }

    /**
     * Spinners do not take focus, so the keyboard would otherwise stay open over the dropdown.
     */
    private View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            checkAndHideKeyboard();
            return false;
        }
    };

    @Override
    public void onDraftsListItemClicked(final String topicId) {

        // The list is hidden first, then a confirmation warns that the current input will be
        // replaced. The draft is fetched and loaded into the form only after the dialog's button
        // is pressed.
        draftsRecyclerView.setVisibility(View.GONE);
        DeskCommonUtil.getAlertDialog(this, getString(R.string.DeskPortal_Label_back_press_alert_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                communityViewModel.getTopic(topicId, false).observe(AddEditTopicActivity.this, new Observer<DeskModelWrapper<TopicEntity>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<TopicEntity> communityEntityDeskModelWrapper) {
                        // A missing draft leaves the form untouched. Otherwise its category is
                        // remembered so checkAndSend can tell whether it must be moved.
                        if (communityEntityDeskModelWrapper.getData() != null) {
                            final TopicEntity topic = communityEntityDeskModelWrapper.getData();
                            isDraftLoaded = true;
                            originalCategoryId = topic.getCategoryId();
                            populateTopic(topic);
                        }
                    }
                });

            }
        }).create().show();

    }


    @Override
    public void onDraftsItemDeleteClicked(String topicId, int position) {
        // The delete runs only from the confirmation dialog. DeleteDraftClickListener carries the
        // id and adapter position on to DeleteDraftObserver.
        DialogInterface.OnClickListener deleteDraftClickListener = new DeleteDraftClickListener(this, topicId, position);
        DeskCommonUtil.getAlertDialog(this, getString(R.string.DeskPortal_Label_delete_topic_alert_msg), deleteDraftClickListener).create().show();
    }


    /**
     * Handles a category pick: it records the pick, then reads that category's sub-categories from
     * the local database to fill the second spinner.
     */
    private DeskLabelTextSpinner.OnItemChosenListener categoryChosenListener = new DeskLabelTextSpinner.OnItemChosenListener() {
        @Override
        public void onItemChosen(View labelsView, AdapterView<?> parent, View itemSelected, final int selectedItemPosition, long selectedId) {
            // categoryId first takes the parent id and is overwritten below when an unlocked
            // sub-category exists.
            categoryId = unlockedCategories.get(selectedItemPosition).getId();
            savedCategoryId = unlockedCategories.get(selectedItemPosition).getId();
            categoryListPosition = selectedItemPosition;
            // The database read is synchronous; wrapping it in LiveData delivers the list to the
            // observer once this activity is at least started.
            MutableLiveData<List<CommunityCategoryEntity>> subCatListLiveData = new MutableLiveData<>();
            subCatListLiveData.setValue(communityViewModel.database.getCommunityCategories(unlockedCategories.get(selectedItemPosition).getId()));
            subCatListLiveData.observe(AddEditTopicActivity.this, new Observer<List<CommunityCategoryEntity>>() {
                @Override
                public void onChanged(List<CommunityCategoryEntity> subCatList) {
                    // Locked sub-categories are skipped. If every sub-category is locked, the
                    // spinner is not refilled and categoryId stays the parent id.
                    if (subCatList.size() > 0) {
                        ArrayList<CommunityCategoryEntity> unlockedSubCats = new ArrayList<>();
                        List<String> subForumNames = new ArrayList<>();
                        for (int i = 0; i < subCatList.size(); i++) {
                            if (!subCatList.get(i).isLocked()) {
                                subForumNames.add(subCatList.get(i).getName());
                                unlockedSubCats.add(subCatList.get(i));
                            }
                        }
                        subCategories = unlockedSubCats;
                        if (subForumNames.size() > 0) {
                            subCategorySpinner.setItemsArray(subForumNames, false);
                            subCategorySpinner.setVisibility(View.VISIBLE);
                            // For each row, the intent or loaded-topic sub-category is checked
                            // before the user's saved pick, so the first row matching either one
                            // is selected. For example, with rows [S1, S2], subCategoryId S2 and
                            // savedSubCategoryId S1, row 0 already matches S1 and is chosen.
                            for (int i = 0; i < subCategories.size(); i++) {
                                if (subCategoryId != null && subCategoryId.equals(subCategories.get(i).getId())) {
                                    subCategorySpinner.setSelection(i);
                                    categoryId = subCategories.get(i).getId();
                                    return;
                                } else if (savedSubCategoryId != null && savedSubCategoryId.equals(subCategories.get(i).getId())) {
                                    subCategorySpinner.setSelection(i);
                                    categoryId = subCategories.get(i).getId();
                                    return;
                                }
                            }
                            // With no match, the first unlocked sub-category becomes the target.
                            categoryId = subCategories.get(0).getId();
                            subCategorySpinner.setSelection(0);
                        }
                    } else {
                        // INVISIBLE keeps the spinner's space in the layout, so the form does not
                        // shift between categories with and without sub-categories.
                        subCategorySpinner.setVisibility(View.INVISIBLE);
                        categoryId = unlockedCategories.get(selectedItemPosition).getId();
                    }
                }
            });

        }


        @Override
        public void onNothingChosen(View labelsView, AdapterView<?> parent) {

        }
    };

    private DeskLabelTextSpinner.OnItemChosenListener subCategoryChosenListener = new DeskLabelTextSpinner.OnItemChosenListener() {
        @Override
        public void onItemChosen(View labelsView, AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
            // A sub-category pick replaces the parent id in categoryId, so the topic is posted
            // into the sub-category.
            categoryId = subCategories.get(selectedItemPosition).getId();
            savedSubCategoryId = subCategories.get(selectedItemPosition).getId();
        }


        @Override
        public void onNothingChosen(View labelsView, AdapterView<?> parent) {

        }
    };

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Validates on each keystroke using the same limits as validateForm. An empty or blank
        // title shows one message and more than 200 characters after trimming shows another; for
        // example, 201 characters is flagged while 200 clears the error.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                showTitleError(R.string.DeskPortal_Lable_add_title);
                return;
            }
            if (s.toString().trim().length() > 200) {
                showTitleError(R.string.DeskPortal_Errormsg_title_length_exceeds);
                return;
            }

            titleLayout.setErrorEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Configures menu options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.activity_add_edit_topic, menu);
        // The four type items go into group 1 in the order discussion, question, idea, problem.
        // onPrepareOptionsMenu hides the ones not in topicTypes.
        SubMenu subMenu = menu.findItem(R.id.desk_sdk_community_idea).getSubMenu();
        subMenu.add(1, R.id.add_topic_type_discussion, 0, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_menu_discussion), getLocalisedString(R.string.DeskPortal_Community_topic_type_discussions)));
        subMenu.add(1, R.id.add_topic_type_question, 1, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_menu_questions), getLocalisedString(R.string.DeskPortal_Community_topic_type_question)));
        subMenu.add(1, R.id.add_topic_type_idea, 2, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_menu_idea), getLocalisedString(R.string.DeskPortal_Community_topic_type_idea)));
        subMenu.add(1, R.id.add_topic_type_problem, 3, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_menu_problem), getLocalisedString(R.string.DeskPortal_Community_topic_type_problem)));

        // The type button's icon is the first element of the style pair that CommunityManager
        // returns for the current type.
        menu.findItem(R.id.desk_sdk_community_idea).setIcon(
                AppCompatResources.getDrawable(this, typeIconHelper.getTopicTypeStyle(topicType).getFirst()));

        // Items 4 (save as draft) and 5 (tags) use plain integer ids. findItem(4) and findItem(5)
        // rely on them here, in populateTopic, in onPrepareOptionsMenu and in
        // TagDialogSaveClickListener.
        menu.add(0, 4, 4, getLocalisedString(R.string.DeskPortal_Options_save_as_draft));
        menu.add(0, 5, 5, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getLocalisedString(R.string.DeskPortal_Options_add_tags)));
        // The tag item reads as "edit" when tags already exist, for example after a restore.
        if (tags.size() > 0) {
            menu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getLocalisedString(R.string.DeskPortal_Options_edit_tag)));
        }
        menu.add(0, R.id.open_camera, 6,  getLocalisedString(R.string.DeskPortal_Options_camera));
        menu.add(0, R.id.desk_ticket_attach_newfiles, 7,  getLocalisedString(R.string.DeskPortal_Options_attach_files));

        // The topic being edited is loaded here rather than in onCreate because populateTopic sets
        // menu icons and titles through optionsMenu, which is only assigned at the top of this
        // method. It is skipped on restore so the user's unsaved edits are kept.
        if (actionType == 1 && !isRestored) {
            String forumDetailsJSON = getIntent().getStringExtra("forumData");
            Gson gson = new Gson();
            Type type = new TypeToken<TopicEntity>() {
            }.getType();
            if (forumDetailsJSON != null) {
                TopicEntity topic = gson.fromJson(forumDetailsJSON, type);
                populateTopic(topic);
            }
        }
        // While a submit is running, returning false hides the whole menu. checkAndSend sets the
        // flag and then invalidates the menu to reach this point.
        if (!isdataloading) {
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    /**
     * Fills the whole form from a topic, either an opened draft or the topic passed in for
     * editing.
     */
    private void populateTopic(final TopicEntity topic) {
        // Setting topicId switches checkAndSend from creating a topic to updating this one.
        this.topicId = topic.getId();
        titleEditText.setText(topic.getSubject());
        if (!TextUtils.isEmpty(topic.getSubject())) {
            titleEditText.setSelection(topic.getSubject().length());
        }

        topicType = topic.getType();
        // Each known type gets its icon; any other value leaves the current icon unchanged.
        if (topicType.equals("DISCUSSION")) {
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_topic_type_discussion));
        } else if (topicType.equalsIgnoreCase("IDEA")) {
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_topic_type_idea));
        } else if (topicType.equalsIgnoreCase("PROBLEM")) {
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_topic_type_problem));
        } else if (topicType.equalsIgnoreCase("QUESTION")) {
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_topic_type_question));
        }
        // A loaded topic is submitted as a regular post unless the user picks save-as-draft again.
        isDraft = false;

        // Tags are rebuilt from the topic, and tags with an empty name are dropped.
        tags.clear();
        ArrayList<String> tagsList = new ArrayList<>();
        for (CommunityTopicTag tag : topic.getTags()) {
            if (!TextUtils.isEmpty(tag.getName())) {
                tagsList.add(tag.getName());
            }
        }

        tags.addAll(tagsList);

        if (tags.size() > 0) {
            optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getLocalisedString(R.string.DeskPortal_Options_edit_tag)));
        } else {
            optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getLocalisedString(R.string.DeskPortal_Options_add_tags)));
        }
        // Attachments from the form are discarded before the topic's own attachments are loaded.
        attachmentList.clear();
        attachmentsScrollView.setVisibility(View.GONE);

        // The topic's attachments are written to JSON and parsed back as ASAPAttachment,
        // converting between the two classes through their common JSON fields.
        loadAttachment(new Gson().fromJson(new Gson().toJson(topic.getAttachments()), new TypeToken<List<ASAPAttachment>>() {
        }.getType()));

        if (topic.getAttachments().size() > 0) {
            attachmentsHeader.setVisibility(View.VISIBLE);
        }
        // The header count follows the size of attachmentList after loading.
        attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));

        // The topic's category is looked up locally. A top-level category is selected directly;
        // for a sub-category its id is kept in subCategoryId and the parent is loaded, so both
        // spinners end up set. For example, sub-category S under parent P gives subCategoryId S
        // and loadCategories(P).
        final MutableLiveData<CommunityCategoryEntity> kbCategoryLiveData = new MutableLiveData<>();
        kbCategoryLiveData.setValue(communityViewModel.database.getTopicCategory(topic.getCategoryId()));
        kbCategoryLiveData.observe(this, new Observer<CommunityCategoryEntity>() {
            @Override
            public void onChanged(CommunityCategoryEntity category) {
                if (category != null) {
                    if (TextUtils.isEmpty(category.getParentCategoryId())) {
                        loadCategories(topic.getCategoryId());
                    } else {
                        subCategoryId = category.getId();
                        loadCategories(category.getParentCategoryId());
                    }
                }
            }
        });


        // typedContent is kept in sync with the editor so that the empty-form check in
        // onBackPressed sees the loaded text.
        String htmlContent = topic.getContent();
        typedContent = htmlContent;
        content.loadContent(htmlContent, true);

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drafts list instead of leaving the screen.
        if (draftsRecyclerView.getVisibility() == View.VISIBLE) {
            draftsRecyclerView.setVisibility(View.GONE);
            return;
        }

        // With no title, no typed content and no attachments there is nothing to lose, so the
        // screen closes without a prompt. Otherwise a discard confirmation is shown.
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim()) && (TextUtils.isEmpty(typedContent)) && attachmentList.isEmpty()) {
            super.onBackPressed();
            return;
        }

        showDialogOnBackPress(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_CANCEL);

    }


    /**
     * The parameter shadows the field of the same name, so the field is written through
     * AddEditTopicActivity.this.categoryId. The parameter is the category to preselect.
     */
    private void loadCategories(final String categoryId) {
        LiveData<DeskModelWrapper<ArrayList<CommunityCategoryEntity>>> liveData = communityViewModel.getCategories();
        liveData.observe(this, new Observer<DeskModelWrapper<ArrayList<CommunityCategoryEntity>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<CommunityCategoryEntity>> communityCategories) {
                // A null list is ignored and the observer waits for a later emission. An empty
                // list closes the screen with a message, since there is no category to post in.
                if (communityCategories.getData() == null) {
                    return;
                }
                if(communityCategories.getData() != null && communityCategories.getData().isEmpty()){
                    finish();
                    Toast.makeText(AddEditTopicActivity.this, getString(R.string.DeskPortal_Nodatamsg_communities), Toast.LENGTH_SHORT).show();
                    return;
                }
                categoryWrapper = communityCategories;
                List<String> categoryList = new ArrayList<>();
                unlockedCategories = new ArrayList<>();
                // Locked categories are left out of both the spinner labels and
                // unlockedCategories, keeping the two index-aligned.
                for (CommunityCategoryEntity category : categoryWrapper.getData()) {
                    if(!category.isLocked()) {
                        categoryList.add(category.getName());
                        unlockedCategories.add(category);
                    }
                }
                categorySpinner.setItemsArray(categoryList, false);
                categorySpinner.setVisibility(View.VISIBLE);
                // The matching category is selected and its index stored. Without a match, the
                // method falls back to the first entry.
                for (int i = 0; i < unlockedCategories.size(); i++) {
                    if (categoryId != null && categoryId.equals(unlockedCategories.get(i).getId())) {
                        categorySpinner.setSelection(i);
                        AddEditTopicActivity.this.categoryId = unlockedCategories.get(i).getId();
                        categoryListPosition = i;
                        return;
                    }
                }
                categorySpinner.setSelection(0);
                AddEditTopicActivity.this.categoryId = categoryWrapper.getData().get(0).getId();
                categoryListPosition = 0;
            }
        });
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The drafts badge is an action view, so it needs its own click listener; tapping it
        // toggles the drafts list.
        FrameLayout notificationCount = (FrameLayout) menu.findItem(R.id.desk_ticket_notification).getActionView();
        notificationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndHideKeyboard();
                if (draftsRecyclerView.isShown()) {
                    draftsRecyclerView.setVisibility(View.GONE);
                } else {
                    // Focus is cleared before the list is shown so the focused field does not keep
                    // the keyboard up over it.
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                    draftsRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The badge is made visible when at least one draft exists.
        if (draftsCount > 0) {
            menu.findItem(R.id.desk_ticket_notification).setVisible(true);
        }

        // Edit mode hides the drafts badge and the draft and tag items, even when drafts exist.
        if (actionType == 1) {
            menu.findItem(R.id.desk_ticket_notification).setVisible(false);
            menu.findItem(4).setVisible(false);
            menu.findItem(5).setVisible(false);
        }

        TextView alertCount = notificationCount.findViewById(R.id.view_alert_count_textview);
        alertCount.setText(String.valueOf(draftsCount));

        // The camera item is hidden on devices that report no camera feature.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            menu.findItem(R.id.open_camera).setVisible(false);
        }

        JsonArray topicTypesJsonArray = topicTypes;
        // Each of the four type items is hidden when its name is missing from the allowed types; a
        // null list leaves them all visible.
        if (topicTypes != null) {
            if (!topicTypesJsonArray.contains(new JsonPrimitive("DISCUSSION"))) {
                menu.findItem(R.id.add_topic_type_discussion).setVisible(false);
            }
            if (!topicTypesJsonArray.contains(new JsonPrimitive("IDEA"))) {
                menu.findItem(R.id.add_topic_type_idea).setVisible(false);
            }
            if (!topicTypesJsonArray.contains(new JsonPrimitive("QUESTION"))) {
                menu.findItem(R.id.add_topic_type_question).setVisible(false);
            }
            if (!topicTypesJsonArray.contains(new JsonPrimitive("PROBLEM"))) {
                menu.findItem(R.id.add_topic_type_problem).setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Invoke when the user tap a menu item from action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action, including the tag dialog and type
        // changes.
        checkAndHideKeyboard();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == 4) {

            // Save-as-draft marks the submission as a draft and then requests the HTML, the same
            // way sendAction does, so the draft goes through the same submit path as a normal
            // post.
            isDraft = true;
            content.getHtmlContent();

        } else if (item.getItemId() == 5) {

            // Tag editor dialog, prefilled with the current tags joined by commas; for example,
            // ["java","kotlin"] becomes "java,kotlin".
            View promptsView = LayoutInflater.from(this).inflate(R.layout.layout_topic_add_edit_tag, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            if(DeskCommonUtil.isDarkTheme(this)) {
                alertDialogBuilder = new AlertDialog.Builder(this, R.style.desk_AlertDialog_Dark);
            }

            alertDialogBuilder.setView(promptsView);


            final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
            // TagsTextWatcher enforces the tag count, the allowed characters and duplicate
            // warnings while the user types.
            userInput.addTextChangedListener(new TagsTextWatcher(this, userInput));
            if (tags.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String tag : tags) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(tag);
                }
                userInput.setText(stringBuffer);
            }

            // The positive button gets a null listener here. TagDialogShowListener replaces it
            // after the dialog is shown, so a rejected entry keeps the dialog open instead of
            // closing it automatically.
            alertDialogBuilder
                    .setCancelable(false)
                    .setNegativeButton(getLocalisedString(R.string.DeskPortal_Options_cancel), new TagDialogCancelClickListener(this))
                    .setPositiveButton(getLocalisedString(R.string.DeskPortal_Options_done), null);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(new TagDialogShowListener(this, alertDialog, userInput));

            alertDialog.show();

        } else if (item.getItemId() == R.id.add_topic_type_discussion) {
            // Picking a type only changes topicType; the icon update below shows the new choice.
            topicType = "DISCUSSION";
        } else if (item.getItemId() == R.id.add_topic_type_idea) {
            topicType = "IDEA";
        } else if (item.getItemId() == R.id.add_topic_type_problem) {
            topicType = "PROBLEM";
        } else if (item.getItemId() == R.id.add_topic_type_question) {
            topicType = "QUESTION";
        }

        // This runs after every item that does not return early, keeping the type icon in step
        // with topicType.
        optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(this, typeIconHelper.getTopicTypeStyle(topicType).getFirst()));

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The editor's own state is restored before the base class restores its state.
        content.restoreState(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title field takes focus only when nothing else already has it, so a restored focus
        // is kept.
        if(getCurrentFocus() == null) {
            titleEditText.requestFocus();
        }
    }

    /**
     * Save the activity state when it's going to stop.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Each key pairs with a read in saveFromInstanceState. The two "OrientationChange" keys
        // carry the user's spinner picks so they survive a rotation.
        outState.putString("communityCategoryId", categoryId);
        outState.putString("communitySubCategoryId", subCategoryId);
        outState.putBoolean("isFromCommunity", isFromCommunity);
        outState.putInt("communityListPosition", categoryListPosition);
        outState.putStringArrayList("tags", tags);
        outState.putString("type", topicType);
        outState.putString("communityTopicId", topicId);
        outState.putInt("eventType", actionType);
        outState.putString("title", String.valueOf(titleEditText.getText()));
        outState.putString("categoryIdOrientationChange", savedCategoryId);
        outState.putString("subCategoryIdOrientationChange", savedSubCategoryId);

        if (camUri != null) {
            outState.putString("camUri", camUri.toString());
        }

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        // The base class restores its state first; onCreate calls this before any view is
        // populated from these fields.
        super.saveFromInstanceState(savedInstanceState);
        categoryId = savedInstanceState.getString("communityCategoryId");
        subCategoryId = savedInstanceState.getString("communitySubCategoryId");
        categoryListPosition = savedInstanceState.getInt("communityListPosition");
        tags = savedInstanceState.getStringArrayList("tags");
        topicType = savedInstanceState.getString("type");
        actionType = savedInstanceState.getInt("eventType", 0);
        topicId = savedInstanceState.getString("communityTopicId");
        savedCategoryId = savedInstanceState.getString("categoryIdOrientationChange");
        savedSubCategoryId = savedInstanceState.getString("subCategoryIdOrientationChange");
    }

    @Override
    public void sendAction() {
        // Only requests the editor's HTML content; validation and submission happen in
        // checkAndSend.
        content.getHtmlContent();
    }


    /**
     * Updates the existing topic identified by topicId. Category is passed as null because a
     * category change is handled beforehand by moveTopic in checkAndSend.
     */
    private void updateTopic() {
        LiveData<DeskModelWrapper<TopicEntity>> liveData = topicListViewModel.addOrUpdateTopic(topicId, subject, contentText,
                topicType, null, isDraft,
                tags, DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList));
        liveData.observe(this, new Observer<DeskModelWrapper<TopicEntity>>() {
            @Override
            public void onChanged(DeskModelWrapper<TopicEntity> topicEntityDeskModelWrappers) {

                // On failure, the update-failure message is set before handleError. On success, an
                // event is logged and the result intent carries the topic as JSON. The screen
                // finishes in both cases.
                if (topicEntityDeskModelWrappers.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Toastmsg_topic_update_failure;
                    handleError(topicEntityDeskModelWrappers.getException());
                } else {
                    triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, ZDeskEvents.Event.CLICK, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_SUBMIT, null, null);
                    Toast.makeText(AddEditTopicActivity.this, getString(R.string.DeskPortal_Toastmsg_topic_update_success), Toast.LENGTH_SHORT).show();

                    final Intent intent = new Intent();
                    intent.putExtra("topic", new Gson().toJson(topicEntityDeskModelWrappers.getData()));
                    intent.putExtra("position", topicPosition);
                    intent.putExtra("isEdited", false);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void checkAndSend() {

        // Without a topicId a new topic is created in categoryId; with one, the else branch
        // updates it.
        if (validateForm() && TextUtils.isEmpty(topicId)) {
            // The flag plus menu invalidation hide the menu, and showLoading swaps the form for
            // the loader, so the user cannot submit twice.
            isdataloading = true;
            supportInvalidateOptionsMenu();
            showLoading();
            LiveData<DeskModelWrapper<TopicEntity>> liveData = topicListViewModel.addOrUpdateTopic(null, subject, contentText, topicType, categoryId, isDraft, tags, DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList));
            liveData.observe(this, new Observer<DeskModelWrapper<TopicEntity>>() {
                @Override
                public void onChanged(DeskModelWrapper<TopicEntity> topicEntityDeskModelWrappers) {
                    // An error shows the add-failure message. Data, when present, is returned to
                    // the caller as JSON. The screen finishes after any response.
                    if (topicEntityDeskModelWrappers.getException() != null) {
                        serverErrorMsgRes = R.string.DeskPortal_Toastmsg_topic_added_failure;
                        handleError(topicEntityDeskModelWrappers.getException());
                    } else if (topicEntityDeskModelWrappers.getData() != null) {
                        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, ZDeskEvents.Event.CLICK, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_SUBMIT, null, null);
                        Toast.makeText(AddEditTopicActivity.this, getString(R.string.DeskPortal_Toastmsg_topic_added_success), Toast.LENGTH_SHORT).show();
                        final Intent intent = new Intent();
                        intent.putExtra("topic", new Gson().toJson(topicEntityDeskModelWrappers.getData()));
                        intent.putExtra("position", topicPosition);
                        intent.putExtra("isEdited", false);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });

        } else if (validateForm()) {
            isdataloading = true;
            supportInvalidateOptionsMenu();
            showLoading();
            // A draft whose category changed since it was opened is moved first. The update then
            // runs on any move response, whether it succeeded or not.
            if(isDraftLoaded && !TextUtils.equals(categoryId, originalCategoryId)) {
                MutableLiveData<DeskModelWrapper<Boolean>> moveTopicLiveData = new MutableLiveData<>();
                ZDPortalCommunityAPI.moveTopic(new TopicCommentViewModel.MoveTopicCallback(topicListViewModel, moveTopicLiveData), topicId, categoryId, null);
                moveTopicLiveData.observe(this, new Observer<DeskModelWrapper<Boolean>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                        updateTopic();
                    }
                });
            } else {
                updateTopic();
            }

        }

    }

    /**
     * Posted to the UI thread so the error can be shown from any thread.
     */
    private void showTitleError(final int msgId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.setError(getLocalisedString(msgId));
                titleLayout.setErrorEnabled(true);

            }
        });
    }

    /**
     * Hides the keyboard and every form section, then shows the loader; it runs on the UI thread
     * like showTitleError.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                titleLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                attachmentsHeader.setVisibility(View.GONE);
                attachmentsScrollView.setVisibility(View.GONE);
                draftsRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.spinner_wrapper).setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks run in a fixed order: title present, title at most 200 characters, category chosen,
     * body not empty, no uploads pending. The first failure shows its message and returns false.
     * Only a form that passes every check sets subject and deduplicates tags.
     */
    private boolean validateForm() {
        boolean isValid = true;

        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            showTitleError(R.string.DeskPortal_Errormsg_subject_empty);
            return false;
        }

        if (titleEditText.getText().toString().trim().length() > 200) {
            showTitleError(R.string.DeskPortal_Errormsg_title_length_exceeds);
            return false;
        }

        // An empty category marks both spinner dividers red instead of showing a message.
        if (TextUtils.isEmpty(categoryId)) {
            subCategorySpinner.setDividerColor(Color.RED);
            categorySpinner.setDividerColor(Color.RED);
            return false;
        }

        if (TextUtils.isEmpty(contentText)) {
            Toast.makeText(AddEditTopicActivity.this, getString(R.string.DeskPortal_Errormsg_content_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        // attachmentCount counts uploads still in progress; uploadAttachments lowers it as each
        // upload finishes or fails.
        if (attachmentCount > 0) {
            Toast.makeText(AddEditTopicActivity.this, getString(R.string.DeskPortal_Toastmsg_yet_to_upload_attachments), Toast.LENGTH_SHORT).show();
            return false;
        }

        subject = titleEditText.getText().toString().trim();

        // Duplicates are removed case-insensitively and the first spelling is kept:
        // ["Java","java","Kotlin"] becomes ["Java","Kotlin"].
        ArrayList<String> filteredTags = new ArrayList<>();
        for (String tag : tags) {
            // index counts the kept tags checked before a match, so reaching the end of
            // filteredTags means no match was found.
            int index = 0;
            for (int i = 0; i < filteredTags.size(); i++) {
                if (tag.equalsIgnoreCase(filteredTags.get(i))) {
                    break;
                } else {
                    index++;
                }
            }
            if (index == filteredTags.size()) {
                filteredTags.add(tag);
            }
        }
        tags = filteredTags;

        return isValid;
    }

    @Override
    public void uploadAttachments(String attachId, String fileName, Uri fileUri, View uploadView, int attachIndex, View viewContainer) {
        // Uploads one file and updates the pending and uploaded lists from the result.
        LiveData<DeskAttachmentModelWrapper> liveData = topicListViewModel.uploadAttachment(fileName, fileUri, attachIndex);
        liveData.observe(this, new Observer<DeskAttachmentModelWrapper>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper deskAttachmentModelWrapper) {
                // On failure, the file's pending entry and its row are removed, the attachment
                // layout is hidden once it is empty, and both counters are advanced so that
                // validateForm stops waiting for this upload.
                if (deskAttachmentModelWrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(deskAttachmentModelWrapper.getException());
                    attachmentListTobeUploaded.remove(Integer.valueOf(attachIndex));
                    attachmentsLinearLayout.removeView(viewContainer);
                    if (attachmentsLinearLayout.getChildCount() == 0) {
                        attachmentsLinearLayout.setVisibility(View.GONE);
                    }
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if(deskAttachmentModelWrapper.getData() != null){
                    // A result is stored only if its index is still pending. It goes into
                    // attachmentList under uploadAttachmentIndex and its progress bar is hidden.
                    if(attachmentListTobeUploaded.get(deskAttachmentModelWrapper.getAttachIndex()) != null) {
                        attachmentListTobeUploaded.remove(Integer.valueOf(deskAttachmentModelWrapper.getAttachIndex()));
                        attachmentList.put(uploadAttachmentIndex, deskAttachmentModelWrapper.getData());
                        viewContainer.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                        uploadAttachmentIndex++;
                        attachmentCount--;
                    } else {
                        uploadAttachmentIndex++;
                    }
                }
                // The header shows pending plus uploaded files, so rows still uploading are
                // counted.
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size()+attachmentList.size()));
            }
        });

    }
}
