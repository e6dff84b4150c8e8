"""Ticket lists (see server.py): a view's tickets through the mobile proxy's zd/getListOfRecords, filtered by the view's
criteria and the department, sorted and paged as asked, with the related records that include names; view counts."""
import json
from urllib.parse import unquote

from desk_core import DESK, LIST_RECORDS, VIEW_RECORDS, find, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, page, select


def matches(record, criteria, agent):
    """A view's criteria: field -> value ("$me" is the signed-in agent, null an empty field, a list any of its values)."""
    for field, wanted in (criteria or {}).items():
        value = record.get(field)
        if wanted == "$me":
            wanted = agent["id"]
        if isinstance(wanted, list):
            if value not in wanted:
                return False
        elif (wanted is None and value not in (None, "")) or (wanted is not None and str(value) != str(wanted)):
            return False
    return True


def in_view(request, view, agent=None):
    agent = agent or signed_in(request)
    org = org_of(request, agent)
    department = request.arg("departmentId")
    records = [t for t in select("tickets", organizationId=org["id"]) if matches(t, view.get("criteria"), agent)
               and (not department or department in ("0", "allDepartment") or t.get("departmentId") == department)]
    return records


def person(record, *names):
    return {k: record.get(k) for k in ("id",) + names} if record else None


def expand(ticket, include):
    """The ticket as the list shows it: its own fields, and the related records that include asks for."""
    shown = public(ticket)
    shown.pop("organizationId", None)
    if "contacts" in include:
        contact = find("contacts", id=ticket.get("contactId"))
        if contact:
            account = find("accounts", id=contact.get("accountId"))
            shown["contact"] = dict(person(contact, "firstName", "lastName", "email", "phone", "type"),
                                    account={"id": account["id"], "accountName": account["accountName"]} if account else None)
    if "assignee" in include:
        shown["assignee"] = person(find("agents", id=ticket.get("assigneeId")), "firstName", "lastName", "photoURL", "emailId")
    if "departments" in include:
        shown["department"] = person(find("departments", id=ticket.get("departmentId")), "name")
    if "team" in include:
        shown["team"] = person(find("teams", id=ticket.get("teamId")), "name")
    if "products" in include:
        shown["product"] = person(find("products", id=ticket.get("productId")), "productName")
    return shown


def conditions(request):
    """The list's filter as (field, values) pairs: a saved filter (filterId) or the criteria the app sends (filters, or
    filter on counts): {"criteria": {"fieldConditions": [{"field", "con": "is", "data": [...]}]}}."""
    if request.arg("filterId"):
        saved = find("filters", filterId=request.arg("filterId"))
        if saved is None:
            raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No filter %s" % request.arg("filterId")}, 404)
        return [(c["field"]["apiName"], [v["key"] for v in c["value"][c["value"]["type"]]]) for c in saved["criteria"]["criteriaFields"]]
    raw = request.arg("filters") or request.arg("filter")
    if not raw:
        return []
    return [(c["field"], c.get("data", [])) for c in json.loads(unquote(raw)).get("criteria", {}).get("fieldConditions", [])]


def filtered(request, records):
    for field, values in conditions(request):
        records = [t for t in records if str(t.get(field)) in [str(v) for v in values]]
    return records


def view_for(request):
    view = find("views", id=request.arg("viewId"))
    if view is None:
        return None
    return view


def list_tickets(request):
    view = view_for(request)
    if view is None:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No view %s" % request.arg("viewId"))
    records = filtered(request, in_view(request, view))
    start = int(request.arg("from", "1")) - 1
    records = page(records, start, request.arg("limit"), request.arg("sortBy") or "-createdTime")
    include = (request.arg("include") or "").split(",")
    return mproxy([expand(t, include) for t in records], 200 if records else 204)


LIST_RECORDS["tickets"] = list_tickets
VIEW_RECORDS["tickets"] = in_view


@route("GET", "/api/v1/tickets/count", host=DESK)
def count(request):
    view = view_for(request)
    return {"count": len(filtered(request, in_view(request, view))) if view else len(select("tickets", organizationId=org_of(request, signed_in(request))["id"]))}
