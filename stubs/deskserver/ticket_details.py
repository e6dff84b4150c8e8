"""A ticket's details and conversation (see server.py): the ticket itself (zd/getOneRecord), its threads (the
list and each thread's content), comments, pins, followers, history, attachments; replies,
drafts and scheduled replies, comments added, edited and deleted, uploads. What one request writes, the next read
shows, and the ticket's counts follow its threads and comments."""
import json
import re
from datetime import datetime, timedelta, timezone
from html import unescape
from zoneinfo import ZoneInfo, available_timezones

from desk_core import DESK, MPROXY, data, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, find, next_id, now, page, select, table
from tickets import expand


def ticket_of(request, name="entityId"):
    """The ticket that the request names, in the agent's organisation."""
    org = org_of(request, signed_in(request))
    ticket = find("tickets", id=request.arg(name), organizationId=org["id"])
    if ticket is None:
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No ticket %s" % request.arg(name)), 200)
    return ticket


def recount(ticket):
    ticket["threadCount"] = str(len(select("threads", ticketId=ticket["id"])))
    ticket["commentCount"] = str(len(select("comments", ticketId=ticket["id"])))
    ticket["modifiedTime"] = now()


@route("POST", "/zd/getRequestThreads", host=MPROXY)
def request_threads(request):
    """The thread list, newest first: each thread with its summary, whether it has attachments and a scheduled
    draft's scheduleInfo."""
    ticket = ticket_of(request)
    threads = page(select("threads", ticketId=ticket["id"]), sort_by="-createdTime")
    return mproxy([dict(thread_shown(t), summary=t.get("summary"), hasAttach=bool(t.get("attachments")),
                        attachmentCount=len(t.get("attachments") or [])) for t in threads], 200 if threads else 204)


@route("POST", "/zd/getAThread", host=MPROXY)
def a_thread(request):
    ticket = ticket_of(request)
    thread = find("threads", id=request.arg("threadId"), ticketId=ticket["id"])
    if thread is None:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No thread %s" % request.arg("threadId"))
    return mproxy([thread_shown(thread)])


@route("GET", "/api/v1/tickets/{ticketId}/threads/{threadId}", host=DESK)
def desk_thread(request):
    """One thread of the ticket with its full content, as the content security screen reads it."""
    org = org_of(request, signed_in(request))
    ticket = find("tickets", id=request.params["ticketId"], organizationId=org["id"])
    thread = find("threads", id=request.params["threadId"], ticketId=ticket["id"]) if ticket else None
    if thread is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No thread %s" % request.params["threadId"]}, 404)
    return dict(thread_shown(thread), contentType=thread.get("contentType", "html"), isContentTruncated=False)


@route("POST", "/zd/getLatestThread", host=MPROXY)
def latest_thread(request):
    """The ticket's newest sent or received thread (drafts and scheduled replies aside; only public ones when
    needPublic is true), as the composer's ticket-level reply quotes and answers it."""
    ticket = ticket_of(request)
    threads = [t for t in select("threads", ticketId=ticket["id"]) if t.get("status") != "DRAFT"
               and (request.arg("needPublic") != "true" or t.get("visibility", "public") == "public")]
    if not threads:
        return mproxy([])
    return mproxy([thread_shown(page(threads, sort_by="-createdTime")[0])])


def thread_shown(thread):
    shown = {k: v for k, v in public(thread).items() if k not in ("ticketId", "authorName", "summary")}
    shown["author"] = {"name": thread.get("authorName"), "email": thread.get("fromEmailAddress")}
    return shown


def summary_of(content):
    """The thread's text as the thread list sums it up: the content without its markup."""
    return " ".join(re.sub(r"<[^>]*>", " ", unescape(content or "")).split())


def reply_written(request, thread):
    """The reply's fields from the composer's request (its channel, sender, recipients, content, attachments)."""
    content = request.arg("content", thread.get("content", ""))
    thread.update(channel=(request.arg("channel") or thread.get("channel") or "email").upper(), content=content,
                  summary=summary_of(content), visibility="private" if request.arg("isPrivate") == "true" else "public")
    for field, name in (("fromEmailAddress", "fromAddress"), ("to", "toAddress"), ("cc", "ccAddress"), ("bcc", "bccAddress")):
        if request.arg(name) is not None:
            thread[field] = request.arg(name)
    if request.arg("attachmentIds") is not None:
        thread["attachments"] = attachments_of(request, "attachmentIds")
    return thread


