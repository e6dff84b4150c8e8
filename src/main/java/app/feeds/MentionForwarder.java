package app.feeds;

import callback.CommentSaveSuccessCallback;

  // Forwards mention clicks in a comment to the adapter's listener.
  class MentionForwarder implements CommentSaveSuccessCallback {
    final CommentsAdapter adapter;

    MentionForwarder(CommentsAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void onMentionClick(String zuid, String name) {
      CommentsAdapter.getListener(adapter).onMention(zuid, name);
    }
  }
