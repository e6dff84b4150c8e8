"""Ticket actions (see server.py): the statuses' types, the portal's translated labels, the views and agents that the
ticket list downloads, and the ticket's create, update and bulk actions. What one action writes, the next read shows."""
import json

from desk_core import DESK, MPROXY, VIEW_RECORDS, data, mproxy, mproxy_error, org_of, public, route, signed_in, views_of
from store import Reply, find, next_id, now, page, select, table
from ticket_history import record
from tickets import expand

INCLUDE = ["contacts", "products", "assignee", "team", "departments"]


def status_type(org_id, status):
    """The type (Open, On Hold, Closed) that the organisation's status mappings give a ticket status."""
    types = [m["statusType"] for m in select("statusMappings", organizationId=org_id, module="ticket") if m["name"] == status]
    return types[0] if types else None


@route("GET", "/api/v1/ticketStatusMappings", host=DESK)
def status_mappings(request):
    org = org_of(request, signed_in(request))
    return {"statusMapping": [{"name": m["name"], "statusType": m["statusType"]}
                              for m in select("statusMappings", organizationId=org["id"], module="ticket")]}


@route("GET", "/api/v1/translatedValues", host=DESK)
def translated_values(request):
    org = org_of(request, signed_in(request))
    language = (request.arg("languageCode") or "en_US").replace("-", "_")
    values = find("translatedValues", organizationId=org["id"], languageCode=language)
    return {k: values[k] for k in ("Field", "PickListValue")} if values else None


@route("POST", "/zd/getAllViews", host=MPROXY)
def all_views(request):
    """The module's views (and archived ones), with the starred views' ticket counts when include asks for them."""
    views = views_of(request, "all")
    answer = {"listAllViews": [public(v) for v in views], "archivedViews": [public(v) for v in views_of(request, "archived")]}
    if "starredViews" in (request.arg("include") or ""):
        answer["starredViews"] = [{"starredViews": [{"id": v["id"], "count": str(len(VIEW_RECORDS[v["module"]](request, v)))}
                                                    for v in views if v.get("isStarred")]}]
    return {"response": {"success": [{"MPROXY_INFO": {"statuscode": 200, "isEmpty": not views}, "data": answer}]}}


@route("POST", "/zd/getListOfAgents", host=MPROXY)
def list_of_agents(request):
    """The department's agents (all departments' for departmentId 0), filtered by status and confirmation as asked."""
    org = org_of(request, signed_in(request))
    agents = [a for a in select("agents") if org["id"] in a.get("organizationIds", [])
              and (request.arg("departmentId") == "0" or request.arg("departmentId") in a.get("associatedDepartmentIds", []))]
    if request.arg("status"):
        agents = [a for a in agents if a.get("status") == request.arg("status")]
    if request.arg("isConfirmed"):
        agents = [a for a in agents if str(a.get("isConfirmed")).lower() == request.arg("isConfirmed")]
    shown = [{k: v for k, v in public(a).items() if k not in ("organizationIds", "location")} for a in agents]
    return mproxy(shown, 200 if shown else 204)


def shown_agent(agent, include):
    """An agent as the agents API shows it, with the profile and role that include asks for."""
    shown = {k: v for k, v in public(agent).items() if k not in ("organizationIds", "location")}
    for name, table_name, key in (("profile", "profiles", "profileId"), ("role", "roles", "roleId")):
        if name in include:
            record = find(table_name, id=agent.get(key))
            shown[name] = {"id": record["id"], "name": record["name"]} if record else None
    return shown


def org_agents(org):
    return [a for a in select("agents") if org["id"] in a.get("organizationIds", [])]


@route("GET", "/api/v1/agents", host=DESK)
def agents(request):
    """The organisation's agents (of a department, status and confirmation when asked), paged from 'from' (0-based)."""
    org = org_of(request, signed_in(request))
    records = [a for a in org_agents(org) if request.arg("departmentId") in (None, "", "0") or
               request.arg("departmentId") in a.get("associatedDepartmentIds", [])]
    if request.arg("status"):
        records = [a for a in records if a.get("status") == request.arg("status")]
    if request.arg("isConfirmed"):
        records = [a for a in records if str(a.get("isConfirmed")).lower() == request.arg("isConfirmed")]
    records = page(records, request.arg("from"), request.arg("limit"), "name")
    return data([shown_agent(a, (request.arg("include") or "").split(",")) for a in records])


