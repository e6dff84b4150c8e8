/*
 * Maps content URIs onto tables of the app's local support database and runs the requested read or
 * write on them through SupportDatabaseHelper. A static UriMatcher turns each path into an integer
 * code, and query, insert, update, delete and bulkInsert each switch on that code. A case may pick
 * a table or a join, or build its own SQL. Two lazily built database helpers, one plain and one
 * encrypted with SQLCipher, sit in static fields that every caller shares; resetHelpers empties
 * them after a full wipe. Many writes notify content observers so that cursors registered in query
 * reload, and attachment URIs are answered with name and size plus a decrypted read-only file.
 */
package com.zoho.support.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.EncryptedFileUtils;
import com.zoho.support.util.ToastHelper;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cache.CacheManager;
import app.ai.analysis.ImChatSupport;
import app.database.DatabasePassphraseManager;
import app.database.PlainDatabaseHelper;
import app.database.EncryptedDatabaseHelper;
import departments.DepartmentsRepository;
import app.layout.db.EngagementRepository;
import app.knowledgebase.KnowledgeBaseProvider;
import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

/**
 * Only applyBatch is synchronized; query, insert, update, delete and bulkInsert take no lock of
 * their own here. Every field is static, so all instances and all threads in the process share the
 * matcher and the two helper slots.
 */
public class ZohoSupportContentProvider extends ContentProvider {
    /**
     * Built once when the class loads. For any URI whose authority or path is not registered,
     * match returns UriMatcher.NO_MATCH (-1), which lands in each switch's default branch: 0 from
     * delete, update and bulkInsert, null from insert and query.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Created lazily by getPlainHelper and cleared by resetHelpers. It is volatile so that the
     * double-checked lock in the getter hands a fully built helper to threads that skip the
     * synchronized block.
     */
    private static volatile PlainDatabaseHelper plainHelper = null;
    /**
     * Encrypted counterpart of plainHelper, with the same lazy creation, volatile publication and
     * reset. Its passphrase is read only while this slot is null, so a changed stored passphrase
     * takes effect only after resetHelpers.
     */
    private static volatile EncryptedDatabaseHelper cipherHelper = null;

    /**
     * Match codes returned by uriMatcher. Each value must stay distinct and must not be -1, which
     * is NO_MATCH. A repeated value either breaks compilation of a switch that names both
     * constants or sends two paths to one branch. The numbers have gaps and are not in order, so a
     * new code only has to avoid the values listed here.
     */
    private static final int ORGANIZATION_DETAILS = 1;
    private static final int DEPARTMENT_DETAILS = 2;
    private static final int SUPPORT_META_DATA_FIELDS = 4;
    private static final int AGENT_DEFAULT_SIGNATURE = 8;
    private static final int SUPPORT_RECORD_DATA = 9;
    private static final int SUPPORT_CV_REQUEST_RELATION = 10;
    private static final int SUPPORT_THREAD_DETAILS = 11;
    private static final int SUPPORT_COMMENTS = 12;
    private static final int SUPPORT_PRODUCT_NAME_LOOKUP = 15;
    private static final int SUPPORT_TEMPLATES = 16;
    private static final int PRODUCT_DETAILS = 103;
    private static final int SUPPORT_RECORD_ATTACHMENTS = 18;
    private static final int SUPPORT_THREAD_ATTACHMENTS = 19;
    private static final int AGENT_DEFAULT_SIGNATURE_ALL = 21;
    private static final int SUPPORT_RECORD_SEARCH_DATA = 23;
    private static final int AGENT_CUSTOMIZED_SIGNATURE = 24;
    private static final int SUPPORT_FEED_COMMENTS = 26;
    private static final int SUPPORT_FEED_IPROPS = 27;
    private static final int SUPPORT_FEEDS_VIEW_KEY_DETAILS = 28;
    private static final int SUPPORT_FEEDS_TITLE = 29;
    private static final int SUPPORT_FEED_DETAILS = 30;
    private static final int SUPPORT_FEED_NOTIFICATION_DETAILS = 31;
    private static final int SUPPORT_FEED_NOTIFICATION_INFOS = 32;
    private static final int SUPPORT_CONVERSATION_VIEW = 33;
    private static final int SUPPORT_SINGLE_THREAD_INFO = 34;
    private static final int SUPPORT_TICKET_SEARCH_INFO = 35;
    private static final int SUPPORT_TEMP_TICKET_LIST = 36;
    private static final int SUPPORT_QUEUE_SLOT_DETAILS = 37;
    private static final int SUPPORT_QUEUE_LIST = 38;
    private static final int DESK_ATTACHMENT_FILE_PROVIDER = 45;
    private static final int SUPPORT_TICKET_FOLLOWERS_LIST = 43;
    private static final int SUPPORT_RECORD_ATTACHMENTS_COUNT = 46;
    private static final int SUPPORT_TIME_ENTRY = 48;
    private static final int SUPPORT_TIME_ENTRY_SUMMARY = 49;
    private static final int SUPPORT_LAYOUTS = 50;
    private static final int SUPPORT_LAYOUT_SECTIONS = 51;
    private static final int SUPPORT_FIELDS = 52;
    private static final int SUPPORT_CUSTOM_FIELDS_DATA = 53;
    private static final int SUPPORT_PICK_LIST_DATA = 54;
    private static final int SUPPORT_FIELD_DEPENDENCIES = 55;
    private static final int SUPPORT_FIELD_DEPENDENCY_MAPPINGS = 56;
    private static final int SUPPORT_STATUS_MAPPING = 59;
    private static final int TICKET_BLUEPRINT_MAPPINGS = 61;
    private static final int SUPPORT_TT_PREFERENCES = 66;
    private static final int SUPPORT_TT_COST_MAPPINGS = 67;
    private static final int SUPPORT_FIELDS_DISPLAY_WITH_VALUES = 69;
    private static final int SUPPORT_RECORD_ATTACHMENTS_COMMENTS = 73;
    private static final int DEPT_LEVEL_PREFERENCES = 74;
    private static final int SUPPORT_FORM_RULES = 75;
    private static final int SUPPORT_FORM_RULE_STATEMENT = 76;
    private static final int SUPPORT_FORM_RULE_CONDITION = 77;
    private static final int SUPPORT_FORM_RULE_ACTION = 78;
    private static final int DEPARTMENT_PRODUCT_DETAILS = 81;
    private static final int CUSTOMER_TICKET_FILTER = 86;
    private static final int PREFERENCES_PERMISSION = 87;
    private static final int PORTAL_LISTING = 88;

    private static final int SHARED_TICKET_DETAILS = 93;
    private static final int SHARED_ACCESS_DETAILS = 94;
    private static final int FIELD_LOOKUP_PROPERTIES = 95;
    private static final int FIELD_LOOKUP_DATA_MAPPING = 96;
    private static final int AGENT_TICKET_RELATION = 102;
    private static final int AGENTS_LIST = 104;
    private static final int AGENT_DEPARTMENT_MAPPING = 105;

    /**
     * Registers every supported path under one authority. Patterns match segment by segment: a
     * literal segment must match exactly and * matches any single segment. That is why
     * SupportRecordAttachments, SupportRecordAttachments/count and
     * SupportRecordAttachments/comments are three separate codes.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // URIs built elsewhere, such as those from buildDeskAttachmentUri through
        // SupportDatabaseContract.AUTHORITY_URI, match only if they carry this same authority.
        // With any other authority every method takes its default branch.
        final String authority = "com.zoho.support";
        //OrganizationDetails table
        matcher.addURI(authority, "OrganizationDetails", ORGANIZATION_DETAILS);

        //DepartmentDetails table
        matcher.addURI(authority, "DepartmentDetails", DEPARTMENT_DETAILS);

        //SupportMetaDataFields table
        matcher.addURI(authority, "SupportMetaDataFields", SUPPORT_META_DATA_FIELDS);

        //AgentDefaultSignature table
        matcher.addURI(authority, "AgentDefaultSignature", AGENT_DEFAULT_SIGNATURE);

        //Agent Customized Signatures table
        matcher.addURI(authority, "AgentCustomizedSignatures", AGENT_CUSTOMIZED_SIGNATURE);

        //Support Record Data table
        matcher.addURI(authority, "SupportRecordData", SUPPORT_RECORD_DATA);

        //Support CVRequest Relation table
        matcher.addURI(authority, "SupportCVRequestRelation", SUPPORT_CV_REQUEST_RELATION);

        //Support Thread Details table
        matcher.addURI(authority, "SupportThreadDetails", SUPPORT_THREAD_DETAILS);

        //Support Comments table
        matcher.addURI(authority, "SupportComments", SUPPORT_COMMENTS);

        //Support Product Name Lookup
        matcher.addURI(authority, "SupportProductNameLookup", SUPPORT_PRODUCT_NAME_LOOKUP);
        //Product Details
        matcher.addURI(authority, "ProductDetails", PRODUCT_DETAILS);

        //Department Product Details
        matcher.addURI(authority, "DepartmentProductDetails", DEPARTMENT_PRODUCT_DETAILS);

        //Support Templates table
        matcher.addURI(authority, "SupportTemplates", SUPPORT_TEMPLATES);

        // Serves insert, delete, update and a plain query of attachment rows, and it is one of the
        // two paths whose bulkInsert writes a fixed column set in one transaction.
        matcher.addURI(authority, "SupportRecordAttachments", SUPPORT_RECORD_ATTACHMENTS);

        matcher.addURI(authority, "SupportThreadAttachments", SUPPORT_THREAD_ATTACHMENTS);

        // The trailing slash adds no segment, because UriMatcher splits the path on slashes and
        // the empty last piece is dropped. The pattern therefore matches
        // AgentDefaultSignature/<one segment>, e.g. AgentDefaultSignature/123, while the bare path
        // keeps the code AGENT_DEFAULT_SIGNATURE. Only delete handles this code.
        matcher.addURI(authority, "AgentDefaultSignature/*/", AGENT_DEFAULT_SIGNATURE_ALL);

