"""A record's time entries (see server.py): the Desk API's list of a ticket's time entries (filtered by their bill
status, paged, with their owners) and their sum, and the mobile proxy's add, read and edit of one (zd/addATimeEntry,
zd/getATimeEntry, zd/updateATimeEntry) and delete of some (zd/deleteTimeEntries), over the store's timeEntries table; and an agent's timer on a ticket
(zd/getTimer, zd/performTimerAction), over the store's timers table."""
import json
import time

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


@route("POST", "/zd/deleteTimeEntries", host=MPROXY)
def delete_time_entries(request):
    """The ticket entityId's entries of the comma-separated IDs leave the store; an id that is none of its entries is
    refused, and then none is deleted."""
    ticket = ticket_of(org_of(request, signed_in(request)), request.arg("entityId"))
    ids = [i for i in (request.arg("IDs") or "").split(",") if i]
    entries = [e for e in select("timeEntries", parentId=ticket["id"]) if e["id"] in ids]
    if not ids or len(entries) < len(set(ids)):
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No time entry %s of the ticket" % request.arg("IDs"))
    for entry in entries:
        table("timeEntries").remove(entry)
    return mproxy([{"id": e["id"]} for e in entries])


# a timer action, the states it starts from and the state it leaves
TIMER_ACTIONS = {"START": (("INIT",), "RUNNING"), "PAUSE": (("RUNNING",), "PAUSED"),
                 "RESUME": (("PAUSED", "AUTOPAUSED"), "RUNNING"), "STOP": (("RUNNING", "PAUSED", "AUTOPAUSED"), "INIT")}


def timer_of(request):
    """The signed-in agent's timer on the ticket entityId: a new one is at rest (INIT, no time)."""
    agent = signed_in(request)
    ticket = ticket_of(org_of(request, agent), request.arg("entityId"))
    timer = find("timers", parentId=ticket["id"], agentId=agent["id"])
    if timer is None:
        timer = {"parentId": ticket["id"], "agentId": agent["id"], "state": "INIT", "seconds": 0, "since": None}
        table("timers").append(timer)
    return timer


def timer_shown(timer):
    """The timer's time: what it held when last paused, plus the time since it last ran."""
    seconds = timer["seconds"] + (int(time.time() - timer["since"]) if timer["state"] == "RUNNING" else 0)
    return mproxy([{"hours": seconds // 3600, "minutes": seconds % 3600 // 60, "seconds": seconds % 60, "state": timer["state"]}])


@route("POST", "/zd/getTimer", host=MPROXY)
def get_timer(request):
    return timer_shown(timer_of(request))


@route("POST", "/zd/performTimerAction", host=MPROXY)
def perform_timer_action(request):
    """START, PAUSE, RESUME or STOP the timer; an action that its state does not allow answers START_ERROR and the
    like. A pause keeps the time run so far; a stop clears it."""
    timer = timer_of(request)
    action = request.arg("action")
    starts, state = TIMER_ACTIONS.get(action, ((), None))
    if timer["state"] not in starts:
        return mproxy_error(400, "%s_ERROR" % action, "The timer is %s" % timer["state"])
    if timer["state"] == "RUNNING":
        timer["seconds"] += int(time.time() - timer["since"])
    timer.update(state=state, since=time.time() if state == "RUNNING" else None)
    if state == "INIT":
        timer["seconds"] = 0
    return timer_shown(timer)
