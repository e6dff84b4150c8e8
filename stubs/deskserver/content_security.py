"""Content security (the ticket conversation's mask action, ContentSecurityActivity): a comment's content as the mask
screen reads it, and the mask of texts in a comment or thread, where the organisation's ContentMasking setting
(featurePermissions) holds for the ticket's department and the agent's profile may mask (setup.maskContent). A masked
text is kept in the content as the mask markup that the conversation shows as a chip. A mask's original text is shown
to a profile that may view masked content (setup.viewMaskedContent), and a mask is taken off (its text put back in the
content) by a profile that may unmask (setup.unmaskMaskedContent)."""
import re

from desk_core import DESK, org_of, public, route, signed_in
from store import Reply, find, next_id, now, table


@route("GET", "/api/v1/tickets/{ticketId}/comments/{commentId}", host=DESK)
def comment(request):
    org_of(request, signed_in(request))
    record = find("comments", id=request.params["commentId"], ticketId=request.params["ticketId"])
    if record is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No comment %s" % request.params["commentId"]}, 404)
    return dict(public(record), contentType=record.get("contentType", "plainText"))


@route("POST", "/api/v1/contentSecurity/mask", host=DESK)
def mask(request):
    agent = signed_in(request)
    org_of(request, agent)
    body = request.json() or {}
    record = find(body.get("module", ""), id=body.get("entityId"))
    if record is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No %s %s" % (body.get("module"), body.get("entityId"))}, 404)
    department = (find("tickets", id=record.get("ticketId")) or {}).get("departmentId")
    setting = find("featurePermissions", id="ContentMasking") or {"permissions": []}
    profile = find("profiles", id=agent.get("profileId")) or {}
    if not (profile.get("permissions", {}).get("setup", {}).get("maskContent") and any(
            p["name"] == "IsEnabled" and p["value"] and department in p["departmentIds"] for p in setting["permissions"])):
        raise Reply({"errorCode": "FORBIDDEN", "message": "Masking is not allowed here"}, 403)
    results = []
    for index, text in enumerate(body.get("texts") or []):
        if not text or text not in record.get("content", ""):
            results.append({"index": index, "status": "FAILED", "errorCode": "TEXT_NOT_FOUND"})
            continue
        mask_id = next_id()
        table("masks").append({"id": mask_id, "module": body["module"], "entityId": record["id"], "originalText": text,
                               "maskedById": agent["id"], "maskedTime": now()})
        record["content"] = record["content"].replace(text, '<span data-action="masked" data-id="%s"><span style="width:%.1fem">'
                                                      '</span></span>' % (mask_id, len(text) * 0.5), 1)
        results.append({"index": index, "maskId": mask_id, "status": "SUCCESS"})
    failed = sum(1 for r in results if r["status"] == "FAILED")
    return {"results": results, "target": {"module": body["module"], "entityId": record["id"]},
            "successCount": len(results) - failed, "failedCount": failed, "skippedCount": 0}


def mask_for(request, permission):
    """The mask that the request names, once the agent's profile holds permission (in setup)."""
    agent = signed_in(request)
    org_of(request, agent)
    mask = find("masks", id=request.params["maskId"])
    if mask is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No mask %s" % request.params["maskId"]}, 404)
    if not (find("profiles", id=agent.get("profileId")) or {}).get("permissions", {}).get("setup", {}).get(permission):
        raise Reply({"errorCode": "FORBIDDEN", "message": "You can't do this to masked content"}, 403)
    return mask


@route("GET", "/api/v1/contentSecurity/mask/{maskId}", host=DESK)
def view_mask(request):
    mask = mask_for(request, "viewMaskedContent")
    return {"maskId": mask["id"], "originalText": mask["originalText"], "viewedAt": now()}


@route("DELETE", "/api/v1/contentSecurity/mask/{maskId}", host=DESK)
def unmask(request):
    mask = mask_for(request, "unmaskMaskedContent")
    record = find(mask["module"], id=mask["entityId"])
    record["content"] = re.sub(r'<span data-action="masked" data-id="%s">.*?</span></span>' % mask["id"],
                               lambda m: mask["originalText"], record["content"], count=1)
    table("masks").remove(mask)
    return {"maskId": mask["id"], "target": {"module": mask["module"], "entityId": mask["entityId"]}, "unmaskedAt": now()}
