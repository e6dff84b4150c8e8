package com.zoho.deskportalsdk.android.entity;

/**
 * One row of the SearchHistory table: the text searched and when.
 */
public class DeskSearchHistoryEntity {

    private int id;
    private String value;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The searched text, shown as the suggestion's title.
     */
    public String getTitle() {
        return value;
    }

    public void setSearchText(String searchText) {
        this.value = searchText;
    }

    public void setSearchedTime(String searchedTime) {
        this.time = searchedTime;
    }
}
