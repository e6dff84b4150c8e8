"""The knowledge base (see server.py): help centres, KB preferences, categories, articles and their translations (list,
search, one, status, votes, trash, drafts, translation states), feedback, comments, history, insights (views, votes,
use in tickets) and attachments, over the store's tables. Votes, views, feedback and comments are records of their own;
an article's counts are counted from them, and what changes an article writes a history event."""
import re
import time

from desk_core import DESK, data, org_of, signed_in
from store import Reply, find, next_id, now, page, route, select, table


def ident(value):
    return int(value) if value not in (None, "") else None


def user(agent_id):
    agent = find("agents", id=agent_id) or {}
    return {"id": ident(agent.get("id")) or 0, "name": agent.get("name", ""), "zuid": ident(agent.get("zuid")),
            "status": agent.get("status"), "photoURL": agent.get("photoURL") or ""}


def centre_of(org):
    return find("helpCenters", organizationId=org["id"]) or {}


def article_of(request, org, article_id):
    article = find("articles", id=article_id, organizationId=org["id"])
    if article is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No article %s" % article_id}, 404)
    return article


def translation_of(request, org, article_id, locale):
    article = article_of(request, org, article_id)
    translation = find("articleTranslations", articleId=article["id"], locale=locale)
    if translation is None or translation.get("isTrashed"):
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No %s translation of article %s" % (locale, article_id)}, 404)
    return article, translation


def count(name, translation, **match):
    return len(select(name, articleId=translation["articleId"], locale=translation["locale"], **match))


def history(translation, agent, event, **fields):
    table("articleHistory").append(dict(fields, id=next_id(), articleId=translation["articleId"], locale=translation["locale"],
                                        event=event, eventTime=now(), userId=agent["id"]))


def shown(article, translation, agent, include=()):
    """An article in one locale as the API shows it: its own and its translation's fields, and the counts of its votes,
    views, comments, feedback and use in tickets."""
    centre = find("helpCenters", organizationId=article["organizationId"]) or {}
    category = find("kbCategories", id=article["categoryId"]) or {}
    url = "%s/%s/kb/articles/%s" % (centre.get("url", ""), translation["locale"], translation["permalink"])
    vote = find("articleVotes", articleId=article["id"], locale=translation["locale"], userId=agent["id"])
    record = {
        "id": ident(article["id"]), "rootCategoryId": ident(category.get("rootCategoryId") or category.get("id")),
        "categoryId": ident(article["categoryId"]), "departmentId": ident(article["departmentId"]),
        "authorId": ident(translation["authorId"]), "translationId": ident(translation["id"]),
        "translationState": translation["translationState"], "locale": translation["locale"],
        "sourceLocale": article["sourceLocale"], "title": translation["title"], "summary": translation["summary"],
        "answer": translation["answer"], "status": translation["status"],
        "latestVersionStatus": translation["status"], "permission": article["permission"],
        "latestVersion": translation["version"], "latestPublishedVersion": translation.get("publishedVersion"),
        "expiryDate": article.get("expiryDate"), "position": article["position"], "permalink": translation["permalink"],
        "portalUrl": url, "webUrl": url, "tags": article.get("tags", []),
        "myVote": vote["vote"] + "d" if vote else None,
        "viewCount": count("articleViews", translation), "likeCount": count("articleVotes", translation, vote="like"),
        "dislikeCount": count("articleVotes", translation, vote="dislike"),
        "commentCount": len([c for c in select("kbComments", articleId=article["id"], locale=translation["locale"]) if not c.get("isTrashed")]),
        "attachmentCount": len(translation.get("attachments", [])), "feedbackCount": count("articleFeedbacks", translation),
        "usageCount": count("articleTicketUsage", translation), "createdTime": article["createdTime"],
        "createdBy": user(article["authorId"]), "modifiedTime": translation["modifiedTime"],
        "modifiedBy": user(translation["modifierId"]), "latestVersionModifiedBy": user(translation["modifierId"]),
        "attachments": translation.get("attachments", []), "isTrashed": bool(article.get("isTrashed")),
        "category": {"id": ident(category.get("id")), "name": category.get("name", ""), "locale": translation["locale"]},
        "isTemplate": False, "isLocked": bool(translation.get("isLocked")),
    }
    if "availableLocaleTranslations" in include:
        record["availableLocaleTranslations"] = [
            {"translationId": ident(t["id"]), "authorId": ident(t["authorId"]), "status": t["status"],
             "latestVersionStatus": t["status"], "latestPublishedVersion": t.get("publishedVersion"),
             "latestVersion": t["version"], "translationState": t["translationState"], "locale": t["locale"],
             "href": "https://desk.dc-global.example/api/v1/articles/%s/translations/%s" % (article["id"], t["locale"]),
             "isTrashed": bool(t.get("isTrashed")), "isLocked": bool(t.get("isLocked"))}
            for t in select("articleTranslations", articleId=article["id"]) if not t.get("isTrashed")]
    return record