@route("GET", "/api/v1/confirmedAgents/sync", host=DESK)
def confirmed_agents_sync(request):
    """The confirmed agents changed since lastFetchedTime (the seed's agents have not changed), paged by
    bulkUpdateOffset and limit, with the time that the next sync starts from."""
    org = org_of(request, signed_in(request))
    since = request.arg("lastFetchedTime") or ""
    records = [a for a in org_agents(org) if a.get("isConfirmed") and (a.get("modifiedTime") or "") >= since]
    records = page(records, request.arg("bulkUpdateOffset"), request.arg("limit"), "modifiedTime")
    return {"data": [shown_agent(a, []) for a in records], "lastFetchedTime": now()}


@route("GET", "/api/v1/layouts/{layoutId}/lookupFields", host=DESK)
def lookup_fields(request):
    """The layout's lookup fields with their lookup settings (the custom lookups carry lookupProperties)."""
    org_of(request, signed_in(request))
    layout = find("layouts", id=request.params["layoutId"])
    if layout is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such layout"}, 404)
    return data(layout_lookups(layout))


def layout_lookups(layout):
    """The layout's lookup fields: the form's, and the system ones that the form does not show (e.g. parentTicket)."""
    return [f for f in [f for s in layout["sections"] for f in s["fields"]] + layout.get("systemFields", []) if f.get("type") == "LookUp"]


@route("GET", "/api/v1/lookupData", host=DESK)
def lookup_data(request):
    """The tickets that a layout's parentTicket lookup (fieldId) may name for the ticket entityId, of its department,
    searched by subject or number (searchStr) and paged from 'from' (0-based): none with a parent; for a parent's
    sub-tab (suggestionType subtab, children to add) none with children either; never the ticket itself."""
    org = org_of(request, signed_in(request))
    layout = find("layouts", organizationId=org["id"], id=request.arg("layoutId")) or {"sections": []}
    if not [f for f in layout_lookups(layout) if f["id"] == request.arg("fieldId") and f["apiName"] == "parentTicket"]:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No ticket lookup %s" % request.arg("fieldId")}, 422)
    tickets, search = select("tickets", organizationId=org["id"]), (request.arg("searchStr") or "").lower()
    records = [t for t in tickets if t["id"] != request.arg("entityId") and not parent_of(t) and not t.get("isSpam")
               and request.arg("departmentId") in (None, t["departmentId"])
               and (search in t["subject"].lower() or search == t["ticketNumber"])
               and (request.arg("suggestionType") != "subtab" or not [c for c in tickets if parent_of(c) == t["id"]])]
    records = page(records, request.arg("from"), request.arg("limit"), "-createdTime")
    return data([expand(t, (request.arg("include") or "").split(",")) for t in records])


def missing_fields(org_id, department_id, layout_id, values):
    """The mandatory fields of the ticket's layout that values leave empty."""
    layout = find("layouts", id=layout_id) if layout_id else find("layouts", organizationId=org_id, module="tickets",
                                                                 departmentId=department_id, isDefaultLayout=True)
    fields = [f for s in (layout or {}).get("sections", []) for f in s["fields"] if f.get("isMandatory")]
    return [f["apiName"] for f in fields if values.get(f["apiName"]) in (None, "")]


def invalid(fields):
    error = mproxy_error(422, "INVALID_DATA", "Mandatory fields are empty")
    error["response"]["error"][0]["MPROXY_INFO"]["errors"] = [{"fieldName": f, "errorType": "missing"} for f in fields]
    return error


def parent_of(ticket):
    """The id of the ticket's parent ticket (parentTicket: {"id": ...}; {} or none: no parent)."""
    return (ticket.get("parentTicket") or {}).get("id")


def relate(org_id, *ticket_ids):
    """Each ticket's relationshipType as the server derives it: Child under a parent, Parent over children, else None."""
    tickets = select("tickets", organizationId=org_id)
    for ticket in (t for t in tickets if t["id"] in ticket_ids):
        children = [t for t in tickets if parent_of(t) == ticket["id"]]
        ticket["relationshipType"] = "Child" if parent_of(ticket) else "Parent" if children else "None"


