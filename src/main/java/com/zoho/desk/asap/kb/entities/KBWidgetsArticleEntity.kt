package com.zoho.desk.asap.kb.entities

import com.google.gson.annotations.SerializedName

/**
 * An article shown in a home-screen widget (table WidgetArticles); widgetType names the widget
 * (popular, recent, ...) that it belongs to.
 */
class KBWidgetsArticleEntity : KBArticleBaseEntity() {

    @SerializedName("widgetType")
    var widgetType: String? = null
}
