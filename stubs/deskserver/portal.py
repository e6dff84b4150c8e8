"""The help centre's portal API (see server.py), as the portal SDK sends it: `https://desk.<domain>/portal/api/...` with
the help centre's portal id (portalId), the help centre's own accounts (`<help centre host>/accounts/op/<portal
id>/...`) and its constants (`<help centre url>/config/constant.json`). The app's registered mobile app (asapApps) names
its organisation, help centre, department, modules and OAuth client. The help centre signs a user in by the remote-auth
grant with an access token of the agent's session; the user's profile (isAutoProvision) makes the portal user a contact
of the organisation on first use. Categories, articles, community topics and tickets are the store's own."""
import base64
import secrets
from urllib.parse import unquote, urlsplit

from accounts import LIFETIME_MS, agent_for_token, issue
from desk_core import DESK, rule_active
from feeds_im import multipart
from store import Reply, find, next_id, now, page, route, select, table
from ticket_actions import create, missing_fields
from ticket_details import recount, summary_of

API = "/portal/api/"


def failure(status, code, message):
    return Reply({"errorCode": code, "message": message}, status)


def centre_of(request):
    """The help centre that the request's portalId names."""
    centre = find("helpCenters", id=request.arg("portalId"))
    if centre is None:
        raise failure(422, "INVALID_DATA", "Invalid portalId %s" % request.arg("portalId"))
    return centre


def app_of(centre):
    return find("asapApps", helpCenterId=centre["id"]) or {}


def origin(url):
    parts = urlsplit(url)
    return "%s://%s" % (parts.scheme, parts.netloc)


def portal_user(request, centre):
    """The portal user (a contact of the help centre's organisation) whose help-centre token the request carries."""
    agent = agent_for_token(request)
    if agent is None:
        raise failure(401, "INVALID_OAUTH", "The OAuth token is invalid or has expired.")
    return find("contacts", email=agent["emailId"], organizationId=centre["organizationId"]) or \
        find("contacts", email=agent["emailId"]), agent


def visitor(request, centre):
    """The signed-in portal user's contact, or None for a guest."""
    return portal_user(request, centre)[0] if request.token() else None


@route("GET", API + "asapApps/{appKey}/configuration", host=DESK)
def configuration(request):
    app = find("asapApps", appKey=request.params["appKey"], orgId=request.arg("orgId"))
    if app is None:
        raise failure(422, "INVALID_DATA", "No app %s in organisation %s" % (request.params["appKey"], request.arg("orgId")))
    centre = find("helpCenters", id=app["helpCenterId"])
    roots = [c["id"] for c in select("kbCategories", organizationId=centre["organizationId"], parentCategoryId=None)]
    return {"portalId": centre["id"], "helpCenterId": centre["id"], "deskDomain": "https://" + request.host,
            "helpCenterURL": centre["url"], "clientAuthDomain": origin(centre["url"]), "kbRootCategoryIds": roots,
            "communityRootCategoryIds": [c["id"] for c in select("communityCategories", organizationId=centre["organizationId"])],
            "primaryLocale": centre["primaryLocale"],
            "locales": [dict(l, i18nLocaleName=l["name"]) for l in centre.get("helpCenterLocales", [])],
            "asapApp": {"id": app["id"], "departmentId": app["departmentId"],
                        "modules": [dict(m, status=True, clients=["android"]) for m in app["modules"]],
                        "mobilePrivacySettings": {"clientId": app["clientId"], "clientSecret": app["clientSecret"]}}}


@route("GET", API + "helpCenters/{helpCenterId}/preferences", host=DESK)
def centre_preferences(request):
    centre = centre_of(request)
    if centre["id"] != request.params["helpCenterId"]:
        raise failure(404, "RESOURCE_NOT_FOUND", "No help centre %s" % request.params["helpCenterId"])
    modules = [m["name"] for m in app_of(centre).get("modules", [])]
    kb = (find("kbPreferences", organizationId=centre["organizationId"]) or {}).get("preferences", {})
    feedback = str(kb.get("showFeedbackFormOnDislike")).lower() == "true"
    return {"preferences": {"isKBEnabled": "Knowledge Base" in modules, "isCommunityEnabled": "Community" in modules,
                            "showFeedbackFormOnDislike": feedback, "articleFeedbackFormOnDislike": "SHOW" if feedback else "HIDE",
                            "isMultilingualEnabled": bool(centre.get("isMultilingualEnabled")),
                            "isHelpCenterPublic": centre.get("status") == "ACTIVE", "isPayloadEncryptionEnabled": False,
                            "isSecondaryContactsEnabled": bool(centre.get("isSecondaryContactsEnabled"))},
            "configurations": {}, "activeLocales": [l for l in centre.get("helpCenterLocales", []) if l["status"] == "ACTIVE"]}


@route("GET", API + "asapApps/{appId}/widgets", host=DESK)
def widgets(request):
    centre = centre_of(request)
    if app_of(centre).get("id") != request.params["appId"]:
        raise failure(404, "RESOURCE_NOT_FOUND", "No app %s" % request.params["appId"])
    return sorted(select("asapWidgets", appId=request.params["appId"]), key=lambda w: w.get("order", 0))


# The help centre's own accounts: the remote-auth grant and whose a token is.

class Bearer:
    """A token to check as agent_for_token checks a request's."""

    def __init__(self, value):
        self.value = value

    def token(self):
        return self.value


def client_of(request):
    centre = find("helpCenters", id=request.params["portalId"])
    app = app_of(centre) if centre and urlsplit(centre["url"]).hostname == request.host else {}
    if not app or app["clientId"] != request.arg("client_id") or app["clientSecret"] != request.arg("client_secret"):
        raise Reply({"error": "invalid_client"})
    return app


@route("POST", "/accounts/op/{portalId}/oauth/v2/mobile/remote/auth")
def remote_auth(request):
    """Trades an access token of the agent's session (jwt_token) for the help centre's own tokens."""
    app = client_of(request)
    agent = agent_for_token(Bearer(request.arg("jwt_token")))
    if agent is None:
        return {"error": "invalid_code"}
    refresh = "1000." + secrets.token_hex(20)
    table("refreshTokens").append({"id": refresh, "token": refresh, "zuid": agent["zuid"], "clientId": app["clientId"]})
    return {"access_token": issue(agent["zuid"], app["clientId"]), "refresh_token": refresh,
            "expires_in": LIFETIME_MS, "token_type": "Bearer"}


@route("POST", "/accounts/op/{portalId}/oauth/v2/user/info")
def user_info(request):
    agent = agent_for_token(request)
    if agent is None or find("helpCenters", id=request.params["portalId"]) is None:
        raise Reply({"error": "invalid_oauthtoken"}, 401)
    return {"ZUID": agent["zuid"], "Email": agent["emailId"], "Display_Name": agent.get("name"),
            "First_Name": agent.get("firstName"), "Last_Name": agent.get("lastName")}


