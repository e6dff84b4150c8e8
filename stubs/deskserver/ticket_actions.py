"""Ticket actions (see server.py): the statuses' types, the portal's translated labels, the views and agents that the
ticket list downloads, and the ticket's create, update and bulk actions. What one action writes, the next read shows."""
from desk_core import DESK, MPROXY, VIEW_RECORDS, data, mproxy, org_of, public, route, signed_in, views_of
from store import Reply, find, select


def status_type(org_id, status):
    """The type (Open, On Hold, Closed) that the organisation's status mappings give a ticket status."""
    mapping = find("statusMappings", organizationId=org_id, module="ticket", name=status)
    return mapping["statusType"] if mapping else None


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
    """The department's agents, filtered by status and confirmation as asked."""
    org = org_of(request, signed_in(request))
    agents = [a for a in select("agents") if org["id"] in a.get("organizationIds", [])
              and request.arg("departmentId") in a.get("associatedDepartmentIds", [])]
    if request.arg("status"):
        agents = [a for a in agents if a.get("status") == request.arg("status")]
    if request.arg("isConfirmed"):
        agents = [a for a in agents if str(a.get("isConfirmed")).lower() == request.arg("isConfirmed")]
    shown = [{k: v for k, v in public(a).items() if k not in ("organizationIds", "location")} for a in agents]
    return mproxy(shown, 200 if shown else 204)


@route("GET", "/api/v1/layouts/{layoutId}/lookupFields", host=DESK)
def lookup_fields(request):
    """The layout's lookup fields with their lookup settings (the custom lookups carry lookupProperties)."""
    org_of(request, signed_in(request))
    layout = find("layouts", id=request.params["layoutId"])
    if layout is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such layout"}, 404)
    return data([f for s in layout["sections"] for f in s["fields"] if f.get("type") == "LookUp"])
