/*
 * Sits between the platform UI and a supplied data bridge. It implements the binder bridge
 * interfaces by forwarding each call to the bridge given to setBaseDataBridge, and it exposes
 * MutableLiveData and PublishSubject streams that screens observe. Segment visibility and segment
 * lists arrive through showSegment and postSegmentItems, navigation requests through
 * navigationHandler, and UI state through the callbacks passed to initializeWithStateCallbacks.
 * Until setBaseDataBridge runs, and again after onCleared, the forwarding methods do nothing or
 * return null or false. LiveData fields keep their latest value for new observers, while subjects
 * reach only subscribers present at emission.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import android.os.Vibrator
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.desk.platform.binder.core.ZPlatformBaseDataBridge
import com.zoho.desk.platform.binder.core.ZPlatformInitialiseDataBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformActionBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import io.reactivex.subjects.PublishSubject

abstract class PlatformBaseViewModel : ViewModel(), ZPlatformBaseDataBridge,
    ZPlatformInitialiseDataBridge, ZPlatformActionBridge, ZPlatformUtilityBridge,
    ZPlatformInputActionBridge {

    /**
     * Anyone can read this, but it is assigned only through setBaseDataBridge, which also derives
     * the three narrower bridges from it.
     */
    var baseDataBridge: ZPlatformBaseDataBridge? = null
        private set
    /**
     * These three are public vars. A caller may replace one directly after setBaseDataBridge, so
     * it can then differ from the cast of baseDataBridge.
     */
    var actionBridge: ZPlatformActionBridge? = null
    var utilityBridge: ZPlatformUtilityBridge? = null
    var inputActionBridge: ZPlatformInputActionBridge? = null


    /**
     * showSegment posts only true to these states. postValue can be called off the main thread,
     * and several posts made before dispatch collapse into the last one.
     */
    val topNavigationBarState = MutableLiveData<Boolean>()
    val searchState = MutableLiveData<Boolean>()
    val bottomNavigationBarState = MutableLiveData<Boolean>()
    val listItemState = MutableLiveData<Boolean>()
    val listHeaderState = MutableLiveData<Boolean>()
    val containerState = MutableLiveData<Boolean>()
    val collapsingHeaderState = MutableLiveData<Boolean>()
    val floatingHeaderState = MutableLiveData<Boolean>()
    val keyboardAccessoryViewState = MutableLiveData<Boolean>()
    val pendingState = MutableLiveData<Triple<ZPUIStateType, Boolean, String?>>()
    val extraState = MutableLiveData<Pair<Int, Int>>()
    val auxiliaryState = MutableLiveData<ZPFocusDirection>()

    /**
     * A PublishSubject keeps no value, so a list emitted before a screen subscribes is lost.
     * keyboardAccessoryViewItems is a MutableLiveData instead and holds its latest list for later
     * observers.
     */
    val topNavigationBarItems = PublishSubject.create<List<*>>()
    val searchItems = PublishSubject.create<List<*>>()
    val bottomNavigationBarItems = PublishSubject.create<List<*>>()
    val listItems = PublishSubject.create<List<*>>()
    val collapsingHeaderItems = PublishSubject.create<List<*>>()
    val floatingHeaderItems = PublishSubject.create<List<*>>()
    val keyboardAccessoryViewItems = MutableLiveData<List<*>>()
    val booleanPairSubject = PublishSubject.create<Pair<Boolean, Boolean>>()
    val stringSubject = PublishSubject.create<String>()
    val liveDataFunctionSubject =
        PublishSubject.create<Pair<LiveData<*>, (Any?) -> Unit>>()
    val dataErrorState = MutableLiveData<Int>()

    val resultDataSubject = PublishSubject.create<DataResult>()
    val dataState = MutableLiveData<Any>()
    val restartState = MutableLiveData<String>()
    val backPressedState = MutableLiveData<Boolean?>()

    init {
        // Created but never stored
        MutableLiveData<Any>()
    }

    val navigationDataState = MutableLiveData<ZPlatformNavigationData>()
    val requestKeySubject =
        PublishSubject.create<String>()
    val resultPairSubject = PublishSubject.create<Pair<String, Bundle>>()

    val parentResultSubject =
        PublishSubject.create<Pair<String, Bundle>>()
    val resultAndFinishState = MutableLiveData<Pair<String, Bundle>>()
    val toastState = MutableLiveData<Array<out String>>()
    val dialogState = MutableLiveData<Array<out String>>()
    val restartFragmentState = MutableLiveData<Boolean>()
    val pendingItems: ArrayList<String> = ArrayList()

    /**
     * Created with this during construction. The handler only stores the reference and routes
     * navigation calls into navigationDataState, backPressedState, restartFragmentState,
     * resultAndFinishState and the result subjects here.
     */
    val navigationHandler = NavigationHandlerImpl(this)

    var savedState: Bundle? = null
    var restoredState: Bundle? = null
    val uiStateState = MutableLiveData<ZPUIStateType>()


    var resultCallback: ((Int?) -> Vibrator?)? = null
    /**
     * Each as? cast gives null for any interface the bridge does not implement. For example, a
     * bridge implementing only ZPlatformBaseDataBridge and ZPlatformActionBridge leaves
     * utilityBridge and inputActionBridge null, so isItemCacheNeeded returns false and
     * onTextChange does nothing. Passing null clears all four references.
     */
    fun setBaseDataBridge(baseDataBridge: ZPlatformBaseDataBridge?) {
        this.baseDataBridge = baseDataBridge
        this.actionBridge = baseDataBridge as? ZPlatformActionBridge
        this.utilityBridge = baseDataBridge as? ZPlatformUtilityBridge
        this.inputActionBridge = baseDataBridge as? ZPlatformInputActionBridge
    }

    /**
     * Posts true to the state that matches segmentType. Segment types not listed fall to else and
     * post nothing.
     */
    fun showSegment(segmentType: ZPSegmentType) {
        when (segmentType) {
            ZPSegmentType.topNavigationBar -> topNavigationBarState.postValue(true)
            ZPSegmentType.search -> searchState.postValue(true)
            ZPSegmentType.bottomNavigationBar -> bottomNavigationBarState.postValue(true)
            ZPSegmentType.listItem -> listItemState.postValue(true)
            ZPSegmentType.listHeader -> listHeaderState.postValue(true)
            ZPSegmentType.container -> containerState.postValue(true)
            ZPSegmentType.collapsingHeader -> collapsingHeaderState.postValue(true)
            ZPSegmentType.floatingHeader -> floatingHeaderState.postValue(true)
            ZPSegmentType.keyboardAccessoryView -> keyboardAccessoryViewState.postValue(true)
            else -> {}
        }

    }

    /**
     * listHeader and container share listItems, so one subscriber receives both. listItem posts
     * nothing here, and neither does any unlisted segment type.
     */
    fun postSegmentItems(segmentType: ZPSegmentType, viewDataList: List<*>) {
        when (segmentType) {
            ZPSegmentType.topNavigationBar -> topNavigationBarItems.onNext(viewDataList)
            ZPSegmentType.search -> searchItems.onNext(viewDataList)
            ZPSegmentType.bottomNavigationBar -> bottomNavigationBarItems.onNext(viewDataList)
            ZPSegmentType.listItem -> {}
            ZPSegmentType.listHeader -> listItems.onNext(viewDataList)
            ZPSegmentType.container -> listItems.onNext(viewDataList)
            ZPSegmentType.collapsingHeader -> collapsingHeaderItems.onNext(viewDataList)
            ZPSegmentType.floatingHeader -> floatingHeaderItems.onNext(viewDataList)
            ZPSegmentType.keyboardAccessoryView -> keyboardAccessoryViewItems.postValue(viewDataList)
            else -> {}
        }

    }

    /**
     * Hands both callbacks to initializeBridge and returns its result. When invoked,
     * UiStateResetLambda and UiStateSetLambda post to uiStateState.
     */
    open fun initializeWithStateCallbacks(extras: Bundle?,onStateReset:UiStateResetLambda,onStateSet:UiStateSetLambda) =
        initializeBridge(extras, onStateReset, onStateSet)

    /**
     * Each bind method returns the bridge's list, or null when no matching bridge is set, so
     * callers must handle null.
     */
    override fun bindBottomNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return baseDataBridge?.bindBottomNavigation(items)
    }

    override fun bindDataError(
        uiStateType: ZPUIStateType,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        return baseDataBridge?.bindDataError(uiStateType, items)
    }

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        return baseDataBridge?.bindItems(data, items)
    }

    override fun bindNestedListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        // Goes to utilityBridge rather than baseDataBridge, so it returns null unless the bridge
        // also implements ZPlatformUtilityBridge.
        return utilityBridge?.bindNestedListItem(data, items)
    }

    override fun bindSearch(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return baseDataBridge?.bindSearch(items)
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return baseDataBridge?.bindTopNavigation(items)
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        actionBridge?.doPerform(actionKey, data)
    }

    override fun downloadImage(photoUrl: String, onCompletion: (file: Any?, progress: Any?) -> Unit) {
        utilityBridge?.downloadImage(photoUrl, onCompletion)
    }

    override fun getZPlatformSuggestionData(sequence: CharSequence?): ArrayList<ZPlatformContentPatternData>? {
        return utilityBridge?.getZPlatformSuggestionData(sequence)
    }

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<ZPlatformPageContentPatternData>? {
        return utilityBridge?.getZPlatformViewPagerData(recordId, fieldName)
    }

    override fun isItemCacheNeeded(): Boolean {
        // Defaults to false when there is no utility bridge.
        return utilityBridge?.isItemCacheNeeded() ?: false
    }

    /**
     * Input events reach only inputActionBridge, so they are ignored when the bridge does not
     * implement ZPlatformInputActionBridge.
     */
    override fun onCheckedChange(recordId: String, fieldName: String, isChecked: Boolean) {
        inputActionBridge?.onCheckedChange(recordId, fieldName, isChecked)
    }

    /**
     * Dropping the bridge references keeps the view model from holding the bridge after it is
     * cleared. Any later forwarded call becomes a no-op or returns null.
     */
    override fun onCleared() {
        baseDataBridge = null
        actionBridge = null
        utilityBridge = null
        inputActionBridge = null
        super.onCleared()
    }

    override fun onFocusChange(
        recordId: String,
        fieldName: String,
        hasFocus: Boolean
    ) {
        inputActionBridge?.onFocusChange(recordId, fieldName, hasFocus)
    }


    override fun onPageSelected(recordId: String, fieldName: String, position: Int) {
        inputActionBridge?.onPageSelected(recordId, fieldName, position)
    }


    /**
     * Lifecycle calls go only to baseDataBridge.
     */
    override fun onPause() {
        baseDataBridge?.onPause()
    }

    override fun onResume() {
        baseDataBridge?.onResume()
    }


    override fun onTextChange(
        recordId: String,
        fieldName: String,
        text: String?
    ) {
        inputActionBridge?.onTextChange(recordId, fieldName, text)
    }

    override fun onTextSubmit(
        recordId: String,
        fieldName: String,
        text: String?
    ) {
        inputActionBridge?.onTextSubmit(recordId, fieldName, text)

    }
    override fun onWebContentLoaded(recordId: String, fieldName: String) {

        inputActionBridge?.onWebContentLoaded(recordId, fieldName)

    }
}
