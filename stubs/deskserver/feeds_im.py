"""Feeds, notifications and instant messaging (see server.py). Feeds: a department's activity stream (feed/viewKey,
viewData, moreData, oneFeed, comments, userStatus) in the feed API's {"response":{"success":[...]}} envelope, built from
the store's feeds and their comments. Times are epoch milliseconds as the feed API gives them."""
import json
import time

from desk_core import DESK, MPROXY, data, mproxy, mproxy_error, org_of, public, signed_in
from push import push_to_agent
from store import Reply, find, next_id, now, route, select, table
from ticket_actions import org_agents, shown_agent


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


# Instant messaging. The desk side lists a department's channels (api/v1/im/channels); the IM service (im.<domain>,
# api/v1) holds the channels, the end users' sessions and their messages. Its plain (unencrypted) requests carry their
# parameters as headers; every one names the desk organisation as serviceOrgId.

IM = r"(^|\.)im\."


@route("GET", "/api/v1/im/channels", host=DESK)
def desk_im_channels(request):
    org = org_of(request, signed_in(request))
    department, service = request.arg("departmentId"), request.arg("integrationServiceId")
    records = [c for c in select("imChannels", organizationId=org["id"])
               if (not department or c["departmentId"] == department) and (not service or c["integrationServiceType"] == service)
               and (request.arg("isActive") != "true" or c["isActive"])]
    return data([{k: c[k] for k in ("id", "departmentId", "appName", "accountName", "integrationServiceType", "isActive",
                                     "isSandBox")} for c in records])


@route("GET", "/api/v1/im/channels/{channelId}/agents", host=DESK)
def desk_im_channel_agents(request):
    """The active agents of the channel's department: those who may take its sessions."""
    org = org_of(request, signed_in(request))
    channel = find("imChannels", id=request.params["channelId"], organizationId=org["id"])
    if channel is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No channel"}, 404)
    return data([shown_agent(a, []) for a in org_agents(org)
                 if channel["departmentId"] in a.get("associatedDepartmentIds", []) and a.get("status") == "ACTIVE"])


@route("GET", "/api/v1/im/bots", host=DESK)
def desk_im_bots(request):
    """The organisation's bots, of one department when departmentId is given, paged by from and limit."""
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId")
    records = [b for b in select("imBots", organizationId=org["id"]) if not department or b["departmentId"] == department]
    start, limit = int(request.arg("from") or 0), int(request.arg("limit") or 50)
    return data([{k: b[k] for k in ("id", "departmentId", "name", "type", "status", "description", "createdBy", "createdTime")}
                 for b in records[start:start + limit]])


def im_param(request, name):
    return request.headers.get(name) or request.arg(name)


def im_agent(request):
    """The signed-in agent and the desk organisation (serviceOrgId) the IM request is made for."""
    agent = signed_in(request)
    org = find("organizations", id=request.headers.get("serviceOrgId"))
    if org is None or org["id"] not in agent.get("organizationIds", []):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Invalid serviceOrgId"}, 400)
    return agent, org


def im_actor(record, kind):
    if kind == "END_USER":
        return {"id": record["id"], "extId": record.get("phone"), "name": record["name"], "email": None, "photoURL": None,
                "type": "END_USER", "phone": record.get("phone"), "status": None, "extIdType": "PHONE_NUMBER",
                "service": record.get("service")}
    return {"id": record["zuid"], "extId": record["zuid"], "name": record["name"], "email": record["emailId"],
            "photoURL": None, "type": "AGENT", "phone": None, "status": None, "extIdType": "UUID", "service": None}


def im_channel(channel):
    return {"channelId": channel["id"], "name": channel["appName"] + channel["accountName"], "isActive": channel["isActive"],
            "kind": "Channel", "createdTime": channel["createdTime"], "createdBy": channel["createdBy"],
            "integrationService": {"logoURL": "", "channelAlias": channel["integrationServiceType"].lower(), "domain": "",
                                   "provider": {"name": channel["integrationServiceType"], "domain": ""},
                                   "label": channel["appName"], "id": channel["integrationServiceType"], "kind": "IntegrationService"},
            "isSandBox": channel["isSandBox"]}


