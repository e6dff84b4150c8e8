/*
 * Builds HTTPS request URLs for the chat service. The domain comes from a JVM system property or
 * from the selected data center. The path templates below are filled with String.format using
 * positional arguments. The data center is static state shared by every caller, so it should be
 * set before any URL is built.
 */
package com.zoho.livechat.android.constants;

import com.zoho.livechat.android.utils.LiveChatUtil;

public class UrlUtil {

    /**
     * Shared by all callers and defaults to US. setDataCenter replaces it for every URL built
     * afterwards.
     */
    private static DataCenter dataCenter = DataCenter.US;

    /**
     * If the system property livechat_domain equals "localzoho", the result is
     * "salesiq.localzoho.com" and the data center is ignored. Otherwise the data center suffix is
     * appended, so EU gives "salesiq.zohopublic.eu".
     */
    public static String getServerDomain() {
        String base = "salesiq";
        String extension = "salesiq.zohopublic";
        String prop = System.getProperty("livechat_domain");
        if (prop != null && "localzoho".equals(prop)) {
            return base + ".localzoho.com";
        }
        extension += dataCenter.getValue();
        return extension;
    }

    public static String getServiceUrl() {
        String protocol = "https://";
        return protocol + getServerDomain();
    }

    public static void setDataCenter(DataCenter mDataCenter) {
        dataCenter = mDataCenter;
    }

    public static DataCenter getDataCenter() {
        return dataCenter;
    }

    /**
     * Argument 1 is the screen name from LiveChatUtil and argument 2 is the agent id.
     */
    private static final String OPERATOR_IMG = "/%1$s/userimg/%2$s/photo.ls";
    private static final String ARTICLE_DEPTS = "/visitor/v2/%1$s/alnotor/count";
    private static final String ARTICLES = "/visitor/v2/%1$s/alnotor";
    /**
     * Extends ARTICLES, so the visitor id stays argument 1. The article id is 2 and the integer
     * vote type is 3, for example .../alnotor/42/vote?type=1.
     */
    private static final String ARTICLES_VOTE = ARTICLES + "/%2$s/vote?type=%3$d";
    private static final String SEARCH_ARTICLES = "/%1$s/searchcanned.ls";

    public static String getOperatorImageUrl(String agentid){
        return getServiceUrl() + String.format(OPERATOR_IMG, LiveChatUtil.getScreenName(), agentid);
    }

    public static String getArticleDeptsUrl(String visitorId) {
        return getServiceUrl() + String.format(ARTICLE_DEPTS, visitorId);
    }

    public static String getArticlesUrl(String visitorId, String deptId, int limit, long updatetime) {
        String articleUrl =  getServiceUrl() + String.format(ARTICLES, visitorId) + "?department_id=" + deptId;
        if(limit != 0) {
            articleUrl += "&limit=" + limit;
        }
        if(updatetime != 0) {
            articleUrl += "&fromtime=" + updatetime;
        }
        return articleUrl;
    }

    /**
     * Adds the article id as one more path segment after the articles path.
     */
    public static String getArticlesInfoUrl(String visitorId, String articleId){
        return getServiceUrl() + String.format(ARTICLES, visitorId) + "/" + articleId;
    }

    public static String getSearchArticlesUrl(String searchTerm) {
        return getServiceUrl() + String.format(SEARCH_ARTICLES, LiveChatUtil.getScreenName()) + "?query=" + searchTerm + "&entities=2&mode=listview";
    }

    public static String getArticlesVoteUrl(String visitorId, String articleId, int state) {
        return getServiceUrl() + String.format(ARTICLES_VOTE, visitorId, articleId, state);
    }

    /**
     * Each constant holds the domain suffix that getServerDomain appends after
     * "salesiq.zohopublic".
     */
    public enum DataCenter {
        US(".com"), EU(".eu"), CN(".com.cn");
        private String value;

        DataCenter(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