def new_reply(request, status):
    """A reply (or a draft of one) on the ticket, by the signed-in agent."""
    agent = signed_in(request)
    ticket = ticket_of(request)
    if not summary_of(request.arg("content")) and not request.arg("attachmentIds"):
        raise Reply(mproxy_error(422, "INVALID_DATA", "The reply has no content"), 200)
    thread = reply_written(request, {"id": next_id(), "ticketId": ticket["id"], "direction": "out", "status": status,
                                     "isDescriptionThread": False, "createdTime": now(), "authorName": agent["name"],
                                     "fromEmailAddress": agent["emailId"], "cc": "", "bcc": "", "attachments": [],
                                     "isForward": request.arg("isForward") == "true" or request.arg("action") == "forward",
                                     "inReplyToThreadId": request.arg("inReplyToThreadId")})
    table("threads").append(thread)
    if request.arg("ticketStatus"):
        ticket["status"] = request.arg("ticketStatus")
    recount(ticket)
    return mproxy([thread_shown(thread)])


@route("POST", "/zd/createAThread", host=MPROXY)
def create_thread(request):
    """A reply sent from the composer (email) or a social channel's reply, at once."""
    return new_reply(request, "SUCCESS")


@route("POST", "/zd/draftReply", host=MPROXY)
def draft_reply(request):
    return new_reply(request, "DRAFT")


def draft_of(request):
    ticket = ticket_of(request)
    thread = find("threads", id=request.arg("threadId"), ticketId=ticket["id"])
    if thread is None or thread.get("status") != "DRAFT":
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No draft %s" % request.arg("threadId")), 200)
    return ticket, thread


@route("POST", "/zd/discardDraftReply", host=MPROXY)
def discard_draft(request):
    """A draft (or a scheduled reply, which is a draft) thrown away: it leaves the ticket's threads."""
    ticket, thread = draft_of(request)
    table("threads").remove(thread)
    recount(ticket)
    return mproxy([{"id": thread["id"]}])


@route("POST", "/zd/updateDraftReply", host=MPROXY)
@route("POST", "/zd/updateAndSendDraftReply", host=MPROXY)
@route("POST", "/zd/sendDraftReply", host=MPROXY)
def change_draft(request):
    """A draft changed (update), sent as it stands (send) or both; a sent draft becomes a sent reply."""
    ticket, thread = draft_of(request)
    if not request.path.endswith("/sendDraftReply"):
        reply_written(request, thread)
    if "Send" in request.path:
        thread.update(status="SUCCESS", createdTime=now(), scheduleInfo=None)
    recount(ticket)
    return mproxy([thread_shown(thread)])


@route("GET", "/api/v1/tickets/featurePermissions", host=DESK)
@route("GET", "/api/v1/security/featurePermissions", host=DESK)
def ticket_features(request):
    """The ticket (schedule reply, ...) or security (email recipients, ...) features of the department that the request
    names: a feature's setting holds for the departments that it names (for every one when it names none)."""
    org_of(request, signed_in(request))
    department = request.arg("departmentId")
    return data([{"feature": f["id"], "permissions": [
        {"name": p["name"], "value": p["value"] and (not p.get("departmentIds") or department in p["departmentIds"])}
        for p in f["permissions"]]} for f in select("featurePermissions", module=request.path.split("/")[3])])


@route("GET", "/api/v1/timeZones", host=DESK)
def time_zones(request):
    """The zones that a scheduled reply's time may be in: the zone database's, each with its offset from GMT now."""
    signed_in(request)
    offsets = {name: datetime.now(ZoneInfo(name)).strftime("%z") for name in available_timezones()}
    return data([{"id": name, "displayName": "%s ( GMT%s:%s )" % (name, z[:3], z[3:])} for name, z in sorted(offsets.items())])


@route("POST", "/zd/scheduleReply", host=MPROXY)
def schedule_reply(request):
    """A draft reply scheduled (create), its time changed (edit) or its schedule stopped (stop) or cleared (discard:
    it stays a draft). The time is the request's date and time in its zone, or an amount of time after now; a
    scheduled reply stays out of the latest thread and waits."""
    ticket, thread = draft_of(request)
    if request.arg("action") in ("stop", "discard"):
        thread.update(scheduleInfo=None)
        return mproxy([thread_shown(thread)])
    schedule = json.loads(request.arg("dataJson") or "{}")
    custom, after = schedule.get("customScheduleData") or {}, schedule.get("scheduleAfter") or {}
    if custom.get("dateTime") and custom.get("timeZone"):
        zone = ZoneInfo(custom["timeZone"])
        at = datetime.strptime(custom["dateTime"], "%Y-%m-%dT%H:%M:%S").replace(tzinfo=zone).astimezone(timezone.utc)
    elif after.get("timeAfter"):
        zone = timezone.utc
        unit = {"Minute": "minutes", "Hour": "hours"}.get(after.get("type"), "days")
        at = datetime.now(timezone.utc) + timedelta(**{unit: int(after["timeAfter"])})
    else:
        return mproxy_error(422, "INVALID_DATA", "The schedule has no time")
    if at <= datetime.now(timezone.utc):
        return mproxy_error(422, "INVALID_DATA", "The schedule time has passed")
    thread.update(ticketStatusOnSend=schedule.get("ticketStatus"), scheduleInfo={
        "scheduleDateTimeInUTC": at.strftime("%Y-%m-%dT%H:%M:%S.000Z"), "isScheduleActive": True,
        "scheduleDateTime": at.astimezone(zone).strftime("%Y-%m-%dT%H:%M:%S"), "timeZone": str(zone)})
    recount(ticket)
    return mproxy([thread_shown(thread)])