def im_message(message):
    contact = find("imContacts", id=message.get("contactId"))
    actor = im_actor(contact, "END_USER") if contact else im_actor(find("agents", id=message["agentId"]), "AGENT")
    attachment = find("imAttachments", id=message.get("attachmentId"))
    return {"id": message["id"], "sessionId": message["sessionId"], "displayMessage": message.get("text") or "",
            "createdTime": message["createdTime"], "statusUpdatedTime": message["createdTime"], "actor": actor,
            "direction": "in" if contact else "out", "index": message["index"], "replyToMessage": None,
            "attachment": {k: attachment[k] for k in ("id", "name", "size", "type", "createdTime")} | {"url": "", "kind": "Attachment"}
            if attachment else None, "fullContentURL": None,
            "contentType": attachment["type"] if attachment else "text/plain", "status": message.get("status", "DELIVERED"),
            "info": None, "externalInfo": None, "location": None, "layout": None, "template": None, "meta": None,
            "isRead": message.get("isRead", True), "type": "ATTACHMENT" if attachment else "TEXT", "action": None,
            "kind": "Message"}


def im_messages_of(session):
    return sorted(select("imMessages", sessionId=session["id"]), key=lambda m: m["index"])


def im_session(session, agent):
    contact = find("imContacts", id=session["contactId"])
    channel = find("imChannels", id=session["channelId"])
    messages = im_messages_of(session)
    assignee = find("agents", id=session.get("agentId"))
    return {"channelId": session["channelId"], "status": session["status"], "createdTime": session["createdTime"],
            "lastActiveTime": messages[-1]["createdTime"] if messages else session["createdTime"],
            "agentId": assignee["zuid"] if assignee else None, "botId": None, "actor": im_actor(contact, "END_USER"),
            "subject": session.get("subject"), "messagesCount": len(messages),
            "unreadMessagesCount": len([m for m in messages if m.get("contactId") and not m.get("isRead", True)]),
            "id": session["id"], "replyStatus": "ACCEPTED" if session["status"] == "OPEN" else "SESSION_ENDED",
            "integrationServiceId": channel["integrationServiceType"], "contactId": contact["id"],
            "agentLastActiveTime": session["createdTime"], "contactLastActiveTime": session["createdTime"], "meta": None,
            "kind": "Session", "zohoService": "ZOHO_DESK"}


def im_sessions(request, agent, org):
    channels = [c["id"] for c in select("imChannels", organizationId=org["id"])]
    return [s for s in table("imSessions") if s["channelId"] in channels]


def im_session_of(request):
    agent, org = im_agent(request)
    session = next((s for s in im_sessions(request, agent, org) if s["id"] == request.params["sessionId"]), None)
    if session is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No session %s" % request.params["sessionId"]}, 404)
    return agent, session


@route("GET", "/api/v1/sessionsWithLastMessages", host=IM)
def sessions_with_last_messages(request):
    """Sessions newest activity first, by assignee (all, mine, unassigned), channel and reply status, paged."""
    agent, org = im_agent(request)
    records = im_sessions(request, agent, org)
    which = (im_param(request, "assigneeFilter") or "all").lower()
    if which == "mine":
        records = [s for s in records if s.get("agentId") == agent["id"]]
    elif which == "unassigned":
        records = [s for s in records if not s.get("agentId")]
    channels = (im_param(request, "channelId") or im_param(request, "channelIds") or "").split(",")
    records = [s for s in records if channels == [""] or s["channelId"] in channels]
    shown = [im_session(s, agent) for s in records]
    statuses = (im_param(request, "status") or "").split(",")
    shown = sorted([s for s in shown if statuses == [""] or s["replyStatus"] in statuses],
                   key=lambda s: s["lastActiveTime"], reverse=True)
    start, limit = int(im_param(request, "from") or 0), int(im_param(request, "limit") or 50)
    page_of = shown[start:start + limit]
    last = [im_message(im_messages_of(find("imSessions", id=s["id"]))[-1]) for s in page_of if s["messagesCount"]]
    return {"data": [{"sessions": page_of, "lastMessages": last}], "hasMore": start + limit < len(shown)}


