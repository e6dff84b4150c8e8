/*
 * Declares remote comment operations on top of DocumentRepository typed to ModuleViewEntityMapper.
 * The paged fetches take org, tab and module ids, a query, an offset and a page limit, and return
 * either Long ids or mapped entities. Delete, hide, post and update return nothing, and two hooks
 * take changed comment or attachment lists.
 */
package app.comments.remote;

import app.data3.DocumentRepository;
import app.velmetia.ModuleViewEntityMapper;

import java.util.List;

public interface RemoteCommentApi extends DocumentRepository<ModuleViewEntityMapper> {

    List<Long> fetchCommentPage(long orgId, long tabId, long moduleId, String query, int offset, int pagelimit);

    List<ModuleViewEntityMapper> fetchComments(long orgId, long tabId, long moduleId, String query, int offset, int pagelimit);

    void deleteComment(long orgId, long tabId, long entityId, String commentId);

    void hideComment(long orgId, long tabId, long entityId, String commentId);
    void postComment(long orgId, long tabId, long entityId, long moduleId, String s);

    void updateComment(long orgId, long tabId, long entityId, List<Long> attachments, String comment);

    void onCommentsChanged(List<ModuleViewEntityMapper> comments);

    void onAttachmentsChanged(List<ModuleViewEntityMapper> items);

}
