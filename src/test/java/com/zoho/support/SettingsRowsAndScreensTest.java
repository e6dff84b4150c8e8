/*
 * Covers screens reached from settings rows and elsewhere: the messaging intro, a blueprint form's
 * sharing field, picking and viewing the profile picture, the notification troubleshooter, and the
 * choice dialogs for dark theme, attachment download, work mode and colour theme. Each test signs
 * in first and builds screens through show, which keeps every controller so that teardown can
 * destroy all of them before signing out. Results pass between screens by hand: the intent a
 * screen started is read from its shadow and later replayed into it with receiveResult. waitFor
 * polls a condition for up to 30 seconds, advancing the main looper between checks.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.im.view.IMOnboardingActivity;
import com.zoho.support.module.settings.ChangeImageBottomFragment;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.settings.ViewUserImage;
import com.zoho.support.module.settings.notificationTroubleShoot.TroubleShootNotificationActivity;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.module.tickets.blueprint.NoTouchRecyclerView;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DarkThemeOnboardingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.json.JsonPreferenceStore;
import app.base.TicketData;
import app.sharing.SelectionGroup;
import app.ticket.store.TicketCaseStore;
import app.ticket.store.TicketRepository;
import tickets.Ticket2;

/**
 * Screens joined from the settings screen's rows (the profile picture and its viewer, the notification
 * troubleshooter, dark theme, attachment downloads), the messaging intro and a blueprint form's shared departments.
 */
@RunWith(AndroidJUnit4.class)
public class SettingsRowsAndScreensTest {

    /**
     * Keeps every screen opened in a test, since several tests open more than one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void signOut() {
        // Destroys the screens in the order they were opened, then clears the sign-in.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        // Runs the main-looper work that the screen posted during setup before the screen is
        // returned.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms so other threads can run, then advances the main looper by 100
        // ms, until the condition holds or 30 seconds pass.
        for (long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A last check turns a timeout into a failed assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** The home screen, then the drawer's settings row. */
    private SettingsActivity openSettings() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        // The drawer row's tap must have queued the settings intent as the next started activity.
        return show(SettingsActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMessagingItemShowsItsIntroOnceAndOpensMessagingWhenStarted() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // As the drawer's messaging item picks it.
        home.onModuleSelected("IM", "0", "Messaging", "IM");
        // The intro is started for a result, and this intent is kept so the result can be replayed
        // into home below.
        Intent intro = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(IMOnboardingActivity.class.getName(), intro.getComponent().getClassName());
        IMOnboardingActivity onboarding = show(IMOnboardingActivity.class, intro);
        com.airbnb.lottie.LottieAnimationView animation = onboarding.findViewById(R.id.animation_view);
        // Robolectric leaves the window's app visibility off; the animation plays only in a shown window (as ImIntro).
        Object root = onboarding.getWindow().getDecorView().getParent();
        // The method is looked up by name when the test runs, so a change to its name or signature
        // shows up here as NoSuchMethodException.
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        // Waits until the animation's composition has loaded.
        waitFor(() -> animation.getComposition() != null);
        onboarding.findViewById(R.id.start).performClick();
        waitFor(onboarding::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(onboarding).getResultCode());
        // Hands home the intro's OK result with no data, as the system would when the intro
        // closes.
        Shadows.shadowOf(home).receiveResult(intro, Activity.RESULT_OK, null);
        // The messaging module is the one shown, under the item's name.
        JSONObject current = JsonPreferenceStore.INSTANCE.loadJson("CurrentModuleDetails");
        // The stored module details show which module home switched to.
        assertEquals("IM", current.getString("CurrentModule"));
        assertEquals("Messaging", current.getString("CurrentModuleName"));
        // Drains every intent queued so far, so the check below sees only what the second pick
        // starts.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // The intro already seen.
        }
        // Seen once: the item now opens messaging straight away.
        home.onModuleSelected("IM", "0", "Messaging", "IM");
        // Passes when the second pick starts nothing at all, or when no started activity is the
        // intro.
        for (Intent started; (started = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(IMOnboardingActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void aBlueprintFormShowsTheDepartmentsItsTicketIsSharedWith() throws Exception {
        SignedInHome.open();
        // The ticket's id and organisation match the entityId and orgId extras passed to the form
        // below.
        TicketData stored = new TicketData(101L);
        stored.setOrgId(7L);
        // Called only for what getInstance does when it runs; the returned repository is not kept.
        TicketRepository.getInstance(ApplicationProvider.getApplicationContext());
        Ticket2 ticket = new Ticket2(101L);
        ticket.setStandardFields(new JSONObject("{\"id\":\"101\",\"channel\":\"EMAIL\"}"));
        // Stores ticket 101 before the form opens, so it is already present when the form looks it
        // up by entityId.
        TicketCaseStore.getInstance(ApplicationProvider.getApplicationContext(), null).insertOne(ticket, stored);
        Bundle b = new Bundle();
        b.putString("orgId", "7");
        b.putString("departmentid", "8");
        b.putString("entityId", "101");
        // Gives one form action of type SHARING, which the form shows as a field tagged "SHARING".
        b.putString("dataJson", "{\"formActions\":[{\"actionType\":\"SHARING\"}]}");
        b.putBundle("ticketDetailsExtras", new Bundle());
        BlueprintFormActivity form = show(BlueprintFormActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), BlueprintFormActivity.class).putExtras(b));
        View fields = form.findViewById(R.id.formFieldsLayout);
        // The field is built asynchronously, so the test waits for it before clicking.
        waitFor(() -> fields.findViewWithTag("SHARING") != null);
        fields.findViewWithTag("SHARING").performClick();
        // Tapping the field starts the sharing editor for a result; its intent is used below to
        // send the answer back.
        Intent editor = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        // The sharing editor answers with the departments chosen.
        SelectionGroup billing = new SelectionGroup();
        billing.id = "9";
        billing.name = "Billing";
        billing.accessType = "READ_ONLY";
        ArrayList<SelectionGroup> shared = new ArrayList<>();
        shared.add(billing);
        // One read-only department is returned, so the field's list must end with exactly one row,
        // named Billing.
        Shadows.shadowOf(form).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("sharedDepartments", shared));
        ViewGroup list = fields.findViewWithTag("SHARING").findViewById(R.id.shared_department_list_layout);
        assertEquals(1, list.getChildCount());
        assertEquals("Billing", ((TextView) list.getChildAt(0).findViewById(R.id.shared_department_name)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.agent_list) instanceof NoTouchRecyclerView);
    }

