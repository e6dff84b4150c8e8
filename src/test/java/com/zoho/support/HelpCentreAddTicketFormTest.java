/*
 * Tests the ticket property editor's binder directly, without a drawn screen. openForm signs in,
 * clears the active network, seeds the forms cache for layout 9 with one section built from the
 * given field JSON, and prepares and initializes the binder with proxy handlers that record toasts
 * and navigations. The pick-list, multi-select, nested and lookup tests take the pass data of the
 * last recorded navigation and build the bottom-sheet binder from it. They act on the sheet's
 * options, then feed the sheet's last recorded result back through onResultData and check the
 * row's FieldItem label.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.Product;
import com.zoho.desk.asap.api.response.TicketSection;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.platform.ZDPortalPlatformDataBridge;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.asap_tickets.utils.FieldItem;
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge;
import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType;
import com.zoho.support.util.AppConstants;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** The help centre's add-ticket form ("ticketPropertyEditorScreen", as the layouts list opens it) builds its rows from the layout's stored form. */
@RunWith(AndroidJUnit4.class)
public class HelpCentreAddTicketFormTest {

    /**
     * JSON for a plain text subject field; openForm splices field JSON like this into the
     * section's fields array.
     */
    private static final String SUBJECT = "{\"apiName\":\"subject\",\"id\":\"1\",\"displayLabel\":\"Subject\",\"type\":\"Text\"}";
    private TicketsRepository repository;

