/*
 * Keeps the SDK's portal configuration, user profile and push state in one process-wide object
 * backed by a single SharedPreferences file, and manages the attachment and cache folders on disk.
 * Most getters return the in-memory field and read the stored preference only when that field is
 * false or empty, so writers update both the field and the preference. updateConfig is the main
 * entry point: it stores the server config through saveCategoryIds and applyConfig, then starts
 * live chat and accounts. clearAll and resetAndSaveTokens wipe the preference file but write back
 * a few chosen keys, and the attachment writers confine file names to the attachment folder.
 */
package com.zoho.deskportalsdk.android.localdata;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * this file will store and return all the datas which are associated with the files
 */
public class DeskFileHandler {

    /**
     * Cached copies of stored flags. A false value counts as not loaded, so once a flag becomes
     * true it is served from memory until clearAll resets it.
     */
    private boolean isForumVisible;
    private boolean isKbVisible;

    private boolean isInitFetchDone;

    private boolean isHelpcenterPublic;

    /**
     * Set from the config's app secret id in updateConfig and never stored in preferences. It
     * starts empty and becomes null after clearAll or resetAndSaveTokens.
     */
    private static String deskVersion = "";

    private Context context;

    private static DeskFileHandler instance;

    /**
     * The context from the first call is kept for the life of the process; contexts passed in
     * later calls are ignored.
     */
    public static DeskFileHandler getInstance(Context context){
        if(instance == null){
            instance = new DeskFileHandler(context);
        }
        return instance;
    }

    public static String getDeskVersion(){
        return deskVersion;
    }

    public boolean isForumVisible() {
        // Only a false value triggers a read, so a stored false costs a preference lookup on every
        // call while a true is answered from memory.
        if(!isForumVisible){
            isForumVisible = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isForumVisible", false);
        }
        return isForumVisible;
    }

    public boolean isHelpcenterPublic() {
        if(!isHelpcenterPublic){
            isHelpcenterPublic = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isHelpcenterPublic", false);
        }
        return isHelpcenterPublic;
    }

    public boolean isInitFetchDone(){
        if(!isInitFetchDone){
            isInitFetchDone = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isInitFetchDone", false);
        }
        return isInitFetchDone;
    }

    public boolean isKbVisible() {
        if(!isKbVisible){
            isKbVisible = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isKbVisible", false);
        }
        return isKbVisible;
    }

