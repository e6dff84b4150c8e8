"""Contacts, accounts, products and custom modules (see server.py): their lists by view (sorted, paged), search, one
record with its related records, statistics, add, edit and delete, over the store's tables."""
from desk_core import DESK, LIST_RECORDS, MPROXY, VIEW_RECORDS, data, find, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, next_id, now, page, select, table
from ticket_actions import org_agents, shown_agent
from tickets import expand, matches, person

# module -> the field its lists sort by when the request names none
CUSTOMERS = {"contacts": "lastName", "accounts": "accountName"}


def records_of(request, module):
    agent = signed_in(request)
    return agent, [r for r in select(module, organizationId=org_of(request, agent)["id"]) if not r.get("_deleted")]


def in_view(request, view, agent=None):
    agent, records = records_of(request, view["module"])
    return [r for r in records if matches(r, view.get("criteria"), agent)]


def shown(module, record, include=()):
    """A record as the API shows it, with the related records that include names."""
    result = public(record)
    result.pop("organizationId", None)
    layout = find("layouts", id=record.get("layoutId")) or find("layouts", module=module, isDefaultLayout=True)
    if layout:
        result["layoutId"] = layout["id"]
        result["layoutDetails"] = {"id": layout["id"], "layoutName": layout["layoutName"]}
    if module == "contacts":
        account = find("accounts", id=record.get("accountId"))
        if account and "accounts" in include:
            result["account"] = {"id": account["id"], "accountName": account["accountName"], "createdTime": account.get("createdTime")}
    if "owner" in include:
        result["owner"] = person(find("agents", id=record.get("ownerId")), "firstName", "lastName", "emailId", "photoURL")
    return result


def listed(request, module, records):
    start = int(request.arg("from", "1")) - 1
    records = page(records, start, request.arg("limit"), request.arg("sortBy") or CUSTOMERS[module])
    include = (request.arg("include") or "").split(",")
    return data([shown(module, r, include) for r in records])


def module_of(request):
    return request.path.split("/")[3]


@route("GET", "/api/v1/contacts", host=DESK)
@route("GET", "/api/v1/accounts", host=DESK)
def customer_list(request):
    module = module_of(request)
    agent, records = records_of(request, module)
    if request.arg("viewId"):
        view = find("views", id=request.arg("viewId"), module=module)
        if view is None:
            raise Reply({"errorCode": "INVALID_DATA", "message": "No view %s" % request.arg("viewId")}, 422)
        records = [r for r in records if matches(r, view.get("criteria"), agent)]
    return listed(request, module, records)


VIEW_RECORDS["contacts"] = in_view
VIEW_RECORDS["accounts"] = in_view


def owned(request, module, record_id):
    agent, records = records_of(request, module)
    for record in records:
        if record["id"] == record_id:
            return agent, record
    raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No %s %s" % (module, record_id)}, 404)


def checked(module, values):
    """The layout's mandatory fields must have values; a lookup must name a stored record."""
    layout = find("layouts", module=module, isDefaultLayout=True)
    for section in (layout or {}).get("sections", []):
        for field in section["fields"]:
            if field.get("isMandatory") and field["apiName"] in values and values[field["apiName"]] in (None, ""):
                raise Reply({"errorCode": "INVALID_DATA", "message": "%s is mandatory" % field["displayLabel"],
                             "errors": [{"fieldName": "/" + field["apiName"], "errorType": "missing"}]}, 422)
    if values.get("accountId") and not find("accounts", id=values["accountId"]):
        raise Reply({"errorCode": "INVALID_DATA", "message": "No account %s" % values["accountId"]}, 422)
    return values


@route("POST", "/api/v1/contacts", host=DESK)
@route("POST", "/api/v1/accounts", host=DESK)
def customer_add(request):
    module = module_of(request)
    agent = signed_in(request)
    org = org_of(request, agent)
    values = {k: v for k, v in checked(module, dict(request.json() or {}, **{CUSTOMERS[module]: (request.json() or {}).get(CUSTOMERS[module])})).items()}
    record = dict({"ownerId": agent["id"]}, **{k: v for k, v in values.items() if v is not None})
    record.update(id=next_id(), organizationId=org["id"], createdTime=now(), modifiedTime=now())
    select(module).append(record) if False else table(module).append(record)
    return shown(module, record, ("owner", "accounts"))


