#!/usr/bin/env python3
"""Replacement for the app's REST server, which can't be reached from here.

A small working server (Python 3, standard library only) that answers the requests the app sends,
from the data in stubs/data.json, loaded at start and kept in memory: what the app writes is
stored and shows up in the next answers. Replies are computed from the request and the data.

    python3 stubs/server.py [port]        (port 8000 unless given; listens on 127.0.0.1)

The app's API root is http://127.0.0.1:<port>/api/v1/ (and /api/v2/). A request that names a
member is authorised with "Authorization: Token <key>"; errors answer {"error": true, "detail": ...}.
"""
import datetime
import json
import os
import random
import re
import sys
import urllib.parse
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
ROUTES = []


def route(method, pattern, version="v1"):
    """Registers a handler for METHOD /api/<version>/<pattern> (a regex; groups become arguments)."""
    def register(handler):
        ROUTES.append((method, version, re.compile(pattern + "$"), handler))
        return handler
    return register


class Reply(Exception):
    """Raised to answer at once, for example with an error."""
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def error(status, detail):
    return Reply(status, {"error": True, "detail": detail})


def today():
    return datetime.date.today()


def new_id(items):
    return max([item["id"] for item in items] + [0]) + 1


class Request:
    def __init__(self, handler, method, path, query, body, files):
        self.handler, self.method, self.path, self.query, self.body, self.files = handler, method, path, query, body, files

    def arg(self, name, default=None):
        """A value from the query, else from the body."""
        if name in self.query:
            return self.query[name]
        return self.body.get(name, default)

    def member(self, required=True):
        """The member whose key is in the Authorization header."""
        header = self.handler.headers.get("Authorization") or ""
        key = header[len("Token "):] if header.startswith("Token ") else None
        for member in DATA["members"]:
            if key and member["key"] == key:
                return member
        if required:
            raise error(401, "Invalid token.")
        return None

    def absolute(self, path):
        """A path on this server as a full URL."""
        return "http://%s%s" % (self.handler.headers.get("Host", "127.0.0.1"), path)

    def page(self, items, size=10):
        """A paged list: {"count", "next", "previous", "results"} for ?page=N&results=M."""
        size = int(self.query.get("results", size) or size)
        number = int(self.query.get("page", 1) or 1)
        start = (number - 1) * size

        def link(n):
            if n < 1 or (n - 1) * size >= len(items):
                return None
            query = dict(self.query, page=str(n))
            return self.absolute("%s?%s" % (self.handler.path.split("?")[0], urllib.parse.urlencode(query)))
        return {"count": len(items), "next": link(number + 1), "previous": link(number - 1),
                "results": items[start:start + size]}


def public_member(member):
    """A member as others may see them."""
    return {k: member.get(k) for k in ("id", "slug", "name", "photo", "profession", "email", "mobile")}


# ---- login screen --------------------------------------------------------------------------------

@route("GET", r"core/pager/")
def pager(request):
    limit = int(request.query.get("results", 10))
    pre_book = [location for location in DATA["locations"]
                if location.get("start_bookings_from") and location["start_bookings_from"] > today().isoformat()]
    return {"benefits": DATA["benefits"][:limit], "events": DATA["events"][:limit], "pre_book_locations": pre_book[:limit]}


@route("GET", r"check-features/")
def check_features(request):
    return DATA["features"]


@route("GET", r"management/settings/domain/")
def domain_settings(request):
    tenant = DATA["tenant"]
    found = request.query.get("domain") == tenant["name"]
    settings = dict(tenant["settings"], website=request.absolute(tenant["settings"]["website"]))
    return {"count": 1 if found else 0, "results": [{"slug": tenant["slug"], "settings": settings}] if found else []}


@route("GET", r"management/settings/tnc/")
def terms(request):
    return {"count": 1, "results": [{"tnc_doc": request.absolute(DATA["tenant"]["tnc_doc"])}]}


# ---- sign-in and account -------------------------------------------------------------------------

def signed_in(member):
    """What a sign-in answers: the member, their key and the steps their account still asks for."""
    return dict(public_member(member), key=member["key"], email_verified=member["email_verified"],
                verify_email=member["verify_email"], add_docs=member["add_docs"],
                admin_verified=member["admin_verified"], error=False)


@route("POST", r"members/login/")
def sign_in(request):
    email = (request.arg("email") or "").strip().lower()
    password = request.arg("password") or ""
    if not email or not password:
        raise error(400, "Email and password are required.")
    for member in DATA["members"]:
        if member["email"].lower() == email and member["password"] == password:
            return signed_in(member)
    raise error(400, "Unable to log in with the provided credentials.")


@route("POST", r"members/login/(gplus|facebook)/")
def social_sign_in(request, provider):
    token = request.arg("access_token")
    for login in DATA["social_logins"]:
        if login["provider"] == provider and login["access_token"] == token:
            return signed_in(next(m for m in DATA["members"] if m["slug"] == login["member"]))
    raise error(400, "This %s account is not linked to a member." % ("Google" if provider == "gplus" else "Facebook"))


