/*
 * Owns the single Room database for the app and adds helper logic over its DAOs for knowledge-base
 * categories and articles, communities, tickets, attachments and search history. getInstance
 * builds the database once, with the migration steps from version 1 up to 4, and hands the same
 * instance to every later caller. Most helpers read through one DAO, reshape the data and write it
 * back. The reshaping includes flattening category and community trees, copying stored fields onto
 * incoming objects, and interleaving ticket threads with comments. The search and listing helpers
 * return a HashMap whose keys appear only for non-empty lists.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DeskPortalSDKDatabase extends RoomDatabase {

    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here resets it.
     */
    private static DeskPortalSDKDatabase INSTANCE;

    public abstract DeskKBCategoryDAO getKBCategoryDAO();

    public abstract DeskKBArticleDAO getKBArticleDAO();

    public abstract DeskDepartmentDAO getDepartmentDAO();

    public abstract DeskCommunityCategoryDAO getCommunityCategoryDAO();

    public abstract DeskArticleAttachmentsDAO getArticleAttachmentsDAO();


    /**
     * Uses the application context, so the database never holds on to the Activity or Service that
     * first asked for it.
     */
    public static DeskPortalSDKDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            RoomDatabase.Builder<DeskPortalSDKDatabase>
                    builder = Room.databaseBuilder(context.getApplicationContext(), DeskPortalSDKDatabase.class, "DeskPortalDB.db");
            // Without this, Room throws IllegalStateException when a query runs on the main
            // thread; the DAO methods here run synchronously on whatever thread calls them.
            builder.allowMainThreadQueries();
            // Room applies these one after another to bring an older file up to date. Example: a
            // version-1 file runs 1 to 2, then 2 to 3, then 3 to 4.
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4);
            INSTANCE = (DeskPortalSDKDatabase) builder.build();
        }
        return INSTANCE;
    }

    /**
     * Only an old version of 1 has work here, deleting every stored ticket; any other value falls
     * through and does nothing.
     */
    public void onDatabaseUpgrade(int oldVersion){
        switch (oldVersion) {
            case 1:
                getTicketDAO().deleteAll();
                break;
        }
    }

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds the nullable logoUrl and description text columns that the category DAO reads
            // and writes.
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN logoUrl TEXT");
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN description TEXT");
            // The Departments table and its rows are dropped here; MIGRATION_3_4 later creates the
            // table again, empty.
            database.execSQL("DROP TABLE  Departments");
        }
    };
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The default 0 gives existing community rows a valid value, since SQLite rejects
            // adding a NOT NULL column without a default.
            database.execSQL("ALTER TABLE  DeskCommunityCategory ADD COLUMN isFollowing INTEGER NOT NULL default 0");
        }
    };
    static final Migration MIGRATION_3_4=new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The column list and constraints must match what Room expects for the department
            // entity, or schema validation fails when the database opens.
            database.execSQL("CREATE TABLE  Departments(" +
                    "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "photoURL TEXT," +
                    "portalName TEXT," +
                    "name TEXT," +
                    "description TEXT," +
                    "departmentId INTEGER NOT NULL)");
        }
    };

    public abstract DeskTicketDAO getTicketDAO();

    public abstract DeskTicketThreadDAO getTicketThreadDAO();

    public abstract DeskTicketCommentDAO getTicketCommentDAO();

    public abstract DeskSearchHistoryDAO getSearchHistoryDAO();

    public void clearAll() {
        // No transaction spans these calls, so an exception partway leaves the tables cleared so
        // far empty and the rest untouched.
        getKBCategoryDAO().deleteAllCategories();
        getKBArticleDAO().deleteAllArticles();
        getCommunityCategoryDAO().deleteAll();
        getTicketDAO().deleteAll();
        getTicketThreadDAO().deleteAllThreads();
        getTicketCommentDAO().deleteAll();
        getSearchHistoryDAO().deleteAllSearchHistory();
        getArticleAttachmentsDAO().deleteAll();
    }

    /**
     * Each attachment is changed in place, with threadId passed to setUploadedTime, and the same
     * objects then replace the stored attachments for that thread. A null list throws
     * NullPointerException.
     */
    public void saveAttachments(ArrayList<DeskAttachmentResponse> attachmentResponses,long threadId){
        ArrayList<DeskAttachmentResponse> dummyList = new ArrayList<>();
        for (int i = 0; i < attachmentResponses.size(); i++) {
            DeskAttachmentResponse deskAttachmentResponse = attachmentResponses.get(i);
            deskAttachmentResponse.setUploadedTime(threadId);
            dummyList.add(deskAttachmentResponse);
        }
        getArticleAttachmentsDAO().replaceAttachments(threadId,dummyList);
    }

    public void saveCategories(ArrayList<DeskCategoryResponse> categoryList) {
        // The old snapshot must be read before the save below, because that save may overwrite
        // those rows; the snapshot is later compared with the new list.
        List<DeskCategoryResponse> oldCategories = getKBCategoryDAO().getAllCategories();
        ArrayList<DeskCategoryResponse> dummyCategoryList = new ArrayList<>();
        flattenCategories(categoryList, dummyCategoryList);
        // Only the categories kept by flattenCategories are stored.
        getKBCategoryDAO().saveCategories(dummyCategoryList);
        // Deletes the stored articles of every old category absent from the new list; the old
        // category rows themselves are not deleted here.
        deleteMissingCategories(oldCategories,dummyCategoryList);
    }

    /**
     * Starts from countToAdd, adds each child's articlesCount, and recurses into any child that
     * has its own children, starting that call from the child's count. Example: countToAdd 0 and
     * one leaf child with 3 articles gives 0 + 3 = 3.
     */
    private int sumCategoryCounts(String name,List<DeskCategoryResponse> deskCategoryResponseList,int countToAdd){
        int count=countToAdd;
        for (int i = 0; i < deskCategoryResponseList.size(); i++) {
            DeskCategoryResponse categoryResponse=deskCategoryResponseList.get(i);
            if(categoryResponse.getChildCategories()!=null&& !categoryResponse.getChildCategories().isEmpty()){
                count+= sumCategoryCounts(categoryResponse.getTitle(),categoryResponse.getChildCategories(),categoryResponse.getArticlesCount());
            }
            count+=categoryResponse.getArticlesCount();
        }
        return count;
    }

    // Collects the category tree into a flat list, leaving out categories without any articles
    private ArrayList<DeskCategoryResponse> flattenCategories(List<DeskCategoryResponse> list,
                                           ArrayList<DeskCategoryResponse> dummyCategoryList) {
        // Walks the tree depth first, adding each kept category before its descendants, and
        // descends into children even when the parent itself is left out. Example: root A with 0
        // articles and one leaf child B with 3 gives A a total of 0 + 3 = 3, so A is added, then B
        // with 3, giving [A, B]. A leaf with 0 articles is skipped.
        for (int i = 0; i < list.size(); i++) {
            DeskCategoryResponse categoryResponse = list.get(i);
            int count=categoryResponse.getArticlesCount();
            if(categoryResponse.getChildCategories()!=null&&!categoryResponse.getChildCategories().isEmpty()){
                count=sumCategoryCounts(categoryResponse.getTitle(),categoryResponse.getChildCategories(),categoryResponse.getArticlesCount());
            }
            // Only a positive total keeps the category; a total of 0 or below drops it.
            if (count > 0) {
                dummyCategoryList.add(categoryResponse);
            }
            if (categoryResponse.getChildCategories() != null&&!categoryResponse.getChildCategories().isEmpty()) {
                flattenCategories(categoryResponse.getChildCategories(), dummyCategoryList);
            }
        }
        return dummyCategoryList;
    }

    /**
     * Unlike the category path, every community is kept and no stale row is removed; the flattened
     * list goes straight to insertAll.
     */
    private void saveCommunities(List<DeskCommunityResponse> list) {
        ArrayList<DeskCommunityResponse> dummyCommunityList = new ArrayList<>();
        flattenCommunities(list, dummyCommunityList);
        getCommunityCategoryDAO().insertAll(dummyCommunityList);
    }

    private ArrayList<DeskCommunityResponse> flattenCommunities(List<DeskCommunityResponse> list,
                                          ArrayList<DeskCommunityResponse> dummyCommunityList) {
        for (int i = 0; i < list.size(); i++) {
            DeskCommunityResponse communityResponse = list.get(i);
            // childCount is the number of direct children only, or 0 when the child list is null,
            // not the size of the whole subtree.
            communityResponse.setChildCount((communityResponse.getChild() != null) ? communityResponse.getChild().size() : 0);
            dummyCommunityList.add(communityResponse);
            if (communityResponse.getChild() != null&&!communityResponse.getChild().isEmpty()) {
                flattenCommunities(communityResponse.getChild(), dummyCommunityList);
            }
        }
        return dummyCommunityList;
    }

    public void updateCommunityStatus(long id,boolean isFollowing){
        // The community must already be stored, because a null here throws NullPointerException.
        // The whole row is then written back with only isFollowing changed.
        DeskCommunityResponse communityResponse =getCommunityCategoryDAO().getByCategoryId(id);
        communityResponse.setFollowing(isFollowing);
        getCommunityCategoryDAO().insert(communityResponse);
    }


    public DeskCommunityResponse getCommunityById(long id){
        return getCommunityCategoryDAO().getByCategoryId(id);
    }
    public ArrayList<DeskCommunityResponse> getVisibleCommunities(long parentId){
        // A community is skipped when it has stored children but none of them is unlocked.
        // Otherwise it is listed only if it is not locked itself. Example: 3 children with 0
        // unlocked means skipped; no children and unlocked means listed. Two count queries run for
        // each community.
        List<DeskCommunityResponse> list = getCommunityCategoryDAO().getByParentId(parentId);
        ArrayList<DeskCommunityResponse> dummyCommunityList=new ArrayList<>();
        for(DeskCommunityResponse communityResponse:list){
            int mappedTopicsCount = getCommunityCategoryDAO().countByParentId(communityResponse.getId());
            int filteredTopicsCount = getCommunityCategoryDAO().countUnlockedByParentId(communityResponse.getId());
            if(filteredTopicsCount<=0&&mappedTopicsCount>0){
                // skipped
            }else if(!communityResponse.isLocked()){
                dummyCommunityList.add(communityResponse);
            }
        }
        return dummyCommunityList;
    }


    public void searchCommunities(List<DeskCommunityResponse> communityList, String query, String parentId) {
        // With a positive numeric parentId and an empty query nothing is saved. A parentId that is
        // not numeric makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(parentId) && Long.valueOf(parentId)>0 && TextUtils.isEmpty(query)) {
            return;
        }

        // A null or empty query saves the whole list.
        if (TextUtils.isEmpty(query)) {
            saveCommunities(communityList);
            return;
        }
        // Otherwise the query is compared with each community's id as text, not with its title.
        // Only the first exact match is saved, and with no match nothing is saved.
        for (DeskCommunityResponse communityResponse :
                communityList) {
            if (query.equals(String.valueOf(communityResponse.getId()))) {
                ArrayList<DeskCommunityResponse> searchResult = new ArrayList<>();
                searchResult.add(communityResponse);
                saveCommunities(searchResult);
                return;
            }
        }
    }


    public void deleteMissingCategories(List<DeskCategoryResponse> oldCategories,List<DeskCategoryResponse> newCategories){
        ArrayList<DeskCategoryResponse> categoriesToDelete=new ArrayList<>();
        // Every old category is compared with every new one by categoryId, so the work grows with
        // old size times new size; the inner loop stops at the first match.
        for(int i=0;i<oldCategories.size();i++){
            boolean isPresent=false;
            DeskCategoryResponse oldCategory=oldCategories.get(i);
            for (int j=0;j<newCategories.size();j++){
                DeskCategoryResponse newCategory=newCategories.get(j);
                if(oldCategory.getCategoryId()==(newCategory.getCategoryId())){
                    isPresent=true;
                    break;
                }
            }
            if(!isPresent){
                categoriesToDelete.add(oldCategory);
            }
        }
        for(DeskCategoryResponse category:categoriesToDelete){
            // Only articles are deleted, keyed by the id of the category that is missing.
            getKBArticleDAO().deleteByCategoryId(category.getCategoryId());
        }
    }

    /**
     * referenceId serves as the parent id for child categories and as the category id for
     * articles. A category with neither children nor articles yields an empty map.
     */
    public HashMap getCategoriesAndSolutions(long referenceId) {
        List<DeskCategoryResponse> categoryList = getKBCategoryDAO().getCategoriesByParentId(referenceId);
        List<DeskSolutionResponse> solutionList = getKBArticleDAO().getArticlesByCategoryId(referenceId);
        HashMap map = new HashMap<>();
        if (categoryList != null&&categoryList.size()>0) {
            map.put("categoryList", categoryList);
        }
        if (solutionList != null&&solutionList.size()>0) {
            map.put("solutionList", solutionList);
        }
        return map;

    }

    /**
     * true adds one like and sets voteState to 1; false adds one dislike and sets voteState to 2.
     * The article must already exist, or getLikeCount or getDislikeCount throws
     * NullPointerException.
     */
    public void updateSolutionVote(long id, boolean action) {
        DeskSolutionResponse solutionResponse = getKBArticleDAO().getArticleById(id);
        int newStatus;
        if (action) {
            solutionResponse.setLikeCount(solutionResponse.getLikeCount() + 1);
            newStatus = 1;
        } else {
            solutionResponse.setDislikeCount(solutionResponse.getDislikeCount() + 1);
            newStatus = 2;
        }
        solutionResponse.setVoteState(newStatus);
        getKBArticleDAO().updateArticle(solutionResponse);
    }

    /**
     * Returns 0 after an insert, so 0 does not mean failure. For an update, the stored position
     * (_id) is copied so that the existing row is the one changed.
     */
    public int saveSolution(DeskSolutionResponse deskSolutionResponse) {
        // Whether a stored row with the same id exists decides between update and insert.
        DeskSolutionResponse savedResponse = getKBArticleDAO().getArticleById(deskSolutionResponse.getId());
        int rowsUpdated = 0;
        if (savedResponse != null) {
            deskSolutionResponse.setPosition(savedResponse.getPosition());
            rowsUpdated = getKBArticleDAO().updateArticle(deskSolutionResponse);
        } else {
            getKBArticleDAO().insertArticle(deskSolutionResponse);
        }
        return rowsUpdated;
    }

    /**
     * Follows parent links upward until getParentCategoryId gives 0 or less, which covers -1 for a
     * root and 0 for no row, then returns the last id reached. Example: category 30 has parent 20,
     * and 20 has parent -1, so the call for 30 recurses to 20 and returns 20. An unknown id
     * returns itself.
     */
    public long getRootCategoryId(long id){
        long parentId=getKBCategoryDAO().getParentCategoryId(id);
        if(parentId>0){
            return getRootCategoryId(parentId);
        }else{
            return id;
        }
    }

    public HashMap search(String query,boolean canLoadFromServer) {
        // The % wrappers make LIKE match anywhere in the text; a null query becomes the literal
        // text null between the wildcards.
        String formattedQuery = "%" + query + "%";
        List<DeskSolutionResponse> solutionResponses = getKBArticleDAO().searchArticles(formattedQuery);
        List<DeskSearchHistoryEntity> suggestions = getSearchHistoryDAO().getSearchHistory(formattedQuery);
        HashMap map = new HashMap<>();
        // Category searches run only when canLoadFromServer is true, while articles and search
        // history are always searched. Root matches go under categoryList and the others under
        // subcategoryList.
        if(canLoadFromServer) {
            List<DeskCategoryResponse> categoryResponseList = getKBCategoryDAO().searchRootCategories(formattedQuery);
            List<DeskCategoryResponse> subCategoriesResponseList = getKBCategoryDAO().searchSubCategories(formattedQuery);
            if (categoryResponseList != null&&!categoryResponseList.isEmpty()) {
                map.put("categoryList", categoryResponseList);
            }
            if (subCategoriesResponseList != null&&!subCategoriesResponseList.isEmpty()) {
                map.put("subcategoryList", subCategoriesResponseList);
            }
        }
        if (suggestions != null&&!suggestions.isEmpty()) {
            map.put("suggestList", suggestions);
        }
        if (solutionResponses != null&&!solutionResponses.isEmpty()) {
            map.put("solutionList", solutionResponses);
        }
        return map;
    }

    public void updateTicketDescription(String ticketId, String description) {
        // ticketId must parse as a long and name a stored ticket, or NumberFormatException or
        // NullPointerException is thrown. The whole ticket is then written back through insert
        // with only the description changed.
        DeskTicketResponse deskTicketResponse = getTicketDAO().getTicket(Long.valueOf(ticketId));
        deskTicketResponse.setDescription(description);
        getTicketDAO().insert(deskTicketResponse);
    }

    public void updateTicketSubject(String ticketId, String subject) {
        // Same rules as updateTicketDescription, with only the subject changed.
        DeskTicketResponse deskTicketResponse = getTicketDAO().getTicket(Long.valueOf(ticketId));
        deskTicketResponse.setSubject(subject);
        getTicketDAO().insert(deskTicketResponse);
    }

    public DeskTicketsResponse getTickets() {
        DeskTicketsResponse ticketListResponse = new DeskTicketsResponse();
        ticketListResponse.setTickets(getTicketDAO().getAllTickets());
        return ticketListResponse;
    }

    public DeskTicketConversationsResponse getTicketConversations(long ticketid) {
        DeskTicketConversationsResponse conversationListResponse = new DeskTicketConversationsResponse();
        // Threads and comments are read separately and then interleaved by
        // mergeThreadsAndComments.
        List<DeskTicketThreadResponse> threadList = getTicketThreadDAO().getThreadsByTicketId(ticketid);
        List<DeskTicketCommentResponse> commentList = getTicketCommentDAO().getByTicketId(ticketid);
        ArrayList<DeskTicketConversationResponse> conversationResponses = mergeThreadsAndComments(threadList, commentList);
        conversationListResponse.setConversations(conversationResponses);
        return conversationListResponse;
    }

    public void updateThread(DeskTicketThreadResponse response) {
        // Throws NumberFormatException when the id is not numeric, and NullPointerException below
        // when no stored thread exists.
        DeskTicketThreadResponse savedResponse = getTicketThreadDAO().getThreadById(Long.parseLong(response.getId()));
        // index, ticketId and summary always come from the stored thread, replacing the incoming
        // values.
        response.setIndex(savedResponse.getIndex());
        response.setTicketId(savedResponse.getTicketId());
        response.setSummary(savedResponse.getSummary());
        getTicketThreadDAO().updateThread(response);
    }

    public void saveTicketComment(DeskTicketCommentResponse comment) {
        // The comment must already be stored; its stored index is kept and every other field comes
        // from the argument.
        comment.setIndex(getTicketCommentDAO().getByCommentId(Long.parseLong(comment.getId())).getIndex());
        getTicketCommentDAO().update(comment);
    }

    /**
     * from == 1 replaces the stored conversations of the ticket; any other value appends. Every item
     * that is not a thread is cast to a comment.
     */
    public void saveConversations(long ticketId, int from, ArrayList<DeskTicketConversationResponse> list) {
        ArrayList<DeskTicketThreadResponse> threadList = new ArrayList<>();
        ArrayList<DeskTicketCommentResponse> commentArrayList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            DeskTicketConversationResponse response = list.get(index);
            // Each item gets ticketId set so the replace or insert that follows ties it to this
            // ticket.
            if (response instanceof DeskTicketThreadResponse) {
                ((DeskTicketThreadResponse) response).setTicketId(ticketId);
                threadList.add((DeskTicketThreadResponse) response);
            } else {
                ((DeskTicketCommentResponse) response).setTicketId(ticketId);
                commentArrayList.add((DeskTicketCommentResponse) response);
            }
        }
        if(from==1){
            //Only Overwrite the existing datas if the load is from the beginning
            getTicketThreadDAO().replaceThreads(ticketId, threadList);
            getTicketCommentDAO().replaceTicketComments(ticketId, commentArrayList);
        }else{
            getTicketThreadDAO().insertThreads(threadList);
            getTicketCommentDAO().insertAll(commentArrayList);
        }
    }

    // Places the comments newer than each thread before that thread; the remaining comments go last
    private ArrayList<DeskTicketConversationResponse> mergeThreadsAndComments(List<DeskTicketThreadResponse> deskTicketThreadResponseList,
                                                                              List<DeskTicketCommentResponse> deskTicketCommentResponseList) {
        // Walks the comment list once, so the result is time ordered only when both lists are
        // already newest first. Example: threads T1 at 100 and T2 at 50, with comments at 150,
        // 120, 80 and 30, give 150, 120, T1, 80, T2, 30.
        ArrayList<DeskTicketConversationResponse> dummyList = new ArrayList<>();
        int commentCursor = 0;
        for (DeskTicketThreadResponse thread : deskTicketThreadResponseList) {
            long threadCreatedTime = DeskUtil.getTimeInMillis(thread.getCreatedTime());
            int commentCursorTemp = commentCursor;
            while (commentCursor < deskTicketCommentResponseList.size()) {
                DeskTicketCommentResponse comment = deskTicketCommentResponseList.get(commentCursor);
                // commentedTime is used when present; createdTime is used only when commentedTime
                // is null or empty.
                long commentCreatedTime = DeskUtil.getTimeInMillis(TextUtils.isEmpty(comment.getCommentedTime()) ? comment.getCreatedTime() : comment.getCommentedTime());
                // Only strictly newer comments go before the thread; one with the same time goes
                // after it.
                if (commentCreatedTime > threadCreatedTime) {
                    dummyList.add(comment);
                    commentCursorTemp++;
                } else {
                    break;
                }
                commentCursor++;
            }
            dummyList.add(thread);
            // commentCursorTemp counts only the comments taken, so the next thread resumes at the
            // first comment left.
            commentCursor = commentCursorTemp;
        }
        // Comments not newer than the last thread are appended in their original order.
        while (commentCursor < deskTicketCommentResponseList.size()) {
            dummyList.add(deskTicketCommentResponseList.get(commentCursor));
            commentCursor++;
        }
        return dummyList;
    }

    /**
     * Changes the caller's array in place, removing single quotes from each keyword and wrapping
     * it in %. Lengths 1 to 4 pick the DAO query that takes that many keywords, and 5 or more use
     * the five-keyword query with the first five. A null or empty array, or no matches, returns an
     * empty map.
     */
    public HashMap searchSolutionsByKeywords(String[] queryArray, long id) {
        HashMap map = new HashMap<>();
        List<DeskSolutionResponse> deskSolutionResponseList = new ArrayList<>();
        if (queryArray != null && queryArray.length > 0) {
            for (int i = 0; i < queryArray.length; i++) {
                // A null element throws NullPointerException here.
                queryArray[i] = "%" + queryArray[i].replace("'","") + "%";
            }
            switch (queryArray.length) {
                case 1:
                    deskSolutionResponseList = getKBArticleDAO().queryArticlesByCategory(id, queryArray[0]);
                    break;
                case 2:
                    deskSolutionResponseList = getKBArticleDAO().queryArticlesByCategoryAndFilter(id, queryArray[0], queryArray[1]);
                    break;
                case 3:
                    deskSolutionResponseList = getKBArticleDAO().queryArticlesByCategoryWithFilters(id, queryArray[0], queryArray[1], queryArray[2]);
                    break;
                case 4:
                    deskSolutionResponseList = getKBArticleDAO().queryArticlesByCategoryWithFilterSet(id, queryArray[0], queryArray[1], queryArray[2],
                            queryArray[3]);
                    break;
                default:
                    deskSolutionResponseList = getKBArticleDAO().queryArticlesByCategoryWithFilterPair(id, queryArray[0], queryArray[1], queryArray[2],
                            queryArray[3], queryArray[4]);
                    break;
            }
        }
        if(deskSolutionResponseList==null || deskSolutionResponseList.isEmpty()){
            return map;
        }
        map.put("solutionList",deskSolutionResponseList);
        return map;
    }
}
