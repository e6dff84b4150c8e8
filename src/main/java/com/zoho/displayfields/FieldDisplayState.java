/*
 * Exposes what a field display needs: field and option lists, search and sort toolbar settings,
 * field layout style, add icon, actions and empty-state text. FieldDisplayDefaults offers static
 * fallbacks for the icon and empty state.
 */
package com.zoho.displayfields;

import dynamicform.DynamicFormIcon;

import app.layout.LayoutData;

import app.ui.toolbar.ToolBarConfig;

import app.ui.toolbar2.ToolBarAction;

import app.ui.fieldselector.AddIconPair;

import app.ui.fieldselector.TableTextProperties;

import java.util.List;

public interface FieldDisplayState {
    /**
     * Raw List, so callers cast elements themselves.
     */
    List getFields();

    List getOptions();

    ToolBarAction getSearchConfig();

    ToolBarConfig getSortConfig();

    LayoutData getFieldStyle();

    AddIconPair getAddIcon();

    List getActions();

    TableTextProperties getEmptyState();

    public static abstract class FieldDisplayDefaults {
        public static AddIconPair defaultAddIcon(FieldDisplayState state) {
            // Pairs the enabled add drawable with its disabled variant; the state argument is
            // never read.
            return new AddIconPair(new DynamicFormIcon.Drawable(R.drawable.df_add_icon), new DynamicFormIcon.Drawable(R.drawable.df_add_icon_disabled));
        }

        public static TableTextProperties defaultEmptyState(FieldDisplayState state) {
            // 15 marks all four arguments as defaulted
            return new TableTextProperties(null, null, null, null, 15, null);
        }
    }
}
