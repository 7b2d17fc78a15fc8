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

# ---- home ----------------------------------------------------------------------------------------

# ---- locations and quick booking -----------------------------------------------------------------

# ---- booking details and payment -----------------------------------------------------------------

# ---- my bookings and payments --------------------------------------------------------------------
# DATA["bookings"]: {"slug", "member" (who booked), "team" (a team's slug, or null), "plan", "location",
# dates, "booking_status", "total_amount", "meeting_subject", "attendee_emails", "attendee_phones", ...};
# DATA["teams"]: {"slug", "name", "members": [member slugs]}; DATA["payment_schedule"]: a booking's
# entries {"id", "booking", "plan_amount", "additional_amount", "date_of_adv_notif", "date_of_notif",
# "amount_paid"}; DATA["entry_payments"]: the payments recorded; DATA["convenience_fee"].

def team_named(slug):
    return next((team for team in DATA.get("teams", []) if team["slug"] == slug), None)


def member_bookings(member):
    """The member's own bookings and those of their teams."""
    return [b for b in DATA.get("bookings", [])
            if (b.get("team") is None and b["member"] == member["slug"])
            or (b.get("team") is not None and member["slug"] in (team_named(b["team"]) or {}).get("members", []))]


def booking_name(booking):
    return "%s at %s" % (booking["plan"]["name"], booking["location"]["name"])


def booking_entries(booking_slug):
    """A booking's schedule in the order it is paid: by date, then as entered."""
    entries = [e for e in DATA.get("payment_schedule", []) if e["booking"] == booking_slug]
    return sorted(entries, key=lambda e: (e["date_of_adv_notif"], e["id"]))


def outstanding(entry):
    return round(max(0.0, entry["plan_amount"] + entry["additional_amount"] - entry["amount_paid"]), 2)


def entry_status(entry):
    if outstanding(entry) <= 0:
        return "paid"
    return "due" if entry["date_of_adv_notif"] <= today().isoformat() else "upcoming"


def schedule_item(entry):
    """An entry as the app reads it: the least it may pay now (what is left of the plan's amount),
    what the entry asks for, and the most it may pay (the rest of the booking's schedule)."""
    booking = next(b for b in DATA["bookings"] if b["slug"] == entry["booking"])
    later = [e for e in booking_entries(entry["booking"])
             if (e["date_of_adv_notif"], e["id"]) >= (entry["date_of_adv_notif"], entry["id"])]
    plan_due = round(max(0.0, entry["plan_amount"] - entry["amount_paid"]), 2)
    return {"id": entry["id"], "status": entry_status(entry), "amount_paid": entry["amount_paid"],
            "amount_due": outstanding(entry), "plan_amount_due": plan_due,
            "additional_amount_due": round(outstanding(entry) - plan_due, 2),
            "total_amount_to_pay": round(sum(outstanding(e) for e in later), 2),
            "date_of_adv_notif": entry["date_of_adv_notif"], "date_of_notif": entry["date_of_notif"],
            "booking": {"name": booking_name(booking), "slug": booking["slug"], "team_slug": booking.get("team")}}


def invoice_item(entry, booking):
    """The invoice of an entry whose date has come."""
    team = team_named(booking["team"]) if booking.get("team") else None
    return {"id": str(entry["id"]), "invoice_number": "INV-%04d" % entry["id"],
            "amount": entry["plan_amount"] + entry["additional_amount"], "amount_due": outstanding(entry),
            "status": "Paid" if outstanding(entry) <= 0 else "Due",
            "entry_info": {"id": str(entry["id"]), "type": "team_booking" if team else "booking"},
            "team": {"slug": team["slug"], "name": team["name"]} if team else None}


def booking_details(booking):
    team = team_named(booking["team"]) if booking.get("team") else None
    details = {k: v for k, v in booking.items() if k not in ("member", "team")}
    entries = booking_entries(booking["slug"])
    details.update(name=booking_name(booking), team={"slug": team["slug"], "name": team["name"]} if team else None,
                   meeting_subject=booking.get("meeting_subject"),
                   attendee_emails=booking.get("attendee_emails", []), attendee_phones=booking.get("attendee_phones", []),
                   payment_schedule=[schedule_item(e) for e in entries],
                   invoices=[invoice_item(e, booking) for e in entries if e["date_of_adv_notif"] <= today().isoformat()])
    return details