@route("PATCH", "/api/v1/contacts/{id}", host=DESK)
@route("PATCH", "/api/v1/accounts/{id}", host=DESK)
def customer_edit(request):
    module = module_of(request)
    agent, record = owned(request, module, request.params["id"])
    record.update(checked(module, request.json() or {}), modifiedTime=now())
    return shown(module, record, ("owner", "accounts"))


def searched(records, query):
    """The _all=term* search: records with a field that starts with term (or a word of it that does)."""
    term = (query or "").rstrip("*").lower()
    fields = ("firstName", "lastName", "email", "phone", "mobile", "accountName", "website")
    return [r for r in records if not term or any(
        any(word.startswith(term) for word in [str(r.get(f) or "").lower()] + str(r.get(f) or "").lower().split()) for f in fields)]


@route("GET", "/api/v1/contacts/search", host=DESK)
@route("GET", "/api/v1/accounts/search", host=DESK)
def customer_search(request):
    module = module_of(request)
    agent, records = records_of(request, module)
    records = searched(records, request.arg("_all"))
    if module == "contacts" and request.arg("accountId"):
        records = [r for r in records if r.get("accountId") == request.arg("accountId")]
    if module == "accounts" and request.arg("contactId"):
        contact = find("contacts", id=request.arg("contactId")) or {}
        records = [r for r in records if r["id"] == contact.get("accountId")]
    # the search's from counts from 0
    records = page(records, request.arg("from", "0"), request.arg("limit"), request.arg("sortBy") or CUSTOMERS[module])
    return data([shown(module, r, ("accounts",)) for r in records])


@route("GET", "/api/v1/contacts/contactsByIds", host=DESK)
def contacts_by_ids(request):
    """The organisation's contacts that ids (comma-separated) names, e.g. a listed ticket's secondary contacts."""
    ids = (request.arg("ids") or "").split(",")
    agent, records = records_of(request, "contacts")
    return data([shown("contacts", r) for r in records if r["id"] in ids])


@route("GET", "/api/v1/CRMContact", host=DESK)
@route("GET", "/api/v1/CRMAccount", host=DESK)
def crm_record(request):
    """The CRM's record that a contact is mapped to (contactId: the contact's zohoCRMContact), or a CRM account by its id
    (crmAccountId), from the store's crmRecords (the CRM's side, which can't be had here)."""
    if request.arg("contactId") is not None:
        agent, contact = owned(request, "contacts", request.arg("contactId"))
        crm_id, module = (contact.get("zohoCRMContact") or {}).get("id"), "Contacts"
    else:
        agent, crm_id, module = signed_in(request), request.arg("crmAccountId"), "Accounts"
    record = find("crmRecords", id=crm_id, module=module, organizationId=org_of(request, agent)["id"])
    if record is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No CRM record of %s" % module}, 404)
    return {k: v for k, v in public(record).items() if k not in ("organizationId", "module")}


@route("GET", "/api/v1/contacts/count", host=DESK)
@route("GET", "/api/v1/accounts/count", host=DESK)
def customer_count(request):
    """How many records the view (viewId) holds, as the view header shows it."""
    module = module_of(request)
    view = find("views", id=request.arg("viewId"), module=module)
    if view is None:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No view %s" % request.arg("viewId")}, 422)
    return {"count": len(in_view(request, view))}


@route("PUT", "/api/v1/contacts", host=DESK)
@route("PUT", "/api/v1/accounts", host=DESK)
def customer_delete(request):
    """Moves the records that contactIds / accountIds name to the trash: later reads no longer show them."""
    module = module_of(request)
    ids = [str(i) for i in (request.json() or {}).get(module[:-1] + "Ids", [])]
    if not ids:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No %s named" % module}, 422)
    for record_id in ids:
        owned(request, module, record_id)[1]["_deleted"] = True
    return None