def translations_in(org, department=None):
    """(article, translation) pairs of the organisation's articles that are not in the trash."""
    pairs = []
    for article in select("articles", organizationId=org["id"]):
        if article.get("isTrashed") or (department and article["departmentId"] != department):
            continue
        pairs += [(article, t) for t in select("articleTranslations", articleId=article["id"]) if not t.get("isTrashed")]
    return pairs


def paged(request, records, sort_by=None):
    return page(records, int(request.arg("from", "1")) - 1, request.arg("limit"), sort_by)


@route("GET", "/api/v1/helpCenters", host=DESK)
def help_centres(request):
    org = org_of(request, signed_in(request))
    return data([{k: v for k, v in c.items() if k != "organizationId"} | {"id": ident(c["id"]), "departmentIds": [ident(d) for d in c["departmentIds"]]}
                 for c in select("helpCenters", organizationId=org["id"])])


@route("GET", "/api/v1/kbPreferences", host=DESK)
def kb_preferences(request):
    org = org_of(request, signed_in(request))
    return (find("kbPreferences", organizationId=org["id"]) or {}).get("preferences", {})


def category_counts(category_ids, org):
    articles = [a for a in select("articles", organizationId=org["id"]) if a["categoryId"] in category_ids and not a.get("isTrashed")]
    return len(articles), len([a for a in articles if a["permission"] == "ALL"])


def subtree(category):
    ids = [category["id"]]
    for child in table("kbCategories"):
        if child.get("parentCategoryId") == category["id"]:
            ids += subtree(child)
    return ids


@route("GET", "/api/v1/kbRootCategories", host=DESK)
def root_categories(request):
    org = org_of(request, signed_in(request))
    department = request.arg("departmentId")
    roots = [c for c in select("kbCategories", organizationId=org["id"], parentCategoryId=None)
             if (not department or department in c["departmentIds"]) and bool(c.get("isTrashed")) == (request.arg("isTrashed") == "true")]
    shown_roots = []
    for c in paged(request, roots, request.arg("sortBy") or "order"):
        every, public = category_counts(subtree(c), org)
        shown_roots.append({"id": ident(c["id"]), "name": c["name"], "description": c.get("description"), "order": c["order"],
                            "primaryDepartmentId": ident(c["departmentIds"][0]), "associatedDepartmentIds": [ident(d) for d in c["departmentIds"]],
                            "sectionsCount": len(subtree(c)) - 1, "allArticlesCount": every, "publicArticlesCount": public,
                            "canCurrentUserReview": True, "canCurrentUserModerate": True, "isReviewEnabled": bool(c.get("isReviewEnabled")),
                            "isTrashed": bool(c.get("isTrashed")), "translations": [], "feedbackTicketConversionPreference": {}})
    return data(shown_roots)


def tree(category, org, level=0):
    every, public = category_counts(subtree(category), org)
    children = sorted([c for c in table("kbCategories") if c.get("parentCategoryId") == category["id"]], key=lambda c: c["order"])
    return {"id": ident(category["id"]), "name": category["name"], "description": category.get("description"),
            "parentCategoryId": ident(category.get("parentCategoryId")), "rootCategoryId": ident(category.get("rootCategoryId") or category["id"]),
            "allArticlesCount": every, "publicArticlesCount": public, "locale": category.get("locale", "en"), "level": level,
            "order": category["order"], "translations": [], "children": [tree(c, org, level + 1) for c in children]}


