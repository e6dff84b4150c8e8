"""Ticket blueprints (see server.py): a ticket under a blueprint (its "blueprint": the blueprint's id and the ticket's
current state) lists the transitions of that state, gives a transition's form, performs a transition (the ticket moves
to the target state, whose name becomes its status, and takes the fields that the form sent; a mandatory field left
empty is refused with its name) and has its blueprint revoked. Seed table "blueprints": states and transitions (from,
to, owners, formActions)."""
import json

from desk_core import DESK, MPROXY, mproxy, mproxy_error, org_of, route, signed_in
from store import Reply, find, now
from ticket_actions import status_type


class Refused(Exception):
    def __init__(self, status, code, message, invalid=None):
        super().__init__(message)
        self.status, self.code, self.message, self.invalid = status, code, message, invalid or []


def ticket_of(request, ticket_id):
    agent = signed_in(request)
    org = org_of(request, agent)
    ticket = find("tickets", organizationId=org["id"], id=ticket_id)
    if ticket is None:
        raise Refused(404, "RESOURCE_NOT_FOUND", "No ticket %s" % ticket_id)
    return agent, ticket


def blueprint_of(ticket):
    blueprint = find("blueprints", id=(ticket.get("blueprint") or {}).get("id"))
    if blueprint is None:
        raise Refused(422, "BLUEPRINT_NOT_FOUND", "Ticket %s is under no blueprint" % ticket["id"])
    return blueprint


def can_perform(agent, owners):
    """Anyone of an owner department that names no agents or teams; else the named agents and the teams' members."""
    for owner in owners:
        if owner["departmentId"] not in agent.get("associatedDepartmentIds", []):
            continue
        teams = [find("teams", id=t) or {} for t in owner.get("teamIds", [])]
        if (not owner.get("agentIds") and not teams) or agent["id"] in owner.get("agentIds", []) \
                or any(agent["id"] in t.get("agentIds", []) for t in teams):
            return True
    return False


def shown_owner(owner):
    department = find("departments", id=owner["departmentId"]) or {}
    agents = [find("agents", id=a) or {} for a in owner.get("agentIds", [])]
    return dict(owner, department={"id": department.get("id"), "name": department.get("name")},
                agents=[{"id": a.get("id"), "firstName": a.get("firstName"), "lastName": a.get("lastName")} for a in agents],
                teams=[{"id": t, "name": (find("teams", id=t) or {}).get("name")} for t in owner.get("teamIds", [])])


def transitions(agent, ticket):
    """The blueprint, the ticket's state and the transitions out of that state, as the details' transitions read them."""
    blueprint = blueprint_of(ticket)
    state = ticket["blueprint"]["state"]
    return {"id": blueprint["id"], "name": blueprint["name"], "state": state,
            "transitions": [{"id": t["id"], "name": t["name"], "isCriteriaSatisfied": True,
                             "toState": next(s["name"] for s in blueprint["states"] if s["id"] == t["to"]),
                             "canUserPerformTransition": can_perform(agent, t["owners"]),
                             "owners": [shown_owner(o) for o in t["owners"]]}
                            for t in blueprint["transitions"] if t["from"] == state["id"]]}


def transition_of(agent, ticket, transition_id):
    transition = next((t for t in blueprint_of(ticket)["transitions"] if t["id"] == transition_id), None)
    if transition is None or transition["from"] != ticket["blueprint"]["state"]["id"]:
        raise Refused(422, "TRANSITION_NOT_ALLOWED", "Transition %s is not one of the ticket's state" % transition_id)
    if not can_perform(agent, transition["owners"]):
        raise Refused(403, "FORBIDDEN", "You are not an owner of transition %s" % transition["name"])
    return transition


def form(transition):
    return {"transitionId": transition["id"], "transitionName": transition["name"], "isContinuousBlueprint": False,
            "formActions": transition.get("formActions", [])}


