package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil;
import com.zoho.desk.asap.common.utils.ZDPCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPEvents;
import com.zoho.desk.platform.binder.core.ZPlatformBaseDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnUIHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the portal's screens share: the context, the portal helpers, the screen's handlers (H is the
 * screen's UI handler), the request key it answers under ("reqKey" of its launch bundle), its title
 * and the events it reports. currentModuleId names the portal module (ZDPCommonConstants) the
 * screen belongs to, null for the common screens; the search categories are the knowledge-base and
 * community categories that a search opened from the screen is kept to.
 */
public abstract class ZDPortalBaseBinder<H extends ZPlatformOnUIHandler> implements ZPlatformBaseDataBridge {

    private final Context context;
    private final String currentModuleId;
    private final DeskCommonUtil deskCommonUtil = DeskCommonUtil.getInstance();
    private final ZDPCommonUtil zdpCommonUtil;
    private final ZDPAttachmentUtil attachmentUtil;
    private final AttachmentFileManager deskFileHandler;
    private final ZohoDeskPrefUtil prefUtil;
    private final Gson gson = new Gson();

    private H uiHandler;
    private ZPlatformOnNavigationHandler navHandler;
    private String reqKey;
    private String screenTitle;
    private ZPlatformViewData screenTitleViewData;
    private boolean hideSideMenu;
    /** Set while the screen shows an error state in place of its content. */
    private boolean errorShowing;
    /** The portal language the screen was shown in; localeChanged tells that it changed since. */
    private String language;
    private boolean localeChanged;
    private String currentKBSearchCategory;
    private String currentCommunitySearchCategory;
    /** Whether the screen offers search; screens turn it off when their configuration does not allow it. */
    private boolean isSearchAvailable = true;
    /** The state the screen was restored from; null on a fresh start (nothing hands one back yet). */
    private Bundle savedInstanceBundle;

    public ZDPortalBaseBinder(Context context, String moduleId) {
        this.context = context;
        currentModuleId = moduleId;
        zdpCommonUtil = ZDPCommonUtil.Companion.getInstance(context);
        attachmentUtil = ZDPAttachmentUtil.Companion.getInstance(context);
        deskFileHandler = new AttachmentFileManager(context);
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }

    /** Keeps the handlers and reads the launch bundle. */
    protected void initialize(Bundle bundle, H uiHandler, ZPlatformOnNavigationHandler navigationHandler) {
        this.uiHandler = uiHandler;
        navHandler = navigationHandler;
        language = deskCommonUtil.getLanguage();
        if (bundle != null) {
            reqKey = bundle.getString("reqKey");
            hideSideMenu = bundle.getBoolean("isHideSideMenu", hideSideMenu);
        }
    }

    public Context getContext() { return context; }
    public String getCurrentModuleId() { return currentModuleId; }
    public DeskCommonUtil getDeskCommonUtil() { return deskCommonUtil; }
    public ZDPCommonUtil getZdpCommonUtil() { return zdpCommonUtil; }
    public ZDPAttachmentUtil getAttachmentUtil() { return attachmentUtil; }
    public AttachmentFileManager getDeskFileHandler() { return deskFileHandler; }
    public ZohoDeskPrefUtil getPrefUtil() { return prefUtil; }
    public Gson getGson() { return gson; }
    public H getUiHandler() { return uiHandler; }
    public ZPlatformOnNavigationHandler getNavHandler() { return navHandler; }
    public String getReqKey() { return reqKey; }
    public void setReqKey(String reqKey) { this.reqKey = reqKey; }
    public String getScreenTitle() { return screenTitle; }
    public void setScreenTitle(String screenTitle) { this.screenTitle = screenTitle; }
    public ZPlatformViewData getScreenTitleViewData() { return screenTitleViewData; }
    public boolean isHideSideMenu() { return hideSideMenu; }
    public void setHideSideMenu(boolean hideSideMenu) { this.hideSideMenu = hideSideMenu; }
    public boolean isErrorShowing() { return errorShowing; }
    public void setErrorShowing(boolean errorShowing) { this.errorShowing = errorShowing; }
    public boolean isLocaleChanged() { return localeChanged; }
    public void setLocaleChanged(boolean localeChanged) { this.localeChanged = localeChanged; }
    public String getCurrentKBSearchCategory() { return currentKBSearchCategory; }
    public void setCurrentKBSearchCategory(String categoryId) { currentKBSearchCategory = categoryId; }
    public String getCurrentCommunitySearchCategory() { return currentCommunitySearchCategory; }
    public void setCurrentCommunitySearchCategory(String categoryId) { currentCommunitySearchCategory = categoryId; }
    public Bundle getSavedInstanceBundle() { return savedInstanceBundle; }
    public boolean isSearchAvailable() { return isSearchAvailable; }
    public void setSearchAvailable(boolean searchAvailable) { isSearchAvailable = searchAvailable; }

    /** Back on screen: notes whether the portal language changed while the screen was hidden. */
    @Override
    public void resumeFromBackStack() {
        String current = deskCommonUtil.getLanguage();
        localeChanged = current != null && !current.equals(language);
        language = current;
    }

    /** The title view shows the screen's title. */
    @Override
    public ArrayList<ZPlatformViewData> bindTopNavigation(ArrayList<ZPlatformViewData> items) {
        for (ZPlatformViewData item : items) {
            if ("zpscreentitle".equals(item.getKey())) {
                screenTitleViewData = item;
                item.setData(screenTitle, null, null);
            }
        }
        return items;
    }

    /** The data handed to the screen that actionKey opens; the search screen gets the module and categories. */
    public Bundle getBundle(String actionKey) {
        Bundle bundle = new Bundle();
        if ("zpsearch".equals(actionKey)) {
            bundle.putString("currentModule", currentModuleId);
            bundle.putString("kbSearchCategoryId", currentKBSearchCategory);
            bundle.putString("communitySearchCategoryId", currentCommunitySearchCategory);
        }
        return bundle;
    }

    /** Reports the error state that the exception gives and marks the error as shown. */
    public void invokeOnFail(Function1<? super ZPUIStateType, Unit> onFail, ZDPortalException exception) {
        invokeOnFail(onFail, exception, false);
    }

    public void invokeOnFail(Function1<? super ZPUIStateType, Unit> onFail, ZDPortalException exception, boolean showToast) {
        errorShowing = true;
        zdpCommonUtil.invokeOnFail(onFail, exception, showToast);
    }

    public void triggerAnEvent(ZDPEvents.EventName eventName, ZDPEvents.EventScreen eventScreen) {
        triggerAnEvent(eventName, eventScreen, null, null);
    }

    public void triggerAnEvent(ZDPEvents.EventName eventName, ZDPEvents.EventScreen eventScreen,
                               ZDPEvents.EventSource eventSource) {
        triggerAnEvent(eventName, eventScreen, eventSource, null);
    }

    public void triggerAnEvent(ZDPEvents.EventName eventName, ZDPEvents.EventScreen eventScreen,
                               ZDPEvents.EventSource eventSource, String eventData) {
        deskCommonUtil.checkAndTriggerEvent(eventName, eventScreen, eventSource, eventData);
    }

    /** The retry button of an error state loads the screen again. */
    public void retryAction() {
    }

    @Override
    public void doPerform(String actionKey, ZPlatformPatternData data) {
        if ("zpRetryButtonClick".equals(actionKey)) {
            retryAction();
        } else if ("zpsearch".equals(actionKey) && navHandler != null) {
            // The search screen, by the action's navigation, with the module and categories to search in.
            navHandler.startNavigation(ZPlatformNavigationData.Companion.invoke().add().passData(getBundle(actionKey)).build());
        }
    }
}
