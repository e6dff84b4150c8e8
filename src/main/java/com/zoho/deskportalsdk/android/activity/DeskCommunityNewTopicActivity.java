/*
 * A form for writing a new community topic, or editing an existing topic or draft, with a title
 * field, a rich-text editor in a WebView, category and subcategory spinners, a topic-type submenu,
 * a tag dialog, attachments that upload as soon as they are picked, and a list of saved drafts.
 * The send and save-as-draft menu items run getContentToSend in the editor page, whose reply
 * reaches setContentToSend on the JavaScript interface, which calls submitTopic on the UI thread;
 * submitTopic then validates and either creates the topic or, after an optional category move,
 * updates it. The field categoryId holds the category the topic will be posted in, and the
 * spinners, the form loaders and the submit path all write or read it. The two attachment maps and
 * pendingUploads track file rows, and validateForm refuses to submit while any upload is
 * unfinished. fillForm uses the options menu, so edit mode loads its topic from
 * onCreateOptionsMenu rather than from onCreate.
 */
package com.zoho.deskportalsdk.android.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicDraftListAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskLabelTextSpinner;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityTopicDetailsViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the topics contract, whose callbacks onTopicSelected and onTopicChanged delete and
 * resume drafts; the draft list adapter is built with this activity passed in.
 */
public class DeskCommunityNewTopicActivity extends DeskBaseActivity implements DeskCommunityContract.DeskTopics {
    /**
     * Set in onCreateOptionsMenu; fillForm and the tag dialog call findItem on it, so they only
     * work after the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * Goes up by one when a file row is added and down by one when its upload succeeds, fails, or
     * the row is removed while still pending; validateForm blocks submission while it is above
     * zero.
     */
    protected int pendingUploads = 0;
    /**
     * Topic types this forum allows, read from the file handler in onCreate; onPrepareOptionsMenu
     * hides each type entry missing from it, and null leaves all four shown.
     */
    JsonArray forumConfig;
    private EditText titleEdit;
    private WebView contentWebView;
    private DeskLabelTextSpinner departmentSpinner;
    private DeskLabelTextSpinner subForumSpinner;
    TextInputLayout titleLayout;
    RecyclerView draftsRecycler;
    /**
     * contentHtml is filled by setContentToSend just before submitTopic runs; subject is copied
     * from the trimmed title only once validateForm passes.
     */
    private String contentHtml, subject;
    private TextView attachmentBar;
    /**
     * Starts as QUESTION, then is replaced by the file handler's default on a fresh start, by
     * saved state after recreation, by the loaded topic in fillForm, and by a choice in the type
     * submenu.
     */
    private String topicType = "QUESTION";
    /**
     * Once true, onCreateOptionsMenu returns false, so after supportInvalidateOptionsMenu the menu
     * disappears and send cannot be tapped a second time.
     */
    private boolean submitting = false;
    DeskCommunityTopicDetailsViewModel viewModel;
    private DeskModelWrapper<ArrayList<com.zoho.deskportalsdk.android.network.DeskCommunityResponse>> categoryWrapper;
    /**
     * Unlocked top-level categories, in the same order as the department spinner's items, so a
     * spinner position indexes straight into this list.
     */
    private ArrayList<DeskCommunityResponse> categories = new ArrayList<>();
    /**
     * The category the topic is posted in: first a top-level id, then overwritten with a
     * subcategory id when subcategories load; 0 means nothing is chosen, which validateForm
     * rejects.
     */
    private long categoryId = 0;
    /**
     * Subcategory to preselect once the chosen category's subcategories arrive; comes from the
     * intent, saved state, or the loaded topic.
     */
    private long subCategoryId;
    /**
     * Category of a draft as it was when resumed; submitTopic compares it with categoryId to
     * decide whether the draft must be moved first.
     */
    private long originalCategoryId;
    /**
     * Subcategory the screen was opened with; a newly created topic is returned to the caller only
     * when it was posted in this same category.
     */
    private long initialSubCategoryId;
    /**
     * The value 1 means edit mode: the spinners are disabled, the title changes, the draft, tag
     * and draft-list items are hidden, and the form is filled from the forumData extra.
     */
    private int eventType = 0;
    private int categoryPosition;
    /**
     * 0 means submitTopic creates a new topic; any other value means it updates this topic, so
     * fillForm switches the screen to update mode by setting it.
     */
    long topicId = 0;
    /**
     * Set true by the save-as-draft item before content is requested, so the same submit path
     * stores a draft; fillForm resets it to false.
     */
    private boolean markAsDraft;
    /**
     * Runs typedContentPoller; showLoadingState sets it to null after removing the poller, which
     * is why onDestroy checks it for null.
     */
    private Handler handler;
    /**
     * Draft total reported by the server, shown in the draft badge; onTopicSelected lowers it by
     * one per deleted draft.
     */
    int draftCount;
    private View loaderView;
    private ScrollView attachmentScroll;
    private LinearLayout attachmentLayout;
    /**
     * True when the activity was recreated from saved state; the page-finished callback then
     * pushes typedContent back into the freshly loaded editor.
     */
    private boolean restoredState;
    private boolean fromCommunity;
    /**
     * Latest editor text, refreshed by the poll through setTypedContent; used for the back-press
     * emptiness check and saved across recreation.
     */
    private String typedContent;
    /**
     * MediaStore entry created as the camera's output target; onActivityResult reads the photo
     * back from it for request code 2.
     */
    Uri cameraImageUri;
    /**
     * Set once the user has chosen a draft from the list; affects whether submitTopic may move the
     * category and whether deleting that draft restarts the screen.
     */
    boolean draftResumed;
    /**
     * Uploaded files, keyed by their row's nextAttachmentKey or by render index.
     */
    private HashMap<Integer, DeskAttachment> uploadedAttachments = new HashMap<>();
    /**
     * File rows whose upload is still running, keyed by the same nextAttachmentKey that tags the
     * row and is sent with the upload, so the reply can be matched back.
     */
    private HashMap<Integer, DeskAttachment> pendingAttachments = new HashMap<>();
    /**
     * Unlocked subcategories of the chosen category, index-aligned with the subcategory spinner's
     * items.
     */
    private ArrayList<com.zoho.deskportalsdk.android.network.DeskCommunityResponse> subCategories = new ArrayList<>();
    /**
     * Source reported with analytics events; switched to the edit-topic source in onCreate when
     * eventType is 1.
     */
    private ZDeskEvents.SourceOfTheEvent eventSource = ZDeskEvents.SourceOfTheEvent.COMMUNITY_ADD_TOPIC;

