package com.zoho.desk.marketplace

/**
 * The kinds of message that a widget page dispatches to the app (ZDWidgetData.type), and the two
 * kinds that the app sends to the page (EVENT, HOOK_EVENT).
 */
enum class ZDWidgetDispatchType(val key: String) {
    GET_DATA("getData"),
    SET_DATA("setData"),
    DELETE_DATA("deleteData"),
    REQUEST("request"),
    LOG("log"),
    NOTIFY("notify"),
    POPUP("popup"),
    INSERT("insert"),
    HOOK_EVENT_RESULT("hookEventResult"),
    HEADER_EVENT("headerEvent"),
    ROUTE_TO("routeTo"),
    RECORD_BASED_NAVIGATION("recordBasedNavigation"),
    SYSTEM_EVENT("systemEvent"),
    EVENT("event"),
    HOOK_EVENT("hookEvent")
}