def field_values(fields):
    """A form's field updates flattened: the declared fields with the custom ones (customFields) beside them."""
    fields = dict(fields or {})
    return dict(fields, **(fields.pop("customFields", None) or {}))


def invalid_fields(transition, fields):
    values = field_values(fields)
    return [{"fieldName": a["fieldDetails"]["apiName"], "errorMsg": "%s cannot be empty" % a["fieldDetails"]["displayLabel"]}
            for a in transition.get("formActions", []) if a.get("actionType") == "FIELD_UPDATE" and a.get("isMandatory")
            and values.get(a["fieldDetails"]["apiName"]) in (None, "")]


def perform(agent, ticket, transition_id, updates):
    """Moves the ticket along the transition and sets the fields of updates' FIELD_UPDATE (custom ones under cf)."""
    transition = transition_of(agent, ticket, transition_id)
    fields = updates.get("FIELD_UPDATE") or {}
    if isinstance(fields, str):
        fields = json.loads(fields)
    invalid = invalid_fields(transition, fields)
    if invalid:
        raise Refused(422, "INVALID_DATA", "; ".join(f["errorMsg"] for f in invalid), invalid)
    custom = fields.pop("customFields", None) or {}
    ticket.update(fields)
    ticket.setdefault("cf", {}).update(custom)
    state = next(s for s in blueprint_of(ticket)["states"] if s["id"] == transition["to"])
    ticket["blueprint"] = dict(ticket["blueprint"], state={"id": state["id"], "name": state["name"], "dueDate": None})
    ticket.update(status=state["name"], statusType=status_type(ticket["organizationId"], state["name"]), modifiedTime=now())
    return ticket["blueprint"]


def mproxy_call(handler):
    """A zd/ request: answers in the proxy's envelope, a refusal as its error."""
    def call(request):
        try:
            agent, ticket = ticket_of(request, request.arg("entityId"))
            return mproxy([handler(request, agent, ticket)])
        except Refused as e:
            return mproxy_error(e.status, e.code, e.message)
    return call


def desk_call(handler):
    def call(request):
        try:
            agent, ticket = ticket_of(request, request.params["ticketId"])
            return handler(request, agent, ticket)
        except Refused as e:
            raise Reply({"errorCode": e.code, "message": e.message, "errors": e.invalid}, e.status)
    return call


route("POST", "/zd/getTransitions", host=MPROXY)(mproxy_call(lambda request, agent, ticket: transitions(agent, ticket)))
route("POST", "/zd/getTransitionForm", host=MPROXY)(mproxy_call(
    lambda request, agent, ticket: form(transition_of(agent, ticket, request.arg("transitionId")))))
route("POST", "/zd/validateTransitionField", host=MPROXY)(mproxy_call(lambda request, agent, ticket: {
    "invalidFieldUpdates": invalid_fields(transition_of(agent, ticket, request.arg("transitionId")),
                                          json.loads(request.arg("dataJson") or "{}"))}))
route("POST", "/zd/performTransition", host=MPROXY)(mproxy_call(
    lambda request, agent, ticket: perform(agent, ticket, request.arg("transitionId"), json.loads(request.arg("dataJson") or "{}"))))
route("GET", "/api/v1/tickets/{ticketId}/transitions/{transitionId}/form", host=DESK)(desk_call(
    lambda request, agent, ticket: form(transition_of(agent, ticket, request.params["transitionId"]))))
route("POST", "/api/v1/tickets/{ticketId}/transitions/{transitionId}/perform", host=DESK)(desk_call(
    lambda request, agent, ticket: perform(agent, ticket, request.params["transitionId"], request.json() or {})))


@route("POST", "/zd/revokeBlueprint", host=MPROXY)
@mproxy_call
def revoke(request, agent, ticket):
    """Takes the ticket out of its blueprint; its status stays."""
    blueprint_of(ticket)
    ticket.pop("blueprint")
    ticket["modifiedTime"] = now()
    return {"id": ticket["id"]}