@route("GET", "/api/v1/contacts/{id}/statistics", host=DESK)
@route("GET", "/api/v1/accounts/{id}/statistics", host=DESK)
def customer_statistics(request):
    module = module_of(request)
    agent, record = owned(request, module, request.params["id"])
    tickets = [t for t in select("tickets", organizationId=org_of(request, agent)["id"]) if of_customer(module, record["id"], t)]
    department = request.arg("departmentId")
    if department and department != "0":
        tickets = [t for t in tickets if t.get("departmentId") == department]
    count = lambda status: len([t for t in tickets if t.get("statusType") == status])
    return {"totalTickets": len(tickets), "openTickets": count("Open"), "onholdTickets": count("On Hold"),
            "overdueTickets": len([t for t in tickets if t.get("statusType") == "Open" and (t.get("dueDate") or "9") < now()]),
            "spamTickets": len([t for t in tickets if t.get("isSpam")]), "customerHappiness": {"goodCount": 0, "okCount": 0, "badCount": 0}}


@route("GET", "/api/v1/contacts/{id}/products", host=DESK)
@route("GET", "/api/v1/accounts/{id}/products", host=DESK)
def customer_products(request):
    """The products linked to a contact or account (its productIds), sorted by name and paged from 1."""
    module = module_of(request)
    agent, record = owned(request, module, request.params["id"])
    records = [p for p in select("products", organizationId=record["organizationId"])
               if not p.get("_deleted") and p["id"] in record.get("productIds", [])]
    return data([public(p) for p in page(records, int(request.arg("from", "1")) - 1, request.arg("limit"), "productName")])


def of_customer(module, record_id, ticket):
    if module == "contacts":
        return ticket.get("contactId") == record_id
    contact = find("contacts", id=ticket.get("contactId")) or {}
    return contact.get("accountId") == record_id


@route("GET", "/api/v1/contacts/{id}", host=DESK)
@route("GET", "/api/v1/accounts/{id}", host=DESK)
def customer_get(request):
    module = module_of(request)
    agent, record = owned(request, module, request.params["id"])
    return shown(module, record, (request.arg("include") or "").split(","))


@route("POST", "/zd/getListOfProducts", host=MPROXY)
def list_of_products(request):
    """A department's products, or those of a contact or account (entityId, module), sorted by name and paged from 1."""
    org = org_of(request, signed_in(request))
    records = [p for p in select("products", organizationId=org["id"]) if not p.get("_deleted")]
    department = request.arg("departmentId")
    if department and department != "0":
        records = [p for p in records if department in p.get("departmentIds", [])]
    if request.arg("entityId"):
        owner = find((request.arg("module") or "").lower(), id=request.arg("entityId")) or {}
        records = [p for p in records if p["id"] in owner.get("productIds", [])]
    records = page(records, int(request.arg("from", "1")) - 1, request.arg("limit"), "productName")
    return mproxy([public(p) for p in records], 200 if records else 204)


# Custom modules: each module's records are the store's table of its api name (cm_...).
def module_records(request, module):
    if not find("modules", apiKey=module, isCustomModule=True):
        raise Reply({"errorCode": "URL_NOT_FOUND", "message": "No module %s" % module}, 404)
    return records_of(request, module)


def cm_shown(record):
    shown = {k: v for k, v in public(record).items() if k not in ("organizationId", "departmentId", "layoutId", "ownerId", "createdById")}
    department = find("departments", id=record.get("departmentId"))
    layout = find("layouts", id=record.get("layoutId"))
    shown["department"] = person(department, "name")
    shown["layout"] = {"id": layout["id"], "layoutName": layout["layoutName"]} if layout else None
    for key, agent_id in (("owner", record.get("ownerId")), ("createdBy", record.get("createdById")), ("modifiedBy", record.get("createdById"))):
        shown[key] = person(find("agents", id=agent_id), "firstName", "lastName")
    return shown


