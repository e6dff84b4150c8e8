"""Marketplace extensions, the home-screen widget's counts, app links and background work (see server.py): the agent's
installed extensions (list by location and department, one), the organisation's request flags (zd/getRequestFlags:
whether its marketplace is on, seed requestFlags), the mobile proxy's zd/getCurrentTickets (the widget's counts) and
zd/convertAppURL (what an app link names)."""
import time
from urllib.parse import urlsplit

from accounts import ACCOUNTS, revoke
from desk_core import DESK, MPROXY, data, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, find, page, select
from ticket_flows import LIST_INCLUDE
from tickets import expand


def installed(request):
    """The organisation's enabled installations that the agent's department sees."""
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId")
    return [e for e in select("installedExtensions", organizationId=org["id"]) if e.get("isEnabled")
            and (not department or department in e.get("departmentIds", []))]


def shown(extension, location=None):
    """An installation as the API shows it, its manifest's widgets narrowed to location when one is asked."""
    record = {k: v for k, v in public(extension).items() if k not in ("id", "organizationId", "departmentIds")}
    widgets = extension["manifest"]["modules"]["widgets"]
    record["manifest"] = dict(extension["manifest"], modules={"widgets": [w for w in widgets if location in (None, w["location"])]})
    return record


@route("GET", "/api/v1/myInstalledExtensions", host=DESK)
def my_installed_extensions(request):
    """The installations with a widget at location, paged (from is 1-based)."""
    location = request.arg("location")
    found = [shown(e, location) for e in installed(request)]
    found = [e for e in found if e["manifest"]["modules"]["widgets"]]
    return data(page(found, int(request.arg("from", "1")) - 1, request.arg("limit")))


@route("GET", "/api/v1/myInstalledExtensions/{installationId}", host=DESK)
def my_installed_extension(request):
    extension = next((e for e in installed(request) if e["installationId"] == request.params["installationId"]), None)
    if extension is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No installation %s" % request.params["installationId"]}, 404)
    return shown(extension)


@route("*", "/zd/getRequestFlags", host=MPROXY)
def request_flags(request):
    """The organisation's flags, each as the text the app compares ("true"); none set: an empty record."""
    org = org_of(request, signed_in(request))
    flags = find("requestFlags", organizationId=org["id"]) or {}
    return mproxy([{k: str(v).lower() for k, v in public(flags).items() if k not in ("id", "organizationId")}])


@route("POST", "/zd/getCurrentTickets", host=MPROXY)
def current_tickets(request):
    """The widget's counts over the department's tickets (all departments for 0), the agent's only when agentId is
    given: open and on hold by status type, overdue (due before now, not closed), unassigned (no assignee, not closed)."""
    org = org_of(request, signed_in(request))
    department, agent = request.arg("departmentId"), request.arg("agentId")
    tickets = [t for t in select("tickets", organizationId=org["id"]) if department in (None, "", "0", t.get("departmentId"))
               and not t.get("isSpam") and (not agent or t.get("assigneeId") == agent)]
    now = time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime())
    pending = [t for t in tickets if t.get("statusType") != "Closed"]
    counts = {"open": sum(t.get("statusType") == "Open" for t in tickets),
              "onhold": sum(t.get("statusType") == "On Hold" for t in tickets),
              "overdue": sum(bool(t.get("dueDate")) and t["dueDate"] < now for t in pending),
              "unassigned": sum(not t.get("assigneeId") for t in pending)}
    return {"response": {"success": [{k: str(v) for k, v in counts.items()}]}}


LINK_MODULES = {"tickets": ("tickets", "tickets"), "contacts": ("contacts", "contacts"), "accounts": ("accounts", "accounts")}


@route("POST", "/zd/convertAppURL", host=MPROXY)
def convert_app_url(request):
    """An app link (https://desk.../agent/<portal>/<department>/<module>/details/<id>) as the record it names: its
    organisation, module, department and id; a ticket's own fields too when detailNeeded is asked."""
    agent = signed_in(request)
    parts = [p for p in urlsplit(request.arg("url") or "").path.split("/") if p]
    if len(parts) < 6 or parts[0] != "agent" or parts[3] not in LINK_MODULES or parts[4] != "details":
        return mproxy_error(400, "INVALID_DATA", "Not a link to a record")
    org = find("organizations", portalName=parts[1])
    table_name, module = LINK_MODULES[parts[3]]
    record = org and org["id"] in agent.get("organizationIds", []) and find(table_name, organizationId=org["id"], id=parts[5])
    if not record:
        return mproxy_error(404, "RESOURCE_NOT_FOUND", "No such record")
    department = record.get("departmentId") or next((d["id"] for d in select("departments", organizationId=org["id"])
                                                     if d["name"].lower() == parts[2].lower()), "0")
    link = {"orgId": org["id"], "module": module, "departmentId": department, "entityId": record["id"]}
    if module == "tickets" and request.arg("detailNeeded") == "true":
        link.update(expand(record, LIST_INCLUDE))
    return mproxy([link])


# The sign-in SDK's sign-out revokes its token with a GET (the sign-in screen's path posts it).
route("GET", "/oauth/v2/token/revoke", host=ACCOUNTS)(revoke)
