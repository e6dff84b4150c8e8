"""Activities (tasks, calls, events) and time entries (see server.py): the activities of a view, a ticket or a contact (sorted,
paged), one activity, add, edit (its status completes it), move to trash; a ticket's time entries through the mobile
proxy (list, summary, one, add, edit, delete). Activities are one table, "activities", told apart by activityType.
A reminder (an activity's "reminder") with a pop-up alert comes to the activity's owner as a push when it is due."""
import json
import threading
import time

from agents import seconds
from desk_core import DESK, MPROXY, VIEW_RECORDS, mproxy, mproxy_error, org_of, public, route, signed_in
from push import push_to_agent
from store import Reply, find, lock, next_id, now, page, select, table
from tickets import person

TYPES = {"tasks": "Tasks", "calls": "Calls", "events": "Events"}
# the time that an activity is listed by: a task's due date, a call's or an event's start
WHEN = {"Tasks": "dueDate", "Calls": "startTime", "Events": "startTime"}


def activities_of(request, types=TYPES.values()):
    agent = signed_in(request)
    org = org_of(request, agent)
    records = [a for a in select("activities", organizationId=org["id"]) if a.get("activityType") in types and not a.get("_deleted")]
    department = request.arg("departmentId")
    if department and department != "0":
        records = [a for a in records if a.get("departmentId") == department]
    if request.arg("isCompleted") == "false":
        records = [a for a in records if not a.get("completedTime")]
    if request.arg("isSpam") is not None:
        records = [a for a in records if str(bool(a.get("isSpam"))).lower() == request.arg("isSpam")]
    view = find("views", id=request.arg("viewId")) if request.arg("viewId") else None
    for field, wanted in ((view or {}).get("criteria") or {}).items():
        wanted = agent["id"] if wanted == "$me" else wanted
        records = [a for a in records if (a.get(field) in wanted if isinstance(wanted, list) else str(a.get(field)) == str(wanted))]
    return records


def shown(record, include=()):
    result = public(record)
    result.pop("organizationId", None)
    result["activityTime"] = record.get(WHEN[record["activityType"]])
    if "assignee" in include:
        result["assignee"] = person(find("agents", id=record.get("ownerId")), "firstName", "lastName", "photoURL", "emailId")
    if "contacts" in include:
        result["contact"] = person(find("contacts", id=record.get("contactId")), "firstName", "lastName", "email", "accountId")
    if "teams" in include:
        result["team"] = person(find("teams", id=record.get("teamId")), "name")
    if "tickets" in include:
        result["ticket"] = person(find("tickets", id=record.get("ticketId")), "ticketNumber", "subject")
    return result


def listed(request, records):
    start = max(int(request.arg("from") or "0") - 1, 0)
    sort = request.arg("sortBy") or "activityTime"
    key = sort.lstrip("-")
    records = [dict(r, activityTime=r.get(WHEN[r["activityType"]])) for r in records]
    # a limit of 0 asks for all (the list's refresh after an edit)
    records = page(records, start, request.arg("limit") if request.arg("limit") != "0" else None, ("-" if sort.startswith("-") else "") + key)
    return {"data": [shown(r, (request.arg("include") or "").split(",")) for r in records]}


VIEW_RECORDS["activities"] = lambda request, view: activities_of(request)


@route("GET", "/api/v1/activities", host=DESK)
def activity_list(request):
    return listed(request, activities_of(request))


@route("GET", "/api/v1/tickets/{ticketId}/activities", host=DESK)
def ticket_activities(request):
    return listed(request, [a for a in activities_of(request) if a.get("ticketId") == request.params["ticketId"]])


@route("GET", "/api/v1/contacts/{contactId}/activities", host=DESK)
def contact_activities(request):
    return listed(request, [a for a in activities_of(request) if a.get("contactId") == request.params["contactId"]])


@route("GET", "/api/v1/accounts/{accountId}/activities", host=DESK)
def account_activities(request):
    """An account's activities: those of its contacts."""
    contacts = [c["id"] for c in select("contacts", accountId=request.params["accountId"])]
    return listed(request, [a for a in activities_of(request) if a.get("contactId") in contacts])


def module_of(request):
    return TYPES[request.path.split("/")[3]]


def route_modules(method, pattern):
    def register(handler):
        for module in TYPES:
            route(method, pattern.replace("{module}", module), host=DESK)(handler)
        return handler
    return register