@route("GET", "/{portalPath}/config/constant.json")
def portal_constants(request):
    """The help centre's constants (its site's config/constant.json), by the centre whose url the request's host and path
    name: the accounts' service name (IAM_SERVICE_NAME) that the portal SDK signs its users in to."""
    centre = next((c for c in table("helpCenters") if urlsplit(c["url"]).hostname == request.host
                   and urlsplit(c["url"]).path.strip("/") == request.params["portalPath"]), None)
    constants = centre and find("helpCenterConstants", helpCenterId=centre["id"])
    if not constants:
        raise failure(404, "URL_NOT_FOUND", "No help centre at %s/%s" % (request.host, request.params["portalPath"]))
    return {k: v for k, v in constants.items() if k not in ("id", "helpCenterId")}


@route("GET", API + "myProfile", host=DESK)
def my_profile(request):
    centre = centre_of(request)
    contact, agent = portal_user(request, centre)
    if contact is None:
        if request.arg("isAutoProvision") != "true":
            return {"message": "No portal user for %s" % agent["emailId"]}
        contact = {"id": next_id(), "organizationId": centre["organizationId"], "firstName": agent.get("firstName"),
                   "lastName": agent.get("lastName") or agent.get("name"), "email": agent["emailId"], "createdTime": now(),
                   "modifiedTime": now()}
        table("contacts").append(contact)
    name = " ".join(n for n in (contact.get("firstName"), contact.get("lastName")) if n)
    return {"userDetails": {"id": contact["id"], "name": name, "emailAddress": contact["email"], "photoURL": None,
                            "phone": contact.get("phone"), "mobile": contact.get("mobile"), "timeZone": None,
                            "langCode": centre["primaryLocale"]}}


# The knowledge base, as its visitors see it: published translations in the asked locale.

def published(centre, locale, category_ids=None):
    shown = []
    for article in select("articles", organizationId=centre["organizationId"]):
        if article.get("isTrashed") or article.get("permission") not in ("ALL", "REGISTEREDUSERS"):
            continue
        if category_ids is not None and article["categoryId"] not in category_ids:
            continue
        translation = find("articleTranslations", articleId=article["id"], locale=locale)
        if translation and translation.get("status") == "Published" and not translation.get("isTrashed"):
            shown.append((article, translation))
    return shown


def subtree(category_id, categories="kbCategories"):
    ids = [category_id]
    for child in select(categories, parentCategoryId=category_id):
        ids += subtree(child["id"], categories)
    return ids


def votes(translation, vote):
    return len(select("articleVotes", articleId=translation["articleId"], locale=translation["locale"], vote=vote))


def article_shown(centre, article, translation, include_answer=False, contact=None):
    category = find("kbCategories", id=article["categoryId"]) or {}
    author = find("agents", id=translation.get("authorId")) or {}
    record = {"id": article["id"], "translationId": translation["id"], "title": translation["title"],
              "summary": translation.get("summary"), "permalink": translation["permalink"], "locale": translation["locale"],
              "categoryId": article["categoryId"], "rootCategoryId": category.get("rootCategoryId") or category.get("id"),
              "category": {"id": category.get("id"), "name": category.get("name")}, "departmentId": article["departmentId"],
              "author": {"id": author.get("id"), "name": author.get("name"), "photoURL": None, "type": "AGENT"},
              "createdTime": article.get("createdTime"), "modifiedTime": translation.get("modifiedTime"),
              "likeCount": str(votes(translation, "like")), "dislikeCount": str(votes(translation, "dislike")),
              "tags": article.get("tags", []),
              "webUrl": "%s/%s/kb/articles/%s" % (centre["url"], translation["locale"], translation["permalink"])}
    if include_answer:
        record["answer"] = translation.get("answer")
    if contact:
        mine = find("articleVotes", articleId=article["id"], locale=translation["locale"], userId=contact["id"])
        record["myVote"] = mine and mine["vote"]
    return record


def paged(request, records):
    return page(records, int(request.arg("from") or "1") - 1, request.arg("limit"))


def category_shown(centre, category, locale, level=0, with_children=False):
    ids = subtree(category["id"])
    record = {"id": category["id"], "name": category["name"], "translatedName": category["name"],
              "description": category.get("description"), "parentCategoryId": category.get("parentCategoryId"),
              "rootCategoryId": category.get("rootCategoryId") or category["id"], "locale": locale, "level": level,
              "associatedDepartmentIds": category.get("departmentIds", []), "visibility": "ALL_USERS",
              "sectionsCount": str(len(ids) - 1), "articlesCount": str(len(published(centre, locale, [category["id"]]))),
              "allArticleCount": str(len(published(centre, locale, ids)))}
    if with_children:
        record["child"] = [category_shown(centre, c, locale, level + 1, True)
                           for c in sorted(select("kbCategories", parentCategoryId=category["id"]), key=lambda c: c["order"])]
    return record


@route("GET", API + "kbRootCategories", host=DESK)
def root_categories(request):
    centre = centre_of(request)
    locale, department = request.arg("locale") or centre["primaryLocale"], request.arg("departmentId")
    roots = [c for c in sorted(select("kbCategories", organizationId=centre["organizationId"], parentCategoryId=None), key=lambda c: c["order"])
             if not c.get("isTrashed") and (not department or department in c.get("departmentIds", []))]
    if request.arg("hasArticles") == "true":
        roots = [c for c in roots if published(centre, locale, subtree(c["id"]))]
    return {"data": [category_shown(centre, c, locale) for c in paged(request, roots)]}


@route("GET", API + "kbRootCategories/{categoryId}/categoryTree", host=DESK)
def category_tree(request):
    centre = centre_of(request)
    root = find("kbCategories", id=request.params["categoryId"], organizationId=centre["organizationId"])
    if root is None or root.get("isTrashed"):
        raise failure(404, "RESOURCE_NOT_FOUND", "No category %s" % request.params["categoryId"])
    return category_shown(centre, root, request.arg("locale") or centre["primaryLocale"], with_children=True)


@route("GET", API + "kbArticles", host=DESK)
def articles(request):
    centre = centre_of(request)
    locale, category = request.arg("locale") or centre["primaryLocale"], request.arg("categoryId")
    ids = None
    if category:
        ids = subtree(category) if request.arg("includeChildCategoryArticles") == "true" else [category]
    found = published(centre, locale, ids)
    sort_by = request.arg("sortBy") or "position"
    key = sort_by.lstrip("-")
    if key == "likeCount":
        found.sort(key=lambda p: votes(p[1], "like"), reverse=sort_by.startswith("-"))
    elif key == "viewCount":
        found.sort(key=lambda p: len(select("articleViews", articleId=p[0]["id"], locale=locale)), reverse=sort_by.startswith("-"))
    else:
        found.sort(key=lambda p: str(p[0].get(key) or p[1].get(key) or ""), reverse=sort_by.startswith("-"))
    return {"data": [article_shown(centre, a, t) for a, t in paged(request, found)]}


