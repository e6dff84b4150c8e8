/*
 * Static entry points for community user calls. Each method checks ZohoDeskAPIImpl.checkInit(),
 * takes the PortalRepository stored in usersAPIRepository on the ZohoDeskAPIImpl singleton, and
 * builds one task with the callback passed twice, the same pattern the ticket API uses. Following,
 * unfollowing and listing followed users go through sendAuthenticatedAPI. Scoreboard, badges,
 * details, achievements and statistics go through sendAPI. Every method returns void, so results
 * can reach the caller only through the callback given to the task.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.repositorys.CommunityFollowTask;
import com.zoho.desk.asap.api.repositorys.GetMyFollowedUsersRequest;
import com.zoho.desk.asap.api.repositorys.GetUserStatisticsRequest;
import com.zoho.desk.asap.api.repositorys.ScoreBoardTask;
import com.zoho.desk.asap.api.repositorys.UserAchievementsRequest;
import com.zoho.desk.asap.api.repositorys.UserBadgesTask;
import com.zoho.desk.asap.api.repositorys.UserDetailsRequest;
import com.zoho.desk.asap.api.repositorys.PortalRepository;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

/**
 * Holds no fields. Parameter order varies: followUser, unFollowUser, getUserDetails and
 * getUserStatistics take userId first, while the others take the callback first.
 */
public class ZDPortalUsersAPI {

     /**
     * Follow a user.
     */

    public static void followUser(String userId, com.zoho.desk.asap.api.ZDPortalCallback.CommunityFollowCallback followCallback, HashMap<String, String> params) {
        // If checkInit() is false, nothing is sent and the callback is never handed on. The same
        // holds for every method here.
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            // followUser passes true and unFollowUser passes false to the same
            // CommunityFollowTask, so that flag alone tells the two calls apart.
            usersRepository.sendAuthenticatedAPI(new CommunityFollowTask(usersRepository, params, followCallback, true, userId, followCallback));

        }
    }

     /**
     * Retrieves user scoreboard.
     */

    public static void getScoreBoard(com.zoho.desk.asap.api.ZDPortalCallback.ScoreBoardCallback scoreBoardCallback, String type, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            // type is forwarded to ScoreBoardTask unchanged; this method does not inspect it.
            usersRepository.sendAPI(new ScoreBoardTask(usersRepository, params, scoreBoardCallback, type, scoreBoardCallback));

        }
    }

     /**
     * Retrieves user badges.
     */

    public static void getUserBadges(com.zoho.desk.asap.api.ZDPortalCallback.BadgesCallback badgesCallback, String userId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            // userId goes straight into UserBadgesTask. Badges, details, achievements and
            // statistics all use sendAPI.
            usersRepository.sendAPI(new UserBadgesTask(usersRepository, params, badgesCallback, userId, badgesCallback));

        }
    }

     /**
     * Retrieves user details.
     */

    public static void getUserDetails(String userId, com.zoho.desk.asap.api.ZDPortalCallback.CommunityUserCallback communityUserCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            usersRepository.sendAPI(new UserDetailsRequest(usersRepository, params, communityUserCallback, userId, communityUserCallback));

        }
    }

     /**
     * Retrieves user game achievements.
     */

    public static void getUserGameAchievements(com.zoho.desk.asap.api.ZDPortalCallback.GameAchievementCallback achievementCallback, String userId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            usersRepository.sendAPI(new UserAchievementsRequest(usersRepository, params, achievementCallback, userId, achievementCallback));

        }
    }

     /**
     * Retrieves user statistics.
     */

    public static void getUserStatistics(String userId, com.zoho.desk.asap.api.ZDPortalCallback.UserStatisticsCallback statisticsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            usersRepository.sendAPI(new GetUserStatisticsRequest(usersRepository, params, statisticsCallback, userId, statisticsCallback));

        }
    }

     /**
     * Retrieves my followed users.
     */

    public static void myFollowedUsers(com.zoho.desk.asap.api.ZDPortalCallback.UsersCallback usersCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            // Takes no userId, only params, and runs on the authenticated path.
            usersRepository.sendAuthenticatedAPI(new GetMyFollowedUsersRequest(usersRepository, params, usersCallback, usersCallback));

        }
    }

     /**
     * Unfollow a user.
     */

    public static void unFollowUser(String userId, com.zoho.desk.asap.api.ZDPortalCallback.CommunityFollowCallback followCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            PortalRepository usersRepository = ZohoDeskAPIImpl.getInstance().usersAPIRepository;
            // Builds the same task as followUser, with false as the flag.
            usersRepository.sendAuthenticatedAPI(new CommunityFollowTask(usersRepository, params, followCallback, false, userId, followCallback));

        }
    }

}
