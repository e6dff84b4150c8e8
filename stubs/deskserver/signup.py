"""Sign-up's last step on the help-desk side (see server.py): the mobile proxy's signup/signupsuccess gives the newly
signed-up agent an organisation of their own, made from the seed's signupDefaults (edition, a department, the
standard ticket views and layout), with the agent as its administrator. An agent of no organisation adds one from
the add-portal form: zd/checkIfOrgExists tells whether a portal name (or a mailbox of that name) is taken, and
zd/createAnOrg makes the organisation the same way, with the form's company, portal name, phone and edition."""
import copy

from desk_core import MPROXY, mproxy, mproxy_error, public, signed_in
from store import Reply, find, next_id, now, route, table


def make_organization(agent, portal_name, company_name, **fields):
    """A new organisation of the seed's signupDefaults with the agent as its administrator: its department, views and
    layout."""
    defaults = find("signupDefaults", id="default")
    org = dict(defaults["organization"], id=next_id(), organizationName=company_name, portalName=portal_name,
               companyName=company_name, isDefault=True, createdTime=now(), **fields)
    department = dict(defaults["department"], id=next_id(), organizationId=org["id"], creatorId=agent["id"])
    table("organizations").append(org)
    table("departments").append(department)
    for view in defaults["views"]:
        table("views").append(dict(view, id=next_id(), organizationId=org["id"]))
    layout = copy.deepcopy(defaults["layout"])
    layout.update(id=next_id(), organizationId=org["id"], departmentId=department["id"])
    for section in layout["sections"]:
        section["id"] = next_id()
        for field in section["fields"]:
            field["id"] = next_id()
    table("layouts").append(layout)
    agent.update(organizationIds=[org["id"]], associatedDepartmentIds=[department["id"]], profileId=defaults["profileId"],
                 roleId=defaults["roleId"], rolePermissionType="Admin")
    return org


@route("*", "/signup/signupsuccess", host=MPROXY)
def signup_success(request):
    agent = signed_in(request)
    if agent.get("organizationIds"):
        return mproxy([{"organizationId": agent["organizationIds"][0]}])
    name = agent["emailId"].split("@")[1].split(".")[0]
    org = make_organization(agent, name, name.capitalize())
    return mproxy([{"organizationId": org["id"], "organization": public(org)}])


def name_taken(name):
    """Whether a portal of that name exists, and whether a mailbox does: a reply address at a domain of that name."""
    name = (name or "").lower()
    return {"isPortalNameExist": any(o.get("portalName", "").lower() == name for o in table("organizations")),
            "isMailBoxExist": any(a["address"].split("@")[-1].split(".")[0].lower() == name for a in table("mailReplyAddresses"))}


@route("*", "/zd/checkIfOrgExists", host=MPROXY)
def check_if_org_exists(request):
    signed_in(request)
    return mproxy([name_taken(request.arg("portalName"))])


@route("*", "/zd/createAnOrg", host=MPROXY)
def create_an_org(request):
    """The agent's organisation from the add-portal form; refused when the agent has one or the name is taken."""
    agent = signed_in(request)
    name, company = request.arg("portalName") or "", request.arg("companyName") or ""
    if agent.get("organizationIds"):
        raise Reply(mproxy_error(400, "INVALID_DATA", "The agent already belongs to an organisation"), 200)
    if not name or not company or any(name_taken(name).values()):
        raise Reply(mproxy_error(422, "INVALID_DATA", "The portal name %s is not available" % name), 200)
    org = make_organization(agent, name, company, phoneNumber=request.arg("phoneNumber") or "",
                            edition=request.arg("edition") or "FREE")
    return mproxy([{"organizationId": org["id"], "organization": public(org)}])