def apply(org_id, ticket, values):
    """Writes values (the API's field names; custom fields under cf) onto the ticket, as the server derives the rest."""
    parent = parent_of(ticket)
    for key, value in values.items():
        if key == "cf":
            ticket.setdefault("cf", {}).update(value or {})
        else:
            ticket[key] = str(value) if isinstance(value, int) and not isinstance(value, bool) else value
    if "status" in values:
        ticket["statusType"] = status_type(org_id, ticket["status"]) or ticket.get("statusType")
        ticket["closedTime"] = now() if ticket["statusType"] == "Closed" else None
    if "contactId" in values:
        contact = find("contacts", id=ticket.get("contactId"))
        ticket["accountId"] = contact.get("accountId") if contact else None
    if "parentTicket" in values:
        relate(org_id, ticket["id"], parent, parent_of(ticket))
    ticket["modifiedTime"] = now()


@route("POST", "/zd/createARecord", host=MPROXY)
def create_record(request):
    """A new ticket from the form's dataJson: an id, the next number and times; the layout's mandatory fields must be given."""
    org = org_of(request, signed_in(request))
    values = json.loads(request.arg("dataJson") or "{}")
    department = str(values.get("departmentId") or request.arg("departmentId"))
    missing = missing_fields(org["id"], department, values.get("layoutId"), values)
    if missing:
        return invalid(missing)
    return mproxy([expand(create(org["id"], department, values), INCLUDE)])


def create(org_id, department, values):
    """A new ticket of the department (its default layout unless values name one), with values applied; stored."""
    layout = find("layouts", organizationId=org_id, module="tickets", departmentId=department, isDefaultLayout=True)
    numbers = [int(t["ticketNumber"]) for t in select("tickets", organizationId=org_id) if str(t.get("ticketNumber")).isdigit()]
    time = now()
    ticket = {"id": next_id(), "organizationId": org_id, "ticketNumber": str(max(numbers + [100]) + 1),
              "departmentId": department, "layoutId": layout["id"] if layout else None, "createdTime": time,
              "customerResponseTime": time, "relationshipType": "None", "isRead": True, "isSpam": False, "cf": {},
              "threadCount": "0", "commentCount": "0", "attachmentCount": "0", "taskCount": "0", "timeEntryCount": "0"}
    apply(org_id, ticket, values)
    table("tickets").append(ticket)
    return ticket


def ticket_of(org, ticket_id):
    ticket = find("tickets", organizationId=org["id"], id=ticket_id)
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % ticket_id}, 404)
    return ticket


def ids_of(request, name):
    return [i for i in (request.arg(name) or "").split(",") if i]


@route("PATCH", "/api/v1/tickets/{ticketId}", host=DESK)
def update_ticket(request):
    """The form's (or a property's) changed fields; a mandatory field of the layout may not be emptied."""
    agent = signed_in(request)
    org = org_of(request, agent)
    ticket = ticket_of(org, request.params["ticketId"])
    values = request.json() or {}
    missing = [f for f in missing_fields(org["id"], ticket["departmentId"], ticket.get("layoutId"), dict(ticket, **values)) if f in values]
    if missing:
        raise Reply({"errorCode": "INVALID_DATA", "message": "Mandatory fields are empty",
                     "errors": [{"fieldName": f, "errorType": "missing"} for f in missing]}, 422)
    record(ticket, values, agent)
    apply(org["id"], ticket, values)
    return expand(ticket, INCLUDE)


@route("POST", "/api/v1/tickets/updateMany", host=DESK)
def update_many(request):
    """One field set on many tickets; the ids that are not tickets of the organisation come back as failures."""
    agent = signed_in(request)
    org = org_of(request, agent)
    body = request.json() or {}
    field, value = body.get("fieldName"), body.get("fieldValue")
    failures = []
    for ticket_id in body.get("ids", []):
        ticket = find("tickets", organizationId=org["id"], id=ticket_id)
        if ticket is None:
            failures.append(ticket_id)
        else:
            record(ticket, {} if body.get("isCustomField") else {field: value}, agent)
            apply(org["id"], ticket, {"cf": {field: value}} if body.get("isCustomField") else {field: value})
    return {"failureIds": failures}