@route("GET", "/api/v1/kbRootCategories/{categoryId}/categoryTree", host=DESK)
def category_tree(request):
    org = org_of(request, signed_in(request))
    root = find("kbCategories", id=request.params["categoryId"], organizationId=org["id"])
    if root is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No category %s" % request.params["categoryId"]}, 404)
    return tree(root, org)


@route("GET", "/api/v1/articles/search", host=DESK)
def search_articles(request):
    """Articles whose title, summary or answer hold the search text (_all; empty: every article), newest first."""
    agent = signed_in(request)
    org = org_of(request, agent)
    words = (request.arg("_all") or "").lower()
    centre = centre_of(org)
    found = [(a, t) for a, t in translations_in(org, request.arg("departmentId"))
             if t["locale"] == (a["sourceLocale"] or centre.get("primaryLocale"))
             and words in " ".join((t["title"], t["summary"], t["answer"] or "")).lower()]
    found.sort(key=lambda pair: pair[1]["modifiedTime"], reverse=True)
    return data([shown(a, t, agent) for a, t in paged(request, found)])


def filtered(request, org, agent):
    """The translations of one category (and its sub-categories; category 0, the list with none chosen: every one) in one
    locale, with the filters the list sends."""
    category = find("kbCategories", id=request.arg("categoryId"), organizationId=org["id"])
    ids = subtree(category) if category else []
    pairs = [(a, t) for a, t in translations_in(org) if (a["categoryId"] in ids or request.arg("categoryId") == "0")
             and t["locale"] == request.arg("locale")]
    for name, field in (("status", "status"), ("translationStatus", "translationState"), ("authorId", "authorId")):
        if request.arg(name):
            pairs = [(a, t) for a, t in pairs if str(t[field]) == request.arg(name)]
    if request.arg("permission"):
        pairs = [(a, t) for a, t in pairs if a["permission"] == request.arg("permission")]
    if request.arg("expiryTimeRange"):
        start, end = request.arg("expiryTimeRange").split(",")
        pairs = [(a, t) for a, t in pairs if a.get("expiryDate") and start <= a["expiryDate"] <= end]
    sort_by = request.arg("sortBy") or "-modifiedTime"
    pairs.sort(key=lambda pair: pair[1].get(sort_by.lstrip("-")) or pair[0].get(sort_by.lstrip("-")), reverse=sort_by.startswith("-"))
    return pairs


@route("GET", "/api/v1/articleTranslations", host=DESK)
def article_translations(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    return data([shown(a, t, agent) for a, t in paged(request, filtered(request, org, agent))])


@route("GET", "/api/v1/tickets/{ticketId}/articleSuggestion", host=DESK)
def suggested_articles(request):
    """Published articles of the ticket's department that share a word of four letters or more with its subject."""
    agent = signed_in(request)
    org = org_of(request, agent)
    ticket = find("tickets", id=request.params["ticketId"], organizationId=org["id"])
    if ticket is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No ticket %s" % request.params["ticketId"]}, 404)
    words = {w for w in re.findall(r"\w{4,}", ticket["subject"].lower())}
    found = [(a, t) for a, t in translations_in(org, request.arg("departmentId") or ticket["departmentId"])
             if t["status"] == "Published" and words & set(re.findall(r"\w{4,}", (t["title"] + " " + t["summary"]).lower()))]
    return data([shown(a, t, agent) for a, t in paged(request, found)])


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}", host=DESK)
def one_translation(request):
    """One translation; viewing it counts a view by the agent (the agent's own app)."""
    agent = signed_in(request)
    org = org_of(request, agent)
    article, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    if request.arg("version") == "published" and not translation.get("publishedVersion"):
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "This translation has no published version"}, 404)
    table("articleViews").append({"id": next_id(), "articleId": article["id"], "locale": translation["locale"], "userId": agent["id"],
                                  "userType": "AGENTS", "source": "AGENT_VIEW", "time": now()})
    return shown(article, translation, agent, (request.arg("include") or "").split(","))


