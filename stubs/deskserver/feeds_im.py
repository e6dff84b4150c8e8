"""Feeds, notifications and instant messaging (see server.py). Feeds: a department's activity stream (feed/viewKey,
viewData, moreData, oneFeed, comments, userStatus) in the feed API's {"response":{"success":[...]}} envelope, built from
the store's feeds and their comments. Times are epoch milliseconds as the feed API gives them."""
import json
import time

from desk_core import DESK, org_of, signed_in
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
