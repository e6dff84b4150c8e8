/*
 * Drives one chat conversation screen. It loads a chat by the "chid" argument, binds its stored
 * messages to a RecyclerView and its downloaded images to a full-screen pager, and turns the
 * compose bar, the attachment menu and the dialogs into content-provider writes followed by
 * network requests. The `salesIQChat` field is the state shared across the class: its integer
 * status picks how sending, the title, the bottom bar and the start-chat view behave, and several
 * flows replace it or reset it to null. Outgoing messages are written to storage before any
 * request, and refreshChatList re-reads that storage, so the list shows what is stored rather than
 * in-memory objects. Live updates arrive through a local broadcast receiver that is registered
 * only between onResume and onPause. While a status-5 chat is open, a self-rescheduling handler
 * reports the draft every three seconds.
 */
package com.zoho.livechat.android.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.zoho.livechat.android.NotificationService;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.JoinProActive;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.comm.PXRCloseChat;
import com.zoho.livechat.android.comm.PXRMissedVisitor;
import com.zoho.livechat.android.comm.PXRSendChatMessage;
import com.zoho.livechat.android.comm.PXRSendPredictMessage;
import com.zoho.livechat.android.comm.PXRSendUserStatus;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.EndChatTimer;
import com.zoho.livechat.android.ui.adapters.DepartmentAdapter;
import com.zoho.livechat.android.ui.adapters.ImageAdapter;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.PreviewImageListener;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.GetVisitorTranscriptUtil;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import com.zoho.livechat.android.utils.RequestLogUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SendTranscriptasMailUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class ChatFragment extends BaseFragment implements TextWatcher, View.OnClickListener, EndChatTimerListener, MessagesItemClickListener, PreviewImageListener {

    /**
     * Holds the view lookups for the inflated layout. It is created in onCreateView, and every
     * other method here dereferences it without a null check, so none of them may run before the
     * view exists.
     */
    private ChatViewHolder chatViewHolder;
    private ActionBar mActionBar;
    /**
     * The chat on screen. Null means no conversation exists yet; the first send then creates one
     * under the id "temp_chid". Its status drives branching across the class (6 hides input, 5
     * sends through sendMessage, 1 to 4 go through the visitor or proactive requests), and the
     * cancel and decline paths of the department and consent dialogs can set it back to null.
     */
    private SalesIQChat salesIQChat;
    /**
     * Starts as a reverse layout so the newest message sits at the bottom. It is replaced by a
     * non-reversed manager for status-6 chats and after an end-chat broadcast, and refreshChatList
     * reads its reverse flag to request the cursor in the matching order.
     */
    private LinearLayoutManager chatLinearLayoutManager;
    private MessagesAdapter messagesAdapter;
    /**
     * Backs the full-screen image pager and receives downloadedimageslist. Its callbacks come back
     * through the PreviewImageListener methods near the end of the class.
     */
    private ImageAdapter adapter;
    /**
     * IDs of type-3 messages whose files are fully on disk, in ascending send-time order. An
     * image's pager page is its index in this list, which onImageClick relies on when it jumps to
     * a tapped image.
     */
    private ArrayList<Integer> downloadedimageslist = new ArrayList<>();
    /**
     * Runs the draft-reporting loop. It is created by each initChatView, started from
     * onTextChanged, and stopped in onDestroy by removing message 0.
     */
    public Handler predictHandler;
    /**
     * Last trimmed draft reported by PredictHandler. The empty string means nothing has been
     * reported. It is reset on every send click, so the next keystroke in a status-5 chat restarts
     * the loop.
     */
    private String prmsg = "";
    /**
     * Last enabled state applied to the send button. setSendButtonState compares against it to
     * skip restyling when nothing changed.
     */
    private boolean sendbuttonselected = false;
    /**
     * Last enabled state applied to the attachment/action button, used the same way by
     * setActionButtonState.
     */
    private boolean actionbuttonselected = false;
    /**
     * The zoom-in animation currently running, if any. It is cancelled before a new zoom starts,
     * and the animation listener clears it on end or cancel.
     */
    private Animator mCurrentAnimator;
    /**
     * Countdown shown in the timer bar. handleEndChatStartTimer cancels the old one before
     * creating a new one, so only one ticks at a time.
     */
    private EndChatTimer endChatTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        chatViewHolder = new ChatViewHolder(view);
        RelativeLayout parentLayout = view.findViewById(R.id.parent_layout);
        // Below Lollipop the parent layout's top margin is forced to 0. On newer versions the
        // margin declared in the layout is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).topMargin = 0;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called. The menu, bar colours, title and
        // start-chat view are all rebuilt there each time invalidateOptionsMenu runs.
        setHasOptionsMenu(true);
        Locale locale = ZohoLiveChat.Chat.getLanguage();
        if (locale != null) {
            // The locale is rebuilt from its language and country parts and applied both as the
            // JVM default and to this fragment's resources before any view text is set.
            locale = new Locale(locale.getLanguage(), locale.getCountry());
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, null);
        }
        // The image adapter must exist before initChatView, because handleChat calls loadImageIds,
        // which installs this adapter on the pager.
        adapter = new ImageAdapter(getChildFragmentManager(), getActivity(), downloadedimageslist, this);
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.fetchPrimaryColor(getActivity())));
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setSubtitle(null);
        }
        // Any exception while binding the chat, including the missing "chid" argument thrown by
        // initChatView, closes the screen instead of leaving a half-built view.
        try {
            initChatView();
        } catch (Exception e) {
            onBackPressed();
            getActivity().finish();
        }
        // The registered chat handler, if any, is called with false here and again in onPause.
        if (ZohoLiveChat.Admin.getChathandler() != null) {
            ZohoLiveChat.Admin.getChathandler().handleWidgetAction(false);
        }
    }

    /**
     * Precondition: the fragment arguments must carry "chid". A missing id is turned into an
     * exception that onActivityCreated handles by finishing the activity.
     */
    private void initChatView() throws Exception {
        final String chatID = getArguments().getString("chid", null);
        if (chatID == null) {
            throw new Exception("Chat id is empty");
        } else {
            this.initChatView(chatID);
        }

    }

    /**
     * Rebuilds the adapter, layout manager and prediction handler from scratch for the given id.
     * onContinueChat and the start-chat button also call it with "temp_chid" to switch to a fresh
     * chat. It ends in handleChat, which applies the status-dependent UI.
     */
    private void initChatView(String chatID) {
        salesIQChat = LiveChatUtil.getChat(chatID);
        chatLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        // When no chat row exists, the cursor is requested for a null id. The reverse flag passed
        // in is true here, matching the reverse layout manager just created.
        messagesAdapter = new MessagesAdapter(LiveChatUtil.getMessagesCursor(salesIQChat != null ? salesIQChat.getChid() : null, true), salesIQChat, chatLinearLayoutManager.getReverseLayout(), this);
        chatViewHolder.getChatRecyclerView().setAdapter(messagesAdapter);
        chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
        predictHandler = new PredictHandler();

        if (salesIQChat != null) {
            // A real chat id with no stored rows shows the loading view instead of an empty list.
            // refreshChatList hides it once rows arrive. The "temp_chid" chat never shows it,
            // because its rows are written locally.
            if (!"temp_chid".equals(chatID) && messagesAdapter.getItemCount() == 0) {
                chatViewHolder.getMessageLoadingView().setVisibility(View.VISIBLE);
                chatViewHolder.getChatRecyclerView().setVisibility(View.GONE);
            } else {
                chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
                chatViewHolder.getChatRecyclerView().setVisibility(View.VISIBLE);
            }
            // Status 5: clears stored push-notification rows and the posted notifications, shows a
            // pending log request, clears the unread count, and uploads any screenshot captured
            // while the app was navigated away.
            if (salesIQChat.getStatus() == 5) {
                CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                NotificationService.cancelAll(getContext());

                // "requestLog" works as a one-shot flag. It is cleared right below whether or not
                // the dialog was shown, so the dialog appears at most once per request.
                if (DeviceConfig.getPreferences().getBoolean("requestLog", false)) {
                    requestLog(salesIQChat.getChid());
                }

                SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                editor.putBoolean("requestLog", false);
                editor.commit();

                LiveChatUtil.clearUnreadCountInPrefs();

                // A screenshot file left over without the capture flag set is dropped, so
                // checkandshareScreenshot cannot upload a stale file.
                if (SystemUtil.istakescreenshot == false) {
                    SystemUtil.screenurl = null;
                }
                this.checkandshareScreenshot();

            } else if (salesIQChat.getStatus() == 6) {
                // Status-6 chats use a non-reversed layout. If nothing is stored yet, the
                // transcript is fetched in the background with offset 0.
                chatLinearLayoutManager = new LinearLayoutManager(getActivity());
                chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
                if (messagesAdapter.getItemCount() == 0) {
                    new GetVisitorTranscriptUtil(salesIQChat.getChid(), salesIQChat.getVisitorid(), null, 0L, true).start();
                }
            } else if (salesIQChat.getStatus() == 2 || salesIQChat.getStatus() == 1) {
                CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                NotificationService.cancelAll(getContext());
                SalesIQMessage question = LiveChatUtil.getQuestionMessage(salesIQChat.getChid());
                // The add-visitor request is retried only when all three hold: the chat has no
                // visitor id yet, its question message is still NOTSENT, and no request is already
                // queued in LDChatConfig. This prevents a duplicate request when the screen is
                // reopened.
                if (salesIQChat.getVisitorid() == null && question.getStatus() == ZohoLDContract.MSGSTATUS.NOTSENT.value() && LDChatConfig.getAddVisitRequest() == null) {
                    this.makeAddVisitorRequest(salesIQChat, question);
                }
            } else if (salesIQChat.getStatus() == 4 || salesIQChat.getStatus() == 3) {
                CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                NotificationService.cancelAll(getContext());
            }
        } else {
            chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
            chatViewHolder.getChatRecyclerView().setVisibility(View.VISIBLE);
            // With no chat, the compose box is prefilled with the configured visitor question and
            // the cursor is placed after its last character.
            if (ZohoLiveChat.Visitor.getQuestion() != null) {
                chatViewHolder.getMsgEditText().setText(ZohoLiveChat.Visitor.getQuestion());
                chatViewHolder.getMsgEditText().setSelection(chatViewHolder.getMsgEditText().getText().length());
            }
        }
        this.handleChat();
    }

    /**
     * Re-applies the UI that depends on the current chat. It is called after each change to that
     * field. The chat is marked live first, using "temp_chid" when no chat exists, and the menu is
     * invalidated last so onCreateOptionsMenu sees the final state.
     */
    private void handleChat() {
        DeviceConfig.setChatUILive(true, (salesIQChat != null ? salesIQChat.getChid() : "temp_chid"));
        handleBottomView();
        refreshChatList();
        setActionButtonState(false);
        setTitle();
        loadImageIds();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        // Storage may have changed while paused and the receiver was off, so the list and the
        // bottom bar are refreshed before the receiver is registered again.
        super.onResume();
        refreshChatList();
        handleBottomView();
        // A status-6 chat is not marked as the live chat UI. Every other state, including no chat,
        // is.
        if (!(salesIQChat != null && salesIQChat.getStatus() == 6)) {
            DeviceConfig.setChatUILive(true, (salesIQChat != null ? salesIQChat.getChid() : "temp_chid"));
        }
        // Registered here and unregistered in onPause, so broadcasts sent while the fragment is
        // paused are not delivered to it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(livechatreceiver, new IntentFilter("receivelivechat"));

        // The end-chat countdown is rebuilt from the stored remaining time, because onPause
        // cancelled the running timer. If no time remains, the timer preferences are cleared
        // instead.
        if (salesIQChat != null && salesIQChat.getStatus() == 5) {
            if (LiveChatUtil.getEndChatTimerTimeRemaining() > 0) {
                this.handleEndChatStartTimer();
            } else {
                LiveChatUtil.removeTimerPreferences();
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();

        LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
        if (ZohoLiveChat.Admin.getChathandler() != null) {
            ZohoLiveChat.Admin.getChathandler().handleWidgetAction(false);
        }
        // On pause the live flag is cleared under "temp_chid" whatever chat is on screen.
        DeviceConfig.setChatUILive(false, "temp_chid");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(livechatreceiver);
        // Cancelling here means no onTick reaches a paused view. onResume recreates the timer from
        // the stored remaining time.
        if (endChatTimer != null) {
            endChatTimer.cancel();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so the preview menu and the normal menu never stack when
        // invalidateOptionsMenu is called repeatedly.
        menu.clear();
        try {
            // While the image preview is visible, the preview menu and translucent black bars are
            // shown. Otherwise the theme colours, the title and the start-chat view are restored.
            if (chatViewHolder.getImgPreviewLayout().getVisibility() == View.VISIBLE) {
                inflater.inflate(R.menu.menu_chat_imagepreview, menu);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(Color.parseColor("#99000000"));
                }
                mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
                mActionBar.setSubtitle(null);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(ResourceUtil.fetchPrimaryColorDark(getActivity()));
                    getActivity().getWindow().setNavigationBarColor(ResourceUtil.fetchNavigationBarColor(getActivity()));
                }
                mActionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.fetchPrimaryColor(getActivity())));
                setTitle();
                handleStartChatView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home delegates to the activity's back handling, which is how the image preview gets
        // closed through onBackPressed. Every item reports as handled.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.share_image) {
            adapter.shareImage();
        }
        return true;
    }

    public void setTitle() {
        // Title priority: the attender name, then the missed-chat text for status 6, then the
        // waiting text for status 1 or 2, then the configured title, then the default. For
        // example, a status-1 chat that already has an attender shows the attender's name.
        if (salesIQChat != null && LiveChatUtil.getString(salesIQChat.getAttender()).length() > 0) {
            mActionBar.setTitle(salesIQChat.getAttender());
        } else if (salesIQChat != null && salesIQChat.getStatus() == 6) {
            mActionBar.setTitle(R.string.livechat_conversation_missedchat);
        } else if (salesIQChat != null && (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 2)) {
            mActionBar.setTitle(R.string.livechat_conversation_waiting);
        } else if (ZohoLiveChat.Chat.getTitle() != null) {
            mActionBar.setTitle(ZohoLiveChat.Chat.getTitle());
        } else {
            mActionBar.setTitle(R.string.livechat_messages_title);
        }
    }

    /**
     * Shows a confirmation overlay added straight to the WindowManager, not a dialog, and starts
     * the upload only when the share button is pressed. The stream is closed on cancel, closed
     * after shareImage on an image share, and closed by shareFile itself on a file share.
     */
    public void shareConfirmation(final String fname, final String mimetype, final InputStream stream) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.livechatimagepreview, null);
            ImageView imgPreview = popupView.findViewById(R.id.imagepreview);
            ImageView imgcancel = popupView.findViewById(R.id.imgpreview_back);
            FloatingActionButton imgshare = popupView.findViewById(R.id.imgpreview_share);
            imgshare.getBackground().setColorFilter(ResourceUtil.fetchPrimaryColor(imgshare.getContext()), PorterDuff.Mode.SRC_ATOP);
            TextView title = popupView.findViewById(R.id.imgpreview_title);
            c_2 options = new c_2.a_2().a(true).b(true).c(true).a(Bitmap.Config.RGB_565).a();
            File thumbImg = null;
            // The size reported to the upload is stream.available() taken before anything is read.
            final long fsize = stream.available();
            // Images are recognised by substring. For example, "image/png" matches "png" and takes
            // the image path, "application/pdf" takes the file path, and a file name such as
            // "photo_1.jpg" from getFileExtension matches "jpg".
            if (mimetype.contains("img") || mimetype.contains("jpg") || mimetype.contains("jpeg") || mimetype.contains("gif") || mimetype.contains("png")) {
                title.setText(R.string.livechat_messages_shareimage);
                // The image branch consumes the stream now, writing it to a file and then to the
                // thumbnail file that shareImage will later rename and upload.
                File file = ImageUtils.INSTANCE.writeImageToFile(stream, fname);
                thumbImg = ImageUtils.INSTANCE.putImageInSdcard(file, fname);
                d_2.a().a(LiveChatUtil.getFilePathForImageloader(thumbImg), imgPreview, options);
            } else {
                title.setText(R.string.livechat_messages_option_sharefile);
                imgPreview.setImageResource(R.drawable.fileicon);
            }
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The variable names are swapped, but the values are right: the height gets the device
            // height and the width gets the device width.
            int cx = DeviceConfig.getDeviceHeight();
            int cy = DeviceConfig.getDeviceWidth();
            params.height = cx;
            params.width = cy;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // The overlay never takes input focus, so key events keep going to the activity
            // window, and FLAG_NOT_TOUCH_MODAL lets touches outside the overlay's bounds reach the
            // windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            final WindowManager windowManager;
            windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(popupView, params);
            imgcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is removed synchronously before the stream is closed, so no
                    // further click can reach it.
                    windowManager.removeViewImmediate(popupView);
                    closeStream(stream);
                }
            });
            // A final copy is needed for the anonymous listener to capture the thumbnail file.
            final File thumbImg1 = thumbImg;
            imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeViewImmediate(popupView);
                    try {
                        if (mimetype.contains("img") || mimetype.contains("jpg") || mimetype.contains("jpeg") || mimetype.contains("gif") || mimetype.contains("png")) {
                            shareImage(thumbImg1, fname, mimetype, fsize);
                            closeStream(stream);
                        } else {
                            shareFile(fname, mimetype, stream, fsize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager list from storage, but only while the preview is hidden and a chat
     * exists, so the pages never shift under an image being viewed. After clearing the list it
     * always reloads and resets the pager.
     */
    public void loadImageIds() {
        if (chatViewHolder.getImgPreviewLayout().getVisibility() != View.VISIBLE && salesIQChat != null) {
            downloadedimageslist.clear();
            Cursor cursor = null;
            try {
                // Type 3 is the message type that shareImage and the camera path write. Ascending
                // STIME keeps pager order equal to chat order.
                cursor = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "CHATID =? AND TYPE =? ",
                        new String[]{salesIQChat.getChid(), String.valueOf(3)}, null, null, "STIME ASC", null);
                while (cursor.moveToNext()) {
                    SalesIQMessage msg = new SalesIQMessage(cursor);
                    SalesIQMessageMeta meta = msg.getMeta();
                    String fname = ImageUtils.INSTANCE.getFileName(meta.getfName(), msg.getStime());
                    File file = ImageUtils.INSTANCE.getFileFromDisk(fname);
                    // A file counts as downloaded only if its length has reached the size recorded
                    // in the meta. For example, a 20,000-byte partial file for a 50,000-byte image
                    // is left out until onImageDownloadSuccess reloads the list.
                    if (file.exists() && file.length() >= meta.getSize()) {
                        downloadedimageslist.add(msg.getID());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            adapter.changeList(downloadedimageslist);
            chatViewHolder.getImagePager().setOffscreenPageLimit(1);
            chatViewHolder.getImagePager().setAdapter(adapter);
            // The pager opens on the newest downloaded image.
            chatViewHolder.getImagePager().setCurrentItem(adapter.getCount() - 1);
            chatViewHolder.getImagePager().setPagingEnabled(true);
        }
    }

    /**
     * Reports the draft to the server every 3000 ms once started, using prmsg to avoid resending.
     * It keeps rescheduling itself until message 0 is removed.
     */
    private class PredictHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // With no chat yet there is no chat id to send with, so the loop only waits and tries
            // again.
            if (salesIQChat == null) {
                sendEmptyMessageDelayed(0, 3000);
                return;
            }

            String preText = chatViewHolder.getMsgEditText().getText().toString().trim();
            // Only a change in trimmed length counts as new text. Typing "hel" from an empty prmsg
            // sends "hel"; a tick at "hel" sends nothing; "hello" sends again; "hel" changed to
            // "hex" sends nothing.
            if (preText.length() > 0) {
                if (prmsg.equals("")) {
                    prmsg = preText;
                    new PXRSendPredictMessage().process(preText, salesIQChat.getChid());
                } else if (!(prmsg.length() == preText.length())) {
                    new PXRSendPredictMessage().process(preText, salesIQChat.getChid());
                    prmsg = preText;
                }
            } else if (!(prmsg.length() == chatViewHolder.getMsgEditText().getText().toString().trim().length())) {
                new PXRSendUserStatus().process(salesIQChat.getChid());
                prmsg = preText;
            }
            // Rescheduled on every path. Only removeMessages(0), in onTextChanged or onDestroy,
            // stops the pending tick.
            sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Download listeners and the prediction loop are dropped, so neither calls back into a
        // destroyed fragment.
        FileDownloader.getInstance().removeAllListener();
        if (predictHandler != null) {
            predictHandler.removeMessages(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The attachment menu holds either four entries (screenshot toggle, take photo, share
        // file, end chat) when file sharing is enabled, or only "end chat".
        if (v == chatViewHolder.getActionLayout()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            if (LiveChatUtil.isFileSharingEnabled()) {
                if (SystemUtil.istakescreenshot) {
                    adapter.add(getString(R.string.livechat_messages_option_hidescreenshot));
                } else {
                    adapter.add(getString(R.string.livechat_messages_option_takescreenshot));
                }
                adapter.add(getString(R.string.livechat_messages_option_takephoto));
                adapter.add(getString(R.string.livechat_messages_option_sharefile));
            }
            adapter.add(getString(R.string.livechat_messages_option_endchat));
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "End chat" is index 3 in the four-entry menu and index 0 when it is the only
                    // entry. For example, with sharing disabled, count 1 and which 0 end the chat
                    // instead of toggling the screenshot.
                    if ((adapter.getCount() == 1 && which == 0) || which == 3) {
                        if (SystemUtil.istakescreenshot) {
                            ZohoLiveChat.getApplicationManager().removeAllScreenshotWindows();
                            SystemUtil.screenurl = null;
                            SystemUtil.istakescreenshot = false;
                        }
                        // A chat with an attender is closed. One without an attender is reported
                        // as a missed visitor by visitor id.
                        if (salesIQChat.getAttenderid() != null) {
                            new PXRCloseChat().request(salesIQChat.getChid(), salesIQChat.getVisitorid());
                        } else {
                            new PXRMissedVisitor().request(salesIQChat.getVisitorid());
                        }
                    } else if (which == 0) {
                        // Turning the screenshot option on finishes this activity and relaunches
                        // the app's launcher activity with the capture flag set. The captured file
                        // is uploaded later by checkandshareScreenshot, either from the status-5
                        // branch of initChatView or from its broadcast.
                        if (SystemUtil.istakescreenshot == true) {
                            ZohoLiveChat.getApplicationManager().removeAllScreenshotWindows();
                            SystemUtil.screenurl = null;
                            SystemUtil.istakescreenshot = false;
                        } else {
                            SystemUtil.istakescreenshot = true;
                            ZohoLiveChat.getApplicationManager().setPrevActivity(getActivity());
                            getActivity().finish();
                            Intent intent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(getActivity().getPackageName());
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(intent);
                        }
                    } else if (which == 1) {
                        takePicture();
                    } else if (which == 2) {
                        // From API 23, reading storage needs a runtime grant. If the permission
                        // was recorded as blocked, an explanation dialog with code 301 is shown;
                        // otherwise the system prompt is requested with the same code.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ManifestPermissionUtil.containsBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ManifestPermissionUtil.getAlertDialog(getActivity(), 301, getActivity().getString(R.string.livechat_permission_sendfile)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Dismissing the explanation dialog re-runs the 301 branch
                                        // of onActivityResult, which checks the permission again
                                        // and opens the chooser only if it has since been granted.
                                        onActivityResult(301, 0, null);
                                    }
                                });
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 301);
                            }
                        } else {
                            // Request code 0 sends the picked document to onActivityResult, which
                            // opens the share confirmation.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            try {
                                startActivityForResult(
                                        Intent.createChooser(intent, "Select a File to Upload"), 0);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (v == chatViewHolder.getSendLayout()) {
            // Resetting prmsg lets the next keystroke restart draft reporting in a status-5 chat.
            prmsg = "";
            final String enteredmessage = chatViewHolder.getMsgEditText().getText().toString().trim();
            // Blank or whitespace-only text is ignored. Otherwise the box is cleared before
            // branching, so the draft is gone whichever path follows.
            if (enteredmessage.length() <= 0) {
                return;
            }
            chatViewHolder.getMsgEditText().setText("");
            ContentResolver contentResolver = getActivity().getContentResolver();
            // First message with no chat: a "temp_chid" chat with status 2 and a type-1 question
            // message stored as NOTSENT are written, then the department and consent flow of
            // makeAddVisitorRequest decides whether the request is sent or rolled back.
            if (salesIQChat == null) {
                final SalesIQChat newChat = new SalesIQChat("temp_chid", null, LDChatConfig.getServerTime(), 2);
                newChat.setQuestion(enteredmessage);
                salesIQChat = newChat;
                CursorUtility.INSTANCE.syncConversation(contentResolver, newChat);
                SalesIQMessage msg = new SalesIQMessageBuilder("temp_chid", 1, LiveChatUtil.getAnnonID(), newChat.getTime(), newChat.getTime(), ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(newChat.getQuestion()).setDname(LiveChatUtil.getVisitorName()).createMessage();
                CursorUtility.INSTANCE.insertMessage(contentResolver, msg);
                refreshChatList();
                this.makeAddVisitorRequest(newChat, msg);
            } else if (salesIQChat.getStatus() == 5) {
                // When masking is enabled and the text contains a card number, the user picks
                // between the masked text (positive) and the original (negative). Both paths end
                // in sendMessage.
                if (LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(enteredmessage)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.livechat_gdpr_creditcardmask);
                    builder.setPositiveButton(R.string.livechat_gdpr_creditcardmask_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMessage(LiveChatUtil.getMaskedMessage(enteredmessage));
                        }
                    });
                    builder.setNegativeButton(R.string.livechat_gdpr_creditcardmask_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMessage(enteredmessage);
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                        }
                    });
                    dialog.show();
                } else {
                    sendMessage(enteredmessage);
                }
            } else if (salesIQChat.getStatus() == 4) {
                salesIQChat.setStatus(2);
                salesIQChat.setQuestion(enteredmessage);
                CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);
                checkChatConsentAndCallJoinProactive(LiveChatUtil.getChatConsentConfig());
            } else if (salesIQChat.getStatus() == 3) {
                salesIQChat.setStatus(1);
                salesIQChat.setQuestion(enteredmessage);
                CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);
                long etime = LDChatConfig.getServerTime();
                SalesIQMessage msg = new SalesIQMessageBuilder("temp_chid", 1, LiveChatUtil.getAnnonID(), etime, etime, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(salesIQChat.getQuestion()).setDname(LiveChatUtil.getVisitorName()).createMessage();
                CursorUtility.INSTANCE.insertMessage(contentResolver, msg);
                refreshChatList();
                this.makeAddVisitorRequest(salesIQChat, msg);
            } else if (salesIQChat.getStatus() == 2 || salesIQChat.getStatus() == 1) {
                long etime = LDChatConfig.getServerTime();
                SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), etime, etime, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(enteredmessage).setMsgid(etime + "").setDname(LiveChatUtil.getVisitorName()).createMessage();
                CursorUtility.INSTANCE.insertMessage(contentResolver, msg);
                if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED && !salesIQChat.getChid().equalsIgnoreCase("temp_chid")) {
                    new PXRSendChatMessage(salesIQChat.getChid(), msg).process();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the storage prompt raised with code 301. A grant opens the file chooser.
        if (requestCode == 301) {
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(
                            Intent.createChooser(intent, "Select a File to Upload"), 0);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ManifestPermissionUtil.addBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Uploads the screenshot only when both the capture flag and the file are set. The flag is
     * cleared before the upload attempt, so an exception while sharing leaves the flag off and
     * screenurl still set.
     */
    public void checkandshareScreenshot() {
        try {
            if (SystemUtil.istakescreenshot && SystemUtil.screenurl != null) {
                SystemUtil.istakescreenshot = false;
                String fname = SystemUtil.screenurl.getName();
                // The MIME type is fixed to "image/jpg", and the size checked against the limit is
                // the original screenshot's length, not the copy's.
                this.shareImage(ImageUtils.INSTANCE.putImageInSdcard(SystemUtil.screenurl, fname), fname, "image/jpg", SystemUtil.screenurl.length());
                SystemUtil.screenurl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1. Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data"
     * extra, which the code-1 branch of onActivityResult saves and uploads.
     */
    public void takePicture() {
        try {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.livechat_messages_camera_notopen, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send path for status-5 chats. The type-2 message is stored as NOTSENT with its send time as
     * message id, and it is sent immediately only while the adapter is connected.
     */
    private void sendMessage(String enteredmessage) {
        long eTime = LDChatConfig.getServerTime();
        final SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), eTime, eTime, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(enteredmessage).setMsgid(eTime + "").setDname(LiveChatUtil.getVisitorName()).createMessage();
        ContentResolver contentResolver = getActivity().getContentResolver();
        CursorUtility.INSTANCE.insertMessage(contentResolver, msg);
        if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
            new PXRSendChatMessage(salesIQChat.getChid(), msg).process();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0: a document picked from the chooser is opened as a stream and handed to
        // shareConfirmation, which takes over closing it.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String mimetype = this.getFileExtension(uri);
                String fname = ImageUtils.INSTANCE.getFileNameFromUri(uri);

                try {
                    InputStream stream = this.getStream(uri);
                    // getStream returns null on any failure, so an unreadable pick ends here with
                    // a toast.
                    if (stream == null) {
                        Toast.makeText(getActivity(), "Unable to open the selected file.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    this.shareConfirmation(fname, mimetype, stream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        // The size limit defaults to 10,000,000 bytes and is replaced by
                        // "allowedfsize" when the "emprops" preference is present. shareFile and
                        // shareImage compute it the same way.
                        SharedPreferences prefs = DeviceConfig.getPreferences();
                        String empval = prefs.getString(
                                "emprops", null);
                        Integer filesize = 10000000;
                        if (empval != null) {
                            Hashtable empProps = (Hashtable) HttpDataWraper
                                    .getObject(empval);
                            filesize = (Integer) empProps.get("allowedfsize");
                        }
                        Bundle extras = data.getExtras();
                        if (extras.containsKey("data")) {
                            // The thumbnail bitmap is written at JPEG quality 100 to a file named
                            // after the current server time.
                            Bitmap bitmap = (Bitmap) extras.get("data");
                            FileOutputStream outstream = null;
                            File file;
                            try {
                                String filename = "photo_" + LDChatConfig.getServerTime() + ".jpg";
                                file = ImageUtils.INSTANCE.getFileFromDisk(filename);
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                outstream = new FileOutputStream(file.getAbsolutePath());
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                                String mimetype = this.getFileExtension(Uri.fromFile(file));
                                long stime = LDChatConfig.getServerTime();
                                String fname = file.getName();
                                // The file is named from the name plus send time, the same name
                                // loadImageIds computes from the message meta, so the pager can
                                // find the photo again. All later steps use the returned file.
                                File imgFile = ImageUtils.INSTANCE.checkImageDimension(file, ImageUtils.INSTANCE.getFileName(fname, stime));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Only bounds are decoded, so outWidth and outHeight are filled
                                // without allocating pixels.
                                options.inJustDecodeBounds = true;
                                options.inInputShareable = false;
                                options.inPurgeable = true;
                                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                                options.inDither = true;
                                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                                long fsize = imgFile.length();
                                // Example: with the default limit, a 12,000,000-byte photo is
                                // deleted and a toast is shown, while a 3,000,000-byte one is
                                // stored as SENDING and uploaded.
                                if (fsize <= filesize.intValue()) {
                                    ContentResolver contentResolver = getActivity().getContentResolver();
                                    Hashtable<String, String> dimensions = ImageUtils.INSTANCE.getDimensions(options.outWidth, options.outHeight);
                                    SalesIQMessageMeta meta = new SalesIQMessageMeta(mimetype, null, dimensions, fsize, fname, imgFile.getAbsolutePath());
                                    final SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getChid(), 3, LiveChatUtil.getAnnonID(), stime, stime, ZohoLDContract.MSGSTATUS.SENDING.value()).setDname(LiveChatUtil.getVisitorName()).setMsgid(stime + "").setMeta(meta).createMessage();
                                    CursorUtility.INSTANCE.syncMessage(contentResolver, msg);
                                    refreshChatList();
                                    FileUploader.getInstance().uploadFile(imgFile.getAbsolutePath(), msg, false);
                                    this.loadImageIds();
                                } else {
                                    imgFile.delete();
                                    Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_info_filesizeexceed, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (outstream != null) {
                                    try {
                                        outstream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 301) {
            // The chooser opens only on API 23+ with the permission granted; onClick issues code
            // 301 only on those versions. Otherwise the block is recorded when no rationale would
            // be shown.
            if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ManifestPermissionUtil.addBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(
                        Intent.createChooser(intent, "Select a File to Upload"), 0);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public InputStream getStream(Uri uri) {
        InputStream inputStream = null;
        try {
            String uriString = uri.toString();
            if (uriString.startsWith("content://")) {
                inputStream = getActivity().getContentResolver().openInputStream(uri);
            } else {
                inputStream = new FileInputStream(uri.getPath().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    private void closeStream(InputStream stream) {
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, returns a MIME type for content URIs, read from the MediaStore MIME_TYPE
     * column. For file URIs it returns the last path segment, for example "photo_17.jpg", which
     * the substring checks in shareConfirmation still match by extension. Other schemes give "".
     */
    public String getFileExtension(Uri uri) {
        String mimetype = "";
        if (uri.getScheme().equalsIgnoreCase("file")) {
            mimetype = uri.getLastPathSegment();
        } else if (uri.getScheme().equalsIgnoreCase("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.MIME_TYPE};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
            cursor.moveToFirst();
            mimetype = cursor.getString(column);
            cursor.close();
        }
        return mimetype;
    }

    /**
     * Copies the stream into the cache under a name built from the file name and send time, stores
     * a type-4 SENDING message whose meta points at that copy, and starts the upload. The stream
     * is closed in finally whatever the outcome.
     */
    public void shareFile(String fname, String mimetype, InputStream stream, long fsize) {
        try {
            SharedPreferences prefs = DeviceConfig.getPreferences();
            String empval = prefs.getString("emprops", null);
            Integer filesize = 10000000;
            if (empval != null) {
                Hashtable empProps = (Hashtable) HttpDataWraper
                        .getObject(empval);
                filesize = (Integer) empProps.get("allowedfsize");
            }
            // Example: with an "allowedfsize" of 5,000,000, a 6,000,000-byte file only produces
            // the size toast, and no message is stored.
            if (fsize <= filesize.intValue()) {
                long stime = LDChatConfig.getServerTime();
                String path = ImageUtils.INSTANCE.putFileinCache(stream, ImageUtils.INSTANCE.getFileName(fname, stime));
                ContentResolver contentResolver = getActivity().getContentResolver();
                SalesIQMessageMeta meta = new SalesIQMessageMeta(mimetype, null, null, fsize, fname, path);
                final SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getChid(), 4, LiveChatUtil.getAnnonID(), stime, stime, ZohoLDContract.MSGSTATUS.SENDING.value()).setDname(LiveChatUtil.getVisitorName()).setMsgid(stime + "").setMeta(meta).createMessage();
                CursorUtility.INSTANCE.syncMessage(contentResolver, msg);
                refreshChatList();
                FileUploader.getInstance().uploadFile(path, msg, false);
            } else {
                Toast.makeText(ZohoLiveChat.getApplicationManager()
                        .getApplication(), R.string.livechat_messages_info_filesizeexceed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the given file to the disk name built from the file name and send time, the same name
     * loadImageIds rebuilds from the message meta. It then stores a type-3 SENDING message with
     * the image dimensions, uploads it, and refreshes the pager list.
     */
    public void shareImage(File file, String fname, String mimetype, long fsize) {
        try {
            SharedPreferences prefs = DeviceConfig.getPreferences();
            String empval = prefs.getString("emprops", null);
            Integer filesize = 10000000;
            if (empval != null) {
                Hashtable empProps = (Hashtable) HttpDataWraper
                        .getObject(empval);
                filesize = (Integer) empProps.get("allowedfsize");
            }
            if (fsize <= filesize.intValue()) {
                long stime = LDChatConfig.getServerTime();
                String fname1 = ImageUtils.INSTANCE.getFileName(fname, stime);
                File oldfile = ImageUtils.INSTANCE.getFileFromDisk(fname1);
                file.renameTo(oldfile);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inInputShareable = false;
                options.inPurgeable = true;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inDither = true;
                // A bounds-only decode yields the width and height stored in the meta without
                // loading the image.
                BitmapFactory.decodeFile(oldfile.getAbsolutePath(), options);
                ContentResolver contentResolver = getActivity().getContentResolver();
                Hashtable<String, String> dimensions = ImageUtils.INSTANCE.getDimensions(options.outWidth, options.outHeight);
                SalesIQMessageMeta meta = new SalesIQMessageMeta(mimetype, null, dimensions, fsize, fname, oldfile.getAbsolutePath());
                final SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getChid(), 3, LiveChatUtil.getAnnonID(), stime, stime, ZohoLDContract.MSGSTATUS.SENDING.value()).setDname(LiveChatUtil.getVisitorName()).setMsgid(stime + "").setMeta(meta).createMessage();
                CursorUtility.INSTANCE.syncMessage(contentResolver, msg);
                refreshChatList();
                FileUploader.getInstance().uploadFile(oldfile.getAbsolutePath(), msg, false);
                this.loadImageIds();
            } else {
                Toast.makeText(ZohoLiveChat.getApplicationManager()
                        .getApplication(), R.string.livechat_messages_info_filesizeexceed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the collected log text in a scrollable dialog. Sending it attaches the log to the
     * given chat and refreshes the list; the negative button only dismisses.
     */
    public void requestLog(final String chid) {
        try {

            final String logString = RequestLogUtil.requestlogstring();

            AlertDialog alert = new AlertDialog.Builder(getActivity()).setPositiveButton(
                    ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_requestlog_positive_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            RequestLogUtil.sendLog(chid, logString);
                            refreshChatList();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_requestlog_negative_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();

            alert.setTitle(ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_requestlog_title));

            RelativeLayout layout = new RelativeLayout(getActivity());

            TextView log = new TextView(getActivity());
            log.setPadding(DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(10));

            log.setText(logString);
            layout.addView(log);

            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(layout);

            alert.setView(scrollView);
            alert.show();
            Window window = alert.getWindow();
            int width = DeviceConfig.getDeviceWidth();
            int height = DeviceConfig.getDeviceHeight();
            // The dialog takes the full width and two thirds of the height. For example, a
            // 1920-pixel-tall device gets a 1280-pixel dialog.
            double winSize = (double) height / (double) 1.5;
            try {
                window.setLayout(width, (int) winSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Zooms the image pager from the tapped thumbnail's bounds to the full content view. The pager
     * page is chosen by the message's index in downloadedimageslist, and the options menu is
     * invalidated so the preview menu and bars replace the normal ones.
     */
    @Override
    public void onImageClick(SalesIQMessage message, final Rect startBounds) {
        try {
            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            adapter.setBottomVisibleWithoutAnim(false);
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
            }
            // Messages with id -1 open no preview.
            if (message.getID() != -1) {
                chatViewHolder.getImagePager().clearAnimation();
                chatViewHolder.getImagePager().setScrollDurationFactor(0.1);
                adapter.notifyDataSetChanged();
                chatViewHolder.getImagePager().setCurrentItem(downloadedimageslist.indexOf(message.getID()));
                final Rect finalBounds = new Rect();
                final Point globalOffset = new Point();
                getActivity().findViewById(
                        android.R.id.content).getGlobalVisibleRect(finalBounds, globalOffset);
                // Both rectangles are moved into the content view's coordinates, so the X and Y
                // animations start where the thumbnail appears on screen.
                startBounds.offset(-globalOffset.x, -globalOffset.y);
                finalBounds.offset(-globalOffset.x, -globalOffset.y);

                float startScale;
                // startBounds is widened or heightened to the final aspect ratio so the scale is
                // uniform. Example: a 200x100 thumbnail against a 1080x1920 view: 0.5625 is not
                // above 2.0, so startScale = 200/1080 ≈ 0.185, the start height becomes ≈ 355.6,
                // and top and bottom each move out by ≈ 127.8.
                if ((float) finalBounds.width() / finalBounds.height()
                        > (float) startBounds.width() / startBounds.height()) {

                    startScale = (float) startBounds.height() / finalBounds.height();
                    float startWidth = startScale * finalBounds.width();
                    float deltaWidth = (startWidth - startBounds.width()) / 2;
                    startBounds.left -= deltaWidth;
                    startBounds.right += deltaWidth;
                } else {

                    startScale = (float) startBounds.width() / finalBounds.width();
                    float startHeight = startScale * finalBounds.height();
                    float deltaHeight = (startHeight - startBounds.height()) / 2;
                    startBounds.top -= deltaHeight;
                    startBounds.bottom += deltaHeight;
                }
                // A pivot at the top-left corner makes the scale grow from the same corner that
                // the X and Y animations move.
                chatViewHolder.getImagePager().setPivotX(0f);
                chatViewHolder.getImagePager().setPivotY(0f);
                getActivity().invalidateOptionsMenu();
                chatViewHolder.getImagePager().setScrollDurationFactor(1);
                AnimatorSet setOne = new AnimatorSet();
                setOne.play(ObjectAnimator
                        .ofFloat(chatViewHolder.getImagePager(), View.X, startBounds.left, finalBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(chatViewHolder.getImagePager(), View.Y, startBounds.top, finalBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(chatViewHolder.getImagePager(), View.SCALE_X, startScale, 1f))
                        .with(ObjectAnimator
                                .ofFloat(chatViewHolder.getImagePager(), View.SCALE_Y, startScale, 1f));
                setOne.setDuration(200);
                setOne.setInterpolator(new DecelerateInterpolator());
                setOne.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        chatViewHolder.getImgPreviewLayout().setVisibility(View.VISIBLE);
                        chatViewHolder.getImgPreviewLayout().setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCurrentAnimator = null;
                        adapter.setBottomVisibleWithoutAnim(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mCurrentAnimator = null;
                    }
                });

                AnimatorSet setTwo = new AnimatorSet();
                chatViewHolder.getImagePager().setAlpha(1.0f);
                setTwo.play(ObjectAnimator.ofFloat(chatViewHolder.getImagePager(), "alpha", 1.0f).setDuration(200));

                AnimatorSet set = new AnimatorSet();
                set.playTogether(setOne, setTwo);
                set.start();
                // Stored so the next tap can cancel this animation. The listener clears it on end
                // or cancel.
                mCurrentAnimator = set;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContinueChat() {
        // The old chat row and its question are kept. A new "temp_chid" chat with status 2 reuses
        // the question, and the add-visitor request is built from the old chat with the new
        // question message.
        SalesIQChat oldChat = LiveChatUtil.getChat(salesIQChat.getChid());
        String question = salesIQChat.getQuestion();
        final SalesIQChat newChat = new SalesIQChat("temp_chid", null, LDChatConfig.getServerTime(), 2);
        newChat.setQuestion(question);
        salesIQChat = newChat;
        CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), newChat);
        SalesIQMessage msg = new SalesIQMessageBuilder("temp_chid", 1, LiveChatUtil.getAnnonID(), newChat.getTime(), newChat.getTime(), ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(newChat.getQuestion()).setDname(LiveChatUtil.getVisitorName()).createMessage();
        CursorUtility.INSTANCE.insertMessage(getActivity().getContentResolver(), msg);
        PXRAddVisitor request = new PXRAddVisitor(oldChat, msg, false);
        // When not connected, the request is stored in LDChatConfig and a connection is started,
        // instead of sending now.
        if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
            request.request();
        } else {
            LDChatConfig.setAddVisitRequest(request);
            LDChatConfig.connectToWMS();
        }
        // Rebinding with "temp_chid" loads the chat just written, so the screen switches to the
        // new conversation.
        this.initChatView("temp_chid");
    }

    @Override
    public void onMessageLongClick(final SalesIQMessage message, int position) {
        // Only message types 1 and 2 offer "copy", and the message text is used as both the clip
        // label and its content.
        if (message.getMtype() == 2 || message.getMtype() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            adapter.add(getString(R.string.livechat_messages_action_copy));
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        //Clipboard
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(message.getText(), message.getText()));
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onFileClick(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri;
        // From API 24 the file is shared through a FileProvider under "<package>.fileprovider"
        // with a read grant. Older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        if (mimeType == null) {
            mimeType = "*/*";
        } else if (mimeType.startsWith("text/")) {
            mimeType = "text/*";
        }
        intent.setDataAndType(fileUri, mimeType);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.livechat_messages_attachment_notopen, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEmailTranscriptClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout l = new LinearLayout(getActivity());
        l.setLayoutParams(lp);
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins((int) DeviceConfig.dpToPx(16.0F), (int) DeviceConfig.dpToPx(16.0F), (int) DeviceConfig.dpToPx(16.0F), 0);
        input.setLayoutParams(lp1);
        input.setHint(R.string.livechat_messages_email_hint);
        if (ZohoLiveChat.Visitor.getEmail() != null) {
            input.setText(ZohoLiveChat.Visitor.getEmail());
            input.setSelection(input.getText().length());
        }
        l.addView(input);
        builder.setView(l);
        builder.setPositiveButton(R.string.livechat_messages_email_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String emailid = input.getText().toString();
                // Only a non-blank address that matches the email pattern reaches the confirmation
                // dialog. Anything else shows the invalid-address toast.
                if (emailid.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(emailid).matches()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(getString(R.string.livechat_gdpr_emailconfirm, new Object[]{emailid}));
                    builder1.setPositiveButton(R.string.livechat_gdpr_emailconfirm_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new SendTranscriptasMailUtil(salesIQChat.getChid(), salesIQChat.getVisitorid(), emailid).start();
                        }
                    });
                    builder1.setNegativeButton(R.string.livechat_gdpr_emailconfirm_change, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Change" reopens the entry dialog, which is prefilled from the
                            // visitor's configured email, not from the address just typed.
                            onEmailTranscriptClick();
                        }
                    });
                    final AlertDialog alertDialog2 = builder1.create();
                    alertDialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                            alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                        }
                    });
                    alertDialog2.show();
                } else {
                    Toast.makeText(getContext(), R.string.livechat_messages_email_wrong, Toast.LENGTH_SHORT).show();
                }
                LiveChatUtil.hideKeyboard(input);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LiveChatUtil.hideKeyboard(getView());
            }
        });
        final AlertDialog alertDialog1 = builder.create();
        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
            }
        });
        alertDialog1.show();
    }

    @Override
    public void onImageDownloadSuccess() {
        // A completed download may raise a file to its full size, so the pager list is rebuilt.
        loadImageIds();
    }

    @Override
    public void onScale() {
        // Scaling an image hides the bottom bar if it is shown.
        if (adapter.isbottomvisible) {
            adapter.setBottomVisible(false);
        }
    }

    @Override
    public void onPagingEnable() {
        // The pager's swiping is turned on or off at the adapter's request, for example while an
        // image is zoomed.
        chatViewHolder.getImagePager().setPagingEnabled(true);
    }

    @Override
    public void onPagingDisable() {
        chatViewHolder.getImagePager().setPagingEnabled(false);
    }

    @Override
    public void onSingleTouch() {
        // A single tap toggles the bottom bar.
        if (adapter.isbottomvisible) {
            adapter.setBottomVisible(false);
        } else {
            adapter.setBottomVisible(true);
        }
    }

    /**
     * Sets the department, then sends the request through the consent check. With one valid
     * department it is assigned silently; with several a picker is shown; with none the request is
     * rolled back.
     */
    public void makeAddVisitorRequest(final SalesIQChat chatItem, final SalesIQMessage question) {
        ArrayList<Department> list = DepartmentsUtil.getValidDepartments();
        if (list.size() == 1) {
            chatItem.setDeptid(list.get(0).getId());
            chatItem.setDeptname(list.get(0).getName());
            CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), chatItem);
            this.checkChatConsentAndCallAddVisitor(chatItem, question, LiveChatUtil.getChatConsentConfig());
        } else if (list.size() > 1) {
            final DepartmentAdapter deptAdapter = new DepartmentAdapter(getActivity(), list);
            AlertDialog.Builder departmentBuilder = new AlertDialog.Builder(getActivity());
            RelativeLayout lp = new RelativeLayout(getActivity());
            lp.setPadding(0, 0, 0, (int) DeviceConfig.dpToPx(10.0F));
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final ListView deptListView = new ListView(getActivity());
            deptListView.setLayoutParams(rl);
            deptListView.setAdapter(deptAdapter);
            deptListView.setDivider(null);
            lp.addView(deptListView);
            TextView title = new TextView(getActivity());
            title.setText(R.string.livechat_messages_department);
            title.setPadding((int) DeviceConfig.dpToPx(10.0F), (int) DeviceConfig.dpToPx(20.0F), (int) DeviceConfig.dpToPx(10.0F), 0);
            title.setGravity(17);
            title.setTextSize(20);
            departmentBuilder.setCustomTitle(title);
            departmentBuilder.setView(lp);
            final AlertDialog alert = departmentBuilder.create();
            deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Department dept = (Department) deptListView.getItemAtPosition(i);
                    String id = dept.getId();
                    chatItem.setDeptid(id);
                    chatItem.setDeptname(dept.getName());
                    CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), chatItem);
                    checkChatConsentAndCallAddVisitor(chatItem, question, LiveChatUtil.getChatConsentConfig());
                    alert.dismiss();
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the picker rolls back. A status-1 chat returns to status 3 with
                    // an empty question and loses its type-1 messages. Any other chat is removed
                    // entirely (conversation row, messages, active id) and the field becomes null.
                    // handleChat then redraws the screen.
                    if (salesIQChat.getStatus() == 1) {
                        salesIQChat.setQuestion("");
                        salesIQChat.setStatus(3);
                        CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE =? ", new String[]{chatItem.getChid(), "1"});
                    } else {
                        salesIQChat = null;
                        LiveChatUtil.removeActiveChatPKID();
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatConversation.contenturi, "CHATID=?", new String[]{chatItem.getChid()});
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=?", new String[]{chatItem.getChid()});
                    }
                    handleChat();
                }
            });
            alert.show();
        } else {
            // No valid department: the same rollback as cancelling the picker.
            if (salesIQChat.getStatus() == 1) {
                salesIQChat.setQuestion("");
                salesIQChat.setStatus(3);
                CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE =? ", new String[]{chatItem.getChid(), "1"});
            } else {
                salesIQChat = null;
                LiveChatUtil.removeActiveChatPKID();
                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatConversation.contenturi, "CHATID=?", new String[]{chatItem.getChid()});
                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=?", new String[]{chatItem.getChid()});

            }
            this.handleChat();
        }
    }

    /**
     * Config 1 without stored consent shows the consent dialog. Accepting saves "chat_consent" and
     * calls this method again with config 0, which skips the check; declining applies the same
     * rollback as the department picker. Otherwise the add-visitor request is sent now or queued
     * until connected.
     */
    private void checkChatConsentAndCallAddVisitor(final SalesIQChat chatItem, final SalesIQMessage question, int config) {
        final SharedPreferences prefs = DeviceConfig.getPreferences();
        boolean hasConsent = prefs.getBoolean("chat_consent", false);
        if (config == 1 && !hasConsent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_textview, null);
            builder.setView(view);
            TextView tv = (TextView) view.findViewById(R.id.dialog_textview);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            String text = getString(R.string.livechat_gdpr_chatconsent);
            String learnMore = getString(R.string.livechat_gdpr_learnmore);
            final String url = LiveChatUtil.getChatConsentPolicyUrl();
            if (TextUtils.isEmpty(url)) {
                tv.setText(text);
            } else {
                // The link span starts one character after the consent text, past the joining
                // space. For example, with 40-character consent text the span covers index 41 to
                // the end, that is only the learn-more words.
                SpannableString spannableString = new SpannableString(text + " " + learnMore);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LiveChatUtil.openUrl(url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);

                    }
                };
                spannableString.setSpan(clickableSpan, text.length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), text.length() + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv.setText(spannableString);
            }
            builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("chat_consent", true);
                    editor.commit();
                    checkChatConsentAndCallAddVisitor(chatItem, question, 0);
                }
            });
            builder.setNegativeButton(R.string.livechat_gdpr_chatconsent_decline, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (salesIQChat.getStatus() == 1) {
                        salesIQChat.setQuestion("");
                        salesIQChat.setStatus(3);
                        CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE =? ", new String[]{chatItem.getChid(), "1"});

                    } else {
                        salesIQChat = null;
                        LiveChatUtil.removeActiveChatPKID();
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatConversation.contenturi, "CHATID=?", new String[]{chatItem.getChid()});
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=?", new String[]{chatItem.getChid()});
                    }
                    handleChat();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                }
            });
            dialog.show();
        } else {
            // The last argument is true when the current chat has status 1.
            PXRAddVisitor request = new PXRAddVisitor(chatItem, question, salesIQChat.getStatus() == 1);
            if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                request.request();
            } else {
                LDChatConfig.connectToWMS();
                LDChatConfig.setAddVisitRequest(request);
            }
        }
    }

    /**
     * Applies the same consent gate as checkChatConsentAndCallAddVisitor before joining the
     * proactive chat. Accepting saves consent and calls again with config 0. When not connected,
     * the join request is stored in LDChatConfig while a connection is started.
     */
    private void checkChatConsentAndCallJoinProactive(int config) {
        final SharedPreferences prefs = DeviceConfig.getPreferences();
        boolean hasConsent = prefs.getBoolean("chat_consent", false);
        if (config == 1 && !hasConsent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_textview, null);
            builder.setView(view);
            TextView tv = (TextView) view.findViewById(R.id.dialog_textview);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            String text = getString(R.string.livechat_gdpr_chatconsent);
            String learnMore = getString(R.string.livechat_gdpr_learnmore);
            final String url = LiveChatUtil.getChatConsentPolicyUrl();
            if (TextUtils.isEmpty(url)) {
                tv.setText(text);
            } else {
                SpannableString spannableString = new SpannableString(text + " " + learnMore);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LiveChatUtil.openUrl(url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);

                    }
                };
                spannableString.setSpan(clickableSpan, text.length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), text.length() + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv.setText(spannableString);
            }
            builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("chat_consent", true);
                    editor.commit();
                    checkChatConsentAndCallJoinProactive(0);
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                }
            });
            dialog.show();
        } else {
            JoinProActive request = new JoinProActive(salesIQChat.getChid(), salesIQChat);
            if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                request.request();
            } else {
                LDChatConfig.connectToWMS();
                LDChatConfig.setJoinProActive(request);
            }
        }
    }

    /**
     * Returns true, consuming the back press, only when it closed a visible image preview.
     * Otherwise it returns false so the activity handles back. Clearing the unread count and
     * hiding the keyboard happen in both cases.
     */
    @Override
    public boolean onBackPressed() {
        try {
            LiveChatUtil.clearUnreadCountInPrefs();
            LiveChatUtil.hideKeyboard(getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (chatViewHolder.getImgPreviewLayout().getVisibility() == View.VISIBLE) {
                mActionBar.show();
                chatViewHolder.getImgPreviewLayout().setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Left empty; connectivity changes reach this screen through the "networkstatus" broadcast
     * handled in livechatreceiver.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    /**
     * Swaps the adapter's cursor for a fresh query in the current layout's order, or an empty
     * state when there is no chat. The loading view is hidden once any row exists.
     */
    private void refreshChatList() {
        if (messagesAdapter != null) {
            if (salesIQChat != null) {
                messagesAdapter.changeCursor(LiveChatUtil.getMessagesCursor(salesIQChat.getChid(), chatLinearLayoutManager.getReverseLayout()), salesIQChat, chatLinearLayoutManager.getReverseLayout());
            } else {
                messagesAdapter.changeCursor(null, null, chatLinearLayoutManager.getReverseLayout());
            }
            if (messagesAdapter.getItemCount() > 0) {
                chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
                chatViewHolder.getChatRecyclerView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Status-6 chats hide the compose bar and detach the text watcher. Every other state shows the
     * bar, attaches the watcher and forces both button states to be re-applied.
     */
    private void handleBottomView() {
        if (salesIQChat != null && salesIQChat.getStatus() == 6) {
            chatViewHolder.getBottomLayout().setVisibility(View.GONE);
            chatViewHolder.getMsgEditText().removeTextChangedListener(this);
        } else {
            chatViewHolder.getBottomLayout().setVisibility(View.VISIBLE);
            chatViewHolder.getActionLayout().setOnClickListener(this);
            chatViewHolder.getMsgEditText().addTextChangedListener(this);
            setSendButtonState(true);
            setActionButtonState(true);
        }
    }

    @Override
    public void onTick(int seconds) {
        // Colours only the seconds inside the formatted text. The span starts at the placeholder's
        // index and is as long as the number. For example, with 45 seconds the two characters
        // where "%1$s" stood are coloured.
        chatViewHolder.getTimerLayout().setVisibility(View.VISIBLE);
        String value = getResources().getString(R.string.livechat_messages_endchattimer);
        int index = value.indexOf("%1$s");
        int endIndex = index + String.valueOf(seconds).length();
        SpannableString messageSpannableString = new SpannableString(String.format(value, String.valueOf(seconds)));
        messageSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D6473F")), index, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        chatViewHolder.getTimerTextView().setText(messageSpannableString);
    }

    @Override
    public void onFinish() {
        chatViewHolder.getTimerLayout().setVisibility(View.GONE);
    }

    /**
     * The timer runs for the stored remaining seconds times 1000 ms and ticks every 1000 ms. Any
     * previous timer is cancelled first.
     */
    private void handleEndChatStartTimer() {
        chatViewHolder.getTimerLayout().setVisibility(View.VISIBLE);
        if (endChatTimer != null) {
            endChatTimer.cancel();
        }
        endChatTimer = new EndChatTimer(LiveChatUtil.getEndChatTimerTimeRemaining() * 1000, 1000L);
        endChatTimer.addListener(this);
        endChatTimer.start();
    }

    /**
     * Dispatches on the "message" extra. Chat refreshes and list refreshes are always handled;
     * once a status-6 chat is on screen, every other action is ignored.
     */
    private BroadcastReceiver livechatreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getStringExtra("message");
            if (action.equalsIgnoreCase("refreshchat")) {
                String chid = intent.getStringExtra("chid");

                if (chid != null) {
                    // A refresh for a real chat id is adopted when this screen has no chat, a chat
                    // with no id, or the "temp_chid" placeholder. This is how a new chat picks up
                    // its server id.
                    if (salesIQChat == null || salesIQChat.getChid() == null || salesIQChat.getChid().equalsIgnoreCase("temp_chid")) {
                        salesIQChat = LiveChatUtil.getChat(chid);
                    }
                    if (chid.equalsIgnoreCase(salesIQChat.getChid())) {
                        salesIQChat = LiveChatUtil.getChat(chid);

                        // On end of chat the timer bar and timer are stopped, the list switches to
                        // a non-reversed layout, the UI is rebuilt, and the view scrolls to the
                        // last row.
                        if (intent.hasExtra("endchat")) {
                            chatViewHolder.getTimerLayout().setVisibility(View.GONE);
                            if (endChatTimer != null) {
                                endChatTimer.cancel();
                            }
                            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
                            chatLinearLayoutManager = new LinearLayoutManager(getActivity());
                            chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
                            handleChat();
                            chatLinearLayoutManager.scrollToPosition(messagesAdapter.getItemCount() - 1);
                        } else if (intent.hasExtra("sentmail")) {
                            if (intent.getBooleanExtra("sentmail", false)) {
                                Toast.makeText(getContext(), R.string.livechat_messages_email_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.livechat_messages_email_failure, Toast.LENGTH_SHORT).show();
                            }
                            refreshChatList();
                        } else {
                            handleChat();
                        }

                        // The translation notice appears once. The consent flag is saved before
                        // the dialog is shown, so later translated messages do not show it again.
                        if (intent.getBooleanExtra("istranslated", false) && !DeviceConfig.getPreferences().getBoolean("translate_consent", false)) {
                            SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                            editor.putBoolean("translate_consent", true);
                            editor.commit();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.livechat_gdpr_googletranslate, salesIQChat.getAttender()));
                            builder.setPositiveButton(R.string.livechat_common_ok, null);
                            final AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface d) {
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchPrimaryColor(getActivity()));
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("refreshchatlist")) {
                refreshChatList();
                loadImageIds();
            } else if (salesIQChat != null && salesIQChat.getStatus() == 6) {
                return;
            } else if (action.equalsIgnoreCase("closeui")) {
                try {
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("checkandshareScreenshot")) {
                checkandshareScreenshot();
            } else if (action.equalsIgnoreCase("setTitle")) {
                setTitle();
            } else if (action.equalsIgnoreCase("chattimerstart")) {
                handleEndChatStartTimer();
            } else if (action.equalsIgnoreCase("endchattimer")) {
                chatViewHolder.getTimerLayout().setVisibility(View.GONE);
                if (endChatTimer != null) {
                    endChatTimer.cancel();
                }
            } else if (action.equalsIgnoreCase("ontyping")) {
                boolean istyping = intent.getBooleanExtra("typing", false);
                if (istyping) {
                    mActionBar.setSubtitle(R.string.livechat_messages_operator_typing);
                } else {
                    mActionBar.setSubtitle(null);
                }
            } else if (action.equalsIgnoreCase("onInvalidOperation")) {
                Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_info_chatreqfailure, Toast.LENGTH_SHORT).show();
            } else if (action.equalsIgnoreCase("requestlog")) {
                if (salesIQChat != null && salesIQChat.getStatus() == 5) {
                    requestLog(salesIQChat.getChid());
                }
            } else if (action.equalsIgnoreCase("wmsconnect")) {
                // Passing false re-evaluates both buttons after the connection state changed, but
                // restyles them only if their enabled state actually changed.
                setSendButtonState(false);
                setActionButtonState(false);
                mActionBar.setSubtitle(null);
            } else if (action.equalsIgnoreCase("networkstatus")) {
                handleBottomView();
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluates the send button after each edit, so it turns on or off with whether the box
        // has text.
        setSendButtonState(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The prediction loop starts only in a status-5 chat and only when nothing has been
        // reported yet. Removing message 0 first keeps a single tick pending.
        if (salesIQChat != null && salesIQChat.getStatus() == 5 && prmsg.equals("")) {
            predictHandler.removeMessages(0);
            predictHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A disabled button loses its click listener, so presses do nothing, and its icon turns grey
     * (#cccccc). checkForceness re-applies the styling even when the state is unchanged.
     */
    private void setSendButtonState(boolean checkForceness) {
        boolean state = canEnableSendButton();
        if (sendbuttonselected != state || checkForceness) {
            sendbuttonselected = state;
            if (state) {
                chatViewHolder.getSendLayout().setOnClickListener(this);
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.getSendLayout());
                LiveChatUtil.applyColorToDrawable(chatViewHolder.getSendButton().getDrawable(), ResourceUtil.fetchPrimaryColor(getActivity()));
            } else {
                chatViewHolder.getSendLayout().setOnClickListener(null);
                chatViewHolder.getSendLayout().setBackgroundResource(0);
                LiveChatUtil.applyColorToDrawable(chatViewHolder.getSendButton().getDrawable(), Color.parseColor("#cccccc"));
            }
        }
    }

    /**
     * Same scheme as setSendButtonState, applied to the attachment/action button.
     */
    private void setActionButtonState(boolean checkForceness) {
        boolean state = canEnableActionButton();
        if (actionbuttonselected != state || checkForceness) {
            actionbuttonselected = state;
            if (state) {
                chatViewHolder.getActionLayout().setOnClickListener(this);
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.getActionLayout());
                LiveChatUtil.applyColorToDrawable(chatViewHolder.getActionButton().getDrawable(), ResourceUtil.fetchPrimaryColor(getActivity()));
            } else {
                chatViewHolder.getActionLayout().setOnClickListener(null);
                chatViewHolder.getActionLayout().setBackgroundResource(0);
                LiveChatUtil.applyColorToDrawable(chatViewHolder.getActionButton().getDrawable(), Color.parseColor("#cccccc"));
            }
        }
    }

    /**
     * Text is required in every case. With no chat or a status-3 chat, internet access is enough;
     * any other status needs the live adapter connection. For example, a status-5 chat with text
     * but a disconnected adapter keeps send disabled.
     */
    private boolean canEnableSendButton() {
        return salesIQChat != null ? salesIQChat.getStatus() == 3 ? DeviceConfig.isConnectedToInternet() && chatViewHolder.getMsgEditText().getText().length() > 0 : LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED && chatViewHolder.getMsgEditText().getText().length() > 0 : DeviceConfig.isConnectedToInternet() && chatViewHolder.getMsgEditText().getText().length() > 0;
    }

    /**
     * Enabled only for an existing chat that is not in status 3 or 4 while internet is available.
     */
    private boolean canEnableActionButton() {
        return salesIQChat != null && salesIQChat.getStatus() != 4 && salesIQChat.getStatus() != 3 && DeviceConfig.isConnectedToInternet();
    }

    private void handleStartChatView() {
        // A status-6 chat with conversations disabled shows the start-chat bar. Tapping it rebinds
        // the screen to the "temp_chid" chat.
        if (salesIQChat != null && salesIQChat.getStatus() == 6 && !LiveChatUtil.isConversationEnabled()) {
            chatViewHolder.getStartChatLayout().setVisibility(View.VISIBLE);
            chatViewHolder.getStartChatLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initChatView("temp_chid");
                }
            });
        } else {
            chatViewHolder.getStartChatLayout().setVisibility(View.GONE);
        }
    }

}