@route("GET", API + "kbArticles/search", host=DESK)
def search_articles(request):
    """The published articles whose title, summary or answer holds the search text, those whose title holds it first,
    then by position; in the asked category's tree and department, if given."""
    centre = centre_of(request)
    text, category = (request.arg("searchStr") or "").lower(), request.arg("categoryId")
    found = [(a, t) for a, t in published(centre, request.arg("locale") or centre["primaryLocale"], category and subtree(category))
             if text in " ".join(t.get(f) or "" for f in ("title", "summary", "answer")).lower()
             and request.arg("departmentId") in (None, a["departmentId"])]
    found.sort(key=lambda p: (text not in p[1]["title"].lower(), p[0].get("position", 0)))
    return {"data": [article_shown(centre, a, t) for a, t in paged(request, found)]}


@route("GET", API + "kbArticles/{articleId}", host=DESK)
def article(request):
    """One article in the asked locale; a read counts a view."""
    centre = centre_of(request)
    locale = request.arg("locale") or centre["primaryLocale"]
    found = [(a, t) for a, t in published(centre, locale) if a["id"] == request.params["articleId"]]
    if not found:
        raise failure(404, "RESOURCE_NOT_FOUND", "No article %s" % request.params["articleId"])
    article, translation = found[0]
    contact = visitor(request, centre)
    table("articleViews").append({"id": next_id(), "articleId": article["id"], "locale": locale, "time": now(),
                                  "userId": contact and contact["id"], "source": "HELPCENTER",
                                  "userType": "REGISTERED_USERS" if contact else "GUEST_USERS"})
    return article_shown(centre, article, translation, include_answer=True, contact=contact)


@route("GET", API + "kbArticles/{articleId}/relatedArticles", host=DESK)
def related_articles(request):
    """The published articles that share a tag with the article, in their order."""
    centre = centre_of(request)
    shown = published(centre, request.arg("locale") or centre["primaryLocale"])
    tags = {tag for a, _ in shown if a["id"] == request.params["articleId"] for tag in a.get("tags", [])}
    found = [(a, t) for a, t in shown if a["id"] != request.params["articleId"] and tags & set(a.get("tags", []))]
    return {"data": [article_shown(centre, a, t) for a, t in paged(request, sorted(found, key=lambda p: p[0].get("position", 0)))]}


@route("GET", API + "kbArticles/{articleId}/attachments", host=DESK)
def article_attachments(request):
    """The files of the article's published translation in the asked locale (the SDK names it parentId)."""
    centre = centre_of(request)
    found = [t for a, t in published(centre, request.arg("parentId") or centre["primaryLocale"]) if a["id"] == request.params["articleId"]]
    if not found:
        raise failure(404, "RESOURCE_NOT_FOUND", "No article %s" % request.params["articleId"])
    return {"data": [{"id": f["resourceId"], "name": f["name"], "size": str(f["size"]), "createdTime": f.get("createdTime"),
                      "href": "https://%s%skbArticles/%s/attachments/%s/content" % (request.host, API, request.params["articleId"], f["resourceId"])}
                     for f in found[0].get("attachments") or []]}


@route("GET", API + "kbArticles/{articleId}/attachments/{attachmentId}/content", host=DESK)
@route("GET", API + "kbArticles/{articleId}/locale/{locale}/attachments/{attachmentId}/content", host=DESK)
def article_attachment_content(request):
    """The bytes of a file that one of the article's published translations carries (the store's uploads hold them); an
    image's preview asks for it under the translation's locale."""
    centre = centre_of(request)
    article_id, attachment_id = request.params["articleId"], request.params["attachmentId"]
    carried = any(a["id"] == article_id and any(f["resourceId"] == attachment_id for f in t.get("attachments") or [])
                  for locale in {t["locale"] for t in select("articleTranslations", articleId=article_id)}
                  for a, t in published(centre, locale))
    stored = find("uploads", id=attachment_id) if carried else None
    if stored is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No attachment %s" % attachment_id)
    return base64.b64decode(stored["content"]), 200, [("Content-Type", stored.get("type") or "application/octet-stream")]


@route("POST", API + "kbArticles/{articleId}/like", host=DESK)
@route("POST", API + "kbArticles/{articleId}/dislike", host=DESK)
def vote(request):
    """The signed-in user's vote on the article's translation (one a user); the SDK names its locale voteType (like) or
    voteId (dislike)."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    if contact is None:
        raise failure(403, "FORBIDDEN", "No portal user")
    locale = request.arg("voteType") or request.arg("voteId") or centre["primaryLocale"]
    found = [(a, t) for a, t in published(centre, locale) if a["id"] == request.params["articleId"]]
    if not found:
        raise failure(404, "RESOURCE_NOT_FOUND", "No article %s" % request.params["articleId"])
    votes = table("articleVotes")
    votes[:] = [v for v in votes if not (v["articleId"] == found[0][0]["id"] and v["locale"] == locale and v["userId"] == contact["id"])]
    votes.append({"id": next_id(), "articleId": found[0][0]["id"], "locale": locale, "userId": contact["id"],
                  "userType": "REGISTERED_USERS", "source": "HELPCENTER", "vote": request.path.rstrip("/").rsplit("/", 1)[1],
                  "time": now()})
    return None


# The signed-in user's tickets (those of the user's contact).

STATUS_TYPES = {"open": "Open", "onhold": "On Hold", "closed": "Closed"}


@route("GET", API + "tickets", host=DESK)
def tickets(request):
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    if contact is None:
        raise failure(403, "FORBIDDEN", "No portal user")
    status, department, account = request.arg("status"), request.arg("departmentId"), request.arg("accountId")
    mine = [t for t in select("tickets", contactId=contact["id"])
            if (not status or t.get("statusType") == STATUS_TYPES.get(status)) and (not department or t["departmentId"] == department)
            and (not account or t.get("accountId") == account)]
    mine.sort(key=lambda t: t.get("createdTime") or "", reverse=True)
    shown = []
    for t in paged(request, mine):
        assignee = find("agents", id=t.get("assigneeId")) if "assignee" in (request.arg("include") or "") else None
        owner = find("accounts", id=t.get("accountId")) if t.get("accountId") else None
        shown.append({"id": t["id"], "ticketNumber": t.get("ticketNumber"), "subject": t.get("subject"),
                      "status": t.get("status"), "departmentId": t["departmentId"], "createdTime": t.get("createdTime"),
                      "modifiedTime": t.get("modifiedTime"), "channel": t.get("channel"), "priority": t.get("priority"),
                      "threadCount": t.get("threadCount"), "commentCount": t.get("commentCount"), "email": t.get("email"),
                      "assignee": {"id": assignee["id"], "name": assignee.get("name")} if assignee else None,
                      "account": {"id": owner["id"], "accountName": owner["accountName"]} if owner else None})
    return {"data": shown}


@route("GET", API + "accounts", host=DESK)
def my_accounts(request):
    """The signed-in user's accounts (the tickets filter's account list): the account of the user's contact."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    mine = [a for a in select("accounts", organizationId=centre["organizationId"]) if contact and a["id"] == contact.get("accountId")]
    return {"data": [{"id": a["id"], "accountName": a["accountName"], "website": a.get("website")} for a in paged(request, mine)]}


