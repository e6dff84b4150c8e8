"""Ticket flows and list jobs (see server.py): the ticket filter's fields and saved filters, ticket search through the
mobile proxy, happiness ratings and their setup, a ticket's approvals, a ticket's update (its resolution), and the
text-generation stand-in (ziagpt): answers computed from the request and the ticket or session that it names."""
import json

from desk_core import DESK, MPROXY, data, mproxy, mproxy_error, org_of, public, route, signed_in
from feeds_im import ai_session_messages
from store import Reply, find, next_id, now, page, select, table
from tickets import expand

LIST_INCLUDE = ["contacts", "products", "assignee", "isRead", "team", "departments"]


def layout_fields(org, department):
    layout = find("layouts", organizationId=org["id"], module="tickets", departmentId=department, isDefaultLayout=True)
    return [f for s in (layout or {}).get("sections", []) for f in s.get("fields", [])]


@route("GET", "/api/v1/filterFields", host=DESK)
def filter_fields(request):
    """The fields a list can be filtered on: the department layout's fields, each with its pick-list values."""
    org = org_of(request, signed_in(request))
    fields = [dict({k: v for k, v in f.items() if k != "displayLabel"}, i18NLabel=f.get("displayLabel"))
              for f in layout_fields(org, request.arg("departmentId")) if f.get("type") not in ("Textarea", "Email", "Phone")]
    return {"filterFields": [{"module": request.arg("module"), "fieldDetails": fields}]}


@route("POST", "/zd/search", host=MPROXY)
def search(request):
    """Tickets whose number, subject, description, email or contact name hold searchStr (any case), newest first."""
    org = org_of(request, signed_in(request))
    words = (request.arg("searchStr") or "").lower()
    department = request.arg("departmentId")
    found = []
    for t in select("tickets", organizationId=org["id"]):
        contact = find("contacts", id=t.get("contactId")) or {}
        text = " ".join(str(v or "") for v in (t.get("ticketNumber"), t.get("subject"), t.get("description"), t.get("email"),
                                                 contact.get("firstName"), contact.get("lastName"))).lower()
        if words in text and (not department or department == "0" or t.get("departmentId") == department):
            found.append(t)
    records = page(found, request.arg("from", "0"), request.arg("limit"), "-" + (request.arg("sortBy") or "modifiedTime").lstrip("-"))
    return mproxy([expand(t, LIST_INCLUDE) for t in records], 200 if records else 204)


@route("GET", "/api/v1/organizationFields/{fieldId}/values", host=DESK)
def field_values(request):
    """A layout field's pick-list values, paged (from is 1-based) and narrowed by searchString."""
    org = org_of(request, signed_in(request))
    field = next((f for f in layout_fields(org, request.arg("departmentId")) if f["id"] == request.params["fieldId"]), None)
    if field is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No field %s" % request.params["fieldId"]}, 404)
    words = (request.arg("searchString") or "").lower()
    values = [v for v in field.get("pickListValues", []) if words in v["value"].lower()]
    return data(page(values, int(request.arg("from", "1")) - 1, request.arg("limit")))


def filters_of(request):
    org = org_of(request, signed_in(request))
    return org, [f for f in select("filters", organizationId=org["id"], module=(request.arg("module") or "tickets").lower())
                 if request.arg("departmentId") in (None, f.get("departmentId"))]


@route("GET", "/api/v1/filters", host=DESK)
def saved_filters(request):
    _, records = filters_of(request)
    words = (request.arg("searchVal") or "").lower()
    records = [f for f in records if words in f["name"].lower()]
    return data([{"filterId": f["filterId"], "name": f["name"]} for f in page(records, int(request.arg("from", "1")) - 1, request.arg("limit"))])


def saved_filter(request):
    org = org_of(request, signed_in(request))
    record = find("filters", organizationId=org["id"], filterId=request.params["filterId"])
    if record is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No filter %s" % request.params["filterId"]}, 404)
    return record


def shown_filter(record):
    return {"filterId": record["filterId"], "name": record["name"], "criteria": record["criteria"]}


@route("GET", "/api/v1/filters/{filterId}", host=DESK)
def filter_details(request):
    return shown_filter(saved_filter(request))


