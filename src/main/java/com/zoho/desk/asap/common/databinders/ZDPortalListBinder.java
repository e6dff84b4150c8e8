package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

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