@route("POST", "/zd/markAsSpam", host=MPROXY)
def mark_as_spam(request):
    """Marks the tickets (and, when asked, their contacts) as spam or not spam."""
    org = org_of(request, signed_in(request))
    spam = request.arg("isSpam") == "true"
    tickets = [ticket_of(org, i) for i in ids_of(request, "id")]
    for ticket in tickets:
        apply(org["id"], ticket, {"isSpam": spam})
        contact = find("contacts", id=ticket.get("contactId"))
        if contact and request.arg("contactSpam" if spam else "handleExistingTickets") == "true":
            contact["isSpam"] = spam
    return mproxy([{"id": t["id"], "isSpam": spam} for t in tickets])


@route("POST", "/zd/moveTicket", host=MPROXY)
def move_ticket(request):
    """Moves a ticket to another department of the organisation, on that department's layout."""
    org = org_of(request, signed_in(request))
    ticket = ticket_of(org, request.arg("entityId"))
    department = find("departments", organizationId=org["id"], id=request.arg("departmentId"))
    if department is None:
        return mproxy_error(422, "INVALID_DATA", "No department %s" % request.arg("departmentId"))
    layout = find("layouts", organizationId=org["id"], module="tickets", departmentId=department["id"], isDefaultLayout=True)
    apply(org["id"], ticket, {"departmentId": department["id"], "layoutId": layout["id"] if layout else ticket.get("layoutId")})
    return mproxy([expand(ticket, INCLUDE)])


@route("POST", "/zd/closeManyTickets", host=MPROXY)
def close_many(request):
    """Closes the tickets: each gets the organisation's status of type Closed."""
    org = org_of(request, signed_in(request))
    closed = next(m["name"] for m in select("statusMappings", organizationId=org["id"], module="ticket") if m["statusType"] == "Closed")
    tickets = [ticket_of(org, i) for i in ids_of(request, "id")]
    for ticket in tickets:
        apply(org["id"], ticket, {"status": closed})
    return mproxy([{"id": t["id"], "status": t["status"]} for t in tickets])


@route("POST", "/zd/moveToTrashByModule", host=MPROXY)
def move_to_trash(request):
    """Deleted tickets leave the store's tickets for its trash."""
    org = org_of(request, signed_in(request))
    tickets = [ticket_of(org, i) for i in ids_of(request, "entityIds")]
    for ticket in tickets:
        table("tickets").remove(ticket)
        table("trash").append(dict(ticket, module=request.arg("module"), deletedTime=now()))
    return mproxy([{"id": t["id"]} for t in tickets])


@route("POST", "/zd/getOneRecord", host=MPROXY)
def one_ticket(request):
    """The ticket that the edit form loads (the details screen reads it the same way); an agent for module agents."""
    if request.arg("module") == "agents":
        from agents import one_agent
        return one_agent(request)
    ticket = ticket_of(org_of(request, signed_in(request)), request.arg("entityId"))
    return mproxy([expand(ticket, (request.arg("include") or "").split(","))])


MASS_UPDATE_TYPES = ("Picklist", "Multiselect", "Date", "DateTime", "Boolean", "Number", "Decimal", "Currency", "Text")


@route("GET", "/api/v1/massUpdateFields", host=DESK)
def mass_update_fields(request):
    """The department's ticket fields that one update may set on many tickets: none read-only, no lookups, and of the
    standard text fields none (each ticket keeps its own subject)."""
    org = org_of(request, signed_in(request))
    layout = find("layouts", organizationId=org["id"], module=request.arg("module", "tickets"),
                  departmentId=request.arg("departmentId"), isDefaultLayout=True)
    fields = [f for s in (layout or {}).get("sections", []) for f in s["fields"] if not f.get("isReadOnly")
              and f["type"] in MASS_UPDATE_TYPES and (f["type"] != "Text" or f.get("isCustomField"))]
    return data([dict(f, i18NLabel=f["displayLabel"]) for f in fields])


