"""Plain stand-in for the accounts (sign-in) server: its sign-in page signs in the seed's agents by email (an unknown
email is refused), trades the page's code for tokens, refreshes and revokes them, and tells whose a token is. The rest
of the replacement checks requests against the tokens it issues (desk_auth). Sign-in services are not rebuilt."""
import secrets
import time
from urllib.parse import parse_qs, urlencode, urlsplit

from store import Reply, find, next_id, route, table

ACCOUNTS = r"(^|\.)accounts\."
LIFETIME_MS = 3600 * 1000


def agent_by_email(email):
    email = (email or "").strip().lower()
    return next((a for a in table("agents") if str(a.get("emailId", "")).lower() == email), None)


def agent_for_token(request):
    """The agent whose live access token the request carries, else None."""
    issued = find("accessTokens", token=request.token())
    if not issued or issued["expiresAt"] < time.time() * 1000:
        return None
    return find("agents", zuid=issued["zuid"])


def redirect(uri, **params):
    return "", 302, [("Location", uri + ("&" if "?" in uri else "?") + urlencode(params))]


@route("GET", "/oauth/v2/mobile/auth", host=ACCOUNTS)
def sign_in_page(request):
    if not request.arg("client_id") or not request.arg("redirect_uri"):
        raise Reply("<p>invalid_client</p>", 400)
    return ("<html><body><h1>Sign in</h1><form method=\"post\">"
            "<input type=\"email\" name=\"email\" placeholder=\"Email address\">"
            "<button type=\"submit\">Sign in</button></form></body></html>")


@route("POST", "/oauth/v2/mobile/auth", host=ACCOUNTS)
def sign_in(request):
    """The page's form, posted to the page's own address: the seed's agent gets a code, an unknown email a refusal."""
    agent = agent_by_email(request.form.get("email"))
    if agent is None:
        return redirect(request.arg("redirect_uri"), error="access_denied", state=request.arg("state", ""))
    return grant(request, agent, request.query)


def grant(request, agent, oauth):
    """Signs agent in to the OAuth request oauth (its client_id, redirect_uri, state, scope): a code on the redirect."""
    uri = oauth.get("redirect_uri")
    code = "1000." + secrets.token_hex(16)
    table("grants").append({"id": code, "code": code, "zuid": agent["zuid"], "clientId": oauth.get("client_id"),
                            "redirectUri": uri, "scope": oauth.get("scope", "")})
    base = "https://" + request.host
    return redirect(uri, code=code, state=oauth.get("state", ""), location=agent.get("location", "us"),
                    **{"accounts-server": base})


@route("GET", "/accounts/register", host=ACCOUNTS)
def sign_up_page(request):
    if not request.arg("serviceurl"):
        raise Reply("<p>serviceurl is missing</p>", 400)
    return ("<html><body><h1>Sign up</h1><form method=\"post\">"
            "<input name=\"firstName\" placeholder=\"First name\"><input name=\"lastName\" placeholder=\"Last name\">"
            "<input type=\"email\" name=\"email\" placeholder=\"Email address\">"
            "<button type=\"submit\">Sign up</button></form></body></html>")


@route("POST", "/accounts/register", host=ACCOUNTS)
def sign_up(request):
    """The sign-up form: a new account (a user of no organisation yet), signed in to the service's OAuth request at once."""
    email, first, last = (request.form.get(k, "").strip() for k in ("email", "firstName", "lastName"))
    if "@" not in email or not last:
        return sign_up_page(request) + "<p>Enter your last name and email address.</p>", 400
    if agent_by_email(email) is not None:
        return sign_up_page(request) + "<p>An account with this email address exists. Sign in instead.</p>", 409
    agent = {"id": next_id(), "zuid": next_id(), "organizationIds": [], "emailId": email, "firstName": first, "lastName": last,
             "name": (first + " " + last).strip(), "location": "us", "status": "ACTIVE", "isConfirmed": True,
             "langCode": "en_US", "countryCode": "en_US", "timeZone": "Europe/London", "photoURL": None,
             "associatedDepartmentIds": [], "channelExpert": [], "aboutInfo": ""}
    table("agents").append(agent)
    service = urlsplit(request.arg("serviceurl"))
    return grant(request, agent, {k: v[-1] for k, v in parse_qs(service.query).items()})


def issue(zuid, client_id):
    token = "1000." + secrets.token_hex(20)
    table("accessTokens").append({"id": token, "token": token, "zuid": zuid, "clientId": client_id,
                                  "expiresAt": time.time() * 1000 + LIFETIME_MS})
    return token


@route("POST", "/oauth/v2/token", host=ACCOUNTS)
def token(request):
    grant_type = request.arg("grant_type")
    if grant_type == "authorization_code":
        grant = find("grants", code=request.arg("code"))
        if grant is None or grant["clientId"] != request.arg("client_id"):
            return {"error": "invalid_code"}
        table("grants").remove(grant)
        refresh = "1000." + secrets.token_hex(20)
        table("refreshTokens").append({"id": refresh, "token": refresh, "zuid": grant["zuid"], "clientId": grant["clientId"]})
        return {"access_token": issue(grant["zuid"], grant["clientId"]), "refresh_token": refresh,
                "expires_in": LIFETIME_MS, "token_type": "Bearer", "api_domain": "https://" + request.host}
    if grant_type == "refresh_token":
        refresh = find("refreshTokens", token=request.arg("refresh_token"))
        if refresh is None:
            return {"error": "invalid_code"}
        return {"access_token": issue(refresh["zuid"], refresh["clientId"]), "expires_in": LIFETIME_MS, "token_type": "Bearer"}
    return {"error": "invalid_grant"}


@route("POST", "/oauth/v2/token/revoke", host=ACCOUNTS)
@route("GET", "/accounts/op/{portalId}/oauth/v2/token/revoke")  # the help centre's accounts: its user's sign-out
def revoke(request):
    value = request.arg("token")
    refresh = find("refreshTokens", token=value)
    if refresh is None:
        return {"status": "failure", "error": "invalid_token"}
    table("refreshTokens").remove(refresh)
    tables_left = [t for t in table("accessTokens") if t["zuid"] != refresh["zuid"] or t["clientId"] != refresh["clientId"]]
    table("accessTokens")[:] = tables_left
    return {"status": "success"}


@route("GET", "/oauth/user/info", host=ACCOUNTS)
def user_info(request):
    agent = agent_for_token(request)
    if agent is None:
        raise Reply({"error": "invalid_oauthtoken"}, 401)
    return {"ZUID": agent["zuid"], "Email": agent["emailId"], "Display_Name": agent.get("name"),
            "First_Name": agent.get("firstName"), "Last_Name": agent.get("lastName"), "location": agent.get("location", "us")}
