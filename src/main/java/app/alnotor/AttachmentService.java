package app.alnotor;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * All methods suspend through the trailing Continuation. Every call is scoped by moduleId, and
 * item calls also by itemId.
 */
public interface AttachmentService extends DocumentRepository {

	Object uploadAttachment(long moduleId, long itemId, String content, Continuation continuation);

	Object replaceAttachment(long moduleId, long itemId, String status, Continuation continuation);

	Object getAttachments(long moduleId, Continuation continuation);

	Object renameAttachment(long moduleId, long itemId, String attachmentId, String newName, Continuation continuation);
}