@route("POST", "/zd/mergeTickets", host=MPROXY)
def merge_tickets(request):
    """Merges the tickets of dataJson's ids into the one named: each field of source takes its value from the ticket
    that source names for it; the merged tickets' counts add up on the one that stays, and they leave the store."""
    org = org_of(request, signed_in(request))
    target = ticket_of(org, request.arg("entityId"))
    body = json.loads(request.arg("dataJson") or "{}")
    others = [ticket_of(org, i) for i in body.get("ids", []) if i != target["id"]]
    if not others:
        return mproxy_error(422, "INVALID_DATA", "Nothing to merge")
    source = body.get("source") or {}
    values = {field: ticket_of(org, from_id).get(field) for field, from_id in source.items() if field != "cf"}
    values["cf"] = {field: ticket_of(org, from_id).get("cf", {}).get(field) for field, from_id in (source.get("cf") or {}).items()}
    for count in ("threadCount", "commentCount", "attachmentCount", "taskCount", "timeEntryCount"):
        values[count] = str(sum(int(t.get(count) or 0) for t in others + [target]))
    apply(org["id"], target, values)
    for ticket in others:
        table("tickets").remove(ticket)
    return mproxy([expand(target, INCLUDE)])


@route("GET", "/api/v1/ticketTemplates", host=DESK)
def ticket_templates(request):
    """The layout's ticket templates by name (searchStr narrows them), paged from 'from' (1-based)."""
    org = org_of(request, signed_in(request))
    search = (request.arg("searchStr") or "").lower()
    records = [t for t in select("ticketTemplates", organizationId=org["id"])
               if request.arg("layoutId") in (None, t["layoutId"]) and search in t["ticketTemplateName"].lower()]
    records = page(records, int(request.arg("from") or 1) - 1, request.arg("limit"), "ticketTemplateName")
    return data([{k: v for k, v in public(t).items() if k != "ticketTemplateValues"} for t in records])


@route("GET", "/api/v1/ticketTemplates/{templateId}", host=DESK)
def ticket_template(request):
    """A template with the ticket values it fills in, and the related records that include asks for."""
    org = org_of(request, signed_in(request))
    template = find("ticketTemplates", organizationId=org["id"], id=request.params["templateId"])
    if template is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No template %s" % request.params["templateId"]}, 404)
    return dict(public(template), ticketTemplateValues=expand(template["ticketTemplateValues"], (request.arg("include") or "").split(",")))


@route("GET", "/api/v1/tickets/{ticketId}/tags", host=DESK)
def ticket_tags(request):
    """The tags put on the ticket."""
    org = org_of(request, signed_in(request))
    ticket = ticket_of(org, request.params["ticketId"])
    return {"tags": [{"id": t["id"], "name": t["name"], "tagType": t["tagType"]}
                     for t in select("tags", organizationId=org["id"]) if ticket["id"] in t.get("ticketIds", [])]}


@route("POST", "/api/v1/tickets/{ticketId}/associateTag", host=DESK)
@route("POST", "/api/v1/tickets/{ticketId}/dissociateTag", host=DESK)
def change_ticket_tags(request):
    """Tags (by name) put on or taken off the ticket: a name that its department has no tag of yet becomes a new
    manual tag; an empty name is refused."""
    org = org_of(request, signed_in(request))
    ticket = ticket_of(org, request.params["ticketId"])
    names = [str(n).strip() for n in (request.json() or {}).get("tags") or []]
    if not names or not all(names):
        raise Reply({"errorCode": "INVALID_DATA", "message": "A tag needs a name"}, 422)
    tags = []
    for name in names:
        tag = next((t for t in select("tags", organizationId=org["id"], departmentId=ticket["departmentId"])
                    if t["name"].lower() == name.lower()), None)
        if request.path.endswith("/associateTag"):
            if tag is None:
                tag = {"id": next_id(), "organizationId": org["id"], "departmentId": ticket["departmentId"], "name": name,
                       "tagType": "MANUAL", "ticketIds": []}
                table("tags").append(tag)
            if ticket["id"] not in tag["ticketIds"]:
                tag["ticketIds"].append(ticket["id"])
            tags.append({"id": tag["id"], "name": tag["name"], "tagType": tag["tagType"]})
        elif tag is not None and ticket["id"] in tag["ticketIds"]:
            tag["ticketIds"].remove(ticket["id"])
    ticket["modifiedTime"] = now()
    return data(tags) if request.path.endswith("/associateTag") else None
