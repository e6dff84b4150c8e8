/*
 * Holds one form's state across configuration changes: the layout, initial and current record
 * JSON, the focused and selected field names, the record, a two-int cursor selection and the
 * mandatory API field names. Fields are package-private so code in this package uses them
 * directly.
 */
package com.zoho.support.layouts.view;

import androidx.lifecycle.ViewModel;

import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.layouts.domain.models.Layout;

import java.util.HashSet;

import org.json.JSONObject;

public class FormPersistence<F extends BaseModel> extends ViewModel {
    HashSet<String> mandatoryAPIFields;
    Layout layout;
    JSONObject initialRecordData;
    JSONObject recordData;
    boolean initialDataSet;
    String focusedView;
    String selectedField;
    F record;
    int[] cursorSelectionInEditText = {0, 0};

    public JSONObject getInitialRecordData() {
        return initialRecordData;
    }

    public HashSet<String> getMandatoryAPIFields() {
        return mandatoryAPIFields;
    }

    public void setMandatoryAPIFields(HashSet<String> mandatoryAPIFields) {
        this.mandatoryAPIFields = mandatoryAPIFields;
    }
}
