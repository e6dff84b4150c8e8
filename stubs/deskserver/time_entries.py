"""A record's time entries (see server.py): the Desk API's list of a ticket's time entries (filtered by their bill
status, paged, with their owners) and their sum, over the store's timeEntries table."""
from desk_core import DESK, org_of, public, route, signed_in
from store import find, page, select
from ticket_actions import ticket_of

# billStatus as the program asks for it: a billed entry is also billable
BILLED = {"billed": ("billed",), "billable": ("billable", "billed"), "nonBillable": ("nonBillable",)}


def entries_of(request):
    ticket = ticket_of(org_of(request, signed_in(request)), request.params["ticketId"])
    entries = select("timeEntries", parentId=ticket["id"])
    if request.arg("billStatus"):
        entries = [e for e in entries if e.get("billStatus") in BILLED.get(request.arg("billStatus"), ())]
    return ticket, entries


def entry_shown(entry, ticket, include):
    shown = public(entry)
    shown.pop("organizationId", None)
    shown.update(isBillable=entry.get("billStatus") != "nonBillable",
                 parent={"id": ticket["id"], "type": "TICKETS", "associatedTicketId": ticket["id"]})
    agent = find("agents", id=entry.get("ownerId"))
    if "owner" in include and agent:
        shown["owner"] = {"id": agent["id"], "name": agent["name"], "photoURL": agent.get("photoURL")}
    return shown


@route("GET", "/api/v1/tickets/{ticketId}/timeEntry", host=DESK)
def ticket_time_entries(request):
    ticket, entries = entries_of(request)
    entries = page(entries, request.arg("from"), request.arg("limit"), sort_by="-executedTime")
    return {"data": [entry_shown(e, ticket, (request.arg("include") or "").split(",")) for e in entries]}


@route("GET", "/api/v1/tickets/{ticketId}/timeEntrySummation", host=DESK)
def ticket_time_summation(request):
    _, entries = entries_of(request)
    seconds = sum(int(e.get("hoursSpent") or 0) * 3600 + int(e.get("minutesSpent") or 0) * 60 + int(e.get("secondsSpent") or 0)
                  for e in entries)
    return {"totalHours": seconds // 3600, "totalMins": seconds % 3600 // 60, "totalSeconds": seconds % 60,
            "totalCosts": round(sum(float(e.get("totalCost") or 0) for e in entries), 2)}
