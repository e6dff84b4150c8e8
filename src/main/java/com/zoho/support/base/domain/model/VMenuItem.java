/*
 * Immutable menu entry holding an id, a title value and an icon resource id. The id is kept both
 * as the model id and as menuId.
 */
package com.zoho.support.base.domain.model;

public class VMenuItem extends BaseModel {
    private int title;
    private int iconResId;
    private int menuId;

    public VMenuItem(int id, int title, int iconResId) {
        super(id);
        this.menuId = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getMenuId() {
        return menuId;
    }
}
