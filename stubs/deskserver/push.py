"""The push service's stand-in (not rebuilt; a plain stand-in; see server.py): the Pushy SDK's device registration
(POST https://api.pushy.me/register) and its devices' connections (the web socket wss://api.pushy.me/listen). A
device's token is computed from its request (the app and the device's id), so one device of one app always gets the
same token; registrations are kept in the store's pushDevices. The app hands that token to the help desk
(zd/registerNotifications, feeds_im.py), which keeps it with the agent's installation; the help desk's pushes to an
agent go to each token of the agent's installations: at once over the device's open connection, else when it next
connects (pushQueue). The mail service's side (which tests play): a customer's email to a ticket (POST
https://mx.<domain>/incoming) becomes the ticket's incoming thread, and its assignee hears of it by push."""
import base64
import hashlib
import json
import threading

from store import Reply, find, next_id, now, route, select, table

PUSHY = r"(^|\.)api\.pushy\.me"
MAIL = r"(^|\.)mx\."
listeners = {}  # token -> the open connections' senders


@route("POST", "/register", host=PUSHY)
def register_device(request):
    body = request.json() or {}
    if not body.get("app"):
        raise Reply({"code": "MISSING_PARAMETER", "error": "Please provide the app's package name."}, 400)
    token = hashlib.sha256(("%s/%s" % (body["app"], body.get("androidId") or "")).encode("utf-8")).hexdigest()[:22]
    device = find("pushDevices", token=token)
    if device is None:
        device = {"token": token, "app": body["app"], "androidId": body.get("androidId"),
                  "platform": body.get("platform"), "registeredTime": now()}
        table("pushDevices").append(device)
    return {"token": token, "auth": hashlib.sha256(("auth/" + token).encode("utf-8")).hexdigest()[:32]}


def push(token, data):
    """Hands a push's data to the device of token: over its open connections, else queued for its next one."""
    sent = False
    for sender in list(listeners.get(token, [])):
        try:
            sender(data)
            sent = True
        except OSError:
            pass
    if not sent:
        table("pushQueue").append({"id": next_id(), "token": token, "data": data})


def push_to_agent(agent_id, data):
    """A push to each device that the agent's installations hold (zd/registerNotifications)."""
    for install in select("installations", agentId=agent_id):
        for device in install["devices"]:
            push(device["nfId"], data)


@route("GET", "/listen", host=PUSHY)
def listen(request):
    """A registered device's connection: a web socket that carries each push to it as a text frame of its data."""
    token, key = request.arg("token"), request.headers.get("Sec-WebSocket-Key")
    if find("pushDevices", token=token) is None:
        raise Reply({"code": "DEVICE_NOT_FOUND", "error": "No device registered with this token."}, 401)
    if (request.headers.get("Upgrade") or "").lower() != "websocket" or not key:
        raise Reply({"code": "INVALID_REQUEST", "error": "Not a web socket request"}, 400)
    accept = base64.b64encode(hashlib.sha1((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").encode()).digest()).decode()
    writing = threading.Lock()

    def session(rfile, wfile):
        def send(payload, opcode=0x1):
            payload = json.dumps(payload).encode() if opcode == 0x1 else payload
            n = len(payload)
            head = bytes([0x80 | opcode]) + (bytes([n]) if n < 126 else bytes([126]) + n.to_bytes(2, "big"))
            with writing:
                wfile.write(head + payload)
                wfile.flush()
        listeners.setdefault(token, []).append(send)
        queued = table("pushQueue")
        for waiting in [p for p in queued if p["token"] == token]:
            queued.remove(waiting)
            send(waiting["data"])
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
                    send(payload[:2], 0x8)
                    break
                if head[0] & 0x0f == 0x9:
                    send(payload, 0xA)
        except OSError:
            pass
        finally:
            listeners[token].remove(send)

    request.upgrade = session
    return None, 101, [("Upgrade", "websocket"), ("Connection", "Upgrade"), ("Sec-WebSocket-Accept", accept)]


@route("POST", "/incoming", host=MAIL)
def incoming_mail(request):
    """A customer's email to a ticket ({from, ticketId, content}): from the ticket's own contact only; it becomes the
    ticket's newest incoming thread, and the ticket's assignee gets a push that names the ticket."""
    body = request.json() or {}
    ticket = find("tickets", id=body.get("ticketId"))
    if ticket is None or (ticket.get("email") or "").lower() != (body.get("from") or "").lower() or not body.get("content"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "No ticket of that sender, or no content"}, 422)
    contact = find("contacts", id=ticket.get("contactId")) or {}
    name = " ".join(p for p in (contact.get("firstName"), contact.get("lastName")) if p) or body["from"]
    thread = {"id": next_id(), "ticketId": ticket["id"], "direction": "in", "status": "SUCCESS", "channel": "EMAIL",
              "isDescriptionThread": False, "createdTime": now(), "authorName": name, "fromEmailAddress": body["from"],
              "to": "", "cc": "", "bcc": "", "attachments": [], "content": body["content"], "summary": body["content"],
              "visibility": "public"}
    table("threads").append(thread)
    ticket["threadCount"] = str(len(select("threads", ticketId=ticket["id"])))
    ticket["modifiedTime"] = now()
    if ticket.get("assigneeId"):
        unseen = [n for n in select("notifications", agentId=ticket["assigneeId"]) if not n.get("isSeen")]
        push_to_agent(ticket["assigneeId"], {
            "badge": str(len(unseen) + 1), "msg": "%s replied: %s" % (name, body["content"]),
            "addInfo": json.dumps({"ticketId": ticket["id"], "ticketNumber": ticket["ticketNumber"],
                                   "ticketSubject": ticket["subject"]})})
    return {"threadId": thread["id"]}