@route("GET", "/api/v1/cm_{name}", host=DESK)
def cm_list(request):
    module = "cm_" + request.params["name"]
    agent, records = module_records(request, module)
    view = find("views", id=request.arg("viewId"), module=module)
    if view is None:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No view %s" % request.arg("viewId")}, 422)
    records = [r for r in records if matches(r, view.get("criteria"), agent)]
    records = page(records, int(request.arg("from", "1")) - 1, request.arg("limit"), request.arg("sortBy") or "-createdTime")
    return data([cm_shown(r) for r in records])


@route("GET", "/api/v1/cm_{name}/{id}", host=DESK)
def cm_get(request):
    return cm_shown(cm_owned(request)[1])


def cm_owned(request):
    module = "cm_" + request.params["name"]
    agent, records = module_records(request, module)
    for record in records:
        if record["id"] == request.params["id"]:
            return module, record, agent
    raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No %s %s" % (module, request.params["id"])}, 404)


def cm_values(record, body, module):
    """Writes a record's fields from the request's body: name, layout, department, owner and cf."""
    layout = find("layouts", id=(body.get("layout") or {}).get("id")) or find("layouts", module=module, isDefaultLayout=True)
    name = body.get("name", record.get("name"))
    if name in (None, ""):
        raise Reply({"errorCode": "INVALID_DATA", "message": "name is mandatory", "errors": [{"fieldName": "/name", "errorType": "missing"}]}, 422)
    record.update(name=name, layoutId=layout["id"] if layout else None, modifiedTime=now())
    record.setdefault("departmentId", (layout or {}).get("departmentId"))
    for key in ("department", "owner"):
        if (body.get(key) or {}).get("id"):
            record[key + "Id"] = str(body[key]["id"])
    record["cf"] = dict(record.get("cf") or {}, **(body.get("cf") or {}))
    return record


@route("POST", "/api/v1/cm_{name}", host=DESK)
def cm_add(request):
    module = "cm_" + request.params["name"]
    agent, records = module_records(request, module)
    record = {"id": next_id(), "organizationId": org_of(request, agent)["id"], "ownerId": agent["id"], "createdById": agent["id"],
              "createdTime": now()}
    table(module).append(cm_values(record, request.json() or {}, module))
    return cm_shown(record)


@route("PATCH", "/api/v1/cm_{name}/{id}", host=DESK)
def cm_edit(request):
    module, record, agent = cm_owned(request)
    return cm_shown(cm_values(record, request.json() or {}, module))


@route("POST", "/api/v1/cm_{name}/moveToTrash", host=DESK)
def cm_trash(request):
    module = "cm_" + request.params["name"]
    agent, records = module_records(request, module)
    ids = [str(i) for i in (request.json() or {}).get("recordIds", [])]
    trashed = [r for r in records if r["id"] in ids]
    for record in trashed:
        record["_deleted"] = True
    return data([{"success": bool(trashed) and len(trashed) == len(ids)}])


def layout_fields(request, module):
    """The fields of a module's layouts in the request's department (departmentId), each once, in layout order; a field
    of several values (isMultiValued: secondary contacts) is no table column."""
    org = org_of(request, signed_in(request))
    department, fields = request.arg("departmentId"), {}
    for layout in select("layouts", organizationId=org["id"], module=module):
        if department in (None, "", "0") or layout.get("departmentId") in (None, department):
            for section in layout.get("sections", []):
                for field in section.get("fields", []):
                    if not field.get("isMultiValued"):
                        fields.setdefault(field["apiName"], field)
    return list(fields.values())


@route("GET", "/api/v1/views/availableFields", host=DESK)
def view_available_fields(request):
    """The fields that a module's table views can show as columns."""
    return {"fields": [{"id": f["id"], "apiName": f["apiName"], "i18NLabel": f.get("displayLabel"), "type": f.get("type"),
                        "isCustomField": f.get("isCustomField", False), "isVisible": True, "isSortable": True}
                       for f in layout_fields(request, request.arg("module"))]}


