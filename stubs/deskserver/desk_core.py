"""The Desk API's common requests on the way from sign-in to the home screen (see server.py): the agent's
organisations, profile, departments, preferences, views, the ticket layout and its rules, reply addresses and
signatures, the organisation's integrations, mail configurations and shared-access permissions, batchCall over any of
them, and the mobile proxy's envelope for zd/ requests."""
import json
import re

from accounts import agent_for_token
from store import Reply, Request, dispatch, find, route, select, table

DESK = r"(^|\.)desk\."
MPROXY = r"(^|\.)mproxy\d*\."


def signed_in(request):
    """The agent whose token the request carries; 401 INVALID_OAUTH when it carries none that the accounts part issued."""
    agent = agent_for_token(request)
    if agent is None:
        raise Reply({"errorCode": "INVALID_OAUTH", "message": "The OAuth token is invalid or has expired."}, 401)
    return agent


def org_of(request, agent):
    """The organisation that the request names (orgId header or parameter), which the agent must belong to."""
    org_id = request.headers.get("orgId") or request.arg("orgId")
    org = find("organizations", id=org_id)
    if org is None or org["id"] not in agent.get("organizationIds", []):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Invalid orgId %s" % org_id}, 400)
    return org


def data(records):
    return {"data": records}


def public(record):
    """A record as the API shows it: the store's own bookkeeping fields (a leading underscore) left out."""
    return {k: v for k, v in record.items() if not k.startswith("_")}


def mproxy(records, status=200):
    """The mobile proxy's success envelope around records."""
    return {"response": {"success": [{"MPROXY_INFO": {"statuscode": status, "isEmpty": not records}, "data": records}]}}


def mproxy_error(status, code, message):
    return {"response": {"error": [{"MPROXY_INFO": {"statuscode": str(status), "errorCode": code, "message": message,
                                                     "errors": [{"errorMessage": message}]}}]}}


@route("GET", "/api/v1/organizations", host=DESK)
def organizations(request):
    agent = signed_in(request)
    return data([public(o) for o in table("organizations") if o["id"] in agent.get("organizationIds", [])])


@route("POST", "/api/v1/batchCall", host=DESK)
def batch_call(request):
    """Runs each item of the batch (or of requests: name, resourceUri, method, params) as its own request, with this
    request's token and orgId, and answers each."""
    signed_in(request)
    answers = []
    batch = request.json() or {}
    for item in batch.get("batch", batch.get("requests", [])):
        headers = {"Authorization": request.headers.get("Authorization", ""), "orgId": request.headers.get("orgId") or request.arg("orgId", "")}
        headers.update(item.get("headers") or {})
        query = "&".join("%s=%s" % (k, v) for k, v in (item.get("queryParams") or item.get("params") or {}).items())
        path = item.get("relativePath", item.get("resourceUri", ""))
        sub = Request(item.get("method", "GET"), request.scheme, request.host, path.split("?")[0], query, headers,
                      json.dumps(item["payload"]).encode() if item.get("payload") is not None else b"")
        status, _, body = dispatch(sub)
        answers.append({"name": item.get("name"), "code": status,
                        "body": json.loads(body.decode() or "{}") if body else {}})
    return data(answers)


