"""Snippets (see server.py; seed snippets), as the reply composer's snippets screen lists and applies them: the
agent's own snippets (type createdByMe) and those shared with the agent (sharedWithMe), paged by from/limit, and a
snippet applied to a ticket: its content with the ${Cases.<Field Name>} placeholders filled from the ticket (First
Name, Last Name and Contact Name from its contact) and ${User.<Field Name>} from the signed-in agent."""
import re

from desk_core import DESK, data, org_of, route, signed_in
from email_templates import field, fill_fields
from store import Reply, find, page, select

CONTACT_FIELDS = {"First Name": "firstName", "Last Name": "lastName"}
AGENT_FIELDS = {"Support Rep Name": "name", "Email": "emailId", "Phone": "phone", "Mobile": "mobile",
                "First Name": "firstName", "Last Name": "lastName"}


def shown(snippet):
    return {"id": snippet["id"], "name": snippet["name"], "type": snippet["type"], "content": snippet["content"],
            "createdBy": {"id": snippet["createdBy"]}, "modifiedBy": {"id": snippet["createdBy"]},
            "modifiedTime": snippet["modifiedTime"]}


def visible(agent, org):
    """The snippets that the agent may use: its own and those shared with all agents or with it."""
    return [s for s in select("snippets", organizationId=org["id"])
            if s["createdBy"] == agent["id"] or s["sharedWith"] == "ALL" or agent["id"] in s["sharedWith"]]


@route("GET", "/api/v1/snippets", host=DESK)
def snippets(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    mine = request.arg("type") == "createdByMe"
    records = [s for s in visible(agent, org) if (s["createdBy"] == agent["id"]) == mine]
    return data([dict(shown(s), type=request.arg("type")) for s in page(records, request.arg("from"), request.arg("limit"), "name")])


@route("POST", "/api/v1/snippets/{snippetId}/apply", host=DESK)
def apply_snippet(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    snippet = next((s for s in visible(agent, org) if s["id"] == request.params["snippetId"]), None)
    ticket = find("tickets", organizationId=org["id"], id=str((request.json() or {}).get("ticketId")))
    if snippet is None or ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No snippet or ticket"}, 404)
    contact = find("contacts", id=ticket.get("contactId")) or {}
    ticket = dict(ticket, contactName=" ".join(filter(None, (contact.get("firstName"), contact.get("lastName")))),
                  **{field(k): contact.get(v) for k, v in CONTACT_FIELDS.items()})
    content = re.sub(r"\$\{User\.([^}]+)\}", lambda m: str(agent.get(AGENT_FIELDS.get(m.group(1), "")) or ""), snippet["content"])
    return dict(shown(snippet), content=fill_fields(content, ticket))
