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

def home_find(items, key, value):
    """The first item whose key has this value, or None."""
    return next((item for item in items if item.get(key) == value), None)


def home_member_by_slug(request, slug):
    """The member of the URL, who must be the one signed in."""
    member = request.member()
    if member["slug"] != slug:
        raise error(403, "You do not have permission to perform this action.")
    return member


def home_member_teams(member):
    """The teams the member belongs to, with the member's level in each."""
    return [(team, home_find(team["members"], "member", member["slug"])["user_level"])
            for team in DATA.get("teams", []) if home_find(team["members"], "member", member["slug"])]


def home_booking_status(booking):
    """Cancelled, Upcoming, Completed or Active, from the booking's dates and today."""
    if booking.get("cancelled"):
        return "Cancelled"
    if booking["start_date"] > today().isoformat():
        return "Upcoming"
    if booking["end_date"] < today().isoformat():
        return "Completed"
    return "Active"


def home_location_brief(location):
    return {"id": str(location["id"]), "name": location["name"], "slug": location["slug"],
            "latitude": float(location["latitude"]) if location.get("latitude") else None,
            "longitude": float(location["longitude"]) if location.get("longitude") else None,
            "start_bookings_from": location.get("start_bookings_from")}


def home_booking_view(booking, member):
    """A booking as the glance and the member's active bookings show it; its check-in topics are
    the sensors of its location."""
    plan = home_find(DATA["plans"], "slug", booking["plan"])
    location = home_find(DATA["locations"], "slug", plan["location"])
    view = {"id": str(booking["id"]), "slug": booking["slug"], "booking_status": home_booking_status(booking),
            "start_date": booking["start_date"], "end_date": booking["end_date"],
            "start_time": booking.get("start_time"), "end_time": booking.get("end_time"),
            "units_required": str(booking.get("units_required", 1)), "total_amount": booking.get("total_amount"),
            "location": home_location_brief(location), "plan": {"name": plan["name"]},
            "resource_type": {"name": plan["resource_type"], "photos": []}, "coupon": None,
            "topic": [{"id": sensor["id"], "topic": sensor["topic"], "sensor_name": sensor["sensor_name"],
                       "resource_id": str(plan["id"]), "location_id": str(location["id"])}
                      for sensor in DATA.get("sensors", []) if sensor["location"] == location["slug"]]}
    if booking.get("team"):
        team = home_find(DATA["teams"], "slug", booking["team"])
        view.update(team={"name": team["name"], "slug": team["slug"],
                          "user_level": home_find(team["members"], "member", member["slug"])["user_level"]},
                    num_assigned=len(booking.get("assigned", [])), total_to_assign=booking.get("units_required", 1))
    return view


def home_member_bookings(member):
    """The member's own bookings and the bookings of the member's teams."""
    teams = [team["slug"] for team, level in home_member_teams(member)]
    own = [b for b in DATA.get("bookings", []) if b["member"] == member["slug"] and not b.get("team")]
    team = [b for b in DATA.get("bookings", []) if b.get("team") in teams]
    return own, team


def home_plan_view(plan):
    location = home_find(DATA["locations"], "slug", plan["location"])
    keys = ("name", "slug", "description", "price", "photo", "is_partial_access", "partial_access_period",
            "partial_access_period_unit", "access_period", "access_period_unit")
    return dict({k: plan.get(k) for k in keys}, location_name=location["name"], location_slug=location["slug"])


def home_profile(member):
    own, team = home_member_bookings(member)
    keys = ("slug", "name", "email", "mobile", "photo", "profession", "company_name", "about", "gender",
            "date_of_birth", "linkedin")
    return dict({k: member.get(k) for k in keys},
                has_active_bookings=any(home_booking_status(b) == "Active" for b in own + team))


@route("GET", r"members/(?!directory/)([\w.-]+)/")
def home_member_profile(request, slug):
    request.member()
    member = home_find(DATA["members"], "slug", slug)
    if member is None:
        raise error(404, "Not found.")
    return home_profile(member)