def my_ticket(request):
    """The signed-in user's ticket that the path names."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    ticket = find("tickets", id=request.params["ticketId"])
    if ticket is None or contact is None or ticket.get("contactId") != contact["id"]:
        raise failure(404, "RESOURCE_NOT_FOUND", "No ticket %s" % request.params["ticketId"])
    return ticket


@route("POST", API + "tickets", host=DESK)
def add_ticket(request):
    """A ticket of the signed-in user's: the user's contact and email, status Open and channel Web unless given; the
    department must be one that the help centre shows, and the layout's mandatory fields must have values."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    if contact is None:
        raise failure(403, "FORBIDDEN", "No portal user")
    values = dict({"status": "Open", "channel": "Web"}, **(request.json() or {}), contactId=contact["id"], email=contact["email"])
    department = portal_department(centre, values.get("departmentId"))
    if not find("layouts", id=values.get("layoutId"), departmentId=department["id"], module="tickets"):
        raise failure(422, "INVALID_DATA", "No layout %s" % values.get("layoutId"))
    missing = missing_fields(centre["organizationId"], department["id"], values.get("layoutId"), values)
    if missing:
        raise Reply({"errorCode": "INVALID_DATA", "message": "Mandatory fields are empty",
                     "errors": [{"fieldName": f, "errorType": "missing"} for f in missing]}, 422)
    ticket = create(centre["organizationId"], department["id"], values)
    ticket["isRead"] = False
    return ticket_shown(request, ticket)


@route("GET", API + "tickets/{ticketId}", host=DESK)
def ticket_details(request):
    return ticket_shown(request, my_ticket(request))


def ticket_shown(request, t):
    assignee = find("agents", id=t.get("assigneeId"))
    product = find("products", id=t.get("productId")) if "products" in (request.arg("include") or "") else None
    shown = {k: t.get(k) for k in ("id", "ticketNumber", "subject", "status", "departmentId", "layoutId", "createdTime",
                                   "modifiedTime", "closedTime", "onholdTime", "channel", "priority", "classification", "email",
                                   "phone", "dueDate", "productId", "threadCount", "commentCount", "language", "resolution")}
    shown.update(cf=t.get("cf") or {}, secondaryContacts=t.get("secondaryContacts") or [],
                 assignee={"id": assignee["id"], "name": assignee.get("name"), "photoURL": None} if assignee else None,
                 product={"id": product["id"], "productName": product["productName"]} if product else None)
    return shown


@route("GET", API + "tickets/{ticketId}/conversations", host=DESK)
def ticket_conversations(request):
    """The ticket's public threads and comments, newest first unless sortAscending."""
    t = my_ticket(request)
    shown = [{"id": th["id"], "type": "thread", "channel": th.get("channel"), "direction": th.get("direction"),
              "status": th.get("status"), "createdTime": th.get("createdTime"), "summary": th.get("summary"),
              "hasAttach": bool(th.get("attachments")), "fromEmail": th.get("fromEmailAddress"),
              "responder": {"name": th.get("authorName"), "photoURL": None}}
             for th in select("threads", ticketId=t["id"]) if th.get("visibility", "public") == "public"]
    for c in select("comments", ticketId=t["id"], isPublic=True):
        commenter = find("agents", id=c.get("commenterId")) or {}
        shown.append({"id": c["id"], "type": "comment", "content": c.get("content"), "commentedTime": c.get("commentedTime"),
                      "commenterId": c.get("commenterId"), "commenter": {"name": commenter.get("name"), "photoURL": None}})
    shown.sort(key=lambda r: r.get("createdTime") or r.get("commentedTime") or "", reverse=request.arg("sortAscending") != "true")
    return {"data": paged(request, shown)}


@route("GET", API + "tickets/{ticketId}/threads/{threadId}", host=DESK)
def ticket_thread(request):
    t = my_ticket(request)
    th = find("threads", id=request.params["threadId"], ticketId=t["id"])
    if th is None or th.get("visibility", "public") != "public":
        raise failure(404, "RESOURCE_NOT_FOUND", "No thread %s" % request.params["threadId"])
    return thread_of_user(th)


def thread_of_user(th):
    return {"id": th["id"], "type": "thread", "channel": th.get("channel"), "direction": th.get("direction"),
            "status": th.get("status"), "createdTime": th.get("createdTime"), "summary": th.get("summary"),
            "content": th.get("content"), "hasAttach": bool(th.get("attachments")), "attachments": th.get("attachments") or [],
            "isDraft": th.get("status") == "DRAFT", "fromEmail": th.get("fromEmailAddress"),
            "responder": {"name": th.get("authorName"), "photoURL": None}}


@route("PATCH", API + "tickets/{ticketId}", host=DESK)
def update_my_ticket(request):
    """The user's change to their ticket: its secondary contacts (the reply editor's CC), contacts of the organisation."""
    t = my_ticket(request)
    values = request.json() or {}
    if "secondaryContacts" in values:
        ids = [str(i) for i in values["secondaryContacts"] or []]
        if any(find("contacts", id=i, organizationId=t["organizationId"]) is None for i in ids):
            raise failure(422, "INVALID_DATA", "No contact among %s" % ids)
        t["secondaryContacts"] = ids
    t["modifiedTime"] = now()
    return ticket_shown(request, t)


def contact_shown(c):
    name = " ".join(n for n in (c.get("firstName"), c.get("lastName")) if n)
    return {"id": c["id"], "name": name or c["email"], "email": c["email"]}


@route("GET", API + "contacts/email/{email}", host=DESK)
def contact_by_email(request):
    """The organisation's contact of a CC address."""
    centre = centre_of(request)
    portal_user(request, centre)
    contact = find("contacts", organizationId=centre["organizationId"], email=unquote(request.params["email"]))
    if contact is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No contact %s" % unquote(request.params["email"]))
    return contact_shown(contact)


