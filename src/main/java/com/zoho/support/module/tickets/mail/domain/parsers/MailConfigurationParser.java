/*
 * Implements BaseParser for MailConfigurationPreference, with a BaseFilter of the same model type.
 * These type parameters match the BaseDataSource that MailRepository extends, and MailRepository
 * hands an instance of this class to it. MailRepository's shown methods build preferences from
 * cursor rows themselves and persist server responses with MailConfigurationSettingsParser.
 */
package com.zoho.support.module.tickets.mail.domain.parsers;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parseItem handles one cursor row or JSON object, and parseList handles many. The two parseTo
 * methods turn a model back into ContentValues or a string map.
 */
public class MailConfigurationParser implements BaseParser<MailConfigurationPreference, BaseFilter<MailConfigurationPreference>> {

    @Override
    public MailConfigurationPreference parseItem(Cursor cursor, BaseFilter<MailConfigurationPreference> modelBaseFilter) {
        return null;
    }

    @Override
    public MailConfigurationPreference parseItem(JSONObject jsonObject, BaseFilter<MailConfigurationPreference> modelBaseFilter) {
        return null;
    }

    @Override
    public List<MailConfigurationPreference> parseList(Cursor cursor, BaseFilter<MailConfigurationPreference> modelBaseFilter) {
        return null;
    }

    @Override
    public List<MailConfigurationPreference> parseList(JSONArray jsonArray, BaseFilter<MailConfigurationPreference> modelBaseFilter) {
        return null;
    }

    @Override
    public ContentValues parseToContentValues(MailConfigurationPreference o, BaseFilter<MailConfigurationPreference> baseFilter) {
        return null;
    }

    @Override
    public HashMap<String, String> parseToMap(MailConfigurationPreference o, BaseFilter<MailConfigurationPreference> baseFilter) {
        return null;
    }
}
