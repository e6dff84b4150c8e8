package permissions;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in agent's profile permissions in one portal, as the permissions sync stores them
 * (app.comments.mapper.RolePermissionsMapper): one int per module whose bits are the granted
 * actions. Common bits: view 1, create 2, edit 4, delete 8, import 16, export 32. Tickets also
 * carry merge 64, change owner 128, handle unassigned 256, close 512, mail review 1024, add
 * followers 2048, send mail 4096, change owner of unassigned 8192, share 16384 and the setup bits
 * move 32768, automation 65536, pin conversations 131072, mask 2^21, unmask 2^22, view masked 2^23,
 * redact 2^24. Agents carry overview 64 and view all fields 128; the knowledge base edit all
 * articles 2^18, manage 2^19, admin 2^20. Custom modules ("cm_...") keep their own ints.
 */
public class AccessContext {

    public static final int VIEW = 1;
    public static final int CREATE = 1 << 1;
    public static final int EDIT = 1 << 2;
    public static final int DELETE = 1 << 3;
    public static final int IMPORT = 1 << 4;
    public static final int EXPORT = 1 << 5;

    public static final int MERGE_TICKETS = 1 << 6;
    public static final int CHANGE_OWNER = 1 << 7;
    public static final int HANDLE_UNASSIGNED = 1 << 8;
    public static final int CLOSE_TICKET = 1 << 9;
    public static final int MAIL_REVIEW = 1 << 10;
    public static final int ADD_FOLLOWERS = 1 << 11;
    public static final int MAIL_SEND = 1 << 12;
    public static final int UNASSIGNED_CHANGE_OWNER = 1 << 13;
    public static final int SHARE_TICKETS = 1 << 14;
    public static final int MOVE_RECORDS = 1 << 15;
    public static final int AUTOMATION = 1 << 16;
    public static final int PINNED_CONVERSATIONS = 1 << 17;
    public static final int MASK_CONTENT = 1 << 21;
    public static final int UNMASK_CONTENT = 1 << 22;
    public static final int VIEW_MASKED_CONTENT = 1 << 23;
    public static final int REDACT_CONTENT = 1 << 24;

    public static final int AGENT_OVERVIEW = 1 << 6;
    public static final int AGENT_VIEW_ALL_FIELDS = 1 << 7;

    public static final int KB_EDIT_ALL_ARTICLES = 1 << 18;
    public static final int KB_MANAGE = 1 << 19;
    public static final int KB_ADMIN = 1 << 20;

    private final long orgId;
    private int ticketsPermission;
    private int commentsPermission;
    private int tasksPermission;
    private int timeEntryPermission;
    private int kbCategoryPermission;
    private int eventsPermission;
    private int contactsPermission;
    private int accountsPermission;
    private int productsPermission;
    private int agentsPermission;
    private int callsPermission;
    private int imPermission;
    private int contactAccountMappingPermission;
    private String rolePermissionType = "";
    private final Map<String, Integer> customPermissions = new HashMap<>();

    public AccessContext(long orgId) {
        this.orgId = orgId;
    }

    public long getOrgId() {
        return orgId;
    }

    private static boolean has(int permission, int bits) {
        return (permission & bits) == bits;
    }

    // ── stored values ─────────────────────────────────────────────────────────────────────────

    public int getTicketsPermission() { return ticketsPermission; }
    public void setTicketsPermission(int value) { ticketsPermission = value; }
    public int getCommentsPermission() { return commentsPermission; }
    public void setCommentsPermission(int value) { commentsPermission = value; }
    public int getTasksPermission() { return tasksPermission; }
    public void setTasksPermission(int value) { tasksPermission = value; }
    public int getTimeEntryPermission() { return timeEntryPermission; }
    public void setTimeEntryPermission(int value) { timeEntryPermission = value; }
    public int getKbCategoryPermission() { return kbCategoryPermission; }
    public void setKbCategoryPermission(int value) { kbCategoryPermission = value; }
    public int getEventsPermission() { return eventsPermission; }
    public void setEventsPermission(int value) { eventsPermission = value; }
    public int getContactsPermission() { return contactsPermission; }
    public void setContactsPermission(int value) { contactsPermission = value; }
    public int getAccountsPermission() { return accountsPermission; }
    public void setAccountsPermission(int value) { accountsPermission = value; }
    public int getProductsPermission() { return productsPermission; }
    public void setProductsPermission(int value) { productsPermission = value; }
    public int getAgentsPermission() { return agentsPermission; }
    public void setAgentsPermission(int value) { agentsPermission = value; }
    public int getCallsPermission() { return callsPermission; }
    public void setCallsPermission(int value) { callsPermission = value; }
    public int getImPermission() { return imPermission; }
    public void setImPermission(int value) { imPermission = value; }
    public int getContactAccountMappingPermission() { return contactAccountMappingPermission; }
    public void setContactAccountMappingPermission(int value) { contactAccountMappingPermission = value; }

