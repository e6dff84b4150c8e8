"""A record's time entries (see server.py): the Desk API's list of a ticket's time entries (filtered by their bill
status, paged, with their owners) and their sum, and the mobile proxy's add of one (zd/addATimeEntry), over the store's
timeEntries table."""
import json

from desk_core import DESK, MPROXY, mproxy, org_of, public, route, signed_in
from store import find, next_id, now, page, select, table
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


@route("POST", "/zd/addATimeEntry", host=MPROXY)
def add_time_entry(request):
    """A time entry of the ticket entityId, from the form's values; its cost is the time at the agent's rate plus the
    additional cost. Answers the stored entry."""
    agent = signed_in(request)
    org = org_of(request, agent)
    ticket = ticket_of(org, request.arg("entityId"))
    spent = {k: int(request.arg(k) or 0) for k in ("hoursSpent", "minutesSpent", "secondsSpent")}
    costs = {k: float(request.arg(k) or 0) for k in ("agentCostPerHour", "additionalCost")}
    hours = spent["hoursSpent"] + spent["minutesSpent"] / 60 + spent["secondsSpent"] / 3600
    owner = request.arg("ownerId")
    entry = dict(spent, **costs, id=next_id(), organizationId=org["id"], parentId=ticket["id"],
                 ownerId=owner if owner and owner != "0" else agent["id"], createdBy=agent["id"], createdTime=now(),
                 executedTime=request.arg("executedTime") or now(), requestChargeType=request.arg("requestChargeType"),
                 description=request.arg("description"), cf=json.loads(request.arg("cf") or "{}"),
                 totalCost=round(hours * costs["agentCostPerHour"] + costs["additionalCost"], 2),
                 mode=request.arg("mode") or "MANUAL",
                 billStatus="billable" if request.arg("isBillable") == "true" else "nonBillable")
    table("timeEntries").append(entry)
    return mproxy([entry_shown(entry, ticket, (request.arg("include") or "").split(","))])
