"""Agents and teams (see server.py): a department's teams (the assign screen's teams tab), a team's members, an
agent's teams, and one agent through the mobile proxy's getOneRecord (the agent's details screen). The agents list
itself is ticket_actions' GET agents."""
from desk_core import DESK, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, find, select
from ticket_actions import org_agents, shown_agent


def shown_team(org, team):
    """A team as the API shows it; derivedAgents: its members, its own agents and those that its roles bring in."""
    derived = [a["id"] for a in org_agents(org) if a["id"] in team.get("agentIds", []) or a.get("roleId") in team.get("roles", [])]
    return dict(public(team), logoURL=None, derivedAgents=derived)


@route("GET", "/api/v1/departments/{departmentId}/teams", host=DESK)
def department_teams(request):
    org = org_of(request, signed_in(request))
    return {"teams": [shown_team(org, t) for t in select("teams", organizationId=org["id"],
                                                         departmentId=request.params["departmentId"])]}


@route("GET", "/api/v1/teams/{teamId}/members", host=DESK)
def team_members(request):
    org = org_of(request, signed_in(request))
    team = find("teams", id=request.params["teamId"], organizationId=org["id"])
    if team is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No such team"}, 404)
    return {"members": [shown_agent(a, []) for a in org_agents(org) if a["id"] in team.get("agentIds", [])]}


@route("GET", "/api/v1/agents/{agentId}/teams", host=DESK)
def agent_teams(request):
    org = org_of(request, signed_in(request))
    return {"teams": [shown_team(org, t) for t in select("teams", organizationId=org["id"])
                      if request.params["agentId"] in t.get("agentIds", [])]}


def one_agent(request):
    """zd/getOneRecord for module agents: the agent with its profile, role and departments when include asks."""
    org = org_of(request, signed_in(request))
    agent = next((a for a in org_agents(org) if a["id"] == request.arg("entityId")), None)
    if agent is None:
        raise Reply(mproxy_error(404, "RESOURCE_NOT_FOUND", "No agent %s" % request.arg("entityId")), 200)
    include = (request.arg("include") or "").split(",")
    shown = shown_agent(agent, include)
    if "associatedDepartments" in include:
        shown["associatedDepartments"] = [{"id": d["id"], "name": d["name"]} for d in select("departments", organizationId=org["id"])
                                          if d["id"] in agent.get("associatedDepartmentIds", [])]
    return mproxy([shown])
