/*
 * Marks each duration button and its label as selected or unselected by setting a conditional
 * value on the view data, according to the selected key. A button and its label share one branch,
 * so both get the same state; other keys are left unchanged.
 */
package app.directions

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

class ShareButtonStateBinder {
    
    fun updateButtonState(viewData: ZPlatformViewData, selectedKey: String?) {
        when (viewData.key) {
            "1hourButton", 
            "1hourButtonLabel" -> {
                viewData.conditionalValue = if (selectedKey == "1hourButton") {
                    "selectedState"
                } else {
                    "unSelectedState"
                }
            }
            
            "15minutesButton", 
            "15minutesButtonLabel" -> {
                // A null selection counts as the 15-minute choice, so that button shows as
                // selected before any pick.
                viewData.conditionalValue = if (selectedKey == "15minutesButton" || selectedKey == null) {
                    "selectedState"
                } else {
                    "unSelectedState"
                }
            }
            
            "8hoursButton", 
            "8hoursButtonLabel" -> {
                viewData.conditionalValue = if (selectedKey == "8hoursButton") {
                    "selectedState"
                } else {
                    "unSelectedState"
                }
            }
        }
    }
}
