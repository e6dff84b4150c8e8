package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.core.domain.model.ZIMActorType;
import com.zoho.im.core.domain.model.ZIMExtIdType;
import com.zoho.im.core.domain.model.ZIMMessageDirection;
import com.zoho.im.core.domain.model.ZIMMessageStatus;
import com.zoho.im.core.domain.model.ZIMMessageType;
import com.zoho.im.core.domain.model.ZIMReplyStatus;
import com.zoho.im.core.domain.model.ZIMSessionStatus;
import com.zoho.im.sdk.ui.alnotor.CannedPreviewActivity;
import com.zoho.im.sdk.ui.attachment.AttachmentActivity;
import com.zoho.im.sdk.ui.attachment.UploadAttachmentActivity;
import com.zoho.im.sdk.ui.messages.MessageFragment;
import com.zoho.im.sdk.ui.template.TemplatePreviewActivity;
import com.zoho.im.sdk.ui.template.TemplateViewModel;
import com.zoho.im.sdk.ui.sessions.SessionsFragment;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import alnotor.CannedDataModel;
import alnotor.CannedViewModel;
import alnotor.ZensaRioFragment;
import app.base.TicketData;
import app.bots.channel.SupportRepository;
import app.customers.data.CustomerModule;
import app.entity.RecordSource;
import app.form.RecordLayout;
import app.headers.ChatUtils;
import app.im.ImManager;
import app.im.model2.IMChannel;
import app.layout.db.LayoutDbHandler;
import app.layout.mapping.LayoutMapper2;
import app.parse.RecordMapper;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import zim.model.Attachment2;
import zim.model.ZIMMessage;
import zim.model.ZimActor;
import zim.model.ZimSession;

/** The IM conversation's own screens (attachment viewer, upload, canned and template previews) and WhatsApp sending from a contact. */
@RunWith(AndroidJUnit4.class)
public class ImScreensTest {