@route("GET", "/api/v1/myinfo", host=DESK)
def my_info(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    include = (request.arg("include") or "").split(",")
    info = {k: v for k, v in public(agent).items() if k not in ("organizationIds", "location")}
    departments = [d for d in select("departments", organizationId=org["id"]) if d["id"] in agent.get("associatedDepartmentIds", [])]
    info["associatedDepartmentIds"] = [d["id"] for d in departments]
    if "associatedDepartments" in include:
        info["associatedDepartments"] = [{"id": d["id"], "name": d["name"]} for d in departments]
    if "profile" in include:
        profile = find("profiles", id=agent.get("profileId"))
        info["profile"] = {"id": profile["id"], "name": profile["name"]} if profile else None
    if "role" in include:
        role = find("roles", id=agent.get("roleId"))
        info["role"] = {"id": role["id"], "name": role["name"]} if role else None
    return info


@route("GET", "/api/v1/myPreferences", host=DESK)
def my_preferences(request):
    agent = signed_in(request)
    org_of(request, agent)
    prefs = find("preferences", agentId=agent["id"])
    return {k: v for k, v in public(prefs).items() if k not in ("id", "agentId")} if prefs else {}


@route("GET", "/api/v1/myProfile", host=DESK)
def my_profile(request):
    agent = signed_in(request)
    org_of(request, agent)
    profile = find("profiles", id=agent.get("profileId"))
    return {"id": profile["id"], "name": profile["name"], "type": profile.get("type"), "permissions": profile["permissions"]}


@route("GET", "/api/v1/privacy/featurePermissions/{feature}", host=DESK)
def feature_permissions(request):
    org_of(request, signed_in(request))
    feature = find("featurePermissions", id=request.params["feature"])
    return {"permissions": feature["permissions"] if feature else []}


@route("GET", "/api/v1/myDepartments", host=DESK)
def my_departments(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    records = [d for d in select("departments", organizationId=org["id"]) if d["id"] in agent.get("associatedDepartmentIds", [])]
    if request.arg("isEnabled") is not None:
        records = [d for d in records if str(d.get("isEnabled")).lower() == request.arg("isEnabled").lower()]
    return data([public(d) for d in records])


@route("GET", "/api/v1/departments", host=DESK)
def departments(request):
    org = org_of(request, signed_in(request))
    records = select("departments", organizationId=org["id"])
    if request.arg("isEnabled") is not None:
        records = [d for d in records if str(d.get("isEnabled")).lower() == request.arg("isEnabled").lower()]
    return data([public(d) for d in records])


def views_of(request, kind):
    org = org_of(request, signed_in(request))
    module = request.arg("module", "tickets")
    department = request.arg("departmentId")
    records = [v for v in select("views", organizationId=org["id"], module=module) if v.get("kind", "all") == kind
               and (not department or department == "0" or v.get("departmentId") in (None, department))]
    return records


@route("GET", "/api/v1/views", host=DESK)
def views(request):
    return data([public(v) for v in views_of(request, "all")])


@route("GET", "/api/v1/archivedViews", host=DESK)
def archived_views(request):
    return data([public(v) for v in views_of(request, "archived")])


@route("GET", "/api/v1/starredViews", host=DESK)
def starred_views(request):
    starred = sorted((v for v in views_of(request, "all") if v.get("isStarred")), key=lambda v: v.get("_starredOrder", 0))
    return {"starredViews": [dict(public(v), count=len(VIEW_RECORDS[v["module"]](request, v))) for v in starred]}


def view_of(request):
    """The organisation's (not archived) view that the path names; 404 when there is none."""
    org = org_of(request, signed_in(request))
    view = find("views", id=request.params["viewId"], organizationId=org["id"])
    if view is None or view.get("kind", "all") != "all":
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such view %s" % request.params["viewId"]}, 404)
    return view


@route("POST", "/api/v1/views/{viewId}/star", host=DESK)
def star_view(request):
    view = view_of(request)
    if not view.get("isStarred"):
        orders = [v.get("_starredOrder", 0) for v in select("views", organizationId=view["organizationId"], module=view["module"])
                  if v.get("isStarred")]
        view.update(isStarred=True, _starredOrder=max(orders, default=0) + 1)


@route("POST", "/api/v1/starredViews/{viewId}/unstar", host=DESK)
def unstar_view(request):
    view = view_of(request)
    view["isStarred"] = False


@route("PUT", "/api/v1/starredViews/order", host=DESK)
def order_starred_views(request):
    """The module's starred views in the order given (starredViewIds: every starred view of the module, once)."""
    ids = [str(i) for i in (request.json() or {}).get("starredViewIds", [])]
    starred = {v["id"]: v for v in views_of(request, "all") if v.get("isStarred")}
    if sorted(ids) != sorted(starred):
        raise Reply({"errorCode": "INVALID_DATA", "message": "starredViewIds must name each starred view once"}, 422)
    for n, view_id in enumerate(ids):
        starred[view_id]["_starredOrder"] = n


# module -> function(request, view) giving the records of a view, for lists and counts (the area modules fill it)
VIEW_RECORDS = {}
# module -> function(request) answering zd/getListOfRecords for it
LIST_RECORDS = {}


@route("POST", "/zd/getListOfRecords", host=MPROXY)
def list_of_records(request):
    org_of(request, signed_in(request))
    module = request.arg("module")
    if module not in LIST_RECORDS:
        return mproxy_error(400, "INVALID_DATA", "Unknown module %s" % module)
    return LIST_RECORDS[module](request)


@route("GET", "/api/v1/myForm", host=DESK)
def my_form(request):
    org = org_of(request, signed_in(request))
    layout = find("layouts", organizationId=org["id"], id=request.arg("layoutId")) if request.arg("layoutId") else \
        find("layouts", organizationId=org["id"], module=request.arg("module", "tickets"), departmentId=request.arg("departmentId"),
             isDefaultLayout=True)
    if layout is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No layout for this department"}, 404)
    return public(layout)


@route("GET", "/api/v1/dependencyMappings", host=DESK)
def dependency_mappings(request):
    org_of(request, signed_in(request))
    return data([public(m) for m in select("dependencyMappings", layoutId=request.arg("layoutId"))])


def rule_active(rule):
    return rule["status"].lower() == "active"


@route("GET", "/api/v1/layouts/{layoutId}/layoutRules", host=DESK)
def layout_rules(request):
    org_of(request, signed_in(request))
    return data([public(r) for r in select("layoutRules", layoutId=request.params["layoutId"])
                 if request.arg("activeRulesOnly") != "true" or rule_active(r)])


@route("GET", "/api/v1/layouts/{layoutId}/validationRules", host=DESK)
def validation_rules(request):
    org_of(request, signed_in(request))
    return data([public(r) for r in select("validationRules", layoutId=request.params["layoutId"])
                 if request.arg("activeRulesOnly") != "true" or rule_active(r)])


RULE_CONDITIONS = {
    "is": lambda v, c: v in c, "isn't": lambda v, c: v not in c, "contains": lambda v, c: any(x in v for x in c),
    "doesn't contain": lambda v, c: not any(x in v for x in c), "starts with": lambda v, c: any(v.startswith(x) for x in c),
    "ends with": lambda v, c: any(v.endswith(x) for x in c), "is empty": lambda v, c: v == "", "is not empty": lambda v, c: v != ""}


def rule_holds(statement, values):
    """Whether the statement's pattern (e.g. "(1and2)") holds over its numbered conditions on the values."""
    results = [RULE_CONDITIONS[c["condition"]](str(values.get(c["fieldName"]) or ""), [str(x) for x in c["value"]])
               for c in statement["conditions"]]
    expression = re.sub(r"\d+", lambda m: " %s " % results[int(m.group()) - 1], statement["pattern"].lower())
    if not re.fullmatch(r"[\s()]*((True|False|and|or)[\s()]*)*", expression):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Invalid pattern %s" % statement["pattern"]}, 422)
    return eval(expression, {"__builtins__": {}})


@route("POST", "/api/v1/processFormRules", host=DESK)
def process_form_rules(request):
    """The ticket's layout rules and validation rules that its values with the entity's changes bring into play: a
    validation rule whose statement holds, a layout rule whose holding statement makes a still empty field mandatory."""
    org = org_of(request, signed_in(request))
    body = request.json() or {}
    ticket = find("tickets", organizationId=org["id"], id=str(body.get("entityId")))
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % body.get("entityId")}, 404)
    values = dict(ticket, **ticket.get("cf") or {})
    values.update(body.get("entity") or {})
    rules = lambda name: [r for r in select(name, layoutId=ticket["layoutId"]) if rule_active(r)]
    holding = lambda rule: [s for s in rule["fieldConditions"] if rule_holds(s, values)]
    return {"validationRules": [public(r) for r in rules("validationRules") if holding(r)],
            "layoutRules": [public(r) for r in rules("layoutRules")
                            if any(not values.get(f) for s in holding(r) for f in s["actions"].get("setMandatoryFields", []))]}


