"""WhatsApp broadcasts on the desk side (see server.py): a channel's approved template to many contacts at once, as the
home list's WhatsApp action sends it for the selected tickets' contacts. im/broadcast/validate names the contacts that
can't take it (unknown, or with no number of the asked types); im/broadcast sends the template to each of the others
through the channel: the contact's open session there gets it, else a new one does (skipOngoingConversations leaves out
the contacts with an open session). Its {{1}} takes the contact's first name."""
from desk_core import DESK, org_of, signed_in
from feeds_im import im_add_message, im_new_session
from store import Reply, find, next_id, now, route, table


def recipients(request, org):
    """The body's contacts as (contact id, contact or None, number or None): the first of the asked number types."""
    body = request.json() or {}
    if body.get("module") != "Contacts":
        raise Reply({"errorCode": "INVALID_DATA", "message": "Only contacts take a broadcast"}, 422)
    shown = []
    for contact_id in body.get("ids") or []:
        contact = find("contacts", id=contact_id, organizationId=org["id"])
        number = next((contact[f] for f in body.get("fields") or [] if contact and contact.get(f)), None)
        shown.append((str(contact_id), contact, number))
    return body, shown


@route("POST", "/api/v1/im/broadcast/validate", host=DESK)
def validate_broadcast(request):
    org = org_of(request, signed_in(request))
    _, shown = recipients(request, org)
    return {"inValidContactIds": [contact_id for contact_id, _, number in shown if number is None]}


@route("POST", "/api/v1/im/broadcast", host=DESK)
def send_broadcast(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    body, shown = recipients(request, org)
    channel = find("imChannels", id=body.get("channelId"), organizationId=org["id"], isActive=True)
    template = find("imZensaRios", id=body.get("templateId"), organizationId=org["id"], type="TEMPLATE",
                    status="APPROVED")
    if channel is None or channel["departmentId"] != str(body.get("departmentId")) or template is None \
            or template.get("channelId") not in (None, channel["id"]):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Unknown channel or template"}, 422)
    valid = [(contact, number) for _, contact, number in shown if number]
    if not valid:
        raise Reply({"errorCode": "NO_CONTACTS_FOUND", "message": "None of the contacts has a number"}, 422)
    broadcast = {"id": next_id(), "organizationId": org["id"], "name": body.get("name"), "channelId": channel["id"],
                 "templateId": template["id"], "createdBy": agent["id"], "createdTime": now(), "sessionIds": []}
    for contact, number in valid:
        person = find("imContacts", channelId=channel["id"], deskContactId=contact["id"])
        if person is None:
            person = {"id": next_id(), "channelId": channel["id"], "phone": number, "deskContactId": contact["id"],
                      "name": " ".join(filter(None, (contact.get("firstName"), contact.get("lastName")))),
                      "service": channel["integrationServiceType"]}
            table("imContacts").append(person)
        session = find("imSessions", contactId=person["id"], status="OPEN")
        if session is not None and body.get("skipOngoingConversations") == "true":
            continue
        session = session or im_new_session(channel, person, None)
        text = template["message"].replace("{{1}}", contact.get("firstName") or "")
        im_add_message(session, agentId=agent["id"], text=text, zensaRioId=template["id"], broadcastId=broadcast["id"])
        broadcast["sessionIds"].append(session["id"])
    table("imBroadcasts").append(broadcast)
    return {k: v for k, v in broadcast.items() if k != "organizationId"}