@route("GET", "/api/v1/channels", host=IM)
def im_channels(request):
    _, org = im_agent(request)
    records = select("imChannels", organizationId=org["id"])
    start, limit = int(im_param(request, "from") or 0), int(im_param(request, "limit") or 50)
    return {"data": [im_channel(c) for c in records[start:start + limit]], "hasMore": start + limit < len(records)}


@route("GET", "/api/v1/bots", host=IM)
def im_bots(request):
    """The organisation's bots, those named in botIds when given, created after modifiedAfter, paged."""
    _, org = im_agent(request)
    ids, after = (im_param(request, "botIds") or "").split(","), im_param(request, "modifiedAfter")
    records = [b for b in select("imBots", organizationId=org["id"])
               if (ids == [""] or b["id"] in ids) and (not after or b["createdTime"] > after)]
    start, limit = int(im_param(request, "from") or 0), int(im_param(request, "limit") or 50)
    return {"data": [im_bot(b) for b in records[start:start + limit]], "hasMore": start + limit < len(records)}


def im_bot(bot):
    channels = [c["id"] for c in select("imChannels", departmentId=bot["departmentId"])]
    return {"id": bot["id"], "botService": {"logoURL": "", "domain": "", "provider": {"name": bot["type"], "domain": ""},
                                            "label": bot["type"], "kind": "BotService", "id": bot["type"]},
            "name": bot["name"], "isActive": bot["status"] == "ACTIVE", "createdTime": bot["createdTime"],
            "associatedChannels": channels, "accountName": None, "uuid": bot["id"], "logoURL": None,
            "createdBy": bot["createdBy"], "kind": "Bot"}


@route("GET", "/api/v1/channels/{channelId}", host=IM)
def im_channel_one(request):
    _, org = im_agent(request)
    channel = find("imChannels", id=request.params["channelId"], organizationId=org["id"])
    if channel is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No channel"}, 404)
    return im_channel(channel)


@route("GET", "/api/v1/sessions/{sessionId}/messages", host=IM)
def im_session_messages(request):
    _, session = im_session_of(request)
    messages = im_messages_of(session)
    after = im_param(request, "modifiedAfter")
    if after:
        messages = [m for m in messages if m["createdTime"] > after]
    messages = list(reversed(messages))
    start, limit = int(im_param(request, "from") or 0), int(im_param(request, "limit") or 50)
    return {"data": [im_message(m) for m in messages[start:start + limit]], "hasMore": start + limit < len(messages)}


@route("POST", "/api/v1/sessions/{sessionId}/messages", host=IM)
def im_send_text(request):
    """The agent's text to the session's end user; an open session is needed, and some text."""
    agent, session = im_session_of(request)
    body = request.json() or {}
    if session["status"] != "OPEN" or not (body.get("message") or "").strip():
        raise Reply({"errorCode": "INVALID_DATA", "message": "The session takes no message"}, 422)
    return im_message(im_add_message(session, agentId=agent["id"], text=body["message"]))


def im_new_session(channel, contact, agent_id):
    """A new open session of the channel's contact, assigned to agent_id (None: unassigned)."""
    session = {"id": next_id(), "channelId": channel["id"], "contactId": contact["id"], "agentId": agent_id,
               "status": "OPEN", "createdTime": now()}
    table("imSessions").append(session)
    return session


def im_add_message(session, **fields):
    message = dict({"id": next_id(), "sessionId": session["id"], "createdTime": now(),
                    "index": len(select("imMessages", sessionId=session["id"]))}, **fields)
    table("imMessages").append(message)
    return message


@route("PUT", "/api/v1/sessions/{sessionId}/markAsRead", host=IM)
def im_mark_read(request):
    _, session = im_session_of(request)
    for message in select("imMessages", sessionId=session["id"]):
        message["isRead"] = True
    return {}


@route("GET", "/api/v1/im/contactDetail", host=DESK)
def im_contact_detail(request):
    """The desk contacts that the IM end users (imContactIds) are mapped to."""
    org_of(request, signed_in(request))
    shown = []
    for im_id in (request.arg("imContactIds") or "").split(","):
        person = find("imContacts", id=im_id)
        contact = find("contacts", id=(person or {}).get("deskContactId"))
        if contact:
            shown.append({"imActorId": im_id, "contactId": contact["id"], "email": contact.get("email"),
                          "contactName": " ".join(filter(None, (contact.get("firstName"), contact.get("lastName"))))})
    return data(shown)


