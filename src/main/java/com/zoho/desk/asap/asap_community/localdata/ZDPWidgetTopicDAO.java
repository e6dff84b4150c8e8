package com.zoho.desk.asap.asap_community.localdata;

import com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAO of the topics that home-screen widgets show (DeskCommunityWidgetTopics); WidgetTopicDaoImpl
 * runs its statements.
 */
public abstract class ZDPWidgetTopicDAO {

    public abstract void insertWidgetTopics(ArrayList<WidgetTopicEntity> topicItems);

    /** Drops the topics of one widget. */
    public abstract void deleteWidgetTopics(String widgetType);

    /** Drops the topics of every widget. */
    public abstract void deleteWidgetTopics();

    public abstract List<WidgetTopicEntity> getWidgetTopics(String widgetType);
}
