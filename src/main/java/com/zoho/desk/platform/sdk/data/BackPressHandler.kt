/*
 * Adapts a ResultCallbackAdapter to ZPBackPress: both perform overloads forward to it, the
 * no-argument one passing a null request key and null data.
 */
package com.zoho.desk.platform.sdk.data

import android.os.Bundle
import com.zoho.desk.platform.binder.core.ZPBackPress
import com.zoho.desk.platform.sdk.v2.ui.fragment.ResultCallbackAdapter

internal class BackPressHandler(doPerform: ResultCallbackAdapter): ZPBackPress {

    private val action: (String?, Bundle?) -> Unit = doPerform

    override fun perform() {

        action.invoke(null, null)
    }

    override fun perform(requestKey: String?, data: Bundle?) {
        action.invoke(requestKey, data)

    }

}