    /**
     * Raised by one for each upload reply and reset to the uploaded count in renderAttachments.
     */
    protected int attachmentCounter = 0;
    /**
     * Key for the next picked file: it becomes the row tag, the pending map key and the position
     * sent with the upload, and it only ever grows until renderAttachments resets it to the
     * uploaded count.
     */
    private int nextAttachmentKey = 0;
    /**
     * Tags for the topic; the dialog stores its split input here and validateForm removes
     * case-insensitive duplicates before submission.
     */
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * Returned to the caller as the position extra with each result intent.
     */
    private int listPosition = 0;

    /**
     * Hides the soft keyboard from the focused view's window; does nothing when no view has focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(DeskCommunityNewTopicActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Creates a topic when topicId is 0 and updates one otherwise; in either branch submitting,
     * the menu refresh and the loader lock the form before any network call.
     */
    private void submitTopic() {
        if (validateForm() && topicId == 0) {
            submitting = true;
            supportInvalidateOptionsMenu();
            showLoadingState();
            // Sends the deduplicated tags and the uploaded attachments turned into a list; files
            // still uploading cannot be here because validateForm has already refused while
            // pendingUploads was above zero.
            viewModel.saveTopic(subject,
                    contentHtml, topicType, categoryId, markAsDraft, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(uploadedAttachments), tags).observe(this, new Observer<DeskModelWrapper<DeskForumResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskForumResponse> topicWrapper) {
                    // On failure the add-failed message resource is chosen before the error toast,
                    // and the screen still closes at the finish below.
                    if (topicWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_msg_topic_add_failed;
                        showErrorToast(topicWrapper.getError());
                    } else if (topicWrapper.getValue() != null) {
                        trackEvent(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, ZDeskEvents.Event.CLICK, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_SUBMIT, null, null);
                        Toast.makeText(getApplicationContext(), R.string.desk_library_msg_topic_add_success, Toast.LENGTH_SHORT).show();
                        // A result goes back only when the topic landed in the category the screen
                        // was opened from; for example, opened from 42 and posted in 42 returns
                        // the topic, while posting in 43 returns no result.
                        if (categoryId == initialSubCategoryId) {
                            Intent intent = new Intent();
                            intent.putExtra("topic", new Gson().toJson(topicWrapper.getValue()));
                            intent.putExtra("position", listPosition);
                            intent.putExtra("isEdited", false);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    // Runs on both error and success, so the screen closes after any reply.
                    finish();
                }
            });
        } else if (validateForm()) {
            submitting = true;
            supportInvalidateOptionsMenu();
            showLoadingState();
            // A resumed draft whose category changed is moved before it is updated
            if (draftResumed) {
                // Moves the draft only when its category was changed; the return stops the plain
                // updateTopic below from running a second time, and the update runs after the move
                // reply whatever Boolean it carries.
                if (categoryId != originalCategoryId) {
                    viewModel.changeTopicCategory(topicId, categoryId).observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            updateTopic();
                        }
                    });
                    return;
                }
            }
            updateTopic();
        }
    }

    /**
     * Checks in order and stops at the first failure with its own message: empty title, title over
     * 200 characters, no category, empty content, uploads still running. On success it stores the
     * trimmed subject and rewrites tags without case-insensitive repeats, keeping the first
     * spelling.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            showTitleError(R.string.desk_library_community_subject_error);
            return false;
        }
        // Length is measured after trimming, so 200 characters pass and 201 fail.
        if (titleEdit.getText().toString().trim().length() > 200) {
            showTitleError(R.string.desk_library_community_subject_length_error);
            return false;
        }
        // Both spinner dividers turn red because either one may be the missing choice.
        if (categoryId == 0) {
            subForumSpinner.setDividerColor(Color.RED);
            departmentSpinner.setDividerColor(Color.RED);
            return false;
        }
        if (TextUtils.isEmpty(contentHtml)) {
            Toast.makeText(this, R.string.desk_library_community_content_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pendingUploads > 0) {
            Toast.makeText(this, R.string.desk_library_msg_attachment_uploading, Toast.LENGTH_SHORT).show();
            return false;
        }
        subject = titleEdit.getText().toString().trim();
        ArrayList<String> finalTags = new ArrayList<>();
        // Keeps a tag only if no kept tag matches it ignoring case; i reaches the list size only
        // when the inner scan found no match, for example Java, java, Kotlin becomes Java, Kotlin.
        for (String tag : tags) {
            int i = 0;
            while (i < finalTags.size()) {
                if (tag.equalsIgnoreCase(finalTags.get(i))) {
                    break;
                }
                i++;
            }
            if (i == finalTags.size()) {
                finalTags.add(tag);
            }
        }
        tags = finalTags;
        return true;
    }

    /**
     * The parameter shadows the field: it is the id to preselect, while the field is set to the
     * category actually selected. A null or empty reply closes the screen with a no-data toast.
     */
    private void loadCategories(long categoryId) {
        viewModel.getCategories().observe(this, new Observer<DeskModelWrapper<ArrayList<com.zoho.deskportalsdk.android.network.DeskCommunityResponse>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<com.zoho.deskportalsdk.android.network.DeskCommunityResponse>> categoryWrapper) {
                if (categoryWrapper.getValue() == null || categoryWrapper.getValue().isEmpty()) {
                    finish();
                    Toast.makeText(DeskCommunityNewTopicActivity.this, R.string.desk_library_no_data_msg_community, Toast.LENGTH_SHORT).show();
                    return;
                }
                DeskCommunityNewTopicActivity.this.categoryWrapper = categoryWrapper;
                List<String> categoryNames = new ArrayList<>();
                categories = new ArrayList<>();
                for (com.zoho.deskportalsdk.android.network.DeskCommunityResponse category : DeskCommunityNewTopicActivity.this.categoryWrapper.getValue()) {
                    // Locked categories are left out of both lists so names and objects stay
                    // index-aligned.
                    if (!category.isLocked()) {
                        categoryNames.add(category.getName());
                        categories.add(category);
                    }
                }
                departmentSpinner.setItemsArray(categoryNames);
                departmentSpinner.setVisibility(View.VISIBLE);
                // Selects the requested id when it is among the unlocked categories; otherwise
                // falls back to the first entry, as on a fresh start with id 0.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId() == categoryId) {
                        departmentSpinner.setSelection(i);
                        DeskCommunityNewTopicActivity.this.categoryId = categories.get(i).getId();
                        categoryPosition = i;
                        return;
                    }
                }
                departmentSpinner.setSelection(0);
                // When every category is locked the list is empty and categoryId becomes 0, which
                // validateForm then rejects.
                DeskCommunityNewTopicActivity.this.categoryId = categories.isEmpty() ? 0 : categories.get(0).getId();
                categoryPosition = 0;
            }
        });
    }

    /**
     * Requests the first page of five drafts; the adapter and badge are set up only when the
     * server reports at least one draft.
     */
    private void loadDraftList() {
        viewModel.getDrafts(1, 5).observe(this, new Observer<DeskCommunityTopicDraftListResponse>() {
            @Override
            public void onChanged(DeskCommunityTopicDraftListResponse topicDrafts) {
                if (topicDrafts != null && topicDrafts.getCount() > 0) {
                    draftCount = topicDrafts.getCount();
                    supportInvalidateOptionsMenu();
                    DeskCommunityTopicDraftListAdapter draftListAdapter = new DeskCommunityTopicDraftListAdapter(draftsRecycler, null, DeskCommunityNewTopicActivity.this, DeskCommunityNewTopicActivity.this);
                    draftListAdapter.addDrafts(topicDrafts.getData());
                    draftListAdapter.setOnLoadMoreListener(loadMoreListener);
                    // More pages are offered only when a full page of five came back; a reply of
                    // three drafts turns load-more off.
                    draftListAdapter.setLoadMoreEnabled(topicDrafts.getData().size() == 5);
                    draftListAdapter.removeLoadingFooter();
                    draftsRecycler.setAdapter(draftListAdapter);
                    draftListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Loads a topic into the form: its id switches submitTopic to update, its title goes in with
     * the cursor at the end, and its type, tags, attachments, category and content follow.
     * optionsMenu must already exist because the type icon and tag item are changed here.
     */
    private void fillForm(final DeskForumResponse forum) {
        topicId = forum.getId();
        titleEdit.setText(forum.getSubject());
        if (!TextUtils.isEmpty(forum.getSubject()))
            titleEdit.setSelection(forum.getSubject().length());
        topicType = forum.getType();
        if (topicType.equals("DISCUSSION"))
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_discussion_arrow));
        else if (topicType.equalsIgnoreCase("IDEA"))
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_idea_arrow));
        else if (topicType.equalsIgnoreCase("PROBLEM"))
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(this.getApplicationContext(), R.drawable.ic_problem_arrow));
        else if (topicType.equalsIgnoreCase("QUESTION"))
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_question_arrow));
        markAsDraft = false;
        tags.clear();
        tags.addAll(forum.getTags());
        // Item 5 is the tags entry added in onCreateOptionsMenu; its title changes to the edit
        // wording when the topic has tags.
        if (tags.size() > 0) {
            optionsMenu.findItem(5).setTitle(getResources().getString(R.string.desk_sdk_community_topic_edit_tag));
        }
        // Cleared before rendering because renderAttachments keys each new entry by the map's
        // current size, giving keys 0 to n-1.
        uploadedAttachments.clear();
        renderAttachments(forum.getAttachments());
        viewModel.getCategory(forum.getCategoryId()).observe(this, new Observer<DeskCommunityResponse>() {
            @Override
            public void onChanged(DeskCommunityResponse category) {
                // A parent id of -1 marks a top-level category, which is selected directly;
                // otherwise the topic sits in a subcategory, which is remembered for preselection
                // while its parent is loaded.
                if (category.getParentCategoryId() == -1) {
                    loadCategories(forum.getCategoryId());
                } else {
                    subCategoryId = category.getId();
                    loadCategories(category.getParentCategoryId());
                }
            }
        });
        typedContent = forum.getContent();
        // JSONObject.quote wraps the text in quotes and escapes it, so quotes or line breaks in
        // the content become a valid JavaScript string argument.
        loadWebContent(contentWebView, "javascript:setContent(" + JSONObject.quote(typedContent) + ")");
    }

    /**
     * Runs the page's getTypedContent function; the interface method setTypedContent is what
     * stores editor text into typedContent.
     */
    private void requestTypedContent() {
        loadWebContent(contentWebView, "javascript:getTypedContent();");
    }

    /**
     * The first poll happens five seconds after this call; each poll then posts the next one.
     */
    private void startTypedContentPolling() {
        handler.postDelayed(typedContentPoller, 5000);
    }

    /**
     * Reads back the keys written in onSaveInstanceState; the title is restored separately in
     * onCreate. Saved attachments are turned back into response objects and rendered, which
     * rebuilds both the rows and the map.
     */
    private void restoreState(Bundle savedInstanceState) {
        typedContent = savedInstanceState.getString("typedContent");
        categoryId = savedInstanceState.getLong("communityCategoryId");
        subCategoryId = savedInstanceState.getLong("communitySubCategoryId");
        initialSubCategoryId = savedInstanceState.getLong("initialSubCategoryId");
        categoryPosition = savedInstanceState.getInt("community_list_position");
        tags = savedInstanceState.getStringArrayList("tags");
        uploadedAttachments = (HashMap<Integer, DeskAttachment>) savedInstanceState.getSerializable("attachmentList");
        topicType = savedInstanceState.getString("type");
        eventType = savedInstanceState.getInt("eventType", 0);
        topicId = savedInstanceState.getLong("communityTopicId", 0);
        // Create response list from uploadedAttachments Map.
        List<DeskAttachmentResponse> attachments = new ArrayList<>();
        for (Integer key : uploadedAttachments.keySet()) {
            DeskAttachment uploadedAttachment = uploadedAttachments.get(key);
            DeskAttachmentResponse attachment = new DeskAttachmentResponse();
            attachment.setId(uploadedAttachment.getId());
            attachment.setName(uploadedAttachment.getName());
            // Size is stored as a string on the attachment, so it is parsed back to a long for the
            // response; a stored 2048 becomes 2048.
            attachment.setSize(Long.parseLong(uploadedAttachment.getSize()));
            attachments.add(attachment);
        }
        // Cleared so renderAttachments can re-add the same files under keys 0 to n-1 without
        // doubling them.
        uploadedAttachments.clear();
        renderAttachments(attachments);
    }

    /**
     * Stops the content poll and nulls its handler so no more editor requests run during
     * submission, hides the keyboard and every form part, and shows the loader.
     */
    private void showLoadingState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.removeCallbacks(typedContentPoller);
                    handler = null;
                }
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                titleLayout.setVisibility(View.GONE);
                contentWebView.setVisibility(View.GONE);
                attachmentBar.setVisibility(View.GONE);
                attachmentScroll.setVisibility(View.GONE);
                draftsRecycler.setVisibility(View.GONE);
                findViewById(R.id.spinner_wrapper).setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a comma-separated tag editor with live checks for count, characters and duplicates.
     * The Done listener is attached in onShow so that a click with duplicate tags can leave the
     * dialog open.
     */
    private void showTagDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.desk_community_tag_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (DeskUtil.isDarkTheme(this)) {
            builder = new AlertDialog.Builder(this, R.style.desk_AlertDialog_Dark);
        }

        builder.setView(dialog);
        final EditText input = dialog.findViewById(R.id.editTextDialogUserInput);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String Txt = s.toString();
                String[] tagArray = Txt.split(",");
                // Six or more comma parts means more than five tags, so the text is cut back at
                // its last comma; for example a,b,c,d,e,f becomes a,b,c,d,e. Setting the text
                // calls this watcher again with the shorter value.
                if (tagArray.length >= 6) {
                    Toast.makeText(getApplicationContext(), R.string.desk_library_tag_limit_error, Toast.LENGTH_SHORT).show();
                    input.setText(Txt.substring(0, Txt.lastIndexOf(",")));
                    input.setSelection(input.getText().length());
                }
                // Only letters, digits, period, comma, question mark and space are allowed;
                // otherwise the last typed character is dropped.
                boolean result = Txt.matches("[a-zA-Z0-9.,? ]*");
                if (!result) {
                    input.setText(Txt.substring(0, Txt.length() - 1));
                    input.setSelection(input.getText().length());
                    Toast.makeText(getApplicationContext(), R.string.desk_library_tag_spl_character_error, Toast.LENGTH_SHORT).show();
                }
                // Duplicates only raise a warning while typing; the Done button is where they
                // block saving.
                if (hasDuplicateTags(tagArray)) {
                    Toast.makeText(getApplicationContext(), R.string.desk_library_tag_dublicate_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (tags.size() > 0) {
            // Pre-fills the input with the current tags joined by commas.
            StringBuffer buffer = new StringBuffer();
            for (String tag : tags) {
                if (buffer.length() > 0) buffer.append(",");
                buffer.append(tag);
            }
            input.setText(buffer);
        }
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Given no listener here because the default one would close the dialog on every click;
        // onShow installs the real one.
        builder.setPositiveButton(getResources().getString(R.string.desk_library_community_done), null);
        final AlertDialog tagsDialog = builder.create();
        tagsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button button = tagsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Removes every space before splitting, so tag a b is stored as ab; empty
                        // input splits into a single empty string.
                        String[] tagArray = input.getText().toString().replaceAll(" ", "").split(",");
                        if (hasDuplicateTags(tagArray)) {
                            Toast.makeText(getApplicationContext(), R.string.desk_library_tag_dublicate_error, Toast.LENGTH_SHORT).show();
                        } else {
                            tags.clear();
                            tags.addAll(Arrays.asList(tagArray));
                            // The menu title goes back to the add wording when the only tag is
                            // empty, which is what an empty input produces.
                            if (tags.size() >= 1 && tags.get(0).length() > 0)
                                optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getResources().getString(R.string.desk_sdk_community_topic_edit_tag)));
                            else
                                optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tag), getResources().getString(R.string.desk_library_community_add_tags)));
                            tagsDialog.cancel();
                        }
                    }
                });
            }
        });
        tagsDialog.show();
    }

    /**
     * Compares every pair after trimming, case-sensitively, so a and a are duplicates but A and a
     * are not, unlike the case-insensitive pass in validateForm.
     */
    private boolean hasDuplicateTags(String[] tags) {
        for (int i = 0; i < tags.length; i++) {
            for (int j = i + 1; j < tags.length; j++) {
                if (tags[i].trim().equals(tags[j].trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts to the UI thread because the title watcher and validateForm both call it.
     */
    private void showTitleError(final int messageResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.setError(getResources().getString(messageResId));
                titleLayout.setErrorEnabled(true);
            }
        });
    }

    /**
     * Sends the edits for topicId; the category is not part of this call, which is why submitTopic
     * moves a resumed draft first. On success the topic goes back marked as edited, and the screen
     * closes either way.
     */
    private void updateTopic() {
        viewModel.editTopic(topicId, subject,
                contentHtml, topicType, markAsDraft, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(uploadedAttachments), tags).observe(this, new Observer<DeskModelWrapper<DeskForumResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskForumResponse> topicWrapper) {
                if (topicWrapper.getError() != null) {
                    serverErrorResId = R.string.desk_library_msg_topic_update_failed;
                    showErrorToast(topicWrapper.getError());
                } else if (topicWrapper != null) {
                    trackEvent(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, ZDeskEvents.Event.CLICK, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_SUBMIT, null, null);
                    Toast.makeText(getApplicationContext(), R.string.desk_library_msg_topic_update_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("topic", new Gson().toJson(topicWrapper.getValue()));
                    intent.putExtra("position", listPosition);
                    intent.putExtra("isEdited", true);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Builds the editor page: a fixed-scale viewport, the shared style block, a contenteditable
     * div with id content whose placeholder shows through the CSS empty-and-unfocused rule, and
     * the asset script that defines the functions run through javascript: URLs.
     */
    private String buildEditorHtml() {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"minimum-scale=1.0,initial-scale=1.0,maximum-scale=1.0\"><meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\">" + DeskUtil.getInstance(getApplicationContext()).buildHtmlStyle(this, true) + "<style type=\"text/css\">#content {outline: none; }padding-left: 6px; margin-left: 10px; }html { font-size: 16px !important; }#content:empty:not(:focus):before{\n" +
                "content:attr(data-placeholder); \n" +
                "opacity:0.5; \n" +
                " }</style><script src=\"file:///android_asset/community_add_edit_topic.js\"></script></head>\n" +
                "<body><div id=\"content\" data-placeholder=\"Content text \" contenteditable=\"true\" style=\"height:100%; width:100%;border:none;overflow: auto; outline: none;\" ></div></body></html>";
    }

    /**
     * Accepts a file only below 20 MB counted in units of 1,000,000 bytes: 19,999,999 bytes
     * passes, 20,000,000 bytes is refused with a toast. An accepted file gets a row with a
     * progress view, a pending entry and an upload, all under the same key.
     */
    @Override
    protected void onAttachmentLoaded(final DeskLocalAttachment attachment) {
        super.onAttachmentLoaded(attachment);
        if ((attachment.getSize() / 1000000.0) < 20) {
            final LinearLayout container = findViewById(R.id.deskTicketAttachmentLayout);
            final View layout = getLayoutInflater().inflate(R.layout.desk_conversation_attachment_layout, container, false);
            final TextView attachmentName = layout.findViewById(R.id.desk_Sdk_attachment_name);
            ImageView attachmentIcon = layout.findViewById(R.id.desk_sdk_file_icon);
            TextView attachmentSize = layout.findViewById(R.id.desk_sdk_file_size);
            View progressLayout = layout.findViewById(R.id.desk_sdk_upload_progress);
            progressLayout.setVisibility(View.VISIBLE);
            ImageView removeAttachment = layout.findViewById(R.id.desk_sdk_remove_file);
            attachmentIcon.setImageResource(DeskUtil.getFileTypeIcon(attachment.getPath()));
            attachmentName.setText(attachment.getPath());
            attachmentSize.setText(DeskUtil.formatFileSize(attachment.getSize()));
            // The key is stored as a boxed Integer, so lookups with getTag find the same map entry
            // because Integer keys compare by value.
            layout.setTag(nextAttachmentKey);
            removeAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row already uploaded only leaves the uploaded map; a row still uploading
                    // also lowers pendingUploads so validateForm is not left blocked.
                    if (uploadedAttachments.get(layout.getTag()) != null) {
                        uploadedAttachments.remove(layout.getTag());
                    } else {
                        pendingAttachments.remove(layout.getTag());
                        pendingUploads--;
                    }
                    container.removeView(layout);
                    if (container.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    // Shrinks the list to fit the one to four rows left: row height times count
                    // plus both margins times count, for example three rows of 150 px with 8 px
                    // margins gives 3 times 166, which is 498 px.
                    if (container.getChildCount() <= 4 && container.getChildCount() >= 1) {
                        ScrollView scrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                        LinearLayout.LayoutParams childParam = (LinearLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
                        params.width = scrollView.getWidth();
                        int count = container.getChildCount();
                        params.height = (container.getChildAt(0).getHeight() * count) + (childParam.topMargin * count) + (childParam.bottomMargin * count);
                        scrollView.setLayoutParams(params);
                    }
                    attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, (pendingAttachments.size() + uploadedAttachments.size())));
                }
            });
            pendingUploads++;
            DeskAttachment uploadAttachment = new DeskAttachment();
            uploadAttachment.setName(attachment.getPath());
            pendingAttachments.put(nextAttachmentKey, uploadAttachment);
            // Row changes happen on the UI thread; the list gets 60 dp per row, capped at four
            // rows, so from the fifth file on the list scrolls.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.addView(layout);
                    ScrollView scrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                    int childCount = container.getChildCount();
                    childCount = childCount > 3 ? 4 : childCount;
                    params.height = DeskUtil.dpToPx(DeskCommunityNewTopicActivity.this, 60) * childCount;
                    scrollView.setLayoutParams(params);
                    attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, (pendingAttachments.size() + uploadedAttachments.size())));
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
            viewModel.uploadAttachment(
                    attachment.getDisplayName(),
                    attachment.getPath(),
                    attachment.getUri(), nextAttachmentKey).observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskAttachment> attachmentWrapper) {
                    // On failure the pending entry and its row are removed, the list is hidden if
                    // empty, and the pending count drops.
                    if (attachmentWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_newticket_file_error;
                        showErrorToast(attachmentWrapper.getError());
                        pendingAttachments.remove((Integer) layout.getTag());
                        LinearLayout attachments = findViewById(R.id.deskTicketAttachmentLayout);
                        if (attachments != null)
                            attachments.removeView(layout);
                        if (attachments != null && attachments.getChildCount() <= 0)
                            findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                        pendingUploads--;
                        attachmentCounter++;
                    } else if (attachmentWrapper.getValue() != null && pendingAttachments.get(attachmentWrapper.getValue().getPosition()) != null) {
                        pendingAttachments.remove((Integer) attachmentWrapper.getValue().getPosition());
                        // Uploaded files are keyed by their row tag, so the remove handler finds them.
                        uploadedAttachments.put(attachmentWrapper.getValue().getPosition(), attachmentWrapper.getValue());
                        layout.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                        pendingUploads--;
                        attachmentCounter++;
                    } else if (attachmentWrapper.getValue() != null) {
                        attachmentCounter++;
                    }
                    attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, (pendingAttachments.size() + uploadedAttachments.size())));
                }
            });
            // Raised only after the upload call, so the row tag, the pending key and the position
            // sent to the server are all the same number.
            nextAttachmentKey++;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeskCommunityNewTopicActivity.this, getResources().getString(R.string.desk_library_newticket_file_size_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void configureWebView(WebView webView) {
        super.configureWebView(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.addJavascriptInterface(new AddEditTopicJsInterface(), "AddEditTopicJsInterface");
        webView.loadDataWithBaseURL("file:///android_asset/", buildEditorHtml(), "text/html; charset=utf-8", "utf-8", null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A reloaded page starts empty, so after recreation the saved text is pushed back
                // into it once loading ends.
                if (restoredState && !TextUtils.isEmpty(typedContent)) {
                    loadWebContent(contentWebView, "javascript:setContent(" + JSONObject.quote(typedContent) + ")");
                }
            }
        });
        webView.setBackgroundColor(DeskUtil.getThemeColor(this, R.attr.deskLayoutColor, R.color.desk_light_theme_background));
    }

    @Override
    protected void onDownloadPermitted() {
        final ContentValues values = new ContentValues();
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        try {
            startActivityForResult(cameraIntent, 2);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, R.string.des_library_no_app_message, Toast.LENGTH_SHORT).show();
        } catch (SecurityException securityException) {
            requestCameraPermission();
        }
    }

    @Override
    protected void onKeyboardHidden() {
        attachmentBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onKeyboardShown(int height) {
        attachmentScroll.setVisibility(View.GONE);
    }

    @Override
    protected void onUploadPermitted() {
        super.onUploadPermitted();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DeskFileHandler fileHandler = DeskFileHandler.getInstance(getApplicationContext());
        setContentView(R.layout.activity_desk_community_new_topic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (!DeskUtil.isDarkTheme(this)) {
            toolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loaderView = findViewById(R.id.desk_sdk_topic_loader);
        // Read before the saved-state branch, which may override it with the saved value.
        eventType = getIntent().getIntExtra("eventType", eventType);
        ScrollView webViewContainer = findViewById(R.id.webview_container);
        departmentSpinner = findViewById(R.id.desk_community_topic_department_spinner);
        departmentSpinner.setLabelText(getResources().getString(R.string.desk_library_community_category));
        departmentSpinner.setLabelColor(DeskUtil.getThemeColor(this, R.attr.colorAccent, R.color.desk_light_theme_accentColor));
        departmentSpinner.setOnItemChosenListener(departmentChosenListener);
        departmentSpinner.getSpinner().setOnTouchListener(touchListener);
        departmentSpinner.getSpinner().getBackground();
        subForumSpinner = findViewById(R.id.desk_community_topic_sub_forum_spinner);
        subForumSpinner.setOnItemChosenListener(subCategoryChosenListener);
        subForumSpinner.setLabelText(getResources().getString(R.string.desk_library_community_sub_category));
        subForumSpinner.setLabelColor(DeskUtil.getThemeColor(this, R.attr.colorAccent, R.color.desk_light_theme_accentColor));
        subForumSpinner.getSpinner().setOnTouchListener(touchListener);
        titleLayout = findViewById(R.id.desk_sdk_community_topic_title_layout);
        draftsRecycler = findViewById(R.id.desk_sdk_community_topic_drafts);
        draftsRecycler.setLayoutManager(new LinearLayoutManager(this));
        attachmentBar = findViewById(R.id.desk_sdk_attachment_bar);
        attachmentScroll = findViewById(R.id.deskTicketAttachmentScrollLayout);
        attachmentLayout = findViewById(R.id.deskTicketAttachmentLayout);
        attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, uploadedAttachments.size()));
        DeskBaseRepository baseRepository = DeskBaseRepository.getInstance(getApplicationContext());
        viewModel = new ViewModelProvider(this).get(DeskCommunityTopicDetailsViewModel.class);
        viewModel.setRepository(baseRepository);
        attachmentBar.setOnClickListener(attachmentBarClickListener);
        titleEdit = findViewById(R.id.desk_sdk_community_topic_title);
        contentWebView = findViewById(R.id.desk_sdk_community_topic_content);
        titleEdit.addTextChangedListener(titleWatcher);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            restoredState = true;
            titleEdit.setText(savedInstanceState.getString("title"));
        } else {
            // Opening a category gives its id as the category, and the subcategory extra feeds
            // both the preselection and the initial id used to decide whether a result is
            // returned.
            categoryId = getIntent().getLongExtra("communityCategoryId", 0);
            initialSubCategoryId = getIntent().getLongExtra("communitySubCategoryId", 0);
            subCategoryId = getIntent().getLongExtra("communitySubCategoryId", 0);
            fromCommunity = getIntent().getBooleanExtra("from_community", false);
            topicType = fileHandler.getDefaultType();
        }
        if (eventType == 1) {
            departmentSpinner.getSpinner().setEnabled(false);
            subForumSpinner.getSpinner().setEnabled(false);
            TextView communityTitleView = findViewById(R.id.desk_title);
            communityTitleView.setText(R.string.desk_library_community_edit_topic);
            eventSource = ZDeskEvents.SourceOfTheEvent.COMMUNITY_EDIT_TOPIC;
        }
        configureWebView(contentWebView);
        loadCategories(categoryId);
        attachLayoutListener();
        loadDraftList();
        handler = new Handler();
        startTypedContentPolling();
        this.forumConfig = (JsonArray) fileHandler.getAllowedTypes();
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(typedContent) && uploadedAttachments.isEmpty()) {
            super.onBackPressed();
        } else {
            showDiscardDialog(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, eventSource, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_CANCEL);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.desk_community_add_topic_menu, menu);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MenuItem sendItem = menu.findItem(R.id.desk_send_newticket);
            TypedValue colorPrimaryInverse = new TypedValue();
            TypedArray a = obtainStyledAttributes(colorPrimaryInverse.data, new int[]{android.R.attr.textColorPrimaryInverse});
            DrawableHelper helper = DrawableHelper.withContext(this);
            helper.withColor(a.getColor(0, Color.TRANSPARENT));
            helper.withDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_ic_send));
            helper.tint();
            sendItem.setIcon(helper.get());

            a.recycle();
        }
        SubMenu ideaSubMenu = menu.findItem(R.id.desk_sdk_community_idea).getSubMenu();
        ideaSubMenu.add(1, R.id.add_topic_type_discussion, 0, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_symbol_discussion), getResources().getString(R.string.desk_library_community_topics_discussions)));
        ideaSubMenu.add(1, R.id.add_topic_type_idea, 1, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_symbol_idea), getResources().getString(R.string.desk_library_community_idea)));
        ideaSubMenu.add(1, R.id.add_topic_type_problem, 2, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_symbol_problem), getResources().getString(R.string.desk_library_community_problem)));
        ideaSubMenu.add(1, R.id.add_topic_type_question, 3, DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_sumbol_question_mark), getResources().getString(R.string.desk_library_community_question)));
        if (topicType.equalsIgnoreCase("DISCUSSION"))
            menu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_discussion_arrow));
        else if (topicType.equalsIgnoreCase("IDEA"))
            menu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_idea_arrow));
        else if (topicType.equalsIgnoreCase("PROBLEM"))
            menu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(this.getApplicationContext(), R.drawable.ic_problem_arrow));
        else if (topicType.equalsIgnoreCase("QUESTION"))
            menu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_question_arrow));
        menu.add(Menu.NONE, 4, 4, getResources().getString(R.string.desk_library_community_saveasdraft));
        menu.add(Menu.NONE, 5, 5, getResources().getString(R.string.desk_library_community_add_tags));
        if (tags.size() > 0)
            menu.findItem(5).setTitle(getResources().getString(R.string.desk_sdk_community_topic_edit_tag));
        menu.add(Menu.NONE, 6, 6, getResources().getString(R.string.desk_library_camera));
        menu.add(Menu.NONE, 10, 7, getResources().getString(R.string.desk_library_attachfiles));
        if (eventType == 1) {
            // Edit mode fills the form from the forumData extra only once: after recreation or
            // once topicId is set, menu rebuilding does not overwrite the user's edits.
            if (!restoredState && topicId == 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<DeskForumResponse>() {
                }.getType();
                String data = getIntent().getStringExtra("forumData");
                if (data != null) {
                    DeskForumResponse forum = gson.fromJson(data, type);
                    fillForm(forum);
                }
            }
        }
        // Returning false while submitting keeps the menu from showing.
        if (!submitting) {
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FrameLayout rootView = (FrameLayout) menu.findItem(R.id.desk_ticket_notification).getActionView();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (draftsRecycler.isShown()) {
                    draftsRecycler.setVisibility(View.GONE);
                } else draftsRecycler.setVisibility(View.VISIBLE);
            }
        });
        if (draftCount > 0) {
            menu.findItem(R.id.desk_ticket_notification).setVisible(true);
        }
        if (eventType == 1) {
            menu.findItem(R.id.desk_ticket_notification).setVisible(false);
            menu.findItem(4).setVisible(false);
            menu.findItem(5).setVisible(false);
        }
        TextView draftTextView = rootView.findViewById(R.id.view_alert_count_textview);
        draftTextView.setText(String.valueOf(draftCount));
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            menu.findItem(6).setVisible(false);
        }
        if (this.forumConfig != null) {
            if (!forumConfig.contains(new JsonPrimitive("DISCUSSION"))) {
                menu.findItem(R.id.add_topic_type_discussion).setVisible(false);
            }
            if (!forumConfig.contains(new JsonPrimitive("IDEA"))) {
                menu.findItem(R.id.add_topic_type_idea).setVisible(false);
            }
            if (!forumConfig.contains(new JsonPrimitive("QUESTION"))) {
                menu.findItem(R.id.add_topic_type_question).setVisible(false);
            }
            if (!forumConfig.contains(new JsonPrimitive("PROBLEM"))) {
                menu.findItem(R.id.add_topic_type_problem).setVisible(false);
            }
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (requestCode == 1 && intent != null) {
            new GetAttachmentDataTask(this, intent, null).execute();
        } else if (requestCode == 2 && cameraImageUri != null && resultCode == RESULT_OK) {
            DeskLocalAttachment attachment = DeskUtil.getInstance(getApplicationContext()).getLocalAttachment(cameraImageUri);
            if (attachment != null) {
                onAttachmentLoaded(attachment);
            } else {
                Toast.makeText(this, getResources().getString(R.string.desk_library_newticket_file_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        hideKeyboard();
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (menuItem.getItemId() == R.id.desk_send_newticket) {
            loadWebContent(contentWebView, "javascript:getContentToSend()");
        } else if (menuItem.getItemId() == 4) {
            markAsDraft = true;
            loadWebContent(contentWebView, "javascript:getContentToSend()");
        } else if (menuItem.getItemId() == 5) {
            showTagDialog();
        } else if (menuItem.getItemId() == 6) {
            downloadAttachment(menuItem);
        } else if (menuItem.getItemId() == R.id.add_topic_type_discussion) {
            topicType = "DISCUSSION";
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_discussion_arrow));
        } else if (menuItem.getItemId() == R.id.add_topic_type_idea) {
            topicType = "IDEA";
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_idea_arrow));
        } else if (menuItem.getItemId() == R.id.add_topic_type_problem) {
            topicType = "PROBLEM";
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_problem_arrow));
        } else if (menuItem.getItemId() == R.id.add_topic_type_question) {
            topicType = "QUESTION";
            optionsMenu.findItem(R.id.desk_sdk_community_idea).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_question_arrow));
        } else if (menuItem.getItemId() == 10) {
            uploadAttachment(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("communityCategoryId", categoryId);
        savedInstanceState.putLong("communitySubCategoryId", subCategoryId);
        savedInstanceState.putLong("initialSubCategoryId", initialSubCategoryId);
        savedInstanceState.putBoolean("from_community", fromCommunity);
        savedInstanceState.putInt("community_list_position", categoryPosition);
        savedInstanceState.putStringArrayList("tags", tags);
        savedInstanceState.putSerializable("attachmentList", uploadedAttachments);
        savedInstanceState.putString("type", topicType);
        savedInstanceState.putLong("communityTopicId", topicId);
        savedInstanceState.putInt("eventType", eventType);
        savedInstanceState.putString("title", String.valueOf(titleEdit.getText()));
        savedInstanceState.putString("typedContent", typedContent);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        contentWebView.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getCurrentFocus() == null) {
            titleEdit.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(typedContentPoller);
        }
        super.onDestroy();
    }

    @Override
    public void onTopicSelected(final String permalink, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (DeskUtil.isDarkTheme(this)) {
            builder = new AlertDialog.Builder(this, R.style.desk_AlertDialog_Dark);
        }

        builder.setMessage(getString(R.string.desk_library_alert_msg_delete_topic));
        builder.setPositiveButton(getString(R.string.desk_library_alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                viewModel.deleteTopic(permalink).observe(DeskCommunityNewTopicActivity.this, new Observer<DeskModelWrapper<Boolean>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<Boolean> topicWrapper) {
                        if (topicWrapper.getValue() != null && topicWrapper.getValue()) {
                            if (draftResumed) {
                                // The draft being edited was deleted, so restart the screen
                                if (permalink.equals(String.valueOf(topicId))) {
                                    Intent intent = getIntent();
                                    overridePendingTransition(0, 0);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(intent);
                                }
                            }
                            final DeskCommunityTopicDraftListAdapter adapter = (DeskCommunityTopicDraftListAdapter) draftsRecycler.getAdapter();
                            adapter.getDrafts().remove(position);
                            adapter.notifyItemRemoved(position);
                            // After 200 ms, rows from the removed position onward are rebound so
                            // their stored positions match the shortened list.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                }
                            }, 200);
                            draftCount--;
                            if (draftCount <= 0) {
                                draftsRecycler.setVisibility(View.GONE);
                            }
                            supportInvalidateOptionsMenu();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onTopicChanged(final String permalink) {
        draftsRecycler.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (DeskUtil.isDarkTheme(this)) {
            builder = new AlertDialog.Builder(this, R.style.desk_AlertDialog_Dark);
        }
        builder.setMessage(R.string.desk_library_community_discard_alert);
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.desk_library_community_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                viewModel.getTopic(permalink).observe(DeskCommunityNewTopicActivity.this, new Observer<DeskForumResponse>() {
                    @Override
                    public void onChanged(DeskForumResponse topic) {
                        // Marked as resumed even when the fetch returns no topic.
                        draftResumed = true;
                        if (topic != null) {
                            originalCategoryId = topic.getCategoryId();
                            fillForm(topic);
                        }
                        dialog.cancel();
                    }
                });
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds the attachment list from server records: each becomes a row and an uploaded-map
     * entry keyed by the map's size at that moment, so callers clear the map first. Afterwards new
     * picks get keys after these; three files take keys 0, 1 and 2 and nextAttachmentKey becomes
     * 3.
     */
    protected void renderAttachments(List<DeskAttachmentResponse> response) {
        final LinearLayout container = findViewById(R.id.deskTicketAttachmentLayout);
        container.removeAllViews();
        if (response.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < response.size(); i++) {
                DeskAttachmentResponse attachmentResponse = response.get(i);
                final View layout = inflater.inflate(R.layout.desk_conversation_attachment_layout, container, false);
                container.addView(layout);
                ScrollView scrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                int count = container.getChildCount();
                // Same 60 dp per row cap of four rows as newly picked files.
                params.height = DeskUtil.dpToPx(this, 60) * (count > 3 ? 4 : count);
                scrollView.setLayoutParams(params);
                TextView attachmentName = layout.findViewById(R.id.desk_Sdk_attachment_name);
                ImageView attachmentIcon = layout.findViewById(R.id.desk_sdk_file_icon);
                TextView attachmentSize = layout.findViewById(R.id.desk_sdk_file_size);
                ImageView removeAttachment = layout.findViewById(R.id.desk_sdk_remove_file);
                // The remove button carries the list index, which the click handler uses as the
                // map key to drop.
                removeAttachment.setTag(i);
                attachmentName.setText(attachmentResponse.getName());
                attachmentIcon.setImageResource(DeskUtil.getFileTypeIcon(attachmentResponse.getName()));
                attachmentSize.setText(DeskUtil.formatFileSize(attachmentResponse.getSize()));
                DeskAttachment uploadedAttachment = new DeskAttachment();
                uploadedAttachment.setId(attachmentResponse.getId());
                uploadedAttachment.setName(attachmentResponse.getName());
                uploadedAttachment.setSize(String.valueOf(attachmentResponse.getSize()));
                uploadedAttachments.put(uploadedAttachments.size(), uploadedAttachment);
                removeAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadedAttachments.remove(v.getTag());
                        container.removeView(layout);
                        if (container.getChildCount() <= 0) {
                            findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                        }
                        if (container.getChildCount() <= 4 && container.getChildCount() >= 1) {
                            ScrollView scrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                            LinearLayout.LayoutParams childParam = (LinearLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
                            params.width = scrollView.getWidth();
                            int count = container.getChildCount();
                            params.height = (container.getChildAt(0).getHeight() * count) + (childParam.topMargin * count) + (childParam.bottomMargin * count);
                            scrollView.setLayoutParams(params);
                        }
                        attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, uploadedAttachments.size()));
                    }
                });
            }
        }
        attachmentCounter = uploadedAttachments.size();
        nextAttachmentKey = uploadedAttachments.size();
        attachmentBar.setText(getString(R.string.desk_library_ticket_attachments, uploadedAttachments.size()));
    }

    /**
     * The page's script calls these methods; WebView runs JavaScript interface methods off the UI
     * thread, so setContentToSend posts submitTopic to the UI thread.
     */
    class AddEditTopicJsInterface {
        @JavascriptInterface
        public void setContentToSend(String content) {
            DeskCommunityNewTopicActivity.this.contentHtml = content;
            DeskCommunityNewTopicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitTopic();
                }
            });
        }

        @JavascriptInterface
        public void setTypedContent(String content) {
            // Stores the editor text requested by each poll; read by the back-press check and
            // saved state.
            typedContent = content;
        }
    }

    private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Requests five more drafts, passing the number already loaded plus one in the place
            // where the first request passed 1; with five loaded the next request starts at 6.
            DeskCommunityTopicDraftListAdapter adapter = (DeskCommunityTopicDraftListAdapter) draftsRecycler.getAdapter();
            int currentLoadCount = adapter.getDrafts().size() + 1;
            viewModel.getDrafts(currentLoadCount, 5).observe(DeskCommunityNewTopicActivity.this, new Observer<DeskCommunityTopicDraftListResponse>() {
                @Override
                public void onChanged(DeskCommunityTopicDraftListResponse moreData) {
                    DeskCommunityTopicDraftListAdapter adapter = (DeskCommunityTopicDraftListAdapter) draftsRecycler.getAdapter();
                    adapter.addDrafts(moreData.getData());
                    adapter.setOnLoadMoreListener(loadMoreListener);
                    // Load-more stays on only while full pages of five keep coming back.
                    adapter.setLoadMoreEnabled(moreData.getData().size() == 5);
                    adapter.removeLoadingFooter();
                }
            });
        }
    };

    private View.OnClickListener attachmentBarClickListener = new View.OnClickListener() {
        // Closes the file list if open; otherwise hides the keyboard and opens it with an
        // animation, but only when rows exist.
        @Override
        public void onClick(View v) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (attachmentScroll.isShown()) {
                attachmentScroll.setVisibility(View.GONE);
            } else {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (attachmentLayout.getChildCount() > 0) {
                    attachmentScroll.setVisibility(View.VISIBLE);
                    attachmentScroll.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.show_attachment));
                }
            }
        }
    };

    private DeskLabelTextSpinner.OnItemChosenListener departmentChosenListener = new DeskLabelTextSpinner.OnItemChosenListener() {
        // Sets categoryId to the chosen top-level category and fetches its subcategories. If
        // unlocked ones exist, the subcategory spinner shows them, selects subCategoryId or the
        // first, and categoryId becomes that subcategory; for example category 10 with 11 locked
        // and 12 open shows 12 and posts in 12.
        @Override
        public void onItemChosen(View labelSpinner, AdapterView<?> adapterView, View itemView, int position, long selectedId) {
            categoryId = categories.get(position).getId();
            categoryPosition = position;
            viewModel.getCategoryTopics(categories.get(position).getId()).observe(DeskCommunityNewTopicActivity.this, new Observer<List<DeskCommunityResponse>>() {
                @Override
                public void onChanged(List<DeskCommunityResponse> subCategoryList) {
                    if (subCategoryList.size() > 0) {
                        ArrayList<DeskCommunityResponse> list = new ArrayList<>();
                        List<String> subCategoryNames = new ArrayList<>();
                        for (int i = 0; i < subCategoryList.size(); i++) {
                            if (!subCategoryList.get(i).isLocked()) {
                                subCategoryNames.add(subCategoryList.get(i).getName());
                                list.add(subCategoryList.get(i));
                            }
                        }
                        subCategories = list;
                        // When every subcategory is locked the spinner is left unchanged and
                        // categoryId stays the top-level id set above.
                        if (subCategoryNames.size() > 0) {
                            subForumSpinner.setItemsArray(subCategoryNames);
                            subForumSpinner.setVisibility(View.VISIBLE);
                            for (int i = 0; i < subCategories.size(); i++) {
                                if (subCategories.get(i).getId() == subCategoryId) {
                                    subForumSpinner.setSelection(i);
                                    categoryId = subCategories.get(i).getId();
                                    return;
                                }
                            }
                            categoryId = subCategories.get(0).getId();
                            subForumSpinner.setSelection(0);
                        }
                    } else {
                        // INVISIBLE keeps the spinner's space in the layout; the topic then posts
                        // in the top-level category.
                        subForumSpinner.setVisibility(View.INVISIBLE);
                        categoryId = categories.get(position).getId();
                    }
                }
            });
        }

        @Override
        public void onNothingChosen(View labelSpinner, AdapterView<?> adapterView) {

        }
    };

    private DeskLabelTextSpinner.OnItemChosenListener subCategoryChosenListener = new DeskLabelTextSpinner.OnItemChosenListener() {
        // The chosen subcategory becomes the posting category; the index matches because
        // subCategories was built in the spinner's order.
        @Override
        public void onItemChosen(View labelSpinner, AdapterView<?> adapterView, View itemView, int position, long selectedId) {
            categoryId = subCategories.get(position).getId();
        }

        @Override
        public void onNothingChosen(View labelSpinner, AdapterView<?> adapterView) {

        }
    };

    /**
     * Live title check with the same empty and 200-character rules as validateForm, clearing the
     * error once the title is valid.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                showTitleError(R.string.desk_library_community_title_error);
            } else if (s.toString().trim().length() > 200) {
                showTitleError(R.string.desk_library_community_subject_length_error);
            } else {
                titleLayout.setErrorEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    // Pulls the editor's typed content every five seconds
    private Runnable typedContentPoller = new Runnable() {
        @Override
        public void run() {
            requestTypedContent();
            // Reschedules itself every five seconds until showLoadingState or onDestroy removes it.
            handler.postDelayed(this, 5000);
        }
    };
    /**
     * Hides the keyboard when a spinner is touched; returning false lets the spinner still handle
     * the touch and open.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            return false;
        }
    };

}