@route("POST", API + "contacts", host=DESK)
def add_contact(request):
    """A contact of the organisation made from a CC address that none has (its last name the address's local part)."""
    centre = centre_of(request)
    portal_user(request, centre)
    email = str((request.json() or {}).get("email") or "")
    if "@" not in email:
        raise failure(422, "INVALID_DATA", "No email")
    if find("contacts", organizationId=centre["organizationId"], email=email):
        raise failure(409, "DUPLICATE_VALUE", "A contact has %s" % email)
    contact = {"id": next_id(), "organizationId": centre["organizationId"], "lastName": email.split("@")[0], "email": email,
               "createdTime": now(), "modifiedTime": now()}
    table("contacts").append(contact)
    return contact_shown(contact)


@route("GET", API + "contacts/contactsByIds", host=DESK)
def contacts_by_ids(request):
    """The contacts that ids (comma-separated) names: a ticket's secondary contacts."""
    centre = centre_of(request)
    portal_user(request, centre)
    ids = (request.arg("ids") or "").split(",")
    return {"data": [contact_shown(c) for c in select("contacts", organizationId=centre["organizationId"]) if c["id"] in ids]}


@route("GET", API + "contacts/search", host=DESK)
def contacts_search(request):
    """The contacts of the user's account whose name or email holds searchStr (the CC field's suggestions)."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    text = (request.arg("searchStr") or "").lower()
    found = [contact_shown(c) for c in select("contacts", organizationId=centre["organizationId"])
             if contact and contact.get("accountId") and c.get("accountId") == contact["accountId"]]
    return {"data": paged(request, [c for c in found if text in (c["name"] + " " + c["email"]).lower()])}


@route("POST", API + "tickets/{ticketId}/sendReply", host=DESK)
def send_reply(request):
    """The user's reply on one of their tickets: a public incoming thread by the user's contact (a draft when isDraft),
    carrying the uploaded files that "uploads" names, copied to the ticket's secondary contacts (cc)."""
    t = my_ticket(request)
    contact = find("contacts", id=t["contactId"])
    cc = [c["email"] for c in select("contacts", organizationId=t["organizationId"]) if c["id"] in (t.get("secondaryContacts") or [])]
    body = request.json() or {}
    files = [{k: u[k] for k in ("id", "name", "size", "status")} for u in table("uploads") if u["id"] in (body.get("uploads") or [])]
    if not summary_of(body.get("content")) and not files:
        raise failure(422, "INVALID_DATA", "The reply has no content")
    th = {"id": next_id(), "ticketId": t["id"], "direction": "in", "channel": "WEB", "visibility": "public",
          "status": "DRAFT" if body.get("isDraft") else "SUCCESS", "isDescriptionThread": False, "createdTime": now(),
          "authorName": " ".join(p for p in (contact.get("firstName"), contact.get("lastName")) if p),
          "fromEmailAddress": contact["email"], "to": "", "cc": ",".join(cc), "bcc": "", "content": body.get("content"),
          "summary": summary_of(body.get("content")), "attachments": files}
    table("threads").append(th)
    recount(t)
    return thread_of_user(th)


@route("POST", API + "uploads", host=DESK)
@route("POST", API + "communityUploads", host=DESK)
def portal_upload(request):
    """A file (multipart "file") that the user's reply, ticket or topic then names by its id."""
    contact, _ = portal_user(request, centre_of(request))
    name, kind, content = multipart(request).get("file") or (None, None, b"")
    if not name or contact is None:
        raise failure(422, "INVALID_DATA", "No file")
    record = {"id": next_id(), "organizationId": contact["organizationId"], "name": name, "size": str(len(content)),
              "status": "VALID", "type": kind, "isPublic": True, "creatorId": contact["id"], "createdTime": now(),
              "content": base64.b64encode(content).decode("ascii")}
    table("uploads").append(record)
    return {k: record[k] for k in ("id", "name", "size")}


@route("GET", API + "tickets/{ticketId}/attachments", host=DESK)
def ticket_attachments(request):
    t = my_ticket(request)
    return {"data": [a for th in select("threads", ticketId=t["id"]) if th.get("visibility", "public") == "public"
                     for a in th.get("attachments") or []]}


def portal_layout(request):
    """The ticket layout that layoutId names (the store's tickets of any department may use one; the SDK's second
    departmentId, which comes last, carries no department)."""
    layout = find("layouts", id=request.arg("layoutId"), module="tickets")
    if layout is None:
        raise failure(422, "INVALID_DATA", "No layout %s" % request.arg("layoutId"))
    return layout


def portal_field(field, org):
    shown = {k: field.get(k) for k in ("id", "apiName", "displayLabel", "type", "isCustomField", "isMandatory", "isReadOnly",
                                       "maxLength", "defaultValue")}
    shown.update(name=field["apiName"], fieldName=field["apiName"], i18NLabel=field.get("displayLabel"),
                 allowedValues=[v["value"] for v in field.get("pickListValues", [])] or None)
    if field["apiName"] == "status":
        shown["statusMapping"] = [{"name": m["name"], "mappingValue": m["statusType"]}
                                  for m in select("statusMappings", organizationId=org, module="ticket")]
    return shown


@route("GET", API + "ticketFields", host=DESK)
def ticket_fields(request):
    """The fields of a department's ticket layout."""
    centre = centre_of(request)
    return {"data": [portal_field(f, centre["organizationId"]) for s in portal_layout(request)["sections"] for f in s["fields"]]}


@route("GET", API + "ticketFields/translatedValues", host=DESK)
def ticket_fields_translated_values(request):
    """The labels and pick-list values of the organisation's ticket fields in languageCode, as the desk's translatedValues
    gives them (Field and PickListValue, each by module and field); the store keeps no portal translations, so each is
    its own."""
    centre = centre_of(request)
    fields = [f for layout in select("layouts", organizationId=centre["organizationId"], module="tickets")
              for s in layout["sections"] for f in s["fields"]]
    return {"Field": {"tickets": {f["apiName"]: f.get("displayLabel") for f in fields}},
            "PickListValue": {"tickets": {f["apiName"]: {v["value"]: v["value"] for v in f["pickListValues"]}
                                          for f in fields if f.get("pickListValues")}}}


@route("GET", API + "ticketForm", host=DESK)
def ticket_form(request):
    """A department's ticket layout as its sections of fields."""
    centre = centre_of(request)
    return {"form": {"sections": [{"sectionName": s["name"], "fields": [portal_field(f, centre["organizationId"]) for f in s["fields"]]}
                                  for s in portal_layout(request)["sections"]]}}


@route("GET", API + "layoutRules", host=DESK)
def portal_layout_rules(request):
    return {"data": select("layoutRules", layoutId=portal_layout(request)["id"])}


@route("GET", API + "validationRules", host=DESK)
def portal_validation_rules(request):
    """The layout's validation rules, which the form checks before it sends."""
    return {"data": [r for r in select("validationRules", layoutId=portal_layout(request)["id"]) if rule_active(r)]}