@route("GET", r"members/")
def signed_in_member(request):
    return request.page([public_member(request.member())])


def send_otp(request, channel):
    """A fresh six-digit code for the member's email address or phone, printed to the log."""
    member = request.member()
    address = member.get("email" if channel == "email" else "mobile")
    if not address:
        return {"error": True, "detail": "There is no %s on your profile." % ("email address" if channel == "email" else "phone number")}
    code = "%06d" % random.SystemRandom().randrange(1000000)
    DATA.setdefault("otps", {})["%s:%s" % (member["id"], channel)] = code
    log("%s OTP for %s (%s): %s" % (channel, member["email"], address, code))
    return {"error": False, "detail": "A 6 digit code has been sent to %s." % address}


def confirm_otp(request, channel, flag):
    """Checks the code last sent; a right one marks the email address or phone verified."""
    member = request.member()
    codes = DATA.setdefault("otps", {})
    key = "%s:%s" % (member["id"], channel)
    if not codes.get(key) or codes[key] != (request.arg("otp") or "").strip():
        return {"error": True, "detail": "The code is not valid. Please check it or ask for a new one."}
    del codes[key]
    member[flag] = True
    return {"error": False, "detail": "Your %s has been verified." % ("email address" if channel == "email" else "phone number")}


@route("POST", r"members/request-email-otp/")
def request_email_otp(request):
    return send_otp(request, "email")


@route("POST", r"members/confirm-email-otp/")
def confirm_email_otp(request):
    return confirm_otp(request, "email", "email_verified")


@route("POST", r"members/request-mobile-otp/")
def request_mobile_otp(request):
    return send_otp(request, "mobile")


@route("POST", r"members/confirm-mobile-otp/")
def confirm_mobile_otp(request):
    return confirm_otp(request, "mobile", "mobile_verified")


@route("GET", r"devices/register/")
def device_registered(request):
    member = request.member()
    device_id = request.arg("device_id")
    return {"registered": any(d["member"] == member["id"] and d["device_id"] == device_id
                              for d in DATA.setdefault("devices", []))}


@route("POST", r"devices/")
def register_device(request):
    member = request.member()
    if not request.arg("device_id"):
        raise error(400, "device_id is required.")
    devices = DATA.setdefault("devices", [])
    device = next((d for d in devices if d["member"] == member["id"] and d["device_id"] == request.arg("device_id")), None)
    if device is None:
        device = {"id": new_id(devices), "member": member["id"], "device_id": request.arg("device_id")}
        devices.append(device)
    device.update(registration_id=request.arg("registration_id"), name=request.arg("name", ""),
                  active=str(request.arg("active", "true")).lower() == "true", type=request.arg("type", "android"))
    return 201, device


@route("POST", r"members/password/")
def change_password(request):
    member = request.member()
    old_password, new_password = request.arg("old_password") or "", request.arg("new_password") or ""
    if old_password != member["password"]:
        raise error(400, "Your old password is incorrect.")
    if not new_password:
        raise error(400, "The new password cannot be empty.")
    member["password"] = new_password
    return {"error": False, "detail": "Your password has been changed."}


# ---- home ----------------------------------------------------------------------------------------

# ---- locations and quick booking -----------------------------------------------------------------

# ---- booking details and payment -----------------------------------------------------------------

# ---- my bookings and payments --------------------------------------------------------------------

# ---- guests --------------------------------------------------------------------------------------

# ---- community and jobs --------------------------------------------------------------------------

# ---- chat ----------------------------------------------------------------------------------------


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        query = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        body, files = self.read_body()
        match = re.match(r"/api/(v\d)/(.*)$", url.path)
        status, reply = 404, {"error": True, "detail": "Not found."}
        if match:
            version, path = match.groups()
            for method, route_version, pattern, handler in ROUTES:
                found = pattern.match(path)
                if found and method == self.command and route_version == version:
                    try:
                        status, reply = 200, handler(Request(self, method, path, query, body, files), *found.groups())
                        if isinstance(reply, tuple):
                            status, reply = reply
                    except Reply as answer:
                        status, reply = answer.status, answer.body
                    break
        data = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        """A JSON, form or multipart body as a dict of values, and the uploaded files."""
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        kind = self.headers.get("Content-Type") or ""
        if kind.startswith("application/json") and raw:
            return json.loads(raw), {}
        if kind.startswith("application/x-www-form-urlencoded"):
            return dict(urllib.parse.parse_qsl(raw.decode(), keep_blank_values=True)), {}
        if kind.startswith("multipart/form-data"):
            message = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + kind.encode() + b"\r\n\r\n" + raw)
            values, files = {}, {}
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    files.setdefault(name, []).append((part.get_filename(), part.get_payload(decode=True)))
                else:
                    values[name] = part.get_payload(decode=True).decode()
            return values, files
        return {}, {}

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write("stub-server: " + fmt % args + "\n")


def log(text):
    """Prints to the server's log, where one-time codes are read."""
    sys.stderr.write("stub-server: " + text + "\n")
    sys.stderr.flush()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    log("listening on http://127.0.0.1:%d/api/v1/" % port)
    server.serve_forever()