@route("GET", "/api/v1/views/{viewId}/selectedFields", host=DESK)
def view_selected_fields(request):
    """A view's columns: the fields it names (fields), else every field of its module's layouts."""
    org = org_of(request, signed_in(request))
    view = find("views", id=request.params["viewId"], organizationId=org["id"])
    if view is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No view %s" % request.params["viewId"]}, 404)
    return {"id": view["id"], "fields": view.get("fields") or [f["apiName"] for f in layout_fields(request, view["module"])]}


@route("PUT", "/api/v1/views/{viewId}/selectedFields", host=DESK)
def view_save_selected_fields(request):
    """A view's columns set (the table's column editor): its fields, in order, which the GET above then gives."""
    org = org_of(request, signed_in(request))
    view = find("views", id=request.params["viewId"], organizationId=org["id"])
    if view is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No view %s" % request.params["viewId"]}, 404)
    view["fields"] = [str(f) for f in (request.json() or {}).get("fields", [])]
    return view_selected_fields(request)


@route("GET", "/api/v1/agentsByIds", host=DESK)
def agents_by_ids(request):
    """The organisation's agents named in agentIds (e.g. the owners of a module's records)."""
    ids = (request.arg("agentIds") or "").split(",")
    return data([shown_agent(a, []) for a in org_agents(org_of(request, signed_in(request))) if a["id"] in ids])


def id_of(value):
    """A lookup's value: an id, or the related record (e.g. a follow-up's sourceTicket) with its id."""
    return value.get("id") if isinstance(value, dict) else value


@route("GET", "/api/v1/relatedListData", host=DESK)
def related_list_data(request):
    """The records of a related list of one record: those whose lookup field (the list's fieldName) names it."""
    org = org_of(request, signed_in(request))
    related = find("relatedListItems", organizationId=org["id"], relatedListName=request.arg("relatedListName")) or \
        find("featureRelatedLists", organizationId=org["id"], relatedListName=request.arg("relatedListName"))
    if related is None:
        raise Reply({"errorCode": "INVALID_DATA", "message": "No related list %s" % request.arg("relatedListName")}, 422)
    module, field, entity = related["relatedModuleName"], related["fieldName"], request.arg("entityId")
    records = [r for r in select(module, organizationId=org["id"]) if not r.get("_deleted")
               and str(id_of((r.get("cf") or {}).get(field, r.get(field)))) == entity]
    return data([cm_shown(r) if module.startswith("cm_") else shown(module, r) for r in page(records, 0, None, "-createdTime")])


@route("POST", "/zd/listRecordsByEntity", host=MPROXY)
def list_records_by_entity(request):
    """The tickets of a contact or account (entity, entityId): by status type, spam or overdue, sorted and paged from 1."""
    agent = signed_in(request)
    module, record_id = request.arg("entity") or "contacts", request.arg("entityId")
    owned(request, module, record_id)
    tickets = [t for t in select("tickets", organizationId=org_of(request, agent)["id"]) if of_customer(module, record_id, t)]
    department = request.arg("departmentId")
    if department and department != "0":
        tickets = [t for t in tickets if t.get("departmentId") == department]
    if request.arg("statusType"):
        tickets = [t for t in tickets if t.get("statusType") == request.arg("statusType")]
    if request.arg("isSpam"):
        tickets = [t for t in tickets if str(bool(t.get("isSpam"))).lower() == request.arg("isSpam").lower()]
    if request.arg("dueDate"):
        tickets = [t for t in tickets if t.get("statusType") == "Open" and (t.get("dueDate") or "9") < now()]
    tickets = page(tickets, int(request.arg("from", "1")) - 1, request.arg("limit"), request.arg("sortBy") or "-createdTime")
    include = (request.arg("include") or "").split(",")
    return mproxy([expand(t, include) for t in tickets], 200 if tickets else 204)