@route("GET", "/api/v1/mailReplyAddress", host=DESK)
def mail_reply_address(request):
    org = org_of(request, signed_in(request))
    records = select("mailReplyAddresses", organizationId=org["id"])
    department = request.arg("departmentId")
    if department and department != "allDepartment":
        records = [r for r in records if r.get("departmentId") == department]
    for flag in ("isActive", "isVerified"):
        if request.arg(flag) is not None:
            records = [r for r in records if str(r.get(flag)).lower() == request.arg(flag).lower()]
    return data([public(r) for r in records])


@route("GET", "/api/v1/agents/{agentId}/signatures", host=DESK)
def signatures(request):
    org_of(request, signed_in(request))
    signature = find("signatures", agentId=request.params["agentId"])
    if signature is None:
        return {"isActive": False, "defaultSignature": "", "customizedSignatures": []}
    return {k: v for k, v in public(signature).items() if k not in ("id", "agentId")}


@route("POST", "/zd/getTimeTrackSettings", host=MPROXY)
def time_track_settings(request):
    agent = signed_in(request)
    org_of(request, agent)
    settings = find("timeTrackSettings", departmentId=request.arg("departmentId"))
    if settings is None:
        return mproxy_error(403, "FORBIDDEN", "Time tracking is not enabled for this department")
    return mproxy([{k: v for k, v in public(settings).items() if k != "id"}])