@route("POST", "/api/v1/filters", host=DESK)
def create_filter(request):
    """Saves the filter the app builds: {department, name, moduleMapping.primaryModule.apiName, criteria.criteriaFields}."""
    org = org_of(request, signed_in(request))
    body = request.json() or {}
    if not body.get("name") or not body.get("criteria", {}).get("criteriaFields"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "A filter needs a name and at least one field"}, 422)
    record = {"filterId": next_id(), "organizationId": org["id"], "name": body["name"], "criteria": body["criteria"],
              "module": body.get("moduleMapping", {}).get("primaryModule", {}).get("apiName", "tickets"),
              "departmentId": None if body.get("department") == "allDepartment" else body.get("department")}
    table("filters").append(record)
    return shown_filter(record)


@route("PATCH", "/api/v1/filters/{filterId}", host=DESK)
def update_filter(request):
    record = saved_filter(request)
    body = request.json() or {}
    record.update({k: body[k] for k in ("name", "criteria") if body.get(k)})
    return shown_filter(record)


@route("DELETE", "/api/v1/filters/{filterId}", host=DESK)
def delete_filter(request):
    table("filters").remove(saved_filter(request))


def agent_name(agent_id):
    agent = find("agents", id=agent_id)
    return {"id": agent["id"], "firstName": agent["firstName"], "lastName": agent["lastName"], "photoURL": agent.get("photoURL")} if agent else None


@route("GET", "/api/v1/customerHappiness", host=DESK)
def happiness_ratings(request):
    """Ratings of an agent, contact or account (agentId/contactId/accountId), in a department or all, newest first."""
    org = org_of(request, signed_in(request))
    records = select("customerHappiness", organizationId=org["id"])
    for key in ("agentId", "contactId", "accountId"):
        if request.arg(key):
            records = [r for r in records if r.get(key) == request.arg(key)]
    if request.arg("department") not in (None, "allDepartment"):
        records = [r for r in records if r.get("departmentId") == request.arg("department")]
    include = (request.arg("include") or "").split(",")
    shown = []
    for r in page(records, request.arg("from", "0"), request.arg("limit"), "-customerRatedTime"):
        item = public(r)
        if "agents" in include:
            item["agent"] = agent_name(r.get("agentId"))
        if "tickets" in include:
            ticket = find("tickets", id=r.get("ticketId")) or {}
            item["ticket"] = {k: ticket.get(k) for k in ("id", "ticketNumber", "subject")}
        if "contacts" in include:
            contact = find("contacts", id=r.get("contactId")) or {}
            item["contact"] = {"id": contact.get("id"), "name": " ".join(filter(None, (contact.get("firstName"), contact.get("lastName"))))}
        shown.append(item)
    return data(shown)


@route("GET", "/api/v1/customerHappinessSetup", host=DESK)
def happiness_setup(request):
    """The happiness set-up of a department, else the organisation's (departmentId absent or allDepartment)."""
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId")
    setup = find("customerHappinessSetup", organizationId=org["id"], departmentId=department) \
        or find("customerHappinessSetup", organizationId=org["id"], departmentId=None)
    if setup is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No happiness set-up"}, 404)
    return {k: v for k, v in public(setup).items() if k not in ("id", "organizationId", "departmentId")}


def ticket_of(request, key="ticketId"):
    org = org_of(request, signed_in(request))
    ticket = find("tickets", organizationId=org["id"], id=request.params[key])
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % request.params[key]}, 404)
    return ticket


def shown_approval(approval):
    item = {k: v for k, v in public(approval).items() if k not in ("ticketId", "requesterId", "approverId")}
    return dict(item, requester=agent_name(approval["requesterId"]), approver=agent_name(approval["approverId"]))


@route("GET", "/api/v1/tickets/{ticketId}/approvals", host=DESK)
def approvals(request):
    ticket = ticket_of(request)
    records = [a for a in select("approvals", ticketId=ticket["id"]) if request.arg("status") in (None, a["status"])]
    return data([shown_approval(a) for a in page(records, int(request.arg("from", "1")) - 1, request.arg("limit"), "-requestedTime")])