@route("PATCH", "/api/v1/articles/{articleId}/translations/{locale}", host=DESK)
def update_translation(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    article, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    status = (request.json() or {}).get("status")
    if status not in ("Published", "Draft", "Review", "Unpublished"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "Invalid status %s" % status}, 422)
    history(translation, agent, "STATUS_CHANGED", oldStatus=translation["status"], newStatus=status)
    translation.update(status=status, modifiedTime=now(), modifierId=agent["id"])
    if status == "Published":
        translation["publishedVersion"] = translation["version"]
    return shown(article, translation, agent)


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/like", host=DESK)
@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/dislike", host=DESK)
@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/undoVote", host=DESK)
def vote(request):
    """like, dislike: the agent's vote on the translation (one a user); undoVote takes it back."""
    agent = signed_in(request)
    org = org_of(request, agent)
    article, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    choice = request.path.rsplit("/", 1)[1]
    votes = table("articleVotes")
    votes[:] = [v for v in votes if not (v["articleId"] == article["id"] and v["locale"] == translation["locale"] and v["userId"] == agent["id"])]
    if choice != "undoVote":
        votes.append({"id": next_id(), "articleId": article["id"], "locale": translation["locale"], "userId": agent["id"],
                      "userType": "AGENTS", "source": "AGENT_VIEW", "vote": choice, "time": now()})
    return None


def results(ids, change):
    """updateMany's answer: each id with its own outcome (change returns an error message or None)."""
    answers = []
    for record_id in ids:
        error = change(record_id)
        answers.append({"success": error is None, "id": ident(record_id), "errors": {"message": error} if error else None})
    return {"results": answers}