        matcher.addURI(authority, "SupportRecordSearchData", SUPPORT_RECORD_SEARCH_DATA);

        //Support feed comments
        matcher.addURI(authority, "SupportFeedComments", SUPPORT_FEED_COMMENTS);

        //Support feed iprops
        matcher.addURI(authority, "SupportFeedIProps", SUPPORT_FEED_IPROPS);

        //Support feed view key details
        matcher.addURI(authority, "SupportFeedsViewKeyDetails", SUPPORT_FEEDS_VIEW_KEY_DETAILS);

        //Support feeds title
        matcher.addURI(authority, "SupportFeedsTitle", SUPPORT_FEEDS_TITLE);

        //Support feed details
        matcher.addURI(authority, "SupportFeedDetails", SUPPORT_FEED_DETAILS);

        //Support feed notification details
        matcher.addURI(authority, "SupportFeedNotificationDetails", SUPPORT_FEED_NOTIFICATION_DETAILS);

        matcher.addURI(authority, "SupportFeedNotificationInfos", SUPPORT_FEED_NOTIFICATION_INFOS);

        // Only query handles this code. Its cursor watches the requested URI, and inserts into
        // thread details and comments notify SupportConversationViewColumns.CONTENT_URI.
        matcher.addURI(authority, "SupportConversationView", SUPPORT_CONVERSATION_VIEW);

        matcher.addURI(authority, "SupportSingleThreadInfo", SUPPORT_SINGLE_THREAD_INFO);

        matcher.addURI(authority, "SupportTicketSearchInfo", SUPPORT_TICKET_SEARCH_INFO);

        // Only query handles this path, and it reads the SupportRecordData table directly; delete,
        // insert and update return their defaults for it.
        matcher.addURI(authority, "SupportTempTicketList", SUPPORT_TEMP_TICKET_LIST);

        matcher.addURI(authority, "SupportQueueSlotDetails", SUPPORT_QUEUE_SLOT_DETAILS);

        matcher.addURI(authority, "SupportQueueList", SUPPORT_QUEUE_LIST);

        // Three wildcard segments follow the literal, in the order buildDeskAttachmentUri appends
        // them: portal id, file id, file name. query reads only the file id at path segment index
        // 2. openFile never consults the matcher and takes any URI.
        matcher.addURI(authority, "DeskAttachmentFileProvider/*/*/*", DESK_ATTACHMENT_FILE_PROVIDER);

        matcher.addURI(authority, "SupportTicketFollowersList", SUPPORT_TICKET_FOLLOWERS_LIST);

        // Literal count segment. query replaces the caller's projection here and returns a single
        // count column.
        matcher.addURI(authority, "SupportRecordAttachments/count", SUPPORT_RECORD_ATTACHMENTS_COUNT);

        // Uses the same table as the plain attachment path but keeps the caller's projection; only
        // query handles this code.
        matcher.addURI(authority, "SupportRecordAttachments/comments", SUPPORT_RECORD_ATTACHMENTS_COMMENTS);

        matcher.addURI(authority, "SupportTimeEntry", SUPPORT_TIME_ENTRY);

        matcher.addURI(authority, "SupportTimeEntriesSummary", SUPPORT_TIME_ENTRY_SUMMARY);

        matcher.addURI(authority, "SupportLayouts", SUPPORT_LAYOUTS);

        matcher.addURI(authority, "SupportLayoutSections", SUPPORT_LAYOUT_SECTIONS);

        matcher.addURI(authority, "SupportFields", SUPPORT_FIELDS);

        matcher.addURI(authority, "SupportPickListData", SUPPORT_PICK_LIST_DATA);

        matcher.addURI(authority, "SupportCustomFieldsData", SUPPORT_CUSTOM_FIELDS_DATA);

        matcher.addURI(authority, "SupportFieldDependencies", SUPPORT_FIELD_DEPENDENCIES);

        matcher.addURI(authority, "SupportFieldDependencyMappings", SUPPORT_FIELD_DEPENDENCY_MAPPINGS);

        matcher.addURI(authority, "StatusMappingNew", SUPPORT_STATUS_MAPPING);

        matcher.addURI(authority, "TicketBlueprintMappings", TICKET_BLUEPRINT_MAPPINGS);

        // Only query handles this path. It runs the statement from AppUtils.getFieldsQuery and
        // binds the caller's selectionArgs, ignoring projection, selection and sortOrder.
        matcher.addURI(authority, "displayTicketDetails", SUPPORT_FIELDS_DISPLAY_WITH_VALUES);

        matcher.addURI(authority, "TimetrackingPreferences", SUPPORT_TT_PREFERENCES);

        matcher.addURI(authority, "TimetrackingCostMappings", SUPPORT_TT_COST_MAPPINGS);
        matcher.addURI(authority, "DeptLevelPreferences", DEPT_LEVEL_PREFERENCES);
        // The path MyPermission maps to the code named PREFERENCES_PERMISSION, and every method
        // reads and writes the MyPermission table for it.
        matcher.addURI(authority, "MyPermission", PREFERENCES_PERMISSION);

        matcher.addURI(authority, "SupportFormRules", SUPPORT_FORM_RULES);

        matcher.addURI(authority, "SupportFormRuleStatement", SUPPORT_FORM_RULE_STATEMENT);

        matcher.addURI(authority, "SupportFormRuleCondition", SUPPORT_FORM_RULE_CONDITION);

        matcher.addURI(authority, "SupportFormRuleAction", SUPPORT_FORM_RULE_ACTION);

        matcher.addURI(authority, "CustomerTicketFilterRelation", CUSTOMER_TICKET_FILTER);
        // Only query handles this code, with a fixed statement that holds no placeholders.
        matcher.addURI(authority, "departmentPortalListing", PORTAL_LISTING);

        matcher.addURI(authority, "SharedTicketDetails", SHARED_TICKET_DETAILS);
        matcher.addURI(authority, "SharedAccessDetails", SHARED_ACCESS_DETAILS);

        matcher.addURI(authority, "FieldLookupProperties", FIELD_LOOKUP_PROPERTIES);
        matcher.addURI(authority, "FieldLookupDataMapping", FIELD_LOOKUP_DATA_MAPPING);

        //Agent Ticket Relation
        matcher.addURI(authority, "AgentTicketRelation", AGENT_TICKET_RELATION);
        // These two paths come from constants in the contract class rather than literals, so
        // renaming a constant there also moves the registered path.
        matcher.addURI(authority, ZohoSupportContract.PATH_AGENTS_LIST, AGENTS_LIST);
        matcher.addURI(authority, ZohoSupportContract.PATH_AGENT_DEPARTMENT_MAPPING, AGENT_DEPARTMENT_MAPPING);

