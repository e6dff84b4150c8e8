"""The ticket list's queue view (see server.py): a department's queue slots for a work mode (zd/getQueueSlots) and a
slot's tickets within the current view (zd/listTicketsByStatus, zd/listTicketsByQueue with mode priority,
zd/getticketsbydueinminutes, zd/ticketsbycrmcontacttype), paged from a 0-based from, in the list's ticket form.

Slots: status and priority take the values of the department's ticket layout's field, priority also "otherTickets"
(no listed priority); dueInMinutes takes the organisation's queueSlots row: overDue, onhold, noDue, closed and minute
bounds (a ticket due within a bound and after the one before it; the greatest bound also takes what is due later);
crmContactType takes the organisation's queueSlots row too: the CRM module types that a ticket's contact is mapped to
(its zohoCRMContact's type, else unmapped)."""
import calendar
import time

from desk_core import MPROXY, find, mproxy, mproxy_error, org_of, route, signed_in
from store import page, select
from tickets import expand, in_view


def picklist(org, department, field):
    layout = find("layouts", organizationId=org["id"], module="tickets", departmentId=department, isDefaultLayout=True)
    for section in (layout or {}).get("sections", []):
        for f in section.get("fields", []):
            if f.get("apiName") == field:
                return [v["value"] for v in f.get("pickListValues", [])]
    return []


def org_slots(org, mode="dueInMinutes"):
    row = find("queueSlots", organizationId=org["id"], mode=mode)
    return row["slots"] if row else []


@route("POST", "/zd/getQueueSlots", host=MPROXY)
def queue_slots(request):
    org = org_of(request, signed_in(request))
    mode, department = request.arg("mode"), request.arg("departmentId")
    if mode == "status":
        slots = picklist(org, department, "status")
    elif mode == "priority":
        slots = picklist(org, department, "priority") + ["otherTickets"]
    elif mode in ("dueInMinutes", "crmContactType"):
        slots = org_slots(org, mode)
    else:
        return mproxy_error(400, "INVALID_DATA", "Unknown mode %s" % mode)
    return mproxy([{"queueSlots": slots}] if slots else [], 200 if slots else 204)


def minutes_left(ticket):
    due = calendar.timegm(time.strptime(ticket["dueDate"][:19], "%Y-%m-%dT%H:%M:%S"))
    return (due - time.time()) / 60


def due_slot(ticket, slots):
    """The countdown slot that a ticket falls in."""
    if ticket.get("statusType") == "Closed":
        return "closed"
    if ticket.get("statusType") == "On Hold":
        return "onhold"
    if not ticket.get("dueDate"):
        return "noDue"
    left = minutes_left(ticket)
    if left < 0:
        return "overDue"
    bounds = sorted(int(s) for s in slots if s.isdigit())
    return str(next((b for b in bounds if left <= b), bounds[-1] if bounds else ""))


def in_slot(request, ticket):
    org = org_of(request, signed_in(request))
    if request.arg("crmContactType") is not None:
        mapped = (find("contacts", id=ticket.get("contactId")) or {}).get("zohoCRMContact") or {}
        return mapped.get("type", "unmapped") == request.arg("crmContactType")
    if request.arg("status") is not None:
        return ticket.get("status") == request.arg("status")
    if request.arg("mode") == "priority":
        listed = picklist(org, request.arg("departmentId"), "priority")
        slot = request.arg("slot")
        return ticket.get("priority") not in listed if slot == "otherTickets" else ticket.get("priority") == slot
    return due_slot(ticket, org_slots(org)) == request.arg("dueInMinutes")


@route("POST", "/zd/listTicketsByStatus", host=MPROXY)
@route("POST", "/zd/listTicketsByQueue", host=MPROXY)
@route("POST", "/zd/getticketsbydueinminutes", host=MPROXY)
@route("POST", "/zd/ticketsbycrmcontacttype", host=MPROXY)
def slot_tickets(request):
    view = find("views", id=request.arg("viewId"))
    if view is None:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No view %s" % request.arg("viewId"))
    records = [t for t in in_view(request, view) if in_slot(request, t)]
    records = page(records, request.arg("from", "0"), request.arg("limit"), "-createdTime")
    include = (request.arg("include") or "").split(",")
    return mproxy([expand(t, include) for t in records], 200 if records else 204)
