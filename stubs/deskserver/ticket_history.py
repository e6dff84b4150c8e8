"""A ticket's history (see server.py): its creation, then each change that the replacement made to it (PATCH
tickets/{id}, tickets/updateMany record it here), newest first, in the entries that the app's history parser reads
(name, eventTime, agentName, changes with field, oldValue, newValue)."""
from desk_core import DESK, org_of, route, signed_in
from store import Reply, find, next_id, now, page, select, table


def label(ticket, api_name):
    """The field's display name, as the ticket's layout gives it."""
    layout = find("layouts", id=ticket.get("layoutId")) or {}
    return next((f["displayLabel"] for s in layout.get("sections", []) for f in s["fields"] if f["apiName"] == api_name), api_name)


def record(ticket, values, agent):
    """Logs the plain fields that values change on the ticket, by the agent, before they are written."""
    changes = [{"field": label(ticket, k), "oldValue": ticket.get(k), "newValue": v} for k, v in values.items()
               if not isinstance(v, (dict, list)) and str(ticket.get(k) or "") != str(v or "")]
    if changes:
        table("ticketHistory").append({"id": next_id(), "ticketId": ticket["id"], "name": "Ticket_Updated", "eventTime": now(),
                                       "agentId": agent["id"], "agentName": agent["name"], "changes": changes})


@route("GET", "/api/v1/tickets/{ticketId}/history", host=DESK)
def ticket_history(request):
    """The history newest first, paged by from (1-based; 0 is the first) and limit, of one agent's actions if agentId."""
    org = org_of(request, signed_in(request))
    ticket = find("tickets", organizationId=org["id"], id=request.params["ticketId"])
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % request.params["ticketId"]}, 404)
    creator = find("agents", id=ticket.get("createdBy")) or {}
    events = select("ticketHistory", ticketId=ticket["id"])[::-1] + [
        {"name": "Ticket_Created", "eventTime": ticket["createdTime"], "agentId": creator.get("id"), "agentName": creator.get("name", "")}]
    if request.arg("agentId"):
        events = [e for e in events if str(e.get("agentId")) == request.arg("agentId")]
    return {"data": page(events, int(request.arg("from") or 0) - 1, request.arg("limit") or 25)}
