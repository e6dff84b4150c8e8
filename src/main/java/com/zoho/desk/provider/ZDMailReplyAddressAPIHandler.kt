/*
 * Reply-address and reply-happiness requests are passed unchanged to a DeskApi instance fetched
 * once at initialisation, with callback, orgId and either a department id or nullable optional
 * parameters.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import java.util.HashMap
import desk.DeskApi

object ZDMailReplyAddressAPIHandler {

	private val mailReplyAddressApi = DeskApi.getInstance()

	/**
	 * Scoped to one department; no optional parameters are accepted.
	 */
	fun getReplyHappiness(callback: ZDCallback<ZDReplyHappiness>, orgId: String, departmentId: String){
		return mailReplyAddressApi.getReplyHappiness(callback, orgId, departmentId)
	}

	fun listAllReplyAddresses(callback: ZDCallback<ZDMailReplyAddressList>, orgId: String, optionalParams: HashMap<String, Any>?){
		return mailReplyAddressApi.listAllReplyAddresses(callback, orgId, optionalParams)
	}
}
