package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.utils.ZDPCommonConstants;
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the portal's list screens: the rows shown (currentListData, and oldListData, the rows
 * shown before them), the paging index (fromIdx, from 1), the search state and what the no-data
 * state shows.
 */
public abstract class ZDPortalListBinder extends ZDPortalBaseBinder<ZPlatformOnListUIHandler>
        implements ZPlatformListDataBridge {

    private ArrayList<ZPlatformContentPatternData> currentListData = new ArrayList<>();
    private ArrayList<ZPlatformContentPatternData> oldListData = new ArrayList<>();
    private int fromIdx = 1;
    private String searchString;
    private boolean searchEnabled;
    private int noDataErrorHeaderRes = R.string.DeskPortal_Nodatamsg_general;
    private String noDataErrorDescRes = "";
    private int noDataErrorImg = R.drawable.zdp_ic_no_data;
    private int noDataErrorImgDark = R.drawable.zdp_ic_no_data_night;
    /** Set once the list has shown rows. */
    private boolean listHasData;
    private int serverErrorHeaderRes = R.string.DeskPortal_Errormsg_server_error_general;
    /** Null shows the general server-error description. */
    private String serverErrorDescRes;
    /** Text of the error state's button; -1 hides it. */
    private int addBtnMsg = -1;
    /** The row of the last action performed on the list. */
    private ZPlatformContentPatternData selectedItem;
    /** The attachment list of each row that shows attachments, by the row's uniqueId. */
    private final HashMap<String, ZPlatformListDataBridge> attachmentsBridge = new HashMap<>();
    /** Set when the list changed data that the screen below it shows. */
    private boolean needRefresh;
    /** When set, going back hands getBundleForBackPress to the screen below under the request key. */
    private boolean needToPassDataOnBackPress;

    public ZDPortalListBinder(Context context, String moduleId) {
        super(context, moduleId);
    }

    public ZDPortalListBinder(Context context) {
        this(context, null);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnListUIHandler listUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        initialize(bundle, listUIHandler, navigationHandler);
        // A page of the search screen lists the search's results.
        if (bundle != null) searchEnabled = bundle.getBoolean(ZDPCommonConstants.BUNDLE_KEY_IS_GLOBAL_SEARCH, searchEnabled);
    }

    public ArrayList<ZPlatformContentPatternData> getCurrentListData() { return currentListData; }
    public void setCurrentListData(ArrayList<ZPlatformContentPatternData> currentListData) { this.currentListData = currentListData; }
    public ArrayList<ZPlatformContentPatternData> getOldListData() { return oldListData; }
    public void setOldListData(ArrayList<ZPlatformContentPatternData> oldListData) { this.oldListData = oldListData; }
    public int getFromIdx() { return fromIdx; }
    public void setFromIdx(int fromIdx) { this.fromIdx = fromIdx; }
    public String getSearchString() { return searchString; }
    public void setSearchString(String searchString) { this.searchString = searchString; }
    public boolean isSearchEnabled() { return searchEnabled; }
    public void setSearchEnabled(boolean searchEnabled) { this.searchEnabled = searchEnabled; }
    public int getNoDataErrorHeaderRes() { return noDataErrorHeaderRes; }
    public void setNoDataErrorHeaderRes(int noDataErrorHeaderRes) { this.noDataErrorHeaderRes = noDataErrorHeaderRes; }
    public String getNoDataErrorDescRes() { return noDataErrorDescRes; }
    public void setNoDataErrorDescRes(String noDataErrorDescRes) { this.noDataErrorDescRes = noDataErrorDescRes; }
    public int getNoDataErrorImg() { return noDataErrorImg; }
    public void setNoDataErrorImg(int noDataErrorImg) { this.noDataErrorImg = noDataErrorImg; }
    public int getNoDataErrorImgDark() { return noDataErrorImgDark; }
    public void setNoDataErrorImgDark(int noDataErrorImgDark) { this.noDataErrorImgDark = noDataErrorImgDark; }
    public boolean isListHasData() { return listHasData; }
    public boolean getListHasData() { return listHasData; }
    public void setListHasData(boolean listHasData) { this.listHasData = listHasData; }
    public int getAddBtnMsg() { return addBtnMsg; }
    public void setAddBtnMsg(int addBtnMsg) { this.addBtnMsg = addBtnMsg; }
    public int getServerErrorHeaderRes() { return serverErrorHeaderRes; }
    public void setServerErrorHeaderRes(int serverErrorHeaderRes) { this.serverErrorHeaderRes = serverErrorHeaderRes; }
    public String getServerErrorDescRes() { return serverErrorDescRes; }
    public void setServerErrorDescRes(String serverErrorDescRes) { this.serverErrorDescRes = serverErrorDescRes; }
    public ZPlatformContentPatternData getSelectedItem() { return selectedItem; }
    public HashMap<String, ZPlatformListDataBridge> getAttachmentsBridge() { return attachmentsBridge; }

    /** The attachments of a row, as the attachment screens take them; rows have none unless the list says so. */
    public ArrayList<ZDPortalAttachmentData> getAttachmentData(ZPlatformContentPatternData patternData) {
        return new ArrayList<>();
    }

    /** The row's attachment views (its title, icon and download-all label) for the row's attachments. */
    public void bindAttachmentItems(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        getAttachmentUtil().bindAttachmentHolder(items, getAttachmentData(data).size());
    }

    @Override
    public void doPerform(String actionKey, ZPlatformPatternData data) {
        if (data instanceof ZPlatformContentPatternData) {
            selectedItem = (ZPlatformContentPatternData) data;
        }
        super.doPerform(actionKey, data);
    }

    /**
     * Tells the screen that holds this list whether a background refresh runs (its toolbar
     * progress), under "isBgRefreshing" as the category list sends it.
     */
    public void showHideToolbarProgress(boolean show) {
        if (getNavHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBgRefreshing", show);
            getNavHandler().setParentResult("isBgRefreshing", bundle);
        }
    }

    public boolean getNeedRefresh() { return needRefresh; }
    public void setNeedRefresh(boolean needRefresh) { this.needRefresh = needRefresh; }
    public void setNeedToPassDataOnBackPress(boolean needToPassDataOnBackPress) { this.needToPassDataOnBackPress = needToPassDataOnBackPress; }

    public Bundle getBundleForBackPress() {
        return null;
    }

    @Override
    public Pair<Boolean, Pair<String, Bundle>> onBackPressed() {
        return needToPassDataOnBackPress ? new Pair<>(false, new Pair<>(getReqKey(), getBundleForBackPress())) : null;
    }

    /** A failed load shows the error state only when no rows are shown yet. */
    public void checkDataAndInvokeOnFail(Function1<? super ZPUIStateType, Unit> onFail, ZDPortalException exception) {
        if (currentListData.isEmpty()) {
            invokeOnFail(onFail, exception);
        }
    }

    @Override
    public ArrayList<ZPlatformViewData> bindDataError(ZPUIStateType uiStateType, ArrayList<ZPlatformViewData> items) {
        boolean dark = getDeskCommonUtil().isDarkTheme();
        return getZdpCommonUtil().bindErrorData(uiStateType, items, serverErrorHeaderRes,
                serverErrorDescRes != null ? serverErrorDescRes
                        : getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_errormsg_server_error_desc),
                getDeskCommonUtil().getString(getContext(), noDataErrorHeaderRes), addBtnMsg,
                dark ? R.drawable.zdp_ic_server_error_night : R.drawable.zdp_ic_server_error,
                noDataErrorDescRes, dark ? noDataErrorImgDark : noDataErrorImg);
    }
}
