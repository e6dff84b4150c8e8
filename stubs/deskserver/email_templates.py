"""Email templates (see server.py): a department's templates, their folders and stars, as the reply composer's
template list downloads them, and a template rendered for a ticket: its ${Cases.<Field Name>} placeholders filled
from the ticket's fields (e.g. ${Cases.Ticket Number} from ticketNumber), with the files it carries. Those files are
cloned as new uploads (cloneAttachments) that a reply then names; an upload's content is read by its id."""
import base64
import re

from desk_core import DESK, data, org_of, route, signed_in
from kb import paged
from store import Reply, find, next_id, now, select, table


def templates_of(request):
    org = org_of(request, signed_in(request))
    return [t for t in select("emailTemplates", organizationId=org["id"], departmentId=request.arg("departmentId"))
            if request.arg("module") in (None, t["module"])]


@route("GET", "/api/v1/templates", host=DESK)
def templates(request):
    return data(paged(request, [dict(templateId=t["id"], templateName=t["templateName"], folderId=t["folderId"],
                                     subject=t["subject"]) for t in templates_of(request)], "templateName"))


@route("GET", "/api/v1/templateFolders", host=DESK)
def template_folders(request):
    folders = {t["folderId"]: t["folderName"] for t in templates_of(request)}
    return data(paged(request, [dict(folderId=k, folderName=v) for k, v in folders.items()], "folderName"))


@route("GET", "/api/v1/starredTemplates", host=DESK)
def starred_templates(request):
    return data(paged(request, [dict(templateId=t["id"], isDefault=t.get("isDefault", False), order=t["order"])
                                for t in templates_of(request) if t.get("order")]))


def field(name):
    words = name.split()
    return words[0].lower() + "".join(w.capitalize() for w in words[1:])


def fill_fields(text, ticket, escape=str):
    """text with its ${Cases.<Field Name>} placeholders filled from the ticket's fields (each value through escape)."""
    return re.sub(r"\$\{Cases\.([^}]+)\}", lambda m: escape(str(ticket.get(field(m.group(1))) or "")), text)


@route("POST", "/api/v1/templates/{templateId}/render", host=DESK)
def render(request):
    """The template's subject and body for the ticket (entityId), and the files it carries."""
    org = org_of(request, signed_in(request))
    template = find("emailTemplates", organizationId=org["id"], id=request.params["templateId"])
    ticket = find("tickets", organizationId=org["id"], id=request.arg("entityId"))
    if template is None or ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No template or ticket"}, 404)
    return {"subject": fill_fields(template["subject"], ticket), "body": fill_fields(template["body"], ticket),
            "attachments": [{k: u[k] for k in ("id", "name", "size")} for u in template_files(template)]}


def template_of(request):
    org = org_of(request, signed_in(request))
    template = find("emailTemplates", organizationId=org["id"], id=request.params["templateId"])
    if template is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No template %s" % request.params["templateId"]}, 404)
    return template


@route("POST", "/api/v1/templates/{templateId}/star", host=DESK)
def star_template(request):
    """Stars a template: it comes last among its department's starred templates."""
    template = template_of(request)
    if not template.get("order"):
        starred = [t.get("order") or 0 for t in select("emailTemplates", organizationId=template["organizationId"],
                                                        departmentId=template["departmentId"])]
        template["order"] = max(starred, default=0) + 1


@route("POST", "/api/v1/starredTemplates/{templateId}/unStar", host=DESK)
def unstar_template(request):
    template_of(request)["order"] = None



def template_files(template):
    return [find("uploads", id=i) for i in template.get("attachmentIds", [])]


@route("POST", "/api/v1/templates/{templateId}/cloneAttachments", host=DESK)
def clone_attachments(request):
    """A new upload copied from each file of the template, for a reply to carry, with the address of its content."""
    agent = signed_in(request)
    org = org_of(request, agent)
    template = find("emailTemplates", organizationId=org["id"], id=request.params["templateId"])
    if template is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No template %s" % request.params["templateId"]}, 404)
    clones = []
    for source in template_files(template):
        clone = dict(source, id=next_id(), creatorId=agent["id"], createdTime=now(), isPublic=False)
        table("uploads").append(clone)
        clones.append({"clonedAttachmentId": clone["id"], "name": clone["name"], "size": clone["size"],
                       "href": "https://%s/api/v1/uploads/%s/content" % (request.host, clone["id"])})
    return data(clones)


@route("GET", "/api/v1/uploads/{uploadId}/content", host=DESK)
def upload_content(request):
    org = org_of(request, signed_in(request))
    stored = find("uploads", id=request.params["uploadId"], organizationId=org["id"])
    if stored is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No upload %s" % request.params["uploadId"]}, 404)
    return base64.b64decode(stored["content"]), 200, [("Content-Type", stored.get("type") or "application/octet-stream")]
