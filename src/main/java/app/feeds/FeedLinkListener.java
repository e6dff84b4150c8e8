/*
 * Forwards each field change reported by formatted comment text to the owning adapter's
 * FeedItemListener as a link click, passing name and value unchanged.
 */
package app.feeds;

import app.callback.OnFieldChangedListener;

class FeedLinkListener implements OnFieldChangedListener {
    final FeedListAdapter feedListAdapter;

    FeedLinkListener(FeedListAdapter feedListAdapter) {
        this.feedListAdapter = feedListAdapter;
    }

    @Override
    public void onFieldChanged(String fieldName, String value) {
        FeedListAdapter.getListener(feedListAdapter).onLinkClick(fieldName, value);
    }
}
