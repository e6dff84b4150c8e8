"""A ticket's macros and custom buttons (see server.py), as the ticket details' menu offers them.

Macros (seed macros): the active macros of the ticket's department (applicableMacros), and a macro applied to a
ticket (applyMacro): its fieldUpdates are set on the ticket and its comment is added as the agent's private comment,
which the conversation read again shows. Custom buttons (seed customButtons): the buttons of a module, department and
location that the agent's profile may use (myAccessibleCustomButtons), and a button run for a ticket (execute): an
INVOKE_URL button answers its url with the ticket's ${Cases.<Field Name>} placeholders filled."""
from urllib.parse import quote

from desk_core import DESK, data, org_of, route, signed_in
from email_templates import fill_fields
from store import Reply, find, next_id, now, select, table
from ticket_details import recount


def ticket_for(request, ticket_id):
    org = org_of(request, signed_in(request))
    ticket = find("tickets", organizationId=org["id"], id=ticket_id)
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % ticket_id}, 404)
    return org, ticket


def applicable(org, ticket):
    return [m for m in select("macros", organizationId=org["id"], departmentId=ticket["departmentId"]) if m["status"] == "ACTIVE"]


@route("GET", "/api/v1/tickets/{ticketId}/applicableMacros", host=DESK)
def applicable_macros(request):
    org, ticket = ticket_for(request, request.params["ticketId"])
    return data([{k: m[k] for k in ("id", "name", "orderId", "departmentId", "type")}
                 for m in sorted(applicable(org, ticket), key=lambda m: int(m["orderId"]))])


@route("POST", "/api/v1/tickets/{ticketId}/applyMacro", host=DESK)
def apply_macro(request):
    agent = signed_in(request)
    org, ticket = ticket_for(request, request.params["ticketId"])
    macro = next((m for m in applicable(org, ticket) if m["id"] == request.arg("macroId")), None)
    if macro is None:
        raise Reply({"errorCode": "INVALID_DATA", "message": "Macro %s can't be applied to this ticket" % request.arg("macroId")}, 422)
    ticket.update(macro.get("fieldUpdates") or {})
    if macro.get("comment"):
        table("comments").append({"id": next_id(), "ticketId": ticket["id"], "content": macro["comment"], "isPublic": False,
                                  "commenterId": agent["id"], "commentedTime": now(), "modifiedTime": now(),
                                  "attachments": [], "mention": []})
    recount(ticket)
    return {"status": "MACRO_APPLIED"}


def accessible(request, agent, org):
    return [b for b in select("customButtons", organizationId=org["id"]) if agent.get("profileId") in b["profileIds"]
            and all(request.arg(k) in (None, b[k]) for k in ("departmentId", "location"))
            and (request.arg("module") or "").lower() in ("", b["module"].lower())]


@route("GET", "/api/v1/myAccessibleCustomButtons", host=DESK)
def accessible_buttons(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    return data([{k: v for k, v in b.items() if k not in ("organizationId", "profileIds", "url")}
                 for b in accessible(request, agent, org)])


@route("POST", "/api/v1/customButtons/{buttonId}/execute", host=DESK)
def execute_button(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    button = find("customButtons", organizationId=org["id"], id=request.params["buttonId"])
    if button is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No button %s" % request.params["buttonId"]}, 404)
    if agent.get("profileId") not in button["profileIds"]:
        raise Reply({"errorCode": "FORBIDDEN", "message": "You can't use this button"}, 403)
    _, ticket = ticket_for(request, str((request.json() or {}).get("entityId")))
    if button["departmentId"] != ticket["departmentId"]:
        raise Reply({"errorCode": "FORBIDDEN", "message": "This button isn't offered for this ticket"}, 403)
    if button["action"]["type"] != "INVOKE_URL":
        raise Reply({"errorCode": "UNPROCESSABLE_ENTITY", "message": "Only URL buttons run here"}, 422)
    return {"url": {"href": fill_fields(button["url"], ticket, quote)}}
