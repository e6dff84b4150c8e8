"""The organisation's attachment restrictions (see server.py; seed attachmentRestrictions): which file types its agents
may attach. zd/getAttachmentRestrictions tells the app the restriction type and its extensions (include=extensions);
uploads (ticket_attachments.py) refuse a restricted file. SELECTIVE_RESTRICTION blocks the listed extensions,
SELECTIVE_PERMISSION allows only those, any other type (FULL_PERMISSION) allows every one."""
from desk_core import MPROXY, mproxy, org_of, route, signed_in
from store import find


def restriction(org_id):
    found = find("attachmentRestrictions", organizationId=org_id) or {}
    return found.get("attachmentControl", "FULL_PERMISSION"), found.get("extensions", [])


def restricted(org_id, file_name):
    """Whether the organisation refuses a file of that name."""
    kind, extensions = restriction(org_id)
    extension = file_name.rsplit(".", 1)[-1].lower() if "." in file_name else ""
    return (kind == "SELECTIVE_RESTRICTION" and extension in extensions) or \
        (kind == "SELECTIVE_PERMISSION" and extension not in extensions)


@route("*", "/zd/getAttachmentRestrictions", host=MPROXY)
def attachment_restrictions(request):
    org = org_of(request, signed_in(request))
    kind, extensions = restriction(org["id"])
    shown = {"attachmentControl": kind}
    if "extensions" in (request.arg("include") or "").split(","):
        shown["extensions"] = extensions
    return mproxy([shown])