        return matcher;
    }

    /**
     * Builds the content URI of an attachment file
     *
     * @return The attachment file URI
     */
    public static Uri buildDeskAttachmentUri(String portalId, long fileId, String fileName){
        // Each argument becomes one path segment, and appendPath encodes it, so a file name with a
        // slash or a space stays a single segment and still fits the three-wildcard pattern. For
        // example, portal "p1", file id 42 and name "a b.txt" give the path
        // DeskAttachmentFileProvider/p1/42/a%20b.txt, and query then looks up FILEID "42".
        return SupportDatabaseContract.AUTHORITY_URI.buildUpon()
                .appendPath("DeskAttachmentFileProvider")
                .appendPath(portalId)
                .appendPath(String.valueOf(fileId))
                .appendPath(fileName)
                .build();
    }

    private static final List openableColumns = new ArrayList<String>(){{
        add(OpenableColumns.DISPLAY_NAME);    // String
        add(OpenableColumns.SIZE);            // long
        add(MediaStore.MediaColumns.DATA);
    }};

    /**
     * Returns the shared plain helper and creates it on first use. The null check outside the lock
     * keeps later calls lock-free, and the second check inside stops two threads that both saw
     * null from building two helpers. The lock is the PlainDatabaseHelper class object, which
     * differs from the encrypted getter's lock, so the two getters never block each other.
     */
    public static PlainDatabaseHelper getPlainHelper() {
        if (plainHelper == null) {
            synchronized (PlainDatabaseHelper.class) {
                if (plainHelper == null) {
                    // Built with the application context from AppConstants.instance. It gets the
                    // same database file name and the same numeric argument as the encrypted
                    // helper below.
                    plainHelper = new PlainDatabaseHelper(AppConstants.instance, "ZohoSupport.db", null, 83);
                }
            }
        }
        return plainHelper;
    }

    /**
     * Same double-checked pattern as getPlainHelper, but locked on the EncryptedDatabaseHelper
     * class. The stored passphrase and the hook are read and built only inside the inner null
     * check, so they stay fixed for the helper's lifetime until resetHelpers clears the slot.
     */
    public static EncryptedDatabaseHelper getCipherHelper() {
        if (cipherHelper == null) {
            synchronized (EncryptedDatabaseHelper.class) {
                if (cipherHelper == null) {
                    CipherMemoryHook hook = new CipherMemoryHook();
                    cipherHelper = new EncryptedDatabaseHelper(AppConstants.instance, "ZohoSupport.db", DatabasePassphraseManager.getStoredPassphrase(), null, 83, hook);
                }
            }
        }
        return cipherHelper;
    }

    /**
     * SQLCipher connection hook handed to the encrypted helper. SQLCipher calls preKey before a
     * connection's key is applied and postKey after it, so the statement in postKey runs on each
     * connection once that connection is keyed.
     */
    static public class CipherMemoryHook implements net.zetetic.database.sqlcipher.SQLiteDatabaseHook {

        @Override
        public void preKey(net.zetetic.database.sqlcipher.SQLiteConnection connection) {}

        @Override
        public void postKey(net.zetetic.database.sqlcipher.SQLiteConnection connection) {
            connection.execute(
                "PRAGMA cipher_memory_security = OFF;",
                null,
                null
            );
        }
    }

    /**
     * Builds the parameterized INSERT used by bulkInsert. The column list is the names joined with
     * ", ", and the value list comes from ToastHelper.INSTANCE.repeatJoin given "? " and the array
     * length. For the nine attachment columns the text starts "INSERT INTO
     * SupportRecordAttachments(FILEID, CASEID, ..." and repeatJoin is asked for 9. The table name
     * is concatenated as is, and both callers pass a literal table name.
     */
    private String buildInsertStatement(String topTicketListTable, String[] columns) {

        String sql = "INSERT INTO " + topTicketListTable + "(" +
                TextUtils.join(", ", columns) +
                ") VALUES (" +
                ToastHelper.INSTANCE.repeatJoin("? ", columns.length) +
                ")";
        return sql;
    }

    /**
     * Drops both cached helpers, so the next getPlainHelper or getCipherHelper call builds new
     * ones and the encrypted one re-reads the stored passphrase. delete calls it right after the
     * database files are removed.
     */
    public static void resetHelpers() {
        plainHelper = null;
        cipherHelper = null;
    }

    /**
     * Runs every operation inside one transaction opened through SupportDatabaseHelper. Each
     * operation is applied against this provider, so it goes through the same insert, update or
     * delete switch as a direct call. The results array is passed in together with the current
     * index so that an operation can back-reference results of earlier operations. synchronized
     * stops two batches from interleaving on this provider instance.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Opened before the try, so if beginning the transaction fails the exception goes straight
        // to the caller and endTransaction2 is never reached.
        Object dbHandle = SupportDatabaseHelper.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // results fills in order, so operation i can back-reference only indexes below i;
                // later slots are still null.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when every operation returned without throwing. On any exception the
            // success mark is skipped before endTransaction2 runs.
            SupportDatabaseHelper.setTransactionSuccessful2(dbHandle);
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a runtime one from a single operation, reaches the caller
            // as OperationApplicationException after its stack trace is printed. No partial
            // results array is returned.
            throw new OperationApplicationException(e);
        } finally {
            // Runs on success and failure alike, so the transaction begun above is always ended.
            SupportDatabaseHelper.endTransaction2(dbHandle);
        }
    }

    /**
     * Inserts many rows in one transaction, but only for the metadata-fields and
     * record-attachments URIs. Any other URI, matched or not, returns 0 and writes nothing. The
     * result is either values.length or 0 with no partial count: 20 values give 20 when the batch
     * is marked successful and 0 when anything throws.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case SUPPORT_META_DATA_FIELDS:
                // dbHandle is declared in this case and reused by the attachments case below,
                // because both cases share the switch's scope.
                Object dbHandle = SupportDatabaseHelper.beginTransaction();
                // One array drives both the statement's column list and the bulkInsert call, so
                // the column names and the values looked up for them come from one source. All 13
                // names here must be columns of SupportMetaDataFields.
                String[] cols = {"SECTIONLABEL",
                    "SECTIONDISPLAYVALUE",
                    "FIELDID",
                    "FIELDLABEL",
                    "ISFIELDREQUIRED",
                    "FIELDDISPLAYVALUE",
                    "FIELDTYPE",
                    "FIELDMAXLENGTH",
                    "ISREADONLY",
                    "ISFIELDDISPLAY",
                    "ISCUSTOMFIELD",
                    "PORTALID",
                    "DEPARTMENTID"};
                try {
                    String sql = buildInsertStatement("SupportMetaDataFields", cols);
                    SupportDatabaseHelper.bulkInsert(dbHandle, sql, cols, values);
                    SupportDatabaseHelper.setTransactionSuccessful2(dbHandle);
                    // The count is the input length, not a number of rows reported by SQLite.
                    count = values.length;
                }catch (Exception e){
                    // On any failure the caller sees only 0; unlike the attachments branch, this
                    // one logs nothing.
                    count = 0;
                }finally {
                    SupportDatabaseHelper.endTransaction2(dbHandle);
                }
                break;
            // Follows the same begin, insert, mark and end sequence as the metadata case, with the
            // nine attachment columns.
            case SUPPORT_RECORD_ATTACHMENTS:
                dbHandle = SupportDatabaseHelper.beginTransaction();
                String[] cols2 = {"FILEID",
                        "CASEID",
                        "FILENAME",
                        "FILESIZE",
                        "FILETYPE",
                        "ISPUBLIC",
                        "CREATOR_ID",
                        "CREATED_TIME",
                        "CREATOR_NAME"};
                try {
                    String sql2 = buildInsertStatement("SupportRecordAttachments", cols2);
                    SupportDatabaseHelper.bulkInsert(dbHandle, sql2, cols2, values);
                    SupportDatabaseHelper.setTransactionSuccessful2(dbHandle);
                    count = values.length;
                }catch (Exception e){
                    // count keeps its initial 0, so a failure reports 0 after the stack trace is
                    // printed.
                    e.printStackTrace();
                }finally {
                    SupportDatabaseHelper.endTransaction2(dbHandle);
                }
                break;
        }
        return count;
    }

    /**
     * Deletes rows from the matched table and returns the count that SupportDatabaseHelper
     * reports, with exceptions. Both OrganizationDetails branches, the metadata-fields path and
     * the all-signatures path return -1, and unmatched URIs return 0. Only some cases notify
     * observers, so a cursor watching another path is not told about these deletes.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case ORGANIZATION_DETAILS:
                // A null selection means a full wipe rather than deleting every organization row.
                // All database files go first, then the helper slots, then the cache manager, the
                // Room instance and the other singletons are reset in the order written. A caller
                // that only wants to empty the table must pass a non-null selection such as "1".
                if(selection == null) {
                    SupportDatabaseHelper.deleteAllDatabases(getContext());
                    // Must follow deleteAllDatabases. The cleared slots make the next getter call
                    // build a fresh helper, and the encrypted one then re-reads the stored
                    // passphrase.
                    resetHelpers();
                    CacheManager.clearAll();
                    ZohoSupportRoomDB.Companion.clearInstance();
                    ImChatSupport.Companion.reset();

                    KnowledgeBaseProvider.INSTANCE.reset();
                    // onCreate here does no setup and only returns true, so this call does nothing
                    // of its own.
                    onCreate();

                    EngagementRepository.getInstance(AppConstants.instance).clearCache();

                    DepartmentsRepository.Companion.getInstance(AppConstants.instance).clearCache();

                    DepartmentCache.clearCache();
                    // Observers of the OrganizationDetails URI learn of the wipe; the -1 returned
                    // next is not a row count.
                    getContext().getContentResolver().notifyChange(uri, null);
                    return -1;
                } else {
                    // With a selection only the matching rows go: first from the
                    // SupportDatabaseHelper table, then from the Room database's organization
                    // details with the same selection and arguments. The selection therefore has
                    // to be valid for both stores.
                    SupportDatabaseHelper.deleteRows("OrganizationDetails", selection,
                            selectionArgs);
                    ZohoSupportRoomDB.Companion.getInstance(AppConstants.instance).deleteOrganizationDetails(selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                // Falls through to the trailing return -1, so this branch also reports -1 rather
                // than the number of rows removed.
                break;
            case DEPARTMENT_DETAILS:
                return SupportDatabaseHelper.deleteRows("DepartmentDetails", selection,
                        selectionArgs);

            case SUPPORT_PRODUCT_NAME_LOOKUP:
                return SupportDatabaseHelper.deleteRows("SupportProductNameLookup", selection,
                        selectionArgs);
            case PRODUCT_DETAILS:
                return SupportDatabaseHelper.deleteRows("ProductDetails", selection,
                        selectionArgs);
            case DEPARTMENT_PRODUCT_DETAILS:
                return SupportDatabaseHelper.deleteRows("DeptProductDetails", selection,
                        selectionArgs);

            // This path deletes no rows; it only notifies observers of the URI and returns -1.
            case SUPPORT_META_DATA_FIELDS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case SUPPORT_RECORD_DATA:
                return SupportDatabaseHelper.deleteRows("SupportRecordData", selection, selectionArgs);
            case SUPPORT_CV_REQUEST_RELATION:
                // Cases like this one delete, notify observers of the same URI and return the
                // count. The cases that return directly notify nobody.
                count = SupportDatabaseHelper.deleteRows("SupportCVRequestRelation", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            case SUPPORT_THREAD_DETAILS:
                return SupportDatabaseHelper.deleteRows("SupportThreadDetails", selection, selectionArgs);
            case SUPPORT_COMMENTS:
                return SupportDatabaseHelper.deleteRows("SupportComments", selection, selectionArgs);
            case SUPPORT_TEMPLATES:
                count =  SupportDatabaseHelper.deleteRows("SupportTemplates",
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            case SUPPORT_RECORD_ATTACHMENTS:
                return SupportDatabaseHelper.deleteRows("SupportRecordAttachments",
                        selection, selectionArgs);
            case SUPPORT_THREAD_ATTACHMENTS:
                return SupportDatabaseHelper.deleteRows("SupportThreadAttachments",
                        selection, selectionArgs);
            // Clears one portal's metadata and default signature in one call. The first four
            // tables use the caller's selection and arguments. The signature table is filtered by
            // PORTALID with the value getIdFromUri reads from the URI; if that is 123, the clause
            // is PORTALID = 123. No observer is notified and -1 is returned.
            case AGENT_DEFAULT_SIGNATURE_ALL:
                String portalId = SupportDatabaseContract.OrganizationDetailsColumns.getIdFromUri(uri);
                SupportDatabaseHelper.deleteRows("DepartmentDetails", selection, selectionArgs);
                SupportDatabaseHelper.deleteRows("SupportMetaDataFields", selection, selectionArgs);
                SupportDatabaseHelper.deleteRows("SupportMetaDataFieldsDefaultValues", selection, selectionArgs);
                SupportDatabaseHelper.deleteRows("SupportMetaDataDependencyValues", selection, selectionArgs);
                SupportDatabaseHelper.deleteRows("AgentDefaultSignature", "PORTALID = " + portalId, selectionArgs);
                return -1;
            case AGENT_DEFAULT_SIGNATURE:
                count = SupportDatabaseHelper.deleteRows("AgentDefaultSignature",
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;

            case AGENT_CUSTOMIZED_SIGNATURE:
                count = SupportDatabaseHelper.deleteRows("AgentCustomizedSignature",
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;

            case SUPPORT_FEED_COMMENTS:
                return SupportDatabaseHelper.deleteRows("SupportFeedComments",
                        selection, selectionArgs);

            case SUPPORT_FEED_IPROPS:
                return SupportDatabaseHelper.deleteRows("SupportFeedIProps",
                        selection, selectionArgs);

            case SUPPORT_FEEDS_VIEW_KEY_DETAILS:
                return SupportDatabaseHelper.deleteRows("SupportFeedsViewKeyDetails",
                        selection, selectionArgs);

            case SUPPORT_FEEDS_TITLE:
                count = SupportDatabaseHelper.deleteRows("SupportFeedsTitle",
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;

            case SUPPORT_FEED_DETAILS:
                return SupportDatabaseHelper.deleteRows("SupportFeedDetails",
                        selection, selectionArgs);

            case SUPPORT_FEED_NOTIFICATION_DETAILS:
                return SupportDatabaseHelper.deleteRows("SupportFeedNotificationDetails",
                        selection, selectionArgs);

            case SUPPORT_FEED_NOTIFICATION_INFOS:
                return SupportDatabaseHelper.deleteRows("SupportFeedNotificationInfos",
                        selection, selectionArgs);

            case SUPPORT_SINGLE_THREAD_INFO:
                return SupportDatabaseHelper.deleteRows("SupportSingleThreadInfo",
                        selection, selectionArgs);

            case SUPPORT_TICKET_SEARCH_INFO:
                return SupportDatabaseHelper.deleteRows("SupportTicketSearchInfo",
                        selection, selectionArgs);
            case SUPPORT_QUEUE_SLOT_DETAILS:
                return SupportDatabaseHelper.deleteRows("QueueSlotDetails",
                        selection, selectionArgs);
            case SUPPORT_QUEUE_LIST:
                return SupportDatabaseHelper.deleteRows("SupportQueueList",
                        selection, selectionArgs);

            case SUPPORT_TICKET_FOLLOWERS_LIST:
                count = SupportDatabaseHelper.deleteRows("SupportTicketFollowersList",
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;

            case SUPPORT_TIME_ENTRY:
                return SupportDatabaseHelper.deleteRows("SupportTimeEntry",
                        selection, selectionArgs);
            case SUPPORT_TIME_ENTRY_SUMMARY:
                return SupportDatabaseHelper.deleteRows("SupportTimeEntriesSummary",
                        selection, selectionArgs);
            case SUPPORT_LAYOUTS:
                return SupportDatabaseHelper.deleteRows("SupportLayouts",
                        selection, selectionArgs);

            case SUPPORT_LAYOUT_SECTIONS:
                return SupportDatabaseHelper.deleteRows("SupportLayoutSections",
                        selection, selectionArgs);
            case SUPPORT_FIELDS:
                return SupportDatabaseHelper.deleteRows("SupportFields",
                        selection, selectionArgs);
            case SUPPORT_CUSTOM_FIELDS_DATA:
                return SupportDatabaseHelper.deleteRows("SupportCustomFieldsData",
                        selection, selectionArgs);
            case SUPPORT_PICK_LIST_DATA:
                return SupportDatabaseHelper.deleteRows("SupportPickListData",
                        selection, selectionArgs);
            case SUPPORT_FIELD_DEPENDENCIES:
                return SupportDatabaseHelper.deleteRows("SupportFieldDependencies",
                        selection, selectionArgs);
            case SUPPORT_FIELD_DEPENDENCY_MAPPINGS:
                return SupportDatabaseHelper.deleteRows("SupportFieldDependencyMappings",
                        selection, selectionArgs);
            case SUPPORT_STATUS_MAPPING:
                return SupportDatabaseHelper.deleteRows("StatusMappingNew",
                        selection, selectionArgs);
            case TICKET_BLUEPRINT_MAPPINGS:
                return SupportDatabaseHelper.deleteRows("TicketBlueprintMappings",
                        selection, selectionArgs);

            case DEPT_LEVEL_PREFERENCES:
                return SupportDatabaseHelper.deleteRows("DeptLevelPreferences",
                        selection, selectionArgs);
            case PREFERENCES_PERMISSION:
                return SupportDatabaseHelper.deleteRows("MyPermission",
                        selection, selectionArgs);

            case SUPPORT_FORM_RULES:
                return SupportDatabaseHelper.deleteRows("SupportFormRules",
                        selection, selectionArgs);

            case SUPPORT_FORM_RULE_STATEMENT:
                return SupportDatabaseHelper.deleteRows("SupportFormRuleStatement",
                        selection, selectionArgs);

            case SUPPORT_FORM_RULE_CONDITION:
                return SupportDatabaseHelper.deleteRows("SupportFormRuleCondition",
                        selection, selectionArgs);

            case SUPPORT_FORM_RULE_ACTION:
                return SupportDatabaseHelper.deleteRows("SupportFormRuleAction",
                        selection, selectionArgs);

            case CUSTOMER_TICKET_FILTER:
                return SupportDatabaseHelper.deleteRows("CustomerTicketFilterRelation",
                        selection, selectionArgs);
            case SHARED_TICKET_DETAILS:
                return SupportDatabaseHelper.deleteRows("SharedTicketDetails",
                        selection, selectionArgs);
            case FIELD_LOOKUP_PROPERTIES:
                return SupportDatabaseHelper.deleteRows("FieldLookupProperties",
                        selection, selectionArgs);
            case FIELD_LOOKUP_DATA_MAPPING:
                return SupportDatabaseHelper.deleteRows("FieldLookupDataMapping",
                        selection, selectionArgs);
            case AGENT_TICKET_RELATION:
                return SupportDatabaseHelper.deleteRows("AgentTicketRelation",
                        selection, selectionArgs);
            case AGENTS_LIST:
                return SupportDatabaseHelper.deleteRows("AgentsList", selection, selectionArgs);
            case AGENT_DEPARTMENT_MAPPING:
                return SupportDatabaseHelper.deleteRows("AgentDepartmentMapping", selection, selectionArgs);

            // Unmatched URIs delete nothing and return 0. So do matched paths with no delete case,
            // such as SupportConversationView, SupportTempTicketList and displayTicketDetails.
            default:
                return 0;
        }
        // Reached only by the OrganizationDetails case with a selection, the one case that breaks
        // instead of returning.
        return -1;
    }

    /**
     * Resolves a MIME type in two steps. First it guesses from the last path segment, lowercased
     * with Locale.ENGLISH so the result does not depend on the device language; a last segment
     * Photo.PNG becomes photo.png and yields image/png. When the name gives nothing, as with
     * extension-less table paths like SupportRecordData, it opens the content and guesses from its
     * leading bytes. A null URI returns null.
     */
    @Override
    public String getType(Uri uri) {
        if (uri != null) {
            String contentType;
            if (uri.getLastPathSegment() != null) {
                contentType = URLConnection.guessContentTypeFromName(uri.getLastPathSegment().toLowerCase(Locale.ENGLISH));
                if (!TextUtils.isEmpty(contentType))
                    return contentType;
            }

            // The stream comes from the content resolver, so for this provider's own URIs it
            // passes through openFile. try-with-resources closes it whether the guess succeeds or
            // throws.
            try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
                contentType = URLConnection.guessContentTypeFromStream(stream);
            } catch (Exception e) {
                // Any failure while opening or reading, a missing file or a null stream included,
                // gives the generic binary type instead of propagating.
                contentType = "application/octet-stream";
            }
            return contentType;
        }

        return null;
    }

    /**
     * Inserts one row into the matched table and returns a URI for it. For many tables the URI is
     * built from a key column in values, such as PORTALID, CASEID or THREADID, rather than from
     * the new row id. Others, such as the time entry, layout and field tables, use the id the
     * insert returns. Unmatched URIs, and matched ones without a case, return null and write
     * nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        Uri resultUri;
        switch (uriMatcher.match(uri)) {
            case ORGANIZATION_DETAILS:
                id = SupportDatabaseHelper.insertRow("OrganizationDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI carries PORTALID from the inserted values rather than the row
                // id, so values must include PORTALID for the URI to name the organization.
                resultUri = SupportDatabaseContract.OrganizationDetailsColumns.buildUri(values.getAsString("PORTALID"));
                break;
            case DEPARTMENT_DETAILS:
                id = SupportDatabaseHelper.insertRow("DepartmentDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.DepartmentDetailsColumns.buildUri(values.getAsString("DEPARTMENTID"));
                break;
            case SUPPORT_PRODUCT_NAME_LOOKUP:
                id = SupportDatabaseHelper.insertRow("SupportProductNameLookup", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportProductNameLookupColumns.buildUri(values.getAsString("PRODUCT_ID"));
                break;
            case SUPPORT_RECORD_DATA:
                id = SupportDatabaseHelper.insertRow("SupportRecordData", null, values);
                // A new ticket row notifies the temporary ticket list URI rather than the URI it
                // was inserted through, so observers of that list reload.
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI, null);
                resultUri = SupportDatabaseContract.SupportRecordDataColumns.buildUri(values.getAsString("CASEID"));
                break;
            case SUPPORT_FORM_RULES:
                // With CONFLICT_REPLACE, SQLite removes any row that violates a uniqueness
                // constraint and then inserts the new one instead of failing. The form-rule
                // tables, the agent relation, time entries, layouts, fields and lookups insert
                // this way.
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFormRules", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFormRulesColumns.buildUri(values.getAsString("_id"));
                break;
            case SUPPORT_FORM_RULE_STATEMENT:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFormRuleStatement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFormRuleStatementColumns.buildUri(values.getAsString("_id"));
                break;
            case SUPPORT_FORM_RULE_CONDITION:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFormRuleCondition", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFormRuleConditionColumns.buildUri(values.getAsString("_id"));
                break;
            case SUPPORT_FORM_RULE_ACTION:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFormRuleAction", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFormRuleActionColumns.buildUri(values.getAsString("_id"));
                break;
            case AGENT_TICKET_RELATION:
                id = SupportDatabaseHelper.insertRowWithConflict("AgentTicketRelation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Appends the insert's returned id to the content URI with ContentUris; id 17
                // gives CONTENT_URI/17.
                resultUri = ContentUris.withAppendedId(SupportDatabaseContract.AgentTicketRelationColumns.CONTENT_URI, id);
                break;
            case SUPPORT_CV_REQUEST_RELATION:
                id = SupportDatabaseHelper.insertRow("SupportCVRequestRelation", null, values);
                resultUri = SupportDatabaseContract.SupportCVRequestRelationColumns.buildUri(values.getAsString("CUSTOMVIEWID"));
                break;
            case SUPPORT_THREAD_DETAILS:
                id = SupportDatabaseHelper.insertRow("SupportThreadDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // Thread rows also notify the conversation view URI, so a conversation cursor
                // registered on that URI reloads.
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportConversationViewColumns.CONTENT_URI, null);
                resultUri = SupportDatabaseContract.SupportThreadDetailsColumns.buildUri(values.getAsString("THREADID"));
                break;
            case SUPPORT_COMMENTS:
                id = SupportDatabaseHelper.insertRow("SupportComments", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportConversationViewColumns.CONTENT_URI, null);
                resultUri = SupportDatabaseContract.SupportCommentsColumns.buildUri(values.getAsString("CASEID"));
                break;
            case DEPARTMENT_PRODUCT_DETAILS:
                id = SupportDatabaseHelper.insertRow("DeptProductDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.DepartmentProductDetailsColumns.buildUri(values.getAsString("PRODUCT_ID"));
                break;
            case PRODUCT_DETAILS:
                id = SupportDatabaseHelper.insertRow("ProductDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.ProductDetailsColumns.buildUri(values.getAsString("PRODUCT_ID"));
                break;
            case SUPPORT_TEMPLATES:
                id = SupportDatabaseHelper.insertRow("SupportTemplates", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportTemplatesColumns.buildUri(values.getAsString("DEPARTMENTID"));
                break;
            case SUPPORT_RECORD_ATTACHMENTS:
                id = SupportDatabaseHelper.insertRow("SupportRecordAttachments", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportRecordAttachmentsColumns.buildUri(values.getAsString("CASEID"));
                break;
            case SUPPORT_THREAD_ATTACHMENTS:
                id = SupportDatabaseHelper.insertRow("SupportThreadAttachments", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportThreadAttachmentsColumns.buildUri(values.getAsString("THREADID"));
                break;
            case AGENT_DEFAULT_SIGNATURE:
                id = SupportDatabaseHelper.insertRow("AgentDefaultSignature", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.AgentSignatureColumns.buildDefaultSignatureUri(values.getAsString("PORTALID"));
                break;
            case AGENT_CUSTOMIZED_SIGNATURE:
                id = SupportDatabaseHelper.insertRow("AgentCustomizedSignature", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.AgentSignatureColumns.buildCustomizedSignaturesUri(values.getAsString("PORTALID"));
                break;
            case SUPPORT_FEED_COMMENTS:
                id = SupportDatabaseHelper.insertRow("SupportFeedComments", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedCommentsColumns.buildUri(values.getAsString("CFDK"));
                break;
            case SUPPORT_FEED_IPROPS:
                id = SupportDatabaseHelper.insertRow("SupportFeedIProps", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedIPropsColumns.buildUri(values.getAsString("OPT"));
                break;
            case SUPPORT_FEEDS_VIEW_KEY_DETAILS:
                id = SupportDatabaseHelper.insertRow("SupportFeedsViewKeyDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedsViewKeyDetailsColumns.buildUri(values.getAsString("VIEWKEY"));
                break;
            case SUPPORT_FEEDS_TITLE:
                id = SupportDatabaseHelper.insertRow("SupportFeedsTitle", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedsTitleColumns.buildUri(values.getAsString("ISTR"));
                break;
            case SUPPORT_FEED_DETAILS:
                id = SupportDatabaseHelper.insertRow("SupportFeedDetails", null, values);
                resultUri = SupportDatabaseContract.SupportFeedDetailsColumns.buildUri(values.getAsString("FDK"));
                break;
            case SUPPORT_FEED_NOTIFICATION_DETAILS:
                id = SupportDatabaseHelper.insertRow("SupportFeedNotificationDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedNotificationDetailsColumns.buildUri(values.getAsString("FDK"));
                break;
            case SUPPORT_FEED_NOTIFICATION_INFOS:
                id = SupportDatabaseHelper.insertRow("SupportFeedNotificationInfos", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportFeedNotificationInfosColumns.buildUri(values.getAsString("ISTR"));
                break;
            case SUPPORT_SINGLE_THREAD_INFO:
                id = SupportDatabaseHelper.insertRow("SupportSingleThreadInfo", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportSingleThreadInfoColumns.buildUri(values.getAsString("THREADID"));
                break;
            case SUPPORT_TICKET_SEARCH_INFO:
                id = SupportDatabaseHelper.insertRow("SupportTicketSearchInfo", null, values);
                resultUri = SupportDatabaseContract.SupportTicketSearchInfoColumns.buildUri(values.getAsString("CASEID"));
                break;
            case SUPPORT_QUEUE_SLOT_DETAILS:
                id = SupportDatabaseHelper.insertRow("QueueSlotDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportQueueSlotDetailsColumns.buildUri(values.getAsString("SLOTKEY"));
                break;
            case SUPPORT_QUEUE_LIST:
                id = SupportDatabaseHelper.insertRow("SupportQueueList", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportQueueListColumns.buildUri(values.getAsString("CASEID"));
                break;
            case SUPPORT_TICKET_FOLLOWERS_LIST:
                id = SupportDatabaseHelper.insertRow("SupportTicketFollowersList", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SupportTicketFollowersListColumns.buildUri(values.getAsString("CASEID"));
                break;

            case SUPPORT_TIME_ENTRY:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportTimeEntry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The insert's returned id becomes a string for buildUri; 17 becomes "17".
                resultUri = SupportDatabaseContract.SupportTimeEntryColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_TIME_ENTRY_SUMMARY:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportTimeEntriesSummary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportTimeEntriesSummaryColumns.buildUri(String.valueOf(id));
                break;
            case SUPPORT_LAYOUTS:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportLayouts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportLayoutsColumns.buildUri(String.valueOf(id));
                break;
            case SUPPORT_LAYOUT_SECTIONS:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportLayoutSections", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportLayoutSectionsColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_FIELDS:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFields", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFieldsColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_CUSTOM_FIELDS_DATA:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportCustomFieldsData", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportCustomFieldsDataColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_PICK_LIST_DATA:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportPickListData", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportPickListDataColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_FIELD_DEPENDENCIES:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFieldDependencies", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFieldDependenciesColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_FIELD_DEPENDENCY_MAPPINGS:
                id = SupportDatabaseHelper.insertRowWithConflict("SupportFieldDependencyMappings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.SupportFieldDependencyMappingsColumns.buildUri(String.valueOf(id));
                break;

            case SUPPORT_STATUS_MAPPING:
                id = SupportDatabaseHelper.insertRowWithConflict("StatusMappingNew", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.StatusMappingNewColumns.buildUri(String.valueOf(id));
                break;
            case TICKET_BLUEPRINT_MAPPINGS:
                id = SupportDatabaseHelper.insertRow("TicketBlueprintMappings", null, values);
                resultUri = SupportDatabaseContract.TicketBlueprintMappingsColumns.buildUri(String.valueOf(id));
                break;
            case SUPPORT_TT_PREFERENCES:
                // Here and for cost mappings the insert result is not kept; the URI comes from
                // DEPARTMENTID and _id in values instead.
                SupportDatabaseHelper.insertRowWithConflict("TimetrackingPreferences", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.TimetrackingPreferencesColumns.buildUri(values.getAsString("DEPARTMENTID"));
                break;
            case SUPPORT_TT_COST_MAPPINGS:
                SupportDatabaseHelper.insertRowWithConflict("TimetrackingCostMappings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.TimetrackingCostMappingsColumns.buildUri(values.getAsString("_id"));
                break;
            case DEPT_LEVEL_PREFERENCES:
                id = SupportDatabaseHelper.insertRow("DeptLevelPreferences", null, values);
                resultUri = SupportDatabaseContract.DeptLevelPreferencesColumns.buildUri(String.valueOf(id));
                break;
            case PREFERENCES_PERMISSION:
                id = SupportDatabaseHelper.insertRow("MyPermission", null, values);
                resultUri = SupportDatabaseContract.MyPermissionColumns.buildUri(String.valueOf(id));
                break;
            case CUSTOMER_TICKET_FILTER:
                id = SupportDatabaseHelper.insertRowWithConflict("CustomerTicketFilterRelation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = SupportDatabaseContract.CustomerTicketFilterRelationColumns.buildUri(String.valueOf(id));
                break;
            case SHARED_TICKET_DETAILS:
                id = SupportDatabaseHelper.insertRow("SharedTicketDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SharedTicketDetailsColumns.buildUri(String.valueOf(id));
                break;
            case SHARED_ACCESS_DETAILS:
                id = SupportDatabaseHelper.insertRow("SharedAccessDetails", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                resultUri = SupportDatabaseContract.SharedAccessDetailsColumns.buildUri(values.getAsString("PORTALID"));
                break;
            case FIELD_LOOKUP_PROPERTIES:
                id = SupportDatabaseHelper.insertRowWithConflict("FieldLookupProperties", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(SupportDatabaseContract.FieldLookupPropertiesColumns.CONTENT_URI, id);
                break;
            case FIELD_LOOKUP_DATA_MAPPING:
                id = SupportDatabaseHelper.insertRowWithConflict("FieldLookupDataMapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                resultUri = ContentUris.withAppendedId(SupportDatabaseContract.FieldLookupDataMappingColumns.CONTENT_URI, id);
                break;
            case AGENTS_LIST:
                id = SupportDatabaseHelper.insertRow("AgentsList", null, values);
                resultUri = ZohoSupportContract.SupportUsersListDataEntity.buildUsersListId(values.getAsString("USER_ID"));
                break;
            case AGENT_DEPARTMENT_MAPPING:
                id = SupportDatabaseHelper.insertRow("AgentDepartmentMapping", null, values);
                resultUri = ZohoSupportContract.AgentDepartmentMappingEntity.buildId(String.valueOf(id));
                break;
            default:
                // Matched paths without an insert case also land here and get null. Examples are
                // the attachment count and comments paths, the conversation view, the portal
                // listing and SupportMetaDataFields, which is written only through bulkInsert.
                return null;
        }
        return resultUri;
    }

    /**
     * Two-argument entry point. It forwards to the three-argument variant with no cancellation
     * signal, so both share one lookup.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return openFile(uri, mode, (CancellationSignal) null);
    }

    /**
     * Returns a cursor for the matched path. Most cases query one table with the caller's
     * arguments; others replace the projection, build raw SQL, or read sortOrder as a mode name
     * instead of an ordering. Only the templates, feed notification details, conversation view,
     * queue list and followers list cursors register a notification URI here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor returnCursor;
        switch (uriMatcher.match(uri)) {
            case ORGANIZATION_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("OrganizationDetails", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case DEPARTMENT_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("DepartmentDetails", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_PRODUCT_NAME_LOOKUP:
                // The LEFT OUTER JOIN keeps every product-name lookup row even when
                // DeptProductDetails has no match; the department-product columns then read null.
                // A match needs both the product id pair and the portal id pair to be equal.
                returnCursor = SupportDatabaseHelper.queryTable("SupportProductNameLookup LEFT OUTER JOIN DeptProductDetails ON PRODUCT_ID = PRODUCTID AND PORTALID = PORTAL_ID",
                        projection,  selection,  selectionArgs,  null,  null,  sortOrder);
                break;
            case PRODUCT_DETAILS:
                // Same lookup-driven join as above, but against ProductDetails aliased as
                // EntityTable, so the caller's projection or selection can name its columns as
                // EntityTable.X.
                returnCursor = SupportDatabaseHelper.queryTable("SupportProductNameLookup LEFT OUTER JOIN ProductDetails as EntityTable ON PRODUCT_ID = EntityTable.PRODUCTID AND PORTALID = EntityTable.PORTAL_ID",
                        projection,  selection,  selectionArgs,  null,  null, sortOrder);
                break;
            case SUPPORT_META_DATA_FIELDS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportMetaDataFields", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            // sortOrder is read here as a mode name, not as ORDER BY text. null runs the base
            // ticket query with the selection after WHERE. "contact" or "account", in any case,
            // uses the customer ticket builder, and "agents" uses the agent ticket builder. Any
            // other value goes to buildJoinQuery. For example, "Account" takes the customer branch
            // and is passed on to buildCustomerTicketQuery unchanged.
            case SUPPORT_RECORD_DATA:
                if (sortOrder == null){
                    String query = "SELECT " + AppUtils.getTicketBaseQuery(projection) + " WHERE " + selection;
                    returnCursor = SupportDatabaseHelper.rawQuery2(query, selectionArgs);
                } else
                if(sortOrder.equalsIgnoreCase("contact")||sortOrder.equalsIgnoreCase("account")){
                    String query = AppUtils.buildCustomerTicketQuery(selection, projection, sortOrder);
                    returnCursor = SupportDatabaseHelper.rawQuery2(query, selectionArgs);
                }else if(sortOrder.equalsIgnoreCase("agents")){
                    String query = AppUtils.buildAgentTicketQuery(selection, projection, sortOrder);
                    returnCursor = SupportDatabaseHelper.rawQuery2(query, selectionArgs);
                }else {
                    String query = "SELECT " + AppUtils.buildJoinQuery(selection, projection);
                    returnCursor = SupportDatabaseHelper.rawQuery2(query, selectionArgs);
                }
                break;
            case SUPPORT_CV_REQUEST_RELATION:
                returnCursor = SupportDatabaseHelper.queryTable("SupportCVRequestRelation", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_THREAD_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportThreadDetails", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_COMMENTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportComments", projection, selection,
                        selectionArgs, sortOrder, null, "COMMENTEDTIME DESC");
                break;
            case SUPPORT_TEMPLATES:
                returnCursor = SupportDatabaseHelper.queryTable("SupportTemplates", projection, selection, selectionArgs, sortOrder, null, null);
                // Template inserts and deletes notify this URI, and the cursor watches the
                // requested one, so a list opened on the same URI reloads after either write.
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SUPPORT_RECORD_ATTACHMENTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportRecordAttachments", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_THREAD_ATTACHMENTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportThreadAttachments", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case AGENT_DEFAULT_SIGNATURE:
                returnCursor = SupportDatabaseHelper.queryTable("AgentDefaultSignature", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case AGENT_CUSTOMIZED_SIGNATURE:
                returnCursor = SupportDatabaseHelper.queryTable("AgentCustomizedSignature", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_FEED_COMMENTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedComments", projection,
                        selection, selectionArgs, sortOrder, null, "COMMENTSTIMELONG DESC ");
                break;
            case SUPPORT_FEED_IPROPS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedIProps", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_FEEDS_VIEW_KEY_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedsViewKeyDetails", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_FEEDS_TITLE:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedsTitle", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_FEED_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedDetails", projection, selection,
                        selectionArgs, sortOrder, null, "ASC_DATETIME DESC ");
                break;
            case SUPPORT_FEED_NOTIFICATION_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedNotificationDetails", projection, selection,
                        selectionArgs, sortOrder, null, "TIME DESC ");
                // Inserts and updates on this path notify the URI this cursor now watches; deletes
                // on it notify nothing.
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SUPPORT_FEED_NOTIFICATION_INFOS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFeedNotificationInfos", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_CONVERSATION_VIEW:
                // The whole statement comes from AppUtils.getConversationQuery given the
                // selection. No arguments are bound, so the selection must carry its values
                // inline; selectionArgs, projection and sortOrder are ignored.
                String conversationQuery = AppUtils.getConversationQuery(selection);
                returnCursor = SupportDatabaseHelper.rawQuery2(conversationQuery, null);
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SUPPORT_SINGLE_THREAD_INFO:
                returnCursor = SupportDatabaseHelper.queryTable("SupportSingleThreadInfo", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_TICKET_SEARCH_INFO:
                // selectionArgs is unpacked here rather than bound. It must be non-null with at
                // least four elements, which go in order to buildSearchQuery, and the resulting
                // SQL runs with no bind arguments. Projection, selection and sortOrder are
                // ignored.
                String searchQuery = AppUtils.buildSearchQuery(selectionArgs[0], selectionArgs[1], selectionArgs[2], selectionArgs[3]);
                returnCursor = SupportDatabaseHelper.rawQuery2(searchQuery, null);
                break;
            case SUPPORT_TEMP_TICKET_LIST:
                // Reads the same SupportRecordData table as the ticket path, but as a plain table
                // query without the ticket query builders.
                returnCursor = SupportDatabaseHelper.queryTable("SupportRecordData", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_QUEUE_SLOT_DETAILS:
                 returnCursor = SupportDatabaseHelper.queryTable("QueueSlotDetails", projection, selection,
                        selectionArgs, sortOrder, null, null);
                break;
            case SUPPORT_QUEUE_LIST:
                // the selection is the complete SQL statement here
                returnCursor = SupportDatabaseHelper.rawQuery2(selection, null);
                // The cursor watches the requested URI. Updates through SupportRecordData notify
                // SupportQueueListColumns.CONTENT_URI, and inserts and updates on this path notify
                // the path itself.
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case SUPPORT_TICKET_FOLLOWERS_LIST:
                returnCursor = SupportDatabaseHelper.queryTable("SupportTicketFollowersList", projection, selection,
                        selectionArgs, null, null, sortOrder);
                // Follower inserts and deletes notify this path, so the cursor reloads after
                // either.
                returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case DESK_ATTACHMENT_FILE_PROVIDER:
                // Looks up name and size for the attachment whose FILEID equals path segment 2,
                // the file id in DeskAttachmentFileProvider/<portal>/<fileId>/<name>. The portal
                // and file-name segments play no part in the lookup, and the caller's projection,
                // selection and sortOrder are ignored.
                Cursor tempCursor = SupportDatabaseHelper.queryTable("SupportRecordAttachments", new String[]{
                                "FILENAME",
                        "FILESIZE"},
                        "FILEID = ? ",
                        new String[]{uri.getPathSegments().get(2)}, null, null, null);
                // try-with-resources on an existing variable closes tempCursor on every exit,
                // including the early return of the MatrixCursor. It also accepts a null cursor
                // and then skips close.
                try(tempCursor) {
                    if (tempCursor != null && tempCursor.moveToFirst()) {
                        String fileName = tempCursor.getString(tempCursor.getColumnIndex("FILENAME"));
                        String fileSize = tempCursor.getString(tempCursor.getColumnIndex("FILESIZE"));
                        String[] row = new String[]{fileName, fileSize};
                        // Answers with the two OpenableColumns columns a client reads for an
                        // openable URI, in one row, with the size kept as the stored string.
                        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
                        cursor.addRow(row);
                        return cursor;
                    }
                }
                // no stored attachment: answers with an empty result
                returnCursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 0);
                break;
            case SUPPORT_RECORD_ATTACHMENTS_COUNT:
                // The caller's projection is replaced by count(*) AS count, so the cursor holds
                // one row whose count column is the number of matching attachment rows, e.g. 3
                // when three rows match the selection.
                returnCursor = SupportDatabaseHelper.queryTable("SupportRecordAttachments", new String[]{"count(*) AS count"},
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_RECORD_ATTACHMENTS_COMMENTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportRecordAttachments", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;


            case SUPPORT_TIME_ENTRY:
                returnCursor = SupportDatabaseHelper.queryTable("SupportTimeEntry", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_TIME_ENTRY_SUMMARY:
                returnCursor = SupportDatabaseHelper.queryTable("SupportTimeEntriesSummary", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_LAYOUTS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportLayouts", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_LAYOUT_SECTIONS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportLayoutSections", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FIELDS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFields", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_CUSTOM_FIELDS_DATA:
                returnCursor = SupportDatabaseHelper.queryTable("SupportCustomFieldsData", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_PICK_LIST_DATA:
                returnCursor = SupportDatabaseHelper.queryTable("SupportPickListData", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FIELD_DEPENDENCIES:
                // Hand-built SQL that labels each dependency row with its parent and child field
                // names by joining SupportFields twice. The WHERE repeats both join conditions, so
                // dependency rows without a matching parent or child field drop out. A caller
                // selection goes first, joined by AND: selection X = ? and sortOrder P give WHERE
                // X = ? AND parentfield.FIELD_ID = dep.PARENT_ID AND childfield.FIELD_ID =
                // dep.CHILD_ID ORDER BY P. The projection is ignored.
                String depSQL = "SELECT DISTINCT dep.*, parentfield.NAME as PARENT_NAME, childfield.NAME as CHILD_NAME FROM SupportFieldDependencies as dep"+
                        " LEFT JOIN SupportFields as parentfield on ( parentfield.FIELD_ID = dep.PARENT_ID )"+
                        " LEFT JOIN SupportFields as childfield on ( childfield.FIELD_ID = dep.CHILD_ID ) " +
                        (selection != null && !selection.isEmpty() ? (" WHERE " + selection + " AND parentfield.FIELD_ID = dep.PARENT_ID AND childfield.FIELD_ID = dep.CHILD_ID") : (" WHERE " + "parentfield.FIELD_ID = dep.PARENT_ID AND childfield.FIELD_ID = dep.CHILD_ID")) + " " + (sortOrder != null && !sortOrder.isEmpty() ? " ORDER BY " + sortOrder : "");
                // selectionArgs bind to the placeholders in the caller's selection, the only ones
                // in this statement.
                returnCursor = SupportDatabaseHelper.rawQuery2(depSQL, selectionArgs);
                break;

            case SUPPORT_FIELD_DEPENDENCY_MAPPINGS:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFieldDependencyMappings", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_STATUS_MAPPING:
                returnCursor = SupportDatabaseHelper.queryTable("StatusMappingNew", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case TICKET_BLUEPRINT_MAPPINGS:
                returnCursor = SupportDatabaseHelper.queryTable("TicketBlueprintMappings", projection, selection,
                        selectionArgs, null, null, null);
                break;
            case SUPPORT_TT_PREFERENCES:
                returnCursor = SupportDatabaseHelper.queryTable("TimetrackingPreferences", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_TT_COST_MAPPINGS:
                returnCursor = SupportDatabaseHelper.queryTable("TimetrackingCostMappings", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SUPPORT_FIELDS_DISPLAY_WITH_VALUES:
                String fieldsQuery = AppUtils.getFieldsQuery();
                returnCursor = SupportDatabaseHelper.rawQuery2(fieldsQuery, selectionArgs);
                break;
            case DEPT_LEVEL_PREFERENCES:
                returnCursor = SupportDatabaseHelper.queryTable("DeptLevelPreferences", projection, selection,
                        selectionArgs, null, null, sortOrder);
                 break;
            case PREFERENCES_PERMISSION:
                returnCursor = SupportDatabaseHelper.queryTable("MyPermission", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FORM_RULES:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFormRules", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FORM_RULE_STATEMENT:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFormRuleStatement", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FORM_RULE_CONDITION:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFormRuleCondition", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case SUPPORT_FORM_RULE_ACTION:
                returnCursor = SupportDatabaseHelper.queryTable("SupportFormRuleAction", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case CUSTOMER_TICKET_FILTER:
                returnCursor = SupportDatabaseHelper.queryTable("CustomerTicketFilterRelation", projection, selection,
                        selectionArgs, null, null, null);
                break;
            case PORTAL_LISTING:
                // Fixed statement that pairs every enabled department with its portal row, ordered
                // by portal _id and then by department name; projection, selection and sortOrder
                // are ignored.
                returnCursor = SupportDatabaseHelper.rawQuery2("select * from departmentdetails dept, organizationdetails portal where dept.PORTALID = portal.PORTALID and dept.IS_USER_ENABLED = 1 order by portal._id, dept.DEPARTMENT_NAME asc", selectionArgs);
                break;
            case SHARED_TICKET_DETAILS:
                // Binds PORTALID and CASEID first. The caller's selection is appended right after
                // the trailing space with no AND added, so it must bring its own connective, e.g.
                // "AND X = ?". selectionArgs must be non-null, because its length is read. Rows
                // always come ORDER BY _id, and projection and sortOrder are ignored.
                String sharedSql = "SELECT * FROM SharedTicketDetails LEFT JOIN (SELECT DEPARTMENT_NAME as SHARED_DEPARTMENT_NAME,DEPARTMENTID as sharedDeptId ,IS_USER_ENABLED FROM DepartmentDetails ) ON sharedDeptId=SHARED_DEPARTMENT_ID  WHERE PORTALID = ? AND CASEID = ? ";
                if (selection != null) {
                    sharedSql = sharedSql + selection;
                }
                // With exactly four arguments an IS_USER_ENABLED placeholder is added last, so the
                // fourth argument binds there and the selection may hold one placeholder; with
                // three, no enabled filter is added. The subquery renames the department columns
                // to SHARED_DEPARTMENT_NAME and sharedDeptId. A shared ticket without a matching
                // department appears with those columns null, unless the enabled filter drops it.
                returnCursor = SupportDatabaseHelper.rawQuery2((selectionArgs.length == 4 ? sharedSql + " AND IS_USER_ENABLED = ?" : sharedSql) + " ORDER BY _id", selectionArgs);
                break;
            case SHARED_ACCESS_DETAILS:
                returnCursor = SupportDatabaseHelper.queryTable("SharedAccessDetails", projection,  selection,
                        selectionArgs, null, null,  sortOrder);
                break;
            case FIELD_LOOKUP_PROPERTIES:
                returnCursor = SupportDatabaseHelper.queryTable("FieldLookupProperties", projection,  selection,
                        selectionArgs, null, null,  sortOrder);
                break;
            case FIELD_LOOKUP_DATA_MAPPING:
                String lookupDataQuery = "";
                // sortOrder picks the module here instead of an ordering. A value equal, ignoring
                // case, to Module.TICKETS.name() joins SupportRecordData on ENTITY_ID = CASEID so
                // that ticket columns come with each mapping. CONTACTS, ACCOUNTS and any other
                // value read the mapping table alone. No branch orders the rows, since each passes
                // either null or the null sortOrder itself.
                if(sortOrder!=null){
                    if(sortOrder.equalsIgnoreCase(Module.TICKETS.name())){
                        lookupDataQuery = "FieldLookupDataMapping LEFT JOIN SupportRecordData ON (ENTITY_ID = CASEID)";
                        returnCursor = SupportDatabaseHelper.queryTable(lookupDataQuery, projection,  selection,
                                selectionArgs, null, null, null);
                    }else if(sortOrder.equalsIgnoreCase(Module.CONTACTS.name())||sortOrder.equalsIgnoreCase(Module.ACCOUNTS.name())){
                        returnCursor = SupportDatabaseHelper.queryTable("FieldLookupDataMapping", projection,  selection,
                                selectionArgs, null, null, null);
                    }else {
                        returnCursor = SupportDatabaseHelper.queryTable("FieldLookupDataMapping", projection,  selection,
                                selectionArgs, null, null,  null);
                    }
                }else {
                    returnCursor = SupportDatabaseHelper.queryTable("FieldLookupDataMapping", projection,  selection,
                            selectionArgs, null, null,  sortOrder);
                }
                break;
            case AGENT_TICKET_RELATION:
                returnCursor = SupportDatabaseHelper.queryTable("AgentTicketRelation", projection,  selection,
                        selectionArgs, null, null,  sortOrder);
                break;
            // The LEFT OUTER JOIN gives one row per agent and mapped department, so an agent in
            // three departments yields three rows. An agent with no mapping still yields one row,
            // with null mapping columns.
            case AGENTS_LIST:
                // an agent's departments stand in AgentDepartmentMapping (the callers select by DEPARTMENTID)
                returnCursor = SupportDatabaseHelper.queryTable("AgentsList LEFT OUTER JOIN AgentDepartmentMapping ON USER_ID = AGENT_ID",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case AGENT_DEPARTMENT_MAPPING:
                returnCursor = SupportDatabaseHelper.queryTable("AgentDepartmentMapping", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            default:
                // Unmatched URIs, and matched paths without a query case such as
                // AgentDefaultSignature/<id>, return null rather than an empty cursor.
                return null;
        }
        return returnCursor;
    }

    /**
     * Updates rows of the matched table and usually returns SupportDatabaseHelper's count. Several
     * feed tables and the customer ticket filter insert values as a new row when nothing matched,
     * yet still return 0. Ticket-data updates notify three list URIs, several other cases notify
     * their own URI, and the cases that return directly notify nothing.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case ORGANIZATION_DETAILS:
                count = SupportDatabaseHelper.updateTable("OrganizationDetails", values, selection, selectionArgs);
                break;
            case DEPARTMENT_DETAILS:
                count = SupportDatabaseHelper.updateTable("DepartmentDetails", values, selection, selectionArgs);
                break;
            case SUPPORT_RECORD_DATA:
                count = SupportDatabaseHelper.updateTable("SupportRecordData", values, selection, selectionArgs);
                // Ticket rows feed several lists, so the record data, temporary ticket list and
                // queue list URIs are all notified after the update.
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null);
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI, null);
                getContext().getContentResolver().notifyChange(SupportDatabaseContract.SupportQueueListColumns.CONTENT_URI, null);
                break;
            case SUPPORT_THREAD_DETAILS:
                count = SupportDatabaseHelper.updateTable("SupportThreadDetails", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_COMMENTS:
                count = SupportDatabaseHelper.updateTable("SupportComments", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEED_COMMENTS:
                count = SupportDatabaseHelper.updateTable("SupportFeedComments", values, selection, selectionArgs);
                // Update-or-insert: when the selection matches no row, values are inserted instead
                // and count stays 0, so the result does not show whether a row was created. The
                // new row holds only the columns in values, so the key the selection filters on
                // must be among them for a later update to find it. Selection CFDK = ? with an
                // unknown key updates nothing, inserts values and returns 0.
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedComments", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEED_IPROPS:
                count = SupportDatabaseHelper.updateTable("SupportFeedIProps", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedIProps", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEEDS_VIEW_KEY_DETAILS:
                count = SupportDatabaseHelper.updateTable("SupportFeedsViewKeyDetails", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedsViewKeyDetails", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEEDS_TITLE:
                count = SupportDatabaseHelper.updateTable("SupportFeedsTitle", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedsTitle", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEED_DETAILS:
                // Same update-or-insert as the other feed tables, but with no change notification.
                count = SupportDatabaseHelper.updateTable("SupportFeedDetails", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedDetails", null, values);
                }
                break;
            case SUPPORT_FEED_NOTIFICATION_DETAILS:
                count = SupportDatabaseHelper.updateTable("SupportFeedNotificationDetails", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedNotificationDetails", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_FEED_NOTIFICATION_INFOS:
                count = SupportDatabaseHelper.updateTable("SupportFeedNotificationInfos", values, selection, selectionArgs);
                if (count == 0) {
                    SupportDatabaseHelper.insertRow("SupportFeedNotificationInfos", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_SINGLE_THREAD_INFO:
                count = SupportDatabaseHelper.updateTable("SupportSingleThreadInfo", values, selection, selectionArgs);
                break;
            case SUPPORT_TICKET_SEARCH_INFO:
                count = SupportDatabaseHelper.updateTable("SupportTicketSearchInfo", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_QUEUE_SLOT_DETAILS:
                count = SupportDatabaseHelper.updateTable("QueueSlotDetails", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
                case SUPPORT_QUEUE_LIST:
                count = SupportDatabaseHelper.updateTable("SupportQueueList", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SUPPORT_STATUS_MAPPING:
                // From here to the customer ticket filter, each case returns the update count at
                // once and notifies nothing.
                return SupportDatabaseHelper.updateTable("StatusMappingNew", values, selection, selectionArgs);
            case TICKET_BLUEPRINT_MAPPINGS:
                return SupportDatabaseHelper.updateTable("TicketBlueprintMappings", values, selection, selectionArgs);
            case SUPPORT_RECORD_ATTACHMENTS:
                return SupportDatabaseHelper.updateTable("SupportRecordAttachments", values,selection, selectionArgs);

                case SUPPORT_TIME_ENTRY:
                return SupportDatabaseHelper.updateTable("SupportTimeEntry", values, selection, selectionArgs);

            case SUPPORT_TIME_ENTRY_SUMMARY:
                return SupportDatabaseHelper.updateTable("SupportTimeEntriesSummary", values, selection, selectionArgs);
            case SUPPORT_LAYOUTS:
                return SupportDatabaseHelper.updateTable("SupportLayouts", values, selection, selectionArgs);

            case SUPPORT_LAYOUT_SECTIONS:
                return SupportDatabaseHelper.updateTable("SupportLayoutSections", values, selection, selectionArgs);
            case SUPPORT_FIELDS:
                return SupportDatabaseHelper.updateTable("SupportFields", values, selection, selectionArgs);
            case SUPPORT_CUSTOM_FIELDS_DATA:
                return SupportDatabaseHelper.updateTable("SupportCustomFieldsData", values, selection, selectionArgs);
            case SUPPORT_PICK_LIST_DATA:
                return SupportDatabaseHelper.updateTable("SupportPickListData", values, selection, selectionArgs);
            case SUPPORT_FIELD_DEPENDENCIES:
                return SupportDatabaseHelper.updateTable("SupportFieldDependencies", values, selection, selectionArgs);
            case SUPPORT_FIELD_DEPENDENCY_MAPPINGS:
                return SupportDatabaseHelper.updateTable("SupportFieldDependencyMappings", values, selection, selectionArgs);
            case CUSTOMER_TICKET_FILTER:
                count = SupportDatabaseHelper.updateTable("CustomerTicketFilterRelation", values, selection, selectionArgs);
                // Same update-or-insert fallback as the feed tables, followed by a notification on
                // the requested URI.
                if(count == 0){
                    SupportDatabaseHelper.insertRow("CustomerTicketFilterRelation", null, values);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                // Unmatched paths change nothing and return 0, and so do matched ones without an
                // update case, such as SupportMetaDataFields or the time-tracking preferences.
                return 0;
        }
        return count;
    }

    /**
     * Serves attachment content. EncryptedFileUtils.getFileNameFromUri turns the URI into a file
     * name, a decrypted temporary copy is obtained for it, and that copy is opened read-only. The
     * requested mode and the cancellation signal are not consulted, so a write mode still gets a
     * read-only descriptor. Any exception, such as a missing file, gives null.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) {
        try {
            return ParcelFileDescriptor.open(EncryptedFileUtils.getDecryptedTempFile(EncryptedFileUtils.getFileNameFromUri(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        catch (Exception e) {
            return null;
        }
    }

    
    /**
     * Does no setup and reports success. The databases open lazily through the static helper
     * getters, so the wipe path in delete can call this again with no effect.
     */
    @Override
    public boolean onCreate() {
        return true;
    }



}