@route("GET", r"bookings/schedule/")
def payment_schedule(request):
    member = request.member()
    slugs = [b["slug"] for b in member_bookings(member)]
    items = [schedule_item(e) for e in sorted(DATA.get("payment_schedule", []), key=lambda e: (e["date_of_adv_notif"], e["id"]))
             if e["booking"] in slugs]
    status = request.arg("status")
    return request.page([item for item in items if not status or item["status"] == status], size=50)


@route("GET", r"bookings/(?!schedule/|entry-payment/)([^/]+)/?")
def member_booking(request, slug):
    member = request.member()
    for booking in DATA.get("bookings", []):
        if booking["slug"] == slug and booking.get("team") is None and booking["member"] == member["slug"]:
            return booking_details(booking)
    raise error(404, "Not found.")


@route("GET", r"teams/([^/]+)/bookings/([^/]+)/")
def team_booking(request, team_slug, slug):
    member = request.member()
    team = team_named(team_slug)
    if team is None or member["slug"] not in team["members"]:
        raise error(404, "Not found.")
    for booking in DATA.get("bookings", []):
        if booking["slug"] == slug and booking.get("team") == team_slug:
            return booking_details(booking)
    raise error(404, "Not found.")


@route("GET", r"payments/convenience-info/")
def convenience_info(request):
    request.member()
    return DATA["convenience_fee"]


def record_entry_payment(request, member, team_slug):
    """Pays an entry of the member's booking (team_slug None) or of the team's: the amount goes to
    this entry first, then to the later ones of the booking."""
    entry = next((e for e in DATA.get("payment_schedule", []) if str(e["id"]) == str(request.arg("entry"))), None)
    booking = entry and next(b for b in DATA["bookings"] if b["slug"] == entry["booking"])
    if booking is None or booking.get("team") != team_slug or (team_slug is None and booking["member"] != member["slug"]):
        raise error(404, "No such payment entry.")
    gateway_id = request.arg("razorpay_payment_id") or request.arg("stripe_paymentintent_id")
    if not gateway_id:
        raise error(400, "A payment id is required.")
    try:
        amount = round(float(request.arg("amount_paid")), 2)
        fee = round(float(request.arg("convenience_fee") or 0), 2)
    except (TypeError, ValueError):
        raise error(400, "Enter a valid amount.")
    item = schedule_item(entry)
    if item["status"] == "paid":
        raise error(400, "This payment has already been made.")
    if amount < item["plan_amount_due"] or amount > item["total_amount_to_pay"] or amount <= 0:
        raise error(400, "The amount paid must be between %.2f and %.2f." % (item["plan_amount_due"], item["total_amount_to_pay"]))
    left = amount
    for e in [e for e in booking_entries(booking["slug"]) if (e["date_of_adv_notif"], e["id"]) >= (entry["date_of_adv_notif"], entry["id"])]:
        part = min(left, outstanding(e))
        e["amount_paid"] = round(e["amount_paid"] + part, 2)
        left = round(left - part, 2)
    payments = DATA.setdefault("entry_payments", [])
    payments.append({"id": new_id(payments), "entry": entry["id"], "member": member["slug"], "amount_paid": amount,
                     "convenience_fee": fee, "razorpay_payment_id": request.arg("razorpay_payment_id"),
                     "stripe_paymentintent_id": request.arg("stripe_paymentintent_id"), "date": today().isoformat()})
    log("entry %s of %s paid %.2f (+%.2f fee) by %s" % (entry["id"], booking["slug"], amount, fee, member["slug"]))
    return {"error": False, "detail": "Your payment of \u20b9%.2f has been received." % amount}


@route("POST", r"bookings/entry-payment/")
def member_entry_payment(request):
    return record_entry_payment(request, request.member(), None)


@route("POST", r"teams/([^/]+)/bookings/entry-payment/")
def team_entry_payment(request, team_slug):
    member = request.member()
    if team_named(team_slug) is None or member["slug"] not in team_named(team_slug)["members"]:
        raise error(404, "Not found.")
    return record_entry_payment(request, member, team_slug)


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
