"""A record's time entries (see server.py): the Desk API's list of a ticket's time entries (filtered by their bill
status, paged, with their owners) and their sum, and the mobile proxy's add, read and edit of one (zd/addATimeEntry,
zd/getATimeEntry, zd/updateATimeEntry), over the store's timeEntries table."""
import json

from desk_core import DESK, MPROXY, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, find, next_id, now, page, select, table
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


def form_values(request):
    """The form's values of an entry (zd/addATimeEntry, zd/updateATimeEntry); its cost is the time at the agent's rate
    plus the additional cost."""
    spent = {k: int(request.arg(k) or 0) for k in ("hoursSpent", "minutesSpent", "secondsSpent")}
    costs = {k: float(request.arg(k) or 0) for k in ("agentCostPerHour", "additionalCost")}
    hours = spent["hoursSpent"] + spent["minutesSpent"] / 60 + spent["secondsSpent"] / 3600
    return dict(spent, **costs, requestChargeType=request.arg("requestChargeType"), description=request.arg("description"),
                cf=json.loads(request.arg("cf") or "{}"), totalCost=round(hours * costs["agentCostPerHour"] + costs["additionalCost"], 2),
                billStatus="billable" if request.arg("isBillable") == "true" else "nonBillable")


@route("POST", "/zd/addATimeEntry", host=MPROXY)
def add_time_entry(request):
    """A time entry of the ticket entityId, from the form's values. Answers the stored entry; the owner defaults to the
    signed-in agent."""
    agent = signed_in(request)
    org = org_of(request, agent)
    ticket = ticket_of(org, request.arg("entityId"))
    owner = request.arg("ownerId")
    entry = dict(form_values(request), id=next_id(), organizationId=org["id"], parentId=ticket["id"],
                 ownerId=owner if owner and owner != "0" else agent["id"], createdBy=agent["id"], createdTime=now(),
                 executedTime=request.arg("executedTime") or now(), mode=request.arg("mode") or "MANUAL")
    table("timeEntries").append(entry)
    return mproxy([entry_shown(entry, ticket, (request.arg("include") or "").split(","))])


def entry_of(request):
    """The ticket entityId's time entry of the id asked for."""
    ticket = ticket_of(org_of(request, signed_in(request)), request.arg("entityId"))
    entry = find("timeEntries", parentId=ticket["id"], id=request.arg("id"))
    if entry is None:
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No time entry %s" % request.arg("id")), 200)
    return ticket, entry


@route("POST", "/zd/getATimeEntry", host=MPROXY)
def get_time_entry(request):
    ticket, entry = entry_of(request)
    return mproxy([entry_shown(entry, ticket, (request.arg("include") or "").split(","))])


@route("POST", "/zd/updateATimeEntry", host=MPROXY)
def update_time_entry(request):
    """The form's values over the stored entry, its cost computed again; an owner or executed time not given stays."""
    ticket, entry = entry_of(request)
    owner = request.arg("ownerId")
    entry.update(form_values(request), ownerId=owner if owner and owner != "0" else entry["ownerId"],
                 executedTime=request.arg("executedTime") or entry["executedTime"], modifiedTime=now())
    return mproxy([entry_shown(entry, ticket, (request.arg("include") or "").split(","))])
