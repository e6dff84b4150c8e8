"""The replacement's store and request routing (see server.py). The store is the seed file's tables, in memory: each
table a list of records (dicts) with an "id". Area modules register handlers with @route(method, path pattern, host=...)
and work on the tables; what one request writes, the next read shows."""
import itertools
import json
import re
import threading
import time
from urllib.parse import parse_qs

tables = {}
lock = threading.RLock()
_routes = []
_ids = itertools.count(int(time.time()) * 1000)


def load(path):
    with open(path) as f:
        tables.update(json.load(f))


def table(name):
    return tables.setdefault(name, [])


def next_id():
    """A new record id, as the server's ids are: a long number, as a string."""
    return str(next(_ids))


def now():
    """The current time in the API's form, e.g. 2026-12-16T04:00:00.000Z."""
    t = time.time()
    return time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(t)) + ".%03dZ" % (int(t * 1000) % 1000)


def find(name, **match):
    for record in table(name):
        if all(str(record.get(k)) == str(v) for k, v in match.items()):
            return record
    return None


def select(name, **match):
    return [r for r in table(name) if all(str(r.get(k)) == str(v) for k, v in match.items())]


def page(records, start=0, limit=None, sort_by=None):
    """Sorts by a field (a leading '-' for descending) and pages from index start (0-based) for limit records."""
    if sort_by:
        key = sort_by.lstrip("-")
        records = sorted(records, key=lambda r: (r.get(key) is None, str(r.get(key) or "")), reverse=sort_by.startswith("-"))
    start = max(int(start or 0), 0)
    return records[start:start + int(limit)] if limit not in (None, "") else records[start:]


class Request:
    def __init__(self, method, scheme, host, path, query, headers, body):
        self.method, self.scheme, self.host, self.path, self.headers, self.body = method, scheme, host, path, headers, body
        self.query = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
        self.params = {}
        content_type = headers.get("Content-Type", "")
        if body and "application/x-www-form-urlencoded" in content_type:
            self.form = {k: v[-1] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
        else:
            self.form = {}

    def arg(self, name, default=None):
        """A parameter from the query or the form body."""
        return self.query.get(name, self.form.get(name, default))

    def json(self):
        try:
            return json.loads(self.body.decode("utf-8") or "null")
        except ValueError:
            return None

    def token(self):
        value = self.headers.get("Authorization", "")
        return value.split(" ", 1)[1].strip() if " " in value else None


class Reply(Exception):
    """Raised by a handler to answer at once, e.g. with an error status: Reply(body, status)."""

    def __init__(self, body, status=400, headers=None):
        super().__init__(status)
        self.status, self.body, self.headers = status, body, headers or []


def route(method, pattern, host=None):
    """Registers a handler for method and a path pattern ({name} matches one path segment) on hosts matching host (a regex)."""
    regex = re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", pattern) + "/?$")
    host_re = re.compile(host) if host else None

    def register(handler):
        _routes.append((method, regex, host_re, handler))
        return handler
    return register


def dispatch(request):
    with lock:
        for method, regex, host_re, handler in _routes:
            match = regex.match(request.path)
            if match and method in (request.method, "*") and (not host_re or host_re.search(request.host or "")):
                request.params = match.groupdict()
                try:
                    return answer(handler(request))
                except Reply as r:
                    return answer(r.body, r.status, r.headers)
        return answer({"errorCode": "URL_NOT_FOUND", "message": "No such request here: %s %s" % (request.method, request.path)}, 404)


def answer(body, status=200, headers=None):
    if isinstance(body, tuple):
        return answer(*body)
    headers = list(headers or [])
    if body is None:
        return (204 if status == 200 else status), headers, b""
    if isinstance(body, (dict, list)):
        body = json.dumps(body).encode("utf-8")
        headers.append(("Content-Type", "application/json;charset=UTF-8"))
    elif isinstance(body, str):
        body = body.encode("utf-8")
        if not any(k.lower() == "content-type" for k, _ in headers):
            headers.append(("Content-Type", "text/html;charset=UTF-8"))
    return status, headers, body