# Canned messages and WhatsApp templates (zensaRio): listed on the desk side, read one by one and sent through a channel
# on the IM side; a template opens (or goes on in) the receiver's session.

def zensario_shape(z):
    translation = {"language": z["language"], "message": z["message"], "displayMessage": z["message"]}
    return {"id": z["id"], "title": z["title"], "displayMessage": z["message"], "message": z["message"],
            "translations": [translation], "tags": z.get("tags", ""), "createdBy": z.get("createdBy"), "type": z["type"],
            "modifiedTime": z["modifiedTime"], "status": z.get("status"), "isActive": z.get("isActive", True),
            "channelId": z.get("channelId"), "primaryLanguage": z["language"], "kind": "single.zensaRio",
            "actor": {"id": z.get("createdBy")}}


@route("GET", "/api/v1/im/alnoTor", host=DESK)
def desk_zensarios(request):
    org = org_of(request, signed_in(request))
    kind, status, channel = request.arg("type"), request.arg("status"), request.arg("channelId")
    department = request.arg("departmentId")
    records = [z for z in select("imZensaRios", organizationId=org["id"])
               if (not kind or z["type"] == kind or (kind == "APPROVED" and z.get("status") == "APPROVED"))
               and (not status or z.get("status") == status) and (not channel or z.get("channelId") in (None, channel))
               and (department in (None, "", "0") or z.get("departmentId") in (None, department))
               and (request.arg("language") in (None, "") or z["language"] == request.arg("language"))]
    return data([zensario_shape(z) for z in records])


@route("GET", "/api/v1/alnoTor/{zensarioId}", host=IM)
def im_zensario(request):
    _, org = im_agent(request)
    z = find("imZensaRios", id=request.params["zensarioId"], organizationId=org["id"])
    if z is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such message"}, 404)
    return zensario_shape(z)


@route("POST", "/api/v1/integrations/{service}/templateLanguages", host=IM)
def im_template_languages(request):
    _, org = im_agent(request)
    names = {"en": "English", "es": "Spanish", "fr": "French", "de": "German"}
    codes = sorted({z["language"] for z in select("imZensaRios", organizationId=org["id"], type="TEMPLATE")})
    return {"data": [{"code": c, "language": names.get(c, c)} for c in codes]}


@route("POST", "/api/v1/channels/{channelId}/initiateSession", host=IM)
def im_initiate_session(request):
    """A template (or canned message) to a phone number through the channel: the number's open session gets it, else a
    new session does; the template's {{n}} placeholders take the body parameters."""
    agent, org = im_agent(request)
    channel = find("imChannels", id=request.params["channelId"], organizationId=org["id"])
    body = request.json() or {}
    z = find("imZensaRios", id=body.get("zensaRioId"), organizationId=org["id"])
    if channel is None or z is None or not channel["isActive"] or not body.get("receiverId"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Unknown channel, message or receiver"}, 422)
    phone = body["receiverId"]
    contact = find("imContacts", channelId=channel["id"], phone=phone)
    if contact is None:
        contact = {"id": next_id(), "channelId": channel["id"], "name": phone, "phone": phone,
                   "service": channel["integrationServiceType"]}
        table("imContacts").append(contact)
    session = find("imSessions", contactId=contact["id"], status="OPEN") or im_new_session(channel, contact, agent["id"])
    text = z["message"]
    for n, param in enumerate(((body.get("parameters") or {}).get("bodyParams") or []), 1):
        text = text.replace("{{%d}}" % n, (param.get("text") or "").strip())
    return im_message(im_add_message(session, agentId=agent["id"], text=text, zensaRioId=z["id"]))


@route("POST", "/api/v1/sessions/{sessionId}/attachments", host=IM)
def im_send_attachment(request):
    """A file (multipart "file", with an optional "message") to the session's end user."""
    agent, session = im_session_of(request)
    parts = multipart(request)
    if "file" not in parts or session["status"] != "OPEN":
        raise Reply({"errorCode": "INVALID_DATA", "message": "No file, or the session takes no message"}, 422)
    name, kind, content = parts["file"]
    attachment = {"id": next_id(), "sessionId": session["id"], "name": name, "size": str(len(content)), "type": kind,
                  "createdTime": now(), "content": content.decode("latin-1")}
    table("imAttachments").append(attachment)
    text = parts["message"][2].decode("utf-8") if "message" in parts else ""
    return im_message(im_add_message(session, agentId=agent["id"], text=text, attachmentId=attachment["id"]))


@route("GET", "/api/v1/sessions/{sessionId}/attachments/{attachmentId}", host=IM)
def im_attachment(request):
    _, session = im_session_of(request)
    attachment = find("imAttachments", id=request.params["attachmentId"], sessionId=session["id"])
    if attachment is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No attachment"}, 404)
    return attachment["content"].encode("latin-1"), 200, [("Content-Type", attachment["type"])]


def multipart(request):
    """The parts of a multipart/form-data body: name -> (file name, content type, bytes)."""
    import email.parser
    import email.policy
    head = "Content-Type: %s\r\n\r\n" % request.headers.get("Content-Type", "")
    message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head.encode() + request.body)
    parts = {}
    for part in message.iter_parts() if message.is_multipart() else []:
        parts[part.get_param("name", header="content-disposition")] = (
            part.get_filename(), part.get_content_type(), part.get_payload(decode=True) or b"")
    return parts