@route("GET", API + "ticketTemplates", host=DESK)
def portal_ticket_templates(request):
    """The layout's ticket templates that the help centre shows (a plain list), by name, paged from 'from' (1-based)."""
    centre = centre_of(request)
    records = [{"id": t["id"], "ticketTemplateName": t["ticketTemplateName"]}
               for t in select("ticketTemplates", organizationId=centre["organizationId"], layoutId=portal_layout(request)["id"])
               if t.get("showInCustomerPortal")]
    return page(records, int(request.arg("from") or 1) - 1, request.arg("limit"), "ticketTemplateName")


@route("GET", API + "products", host=DESK)
def portal_products(request):
    """The products of a department that the help centre shows (the form's product pick list)."""
    department = portal_department(centre_of(request), request.arg("departmentId"))
    return {"data": [{k: p.get(k) for k in ("id", "productName", "productCode", "description")}
                     for p in paged(request, [p for p in table("products") if department["id"] in p.get("departmentIds", [])])]}


def shown_departments(centre):
    return [d for d in select("departments", organizationId=centre["organizationId"])
            if d.get("isEnabled") and d.get("isVisibleInCustomerPortal")]


def portal_department(centre, department_id):
    """The department that the help centre shows under department_id."""
    found = [d for d in shown_departments(centre) if d["id"] == department_id]
    if not found:
        raise failure(422, "INVALID_DATA", "No department %s" % department_id)
    return found[0]


@route("GET", API + "layouts", host=DESK)
def layouts(request):
    """A department's ticket layouts."""
    department = portal_department(centre_of(request), request.arg("departmentId"))
    return {"data": [{"id": l["id"], "layoutName": l["layoutName"], "departmentId": l["departmentId"],
                      "isDefaultLayout": bool(l.get("isDefaultLayout")), "isStandardLayout": l["layoutName"] == "Standard",
                      "layoutDesc": l.get("layoutDesc"), "photoURL": None}
                     for l in select("layouts", departmentId=department["id"], module="tickets")]}


@route("GET", API + "departments", host=DESK)
def departments(request):
    """The organisation's departments shown in the help centre, with their ticket layouts' count."""
    centre = centre_of(request)
    shown = shown_departments(centre)
    return {"data": [{"id": d["id"], "name": d["name"], "nameInCustomerPortal": d.get("nameInCustomerPortal") or d["name"],
                      "description": d.get("description"), "photoURL": None,
                      "layoutCount": len(select("layouts", departmentId=d["id"], module="tickets"))}
                     for d in paged(request, shown)]}


# The community: its categories (a user may post where a category's permissions hold POST), its preferences (the
# topic types it takes) and its topics.

def community_category_shown(centre, category):
    children = sorted(select("communityCategories", parentCategoryId=category["id"]), key=lambda c: c.get("order", 0))
    topics = select("communityTopics", categoryId=category["id"], isDraft=False)
    return {"id": category["id"], "name": category["name"], "description": category.get("description"), "photoUrl": None,
            "isLocked": bool(category.get("isLocked")), "parentCategoryId": category.get("parentCategoryId"),
            "postCount": len(topics), "commentCount": 0, "isFollowing": False, "followersCount": len(category.get("followerIds", [])),
            "permissions": category.get("permissions", []),
            "child": [community_category_shown(centre, c) for c in children]}


@route("GET", API + "communityCategory", host=DESK)
def community_categories(request):
    centre = centre_of(request)
    roots = [c for c in select("communityCategories", organizationId=centre["organizationId"]) if not c.get("parentCategoryId")]
    return {"data": [community_category_shown(centre, c) for c in sorted(roots, key=lambda c: c.get("order", 0))]}


@route("GET", API + "communityCategory/{categoryId}", host=DESK)
def community_category(request):
    centre = centre_of(request)
    category = find("communityCategories", id=request.params["categoryId"], organizationId=centre["organizationId"])
    if category is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No category %s" % request.params["categoryId"])
    return community_category_shown(centre, category)


def community_preferences_of(centre):
    return find("communityPreferences", organizationId=centre["organizationId"]) or {}


@route("GET", API + "communityPreferences", host=DESK)
def community_preferences(request):
    prefs = community_preferences_of(centre_of(request))
    return {"landingPage": prefs.get("landingPage"), "defaultTopicType": prefs.get("defaultTopicType"),
            "topicTypes": prefs.get("topicTypes", [])}


def topic_comments(topic):
    return select("communityTopicComments", topicId=topic["id"])


def user_comments(contact):
    return select("communityTopicComments", commenterId=contact["id"])


def topic_shown(topic, contact=None):
    """The topic as the portal shows it to contact (the signed-in user, or None): its likes and followers counted."""
    voters, followers = topic.get("voterIds", []), topic.get("followerIds", [])
    me = contact and contact["id"]
    creator = find("contacts", id=topic["creatorId"]) or {}
    name = " ".join(n for n in (creator.get("firstName"), creator.get("lastName")) if n)
    return {"id": topic["id"], "subject": topic["subject"], "content": topic["content"], "type": topic["type"],
            "categoryId": topic["categoryId"], "status": topic["status"], "isDraft": topic["isDraft"],
            "notifyMe": topic["notifyMe"], "tags": topic["tags"], "tag": topic["tags"],
            "attachments": [{k: u[k] for k in ("id", "name", "size")} for u in table("uploads") if u["id"] in topic.get("attachmentIds", [])],
            "creator": {"id": creator.get("id"), "name": name, "photoURL": None, "type": "END_USER"},
            "createdTime": topic["createdTime"], "latestCommentTime": None, "commentCount": str(len(topic_comments(topic))),
            "likeCount": str(len(voters)),
            "followersCount": str(len(followers)), "viewCount": "0", "isFollowing": me in followers, "isVoted": me in voters,
            "isLocked": False, "isSticky": False, "label": None, "permalink": topic["permalink"]}


@route("GET", API + "communityTopics/drafts", host=DESK)
def topic_drafts(request):
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    mine = sorted((t for t in select("communityTopics", isDraft=True) if contact and t["creatorId"] == contact["id"]),
                  key=lambda t: t["createdTime"], reverse=True)
    return {"data": [topic_shown(t, contact) for t in paged(request, mine)], "count": len(mine)}


@route("GET", API + "communityTopics/mostDiscussed", host=DESK)
def most_discussed_topics(request):
    """The published topics that have comments (in categoryId and its sub-categories, when given), most comments first."""
    return ranked_topics(request, lambda t: -len(topic_comments(t)), kept=topic_comments)


