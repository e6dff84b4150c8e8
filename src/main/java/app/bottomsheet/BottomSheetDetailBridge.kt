/*
 * Drives a bottom sheet whose text comes from its launch arguments: initialize copies the message,
 * the two button labels and a request key out of the bundle, bindItems writes them into the view
 * items whose keys match, and doPerform sends the chosen action back through the navigation
 * handler and closes the sheet. The fields are shared state filled only by initialize, so
 * bindItems and doPerform see nulls if it has not run first.
 */
package app.bottomsheet

import android.content.Context
import android.os.Bundle
import com.zoho.desk.marketplace.R
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import res.ResourceUtils

class BottomSheetDetailBridge(private val context: Context) : ZPlatformDetailDataBridge {
    
    /**
     * Kept from initialize so doPerform can finish the screen; while it is null, doPerform sends
     * no result.
     */
    private var navigationHandler: ZPlatformOnNavigationHandler? = null
    private var message: String? = null
    private var positiveButton: String? = null
    private var negativeButton: String? = null
    private var requestKey: String? = null
    
    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        this.navigationHandler = navigationHandler
        
        // Extract data from bundle
        message = bundle?.getString("message")
        positiveButton = bundle?.getString("positiveButton")
        negativeButton = bundle?.getString("negativeButton")
        requestKey = bundle?.getString("requestKey")
        
        // Success is reported before the container segment is asked to render; onFail is never
        // invoked here.
        onSuccess()
        detailUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
    }
    
    override fun getZPlatformHeaderData(
        onHeaderSuccess: (ZPlatformContentPatternData) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        // The header always gets the same fixed pattern id, with nothing taken from the bundle.
        onHeaderSuccess(ZPlatformContentPatternData("1"))
    }
    
    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        
        // Items are updated in place and the same list is returned; keys other than the four
        // handled ones are left as they came, and the location icon always gets the bundled
        // drawable whatever the bundle held.
        items.forEach { item ->
            when (item.key) {
                "message" -> item.setData(message)
                "positiveButton" -> item.setData(positiveButton)
                "negativeButton" -> item.setData(negativeButton)
                "locationIcon" -> item.setImageData(null, ResourceUtils.getDrawable(context, R.drawable.ic_geo_location_pin))
            }
        }
        
        return items
    }
    
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        
        // Set result for the callback
        val result = Bundle().apply {
            // The action key itself is the selected value, so the receiver tells the buttons apart
            // by it, while the request key is echoed back unchanged.
            putString("selectedValue", actionKey)
            putString("requestKey", requestKey)
        }

        navigationHandler?.setResultAndFinish("bottomSheetToAlertScreen", result)
    }
}