@route("POST", "/api/v1/tickets/{ticketId}/approvals", host=DESK)
def request_approval(request):
    """One pending approval for each approver asked (approverIds), requested by the signed-in agent."""
    agent = signed_in(request)
    ticket = ticket_of(request)
    body = request.json() or {}
    if not body.get("subject") or not body.get("approverIds"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "An approval needs a subject and approvers"}, 422)
    created = []
    for approver in body["approverIds"]:
        approval = {"id": next_id(), "ticketId": ticket["id"], "subject": body["subject"], "description": body.get("description"),
                    "status": "Pending", "requestedTime": now(), "processedTime": None, "requesterId": agent["id"], "approverId": approver}
        table("approvals").append(approval)
        created.append(shown_approval(approval))
    return {"approvals": created}


@route("PATCH", "/api/v1/tickets/{ticketId}/approvals/{approvalId}", host=DESK)
def decide_approval(request):
    """The approver approves or rejects a pending approval (status Approved/Rejected)."""
    agent = signed_in(request)
    ticket = ticket_of(request)
    approval = find("approvals", ticketId=ticket["id"], id=request.params["approvalId"])
    status = (request.json() or {}).get("status")
    if approval is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No approval %s" % request.params["approvalId"]}, 404)
    if approval["approverId"] != agent["id"] or approval["status"] != "Pending" or status not in ("Approved", "Rejected"):
        raise Reply({"errorCode": "FORBIDDEN", "message": "This approval can't be changed"}, 403)
    approval.update(status=status, processedTime=now())
    return shown_approval(approval)


@route("POST", "/zd/updateATicket", host=MPROXY)
def update_ticket(request):
    """Sets the fields of dataJson on the ticket entityId (e.g. its resolution); answers the updated ticket."""
    org = org_of(request, signed_in(request))
    ticket = find("tickets", organizationId=org["id"], id=request.arg("entityId"))
    if ticket is None:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No ticket %s" % request.arg("entityId"))
    ticket.update(json.loads(request.arg("dataJson") or "{}"), modifiedTime=now())
    return mproxy([expand(ticket, LIST_INCLUDE)])


@route("GET", "/api/v1/ziagpt/features", host=DESK)
def ai_features(request):
    """The text-generation features that the organisation offers (summary languages and conversations, reply tones)."""
    org = org_of(request, signed_in(request))
    features = find("aiFeatures", organizationId=org["id"])
    if features is None:
        raise Reply({"errorCode": "ZIA_POWERED_BY_CHATGPT_DISABLED", "message": "Generative AI is disabled"}, 422)
    return {k: v for k, v in public(features).items() if k not in ("id", "organizationId")}


def ai_ticket(request, body):
    org = org_of(request, signed_in(request))
    ticket = find("tickets", organizationId=org["id"], id=str(body.get("ticketId")))
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % body.get("ticketId")}, 404)
    return ticket


@route("POST", "/api/v1/ziagpt/tickets/summary", host=DESK)
def ai_ticket_summary(request):
    """The text-generation stand-in: a ticket's summary made of its subject and its last conversationCount threads
    (and comments, when include names them), oldest first."""
    body = request.json() or {}
    ticket = ai_ticket(request, body)
    items = [(t["createdTime"], t["summary"]) for t in select("threads", ticketId=ticket["id"])]
    if "comments" in body.get("include", []):
        items += [(c["commentedTime"], c["content"]) for c in select("comments", ticketId=ticket["id"])]
    count = int(body.get("conversationCount") or 0) or len(items)
    lines = [ticket["subject"] + "."] + [text for _, text in sorted(items)[-count:]]
    return {"result": {"text": " ".join(lines), "language": body.get("language") or "en"}}


@route("POST", "/api/v1/ziagpt/bot/answer", host=DESK)
def ai_reply(request):
    """The text-generation stand-in's suggested reply (format: email, chat...): it answers the contact on the ticket's
    subject and its last incoming thread."""
    body = request.json() or {}
    ticket = ai_ticket(request, body)
    contact = find("contacts", id=ticket.get("contactId")) or {}
    asked = [t for t in sorted(select("threads", ticketId=ticket["id"]), key=lambda t: t["createdTime"]) if t["direction"] == "in"]
    text = "Hello %s, about \"%s\": %s" % (contact.get("firstName") or contact.get("lastName") or "", ticket["subject"],
                                         asked[-1]["summary"] if asked else "")
    return {"result": {"text": text, "language": body.get("language") or "en", "relatedDocuments": []}}


