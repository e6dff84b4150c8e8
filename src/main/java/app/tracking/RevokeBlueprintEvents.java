/*
 * Holds one event name, for revoking a blueprint from the more menu of ticket detail, in group
 * "revoke_blueprint", read through INSTANCE.
 */
package app.tracking;

public final class RevokeBlueprintEvents {
    public static final RevokeBlueprintEvents INSTANCE = new RevokeBlueprintEvents();

    private static String ticketDetailMoreRevokeBlueprint = "ticket_detail_more_revoke_blueprint-revoke_blueprint";

    private RevokeBlueprintEvents() {
    }

    public final String getTicketDetailMoreRevokeBlueprint() {
        return ticketDetailMoreRevokeBlueprint;
    }
    public static final int SIZE = 8;
}
