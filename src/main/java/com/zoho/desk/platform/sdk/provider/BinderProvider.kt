package com.zoho.desk.platform.sdk.provider

import android.os.Bundle
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType

/**
 * Makes the binder of a screen: resource id, screen type, module and arguments.
 */
typealias BinderProvider = (String, ZPScreenType, String, Bundle?) -> ZPBaseBinder?
