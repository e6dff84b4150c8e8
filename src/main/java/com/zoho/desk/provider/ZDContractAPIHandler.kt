/*
 * Contract lookups go through this singleton, which passes each request, with its callback, orgId
 * and either a contract id or optional parameters, unchanged to a DeskApi instance.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.contracts.ZDContractDetail
import com.zoho.desk.provider.contracts.ZDContractList
import java.util.HashMap
import desk.DeskApi

object ZDContractAPIHandler {

	/**
	 * Obtained from DeskApi.getInstance() once, when the object is first initialised, and reused
	 * by both methods.
	 */
	private val contractApi = DeskApi.getInstance()

	fun getContract(callback: ZDCallback<ZDContractDetail>, orgId: String, contractId: String){
		return contractApi.getContract(callback, orgId, contractId)
	}

	fun listAllContracts(callback: ZDCallback<ZDContractList>, orgId: String, optionalParam: HashMap<String, Any>?){
		return contractApi.listAllContracts(callback, orgId, optionalParam)
	}
}