@route("POST", "/api/v1/ziagpt/tickets/answer", host=DESK)
def ai_generate(request):
    """The text-generation stand-in's writing assistant: a draft (format email) on the request's query, signed by the
    agent."""
    body = request.json() or {}
    agent = signed_in(request)
    org_of(request, agent)
    query = (body.get("query") or "").strip().rstrip(".")
    text = "Hello,\n\n%s.\n\nRegards,\n%s" % (query[:1].upper() + query[1:], agent["name"])
    return {"result": {"text": text, "language": body.get("language") or "en", "relatedDocuments": []},
            "service": {"source": "OPEN_DOMAIN"}}


@route("POST", "/api/v1/ziagpt/assistance", host=DESK)
def ai_assistance(request):
    """The text-generation stand-in's rework of a text (content) by its actions (e.g. {"type": "TONE", "tone":
    "formal"}, {"type": "TRANSLATE", "language": "fr"}): the text, marked with what each action asked for."""
    org_of(request, signed_in(request))
    body = request.json() or {}
    if not (body.get("content") or "").strip() or not body.get("actions"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Nothing to rework"}, 422)
    asked = [a.get("language") or a.get("tone") or a.get("type", "").lower() for a in body["actions"]]
    language = next((a["language"] for a in body["actions"] if a.get("type") == "TRANSLATE"), body.get("language") or "en")
    return {"result": {"text": "[%s] %s" % (", ".join(asked), body["content"]), "language": language}}


POSITIVE = {"thanks", "thank", "great", "good", "works", "working", "solved", "fixed", "happy", "perfect"}
NEGATIVE = {"not", "never", "wrong", "broken", "offline", "still", "again", "late", "cannot", "drops", "fails", "error"}


def tone_of(texts):
    """The stand-in's sentiment of texts: the side of the word lists above that more of their words are on."""
    words = [w.strip(".,!?;:\"'()").lower() for t in texts for w in t.split()]
    positive, negative = [w for w in words if w in POSITIVE], [w for w in words if w in NEGATIVE]
    sentiment = "POSITIVE" if len(positive) > len(negative) else "NEGATIVE" if negative else "NEUTRAL"
    return sentiment, "%s: negative words %s; positive words %s." % (sentiment.capitalize(), ", ".join(negative) or "none",
                                                                       ", ".join(positive) or "none")


def contact_texts(ticket):
    return [t["summary"] for t in sorted(select("threads", ticketId=ticket["id"]), key=lambda t: t["createdTime"])
            if t["direction"] == "in"]


@route("POST", "/api/v1/ziagpt/tickets/tone", host=DESK)
def ai_ticket_tone(request):
    """The contact's tone over the ticket's incoming threads."""
    sentiment, text = tone_of(contact_texts(ai_ticket(request, request.json() or {})))
    return {"result": {"sentiment": sentiment, "text": text}}


@route("POST", "/api/v1/ziagpt/tickets/aspects", host=DESK)
def ai_ticket_aspects(request):
    """The ticket's incoming threads, each an aspect on the side of its own tone."""
    aspects = {"POSITIVE": [], "NEGATIVE": [], "NEUTRAL": []}
    for text in contact_texts(ai_ticket(request, request.json() or {})):
        aspects[tone_of([text])[0]].append(text)
    return {"result": {"positiveAspects": aspects["POSITIVE"], "negativeAspects": aspects["NEGATIVE"],
                       "neutralAspects": aspects["NEUTRAL"]}}


@route("POST", "/api/v1/ziagpt/im/session/tone", host=DESK)
def ai_session_tone(request):
    """The end user's tone over the session's messages that the request names."""
    _, messages = ai_session_messages(request)
    sentiment, text = tone_of([m["text"] for m in messages if m.get("contactId")])
    return {"result": {"sentiment": sentiment, "text": text}}
