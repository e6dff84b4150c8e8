package com.zoho.desk.platform.binder.core.action

/**
 * Where an action came from: an item of the screen (Default) or an item at a position of a list,
 * tab or page view (List).
 */
sealed class ZPActionNotifierType(val key: String, val type: ZPActionType) {
    class Default(val actionKey: String, val actionType: ZPActionType) :
        ZPActionNotifierType(actionKey, actionType)

    class List(key: String, val index: Int, type: ZPActionType) : ZPActionNotifierType(key, type)
}
