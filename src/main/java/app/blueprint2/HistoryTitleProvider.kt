/*
 * Supplies localized text for a ticket history screen: a list of category filters, two picklist
 * choices for whose history to show, and a table that maps history action keys to display titles.
 * All three read their labels from the resources of the Context held by the instance, resolved at
 * the moment each method runs. The two list methods build a fresh list on every call.
 * buildActionTitles instead writes into a map the caller passes in, storing it in the actionTitles
 * field so the private helper can fill it. Only the title table tolerates string ids that fail to
 * resolve; the list builders let such a failure propagate.
 */
package app.blueprint2

import android.content.Context
import com.zoho.support.R
import historyui.HistoryFilterOption
import historyui.HistoryPicklistOption
import media.AgentCache
import history.ActionTitleSource
import history.HistoryFilterSource

/**
 * The Context is held for the object's whole life and is the only source of text; apart from
 * actionTitles, no other state is kept between calls.
 */
class HistoryTitleProvider(private val context: Context) : HistoryFilterSource, ActionTitleSource {

    /**
     * Target map for putActionTitle. buildActionTitles replaces this reference with the caller's
     * map before any write, so this initial empty map never receives entries. After a call the
     * field keeps pointing at that caller's map until the next call swaps it again.
     */
    private var actionTitles: HashMap<String, String> = hashMapOf()

    /**
     * Stores one title under key and overwrites any earlier value for the same key.
     * Context.getString throws Resources.NotFoundException for an id that has no string resource,
     * and the catch then stores the id's decimal text instead. Each key passed here therefore ends
     * up present in the map, either with a localized title or, for an unresolvable id 42, with the
     * text "42".
     */
    private fun putActionTitle(key: String, resId: Int) {
        try {
            actionTitles[key] = context.getString(resId)
        } catch (e: Exception) {
            // fall back to the raw id when the string can't be loaded
            actionTitles[key] = resId.toString()
        }
    }

    /**
     * Builds a new list on each call, in the order written here, which ArrayList keeps. Each entry
     * pairs a localized label with a flag and a key string. Nothing here catches a failed
     * getString, unlike putActionTitle, so one missing resource makes the whole call throw.
     */
    override fun getHistoryFilters() = arrayListOf<HistoryFilterOption>().apply {
        this += HistoryFilterOption(context.getString(R.string.incoming_responses), false, "Incoming_Response_History")
        this += HistoryFilterOption(context.getString(R.string.outgoing_responses), false, "Outgoing_Response_History")
        this += HistoryFilterOption(context.getString(R.string.common_schedule_reply), false, "Schedule_Reply_History")
        this += HistoryFilterOption(context.getString(R.string.ticketinformation_status), false, "Status")
        this += HistoryFilterOption(context.getString(R.string.conversation_view_option_comments), false, "Comments_History")
        this += HistoryFilterOption(context.getString(R.string.time_entries), false, "Time_Entries_History")
        this += HistoryFilterOption(context.getString(R.string.common_attachments), false, "Attachments_History")
        this += HistoryFilterOption(context.getString(R.string.common_all_tasks), false, "Tasks_History")
        this += HistoryFilterOption(context.getString(R.string.common_calls), false, "Calls_History")
        this += HistoryFilterOption(context.getString(R.string.common_all_events), false, "Events_History")
        this += HistoryFilterOption(context.getString(R.string.common_approvals), false, "Approvals_History")
        // This is the only entry whose flag is true and whose key is null. It sits between the
        // eleven keyed entries above and the nine below, so any consumer reading keys from this
        // list has to accept a null at this position.
        this += HistoryFilterOption(context.getString(R.string.automation), true, null)
        this += HistoryFilterOption(context.getString(R.string.ticket_assignments), false, "Ticket_Assignment_History")
        this += HistoryFilterOption(context.getString(R.string.common_notification_text), false, "Notification_History")
        this += HistoryFilterOption(context.getString(R.string.workflows), false, "Workflows_History")
        this += HistoryFilterOption(context.getString(R.string.macros_title), false, "Macros_History")
        this += HistoryFilterOption(context.getString(R.string.escalations), false, "Escalation_History")
        this += HistoryFilterOption(context.getString(R.string.time_based_actions), false, "Time_Based_Actions_History")
        this += HistoryFilterOption(context.getString(R.string.blueprint), false, "Blueprints_History")
        this += HistoryFilterOption(context.getString(R.string.common_skills), false, "Skills_Related_History")
        this += HistoryFilterOption(context.getString(R.string.zia), false, "Zia_Related_History")
    }