    public String getRolePermissionType() { return rolePermissionType; }

    public void setRolePermissionType(String value) {
        rolePermissionType = value != null ? value : "";
    }

    /** The custom modules' permissions by module api name ("cm_..."); callers add to it. */
    public Map<String, Integer> getCustomPermissions() {
        return customPermissions;
    }

    /**
     * The int of a module by its name in the permissions response ("tickets", "contacts", ...,
     * or a custom module's "cm_..." name); 0 for a module without permissions.
     */
    public int getPermission(String module) {
        if (module == null) return 0;
        switch (module) {
            case "tickets": return ticketsPermission;
            case "comments": return commentsPermission;
            case "tasks": return tasksPermission;
            case "timeEntry": return timeEntryPermission;
            case "kbCategory": return kbCategoryPermission;
            case "events": return eventsPermission;
            case "contacts": return contactsPermission;
            case "accounts": return accountsPermission;
            case "products": return productsPermission;
            case "agents": return agentsPermission;
            case "calls": return callsPermission;
            case "im": return imPermission;
            default:
                Integer custom = customPermissions.get(module);
                return custom != null ? custom : 0;
        }
    }

    /** Whether every bit of [bits] is granted on the module. */
    public boolean hasPermission(String module, int bits) {
        return has(getPermission(module), bits);
    }

    /** Whether records of the module (its api name, e.g. "contacts" or "cm_x") may be created. */
    public boolean hasCreatePermission(String module) {
        return hasPermission(module, CREATE);
    }

    /** Whether records of the module (by its api name) may be edited. */
    public boolean canEdit(String module) {
        return hasPermission(module, EDIT);
    }

    /** Whether records of the module (by its api name) may be deleted. */
    public boolean canDelete(String module) {
        return hasPermission(module, DELETE);
    }

    /** Whether every bit of [bits] is granted on tickets. */
    public boolean hasPermission(int bits) {
        return has(ticketsPermission, bits);
    }

    /** The same as {@link #hasPermission(int)}. */
    public boolean hasAccess(int bits) {
        return hasPermission(bits);
    }

    /** A light agent: the limited role that may only view tickets and add comments. */
    public boolean isLimitedAccess() {
        return rolePermissionType.toLowerCase(java.util.Locale.ROOT).contains("light");
    }

    // ── knowledge base ─────────────────────────────────────────────────────────────────────────

    /** Whether the agent may resolve and delete the feedback of articles (KB management). */
    public boolean canManageFeedback() { return has(kbCategoryPermission, KB_MANAGE); }

    /** Whether an article's feedback may become a ticket: that needs ticket creation. */
    public boolean canConvertFeedback() { return canCreateTickets(); }

    /** A light agent only reads the knowledge base. */
    public boolean isReadOnly() { return isLimitedAccess(); }

    /** Whether the agent administers the knowledge base. */
    public boolean hasFullAccess() { return has(kbCategoryPermission, KB_ADMIN); }

    /** An approver reviews every article without managing the knowledge base. */
    public boolean isApprover() { return has(kbCategoryPermission, KB_EDIT_ALL_ARTICLES) && !has(kbCategoryPermission, KB_MANAGE); }

    // ── tickets ───────────────────────────────────────────────────────────────────────────────

    public boolean canView() { return has(ticketsPermission, VIEW); }
    public boolean canCreateTickets() { return has(ticketsPermission, CREATE); }
    public boolean canEdit() { return has(ticketsPermission, EDIT); }
    public boolean canEditTickets() { return canEdit(); }
    public boolean canUpdate() { return canEdit(); }
    public boolean canUpdateTicketDetail() { return canEdit(); }
    public boolean canDelete() { return has(ticketsPermission, DELETE); }
    public boolean canDeleteTickets() { return canDelete(); }
    public boolean canExport() { return has(ticketsPermission, EXPORT); }
    public boolean canMerge() { return has(ticketsPermission, MERGE_TICKETS); }
    public boolean canMergeTickets() { return canMerge(); }
    public boolean canAssign() { return has(ticketsPermission, CHANGE_OWNER); }
    public boolean canAssignTickets() { return canAssign(); }
    public boolean canUpdateAssignee() { return canAssign(); }
    public boolean canClose() { return has(ticketsPermission, CLOSE_TICKET); }
    public boolean canCloseTickets() { return canClose(); }
    public boolean canReply() { return has(ticketsPermission, MAIL_SEND); }
    public boolean canSendAsEmail() { return canReply(); }
    public boolean canReviewMail() { return has(ticketsPermission, MAIL_REVIEW); }
    /** An agent who may not send keeps editing drafts only when replies go through mail review. */
    public boolean isDraftRestricted() { return !canReviewMail(); }
    /** The stored permission rows hold no transition visibility setting, so the transition group always shows. */
    public boolean isTransitionVisibilityControlled() { return false; }
    public boolean canAddFollowers() { return has(ticketsPermission, ADD_FOLLOWERS); }
    public boolean canShareTickets() { return has(ticketsPermission, SHARE_TICKETS); }
    public boolean canMove() { return has(ticketsPermission, MOVE_RECORDS); }
    public boolean canMoveTickets() { return canMove(); }
    public boolean isPinningAllowedForAllAgents() { return has(ticketsPermission, PINNED_CONVERSATIONS); }
    public boolean hasMaskPermission() { return has(ticketsPermission, MASK_CONTENT); }
    public boolean hasUnmaskPermission() { return has(ticketsPermission, UNMASK_CONTENT); }
    public boolean hasViewPermission() { return has(ticketsPermission, VIEW_MASKED_CONTENT); }
    public boolean hasRedactPermission() { return has(ticketsPermission, REDACT_CONTENT); }

