package com.zoho.desk.asap.localdata;

import com.zoho.desk.asap.entities.ZDPWidgetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAO of the home screen's widget list (table ASAPWidgets); WidgetDaoImpl runs it.
 */
public interface HomeDao {

    void deleteAll();

    ArrayList<ZDPWidgetEntity> getWidgets();

    void insertAll(List<ZDPWidgetEntity> widgets);
}
