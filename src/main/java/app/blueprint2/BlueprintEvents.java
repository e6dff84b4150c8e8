/*
 * Holds a fixed list of blueprint event names. The static initializer builds the list once, and
 * getEvents on the shared INSTANCE hands it out; eventVersion is a constant number kept alongside
 * it.
 */
package app.blueprint2;

import java.util.ArrayList;
import java.util.List;

public final class BlueprintEvents {
    public static final BlueprintEvents INSTANCE = new BlueprintEvents();
    /**
     * Only the static block assigns this field. getEvents returns this same ArrayList rather than
     * a copy, so anything a caller adds or removes is seen by every other caller.
     */
    private static List<String> events;
    public static final int eventVersion = 8;

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private BlueprintEvents() {
    }

    public final List<String> getEvents() {
        return events;
    }

    static {
       // This local list has the same name as the field and shadows it. The field is set only
       // after all 35 names have been added in order, so once the class is initialized getEvents
       // never returns a half-filled list.
       List<String> events = new ArrayList<>();

        events.add("Blueprint_Applied");
        events.add("BlueprintTransition_Performed");
        events.add("BlueprintTransition_Updated_Ticket");
        events.add("BlueprintDuringTransition_Updated_Ticket");
        events.add("BlueprintDuringTransition_Sent_Mail");
        events.add("BlueprintDuringTransition_Sent_ForumResponse");
        events.add("BlueprintDuringTransition_Sent_FacebookResponse");
        events.add("BlueprintDuringTransition_Sent_TwitterResponse");
        events.add("BlueprintDuringTransition_Created_Comment");
        events.add("BlueprintDuringTransition_Created_Approval");
        events.add("BlueprintDuringTransition_Added_Attachment");
        events.add("BlueprintAfterTransition_Sent_AlertMail");
        events.add("BlueprintAfterTransition_Created_Task");
        events.add("BlueprintAfterTransition_Updated_Ticket");
        events.add("BlueprintAfterTransition_Executed_CustomFunction");
        events.add("Blueprint_Sent_EscalationMail");
        events.add("EntityBlueprintState_Moved");
        events.add("Workflow_Moved_State");
        events.add("Macro_Moved_State");
        events.add("TBA_Moved_State");
        events.add("CustomerReply_Moved_State");
        events.add("CustomerFeedback_Moved_State");
        events.add("Blueprint_State_Moved");
        events.add("Blueprint_Revoked");
        events.add("Blueprint_Revoked_AllEntities");
        events.add("Workflow_Revoked_Blueprint");
        events.add("Ticket_Shared_Via_Dynamic_Transition_Update");
        events.add("Macro_Revoked_Blueprint");
        events.add("TBA_Revoked_Blueprint");
        events.add("CustomerReply_Revoked_Blueprint");
        events.add("CustomerFeedback_Revoked_Blueprint");
        events.add("DowngradeToFree_Revoked_Blueprint");
        events.add("EntToProDowngrade_Revoked_Blueprint");
        events.add("Blueprint_Shared_Ticket");
        events.add("Ticket_Shared_Via_Blueprint_During_Transition");
        BlueprintEvents.events = events;
    }
}
