"""A ticket's attachment files (see server.py): a file uploaded for a reply or comment to carry (uploads), the
content of a file that a ticket's thread or comment carries, and the ticket's own attachments deleted or made public
or private. The store's uploads table holds each file with its bytes (base64), the seed's files and the uploaded ones
alike. A file type that the organisation restricts is refused (restrictions.py)."""
import base64

from desk_core import DESK, MPROXY, mproxy, mproxy_error, org_of, public, route, signed_in
from feeds_im import multipart
from restrictions import restricted
from store import Reply, find, next_id, now, select, table
from ticket_details import ticket_of


@route("POST", "/api/v1/uploads", host=DESK)
def upload(request):
    """A file (multipart "file") stored for a reply or a comment, which then names it by its id."""
    agent = signed_in(request)
    org = org_of(request, agent)
    name, kind, content = multipart(request).get("file") or (None, None, b"")
    if not name:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No file"}, 422)
    if restricted(org["id"], name):
        raise Reply({"errorCode": "FILE_TYPE_RESTRICTED", "message": "Files of this type are not allowed"}, 422)
    record = {"id": next_id(), "organizationId": org["id"], "name": name, "size": str(len(content)), "status": "VALID",
              "type": kind, "isPublic": False, "creatorId": agent["id"], "createdTime": now(),
              "content": base64.b64encode(content).decode("ascii")}
    table("uploads").append(record)
    return {k: v for k, v in record.items() if k != "content"}


@route("GET", "/api/v1/tickets/{ticketId}/{holder}/{holderId}/attachments/{attachmentId}/content", host=DESK)
def attachment_content(request):
    """The bytes of a file that one of the ticket's threads or comments carries."""
    org = org_of(request, signed_in(request))
    ticket = find("tickets", id=request.params["ticketId"], organizationId=org["id"])
    holder = find(request.params["holder"], id=request.params["holderId"], ticketId=request.params["ticketId"]) \
        if ticket and request.params["holder"] in ("threads", "comments") else None
    carried = any(a["id"] == request.params["attachmentId"] for a in (holder or {}).get("attachments") or [])
    stored = find("uploads", id=request.params["attachmentId"]) if carried else None
    if stored is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No attachment %s" % request.params["attachmentId"]}, 404)
    return base64.b64decode(stored["content"]), 200, [("Content-Type", stored.get("type") or "application/octet-stream")]


def ticket_files(request, ids):
    """The ticket's attachments of the ids; an id that is none of them is refused."""
    ticket = ticket_of(request)
    files = [a for a in select("attachments", ticketId=ticket["id"]) if a["id"] in ids]
    if not ids or len(files) < len(set(ids)):
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No attachment %s of the ticket" % ",".join(ids)), 200)
    return ticket, files


@route("POST", "/zd/deleteAttachments", host=MPROXY)
def delete_attachments(request):
    ticket, files = ticket_files(request, [i for i in (request.arg("attachmentIds") or "").split(",") if i])
    for a in files:
        table("attachments").remove(a)
    ticket["attachmentCount"] = str(len(select("attachments", ticketId=ticket["id"])))
    return mproxy([{"id": a["id"]} for a in files])


@route("POST", "/zd/updateAttachmentProperties", host=MPROXY)
def update_attachment(request):
    """An attachment made public or private."""
    _, files = ticket_files(request, [request.arg("attachmentId")])
    files[0]["isPublic"] = request.arg("isPublic") == "true"
    return mproxy([{k: v for k, v in public(files[0]).items() if k != "ticketId"}])