@route_modules("GET", "/api/v1/{module}")
def module_list(request):
    return listed(request, activities_of(request, (module_of(request),)))


def owned(request, activity_id, kind=None):
    for record in activities_of(request, (kind,) if kind else TYPES.values()):
        if record["id"] == activity_id:
            return record
    raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No activity %s" % activity_id}, 404)


@route_modules("GET", "/api/v1/{module}/{id}")
def one(request):
    return shown(owned(request, request.params["id"], module_of(request)), (request.arg("include") or "").split(","))


def checked(values, record=None):
    """The subject and the department are mandatory; the status given completes the activity or opens it again."""
    for name, label in (("subject", "Subject"), ("departmentId", "Department")):
        if name in values and not str(values[name] or "").strip() or record is None and not values.get(name):
            raise Reply({"errorCode": "INVALID_DATA", "message": "%s is mandatory" % label,
                         "errors": [{"fieldName": "/" + name, "errorType": "missing"}]}, 422)
    if values.get("ticketId") and not find("tickets", id=values["ticketId"]):
        raise Reply({"errorCode": "INVALID_DATA", "message": "No ticket %s" % values["ticketId"]}, 422)
    if "status" in values:
        completed = values["status"] in ("Completed", "Closed")
        values["completedTime"] = (record or {}).get("completedTime") or now() if completed else None
    return values


@route_modules("POST", "/api/v1/{module}")
def add(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    record = {k: v for k, v in checked(dict(request.json() or {})).items() if v is not None}
    record.update(id=next_id(), organizationId=org["id"], activityType=module_of(request), creatorId=agent["id"],
                  createdTime=now(), modifiedTime=now(), isSpam=False)
    record.setdefault("ownerId", agent["id"])
    record.setdefault("completedTime", None)
    table("activities").append(record)
    return shown(record, ("assignee", "contacts", "teams", "tickets"))


@route_modules("PATCH", "/api/v1/{module}/{id}")
@route_modules("PUT", "/api/v1/{module}/{id}")
def edit(request):
    record = owned(request, request.params["id"], module_of(request))
    record.update(checked(dict(request.json() or {}), record), modifiedTime=now())
    return shown(record, ("assignee", "contacts", "teams", "tickets"))


@route("POST", "/api/v1/movetoTrash", host=DESK)
def move_to_trash(request):
    ids = [str(i) for i in (request.json() or {}).get("entityIds", [])]
    records = [a for a in activities_of(request) if a["id"] in ids]
    for record in records:
        record["_deleted"] = True
    return None


def millis(iso):
    return seconds(iso) * 1000


def remind():
    """Each second: each pop-up reminder of an open activity that is due (a RELATIVE one relativeReminderInMin minutes
    before the activity's time, else at its reminderTime) and not yet sent goes to the owner as a reminder push."""
    while True:
        time.sleep(1)
        with lock:
            for record in table("activities"):
                start = record.get(WHEN[record.get("activityType", "Tasks")])
                if record.get("_deleted") or record.get("completedTime") or not start:
                    continue
                for reminder in record.get("reminder") or []:
                    due = (millis(start) - int(reminder.get("relativeReminderInMin") or 0) * 60000
                           if reminder.get("reminderType") == "RELATIVE" else millis(reminder.get("reminderTime") or start))
                    sent = record.setdefault("_remindersSent", [])
                    if "POPUP" not in (reminder.get("alertType") or []) or due > time.time() * 1000 or due in sent:
                        continue
                    sent.append(due)
                    ticket = find("tickets", id=record.get("ticketId")) or {}
                    kind = record["activityType"][:-1]
                    push_to_agent(record.get("ownerId"), {
                        "badge": str(len([n for n in select("notifications", agentId=record.get("ownerId")) if not n.get("isSeen")])),
                        "rfid": record["id"], "msg": "%s reminder: %s at %s UTC" % (kind, record.get("subject"), start[11:16]),
                        "addInfo": json.dumps({"activity": "activityReminderNotify", "category": kind, "activityid": record["id"],
                                               "content": record.get("subject"), "activity_time": str(millis(start)),
                                               "depId": record.get("departmentId"), "zgId": record.get("organizationId"),
                                               "caseid": ticket.get("id", ""), "caseNumber": ticket.get("ticketNumber", "")})})


threading.Thread(target=remind, daemon=True).start()
