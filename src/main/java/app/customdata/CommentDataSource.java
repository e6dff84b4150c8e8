package app.customdata;

import java.util.List;

import app.model2.CustomFieldValue;
import app.data3.DocumentRepository;

/**
 * Raw List types mean element types are not checked at compile time.
 */
public interface CommentDataSource extends DocumentRepository{

    void saveComments(List comments);

    List fetchByIds(List commentIds);

    CustomFieldValue findComment(String commentId, String caseId);

    void updateStatus(String status, String commentId);
}