def comment_shown(comment):
    shown = public(comment)
    shown.pop("ticketId", None)
    shown["originalContent"] = comment["content"]
    agent = find("agents", id=comment.get("commenterId"))
    shown["commenter"] = {"id": comment.get("commenterId"), "name": agent["name"] if agent else None,
                          "type": "AGENT" if agent else "END_USER", "photoURL": agent.get("photoURL") if agent else None}
    return shown


@route("POST", "/zd/getListOfComments", host=MPROXY)
def list_of_comments(request):
    ticket = ticket_of(request)
    comments = page(select("comments", ticketId=ticket["id"]), sort_by="-commentedTime")
    return mproxy([comment_shown(c) for c in comments], 200 if comments else 204)


def pin_shown(pin):
    agent = find("agents", id=pin.get("pinnedById"))
    pinned = find("threads" if pin["type"] == "THREADS" else "comments", id=pin["subEntityId"])
    return dict(public(pin), pinnedBy={"firstName": agent["firstName"], "lastName": agent["lastName"]} if agent else None,
                entityPinned=dict(public(pinned), createdTime=pinned.get("createdTime") or pinned.get("commentedTime"))
                if pinned else {"id": pin["subEntityId"]})


def pins_seen(ticket, agent):
    """The ticket's pins that the agent sees: the public ones and the agent's own private ones."""
    return [p for p in select("pins", entityId=ticket["id"]) if p.get("isPublic") or p.get("pinnedById") == agent["id"]]


@route("POST", "/zd/listPins", host=MPROXY)
def list_pins(request):
    ticket = ticket_of(request)
    return mproxy([pin_shown(p) for p in page(pins_seen(ticket, signed_in(request)), sort_by="-pinnedTime")])


# how many pins a ticket holds: public ones in all, private ones each agent's
PIN_LIMIT = 3


@route("POST", "/zd/pinItem", host=MPROXY)
def pin_item(request):
    """A thread or comment of the ticket pinned for all agents (isPublic) or for the agent alone; one pinned twice
    the same way, or a pin past the limit, is refused."""
    agent = signed_in(request)
    ticket = ticket_of(request)
    kind = (request.arg("type") or "").upper()
    shown = request.arg("isPublic") == "true"
    if kind not in ("THREADS", "COMMENTS") or find(kind.lower(), id=request.arg("subEntityId"), ticketId=ticket["id"]) is None:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No %s %s" % (kind.lower(), request.arg("subEntityId")))
    alike = [p for p in pins_seen(ticket, agent) if p.get("isPublic") == shown]
    if any(p["subEntityId"] == request.arg("subEntityId") for p in alike):
        return mproxy_error(422, "ALREADY_PINNED", "Pinned already")
    if len(alike) >= PIN_LIMIT:
        return mproxy_error(422, "PIN_LIMIT_EXCEEDED", "At most %d pins" % PIN_LIMIT)
    pin = {"id": next_id(), "entityId": ticket["id"], "subEntityId": request.arg("subEntityId"), "type": kind,
           "isPublic": shown, "pinnedById": agent["id"], "pinnedTime": now()}
    table("pins").append(pin)
    return mproxy([pin_shown(pin)])


@route("POST", "/zd/unpinItems", host=MPROXY)
def unpin_items(request):
    """The pins of the ids taken off the ticket, each with its own result: a private pin only by the agent who
    pinned it."""
    agent = signed_in(request)
    ticket = ticket_of(request)
    results = []
    for pin_id in [i for i in (request.arg("ids") or "").split(",") if i]:
        pin = next((p for p in pins_seen(ticket, agent) if p["id"] == pin_id), None)
        if pin is None:
            results.append({"id": pin_id, "success": False, "errors": {"errorCode": "UNPROCESSABLE_ENTITY"}})
        else:
            table("pins").remove(pin)
            results.append({"id": pin_id, "success": True})
    return mproxy([{"results": results}])


@route("POST", "/zd/markAsRead", host=MPROXY)
@route("POST", "/zd/markAsUnRead", host=MPROXY)
def mark_read(request):
    ticket = ticket_of(request)
    ticket["isRead"] = request.path.endswith("markAsRead")
    return mproxy([{"id": ticket["id"], "isRead": ticket["isRead"]}])


