"""Sign-up's last step on the help-desk side (see server.py): the mobile proxy's signup/signupsuccess gives the newly
signed-up agent an organisation of their own, made from the seed's signupDefaults (edition, a department, the
standard ticket views and layout), with the agent as its administrator."""
import copy

from desk_core import MPROXY, mproxy, public, signed_in
from store import find, next_id, now, route, table


@route("*", "/signup/signupsuccess", host=MPROXY)
def signup_success(request):
    agent = signed_in(request)
    if agent.get("organizationIds"):
        return mproxy([{"organizationId": agent["organizationIds"][0]}])
    defaults = find("signupDefaults", id="default")
    name = agent["emailId"].split("@")[1].split(".")[0]
    org = dict(defaults["organization"], id=next_id(), organizationName=name.capitalize(), portalName=name,
               companyName=name.capitalize(), isDefault=True, createdTime=now())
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
    return mproxy([{"organizationId": org["id"], "organization": public(org)}])