@route("POST", "/api/v1/im/alnoTor/{zensarioId}/apply", host=DESK)
def desk_apply_zensario(request):
    """A canned message as it reads for the session's end user, in the asked language."""
    org = org_of(request, signed_in(request))
    z = find("imZensaRios", id=request.params["zensarioId"], organizationId=org["id"])
    if z is None or (request.arg("language") and z["language"] != request.arg("language")):
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such message in that language"}, 404)
    contact = find("contacts", id=request.arg("contactId"))
    return zensario_shape(dict(z, message=z["message"].replace("{{1}}", contact["firstName"])) if contact else z)


@route("GET", "/api/v1/sessions/{sessionId}", host=IM)
def im_session_one(request):
    agent, session = im_session_of(request)
    return im_session(session, agent)


@route("PUT", "/api/v1/sessions/{sessionId}", host=IM)
def im_update_session(request):
    """Assigns the session to an agent (by zuid), or changes its status (OPEN, ON_HOLD, BLOCKED, ENDED)."""
    agent, session = im_session_of(request)
    body = request.json() or {}
    if body.get("agentId"):
        assignee = find("agents", zuid=body["agentId"])
        if assignee is None:
            raise Reply({"errorCode": "INVALID_DATA", "message": "No such agent"}, 422)
        session["agentId"] = assignee["id"]
    if body.get("status") in ("OPEN", "ON_HOLD", "BLOCKED", "ENDED"):
        session["status"] = body["status"]
    return im_session(session, agent)


# The messaging socket (wss://wms.<domain>/pconnect, which the messaging client library's stand-in opens for the IM
# service's events) and its pub-sub subscriptions (pubsub.<domain>): what happens in a session reaches the agents of its
# organisation over their open sockets, as the IM service's event (a MESSAGE_ADDED of the session's new message).

WMS, PUBSUB = r"(^|\.)wms\.", r"(^|\.)pubsub\."
sockets = {}  # agent id -> the open sockets' senders


@route("GET", "/api/v1/organizations", host=IM)
def im_organizations(request):
    """The IM organisations of the desk organisation (serviceOrgId); the linked one keys the agent's subscriptions."""
    _, org = im_agent(request)
    return {"data": [{k: v for k, v in o.items() if k != "deskOrganizationId"}
                     for o in select("imOrganizations", deskOrganizationId=org["id"])]}