    @Test
    public void aGalleryPictureIsUploadedAndTheViewersEditAsksForAnother() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_user_display_image).performClick();
        ShadowLooper.idleMainLooper();
        ChangeImageBottomFragment sheet = (ChangeImageBottomFragment) settings.getSupportFragmentManager().findFragmentByTag("changeImage");
        sheet.getDialog().findViewById(R.id.photolinear).performClick();
        // The gallery choice must start a picker that uses ACTION_GET_CONTENT.
        Intent pick = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File chosen = new File(settings.getCacheDir(), "chosen.png");
        // An 8 by 8 bitmap is written as a PNG into the cache, so the picked URI points to a real,
        // readable file.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(chosen)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The copy that the upload service is handed.
        assertEquals(chosen.length(), new File(settings.getCacheDir(), "profile_upload.jpg").length());

        // With a picture cached, the picture opens the viewer; its edit, then the camera, comes back as 44.
        new File(settings.getCacheDir(), "profile_upload.jpg").renameTo(new File(settings.getCacheDir(), "profilepic.jpg"));
        settings.findViewById(R.id.settings_user_display_image).performClick();
        // The viewer's intent is kept so that its result can be replayed into settings at the end.
        Intent view = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        ViewUserImage viewer = show(ViewUserImage.class, view);
        // The viewer must have loaded the cached picture into its image view.
        assertNotNull(viewer.profileImageView.getDrawable());
        viewer.findViewById(R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment edit = (androidx.fragment.app.DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("tag");
        edit.getDialog().findViewById(R.id.cameralinear).performClick();
        // Picking the camera in the viewer's sheet ends the viewer with result code 44.
        assertEquals(44, Shadows.shadowOf(viewer).getResultCode());
        // Feeding 44 back to settings makes settings start the image-capture intent.
        Shadows.shadowOf(settings).receiveResult(view, 44, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPictureThatCannotBeReadIsNotUploaded() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_user_display_image).performClick();
        ShadowLooper.idleMainLooper();
        ((ChangeImageBottomFragment) settings.getSupportFragmentManager().findFragmentByTag("changeImage"))
                .getDialog().findViewById(R.id.photolinear).performClick();
        Intent pick = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        // gone.png is never written, so the picked URI points to no file.
        Shadows.shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(settings.getCacheDir(), "gone.png"))));
        ShadowLooper.idleMainLooper();
        // The failed read ends with the common error toast.
        assertEquals(settings.getString(R.string.common_error_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTroubleshooterChecksInTurnAndItsFailingInAppCheckOpensThePushSetting() throws Exception {
        TroubleShootNotificationActivity troubleshooter = SignedInHome.openFromSettings(
                R.id.settings_notification_troubleshoot_layout, TroubleShootNotificationActivity.class);
        // Push notifications were never allowed in the app: the network and the system's notifications pass, the in-app check fails.
        String failed = troubleshooter.getString(R.string.push_notification_troubleshoot_in_app_notification_failure);
        // Waits until the failed in-app check appears in the Compose content, then confirms the
        // two earlier checks passed.
        waitFor(() -> ComposeTexts.node(troubleshooter.getWindow().getDecorView(), failed) != null);
        assertNotNull(ComposeTexts.node(troubleshooter.getWindow().getDecorView(),
                troubleshooter.getString(R.string.push_notification_troubleshoot_network_check_success)));
        assertNotNull(ComposeTexts.node(troubleshooter.getWindow().getDecorView(),
                troubleshooter.getString(R.string.push_notification_troubleshoot_system_notifications_success)));
        // Clicking the failed check must start the settings screen with a flag that asks it to
        // scroll to the push-notification setting.
        ComposeTexts.click(troubleshooter.getWindow().getDecorView(), failed);
        Intent next = Shadows.shadowOf(troubleshooter).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SCROLL_TO_PUSH_NOTIFICATION", false));
    }

    @Test
    public void withNotificationsOffTheTroubleshooterSaysSo() throws Exception {
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the screen opens, so its system check runs against
        // that state.
        Shadows.shadowOf(manager).setNotificationsEnabled(false);
        TroubleShootNotificationActivity troubleshooter = SignedInHome.openFromSettings(
                R.id.settings_notification_troubleshoot_layout, TroubleShootNotificationActivity.class);
        String off = troubleshooter.getString(R.string.push_notification_troubleshoot_system_notifications_failure);
        // The assert inside waitFor is the only check: the failure text must appear within the
        // time limit.
        waitFor(() -> ComposeTexts.node(troubleshooter.getWindow().getDecorView(), off) != null);
    }

    @Test
    public void themeAttachmentDownloadAndListViewRowsKeepTheAgentsChoice() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_dark_theme_layout).performClick();
        ShadowLooper.idleMainLooper();
        DarkThemeOnboardingDialog dark = (DarkThemeOnboardingDialog) settings.getSupportFragmentManager().findFragmentByTag("dark");
        // The system's theme (a light one here).
        dark.binding.tabLayout.getTabAt(2).select();
        dark.binding.applyButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ViewUtils.getUserFlag("autoDark"));
        assertFalse(ViewUtils.getUserFlag("darkMode"));

        settings.findViewById(R.id.settings_attachments_auto_download).performClick();
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Never.
        choice.getListView().performItemClick(choice.getListView().getChildAt(2), 2, 2);
        assertEquals(2, AppUtils.getAutoDownloadOption());
        assertFalse(com.zoho.support.network.NetworkUtil.autoDownload());

        settings.findViewById(R.id.settings_work_mode).performClick();
        ShadowLooper.idleMainLooper();
        choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item index 1 stores the table view work mode.
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        assertEquals(WorkModes.TABLE_VIEW, AppUtils.getWorkMode());

        // A colour theme starts the screen again in it.
        settings.findViewById(R.id.settings_theme_options_layout).performClick();
        ShadowLooper.idleMainLooper();
        choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item index 2 stores "redTheme", finishes the screen and starts SettingsActivity again.
        choice.getListView().performItemClick(choice.getListView().getChildAt(2), 2, 2);
        assertEquals("redTheme", app.locale2.ThemeHelper.themeKey);
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
