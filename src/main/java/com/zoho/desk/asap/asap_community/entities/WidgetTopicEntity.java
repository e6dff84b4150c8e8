package com.zoho.desk.asap.asap_community.entities;

/**
 * A topic shown in a home-screen widget (DeskCommunityWidgetTopics): a topic entity tagged with
 * the widget it belongs to.
 */
public class WidgetTopicEntity extends TopicEntity {

    private String widgetType;

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }
}
