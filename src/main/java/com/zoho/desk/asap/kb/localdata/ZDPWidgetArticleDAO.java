package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Query contract for the articles that the home-screen widgets show (table WidgetArticles).
 */
public abstract class ZDPWidgetArticleDAO {
    public abstract void insertWidgetArticles(ArrayList<KBWidgetsArticleEntity> articles);

    public abstract void deleteWidgetArticles(String type);

    public abstract void deleteWidgetArticles();

    public abstract List<KBWidgetsArticleEntity> getWidgetArticles(String type);
}