    /**
     * Returns exactly two options in a new list. The first, for all history, carries an empty
     * value. The second, for the agent's own history, carries the id that AgentCache returns for
     * orgId.
     */
    override fun getFilterOptions(orgId: Long) = arrayListOf<HistoryPicklistOption>().apply {
        this += HistoryPicklistOption(context.getString(R.string.show_all_history), "")
        // The cache lookup can return null, and the elvis operator turns that into an empty
        // string. In that case both options carry the same value and cannot be told apart by value
        // alone.
        val myZuid = AgentCache.getZuidForOrg(orgId) ?: ""
        this += HistoryPicklistOption(context.getString(R.string.show_only_my_history), myZuid)
    }

    // fills the given map with localized action titles and returns that same map
    override fun buildActionTitles(actionTitleStrings: HashMap<String, String>): HashMap<String, String> {
        // From here on, every putActionTitle call writes into the caller's own map, not a copy.
        // Entries already in that map survive unless their key matches one listed below, in which
        // case the localized title replaces them.
        actionTitles = actionTitleStrings

        // approvals
        putActionTitle("Approval_Approved", R.string.support_request_history_approval_accepted)
        // workflow execution history
        putActionTitle("actionType", R.string.workflow_action_execution)
        // Execution failures get their own string, distinct from the execution title used by the
        // two type keys around it.
        putActionTitle("Workflow_Action_Execution_Failed", R.string.workflow_action_failed)
        // Shares its resource with actionType above, so both keys produce the same title.
        putActionTitle("workFlowActionType", R.string.workflow_action_execution)
        // approvals
        putActionTitle("Approval_Denied", R.string.support_request_history_approval_rejected)
        putActionTitle("Approval_Sent", R.string.support_request_history_sent_approval)
        // assignments
        putActionTitle("Assignrule_Updated_Ticket", R.string.ticket_direct_assignment_rule)
        // Keys are compared as exact, case-sensitive strings. The split-ticket key below includes
        // spaces, and it matches only an action whose text is identical character for character.
        putActionTitle("Language_Detection", R.string.ticket_language_detected)
        putActionTitle("Skills modified via Split Ticket", R.string.skills_added_to_the_ticket)
        putActionTitle("Ticket_Created", R.string.support_request_history_new_request)
        // calls
        putActionTitle("Call_Created", R.string.call_added)
        putActionTitle("Call_Deleted", R.string.call_deleted)
        // Child association and dissociation each have their own string; there is no shared
        // fallback between them.
        putActionTitle("Child_Ticket_Associated", R.string.associated_child_ticket)
        putActionTitle("Child_Ticket_Dissociated", R.string.dissociated_child_ticket)

        putActionTitle("Call_Updated", R.string.call_updated)
        putActionTitle("Sla_Updated_Ticket", R.string.support_request_history_sla_applied)
        putActionTitle("Ticket_Merged", R.string.support_request_history_merge_with)
        putActionTitle("Ticket_Created_Split", R.string.support_request_history_split_from)
        putActionTitle("Ticket_Splited", R.string.support_request_history_split_to)
        putActionTitle("Ticket_Updated_CustomerRating", R.string.ticket_details_updated_based_on_rating_received)
        // The same update string is reused for Secondary_Contacts_Updated further down.
        putActionTitle("Ticket_Updated", R.string.support_request_history_update_request)
        // 채팅
        putActionTitle("Chat_Response_Received", R.string.support_request_history_new_chat_response_received)
        // 코멘트 관련
        putActionTitle("Comment_Created", R.string.support_request_history_commented_added)
        putActionTitle("Comment_Deleted", R.string.support_request_history_commented_deleted)
        putActionTitle("Comment_Updated", R.string.support_request_history_commented_edited)
        // 커스텀 펑션
        putActionTitle("CustomFunction_Triggered", R.string.support_history_operation_label_customFunctionExecuted)
        // departments
        putActionTitle("Department_Moved", R.string.support_label_department_changed)
        // A department move made by a macro gets a separate title from the plain move above it.
        putActionTitle("Department_Moved_By_Macro", R.string.support_label_department_changed_macro_rule)
        // etc
        putActionTitle("Draft_Discarded", R.string.support_history_operation_label_draft_deleted_by)
        putActionTitle("Sla_Escalated_Ticket", R.string.support_request_history_escalation_update)
        // 페북
        putActionTitle("Facebook_Response_Received", R.string.support_request_history_new_facebook_response_received)
        putActionTitle("Facebook_Response_Sent", R.string.support_request_history_new_facebook_response_sent)
        // This key's name points to sharing, but it is registered here among the Facebook keys;
        // its position has no effect on the lookup.
        putActionTitle("Ticket_Shared_Via_Dynamic_Transition_Update", R.string.shared_ticket_via_dynamic_transition)
        // feedback
        putActionTitle("CustomerRating_Received", R.string.support_request_history_feedback_added)
        // attachments
        putActionTitle("Attachment_Created", R.string.file_attached)
        putActionTitle("Attachment_Deleted", R.string.file_deleted)
        // A deletion from the recycle bin has its own string, separate from Attachment_Deleted
        // above.
        putActionTitle("RecycleBin_Attachment_Deleted", R.string.support_request_history_file_deleted_from_recyclebin)
        putActionTitle("Attachment_Restored", R.string.file_restored)
        putActionTitle("Attachment_Updated", R.string.file_edited)
        // 포럼
        putActionTitle("Forum_Response_Received", R.string.support_request_history_new_forum_response_received)
        // The CustomerForum key takes the forum request string, and the Forum key two lines down
        // takes the customer forum string. Any change to either one should be made with both
        // resources in view.
        putActionTitle("Ticket_Created_CustomerForum", R.string.support_request_history_new_forum_request)
        putActionTitle("Forum_Response_Sent", R.string.support_request_history_new_forum_response_sent)
        putActionTitle("Ticket_Created_Forum", R.string.support_request_history_new_customer_forum_request)
        // mail
        putActionTitle("Mail_Response_Forward", R.string.support_request_history_mail_respone_forward)
        // 매크로
        putActionTitle("Macro_AlertMail_Sent", R.string.support_request_history_macroalert_applied)
        putActionTitle("Macro_Updated_Ticket", R.string.support_request_history_macro_update)
        putActionTitle("Macro_Updated_Task", R.string.support_request_history_macrotask_applied)
        putActionTitle("Mail_Sent_Failed", 1)
        putActionTitle("Mail_Response_Received", R.string.support_request_history_mail_received)
        putActionTitle("Mail_Response_Resent", 1)
        putActionTitle("Mail_Response_Sent", R.string.support_request_history_mail_sent)
        // The Ticket_Created_ keys that follow give each intake channel its own creation title;
        // each suffix must match the action text exactly.
        putActionTitle("Ticket_Created_Chat", R.string.support_livechat_history_new_chat)
        putActionTitle("Ticket_Created_Facebook", R.string.support_request_history_new_facebook)
        putActionTitle("Ticket_Created_FeedBack", R.string.support_request_history_new_feedbackwidget_request)
        putActionTitle("Ticket_Created_Mail", R.string.support_request_history_new_mail_received)
        putActionTitle("Ticket_Created_Offlinechat", R.string.support_livechat_history_new_offlinechat)
        putActionTitle("Ticket_Created_Portal", R.string.support_request_history_new_portal_request)
        // The Twitter channel keys map to resources named after x, here and in the Twitter
        // response keys below.
        putActionTitle("Ticket_Created_Twitter", R.string.support_request_history_new_x)
        putActionTitle("Ticket_Created_Webform", R.string.support_request_history_new_webform_request)
        putActionTitle("NotificationRule_Applied", R.string.support_request_history_nfrule_applied)
        // 오프라인 채팅
        putActionTitle("Offlinechat_Response_Received", R.string.support_request_history_new_offline_chat_response_received)
        // 포탈
        putActionTitle("Portal_Response_Received", R.string.support_request_history_portal_reply)
        // 드래프트
        putActionTitle("Draft_Saved", R.string.support_history_operation_label_draft_by)
        // Portal drafts reuse the same draft string as Draft_Saved, so both read alike.
        putActionTitle("Portal_Draft_Saved", R.string.support_history_operation_label_draft_by)
        // round robin
        putActionTitle("RoundRobin_Updated_Ticket", R.string.ticket_assign_round_robin_rule)
        // Tag
        putActionTitle("Tag_Created", R.string.support_request_tagAdded)
        putActionTitle("Tag_Deleted", R.string.support_request_tagDeleted)
        // Task
        putActionTitle("Task_Created", R.string.support_request_history_task_added)
        putActionTitle("Task_Deleted", R.string.support_request_history_task_deleted)
        putActionTitle("Task_Update", R.string.support_request_history_task_modified)
        // restored_from_recycle_bin is shared by four restore keys: Task, Event, TimeEntry and
        // Ticket. Editing that one resource changes all four titles.
        putActionTitle("Task_Restored", R.string.restored_from_recycle_bin)
        // Event
        putActionTitle("Event_Created", R.string.support_request_history_event_added)
        putActionTitle("Event_Deleted", R.string.support_request_history_event_deleted)
        putActionTitle("Event_Updated", R.string.support_request_history_event_modified)
        putActionTitle("Event_Restored", R.string.restored_from_recycle_bin)
        // TBA
        putActionTitle("TimeBasedAction_Updated_Ticket", R.string.support_request_history_timebased_update)
        putActionTitle("TimeBasedAction_Updated_Task", R.string.support_request_history_tbtask_applied)
        // Because matching is exact, the TimebaseAction prefix here and the TimeBasedAction prefix
        // above are unrelated keys.
        putActionTitle("TimebaseAction_AlertMail_Sent", R.string.support_request_history_tbalert_applied)
        // TimeEntry
        putActionTitle("TimeEntry_Created", R.string.support_request_history_timeentry_added)
        putActionTitle("TimeEntry_Deleted", R.string.support_request_history_timeentry_deleted)
        putActionTitle("TimeEntry_Updated", R.string.support_request_history_timeentry_modified)
        putActionTitle("TimeEntry_Restored", R.string.restored_from_recycle_bin)
        // Task TimeEntry
        putActionTitle("Task_TimeEntry_Created", R.string.support_request_history_activity_time_entry_added)
        // Task and Event time entries share one string per operation, so each of the three
        // operations is registered as a pair.
        putActionTitle("Event_TimeEntry_Created", R.string.support_request_history_activity_time_entry_added)
        putActionTitle("Task_TimeEntry_Updated", R.string.support_request_history_activity_time_entry_updated)
        putActionTitle("Event_TimeEntry_Updated", R.string.support_request_history_activity_time_entry_updated)
        putActionTitle("Task_TimeEntry_Deleted", R.string.support_request_history_activity_time_entry_deleted)
        putActionTitle("Event_TimeEntry_Deleted", R.string.support_request_history_activity_time_entry_deleted)
        // Twitter
        putActionTitle("Twitter_Response_Received", R.string.message_received_from_x)
        // Sent and received Twitter messages use separate resources, unlike the shared activity
        // strings around them.
        putActionTitle("Twitter_Response_Sent", R.string.message_sent_from_x)
        // Workflow
        putActionTitle("Workflow_Updated_Task", R.string.support_request_history_wftask_applied)
        putActionTitle("Workflow_Updated_Ticket", R.string.support_request_history_workflow_update)
        putActionTitle("Workflow_AlertMail_Sent", R.string.support_request_history_wfalert_applied)
        putActionTitle("ZProject_Bug_Created", 1)
        putActionTitle("JIRA_Issue_Created", 1)
        // followers
        putActionTitle("Followers_Added", R.string.support_label_followers_added)
        putActionTitle("Followers_Removed", R.string.support_label_followers_removed)
        // resolutions
        putActionTitle("Resolution_Created", R.string.support_request_history_resolution_added)
        // Resolution create, update and delete map to three separate strings.
        putActionTitle("Resolution_Updated", R.string.support_request_history_resolution_updated)
        putActionTitle("Resolution_Deleted", R.string.support_request_history_resolution_deleted)
        putActionTitle("Ticket_Deleted", R.string.support_request_history_ticket_deleted)
        putActionTitle("Ticket_Restored", R.string.restored_from_recycle_bin)
        putActionTitle("Ticket_Updated_Mail", R.string.support_request_history_ticket_updated_mail)
        // Sent resolution notifications have their own title, distinct from the resolution edits
        // above.
        putActionTitle("Resolution_Notification_Sent", R.string.support_history_resolution_notification_sent)
        // overshot due times
        putActionTitle("Overshot_ResolutionDueTime", R.string.support_request_history_overshot_resolution_due_time)
        // The two overshoot keys put the words in different orders, and each must be matched
        // exactly as written.
        putActionTitle("Overshot_ResponseDueTime", R.string.support_request_history_response_due_time_overshot)
        // activity comments
        putActionTitle("Task_Comment_Created", R.string.support_request_history_activity_commented_added)
        putActionTitle("Task_Comment_Deleted", R.string.support_request_history_activity_commented_deleted)
        putActionTitle("Task_Comment_Updated", R.string.support_request_history_activity_commented_edited)
        // Event comments reuse the Task comment strings above, one per operation.
        putActionTitle("Event_Comment_Created", R.string.support_request_history_activity_commented_added)
        putActionTitle("Event_Comment_Deleted", R.string.support_request_history_activity_commented_deleted)
        putActionTitle("Event_Comment_Updated", R.string.support_request_history_activity_commented_edited)
        // Cloning has a single title with no matching restore or delete key.
        putActionTitle("Ticket_Cloned", R.string.support_ticket_cloned)
        // auto archive
        putActionTitle("Ticket_Archived", R.string.history_ticket_auto_archived)
        // blueprint
        putActionTitle("Blueprint_Applied", R.string.support_history_label_blueprint)
        // Transition performed, transition update and the during- and after-transition keys below
        // each map to their own string. The one exception is the shared request update string,
        // which no blueprint key uses.
        putActionTitle("BlueprintTransition_Performed", R.string.support_history_label_blueprint_transition)
        putActionTitle("BlueprintTransition_Updated_Ticket", R.string.support_history_label_blueprint_transition_update)
        // The during-transition keys differ only by the channel or entity in their suffix, and
        // each one points to a separately named resource.
        putActionTitle("BlueprintDuringTransition_Updated_Ticket", R.string.support_request_history_blueprint_duringTransition_update)
        putActionTitle("BlueprintDuringTransition_Sent_Mail", R.string.support_request_history_blueprint_duringTransition_email)
        putActionTitle("BlueprintDuringTransition_Sent_ForumResponse", R.string.support_request_history_blueprint_duringTransition_forum)
        putActionTitle("BlueprintDuringTransition_Sent_FacebookResponse", R.string.support_request_history_blueprint_duringTransition_facebook)
        putActionTitle("BlueprintDuringTransition_Sent_TwitterResponse", R.string.support_request_history_blueprint_duringTransition_twitter)
        putActionTitle("BlueprintDuringTransition_Created_Comment", R.string.support_request_history_blueprint_duringTransition_comment)
        putActionTitle("BlueprintDuringTransition_Created_Approval", R.string.support_request_history_blueprint_duringTransition_approval)
        putActionTitle("BlueprintDuringTransition_Added_Attachment", R.string.support_request_history_blueprint_duringTransition_attachment)
        putActionTitle("BlueprintAfterTransition_Sent_AlertMail", R.string.support_request_history_bpalert_applied)
        putActionTitle("BlueprintAfterTransition_Created_Task", R.string.support_request_history_bptask_applied)
        putActionTitle("BlueprintAfterTransition_Updated_Ticket", R.string.support_request_history_blueprint_afterTransition_update)
        // After-transition custom function runs have their own title, separate from
        // CustomFunction_Triggered above.
        putActionTitle("BlueprintAfterTransition_Executed_CustomFunction", R.string.support_request_history_bpCustomFunction_executed)
        // blueprint state moves
        putActionTitle("Blueprint_Sent_EscalationMail", R.string.support_request_history_blueprint_state_escalation)
        // Each state-move key names the automation source that moved the state, and each source
        // has its own resource. Blueprint_State_Moved below is the general case.
        putActionTitle("Workflow_Moved_State", R.string.support_request_history_blueprint_state_move_wf)
        putActionTitle("Macro_Moved_State", R.string.support_request_history_blueprint_state_move_macro)
        putActionTitle("TBA_Moved_State", R.string.support_request_history_blueprint_state_move_tba)
        putActionTitle("CustomerReply_Moved_State", R.string.support_request_history_blueprint_state_move_cr)
        putActionTitle("CustomerFeedback_Moved_State", R.string.support_request_history_blueprint_state_move_ch)
        putActionTitle("Blueprint_State_Moved", R.string.support_history_label_blueprint_state_move_update)
        // blueprint revocations
        putActionTitle("Blueprint_Revoked", R.string.support_history_label_blueprint_revoke)
        // The revocation keys follow the same pattern as the state moves, with one resource per
        // source. The last two tie revocation to license changes.
        putActionTitle("Blueprint_Revoked_AllEntities", R.string.support_history_label_blueprint_revoke_bp)
        putActionTitle("Workflow_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_wf)
        putActionTitle("Macro_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_macro)
        putActionTitle("TBA_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_tba)
        putActionTitle("CustomerReply_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_cr)
        putActionTitle("CustomerFeedback_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_ch)
        putActionTitle("DowngradeToFree_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_lic_free)
        putActionTitle("EntToProDowngrade_Revoked_Blueprint", R.string.support_history_label_blueprint_revoke_lic_entToPro)
        // ticket sharing
        putActionTitle("Ticket_Shared", R.string.support_ticket_shared)
        // Revoked and updated shares each get their own string next to the base share title.
        putActionTitle("Ticket_Shared_Revoked", R.string.support_ticket_shared_revoked)
        putActionTitle("Ticket_Shared_Updated", R.string.support_ticket_shared_updated)
        // A share performed by a blueprint has its own title, distinct from the general
        // Ticket_Shared above.
        putActionTitle("Blueprint_Shared_Ticket", R.string.blueprint_ticket_shared)
        // blueprint tags
        putActionTitle("BlueprintDuringTransition_TagsAdded", R.string.support_request_history_blueprint_tagAdded)
        // Blueprint tag changes use their own strings rather than the plain Tag_Created and
        // Tag_Deleted titles.
        putActionTitle("BlueprintDuringTransition_TagsDeleted", R.string.support_request_history_blueprint_tagDeleted)
        // skills
        putActionTitle("Ticket Updated by Auto Stamping", R.string.skills_added_to_the_ticket)
        // Reuses the general request update string, so a contact change shows the same title as
        // Ticket_Updated.
        putActionTitle("Secondary_Contacts_Updated", R.string.support_request_history_update_request)
        // This key uses lower camel case, unlike most keys here; lookups must use the same casing.
        putActionTitle("skillBasedAssignment", R.string.tickets_reassigned_based_on_skills)
        // Skill edits made by adding or removing use the updated-skills string, not the
        // added-skills one above.
        putActionTitle("Ticket Updated by Adding or Removing Skills", R.string.common_skills_updated)
        // SLA recalculation
        putActionTitle("Sla_Recalculated_Ticket", R.string.sla_recalculated_due_time)

        // The two blueprint sharing keys below map to resources whose names are spelled as they
        // stand; the keys themselves are unaffected by that spelling.
        putActionTitle("Ticket_Shared_Via_Blueprint_During_Transition", R.string.blueprint_tickets_shared_via_bluepirnt)
        putActionTitle("Ticket_Shared_Dept_Update_Via_Blueprint_During_Transition", R.string.blueprint_tickets_shared_dept_update_via_bluepirnt)
        // scheduled replies
        putActionTitle("Schedule_Reply_Created", R.string.common_history_schedule_reply_created)
        putActionTitle("Schedule_Reply_Edited", R.string.common_history_schedule_reply_edited)
        // Pausing and discarding are separate keys with separate strings; neither one falls back
        // to the edited title.
        putActionTitle("Schedule_Reply_Paused", R.string.common_history_schedule_reply_paused)
        putActionTitle("Schedule_Reply_Discarded", R.string.common_history_schedule_reply_discarded)

        // pins
        putActionTitle("Pin_Added", R.string.common_history_pinned)
        putActionTitle("Pin_Removed", R.string.common_history_unpinned)

        // Returns the very map instance passed in, now holding every key registered above. Calling
        // this again with another map rebinds the field, and the earlier map keeps whatever it
        // already holds.
        return actionTitles
    }

}
