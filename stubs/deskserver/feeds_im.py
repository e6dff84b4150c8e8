"""Feeds, notifications and instant messaging (see server.py). Feeds: a department's activity stream (feed/viewKey,
viewData, moreData, oneFeed, comments, userStatus) in the feed API's {"response":{"success":[...]}} envelope, built from
the store's feeds and their comments. Times are epoch milliseconds as the feed API gives them."""
import json
import time

from desk_core import DESK, MPROXY, data, mproxy, mproxy_error, org_of, public, signed_in
from store import Reply, find, next_id, route, select, table


def success(record):
    return {"response": {"success": [record]}}


def millis():
    return str(int(time.time() * 1000))


def owner(agent):
    """An actor as the feed API names it: "<zuid>:user"."""
    return "%s:user" % (agent or {}).get("zuid")


def title(istr, **props):
    return {"istr": istr, "iprops": [{"type": k, "defaultvalue": v} for k, v in props.items()]}


def comment_shape(comment):
    agent = find("agents", id=comment["agentId"])
    return {"cfdk": comment["id"], "contents": comment["contents"], "at": comment["time"], "by": owner(agent),
            "type": "text", "title": title("Comment.added", COMMENTED_BY=agent["name"])}


def feed_shape(feed):
    """A feed as the API lists it, with its newest three comments first and the last comment as its last activity."""
    comments = sorted(select("feedComments", feedId=feed["id"]), key=lambda c: int(c["time"]), reverse=True)
    agent = find("agents", id=feed["agentId"])
    department = find("departments", id=feed["departmentId"])
    shown = {"fdk": feed["id"], "skey": feed["id"], "type": feed["type"], "contents": feed.get("contents"),
             "title": title(feed["istr"], ACTION_OWNER=agent["name"], DEPARTMENT=department["name"]),
             "aowner": owner(agent), "time": feed["time"], "ap_zgid": feed["organizationId"],
             "ap_Department": feed["departmentId"], "tccount": str(len(comments))}
    if feed.get("recordId"):
        shown.update(ap_CaseId=feed["recordId"], ap_recordId=feed["recordId"])
    if comments:
        last = find("agents", id=comments[0]["agentId"])
        shown.update(comments=[comment_shape(c) for c in comments[:3]], latype="comment", laowner=owner(last),
                     latitle=title("Comment.added", COMMENTED_BY=last["name"], DEPARTMENT=department["name"]))
    return shown


def feeds_of_view(request, view_key):
    org = org_of(request, signed_in(request))
    view = find("feedViews", id=view_key, organizationId=org["id"])
    if view is None:
        raise Reply(success_error(404, "RESOURCE_NOT_FOUND", "No feed view %s" % view_key), 404)
    records = [f for f in select("feeds", organizationId=org["id"])
               if view["departmentId"] == "0" or f["departmentId"] == view["departmentId"]]
    return sorted(records, key=lambda f: int(f["time"]), reverse=True)


def success_error(status, code, message):
    return {"response": {"error": [{"MPROXY_INFO": {"statuscode": status, "errorCode": code, "message": message}}]}}


@route("GET", "/api/v1/feed/viewKey", host=DESK)
def feed_view_key(request):
    """The view key of a department's feeds (department 0: all departments), made on first ask."""
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId") or "0"
    view = find("feedViews", organizationId=org["id"], departmentId=department)
    if view is None:
        view = {"id": next_id(), "organizationId": org["id"], "departmentId": department}
        table("feedViews").append(view)
    return success({"allFeeds": view["id"]})


@route("GET", "/api/v1/feed/viewData", host=DESK)
@route("GET", "/api/v1/feed/moreData", host=DESK)
def feed_view_data(request):
    """A page of a view's feeds, newest first; morekey is where the next page starts."""
    records = feeds_of_view(request, request.arg("viewKey"))
    start = int(request.arg("moreKey") or 0) if request.path.endswith("moreData") else 0
    count = int(request.arg("count") or 20)
    shown = {"list": [feed_shape(f) for f in records[start:start + count]]}
    if start + count < len(records):
        shown["morekey"] = str(start + count)
    return success(shown)