def ranked_topics(request, key, kept=lambda t: True, reverse=False):
    """The published topics in categoryId and its sub-categories (when given) that kept takes, sorted by key, paged."""
    centre = centre_of(request)
    wanted = request.arg("categoryId")
    ids = subtree(wanted, "communityCategories") if wanted else None
    topics = [t for t in select("communityTopics", organizationId=centre["organizationId"], isDraft=False)
              if (ids is None or t["categoryId"] in ids) and kept(t)]
    topics.sort(key=key, reverse=reverse)
    contact = visitor(request, centre)
    return {"data": [topic_shown(t, contact) for t in paged(request, topics)], "count": len(topics)}


@route("GET", API + "communityTopics/mostPopular", host=DESK)
def most_popular_topics(request):
    """The published topics (in categoryId and its sub-categories, when given), most liked first (the store keeps no
    topic views)."""
    return ranked_topics(request, lambda t: -len(t.get("voterIds", [])))


@route("GET", API + "communityTopics/search", host=DESK)
def search_topics(request):
    """The published topics (of type, in categoryId and its sub-categories, when given) whose title or content holds
    searchStr, paged: by sortBy createdTime (isDescending), else those whose title holds it first."""
    text = (request.arg("searchStr") or "").lower()
    kept = lambda t: request.arg("type") in (None, t["type"]) and text in (t["subject"] + " " + t["content"]).lower()
    if request.arg("sortBy") == "createdTime":
        return ranked_topics(request, lambda t: t["createdTime"], kept, str(request.arg("isDescending")).lower() == "true")
    return ranked_topics(request, lambda t: text not in t["subject"].lower(), kept)


@route("POST", API + "communityTopics", host=DESK)
def add_topic(request):
    """A new topic (or draft) of the signed-in user in a category that takes posts, of one of the community's topic
    types; its title is required."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    if contact is None:
        raise failure(403, "FORBIDDEN", "No portal user")
    body = request.json() or {}
    subject = (body.get("subject") or "").strip()
    if not subject:
        raise failure(422, "INVALID_DATA", "The subject is required")
    category = find("communityCategories", id=body.get("categoryId"), organizationId=centre["organizationId"])
    if category is None or category.get("isLocked") or "POST" not in category.get("permissions", []):
        raise failure(422, "INVALID_DATA", "No category %s to post in" % body.get("categoryId"))
    if body.get("type") not in community_preferences_of(centre).get("topicTypes", []):
        raise failure(422, "INVALID_DATA", "No topic type %s" % body.get("type"))
    topic_id = next_id()
    topic = {"id": topic_id, "organizationId": centre["organizationId"], "categoryId": category["id"], "subject": subject,
             "content": body.get("content") or "", "type": body["type"], "creatorId": contact["id"],
             "tags": [{"id": next_id(), "name": name} for name in body.get("tags") or []],
             "attachmentIds": body.get("attachmentIds") or [], "isDraft": bool(body.get("isDraft")),
             "notifyMe": str(body.get("notifyMe")).lower() == "true", "status": "NOSTATUS", "createdTime": now(),
             "permalink": "%s-%s" % (topic_id, "-".join(subject.lower().split()))}
    topic["followerIds"] = [contact["id"]] if topic["notifyMe"] else []
    table("communityTopics").append(topic)
    return topic_shown(topic, contact)


@route("GET", API + "communityTopics/{topicId}", host=DESK)
def community_topic(request):
    centre = centre_of(request)
    topic = find("communityTopics", id=request.params["topicId"], organizationId=centre["organizationId"])
    contact = visitor(request, centre)
    if topic is None or topic["isDraft"] and not (contact and contact["id"] == topic["creatorId"]):
        raise failure(404, "RESOURCE_NOT_FOUND", "No topic %s" % request.params["topicId"])
    return topic_shown(topic, contact)


@route("GET", API + "communityTopics", host=DESK)
def community_topics(request):
    """Published topics of a category (or of its sub-categories), filtered by type, sticky and status (label), sorted
    (sortBy, isDescending) and paged."""
    centre = centre_of(request)
    contact, wanted = visitor(request, centre), request.arg("categoryId")

    def shown(t):
        parent = (find("communityCategories", id=t["categoryId"]) or {}).get("parentCategoryId")
        return (wanted in (None, t["categoryId"], parent) and request.arg("type") in (None, t["type"])
                and request.arg("label") in (None, t["status"])
                and (str(request.arg("isSticky")).lower() != "true" or bool(t.get("isSticky"))))
    topics = page([t for t in select("communityTopics", organizationId=centre["organizationId"], isDraft=False) if shown(t)],
                  sort_by=("-" if str(request.arg("isDescending")).lower() == "true" else "") + (request.arg("sortBy") or "createdTime"))
    return {"data": [topic_shown(t, contact) for t in paged(request, topics)], "count": len(topics)}


@route("PATCH", API + "communityTopics/{topicId}", host=DESK)
def update_topic(request):
    """The signed-in user's own topic (or draft) changed: its title (not empty), content, type (one of the community's),
    tags (by name), attachments, notify and draft state, as far as the body gives them; a move is its own request."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    topic = find("communityTopics", id=request.params["topicId"], organizationId=centre["organizationId"])
    if topic is None or contact is None or topic["creatorId"] != contact["id"]:
        raise failure(404, "RESOURCE_NOT_FOUND", "No topic %s of yours" % request.params["topicId"])
    body = request.json() or {}
    if "subject" in body and not (body["subject"] or "").strip():
        raise failure(422, "INVALID_DATA", "The subject is required")
    if "type" in body and body["type"] not in community_preferences_of(centre).get("topicTypes", []):
        raise failure(422, "INVALID_DATA", "No topic type %s" % body["type"])
    if "subject" in body:
        topic["subject"] = body["subject"].strip()
    if "tags" in body:
        kept = {t["name"]: t for t in topic["tags"]}
        topic["tags"] = [kept.get(name) or {"id": next_id(), "name": name} for name in body["tags"] or []]
    for key in ("content", "type", "attachmentIds"):
        if key in body:
            topic[key] = body[key] or ("" if key == "content" else [])
    if "notifyMe" in body:
        topic["notifyMe"] = str(body["notifyMe"]).lower() == "true"
    if "isDraft" in body:
        topic["isDraft"] = bool(body["isDraft"])
    topic["modifiedTime"] = now()
    return topic_shown(topic, contact)


def published_topic(request):
    """The published topic that the path names, and the signed-in user's contact."""
    centre = centre_of(request)
    contact, _ = portal_user(request, centre)
    topic = find("communityTopics", id=request.params["topicId"], organizationId=centre["organizationId"], isDraft=False)
    if contact is None or topic is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No topic %s" % request.params["topicId"])
    return topic, contact


@route("POST", API + "communityTopics/{topicId}/vote", host=DESK)
def vote_topic(request):
    """The signed-in user's like of the topic (one a user)."""
    topic, contact = published_topic(request)
    if contact["id"] not in topic.setdefault("voterIds", []):
        topic["voterIds"].append(contact["id"])
    return None


