"""The app's feedback from settings (see server.py): the mobile proxy's v2/submitfeedback, multipart, its message a
JSON payload in the query ({"data": {..., "message": ...}, "keys": [...]}), with the files of its "content" parts.
The store keeps each feedback with its sender, message, diagnostics and file names."""
import json

from desk_core import MPROXY, mproxy, mproxy_error, signed_in
from feeds_im import multipart
from store import Reply, next_id, now, route, table


@route("POST", "/v2/submitfeedback", host=MPROXY)
def submit_feedback(request):
    agent = signed_in(request)
    try:
        payload = json.loads(request.arg("message") or "{}")
    except ValueError:
        payload = {}
    details = payload.get("data") or {}
    if not str(details.get("message") or "").strip():
        raise Reply(mproxy_error(400, "INVALID_DATA", "The feedback is empty"), 400)
    files = [file_name for file_name, _, _ in multipart(request).values() if file_name]
    feedback = {"id": next_id(), "agentId": agent["id"], "from": request.arg("from"), "referer": request.arg("referer"),
                "message": details["message"], "diagnostics": {k: details[k] for k in payload.get("keys") or [] if k in details},
                "files": files, "createdTime": now()}
    table("appFeedbacks").append(feedback)
    return mproxy([{"id": feedback["id"]}])