    // ── other modules ─────────────────────────────────────────────────────────────────────────

    public boolean canEditComments() { return has(commentsPermission, EDIT); }
    public boolean canDeleteComments() { return has(commentsPermission, DELETE); }
    public boolean canViewTasks() { return has(tasksPermission, VIEW); }
    public boolean hasTaskAccess() { return canViewTasks(); }
    public boolean canViewEvents() { return has(eventsPermission, VIEW); }
    public boolean hasEventAccess() { return canViewEvents(); }
    public boolean canViewCalls() { return has(callsPermission, VIEW); }
    public boolean hasCallAccess() { return canViewCalls(); }
    public boolean canViewContacts() { return has(contactsPermission, VIEW); }
    public boolean canCreateContacts() { return has(contactsPermission, CREATE); }
    public boolean canEditContact() { return has(contactsPermission, EDIT); }
    public boolean canDeleteContact() { return has(contactsPermission, DELETE); }
    public boolean canViewAccounts() { return has(accountsPermission, VIEW); }
    public boolean canEditAccount() { return has(accountsPermission, EDIT); }
    public boolean canDeleteAccount() { return has(accountsPermission, DELETE); }
    public boolean canCreateProducts() { return has(productsPermission, CREATE); }
    public boolean hasAgentInfoAccess() { return has(agentsPermission, AGENT_VIEW_ALL_FIELDS); }
    public boolean hasAgentViewPermission() { return has(agentsPermission, VIEW); }
    public boolean hasAgentOverviewPermission() { return has(agentsPermission, AGENT_OVERVIEW); }
    public boolean hasAgentManagePermission() { return has(agentsPermission, EDIT); }
    /** Whether the agent analytics (ticket counts, response times) may be shown: the agent overview permission. */
    public boolean isEnabled() { return hasAgentOverviewPermission(); }
    public boolean hasTimeEntryPermission(int bits) { return hasPermission("timeEntry", bits); }
    public boolean hasTaskPermission(int bits) { return hasPermission("tasks", bits); }
    public boolean hasEventPermission(int bits) { return hasPermission("events", bits); }
    public boolean hasArticlePermission(int bits) { return hasPermission("kbCategory", bits); }
    public boolean canEditTicket() { return canEdit(); }
    public boolean canViewTicket() { return canView(); }
    public boolean canAddTicket() { return canCreateTickets(); }
    public boolean canAddContact() { return canCreateContacts(); }
    public boolean canAddAccount() { return has(accountsPermission, CREATE); }
    public boolean canViewAccount() { return canViewAccounts(); }
    public boolean canViewContact() { return canViewContacts(); }
    /** Whether the portal's contacts may be searched along with tickets: the contacts view permission. */
    public boolean isSearchEnabled() { return canViewContacts(); }
    private boolean syncing;
    /** Whether the permissions are being synced. */
    public boolean isSyncing() { return syncing; }
    public boolean isImEnabled() { return has(imPermission, VIEW); }
    public boolean canSendWhatsAppMessage() { return has(imPermission, CREATE); }

    /** Contacts may belong to more than one account in this portal. */
    public boolean isAccountContactMappingEnabled() {
        return contactAccountMappingPermission == 1;
    }
    private int primaryAccountMode;
    /** 1 when a contact's primary account must be chosen; nothing stored so far sets it. */
    public int getPrimaryAccountMode() { return primaryAccountMode; }
    public boolean isPrimaryAccountEnabled() { return primaryAccountMode == 1; }
}