@route("PATCH", "/api/v1/articles/updateMany", host=DESK)
def update_many(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    body = request.json() or {}
    if body.get("fieldName") != "status":
        raise Reply({"errorCode": "INVALID_DATA", "message": "Only the status can be changed"}, 422)

    def change(article_id):
        if find("articles", id=article_id, organizationId=org["id"]) is None:
            return "No article %s" % article_id
        for t in select("articleTranslations", articleId=article_id):
            history(t, agent, "STATUS_CHANGED", oldStatus=t["status"], newStatus=body.get("fieldValue"))
            t.update(status=body.get("fieldValue"), modifiedTime=now(), modifierId=agent["id"])
    return results(body.get("ids", []), change)


@route("POST", "/api/v1/articles/moveToTrash", host=DESK)
def trash_articles(request):
    org = org_of(request, signed_in(request))

    def change(article_id):
        article = find("articles", id=article_id, organizationId=org["id"])
        if article is None:
            return "No article %s" % article_id
        article.update(isTrashed=True)
    return results((request.json() or {}).get("ids", []), change)


@route("POST", "/api/v1/articleTranslations/discardDrafts", host=DESK)
def discard_drafts(request):
    """Discards the unpublished changes of translations: a published one goes back to its published version, one never
    published goes."""
    agent = signed_in(request)
    org_of(request, agent)

    def change(translation_id):
        t = find("articleTranslations", id=translation_id)
        if t is None or t["status"] == "Published":
            return "No draft of translation %s" % translation_id
        if t.get("publishedVersion"):
            t.update(status="Published", version=t["publishedVersion"], modifiedTime=now())
        else:
            t.update(isTrashed=True)
    return results((request.json() or {}).get("ids", []), change)


@route("POST", "/api/v1/articles/{articleId}/updateTranslationState", host=DESK)
def update_translation_state(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    article = article_of(request, org, request.params["articleId"])
    for item in (request.json() or {}).get("translations", []):
        t = find("articleTranslations", articleId=article["id"], locale=item.get("locale"))
        if t is None:
            raise Reply({"errorCode": "INVALID_DATA", "message": "No %s translation" % item.get("locale")}, 422)
        history(t, agent, "TRANSLATION_STATE_UPDATED", oldTranslationState=t["translationState"], newTranslationState=item["translationState"])
        t["translationState"] = item["translationState"]
    return None


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/dissociateAttachments", host=DESK)
def dissociate_attachments(request):
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    ids = (request.json() or {}).get("attachmentIds", [])
    translation["attachments"] = [a for a in translation.get("attachments", []) if a["resourceId"] not in ids]
    return None


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/history", host=DESK)
def article_history(request):
    """The translation's events, newest first (events: only those), with the comments that comment events name."""
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    wanted = request.arg("events", "").split(",") if request.arg("events") else None
    events = [e for e in select("articleHistory", articleId=translation["articleId"], locale=translation["locale"])
              if not wanted or e["event"] in wanted]
    events = paged(request, events, "-eventTime")
    shown_events = []
    for e in events:
        agent = find("agents", id=e["userId"]) or {}
        event = {k: v for k, v in e.items() if k not in ("id", "userId")}
        event.update(articleId=ident(e["articleId"]), user={"id": ident(agent.get("id")), "name": agent.get("name", ""), "photoUrl": agent.get("photoURL")})
        for key in ("addedCommentId", "editedCommentId", "trashedCommentId"):
            if key in e:
                event[key] = ident(e[key])
        shown_events.append(event)
    ids = {e.get(k) for e in events for k in ("addedCommentId", "editedCommentId", "trashedCommentId")}
    comments = [{"id": ident(c["id"]), "ticketId": ident(c.get("ticketId")), "isPublic": c["isPublic"], "status": c["status"],
                 "isTrashed": bool(c.get("isTrashed"))} for c in table("kbComments") if c["id"] in ids]
    return {"data": shown_events, "comments": comments}


# feedback

def contact_of(contact_id):
    contact = find("contacts", id=contact_id)
    if contact is None:
        return None
    return {"id": ident(contact["id"]), "name": "%s %s" % (contact["firstName"], contact["lastName"]), "type": "CONTACT",
            "photoURL": None, "webUrl": "https://desk.dc-global.example/agent/contacts/%s" % contact["id"]}


def feedback_shown(feedback):
    translation = find("articleTranslations", articleId=feedback["articleId"], locale=feedback["locale"])
    article = find("articles", id=feedback["articleId"])
    author = find("agents", id=article["authorId"]) or {}
    ticket = find("tickets", id=feedback.get("ticketId"))
    return {"id": ident(feedback["id"]), "status": feedback["status"], "content": feedback["content"],
            "contactId": ident(feedback.get("contactId")), "createdTime": feedback["createdTime"], "ticketId": ident(feedback.get("ticketId")),
            "article": {"id": ident(article["id"]), "webUrl": "", "title": translation["title"], "locale": feedback["locale"],
                        "author": {"id": ident(author.get("id")), "name": author.get("name", ""), "photoUrl": author.get("photoURL")}},
            "ticket": {"id": ident(ticket["id"]), "ticketNumber": ticket["ticketNumber"], "webUrl": "", "isTrashed": False} if ticket else None,
            "resolution": feedback.get("resolution"), "contact": contact_of(feedback.get("contactId"))}


def feedback_of(request, org):
    feedback = find("articleFeedbacks", id=request.params["feedbackId"])
    if feedback is None or find("articles", id=feedback["articleId"], organizationId=org["id"]) is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No feedback %s" % request.params["feedbackId"]}, 404)
    return feedback


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/feedbacks", host=DESK)
def feedbacks(request):
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    records = select("articleFeedbacks", articleId=translation["articleId"], locale=translation["locale"])
    return data([feedback_shown(f) for f in paged(request, records, request.arg("sortBy") or "-createdTime")])


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/feedbacks", host=DESK)
def add_feedback(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    content = ((request.json() or {}).get("content") or "").strip()
    if not content:
        raise Reply({"errorCode": "INVALID_DATA", "message": "The feedback is empty"}, 422)
    feedback = {"id": next_id(), "articleId": translation["articleId"], "locale": translation["locale"], "content": content,
                "status": "UNRESOLVED", "contactId": None, "agentId": agent["id"], "createdTime": now(), "ticketId": None}
    table("articleFeedbacks").append(feedback)
    return feedback_shown(feedback)


@route("POST", "/api/v1/articleFeedbacks/{feedbackId}/resolution", host=DESK)
def resolve_feedback(request):
    agent = signed_in(request)
    feedback = feedback_of(request, org_of(request, agent))
    body = request.json() or {}
    stamp, by = now(), {"id": ident(agent["id"]), "name": agent.get("name", ""), "photoUrl": agent.get("photoURL")}
    feedback.update(status="RESOLVED", resolution={"id": ident(next_id()), "resolution": body.get("resolution", ""), "feedbackId": ident(feedback["id"]),
                                                   "contentType": body.get("contentType", "PLAIN_TEXT"), "createdTime": stamp,
                                                   "createdBy": by, "modifiedTime": stamp, "modifiedBy": by})
    return feedback["resolution"]


@route("POST", "/api/v1/articleFeedbacks/{feedbackId}", host=DESK)
def feedback_status(request):
    """The feedback's status, as the resolve's second request sets it."""
    feedback = feedback_of(request, org_of(request, signed_in(request)))
    feedback["status"] = (request.json() or {}).get("status") or feedback["status"]
    return feedback_shown(feedback)


@route("POST", "/api/v1/articleFeedbacks/{feedbackId}/addAsTicket", host=DESK)
def feedback_as_ticket(request):
    """A ticket in the article's department from the feedback, its contact the feedback's."""
    agent = signed_in(request)
    org = org_of(request, agent)
    feedback = feedback_of(request, org)
    if feedback.get("ticketId"):
        raise Reply({"errorCode": "INVALID_DATA", "message": "This feedback is a ticket already"}, 422)
    feedback["ticketId"] = new_ticket(org, find("articles", id=feedback["articleId"]), feedback.get("contactId"),
                                      "Feedback on an article", feedback["content"])
    return feedback_shown(feedback)


def new_ticket(org, article, contact_id, subject, description):
    stamp = now()
    numbers = [int(t["ticketNumber"]) for t in table("tickets")]
    contact = find("contacts", id=contact_id) or {}
    ticket = {"id": next_id(), "organizationId": org["id"], "ticketNumber": str(max(numbers + [100]) + 1), "subject": subject,
              "departmentId": article["departmentId"], "contactId": contact_id, "productId": None, "assigneeId": None, "teamId": None,
              "status": "Open", "statusType": "Open", "priority": None, "channel": "Feedback", "classification": None,
              "email": contact.get("email"), "phone": contact.get("phone"), "description": description, "createdTime": stamp,
              "modifiedTime": stamp, "dueDate": None, "isRead": False, "isSpam": False, "threadCount": "0", "commentCount": "0",
              "attachmentCount": "0", "taskCount": "0", "timeEntryCount": "0", "layoutId": None, "language": "English",
              "cf": {}, "customerResponseTime": stamp, "relationshipType": "None"}
    table("tickets").append(ticket)
    return ticket["id"]


@route("DELETE", "/api/v1/articleFeedbacks/{feedbackId}", host=DESK)
def delete_feedback(request):
    feedback = feedback_of(request, org_of(request, signed_in(request)))
    table("articleFeedbacks").remove(feedback)
    return None


# comments

def comment_shown(comment):
    agent = find("agents", id=comment["commenterId"]) or {}
    ticket = find("tickets", id=comment.get("ticketId"))
    return {"id": ident(comment["id"]), "commenterName": agent.get("name", ""), "commenterId": ident(agent.get("id")),
            "commentedTime": comment["commentedTime"], "modifiedTime": comment["modifiedTime"], "isPublic": comment["isPublic"],
            "content": comment["content"], "contentType": comment["contentType"], "encodedContent": comment["content"],
            "commenter": {"id": ident(agent.get("id")), "kbRole": None, "firstName": agent.get("firstName"),
                          "lastName": agent.get("lastName"), "email": agent.get("emailId"), "photoURL": agent.get("photoURL"),
                          "roleName": None, "label": None, "name": agent.get("name", ""), "webUrl": "", "type": "AGENT"},
            "status": comment["status"], "hashtags": [], "mentions": {"users": [], "groups": []}, "attachments": [],
            "ticket": {"id": ident(ticket["id"]), "ticketNumber": ticket["ticketNumber"], "isTrashed": False, "webUrl": ""} if ticket else None}


def comment_of(request, org):
    comment = find("kbComments", id=request.params["commentId"])
    if comment is None or comment.get("isTrashed") or find("articles", id=comment["articleId"], organizationId=org["id"]) is None:
        raise Reply({"errorCode": "RESOURCE_NOT_FOUND", "message": "No comment %s" % request.params["commentId"]}, 404)
    return comment


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/comments", host=DESK)
def comments(request):
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    records = [c for c in select("kbComments", articleId=translation["articleId"], locale=translation["locale"]) if not c.get("isTrashed")]
    return data([comment_shown(c) for c in paged(request, records, request.arg("sortBy") or "-commentedTime")])


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/comments", host=DESK)
def add_comment(request):
    """A comment of the agent's; it waits for approval unless the category's articles need no review."""
    agent = signed_in(request)
    org = org_of(request, agent)
    article, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    body = request.json() or {}
    if not (body.get("content") or "").strip():
        raise Reply({"errorCode": "INVALID_DATA", "message": "The comment is empty"}, 422)
    category = find("kbCategories", id=article["categoryId"]) or {}
    root = find("kbCategories", id=category.get("rootCategoryId") or category.get("id")) or {}
    stamp = now()
    comment = {"id": next_id(), "articleId": article["id"], "locale": translation["locale"], "commenterId": agent["id"],
               "content": body["content"], "contentType": body.get("contentType", "plainText"),
               "status": "AWAITINGAPPROVAL" if root.get("isReviewEnabled") else "PUBLISHED", "isPublic": not body.get("isDraft", False),
               "commentedTime": stamp, "modifiedTime": stamp, "ticketId": None}
    table("kbComments").append(comment)
    history(translation, agent, "COMMENTS_ADDED", addedCommentId=comment["id"])
    return comment_shown(comment)


@route("PATCH", "/api/v1/articles/{articleId}/translations/{locale}/comments/{commentId}", host=DESK)
def update_comment(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    comment = comment_of(request, org)
    body = request.json() or {}
    comment.update(content=body.get("content", comment["content"]), isPublic=body.get("isPublic", comment["isPublic"]),
                   contentType=body.get("contentType", comment["contentType"]), modifiedTime=now())
    history(translation, agent, "COMMENTS_EDITED", editedCommentId=comment["id"])
    return comment_shown(comment)


@route("POST", "/api/v1/kbComments/approve", host=DESK)
def approve_comments(request):
    org = org_of(request, signed_in(request))

    def change(comment_id):
        comment = find("kbComments", id=comment_id)
        if comment is None or find("articles", id=comment["articleId"], organizationId=org["id"]) is None:
            return "No comment %s" % comment_id
        comment["status"] = "PUBLISHED"
    return results((request.json() or {}).get("ids", []), change)


@route("POST", "/api/v1/kbComments/moveToTrash", host=DESK)
def trash_comments(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    for comment_id in (request.json() or {}).get("ids", []):
        comment = find("kbComments", id=comment_id)
        if comment and find("articles", id=comment["articleId"], organizationId=org["id"]):
            comment["isTrashed"] = True
            history(comment, agent, "COMMENT_TRASHED", trashedCommentId=comment["id"])
    return None


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/comments/{commentId}/convertAsTicket", host=DESK)
def comment_as_ticket(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    article, _ = translation_of(request, org, request.params["articleId"], request.params["locale"])
    comment = comment_of(request, org)
    comment["ticketId"] = new_ticket(org, article, None, "Comment on an article", comment["content"])
    ticket = find("tickets", id=comment["ticketId"])
    return {"id": ident(ticket["id"]), "ticketNumber": ticket["ticketNumber"]}


# insights

def since(duration):
    """The start of a period named LAST_<n>_DAYS; any other period is the article's whole life."""
    match = re.match(r"LAST_(\d+)_DAYS$", duration or "")
    if not match:
        return ""
    t = time.time() - int(match.group(1)) * 86400
    return time.strftime("%Y-%m-%dT%H:%M:%S.000Z", time.gmtime(t))


@route("GET", "/api/v1/articleInsights/count", host=DESK)
def insights_count(request):
    """Views of an article from the sources asked, per user type: how many and by how many users."""
    org = org_of(request, signed_in(request))
    article = article_of(request, org, request.arg("articleId"))
    sources = (request.arg("actionSource") or "").split(",")
    start = since(request.arg("duration"))
    views = [v for v in select("articleViews", articleId=article["id"]) if v["source"] in sources and v["time"] >= start]
    return data([{"userType": kind, "actionCount": len([v for v in views if v["userType"] == kind]),
                  "interactedUsersCount": len({v["userId"] for v in views if v["userType"] == kind})}
                 for kind in (request.arg("userType") or "").split(",") if kind])


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/insights", host=DESK)
def insights(request):
    agent = signed_in(request)
    org = org_of(request, agent)
    article, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    record = shown(article, translation, agent)
    return {k: record[k] for k in ("feedbackCount", "dislikeCount", "likeCount", "attachmentCount", "viewCount", "usageCount",
                                   "commentCount")} | {"templateUsageCount": 0}


def interactions(request, article_id, locale):
    """Views (action VIEW) or votes (LIKE, DISLIKE) of the article by users of userType, from actionSource if given."""
    action, kind = request.arg("action"), request.arg("userType")
    sources = request.arg("actionSource").split(",") if request.arg("actionSource") else None
    if action == "VIEW":
        records = select("articleViews", articleId=article_id, locale=locale)
    else:
        records = select("articleVotes", articleId=article_id, locale=locale, vote=action.lower())
    return [r for r in records if r["userType"] == kind and (sources is None or r["source"] in sources)]


def interacted_users(request, article_id, locale):
    agent = signed_in(request)
    org_of(request, agent)
    users, seen = [], set()
    for r in sorted(interactions(request, article_id, locale), key=lambda r: r["time"], reverse=True):
        person = find("agents", id=r["userId"]) or find("contacts", id=r["userId"])
        if person is None or r["userId"] in seen:
            continue
        seen.add(r["userId"])
        users.append({"action": request.arg("action"), "user": {
            "id": ident(person["id"]), "firstName": person.get("firstName"), "lastName": person.get("lastName", ""),
            "photoURL": person.get("photoURL"), "webUrl": None, "emailId": person.get("emailId") or person.get("email", ""),
            "type": "AGENT" if "emailId" in person else "CONTACT"}})
    return data(paged(request, users))


@route("GET", "/api/v1/articleInsights/interactedUsers", host=DESK)
def viewers(request):
    org = org_of(request, signed_in(request))
    article = article_of(request, org, request.arg("articleId"))
    return interacted_users(request, article["id"], request.arg("locale"))


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/interactedUsers", host=DESK)
def voters(request):
    return interacted_users(request, request.params["articleId"], request.params["locale"])


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/interactedUsers/count", host=DESK)
def interacted_count(request):
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    found = interactions(request, translation["articleId"], translation["locale"])
    return data([{"count": len({r["userId"] for r in found}), "action": request.arg("action")}])


@route("POST", "/api/v1/articles/{articleId}/translations/{locale}/insights/reset", host=DESK)
def reset_insights(request):
    """Clears the translation's views, likes or dislikes, as the body's actions name."""
    agent = signed_in(request)
    org = org_of(request, agent)
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    actions = (request.json() or {}).get("action", [])
    old = [{"action": a, "count": len(interactions_of(translation, a))} for a in actions]
    for action in actions:
        name = "articleViews" if action == "VIEW" else "articleVotes"
        gone = interactions_of(translation, action)
        table(name)[:] = [r for r in table(name) if r not in gone]
    history(translation, agent, "METRICS_CLEARED", oldMetrics=old, newMetrics=[{"action": a, "count": 0} for a in actions])
    return None


def interactions_of(translation, action):
    if action == "VIEW":
        return select("articleViews", articleId=translation["articleId"], locale=translation["locale"])
    return select("articleVotes", articleId=translation["articleId"], locale=translation["locale"], vote=action.lower())


@route("GET", "/api/v1/articles/{articleId}/translations/{locale}/usedTickets", host=DESK)
def used_tickets(request):
    org = org_of(request, signed_in(request))
    _, translation = translation_of(request, org, request.params["articleId"], request.params["locale"])
    shown_uses = []
    for use in sorted(select("articleTicketUsage", articleId=translation["articleId"], locale=translation["locale"]),
                      key=lambda u: u["mappedTime"], reverse=True):
        ticket = find("tickets", id=use["ticketId"])
        shown_uses.append({"id": ident(ticket["id"]), "mappedTime": use["mappedTime"], "ticketNumber": ticket["ticketNumber"],
                           "subject": ticket["subject"], "webUrl": "", "createdTime": ticket["createdTime"], "isTicketAccessible": True})
    return data(paged(request, shown_uses))