@route("GET", "/pconnect", host=WMS)
def wms_connect(request):
    """Opens the agent's socket: the handshake's answer, then a connect packet (mtype 0) with the socket's ids; the
    events follow as text frames of JSON."""
    import base64
    import hashlib
    import threading
    agent = signed_in(request)
    key = request.headers.get("Sec-WebSocket-Key")
    if (request.headers.get("Upgrade") or "").lower() != "websocket" or not key:
        raise Reply({"errorCode": "INVALID_DATA", "message": "Not a web socket request"}, 400)
    accept = base64.b64encode(hashlib.sha1((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encode()).digest()).decode()
    writing = threading.Lock()

    def send(wfile, packet, opcode=0x1):
        payload = json.dumps(packet).encode() if opcode == 0x1 else packet
        n = len(payload)
        head = bytes([0x80 | opcode]) + (bytes([n]) if n < 126 else bytes([126]) + n.to_bytes(2, "big") if n < 65536
                                         else bytes([127]) + n.to_bytes(8, "big"))
        with writing:
            wfile.write(head + payload)
            wfile.flush()

    def session(rfile, wfile):
        sid = next_id()
        send(wfile, {"mtype": "0", "msg": {"uname": agent["zuid"], "orgid": agent["organizationIds"][0], "rsid": sid,
                                           "sid": sid, "xa": sid}})
        sender = lambda packet: send(wfile, packet)
        sockets.setdefault(agent["id"], []).append(sender)
        try:
            while True:
                head = rfile.read(2)
                if len(head) < 2:
                    break
                n = head[1] & 0x7f
                n = int.from_bytes(rfile.read({126: 2, 127: 8}[n]), "big") if n >= 126 else n
                mask = rfile.read(4) if head[1] & 0x80 else bytes(4)
                payload = bytes(b ^ mask[i % 4] for i, b in enumerate(rfile.read(n)))
                if head[0] & 0x0f == 0x8:
                    send(wfile, payload[:2], 0x8)
                    break
                if head[0] & 0x0f == 0x9:
                    send(wfile, payload, 0xA)
        except OSError:
            pass
        finally:
            sockets[agent["id"]].remove(sender)

    request.upgrade = session
    return None, 101, [("Upgrade", "websocket"), ("Connection", "Upgrade"), ("Sec-WebSocket-Accept", accept)]


@route("POST", "/{psKey}/pubsub", host=PUBSUB)
def pubsub_subscription(request):
    """Subscribes (or unsubscribes, opr) the agent's socket (sid) to a key such as the IM organisation's presence."""
    agent = signed_in(request)
    key, opr = request.params["psKey"], request.arg("opr")
    records = table("pubsubSubscriptions")
    records[:] = [s for s in records if not (s["agentId"] == agent["id"] and s["psKey"] == key)]
    if opr == "subscribe":
        records.append({"id": next_id(), "agentId": agent["id"], "psKey": key, "sid": request.arg("sid")})
    elif opr != "unsubscribe":
        return [{"errcode": "INVALID_OPERATION", "pskey": key}]
    return [{"psid": records[-1]["id"] if opr == "subscribe" else "", "pskey": key}]


def im_push_message(session, message):
    """The session's new message to the open sockets of its organisation's agents, as the IM service's event."""
    channel = find("imChannels", id=session["channelId"])
    assignee = find("agents", id=session.get("agentId"))
    event = {"id": next_id(), "type": "com.zoho.im.client.model.event.IMMessageAddedEvent",
             "data": {"message": im_message(message), "assignee": {"id": assignee["zuid"] if assignee else "",
                                                                   "type": "AGENT" if assignee else ""},
                      "session": {"id": session["id"], "status": session["status"], "participantIds": [],
                                  "replyStatus": "ACCEPTED" if session["status"] == "OPEN" else "SESSION_ENDED"}}}
    for agent in table("agents"):
        if channel["organizationId"] in agent.get("organizationIds", []):
            for sender in list(sockets.get(agent["id"], [])):
                try:
                    sender({"mtype": "300", "msg": {"msg": {"data": json.dumps(event)}}})
                except OSError:
                    pass


@route("POST", "/api/v1/channels/{channelId}/incoming", host=IM)
def im_incoming(request):
    """An end user's text through the channel, as its provider (e.g. WhatsApp) hands it to the IM service: it goes
    into the sender's open session (a new one when there is none) and out to the agents' sockets."""
    channel = find("imChannels", id=request.params["channelId"])
    body = request.json() or {}
    contact = find("imContacts", channelId=(channel or {}).get("id"), phone=body.get("from"))
    if channel is None or contact is None or not (body.get("message") or "").strip():
        raise Reply({"errorCode": "INVALID_DATA", "message": "Unknown channel or sender, or no text"}, 422)
    session = find("imSessions", contactId=contact["id"], status="OPEN") or im_new_session(channel, contact, None)
    message = im_add_message(session, contactId=contact["id"], text=body["message"], isRead=False)
    im_push_message(session, message)
    im_push_notify(session, message, contact, channel)
    return im_message(message)


def im_push_notify(session, message, contact, channel):
    """The new message as the IM push (addInfo's actor, message and session; extraProps names the desk organisation) to
    the session's assignee, else to its organisation's agents. An assigned open session is in progress (ON_PROGRESS)."""
    assignee = find("agents", id=session.get("agentId"))
    agents = [assignee] if assignee else [a for a in table("agents") if channel["organizationId"] in a.get("organizationIds", [])]
    status = "ON_PROGRESS" if assignee and session["status"] == "OPEN" else session["status"]
    unread = [m for m in im_messages_of(session) if m.get("contactId") and not m.get("isRead", True)]
    for agent in agents:
        push_to_agent(agent["id"], {"badge": str(len(unread)), "msg": "%s: %s" % (contact["name"], message["text"]),
                                    "addInfo": json.dumps({
                                        "actor": im_actor(contact, "END_USER"),
                                        "message": dict(im_message(message), action="", targets=agent["zuid"]),
                                        "session": {"id": session["id"], "assigneeId": assignee["zuid"] if assignee else "",
                                                    "oldStatus": status, "status": status},
                                        "extraProps": {"orgId": channel["organizationId"]}})})


@route("GET", "/api/v1/ziagpt/configuration", host=DESK)
def ai_configuration(request):
    """Which text-generation features the organisation (orgId) has turned on: those its AI features row offers; the IM
    conversation's AI analysis shows the ones that are on."""
    org = org_of(request, signed_in(request))
    features = find("aiFeatures", organizationId=org["id"])
    if features is None:
        raise Reply({"errorCode": "ZIA_POWERED_BY_CHATGPT_DISABLED", "message": "Generative AI is disabled"}, 422)
    return {name: bool(features.get(name)) for name in ("summary", "sentiment", "replyAssistance", "writingAssistant")}


# The IM conversation's AI analysis: the text-generation stand-in works over the session's messages that the request
# names (the last messageCount, or those of the duration), oldest first.

def ai_session_messages(request):
    org = org_of(request, signed_in(request))
    body = request.json() or {}
    session = find("imSessions", id=str(body.get("sessionId")))
    if session is None or find("imChannels", id=session["channelId"])["organizationId"] != org["id"]:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No session %s" % body.get("sessionId")}, 404)
    texts = [m for m in im_messages_of(session) if m.get("text")]
    hours = {"LAST_1_HOURS": 1, "LAST_24_HOURS": 24, "LAST_48_HOURS": 48}.get(body.get("duration"))
    if body.get("duration"):
        since = now()[:10] if hours is None else time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(time.time() - hours * 3600))
        return session, [m for m in texts if m["createdTime"] >= since]
    return session, texts[-int(body.get("messageCount") or len(texts) or 1):]


@route("POST", "/api/v1/ziagpt/im/session/summary", host=DESK)
def ai_session_summary(request):
    """The session's summary: who wrote what, in the order written."""
    _, messages = ai_session_messages(request)
    lines = [(find("imContacts", id=m.get("contactId")) or find("agents", id=m.get("agentId")))["name"] + ": " + m["text"]
             for m in messages]
    return {"result": {"text": " ".join(line if line.endswith((".", "!", "?")) else line + "." for line in lines)}}


@route("POST", "/api/v1/ziagpt/im/session/reply", host=DESK)
def ai_session_reply(request):
    """The suggested reply: it answers the end user by name on their last message."""
    session, messages = ai_session_messages(request)
    contact = find("imContacts", id=session["contactId"])
    asked = [m for m in messages if m.get("contactId")]
    return {"result": {"text": "Hello %s, about \"%s\"" % (contact["name"].split()[0], asked[-1]["text"] if asked else "")}}