@route("GET", "/api/v1/modules", host=DESK)
def modules(request):
    org = org_of(request, signed_in(request))
    return data([public(m) for m in select("modules", organizationId=org["id"])])


@route("GET", "/api/v1/relatedListItems", host=DESK)
def related_list_items(request):
    org = org_of(request, signed_in(request))
    return data([public(r) for r in select("relatedListItems", organizationId=org["id"], module=request.arg("module"))])


@route("GET", "/api/v1/integrations", host=DESK)
def integrations(request):
    """Whether the organisation has an enabled CRM integration (its integrations table)."""
    org = org_of(request, signed_in(request))
    return {"isCrmIntegrated": any(i.get("isEnabled") for i in select("integrations", organizationId=org["id"], service="CRM"))}


@route("GET", "/api/v1/departments/{departmentId}/mailConfigurations", host=DESK)
@route("GET", "/api/v1/departments/mailConfigurations", host=DESK)
def mail_configurations(request):
    """A department's mail configuration (private threads, auto CC, ...), else the organisation's."""
    org = org_of(request, signed_in(request))
    config = find("mailConfigurations", organizationId=org["id"], departmentId=request.params.get("departmentId")) \
        or find("mailConfigurations", organizationId=org["id"], departmentId=None)
    if config is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No mail configuration"}, 404)
    return {k: v for k, v in public(config).items() if k not in ("id", "organizationId", "departmentId")}


@route("POST", "/zd/getSharedAccessDetails", host=MPROXY)
def shared_access_details(request):
    """What each access type of a ticket shared with another department allows (the organisation's sharedAccess)."""
    org = org_of(request, signed_in(request))
    return mproxy([{a["accessType"]: {k: v for k, v in public(a).items() if k not in ("id", "organizationId", "accessType")}
                    for a in select("sharedAccess", organizationId=org["id"])}])
