/*
 * Supplies the fragments for a pager of up to two tabs: a conversation tab first and an articles
 * tab. The flags given to the constructor decide which fragments are made, once, and getCount and
 * getItem keep returning those same instances.
 */
package com.zoho.livechat.android.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.livechat.android.ui.fragments.ArticleBaseFragment;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;

public class SalesIQPagerAdapter extends FragmentStatePagerAdapter {
    private ConversationFragment conversationFragment;
    private ArticleBaseFragment articleBaseFragment;
    private boolean canShowArticles, canShowConversation;

    public SalesIQPagerAdapter(FragmentManager fragmentManager, boolean canShowConversation, boolean canShowArticles) {
        super(fragmentManager);
        this.canShowArticles = canShowArticles;
        this.canShowConversation = canShowConversation;
        if (canShowConversation) {
            conversationFragment = new ConversationFragment();
        }
        if (canShowArticles) {
            articleBaseFragment = new ArticleBaseFragment();
        }
    }
    @Override
    public Fragment getItem(int position) {
        Fragment tabFragment;
        // When the conversation tab is enabled it always takes position 0; every other position,
        // or position 0 without it, gets the articles fragment.
        if (position == 0 && canShowConversation) {
            tabFragment = conversationFragment;
        } else {
            tabFragment = articleBaseFragment;
        }
        return tabFragment;
    }

    @Override
    public int getCount() {
        // Two tabs only when both are enabled; one tab otherwise.
        if (canShowArticles && canShowConversation) {
            return 2;
        }
        return 1;
    }

    public boolean canShowArticles() {
        return canShowArticles;
    }

    public boolean canShowConversation() {
        return canShowConversation;
    }
}
