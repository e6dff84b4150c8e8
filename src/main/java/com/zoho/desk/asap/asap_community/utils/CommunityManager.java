/*
 * Holds community module state in a lazily created singleton and maps topic types to display
 * styles. getTopicTypeStyle returns a Triple of drawable id, ARGB colour and string id for a type
 * name, with a separate colour for dark theme. getLocaleStr looks up a status string by building
 * its resource name. isInitialized reports the initialized flag and logs a message when the module
 * is not yet set up.
 */
package com.zoho.desk.asap.asap_community.utils;

import android.content.Context;
import android.graphics.Color;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import kotlin.Triple;

public final class CommunityManager {
    /**
     * Set by getInstance on its first call and returned on every later call.
     */
    public static CommunityManager instance;
    public ZDPCommunityConfiguration configuration;
    /**
     * Read by isInitialized, which logs a message each time it is checked while this is still
     * false.
     */
    public boolean initialized = false;
    public boolean isReady = false;
    public boolean isClearDataRegistered = false;

    /**
     * Type names must match exactly, including case, so "question" gets the default grey style. A
     * null type also reaches the default, because equals is called on the literal.
     */
    public Triple<Integer, Integer, Integer> getTopicTypeStyle(String type) {
        Triple<Integer, Integer, Integer> topicTypeStyle;
        DeskCommonUtil utils = DeskCommonUtil.getInstance();
        if ("DISCUSSION".equals(type)) {
            // Color.rgb gives an opaque ARGB int. For example, DISCUSSION is rgb(71,157,255) in
            // dark theme and rgb(0,133,229) otherwise.
            int mainColor = utils.isDarkTheme() ? Color.rgb(71, 157, 255) : Color.rgb(0, 133, 229);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_discussion, mainColor, R.string.DeskPortal_Community_topic_type_discussion);
        } else if ("ANNOUNCEMENT".equals(type)) {
            int mainColor = utils.isDarkTheme() ? Color.rgb(255, 149, 0) : Color.rgb(206, 71, 3);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_announcement, mainColor, R.string.DeskPortal_Community_topic_type_announcement);
        } else if ("QUESTION".equals(type)) {
            int mainColor = utils.isDarkTheme() ? Color.rgb(74, 192, 100) : Color.rgb(6, 137, 52);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_question, mainColor, R.string.DeskPortal_Community_topic_type_question);
        } else if ("IDEA".equals(type)) {
            // IDEA uses rgb(243,151,13) in both themes, and the result of the theme check is
            // discarded.
            utils.isDarkTheme();
            int mainColor = Color.rgb(243, 151, 13);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_idea, mainColor, R.string.DeskPortal_Community_topic_type_idea);
        } else if ("PROBLEM".equals(type)) {
            int mainColor = utils.isDarkTheme() ? Color.rgb(255, 107, 107) : Color.rgb(222, 53, 53);
            // PROBLEM and UNREPLIEDPOSTS take their label strings from the common module's R
            // class, not the community one.
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_problem, mainColor, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Problem);
        } else if ("UNREPLIEDPOSTS".equals(type)) {
            int mainColor = utils.isDarkTheme() ? Color.rgb(123, 154, 234) : Color.rgb(27, 69, 173);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_unreplied, mainColor, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Unreplied);
        } else {
            // Any other type, including null, gets the generic topic-type icon and label, with
            // rgb(168,176,189) in dark theme and rgb(100,113,150) otherwise.
            int mainColor = utils.isDarkTheme() ? Color.rgb(168, 176, 189) : Color.rgb(100, 113, 150);
            topicTypeStyle = new Triple(R.drawable.zdp_ic_topic_type, mainColor, R.string.DeskPortal_Community_Label_topic_type);
        }
        return topicTypeStyle;
    }

    /**
     * The text of a topic status label (its DeskPortal_Community_topic_status_ string); an unknown
     * label comes back as the resource name.
     */
    public String getLocaleStr(Context context, String label) {
        // For example, the label ANSWERED looks up the name
        // DeskPortal_Community_topic_status_ANSWERED.
        return DeskCommonUtil.getInstance().getString(context, "DeskPortal_Community_topic_status_" + label);
    }

    /**
     * Not synchronized. The first call creates the instance with all flags false and a null
     * configuration.
     */
    public static CommunityManager getInstance() {
        if (instance == null) {
            instance = new CommunityManager();
        }

        return instance;
    }

    /**
     * Returns the flag either way; the log message is written only when it is false.
     */
    public final boolean isInitialized() {
        if (!this.initialized) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal Community SDK is not yet initDesk.");
        }

        return this.initialized;
    }

    /**
     * Returns the field as it is. Nothing in this class assigns it, so it stays null until other
     * code sets it.
     */
    public final ZDPCommunityConfiguration getConfiguration() {
        return this.configuration;
    }
}