    private boolean deletePicassoCache(){
        // Returns false when the folder is missing or not a directory, otherwise the result of the
        // recursive delete.
        File imageCacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
            return deleteDir(imageCacheDir);

        }
        return false;
    }

    /**
     * Static and tied to the singleton: returns null before getInstance has run, and otherwise
     * creates the response-cache folder under the app cache directory if it is missing.
     */
    public static File getResponseCacheDir() {
        if(instance != null){
            File responseCacheDir = new File(instance.context.getApplicationContext().getCacheDir(), "response-cache");
            if (!responseCacheDir.exists()) {
                responseCacheDir.mkdirs();
            }
            return responseCacheDir;
        }
        return null;
    }

    /**
     * Builds the same path under the app's files directory that saveAttachment and
     * downloadAttachment write to.
     */
    public String getAttachmentPath(String attachFileName){
        return context.getFilesDir()+File.separator+"attachmentFolder"+File.separator+attachFileName;
    }

    public boolean isPushRegistered() {
        if(!isPushRegistered){
            isPushRegistered = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isPushRegistered", false);
        }
        return isPushRegistered;
    }

    public boolean isUserSignedIn() {
        if(!isUserSignedIn){
            isUserSignedIn = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isUserSignedIn", false);
        }
        return isUserSignedIn;
    }

    private String departmentId;
    private String kbCategoryId;
    private String forumCategoryId;
    private boolean isRefreshPending;

    private String chatAppKey;
    private String chatAccessKey;
    private String chatPortalName;

    private String appTitle;
    private String userTimezone;
    private String userId;
    private String emailAddress;
    private String kbArticleCssVersion;
    private String insId;
    private String fcmToken;
    private boolean isUserSignedIn;
    private boolean isPushAllowed;
    private boolean isPushRegistered;

    private DeskFileHandler(Context context){
        this.context = context;
    }

    public String getUserTimezone() {
        // A null or empty field triggers a reread. The default passed to getString is the current
        // field value, so a missing key leaves the field unchanged.
        if(TextUtils.isEmpty(userTimezone)){
            userTimezone = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("userTimezone",userTimezone);
        }
        return userTimezone;
    }

    public String getChatPortalName() {
        if(TextUtils.isEmpty(chatPortalName)){
            // The three chat keys are written by applyConfig; a missing key yields null.
            chatPortalName = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("chatPortalName",null);
        }
        return chatPortalName;
    }

    public String getChatAccessKey() {
        if(TextUtils.isEmpty(chatAccessKey)){
            chatAccessKey = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("chatAccessKey",null);
        }
        return chatAccessKey;
    }

    public String getChatAppKey() {
        if(TextUtils.isEmpty(chatAppKey)){
            chatAppKey = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("chatAppKey",null);
        }
        return chatAppKey;
    }

    public String getDefaultType(){
        return context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("defaultType","");
    }

    /**
     * Parses the text that saveCommunityPreference stored; the default passed to getString is an
     * empty string when nothing was saved.
     */
    public JsonElement getAllowedTypes(){
        String allowedTypes = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("allowedTypes","");

        return new Gson().fromJson(allowedTypes,JsonElement.class);
    }

    public String getAppTitle(){
        if(TextUtils.isEmpty(appTitle)){
            appTitle = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("appTitle",appTitle);
        }
        return appTitle;
    }

    public String getForumCategoryId() {
        // Answered only from memory, unlike most getters here: null until saveCategoryIds has run
        // in this process.
        return forumCategoryId;
    }

    public String getKbCategoryId() {
        return kbCategoryId;
    }

    public String getKbArticleCssVersion() {
        if(TextUtils.isEmpty(kbArticleCssVersion)){
            // Falls back to "v1" when no static version has been stored.
            kbArticleCssVersion = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("kbArticleCSSVersion", "v1");
        }
        return kbArticleCssVersion;
    }

    /**
     * Read straight from preferences on every call; an empty string when saveOrgCredentials has
     * not run or after resetAndSaveTokens.
     */
    public String getDeskAppKey() {
        return context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("deskAppKey", "");
    }

    public SharedPreferences getPreferences(){
        return context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE);
    }

    /**
     * Saved by updateConfig: true when the config carried both live-chat keys.
     */
    public boolean isLiveChatEnabled() {
        return getPreferences().getBoolean("isLiveChatEnabled", false);
    }

    /**
     * Reads the stored value rather than the field, so updateConfig can compare against what an
     * earlier run saved; an empty string when none was saved.
     */
    private String loadKbCategoryId() {
        return context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("kbCategoryId", "");
    }

    private void applyConfig(DeskConfigResponse mConfigResponse) {

        // Fields are set before the preference edit so getters see the new config at once;
        // editor.apply updates the in-memory preferences immediately and writes to disk
        // asynchronously.
        isInitFetchDone = true;
        isRefreshPending = false;
        isForumVisible = mConfigResponse.isForumsVisible();
        isKbVisible = mConfigResponse.isKBVisible();
        isHelpcenterPublic = mConfigResponse.isHelpCenterPublic();
        chatAppKey = mConfigResponse.getChatSdkAppKey();
        chatAccessKey = mConfigResponse.getChatSdkAccessKey();
        chatPortalName = mConfigResponse.getPortalName();
        mConfigResponse.isAgentPhotoEnabled();
        kbArticleCssVersion = mConfigResponse.getStaticVersion();
        isPushAllowed = mConfigResponse.isPushNotificationEnabled();

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();

        editor.putBoolean("isForumVisible", mConfigResponse.isForumsVisible());
        editor.putBoolean("isKbVisible", mConfigResponse.isKBVisible());
        editor.putBoolean("isHelpcenterPublic", mConfigResponse.isHelpCenterPublic());
        // Example: app key "a" with an empty access key stores false; two non-empty keys store
        // true.
        editor.putBoolean("isLiveChatEnabled", !TextUtils.isEmpty(mConfigResponse.getChatSdkAppKey()) && !TextUtils.isEmpty(mConfigResponse.getChatSdkAccessKey()));
        editor.putString("chatAppKey", mConfigResponse.getChatSdkAppKey());
        editor.putString("chatAccessKey", mConfigResponse.getChatSdkAccessKey());
        editor.putString("chatPortalName", mConfigResponse.getPortalName());
        editor.putBoolean("canShowAgentPhoto", mConfigResponse.isAgentPhotoEnabled());
        editor.putString("kbArticleCSSVersion", mConfigResponse.getStaticVersion());
        editor.putBoolean("isPushAllowed", mConfigResponse.isPushNotificationEnabled());
        editor.putBoolean("isInitFetchDone",true);

        editor.apply();
    }

    /**
     * All three ids are stored even when null. putString with null removes the key, so a later
     * loadKbCategoryId returns an empty string.
     */
    private void saveCategoryIds(DeskConfigResponse mConfigResponse) {
        departmentId = mConfigResponse.getDepartmentId();
        kbCategoryId = mConfigResponse.getKbCategoryId();
        forumCategoryId = mConfigResponse.getForumCategoryId();

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putString("departmentId", departmentId);
        editor.putString("kbCategoryId", kbCategoryId);
        editor.putString("forumCategoryId", forumCategoryId);
        editor.apply();
    }

    /**
     * this method will be used to save the organization credentials to preference
     * @param orgId : organization id
     * @param appKey : appKey of the organization
     */
    public void saveOrgCredentials(long orgId, String appKey){
        // These are the two keys that clearAll reads before its wipe and writes back afterwards.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putLong("deskOrgId", orgId);
        editor.putString("deskAppKey", appKey);
        editor.apply();
    }

    public void saveCommunityPreference(DeskCommunityPreference communityPreference){
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putString("defaultType", communityPreference.getDefaultTopicType());
        // getAllowedTypes later parses this saved text with Gson.
        editor.putString("allowedTypes", communityPreference.getTopicTypes().toString());
        editor.apply();
    }


    public void updateConfig(DeskConfigResponse mConfigResponse){

        deskVersion = mConfigResponse.getAppSecretId();

        // The comparison must run before saveCategoryIds overwrites the stored id. Example: a
        // stored "" on a first run and a config id of "123" differ, so the cached articles are
        // deleted; a null config id skips the check.
        if(mConfigResponse.getKbCategoryId() != null && !loadKbCategoryId().equals(mConfigResponse.getKbCategoryId())) {
            DeskPortalSDKDatabase.getInstance(context).getKBArticleDAO().deleteAllArticles(); // cache delete
        }

        saveCategoryIds(mConfigResponse);
        applyConfig(mConfigResponse);
        DeskUtil.getInstance(context).setBusinessHours(mConfigResponse);

        ZohoDeskPortalSDK portalSdk = ZohoDeskPortalSDK.getInstance((Application)context.getApplicationContext());
        // Live chat is started with the config's keys on every call, whatever initAccounts
        // returns.
        portalSdk.initLiveChat(mConfigResponse.getChatSdkAppKey(),mConfigResponse.getChatSdkAccessKey(),mConfigResponse.getPortalName());
        // When initAccounts returns true, the same three writes run again with the same response
        // after accounts are set up.
        if(portalSdk.initAccounts(mConfigResponse.getClientId(),mConfigResponse.getClientSecret(),mConfigResponse.getPortalId())){
            saveCategoryIds(mConfigResponse);
            applyConfig(mConfigResponse);
            DeskUtil.getInstance(context).setBusinessHours(mConfigResponse);
        }

    }

    /**
     * Held only in memory. applyConfig, clearAll and resetAndSaveTokens all set it back to false.
     */
    public void setRefreshPending(boolean refreshPending) {
        isRefreshPending = refreshPending;
    }

    public boolean isRefreshPending() {
        return isRefreshPending;
    }

    public void setFcmToken(String token){
        // The field and the preference are written together, and getFcmToken relies on that
        // pairing. resetAndSaveTokens uses this setter to restore the token after its wipe.
        fcmToken = token;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putString("fcmToken", token);
        editor.apply();
    }

    public String getFcmToken(){
        if(TextUtils.isEmpty(fcmToken)){
            fcmToken = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("fcmToken", "");
        }
        return fcmToken;
    }

    public void setInsId(String insId){
        this.insId = insId;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putString("insId", insId);
        editor.apply();
    }

    public String getInsId(){
        if(TextUtils.isEmpty(insId)){
            insId = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("insId", "");
        }
        return insId;
    }

    public String getUserId() {
        if(TextUtils.isEmpty(userId)){
            // Defaults to the text "0" when no profile has been saved.
            userId = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("userId", "0");
        }
        return userId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setPushRegistered(boolean pushRegistered){
        // Same pattern as setUserSignedIn: the field and the stored flag change together.
        isPushRegistered = pushRegistered;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putBoolean("isPushRegistered",pushRegistered);
        editor.apply();
    }

    public String getEmailAddress() {
        if(TextUtils.isEmpty(emailAddress)){
            emailAddress = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getString("emailAddress", "");
        }
        return emailAddress;
    }

    public void saveProfile(DeskProfileResponse profileResponse){

        // Marks the user as signed in, both in memory and in preferences. The timezone, id and
        // email are stored as given, and a null value removes that key.
        userId = profileResponse.getId();
        userTimezone = profileResponse.getTimeZone();

        userId = profileResponse.getId();
        emailAddress = profileResponse.getEmailId();
        isUserSignedIn = true;

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putString("userTimezone", profileResponse.getTimeZone());
        editor.putString("userId", profileResponse.getId());
        editor.putString("emailAddress", profileResponse.getEmailId());
        editor.putBoolean("isUserSignedIn", true);
        editor.apply();
    }

    public boolean isPushAllowed() {
        // The stored flag comes from the config's push setting, written by applyConfig.
        if(!isPushAllowed){
            isPushAllowed = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).getBoolean("isPushAllowed", false);
        }
        return isPushAllowed;
    }

    public void setUserSignedIn(boolean isUserSignedIn){
        // The in-memory field and the stored preference are updated together.
        this.isUserSignedIn = isUserSignedIn;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        editor.putBoolean("isUserSignedIn", isUserSignedIn);
        editor.apply();
    }

    /**
     * This method save the files in local directory from InputStream.
     *
     * @param attachFileName : Name of thee attachment file which is going to download (with extension)
     * @param is             : The InputStream of attachment file which is going to save
     */
    public void saveAttachment(String attachFileName, InputStream is) {
        byte[] data;
        int nRead;
        OutputStream output = null;
        //to create new folder to store the attachment files in local
        File folder = new File(context.getFilesDir(), "attachmentFolder");
        if (!folder.exists()) {
            folder.mkdir();
        }
        //the attachment file inside the attachment folder
        File sdCardFile = new File(folder, attachFileName);

        try {
            // Rejects names that resolve outside the folder. Example: "../x.txt" has a canonical
            // path outside attachmentFolder, so the IOException is caught below and nothing is
            // written.
            if (!isInsideFolder(folder, sdCardFile)) {
                throw new IOException("Invalid attachment file name: " + attachFileName);
            }
            sdCardFile.createNewFile();
            data = new byte[4096];
            output = new FileOutputStream(sdCardFile);
            // Copies in 4096-byte chunks until read returns -1 at end of stream. FileOutputStream
            // truncates, so an existing file with the same name is overwritten from the start.
            while ((nRead = is.read(data)) != -1) {
                output.write(data, 0, nRead);
            }
            output.flush();
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal; the finally block closes
            // the input stream in every case.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException ge) {
                ge.printStackTrace();
            }
            try {
                if (output != null)
                    output.close();
            } catch (IOException wor) {
                wor.printStackTrace();
            }
        }
    }

    /**
     * @param fileName   : Name of thee attachment file which is going to download (with extension)
     * @param fileResBody : The response body of attachment file which is going to save
     */
    public void downloadAttachment(String fileName, ResponseBody fileResBody) {
        byte[] data;
        int nRead;
        InputStream input = null;
        OutputStream output = null;
        fileResBody.contentLength();
        //to create new folder to store the attachment files in local
        File folder = new File(context.getFilesDir(), "attachmentFolder");
        if (!folder.exists()) {
            folder.mkdir();
        }
        //the attachment file inside the attachment folder
        File sdCardFile = new File(folder, fileName);

        try {

            // Uses the same folder check as saveAttachment, so a rejected name reaches the catch
            // block before any stream is opened.
            if (!isInsideFolder(folder, sdCardFile)) {
                throw new IOException("Invalid attachment file name: " + fileName);
            }
            sdCardFile.createNewFile();
            data = new byte[4096];
            input = fileResBody.byteStream();
            URLConnection.guessContentTypeFromStream(input);
            // Any exception in the copy is printed and swallowed. A partially written file is
            // removed.
            output = new FileOutputStream(sdCardFile);
            while ((nRead = input.read(data)) != -1) {
                output.write(data, 0, nRead);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (output != null) {
                sdCardFile.delete();
            }
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ge) {
                ge.printStackTrace();
            }
            try {
                if (output != null)
                    output.close();
            } catch (IOException wor) {
                wor.printStackTrace();
            }
        }
    }

    /**
     * to delete all the cached files related to desk
     */
    public void clearCache() {
        // The three deletions are independent: their boolean results are ignored, so a failure in
        // one does not stop the others.
        deletePicassoCache();
        deleteDir(new File(context.getFilesDir(), "attachmentFolder"));
        // getResponseCacheDir recreates the folder when it is missing, so this check passes
        // whenever the singleton exists, and the folder is then removed together with its
        // contents.
        if (getResponseCacheDir() != null && getResponseCacheDir().exists()) {
            deleteDir(getResponseCacheDir());
        }
    }

    /**
     * This method will clear the details of user's app like config information and user details except org credentials
     */
    public void clearAll(){
        // In-memory copies are reset first so that getters fall back to preferences, which are
        // cleared below.
        deskVersion = null;
        departmentId = null;
        kbCategoryId = null;
        forumCategoryId = null;
        isRefreshPending = false;
        isInitFetchDone = false;
        isForumVisible = false;
        isKbVisible = false;
        isHelpcenterPublic = false;
        chatAppKey = null;
        chatAccessKey = null;
        chatPortalName = null;
        appTitle = null;
        userTimezone = null;
        userId = null;
        emailAddress = null;
        kbArticleCssVersion = null;

        userId = null;
        emailAddress = null;
        isUserSignedIn = false;
        fcmToken = null;
        insId= null;
        isPushRegistered = false;
        isPushAllowed = false;

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE);
        // Org credentials are read before clear() so they can be written back. Example: org id 42
        // and app key "k" survive the wipe; with nothing stored, 0 and an empty string are saved.
        long savedOrgId = sharedPreferences.getLong("deskOrgId",0);
        String savedAppKey = sharedPreferences.getString("deskAppKey","");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        saveOrgCredentials(savedOrgId,savedAppKey);
    }

    public void resetAndSaveTokens(){
        deskVersion = null;
        departmentId = null;
        kbCategoryId = null;
        forumCategoryId = null;
        isRefreshPending = false;
        isForumVisible = false;
        isKbVisible = false;
        isHelpcenterPublic = false;
        chatAppKey = null;
        chatAccessKey = null;
        chatPortalName = null;
        appTitle = null;
        userTimezone = null;
        userId = null;
        emailAddress = null;
        kbArticleCssVersion = null;

        // The getters load the install id and token from preferences when their fields are empty,
        // so both are captured before the wipe and re-saved after it.
        insId= getInsId();
        fcmToken = getFcmToken();

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), MODE_PRIVATE).edit();
        // Unlike clearAll, this does not re-save the org credentials, so getDeskAppKey returns an
        // empty string afterwards.
        editor.clear();
        editor.apply();

        setInsId(insId);
        setFcmToken(fcmToken);
    }
    /**
     * Example: ("report.pdf", "2") gives "report.pdf_2".
     */
    public String joinWithUnderscore(String first, String second){
        return first+"_"+second;
    }
    public String getNamedAttachmentPath(String attachFileName,String suffix){
        // Joins the name and suffix with an underscore, then places the result in the attachment
        // folder.
        return context.getFilesDir()+File.separator+"attachmentFolder"+File.separator+joinWithUnderscore(attachFileName, suffix);
    }
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
        // folder such as attachmentFolder2 from matching the prefix.
        String basePath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
    private boolean deleteDir(File dir) {
        // Deletes children depth-first and stops at the first failure, returning false and leaving
        // the rest in place; a plain file is deleted directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