@route("GET", "/api/v1/feed/oneFeed", host=DESK)
def one_feed(request):
    org = org_of(request, signed_in(request))
    feed = find("feeds", id=request.arg("fdk"), organizationId=org["id"])
    return success(feed_shape(feed) if feed else {"fdk": request.arg("fdk"), "deleted": "true"})


@route("GET", "/api/v1/feed/comments", host=DESK)
def feed_comments(request):
    org = org_of(request, signed_in(request))
    feed = find("feeds", id=request.arg("fdk"), organizationId=org["id"])
    if feed is None:
        raise Reply(success_error(404, "RESOURCE_NOT_FOUND", "No feed %s" % request.arg("fdk")), 404)
    comments = sorted(select("feedComments", feedId=feed["id"]), key=lambda c: int(c["time"]), reverse=True)
    return success({"comments": [comment_shape(c) for c in comments]})


@route("POST", "/api/v1/feed/comments", host=DESK)
def add_feed_comment(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    body = request.json() or {}
    feed = find("feeds", id=body.get("fdk"), organizationId=org["id"])
    if feed is None or not (body.get("comment") or "").strip():
        raise Reply(success_error(422, "INVALID_DATA", "A comment needs a feed and some text"), 422)
    comment = {"id": next_id(), "feedId": feed["id"], "agentId": agent["id"], "contents": body["comment"], "time": millis()}
    table("feedComments").append(comment)
    if feed["agentId"] != agent["id"]:
        # the feed's owner hears of it
        table("notifications").append({"id": next_id(), "organizationId": org["id"], "agentId": feed["agentId"],
                                       "departmentId": feed["departmentId"], "type": feed["type"], "label": "Status",
                                       "istr": "comment.added", "actorId": agent["id"], "feedId": feed["id"],
                                       "time": comment["time"]})
    return success(comment_shape(comment))


@route("POST", "/api/v1/feed/userStatus", host=DESK)
def add_user_status(request):
    """A status message of the agent, posted to a department's feeds."""
    agent = signed_in(request)
    org = org_of(request, agent)
    body = request.json() or {}
    department = find("departments", id=body.get("departmentId"), organizationId=org["id"])
    if department is None or not (body.get("message") or "").strip():
        raise Reply(success_error(422, "INVALID_DATA", "A status needs a department and some text"), 422)
    table("feeds").append({"id": next_id(), "organizationId": org["id"], "departmentId": department["id"],
                           "type": "StatusMessage", "istr": "status.added", "agentId": agent["id"],
                           "contents": body["message"], "isPrivate": str(body.get("isPrivate")).lower() == "true", "time": millis()})
    return {"status": "success"}


# Notifications: what happened on records to the agent (zd/getNotifications, grouped with their repeats under
# sublist), the unseen count (getBadgeCount, resetBadgeCount) and this device's push registration.

def notification_shape(note):
    actor = find("agents", id=note["actorId"])
    shown = {"Feed.fdk": note.get("feedId") or note["id"], "Feed.type": note["type"], "skey": note["id"],
             "info": json.dumps(title(note["istr"], ACTION_OWNER=actor["name"])), "ap_info": note["label"],
             "aowner": owner(actor), "time": note["time"], "ap_zgid": note["organizationId"],
             "ap_Department": note["departmentId"], "isNew": "false" if note.get("isSeen") else "true"}
    ticket = find("tickets", id=note.get("recordId"))
    if ticket:
        shown.update({"ap_caseId": ticket["id"], "ap_caseNumber": ticket["ticketNumber"], "ap_subject": ticket["subject"]})
    if note.get("activityId"):
        shown["ap_activityid"] = note["activityId"]
    return shown


def notifications_of(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    return agent, [n for n in select("notifications", organizationId=org["id"], agentId=agent["id"])]


@route("POST", "/zd/getNotifications", host=MPROXY)
def get_notifications(request):
    """The agent's notifications, newest first, count a page from moreKey; with groupBy those of one record and
    type come as one, the older ones under its sublist (repCount)."""
    _, records = notifications_of(request)
    records = sorted(records, key=lambda n: int(n["time"]), reverse=True)
    groups = []
    for note in records:
        key = (note["type"], note.get("recordId") or note.get("feedId") or note["id"])
        group = next((g for g in groups if g[0] == key), None) if request.arg("groupBy") == "true" else None
        if group:
            group[1].append(note)
        else:
            groups.append((key, [note]))
    start, count = int(request.arg("moreKey") or 0), int(request.arg("count") or 50)
    shown = []
    for _, notes in groups[start:start + count]:
        first = notification_shape(notes[0])
        if len(notes) > 1:
            first["repCount"] = str(len(notes) - 1)
            if request.arg("subList") == "true":
                first["sublist"] = [notification_shape(n) for n in notes[1:]]
        shown.append(first)
    page_data = {"ntfnlist": shown}
    if start + count < len(groups):
        page_data["morekey"] = str(start + count)
    return mproxy([page_data])


@route("POST", "/zd/getBadgeCount", host=MPROXY)
def badge_count(request):
    _, records = notifications_of(request)
    return mproxy([{"uns": {"UNS": str(len([n for n in records if not n.get("isSeen")]))}}])


@route("POST", "/zd/resetBadgeCount", host=MPROXY)
def reset_badge_count(request):
    _, records = notifications_of(request)
    for note in records:
        note["isSeen"] = True
    return mproxy([{"uns": {"UNS": "0"}}])


@route("POST", "/zd/getInstallationId", host=MPROXY)
def installation_id(request):
    """The agent's installation of the app, made on first ask."""
    agent, _ = notifications_of(request)
    install = find("installations", agentId=agent["id"])
    if install is None:
        install = {"id": next_id(), "agentId": agent["id"], "devices": []}
        table("installations").append(install)
    return mproxy([{"insId": install["id"]}])


@route("POST", "/zd/registerNotifications", host=MPROXY)
@route("POST", "/zd/deRegisterNotifications", host=MPROXY)
def register_notifications(request):
    """Adds (or removes) this device's push token (nfId) to the installation that insId names."""
    agent, _ = notifications_of(request)
    install = find("installations", id=request.arg("insId"), agentId=agent["id"])
    if install is None or not request.arg("nfId"):
        return mproxy_error(400, "INVALID_DATA", "Unknown installation or no device token")
    install["devices"] = [d for d in install["devices"] if d["nfId"] != request.arg("nfId")]
    if request.path.endswith("/registerNotifications"):
        install["devices"].append({"nfId": request.arg("nfId"), "dInfo": request.arg("dInfo"), "sInfo": request.arg("sInfo")})
    return mproxy([{"insId": install["id"]}])


# Notification settings: the department's notification rules, and the agent's mobile notification events per department.

@route("GET", "/api/v1/notificationRules", host=DESK)
def notification_rules(request):
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId")
    return data([public(r) for r in select("notificationRules", organizationId=org["id"])
                 if not department or r.get("departmentId") == department])


def mobile_preferences(request, agent, department):
    org = org_of(request, agent)
    if find("departments", id=department, organizationId=org["id"]) is None:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No department %s" % department}, 422)
    prefs = find("mobileNotificationPreferences", agentId=agent["id"], departmentId=department)
    if prefs is None:
        prefs = {"id": next_id(), "agentId": agent["id"], "departmentId": department,
                 "events": dict(find("mobileNotificationPreferences", agentId=None, departmentId=department)["events"])}
        table("mobileNotificationPreferences").append(prefs)
    return prefs


@route("GET", "/api/v1/myMobileNotificationPreferences", host=DESK)
def my_mobile_preferences(request):
    agent = signed_in(request)
    prefs = mobile_preferences(request, agent, request.arg("departmentId"))
    return {"departmentId": prefs["departmentId"], "events": prefs["events"]}


@route("PATCH", "/api/v1/myMobileNotificationPreferences", host=DESK)
def update_mobile_preferences(request):
    agent = signed_in(request)
    body = request.json() or {}
    prefs = mobile_preferences(request, agent, str(body.get("departmentId")))
    events = {k: v for k, v in (body.get("events") or {}).items() if k in prefs["events"] and isinstance(v, bool)}
    prefs["events"].update(events)
    return {"isUpdated": bool(events)}
