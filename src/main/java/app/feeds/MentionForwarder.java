package app.feeds;

import app.callback.OnFieldChangedListener;

  // Forwards mention clicks in a comment to the adapter's listener.
  class MentionForwarder implements OnFieldChangedListener {
    final CommentsAdapter adapter;

    MentionForwarder(CommentsAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void onFieldChanged(String zuid, String name) {
      CommentsAdapter.getListener(adapter).onMention(zuid, name);
    }
  }
