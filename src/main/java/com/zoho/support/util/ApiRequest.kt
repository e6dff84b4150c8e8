package com.zoho.support.util

/**
 * The record that ZDeskAPIHandler builds a URL from (id, module, entityId, subModule,
 * subEntityId), under the name the remote sources use.
 */
typealias ApiRequest = ZDeskAPIModel