    private static final String T = "2026-12-15T10:00:00.000Z";
    private static final ZimActor CONTACT = new ZimActor("c1", "e1", "Ann", null, null, ZIMActorType.UNKNOWN, null, null,
            ZIMExtIdType.UNKNOWN, "WHATSAPP");

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void tappingADownloadedImageOpensTheAttachmentViewer() throws Exception {
        Attachment2 image = new Attachment2("a1", "photo.png", "68", "image/png", T, "", "");
        CustomViewActivity home = openImModule();
        // The image as the conversation's download leaves it in the attachment folder.
        try (FileOutputStream out = new FileOutputStream(new File(ChatUtils.INSTANCE.getAttachmentPath("a1")))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The conversation shows its stored messages once there are more than two: two texts, then the image.
        MessageFragment messages = openConversation(home, text("m0", 0), text("m1", 1), new ZIMMessage("m2", "s1", "", T, T, CONTACT, ZIMMessageDirection.IN, 2,
                null, image, null, "image/png", ZIMMessageStatus.UNKNOWN, null, null, null, null, null, null, true,
                ZIMMessageType.ATTACHMENT, null, ""));
        RecyclerView list = messages.requireView().findViewById(R.id.messagesRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.getAdapter().notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View[] picture = new View[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.attachmentView);
                if (v != null && v.hasOnClickListeners()) picture[0] = v;
            }
            return picture[0] != null;
        });
        picture[0].performClick();
        Intent next = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), next.getComponent().getClassName());
        AttachmentActivity viewer = Robolectric.buildActivity(AttachmentActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("tag").isResumed());
    }

    @Test
    public void pickedFileOpensTheUploadPreview() throws Exception {
        MessageFragment messages = openConversation(openImModule());
        messages.requireView().findViewById(R.id.attachButton).performClick();
        ShadowActivity screen = Shadows.shadowOf(messages.requireActivity());
        Intent picker = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The document the system picker hands back: its name and size, and its content.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/9");
        ShadowContentResolver.registerProviderInternal(picked.getAuthority(), new PickedDocument());
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStream(picked, new ByteArrayInputStream("hello".getBytes()));
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = screen.getNextStartedActivity();
        assertEquals(UploadAttachmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("KEY_SESSIONID"));
        UploadAttachmentActivity upload = Robolectric.buildActivity(UploadAttachmentActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(upload.getSupportFragmentManager().findFragmentByTag("uploadattachment").isResumed());
        assertEquals("notes.txt", ((TextView) upload.findViewById(R.id.fileNameText)).getText().toString());
    }

    @Test
    public void whatsappFromAContactOpensTheSendScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The contacts' layout 9 and contact 55 with a phone number, stored as the app stores the server's answers.
        TicketData where = new TicketData(0);
        where.setOrgId(7L);
        where.setModule(com.zoho.support.base.domain.model.Module.CONTACTS);
        LayoutMapper2 mapper = new LayoutMapper2(home.getContentResolver());
        RecordLayout layout = mapper.parseLayout(new JSONObject("{\"id\":\"9\",\"isDefaultLayout\":true,\"layoutName\":\"Standard\","
                + "\"sections\":[{\"id\":\"1\",\"isCustomSection\":false,\"name\":\"Info\",\"i18NLabel\":\"Info\",\"fields\":[{\"id\":\"11\","
                + "\"isCustomField\":false,\"displayLabel\":\"Last Name\",\"apiName\":\"lastName\",\"maxLength\":80,\"type\":\"Text\"}]}]}"), where);
        Thread save = new Thread(() -> LayoutDbHandler.getInstance(home, mapper).saveLayout(layout, where));
        save.start();
        save.join();
        RecordSource contact = new RecordMapper().parseDetailByModule(new JSONObject("{\"id\":\"55\",\"lastName\":\"Lee\",\"phone\":\"+15550100\","
                + "\"createdTime\":\"2026-01-01T10:00:00.000Z\",\"layoutDetails\":{\"id\":\"9\"}}"), 7L, Module.CONTACTS);
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) -> CustomerModule.INSTANCE.getCustomersContract().insertCustomer(contact, false, cont));
        ViewUtils.setAppString("userLocale_7", "en");
        // The agent's department 8 of portal 7 has an active WhatsApp channel, as the app stores the server's channel list.
        ContentValues department = new ContentValues();
        department.put("PORTALID", "7");
        department.put("DEPARTMENTID", "8");
        department.put("DEPARTMENT_NAME", "Sales");
        department.put("IS_USER_ENABLED", 1);
        department.put("IS_ENABLED", 1);
        home.getContentResolver().insert(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, department);
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) -> SupportRepository.Companion.getOrCreate(home).getCache()
                .insertChannels(Collections.singletonList(new IMChannel(7L, 8L, "21", "WhatsApp", "WHATSAPP", 1, 0)), cont));
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ShadowChoreographer.setPaused(true);
        CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class,
                CustomerDetailsActivity.newIntent(home, 7L, 0L, 55L, Module.CONTACTS, false, false)).setup().get();
        TextView name = details.findViewById(R.id.customerName);
        for (int i = 0; i < 100 && !"Lee".contentEquals(name.getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(View.VISIBLE, details.findViewById(R.id.sendWhatsappMessageIcon).getVisibility());
        details.findViewById(R.id.sendWhatsappMessageIcon).performClick();
        Intent next = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(IMSendWhatsappMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+15550100", next.getStringExtra("phoneNumber"));
        IMSendWhatsappMessageActivity send = Robolectric.buildActivity(IMSendWhatsappMessageActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(send.getSupportFragmentManager().findFragmentByTag("IMSendWhatsappMessageFragment").isResumed());
    }

    @Test
    public void cannedMessagePreviewOpensFromTheConversation() throws Exception {
        MessageFragment messages = openConversation(openImModule());
        messages.requireView().findViewById(R.id.cannedButton).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        clickPopupRow(messages, R.string.canned_message);
        ZensaRioFragment canned = (ZensaRioFragment) messages.requireActivity().getSupportFragmentManager().findFragmentByTag("canned");
        // The portal's canned messages, as the server answers the sheet's request.
        new ViewModelProvider(canned).get(CannedViewModel.class).getCannedListLiveData().setValue(Collections.singletonList(
                new CannedDataModel("c7", "Greeting", "Hello there", "Hello there", null, "hi", null, "CANNED", T, false, null, "single.zensaRio")));
        ShadowLooper.idleMainLooper();
        RecyclerView list = canned.requireDialog().findViewById(R.id.zensaRioRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.itemPreviewIcon).performClick();
        Intent next = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivity();
        assertEquals(CannedPreviewActivity.class.getName(), next.getComponent().getClassName());
        CannedPreviewActivity preview = Robolectric.buildActivity(CannedPreviewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Greeting", ((TextView) preview.findViewById(R.id.cannedTitle)).getText().toString());
    }

    @Test
    public void templatePreviewOpensFromTheConversationsTemplatePicker() throws Exception {
        MessageFragment messages = openConversation(openImModule());
        messages.requireView().findViewById(R.id.cannedButton).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        clickPopupRow(messages, R.string.template_messages);
        DialogFragment picker = (DialogFragment) messages.requireActivity().getSupportFragmentManager().findFragmentByTag("template");
        picker.getChildFragmentManager().executePendingTransactions();
        Fragment list = picker.getChildFragmentManager().findFragmentByTag("listFrag");
        // The channel's WhatsApp templates, as the server answers the picker's request.
        new ViewModelProvider(list).get(TemplateViewModel.class).getTemplates().setValue(new ArrayList<>(Collections.singletonList(
                new CannedDataModel("t3", "Welcome", "Hello {{1}}", "Hello {{1}}", null, "UTILITY", null, "TEMPLATE", T, false, null, "single.zensaRio"))));
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.requireView().findViewById(R.id.zensaRioRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(messages.requireActivity()).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), next.getComponent().getClassName());
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Welcome", ((TextView) preview.findViewById(R.id.cannedTitle)).getText().toString());
    }

    /** Taps the row of the conversation's open popup menu that has the given title. */
    private static void clickPopupRow(MessageFragment messages, int title) {
        RecyclerView options = (RecyclerView) Shadows.shadowOf(messages.requireActivity().getApplication()).getLatestPopupWindow()
                .getContentView();
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (messages.getString(title).equals(((TextView) row.findViewById(R.id.menuTitle)).getText().toString())) {
                row.performClick();
            }
        }
        messages.requireActivity().getSupportFragmentManager().executePendingTransactions();
    }

    /** The system's documents provider, as far as the picker's answer reaches it: one text file. */
    private static final class PickedDocument extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            row.addRow(new Object[] {"notes.txt", 5});
            return row;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static CustomViewActivity openImModule() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The drawer's messaging item (its intro shows the first time).
        ImIntro.openMessaging(home, "1", "IM");
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** In the IM module's list, a tap on session s1 whose stored messages are given: the conversation over the list. */
    private static MessageFragment openConversation(CustomViewActivity home, ZIMMessage... stored) throws Exception {
        SessionsFragment sessions = (SessionsFragment) home.getSupportFragmentManager().findFragmentByTag("sessionsFragment");
        ZimSession session = new ZimSession("ch1", ZIMSessionStatus.UNKNOWN, T, T, null, null, CONTACT, null, 1, 0, "s1",
                ZIMReplyStatus.UNKNOWN, "i1", "c1", T, T, null, "", null);
        for (ZIMMessage message : stored) {
            ImManager.Companion.getInstance().getSessionService().sendMessage(message);
        }
        // The store writes in the background.
        Thread.sleep(300);
        // The conversation's spinners turn for as long as they are shown: frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        sessions.onSessionClick(session);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Fragment messages = home.getSupportFragmentManager().findFragmentByTag("messageFragment");
        assertTrue(messages instanceof MessageFragment);
        return (MessageFragment) messages;
    }

    private static ZIMMessage text(String id, int index) {
        return new ZIMMessage(id, "s1", "Hi", T, T, CONTACT, ZIMMessageDirection.IN, index, null, null, null, "text",
                ZIMMessageStatus.UNKNOWN, null, null, null, null, null, null, true, ZIMMessageType.TEXT, null, "");
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
