package com.zoho.zennonix.core.network

import app.network.NetworkClient
import app.analytics.store.ZennonixUserInfo
import com.zoho.zennonix.core.device.ZennonixDeviceInfo

/** A request made with a token: the client, the token, the device record and the user row (or null). */
internal typealias ZennonixNetworkCall = suspend (NetworkClient, String, ZennonixDeviceInfo, ZennonixUserInfo?) -> ZennonixResponse