    /** A handler that records the arguments of its calls that carry data. */
    private static <T> T recorder(Class<T> type, List<Object> into) {
        // A dynamic proxy implements the interface. A call that has arguments and whose name does
        // not start with get adds its last argument to into, so a test reads the last entry as
        // navigation data or as a result bundle.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (a != null && a.length > 0 && !method.getName().startsWith("get")) into.add(a[a.length - 1]);
            // A proxy that returns null from a method declared to return primitive boolean throws
            // on unboxing, so boolean methods answer false.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    @After
    public void signOut() {
        // Drops the cached form and products the tests put in, before the session is cleared.
        repository.clearCache();
        SignedInHome.signOut();
    }

    /**
     * A do-nothing handler for any interface: false from boolean methods, null from all others.
     * The bottom sheet's UI handler uses it.
     */
    private static <T> T ui(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    /**
     * Returns the initialized form with its rows collected into rows, its toasts into toasts and
     * its navigation data into nav. Each call signs in again, so the tests share no session.
     */
    private ZPlatformEditListDataBridge openForm(String fields, List<ZPlatformContentPatternData> rows, List<String> toasts, List<Object> nav) throws Exception {
        CustomViewActivity home = SignedInHome.open();
        AppConstants.instance.getSessionManager();
        // With no active network, the form works from the seeded cache, and submitting reports
        // that there is no network.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        repository = DeskTicketsManager.getInstance().getTicketsRepository(home);
        repository.setLastQuery(DeskCommonUtil.getInstance().getLanguage());
        // The cache key 9 matches the layoutId passed below, so the form finds this section. The
        // section becomes row 0 and the first field row 1.
        repository.getFormsCache().put("9", new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"sectionName\":\"Ticket Information\",\"fields\":[" + fields + "]}",
                TicketSection.class))));
        Bundle args = new Bundle();
        // The department id 7 is also the key under which the product test stores its products.
        args.putString("departmentId", "7");
        args.putString("layoutId", "9");
        // The screen key names an edit-list screen, so the prepared binder is cast to the
        // edit-list bridge.
        ZPlatformEditListDataBridge form = (ZPlatformEditListDataBridge) new ZDPortalPlatformDataBridge(home, Collections.emptyList())
                .prepareBinder("ticketPropertyEditorScreen", ZPScreenType.editList, "", null);
        // Only showToast is recorded, through its first argument; every other UI call is ignored.
        ZPlatformOnEditListUIHandler ui = (ZPlatformOnEditListUIHandler) Proxy.newProxyInstance(ZPlatformOnEditListUIHandler.class.getClassLoader(),
                new Class<?>[]{ZPlatformOnEditListUIHandler.class}, (proxy, method, a) -> {
                    if (method.getName().equals("showToast")) toasts.add((String) a[0]);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // Navigations go to the recorder, so opening a pick list or lookup leaves its
        // ZPlatformNavigationData as the last entry of nav.
        form.initialize(args, () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui, recorder(ZPlatformOnNavigationHandler.class, nav));
        // The callback copies each delivered list into rows, which the tests then index as section
        // header and field rows.
        form.getZPlatformEditListData(list -> { rows.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE);
        // Idling the main looper runs the work queued while loading, so rows and toasts are filled
        // before the form is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void theFormShowsTheLayoutsSectionsAndFieldsOffline() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        openForm(SUBJECT, rows, new ArrayList<>(), new ArrayList<>());

        // The section row's id is the section name.
        assertEquals("Ticket Information", rows.get(0).getUniqueId());
        // A field row's id is the field's apiName, and its pattern key is the display label.
        assertEquals("subject", rows.get(1).getUniqueId());
        assertEquals("Subject", rows.get(1).getPatternKey());
    }

    @Test
    public void submittingOfflineTellsThereIsNoNetwork() throws Exception {
        List<String> toasts = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm(SUBJECT, new ArrayList<>(), toasts, new ArrayList<>());
        // The two arguments are the row's id and the field key, both subject here, followed by the
        // typed value.
        form.onTextChange("subject", "subject", "Printer is down");
        form.doPerform("submitTicket", null);
        // The toast comes from queued work, so the looper is idled again before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The whole list is compared, so the no-network message must be the only toast shown.
        assertEquals(Collections.singletonList(DeskCommonUtil.getInstance().getString(ApplicationProvider.getApplicationContext(),
                com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_network_connection_toast)), toasts);
    }

    @Test
    public void aPickListFieldTakesTheValuePickedInItsSheet() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        List<Object> nav = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm("{\"apiName\":\"priority\",\"id\":\"2\",\"displayLabel\":\"Priority\",\"type\":\"Picklist\",\"allowedValues\":[\"High\",\"Low\"]}",
                rows, new ArrayList<>(), nav);
        // Row 1 is the priority field, because row 0 is the section header.
        form.doPerform("openPickList", rows.get(1));
        // The pass data of the last navigation, the pick list's opening, configures the sheet.
        Bundle pass = ((ZPlatformNavigationData) nav.get(nav.size() - 1)).getPassData();
        // The test builds the sheet's binder itself with the lookup screen key, taking the place
        // of the shown sheet.
        ZPlatformBottomSheetDataBridge sheet = (ZPlatformBottomSheetDataBridge) new ZDPortalPlatformDataBridge(ApplicationProvider.getApplicationContext(), Collections.emptyList())
                .prepareBinder("asapLookupScreen", ZPScreenType.list, "", pass);
        List<Object> result = new ArrayList<>();
        sheet.initialize(pass, () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui(ZPlatformOnBottomSheetUIHandler.class), recorder(ZPlatformOnNavigationHandler.class, result));
        List<ZPlatformContentPatternData> options = new ArrayList<>();
        sheet.getZPlatformListData(list -> { options.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, false);
        // The options follow allowedValues, High then Low, so index 1 picks Low, which the label
        // check confirms.
        sheet.doPerform("selectLookupItem", options.get(1));
        // The sheet's last recorded navigation argument is the result bundle; the form applies it
        // to the priority row.
        form.onResultData("openPickList", (Bundle) result.get(result.size() - 1));

        assertEquals("Low", ((FieldItem) rows.get(1).getData()).label);
    }

    @Test
    public void aMultiSelectFieldTakesTheValuesTickedInItsSheet() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        List<Object> nav = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm("{\"apiName\":\"cf_os\",\"id\":\"4\",\"displayLabel\":\"OS\",\"type\":\"Multiselect\",\"isCustomField\":true,\"allowedValues\":[\"Linux\",\"Mac\",\"Windows\"]}",
                rows, new ArrayList<>(), nav);
        form.doPerform("openPickList", rows.get(1));
        Bundle pass = ((ZPlatformNavigationData) nav.get(nav.size() - 1)).getPassData();
        ZPlatformBottomSheetDataBridge sheet = (ZPlatformBottomSheetDataBridge) new ZDPortalPlatformDataBridge(ApplicationProvider.getApplicationContext(), Collections.emptyList())
                .prepareBinder("asapLookupScreen", ZPScreenType.list, "", pass);
        List<Object> result = new ArrayList<>();
        sheet.initialize(pass, () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui(ZPlatformOnBottomSheetUIHandler.class), recorder(ZPlatformOnNavigationHandler.class, result));
        List<ZPlatformContentPatternData> options = new ArrayList<>();
        sheet.getZPlatformListData(list -> { options.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, false);
        // Every option except Mac is ticked, leaving Linux and Windows; zpdone then sends the
        // selection back.
        for (ZPlatformContentPatternData option : options) if (!"Mac".equals(option.getUniqueId())) sheet.doPerform("selectLookupItem", option);
        sheet.doPerform("zpdone", null);
        form.onResultData("openPickList", (Bundle) result.get(result.size() - 1));

        // The label holds the picked values joined by commas. Sorting them keeps the check
        // independent of the order they were joined in.
        List<String> picked = new ArrayList<>(java.util.Arrays.asList(((FieldItem) rows.get(1).getData()).label.split(",")));
        Collections.sort(picked);
        assertEquals(java.util.Arrays.asList("Linux", "Windows"), picked);
    }

    @Test
    public void aNestedPickListFieldTakesThePathPickedInItsSheet() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        List<Object> nav = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm("{\"apiName\":\"cf_place\",\"id\":\"5\",\"displayLabel\":\"Place\",\"type\":\"Picklist\",\"isNested\":true,\"isCustomField\":true,\"allowedValues\":[\"Europe::France\",\"Asia\"]}",
                rows, new ArrayList<>(), nav);
        form.doPerform("openPickList", rows.get(1));
        // The navigation key is kept so the sheet is built for the screen the form asked for, and
        // so it can be checked below.
        ZPlatformNavigationData open = (ZPlatformNavigationData) nav.get(nav.size() - 1);
        ZPlatformBottomSheetDataBridge sheet = (ZPlatformBottomSheetDataBridge) new ZDPortalPlatformDataBridge(ApplicationProvider.getApplicationContext(), Collections.emptyList())
                .prepareBinder(open.getNavigationKey(), ZPScreenType.list, "", open.getPassData());
        List<Object> result = new ArrayList<>();
        sheet.initialize(open.getPassData(), () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui(ZPlatformOnBottomSheetUIHandler.class), recorder(ZPlatformOnNavigationHandler.class, result));
        // Each round reloads the sheet's list and selects the option whose id equals the level:
        // Europe first, then France: under it. The form's label becomes the path Europe::France.
        for (String level : new String[]{"Europe", "France:"}) {
            List<ZPlatformContentPatternData> options = new ArrayList<>();
            sheet.getZPlatformListData(list -> { options.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, false);
            for (ZPlatformContentPatternData option : options) if (level.equals(option.getUniqueId())) sheet.doPerform("selectLookupItem", option);
        }
        form.onResultData("openPickList", (Bundle) result.get(result.size() - 1));

        assertEquals("ticketNestedPickListScreen", open.getNavigationKey());
        assertEquals("Europe::France", ((FieldItem) rows.get(1).getData()).label);
    }

    @Test
    public void aProductFieldTakesTheProductPickedInItsLookup() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        List<Object> nav = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm("{\"apiName\":\"productId\",\"id\":\"3\",\"displayLabel\":\"Product\",\"type\":\"LookUp\"}",
                rows, new ArrayList<>(), nav);
        // Products are cached under department 7, the departmentId in the form's arguments. They
        // are stored after the form opened but before the lookup opens.
        repository.getProductsCache().put("7", new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"id\":\"5\",\"productName\":\"Printer\"}", Product.class))));
        form.doPerform("openLookup", rows.get(1));
        Bundle pass = ((ZPlatformNavigationData) nav.get(nav.size() - 1)).getPassData();
        ZPlatformBottomSheetDataBridge sheet = (ZPlatformBottomSheetDataBridge) new ZDPortalPlatformDataBridge(ApplicationProvider.getApplicationContext(), Collections.emptyList())
                .prepareBinder("asapLookupScreen", ZPScreenType.list, "", pass);
        List<Object> result = new ArrayList<>();
        sheet.initialize(pass, () -> Unit.INSTANCE, state -> Unit.INSTANCE, ui(ZPlatformOnBottomSheetUIHandler.class), recorder(ZPlatformOnNavigationHandler.class, result));
        List<ZPlatformContentPatternData> products = new ArrayList<>();
        sheet.getZPlatformListData(list -> { products.addAll(list); return Unit.INSTANCE; }, state -> Unit.INSTANCE, false);
        // The single cached product, Printer, is the only option.
        sheet.doPerform("selectLookupItem", products.get(0));
        form.onResultData("openLookup", (Bundle) result.get(result.size() - 1));

        assertEquals("Printer", ((FieldItem) rows.get(1).getData()).label);
    }

    @Test
    public void aCaptchaFieldShowsTheImageCaptchaFirst() throws Exception {
        List<ZPlatformContentPatternData> rows = new ArrayList<>();
        ZPlatformEditListDataBridge form = openForm(SUBJECT + ",{\"apiName\":\"captchaText\",\"fieldName\":\"captchaText\",\"id\":\"6\",\"displayLabel\":\"Captcha\",\"type\":\"Captcha\",\"isMandatory\":true}",
                rows, new ArrayList<>(), new ArrayList<>());
        // The captcha is the last field in the JSON, so it is the last row.
        ZPlatformContentPatternData captcha = rows.get(rows.size() - 1);
        // bindListItem sets the hide flag of each holder that it handles.
        ArrayList<ZPlatformViewData> holders = new ArrayList<>(Arrays.asList(new ZPlatformViewData("imageCaptchaHolder"), new ZPlatformViewData("audioCaptchaHolder")));
        form.bindListItem(captcha, holders);

        assertEquals("captchaText", captcha.getUniqueId());
        // With no tab chosen, the image holder stays visible and the audio holder is hidden.
        assertFalse("the image captcha shows", holders.get(0).isHide());
        assertTrue("the audio captcha waits for its tab", holders.get(1).isHide());
    }
}