def attachments_of(request, name):
    """The uploaded files that the request names (comma-separated ids), as a thread or comment carries them."""
    return [{k: u[k] for k in ("id", "name", "size", "status")} for u in table("uploads")
            if u["id"] in (request.arg(name) or "").split(",")]


def mentions_in(content):
    """The agents that the content mentions (zsu[@user:<zuid>]zsu)."""
    return [{"id": a["id"], "zuid": a["zuid"], "firstName": a["firstName"], "lastName": a["lastName"], "type": "AGENT"}
            for a in table("agents") if "zsu[@user:%s]zsu" % a["zuid"] in (content or "")]


@route("POST", "/zd/addAComment", host=MPROXY)
def add_comment(request):
    agent = signed_in(request)
    ticket = ticket_of(request)
    if not (request.arg("content") or "").strip() and not request.arg("attachmentId"):
        return mproxy_error(422, "INVALID_DATA", "The comment has no content")
    comment = {"id": next_id(), "ticketId": ticket["id"], "content": request.arg("content", ""),
               "isPublic": request.arg("isPublic", "false") == "true", "commenterId": agent["id"], "commentedTime": now(),
               "modifiedTime": now(), "attachments": attachments_of(request, "attachmentId"),
               "mention": mentions_in(request.arg("content"))}
    table("comments").append(comment)
    recount(ticket)
    return mproxy([comment_shown(comment)])


def comment_of(request):
    ticket = ticket_of(request)
    comment = find("comments", id=request.arg("commentId"), ticketId=ticket["id"])
    if comment is None:
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No comment %s" % request.arg("commentId")), 200)
    if comment["commenterId"] != signed_in(request)["id"]:
        raise Reply(mproxy_error(403, "FORBIDDEN", "Only the commenter may change a comment"), 200)
    return ticket, comment


@route("POST", "/zd/updateAComment", host=MPROXY)
def update_comment(request):
    _, comment = comment_of(request)
    comment.update(content=request.arg("content", comment["content"]), modifiedTime=now(),
                   mention=mentions_in(request.arg("content", comment["content"])))
    if request.arg("attachmentId") is not None:
        comment["attachments"] = attachments_of(request, "attachmentId")
    return mproxy([comment_shown(comment)])


@route("POST", "/zd/deleteAComment", host=MPROXY)
def delete_comment(request):
    ticket, comment = comment_of(request)
    table("comments").remove(comment)
    recount(ticket)
    return mproxy([{"id": comment["id"]}])



@route("POST", "/zd/getAttachmentsList", host=MPROXY)
def attachments_list(request):
    """The ticket's attachments, public, private or all, a page at a time, with their creators."""
    ticket = ticket_of(request)
    shown = request.arg("isPublic", "all")
    files = [a for a in select("attachments", ticketId=ticket["id"])
             if shown == "all" or a.get("isPublic") == (shown == "public")]
    files = page(files, request.arg("from"), request.arg("limit"), sort_by="-createdTime")
    out = []
    for a in files:
        record = public(a)
        record.pop("ticketId", None)
        agent = find("agents", id=a.get("creatorId"))
        if "creator" in (request.arg("include") or "") and agent:
            record["creator"] = {"id": agent["id"], "firstName": agent["firstName"], "lastName": agent["lastName"]}
        out.append(record)
    return mproxy(out, 200 if out else 204)


def follower_shown(agent):
    return {"id": agent["id"], "zuid": agent.get("zuid"), "firstName": agent["firstName"], "lastName": agent["lastName"],
            "name": agent["name"], "email": agent["emailId"], "photoURL": agent.get("photoURL")}


@route("POST", "/zd/getFollowersList", host=MPROXY)
def followers_list(request):
    ticket = ticket_of(request)
    agents = [find("agents", id=f["agentId"]) for f in select("followers", ticketId=ticket["id"])]
    return mproxy([follower_shown(a) for a in agents if a])



@route("POST", "/zd/addFollowers", host=MPROXY)
@route("POST", "/zd/removeFollowers", host=MPROXY)
def change_followers(request):
    """Agents (by id or zuid, comma-separated) start or stop following the ticket."""
    ticket = ticket_of(request)
    ids = (request.arg("followerIds") or "").split(",")
    agents = [a for a in table("agents") if a["id"] in ids or str(a.get("zuid")) in ids]
    if not agents:
        return mproxy_error(422, "INVALID_DATA", "No agent %s" % request.arg("followerIds"))
    for agent in agents:
        following = find("followers", ticketId=ticket["id"], agentId=agent["id"])
        if request.path.endswith("addFollowers") and following is None:
            table("followers").append({"id": next_id(), "ticketId": ticket["id"], "agentId": agent["id"]})
        elif request.path.endswith("removeFollowers") and following is not None:
            table("followers").remove(following)
    return mproxy([follower_shown(a) for a in agents])
