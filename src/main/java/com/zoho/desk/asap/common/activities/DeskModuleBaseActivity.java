package com.zoho.desk.asap.common.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.desk.asap.common.R;

/**
 * A module's screen (tickets, knowledge base, community): a toolbar with a title over the
 * container its fragments go into.
 */
public class DeskModuleBaseActivity extends DeskBaseActivity {

    /** Set when the list under the shown screen must reload once it is back on top. */
    public boolean isListRefreshNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_module_base);
        configureToolbar((Toolbar) findViewById(R.id.toolbar));
        mDeskTitle = (TextView) findViewById(R.id.desk_title);
    }

    protected void setTitleToToolbar(String title) {
        mDeskTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
