package com.zoho.deskportalsdk.android.localdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.k_2;
import androidx.room.l;

import c.u.a.b_2;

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

/**
 * Single shared database holding the DAOs. It also flattens category and community trees from
 * responses and merges ticket threads with comments.
 */
public abstract class DeskPortalSDKDatabase extends l {

    private static DeskPortalSDKDatabase INSTANCE;

    public abstract DeskKBCategoryDAO getKBCategoryDAO();

    public abstract DeskKBArticleDAO getKBArticleDAO();

    public abstract DeskDepartmentDAO getDepartmentDAO();

    public abstract DeskCommunityCategoryDAO getCommunityCategoryDAO();

    public abstract DeskArticleAttachmentsDAO getArticleAttachmentsDAO();


    /**
     * Built with the application context, so no Activity is held. Later calls return the same
     * object whatever context is passed.
     */
    public static DeskPortalSDKDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            l.a<DeskPortalSDKDatabase>
                    builder = k_2.a(context.getApplicationContext(), DeskPortalSDKDatabase.class, "DeskPortalDB.db");
            builder.c();
            // All three steps are registered so that a store at version 1, 2 or 3 can reach
            // version 4.
            builder.b(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4);
            INSTANCE = (DeskPortalSDKDatabase) builder.d();
        }
        return INSTANCE;
    }

    /**
     * Only an upgrade from version 1 clears tickets; any other version leaves data as is.
     */
    public void onDatabaseUpgrade(int oldVersion){
        switch (oldVersion) {
            case 1:
                getTicketDAO().deleteAllTickets();
                break;
        }
    }

    static final androidx.room.u.a MIGRATION_1_2 = new androidx.room.u.a(1, 2) {
        @Override
        public void a(b_2 database) {
            // Version 2 adds the logoUrl and description columns read by the category DAO.
            // Departments is dropped here and only recreated in 3 to 4, so an upgrade from 1 ends
            // with an empty Departments table.
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN logoUrl TEXT");
            database.execSQL("ALTER TABLE  KBCategoryDetails ADD COLUMN description TEXT");
            database.execSQL("DROP TABLE  Departments");
        }
    };
    static final androidx.room.u.a MIGRATION_2_3 = new androidx.room.u.a(2, 3) {
        @Override
        public void a(b_2 database) {
            // A NOT NULL column added by ALTER TABLE needs a default; existing rows get 0, not
            // following.
            database.execSQL("ALTER TABLE  DeskCommunityCategory ADD COLUMN isFollowing INTEGER NOT NULL default 0");
        }
    };
    static final androidx.room.u.a MIGRATION_3_4=new androidx.room.u.a(3, 4) {
        @Override
        public void a(b_2 database) {
            // Recreates the Departments table dropped in version 2; no earlier data is restored.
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

    /**
     * Clears each cached table in turn; the department table is not touched here.
     */
    public void clearAll() {
        getKBCategoryDAO().deleteAllCategories();
        getKBArticleDAO().deleteAllSolutions();
        getCommunityCategoryDAO().deleteAllCommunities();
        getTicketDAO().deleteAllTickets();
        getTicketThreadDAO().deleteAllThreads();
        getTicketCommentDAO().deleteAllComments();
        getSearchHistoryDAO().deleteAllSearchHistory();
        getArticleAttachmentsDAO().deleteAllAttachments();
    }

    /**
     * threadId is set on the caller's own objects, so the passed list is changed as well.
     */
    public void saveAttachments(ArrayList<DeskAttachmentResponse> attachmentResponses,long threadId){
        ArrayList<DeskAttachmentResponse> dummyList = new ArrayList<>();
        for (int i = 0; i < attachmentResponses.size(); i++) {
            DeskAttachmentResponse deskAttachmentResponse = attachmentResponses.get(i);
            deskAttachmentResponse.setThreadId(threadId);
            dummyList.add(deskAttachmentResponse);
        }
        getArticleAttachmentsDAO().saveAttachments(threadId,dummyList);
    }

    /**
     * The old rows must be read before saving so deleteMissingCategories can compare. Categories
     * left out by flattening, those without articles, count as missing. Only their solutions are
     * deleted; their category rows stay.
     */
    public void saveCategories(ArrayList<DeskCategoryResponse> categoryList) {
        List<DeskCategoryResponse> oldCategories = getKBCategoryDAO().getAllCategories();
        ArrayList<DeskCategoryResponse> dummyCategoryList = new ArrayList<>();
        flattenCategories(categoryList, dummyCategoryList);
        getKBCategoryDAO().saveCategories(dummyCategoryList);
        deleteMissingCategories(oldCategories,dummyCategoryList);
    }

    /**
     * Example: countToAdd 0 and one child with 2 articles and no children gives 0 + 2 = 2. The
     * result is only compared with 0 by flattenCategories.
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
        for (int i = 0; i < list.size(); i++) {
            DeskCategoryResponse categoryResponse = list.get(i);
            int count=categoryResponse.getArticlesCount();
            if(categoryResponse.getChildCategories()!=null&&!categoryResponse.getChildCategories().isEmpty()){
                count=sumCategoryCounts(categoryResponse.getTitle(),categoryResponse.getChildCategories(),categoryResponse.getArticlesCount());
            }
            // A parent with no articles of its own is kept when any descendant has some. Example:
            // own count 0 and a child with 2 gives 2, so the parent is kept.
            if (count > 0) {
                dummyCategoryList.add(categoryResponse);
            }
            // Children are visited whether or not the parent was kept.
            if (categoryResponse.getChildCategories() != null&&!categoryResponse.getChildCategories().isEmpty()) {
                flattenCategories(categoryResponse.getChildCategories(), dummyCategoryList);
            }
        }
        return dummyCategoryList;
    }

    private void saveCommunities(List<DeskCommunityResponse> list) {
        ArrayList<DeskCommunityResponse> dummyCommunityList = new ArrayList<>();
        flattenCommunities(list, dummyCommunityList);
        getCommunityCategoryDAO().insertCommunities(dummyCommunityList);
    }

    private ArrayList<DeskCommunityResponse> flattenCommunities(List<DeskCommunityResponse> list,
                                          ArrayList<DeskCommunityResponse> dummyCommunityList) {
        for (int i = 0; i < list.size(); i++) {
            DeskCommunityResponse communityResponse = list.get(i);
            // childCount holds direct children only; a null children list counts as 0.
            communityResponse.setChildCount((communityResponse.getChildren() != null) ? communityResponse.getChildren().size() : 0);
            dummyCommunityList.add(communityResponse);
            if (communityResponse.getChildren() != null&&!communityResponse.getChildren().isEmpty()) {
                flattenCommunities(communityResponse.getChildren(), dummyCommunityList);
            }
        }
        return dummyCommunityList;
    }

    public void updateCommunityStatus(long id,boolean isFollowing){
        DeskCommunityResponse communityResponse =getCommunityCategoryDAO().getCommunityById(id);
        communityResponse.setFollowing(isFollowing);
        getCommunityCategoryDAO().updateCommunity(communityResponse);
    }


    public DeskCommunityResponse getCommunityById(long id){
        return getCommunityCategoryDAO().getCommunityById(id);
    }
    public ArrayList<DeskCommunityResponse> getVisibleCommunities(long parentId){
        List<DeskCommunityResponse> list = getCommunityCategoryDAO().getCommunitiesByParentId(parentId);
        ArrayList<DeskCommunityResponse> dummyCommunityList=new ArrayList<>();
        for(DeskCommunityResponse communityResponse:list){
            int mappedTopicsCount = getCommunityCategoryDAO().getMappedTopicsCount(communityResponse.getId());
            int filteredTopicsCount = getCommunityCategoryDAO().getFilteredTopicsCount(communityResponse.getId());
            // A community is left out when it has mapped topics but none pass the filter, or when
            // it is hidden.
            if(filteredTopicsCount<=0&&mappedTopicsCount>0){
                // skipped
            }else if(!communityResponse.isHidden()){
                dummyCommunityList.add(communityResponse);
            }
        }
        return dummyCommunityList;
    }


    public void searchCommunities(List<DeskCommunityResponse> communityList, String query, String parentId) {
        // With a positive parentId and no query nothing is saved. Long.valueOf throws
        // NumberFormatException for a non-numeric parentId.
        if (!TextUtils.isEmpty(parentId) && Long.valueOf(parentId)>0 && TextUtils.isEmpty(query)) {
            return;
        }

        if (TextUtils.isEmpty(query)) {
            saveCommunities(communityList);
            return;
        }
        // Only top-level communities are compared, and only by id text. Only the first match is
        // saved; no match saves nothing.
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


    /**
     * Categories are matched by categoryId, comparing each old entry with every new one.
     */
    public void deleteMissingCategories(List<DeskCategoryResponse> oldCategories,List<DeskCategoryResponse> newCategories){
        ArrayList<DeskCategoryResponse> categoriesToDelete=new ArrayList<>();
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
            getKBArticleDAO().deleteSolutionsByCategoryId(category.getCategoryId());
        }
    }

    /**
     * A key is present only when its list is non-empty, so callers must expect either key to be
     * missing.
     */
    public HashMap getCategoriesAndSolutions(long referenceId) {
        List<DeskCategoryResponse> categoryList = getKBCategoryDAO().getCategoriesByParentId(referenceId);
        List<DeskSolutionResponse> solutionList = getKBArticleDAO().getSolutionsByCategoryId(referenceId);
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
     * true counts a like and sets status 1; false counts a dislike and sets status 2. Each call
     * adds one more to the stored count.
     */
    public void updateSolutionVote(long id, boolean action) {
        DeskSolutionResponse solutionResponse = getKBArticleDAO().getSolutionById(id);
        int newStatus;
        if (action) {
            solutionResponse.setLikeCount(solutionResponse.getLikeCount() + 1);
            newStatus = 1;
        } else {
            solutionResponse.setDislikeCount(solutionResponse.getDislikeCount() + 1);
            newStatus = 2;
        }
        solutionResponse.setVoteStatus(newStatus);
        getKBArticleDAO().updateSolution(solutionResponse);
    }

    /**
     * Returns 0 after an insert, so 0 does not mean failure. For an update, the stored rowId is
     * copied so that the existing row is the one changed.
     */
    public int saveSolution(DeskSolutionResponse deskSolutionResponse) {
        DeskSolutionResponse savedResponse = getKBArticleDAO().getSolutionById(deskSolutionResponse.getId());
        int rowsUpdated = 0;
        if (savedResponse != null) {
            deskSolutionResponse.setRowId(savedResponse.getRowId());
            rowsUpdated = getKBArticleDAO().updateSolution(deskSolutionResponse);
        } else {
            getKBArticleDAO().insertSolution(deskSolutionResponse);
        }
        return rowsUpdated;
    }

    /**
     * Walks up parents until the parent id is 0 or less, which covers a -1 root and an unknown id.
     * Example: 7 has parent 3, whose parent is -1, so the result is 3.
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
        // The % on both sides makes LIKE match anywhere in the text; any % or _ in the query also
        // act as wildcards.
        String formattedQuery = "%" + query + "%";
        List<DeskSolutionResponse> solutionResponses = getKBArticleDAO().searchSolutions(formattedQuery);
        List<DeskSearchHistoryEntity> suggestions = getSearchHistoryDAO().getSearchHistory(formattedQuery);
        HashMap map = new HashMap<>();
        // Categories are searched only when canLoadFromServer is true; solutions and history are
        // always searched.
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
        // Long.valueOf throws NumberFormatException for a non-numeric ticketId.
        DeskTicketResponse deskTicketResponse = getTicketDAO().getTicketById(Long.valueOf(ticketId));
        deskTicketResponse.setDescription(description);
        getTicketDAO().updateTicket(deskTicketResponse);
    }

    public void updateTicketSubject(String ticketId, String subject) {
        DeskTicketResponse deskTicketResponse = getTicketDAO().getTicketById(Long.valueOf(ticketId));
        deskTicketResponse.setSubject(subject);
        getTicketDAO().updateTicket(deskTicketResponse);
    }

    public DeskTicketsResponse getTickets() {
        DeskTicketsResponse ticketListResponse = new DeskTicketsResponse();
        ticketListResponse.setData(getTicketDAO().getAllTickets());
        return ticketListResponse;
    }

    public DeskTicketConversationsResponse getTicketConversations(long ticketid) {
        DeskTicketConversationsResponse conversationListResponse = new DeskTicketConversationsResponse();
        List<DeskTicketThreadResponse> threadList = getTicketThreadDAO().getThreadsByTicketId(ticketid);
        List<DeskTicketCommentResponse> commentList = getTicketCommentDAO().getCommentsByTicketId(ticketid);
        ArrayList<DeskTicketConversationResponse> conversationResponses = mergeThreadsAndComments(threadList, commentList);
        conversationListResponse.setData(conversationResponses);
        return conversationListResponse;
    }

    public void updateThread(DeskTicketThreadResponse response) {
        DeskTicketThreadResponse savedResponse = getTicketThreadDAO().getThreadById(response.getId());
        // rowId, ticketId and summary always come from the stored thread, replacing the incoming
        // values.
        response.setRowId(savedResponse.getRowId());
        response.setTicketId(savedResponse.getTicketId());
        response.setSummary(savedResponse.getSummary());
        getTicketThreadDAO().updateThread(response);
    }

    public void saveTicketComment(DeskTicketCommentResponse comment) {
        comment.setRowId(getTicketCommentDAO().getCommentById(comment.getId()).getRowId());
        getTicketCommentDAO().updateComment(comment);
    }

    /**
     * i == 1 replaces the stored conversations of the ticket; any other value appends. Every item
     * that is not a thread is cast to a comment.
     */
    public void saveConversations(long ticketId, int i, ArrayList<DeskTicketConversationResponse> list) {
        ArrayList<DeskTicketThreadResponse> threadList = new ArrayList<>();
        ArrayList<DeskTicketCommentResponse> commentArrayList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            DeskTicketConversationResponse response = list.get(index);
            response.setTicketId(ticketId);
            if (response instanceof DeskTicketThreadResponse) {
                threadList.add((DeskTicketThreadResponse) response);
            } else {
                commentArrayList.add((DeskTicketCommentResponse) response);
            }
        }
        if(i==1){
            //Only Overwrite the existing datas if the load is from the beginning
            getTicketThreadDAO().replaceThreads(ticketId, threadList);
            getTicketCommentDAO().replaceComments(ticketId, commentArrayList);
        }else{
            getTicketThreadDAO().insertThreads(threadList);
            getTicketCommentDAO().insertComments(commentArrayList);
        }
    }

    // Places the comments newer than each thread before that thread; the remaining comments go last
    private ArrayList<DeskTicketConversationResponse> mergeThreadsAndComments(List<DeskTicketThreadResponse> deskTicketThreadResponseList,
                                                                              List<DeskTicketCommentResponse> deskTicketCommentResponseList) {
        ArrayList<DeskTicketConversationResponse> dummyList = new ArrayList<>();
        // Example, times newest first: threads T1 at 10 and T2 at 5, comments C1 at 12, C2 at 8
        // and C3 at 3. The result is C1, T1, C2, T2, C3, so both lists must already be sorted
        // newest first.
        int commentCursor = 0;
        for (DeskTicketThreadResponse thread : deskTicketThreadResponseList) {
            long threadCreatedTime = DeskUtil.getTimeInMillis(thread.getCreatedTime());
            int commentCursorTemp = commentCursor;
            while (commentCursor < deskTicketCommentResponseList.size()) {
                DeskTicketCommentResponse comment = deskTicketCommentResponseList.get(commentCursor);
                // commentedTime is used when set; otherwise createdTime is used.
                long commentCreatedTime = DeskUtil.getTimeInMillis(TextUtils.isEmpty(comment.getCommentedTime()) ? comment.getCreatedTime() : comment.getCommentedTime());
                if (commentCreatedTime > threadCreatedTime) {
                    dummyList.add(comment);
                    commentCursorTemp++;
                } else {
                    break;
                }
                commentCursor++;
            }
            dummyList.add(thread);
            commentCursor = commentCursorTemp;
        }
        while (commentCursor < deskTicketCommentResponseList.size()) {
            dummyList.add(deskTicketCommentResponseList.get(commentCursor));
            commentCursor++;
        }
        return dummyList;
    }

    public HashMap searchSolutionsByKeywords(String[] queryArray, long id) {
        HashMap map = new HashMap<>();
        List<DeskSolutionResponse> deskSolutionResponseList = new ArrayList<>();
        if (queryArray != null && queryArray.length > 0) {
            for (int i = 0; i < queryArray.length; i++) {
                // Apostrophes are removed and each keyword is wrapped in %, in the caller's own
                // array.
                queryArray[i] = "%" + queryArray[i].replace("'","") + "%";
            }
            switch (queryArray.length) {
                case 1:
                    deskSolutionResponseList = getKBArticleDAO().searchSolutionsByOneKeyword(id, queryArray[0]);
                    break;
                case 2:
                    deskSolutionResponseList = getKBArticleDAO().searchSolutionsByTwoKeywords(id, queryArray[0], queryArray[1]);
                    break;
                case 3:
                    deskSolutionResponseList = getKBArticleDAO().searchSolutionsByThreeKeywords(id, queryArray[0], queryArray[1], queryArray[2]);
                    break;
                case 4:
                    deskSolutionResponseList = getKBArticleDAO().searchSolutionsByFourKeywords(id, queryArray[0], queryArray[1], queryArray[2],
                            queryArray[3]);
                    break;
                // Five or more keywords all use the five-keyword query, so words past the fifth
                // are ignored.
                default:
                    deskSolutionResponseList = getKBArticleDAO().searchSolutionsByFiveKeywords(id, queryArray[0], queryArray[1], queryArray[2],
                            queryArray[3], queryArray[4]);
                    break;
            }
        }
        // A null or empty array, or no match, gives an empty map.
        if(deskSolutionResponseList==null || deskSolutionResponseList.isEmpty()){
            return map;
        }
        map.put("solutionList",deskSolutionResponseList);
        return map;
    }
}
