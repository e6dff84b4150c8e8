"""Agents and teams (see server.py): a department's teams (the assign screen's teams tab), a team's members, an
agent's teams, one agent through the mobile proxy's getOneRecord (the agent's details screen), and the details
screen's overview of an agent over a period: ticket counts by field value, happiness ratings, response and resolution
times, computed from the store's tickets, threads and ratings. The agents list itself is ticket_actions' GET agents.
A user's photo (the profile server's file/download) is photo.png beside this file: the store holds no photos."""
import calendar
import os
import time

from desk_core import DESK, mproxy, mproxy_error, org_of, public, route, signed_in
from store import Reply, find, select, table
from ticket_actions import org_agents, shown_agent


def shown_team(org, team):
    """A team as the API shows it; derivedAgents: its members, its own agents and those that its roles bring in."""
    derived = [a["id"] for a in org_agents(org) if a["id"] in team.get("agentIds", []) or a.get("roleId") in team.get("roles", [])]
    return dict(public(team), logoURL=None, derivedAgents=derived)


@route("GET", "/file/download", host=r"(^|\.)profile\.")
def photo(request):
    """The photo of the agent whose zuid (or id) ID names; the placeholder, as the store holds no photos."""
    if not any(a.get("zuid") == request.arg("ID") or a["id"] == request.arg("ID") for a in table("agents")):
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No user %s" % request.arg("ID")}, 404)
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "photo.png"), "rb") as f:
        return f.read(), 200, [("Content-Type", "image/png")]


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


def seconds(stamp):
    """An API time (2026-12-10T09:00:00.000Z) as seconds since the epoch."""
    return calendar.timegm(time.strptime(stamp[:19], "%Y-%m-%dT%H:%M:%S"))


def period(request):
    """The (start, end) seconds of the duration that the request names, in UTC days, weeks from Monday."""
    if request.arg("modifiedTimeRange"):
        return tuple(seconds(t) for t in request.arg("modifiedTimeRange").split(","))
    now = time.time()
    today = now - now % 86400
    day = time.gmtime(now)
    month = today - (day.tm_mday - 1) * 86400
    week = today - day.tm_wday * 86400
    previous = month - time.gmtime(month - 1).tm_mday * 86400
    ranges = {"LAST_7_DAYS": (today - 6 * 86400, today + 86400), "LAST_30_DAYS": (today - 30 * 86400, today + 86400),
              "THIS_WEEK": (week, week + 7 * 86400), "LAST_WEEK": (week - 7 * 86400, week),
              "THIS_MONTH": (month, month + calendar.monthrange(day.tm_year, day.tm_mon)[1] * 86400),
              "PREVIOUS_MONTH": (previous, month), "LAST_MONTH": (previous, month)}
    if request.arg("duration") not in ranges:
        raise Reply({"errorCode": "INVALID_DATA", "message": "Invalid duration %s" % request.arg("duration")}, 422)
    return ranges[request.arg("duration")]


def within(stamp, span):
    return stamp is not None and span[0] <= seconds(stamp) < span[1]


def agent_tickets(request, agent_key):
    """The organisation's tickets of the agent that the request names (in its department when it names one)."""
    org = org_of(request, signed_in(request))
    return [t for t in select("tickets", organizationId=org["id"], assigneeId=request.arg(agent_key))
            if request.arg("departmentId") in (None, "", t.get("departmentId"))]


def hours(spans):
    """The average of spans (seconds) as the dashboards show it: hh:mm:ss."""
    average = int(sum(spans) / len(spans)) if spans else 0
    return "%02d:%02d:%02d" % (average // 3600, average // 60 % 60, average % 60)


@route("GET", "/api/v1/ticketsCountByFieldValues", host=DESK)
def tickets_count_by_field_values(request):
    """The counts of the agent's tickets (modified in the range, when given) by each value of the fields asked for;
    overDue: how many open ones are past their due date."""
    span = period(request) if request.arg("modifiedTimeRange") else None
    tickets = [t for t in agent_tickets(request, "assigneeId") if span is None or within(t.get("modifiedTime"), span)]
    shown = {}
    for field in (request.arg("field") or "").split(","):
        if field == "overDue":
            shown[field] = len([t for t in tickets if t.get("dueDate") and t.get("statusType") != "Closed"
                                and seconds(t["dueDate"]) < time.time()])
        elif field:
            values = [str(t.get(field)).upper().replace(" ", "_") if field == "statusType" else t.get(field) for t in tickets]
            shown[field] = [{"value": v, "count": str(values.count(v))} for v in sorted(set(values), key=str) if v is not None]
    return shown


@route("GET", "/api/v1/dashboards/customerHappinessMetrics", host=DESK)
def customer_happiness_metrics(request):
    """The agent's happiness ratings rated in the period, counted by rating."""
    org = org_of(request, signed_in(request))
    span = period(request)
    ratings = [r["rating"] for r in select("customerHappiness", organizationId=org["id"], agentId=request.arg("agentId"))
               if request.arg("departmentId") in (None, "", r.get("departmentId")) and within(r.get("customerRatedTime"), span)]
    return {"total%sCount" % name.title(): str(ratings.count(name)) for name in ("GOOD", "OK", "BAD")}


@route("GET", "/api/v1/dashboards/responseTime", host=DESK)
def response_time(request):
    """The agent's average time to answer, over the answers sent in the period: from the ticket's creation to its first
    answer (isFirstResponse true), else from each customer's message to the answer that follows it."""
    span, spans = period(request), []
    for ticket in agent_tickets(request, "agentId"):
        waiting = seconds(ticket["createdTime"])
        for thread in sorted(select("threads", ticketId=ticket["id"]), key=lambda t: t["createdTime"]):
            if thread.get("direction") == "in" and waiting is None:
                waiting = seconds(thread["createdTime"])
            elif thread.get("direction") == "out" and waiting is not None:
                if within(thread["createdTime"], span):
                    spans.append(seconds(thread["createdTime"]) - waiting)
                if request.arg("isFirstResponse") == "true":
                    break
                waiting = None
    return {"totalAvgAgentTime": hours(spans)}


@route("GET", "/api/v1/dashboards/ticketsResolutionTime", host=DESK)
def tickets_resolution_time(request):
    """The agent's average time from a ticket's creation to its closing, over the tickets closed in the period."""
    span = period(request)
    return {"totalAvgAgentTime": hours([seconds(t["closedTime"]) - seconds(t["createdTime"]) for t in agent_tickets(request, "agentId")
                                        if within(t.get("closedTime"), span)])}