@route("POST", API + "communityTopics/{topicId}/follow", host=DESK)
@route("POST", API + "communityTopics/{topicId}/unfollow", host=DESK)
def follow_topic(request):
    """The signed-in user joins (follow) or leaves (unfollow) the topic's followers."""
    topic, contact = published_topic(request)
    followers = topic.setdefault("followerIds", [])
    if contact["id"] in followers:
        followers.remove(contact["id"])
    if request.path.rstrip("/").endswith("/follow"):
        followers.append(contact["id"])
    return None


def comment_shown(comment):
    commenter = find("contacts", id=comment["commenterId"]) or {"id": comment["commenterId"]}
    return {"id": comment["id"], "content": comment["content"], "createdTime": comment["createdTime"],
            "modifiedTime": comment.get("modifiedTime"), "status": "PUBLISHED", "creator": community_user_shown(commenter),
            "attachments": [], "replies": []}


@route("GET", API + "communityTopics/{topicId}/comments", host=DESK)
def topic_comment_list(request):
    """The published topic's comments, newest first (oldest first when isDescending is false), paged: a bare list."""
    centre = centre_of(request)
    topic = find("communityTopics", id=request.params["topicId"], organizationId=centre["organizationId"], isDraft=False)
    if topic is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No topic %s" % request.params["topicId"])
    comments = page(topic_comments(topic), sort_by=("" if str(request.arg("isDescending")).lower() == "false" else "-") + "createdTime")
    return [comment_shown(c) for c in paged(request, comments)]


@route("POST", API + "communityTopics/{topicId}/comments", host=DESK)
def add_topic_comment(request):
    """The signed-in user's comment on a published topic whose category takes responses and is not locked; its content
    is required."""
    topic, contact = published_topic(request)
    category = find("communityCategories", id=topic["categoryId"]) or {}
    if category.get("isLocked") or "RESPOND" not in category.get("permissions", []):
        raise failure(403, "FORBIDDEN", "Topic %s takes no comments" % topic["id"])
    body = request.json() or {}
    content = (body.get("content") or "").strip()
    if not content:
        raise failure(422, "INVALID_DATA", "The content is required")
    comment = {"id": next_id(), "organizationId": topic["organizationId"], "topicId": topic["id"], "commenterId": contact["id"],
               "content": content, "attachmentIds": body.get("attachmentIds") or [], "createdTime": now()}
    table("communityTopicComments").append(comment)
    return comment_shown(comment)


# The community's users (contacts of the organisation): who posts most, who follows a category, who takes part in a
# topic, one user's details and topics.

def community_user_shown(contact):
    name = " ".join(n for n in (contact.get("firstName"), contact.get("lastName")) if n)
    return {"id": contact["id"], "name": name, "photoURL": None, "type": "END_USER"}


def community_users(request, centre, ids):
    """The contacts of ids (each once, in their order) that belong to the help centre's organisation, paged."""
    users = []
    for contact_id in ids:
        contact = find("contacts", id=contact_id, organizationId=centre["organizationId"])
        if contact and contact not in users:
            users.append(contact)
    return {"data": [community_user_shown(c) for c in paged(request, users)]}


def community_category_of(request, centre):
    category = find("communityCategories", id=request.params["categoryId"], organizationId=centre["organizationId"])
    if category is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No category %s" % request.params["categoryId"])
    return category


@route("GET", API + "communityTopContributors", host=DESK)
def top_contributors(request):
    """The users with the most published topics (in categoryId and its sub-categories, when given), most first."""
    centre = centre_of(request)
    wanted = request.arg("categoryId")
    ids = subtree(wanted, "communityCategories") if wanted else None
    counts = {}
    for topic in select("communityTopics", organizationId=centre["organizationId"], isDraft=False):
        if ids is None or topic["categoryId"] in ids:
            counts[topic["creatorId"]] = counts.get(topic["creatorId"], 0) + 1
    return community_users(request, centre, sorted(counts, key=lambda user_id: -counts[user_id]))


@route("GET", API + "communityCategory/{categoryId}/followers", host=DESK)
def category_followers(request):
    centre = centre_of(request)
    return community_users(request, centre, community_category_of(request, centre).get("followerIds", []))


@route("GET", API + "communityTopics/{topicId}/participants", host=DESK)
def topic_participants(request):
    """The topic's creator, then the users who follow it."""
    centre = centre_of(request)
    topic = find("communityTopics", id=request.params["topicId"], organizationId=centre["organizationId"], isDraft=False)
    if topic is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No topic %s" % request.params["topicId"])
    return community_users(request, centre, [topic["creatorId"]] + topic.get("followerIds", []))


def community_user_of(request, centre):
    contact = find("contacts", id=request.params["userId"], organizationId=centre["organizationId"])
    if contact is None:
        raise failure(404, "RESOURCE_NOT_FOUND", "No user %s" % request.params["userId"])
    return contact


def published_topics_of(centre, contact):
    return [t for t in select("communityTopics", organizationId=centre["organizationId"], isDraft=False)
            if t["creatorId"] == contact["id"]]


@route("GET", API + "users/{userId}", host=DESK)
def community_user(request):
    """A user's details with the count of the topics and comments they posted (the store keeps no user follows)."""
    centre = centre_of(request)
    contact = community_user_of(request, centre)
    return dict(community_user_shown(contact), status="ACTIVE", topicCount=str(len(published_topics_of(centre, contact))),
                commentCount=str(len(user_comments(contact))), followersCount="0",
                followingCount="0", points=str(user_points(centre, contact)), isFollowing=False)


def user_points(centre, contact):
    """A point for each topic and comment the user posted and each like their topics got."""
    topics = published_topics_of(centre, contact)
    return (len(topics) + len(user_comments(contact))
            + sum(len(t.get("voterIds", [])) for t in topics))


@route("GET", API + "users/{userId}/gameAchievements", host=DESK)
def user_game_achievements(request):
    """The user's points (see user_points); the store keeps no levels or badges."""
    centre = centre_of(request)
    contact = community_user_of(request, centre)
    return {"level": None, "nextLevel": None, "points": str(user_points(centre, contact)), "badgeCount": "0"}


@route("GET", API + "users/{userId}/communityTopics", host=DESK)
def community_user_topics(request):
    """The user's published topics, newest first (or as sortBy and isDescending ask), paged."""
    centre = centre_of(request)
    contact = community_user_of(request, centre)
    topics = page(published_topics_of(centre, contact), sort_by=("" if str(request.arg("isDescending")).lower() == "false" else "-")
                  + (request.arg("sortBy") or "createdTime"))
    viewer = visitor(request, centre)
    return {"data": [topic_shown(t, viewer) for t in paged(request, topics)], "count": len(topics)}