@route("GET", r"core/glance/")
def home_glance(request):
    member = request.member()
    limit = int(request.query.get("results", 10))
    own, team = home_member_bookings(member)
    current = [b for b in own + team if home_booking_status(b) in ("Active", "Upcoming")]
    active_locations = []
    for booking in own + team:
        location = home_find(DATA["locations"], "slug", home_find(DATA["plans"], "slug", booking["plan"])["location"])
        if home_booking_status(booking) == "Active" and home_location_brief(location) not in active_locations:
            active_locations.append(home_location_brief(location))
    enabled = [location for location in DATA["locations"] if location["status"] == "enabled"]
    enabled_slugs = [location["slug"] for location in enabled]
    plans = [plan for plan in DATA["plans"] if plan["location"] in enabled_slugs]
    guests = [guest for guest in DATA.get("guests", [])
              if guest["host"] == member["slug"] and guest["date_of_visit"] == today().isoformat()]
    return {
        "first_loc_lat": str(active_locations[0]["latitude"]) if active_locations else None,
        "first_loc_lng": str(active_locations[0]["longitude"]) if active_locations else None,
        "benefits": DATA["benefits"][:limit],
        "mr_plans": [home_plan_view(plan) for plan in plans if plan["resource_type"] == "Meeting Room"][:limit],
        "daily_plans": [home_plan_view(plan) for plan in plans if plan["access_period_unit"] == "day"][:limit],
        "pre_book_locations": [location for location in enabled
                               if (location.get("start_bookings_from") or "") > today().isoformat()][:limit],
        "events": [event for event in DATA["events"] if event["schedule"][:10] >= today().isoformat()][:limit],
        "bookings": [home_booking_view(b, member) for b in current if not b.get("team")][:limit],
        "team_bookings": [home_booking_view(b, member) for b in current if b.get("team")][:limit],
        "guests_today": [{"guest": {"slug": g["slug"], "name": g["name"], "company_name": g.get("company_name") or ""},
                          "location": home_location_brief(home_find(DATA["locations"], "slug", g["location"])),
                          "time_of_visit": g["time_of_visit"]} for g in guests],
        "issues": [],
        "ad_banner": DATA.get("ad_banner"),
        "show_app_popup_from": member.get("show_app_popup_from"),
        "locations": active_locations,
        "closed_locations": [{"name": location["name"], "slug": location["slug"]} for location in enabled
                             if any(holiday["location"] == location["slug"] and holiday["date_of_holiday"] == today().isoformat()
                                    for holiday in DATA.get("holidays", []))],
    }


@route("GET", r"bookings/schedule/")
def home_payment_schedule(request):
    """The member's unpaid payment-schedule entries: due (falling due today or before) or upcoming."""
    member = request.member()
    own, team = home_member_bookings(member)
    bookings = {b["slug"]: b for b in own + team}
    status = request.query.get("status")
    results = []
    for entry in DATA.get("payment_schedules", []):
        booking = bookings.get(entry["booking"])
        if booking is None or entry.get("paid"):
            continue
        due = entry["date_of_notif"] <= today().isoformat()
        if status == ("due" if due else "upcoming"):
            plan = home_find(DATA["plans"], "slug", booking["plan"])
            keys = ("id", "date_of_adv_notif", "date_of_notif", "plan_amount_due", "additional_amount_due",
                    "amount_due", "total_amount_to_pay")
            results.append(dict({k: entry[k] for k in keys},
                                booking={"name": plan["name"], "slug": booking["slug"], "team_slug": booking.get("team")}))
    return request.page(results, size=100)


@route("GET", r"members/([\w.-]+)/coupons/")
def home_coupons(request, slug):
    """The member's unredeemed credits usable in the next seven days (status=Next7)."""
    member = home_member_by_slug(request, slug)
    week = (today() + datetime.timedelta(days=7)).isoformat()
    results = [{k: coupon[k] for k in ("id", "slug", "name", "resource_type", "valid_from", "valid_till")}
               for coupon in DATA.get("coupons", [])
               if coupon["member"] == member["slug"] and not coupon.get("redeemed")
               and coupon["valid_from"] <= week and coupon["valid_till"] >= today().isoformat()]
    return request.page(results, size=100)


@route("GET", r"members/([\w.-]+)/combined-upcoming/")
def home_combined_upcoming(request, slug):
    member = home_member_by_slug(request, slug)
    own, team = home_member_bookings(member)
    upcoming = sorted([b for b in own + team if home_booking_status(b) == "Upcoming"], key=lambda b: b["start_date"])
    results = []
    for booking in upcoming:
        view = home_booking_view(booking, member)
        results.append({k: view[k] for k in ("slug", "start_date", "start_time", "location", "resource_type")})
        results[-1]["team_name"] = view["team"]["name"] if booking.get("team") else None
    return request.page(results, size=100)


@route("GET", r"members/([\w.-]+)/combined-active/")
def home_combined_active(request, slug):
    member = home_member_by_slug(request, slug)
    own, team = home_member_bookings(member)
    return request.page([home_booking_view(b, member) for b in own + team if home_booking_status(b) == "Active"], size=100)


@route("GET", r"locations/?")
def home_locations(request):
    """Locations by status, city and a search term on name, city or address."""
    term = (request.query.get("term") or "").lower()
    found = []
    for location in DATA["locations"]:
        text = " ".join([location["name"], location["city"], location["address"]["full_address"]]).lower()
        if request.query.get("status", location["status"]) == location["status"] and term in text \
                and request.query.get("city", location["city"]) in (location["city"], ""):
            found.append(dict(location, has_enabled_plans=any(p["location"] == location["slug"] for p in DATA["plans"])))
    return request.page(found, size=15)


@route("GET", r"utils/static-qr-checkin/([\w.-]+)/")
def home_static_qr_checkin(request, slug):
    """The check-in page of a location for visitors, named by the location's QR code."""
    location = home_find(DATA["locations"], "slug", slug)
    if location is None or location["status"] != "enabled":
        raise error(404, "Not found.")
    return {"location": location["name"], "slug": location["slug"], "address": location["address"]["full_address"],
            "detail": "Welcome to %s. Show this page at the front desk to check in as a visitor." % location["name"]}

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
