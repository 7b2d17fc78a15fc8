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


def find(items, key, value):
    """The first item whose key has this value, or None."""
    return next((item for item in items if item.get(key) == value), None)


def member_by_id(member_id):
    return find(DATA["members"], "id", member_id)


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


def url_member(request, slug):
    """The member of the URL, who must be the one signed in."""
    member = request.member()
    if member["slug"] != slug:
        raise error(403, "You do not have permission to perform this action.")
    return member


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

def home_member_teams(member):
    """The teams the member belongs to, with the member's level in each."""
    return [(team, find(team["members"], "member", member["slug"])["user_level"])
            for team in DATA.get("teams", []) if find(team["members"], "member", member["slug"])]


def home_booking_status(booking):
    """Upcoming, Completed or Active, from the booking's dates and today."""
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
    plan = find(DATA["plans"], "slug", booking["plan"])
    location = find(DATA["locations"], "slug", plan["location"])
    view = {"id": str(booking["id"]), "slug": booking["slug"], "booking_status": home_booking_status(booking),
            "start_date": booking["start_date"], "end_date": booking["end_date"],
            "start_time": booking.get("start_time"), "end_time": booking.get("end_time"),
            "units_required": str(booking.get("units_required", 1)), "total_amount": booking.get("total_amount"),
            "location": home_location_brief(location), "plan": {"name": plan["name"]},
            "resource_type": {"name": plan["resource_type"]["name"], "photos": []}, "coupon": None,
            "topic": [{"id": sensor["id"], "topic": sensor["topic"], "sensor_name": sensor["sensor_name"],
                       "resource_id": str(plan["id"]), "location_id": str(location["id"])}
                      for sensor in DATA.get("sensors", []) if sensor["location"] == location["slug"]]}
    if booking.get("team"):
        team = find(DATA["teams"], "slug", booking["team"])
        view.update(team={"name": team["name"], "slug": team["slug"],
                          "user_level": find(team["members"], "member", member["slug"])["user_level"]},
                    num_assigned=len(booking.get("assigned", [])), total_to_assign=booking.get("units_required", 1))
    return view


def home_member_bookings(member):
    """The member's own bookings and the bookings of the member's teams."""
    teams = [team["slug"] for team, level in home_member_teams(member)]
    own = [b for b in DATA.get("bookings", []) if b["member"] == member["slug"] and not b.get("team")]
    team = [b for b in DATA.get("bookings", []) if b.get("team") in teams]
    return own, team


def home_plan_view(plan):
    location = find(DATA["locations"], "slug", plan["location"])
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
    member = find(DATA["members"], "slug", slug)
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
        location = find(DATA["locations"], "slug", find(DATA["plans"], "slug", booking["plan"])["location"])
        if home_booking_status(booking) == "Active" and home_location_brief(location) not in active_locations:
            active_locations.append(home_location_brief(location))
    enabled = [location for location in DATA["locations"] if location["status"] == "enabled"]
    enabled_slugs = [location["slug"] for location in enabled]
    plans = [plan for plan in DATA["plans"] if plan["location"] in enabled_slugs]
    guests = [(find(DATA["guests"], "slug", invite["guest"]), find(DATA["locations"], "id", invite["location"]), invite)
              for invite in DATA.get("guest_invites", [])
              if invite["member"] == member["slug"] and invite["date_of_visit"] == today().isoformat()]
    return {
        "first_loc_lat": str(active_locations[0]["latitude"]) if active_locations else None,
        "first_loc_lng": str(active_locations[0]["longitude"]) if active_locations else None,
        "benefits": DATA["benefits"][:limit],
        "mr_plans": [home_plan_view(plan) for plan in plans if plan["resource_type"]["is_meeting_room"]][:limit],
        "daily_plans": [home_plan_view(plan) for plan in plans if plan["access_period_unit"] == "Days"][:limit],
        "pre_book_locations": [location for location in enabled
                               if (location.get("start_bookings_from") or "") > today().isoformat()][:limit],
        "events": [event for event in DATA["events"] if event["schedule"][:10] >= today().isoformat()][:limit],
        "bookings": [home_booking_view(b, member) for b in current if not b.get("team")][:limit],
        "team_bookings": [home_booking_view(b, member) for b in current if b.get("team")][:limit],
        "guests_today": [{"guest": {"slug": guest["slug"], "name": guest["name"], "company_name": guest.get("company_name") or ""},
                          "location": home_location_brief(location), "time_of_visit": invite["time_of_visit"]}
                         for guest, location, invite in guests],
        "issues": [],
        "ad_banner": DATA.get("ad_banner"),
        "show_app_popup_from": member.get("show_app_popup_from"),
        "locations": active_locations,
        "closed_locations": [{"name": location["name"], "slug": location["slug"]} for location in enabled
                             if today().isoformat() in holiday_dates(location["slug"])],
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
            plan = find(DATA["plans"], "slug", booking["plan"])
            keys = ("id", "date_of_adv_notif", "date_of_notif", "plan_amount_due", "additional_amount_due",
                    "amount_due", "total_amount_to_pay")
            results.append(dict({k: entry[k] for k in keys},
                                booking={"name": plan["name"], "slug": booking["slug"], "team_slug": booking.get("team")}))
    return request.page(results, size=100)


@route("GET", r"members/([\w.-]+)/coupons/")
def home_coupons(request, slug):
    """The member's resource credits with time left, usable in the next seven days (status=Next7)."""
    member = url_member(request, slug)
    week = (today() + datetime.timedelta(days=7)).isoformat()
    results = [{"id": credit["id"], "slug": "credit-%d" % credit["id"], "name": credit["name"],
                "resource_type": next((plan["resource_type"]["name"] for plan in DATA["plans"]
                                       if plan["resource_type"]["slug"] == credit["resource_type"]), credit["resource_type"]),
                "valid_from": credit["valid_from"], "valid_till": credit["valid_till"]}
               for credit in DATA.get("resource_credits", [])
               if credit.get("member") == member["slug"] and credit["remaining_minutes"] > 0
               and credit["valid_from"] <= week and credit["valid_till"] >= today().isoformat()]
    return request.page(results, size=100)


@route("GET", r"members/([\w.-]+)/combined-upcoming/")
def home_combined_upcoming(request, slug):
    member = url_member(request, slug)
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
    member = url_member(request, slug)
    own, team = home_member_bookings(member)
    return request.page([home_booking_view(b, member) for b in own + team if home_booking_status(b) == "Active"], size=100)


@route("GET", r"utils/static-qr-checkin/([\w.-]+)/")
def home_static_qr_checkin(request, slug):
    """The check-in page of a location for visitors, named by the location's QR code."""
    location = find(DATA["locations"], "slug", slug)
    if location is None or location["status"] != "enabled":
        raise error(404, "Not found.")
    return {"location": location["name"], "slug": location["slug"], "address": location["address"]["full_address"],
            "detail": "Welcome to %s. Show this page at the front desk to check in as a visitor." % location["name"]}

# ---- locations and quick booking -----------------------------------------------------------------

WEEKDAYS = ["Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"]


def enabled_locations():
    return [location for location in DATA["locations"] if location.get("status") == "enabled"]


def location_by_slug(slug):
    for location in DATA["locations"]:
        if location["slug"] == slug:
            return location
    raise error(404, "Location not found.")


def plan_timings(plan):
    """A plan's hours as the app reads them: one entry a weekday, closed days with no times."""
    hours = plan.get("timings") or {}
    return [{"day": day, "is_open_on_day": bool(hours.get(day)), "open_time": (hours.get(day) or [None, None])[0],
             "close_time": (hours.get(day) or [None, None])[1]} for day in WEEKDAYS]


def public_plan(plan):
    return dict({k: v for k, v in plan.items() if k != "timings"}, timings=plan_timings(plan))


def location_plans(slug):
    return [plan for plan in DATA["plans"] if plan["location"] == slug and plan.get("status") == "enabled"]


def plan_by_id(plan_id):
    """The plan a request names by id (a number or its text), or None."""
    for plan in DATA["plans"]:
        if str(plan["id"]) == str(plan_id):
            return plan
    return None


def holiday_dates(slug):
    """The location's holidays this year and next: {"yyyy-MM-dd": reason}. Holidays recur each year ("MM-DD")."""
    dates = {}
    for holiday in DATA["holidays"]:
        if holiday["location"] in (slug, "*"):
            for year in (today().year, today().year + 1):
                dates["%d-%s" % (year, holiday["recurring"])] = holiday["reason"]
    return dates


def hours_on(plan, day):
    """(open, close) of the plan on that date as times, or None when it is closed or a holiday."""
    if day.isoformat() in holiday_dates(plan["location"]):
        return None
    hours = (plan.get("timings") or {}).get(WEEKDAYS[day.weekday()])
    if not hours:
        return None
    return datetime.time.fromisoformat(hours[0]), datetime.time.fromisoformat(hours[1])


def units_of(plan, people):
    """Units a number of people takes: meeting rooms seat capacity people each, seats one each."""
    resource = plan["resource_type"]
    return -(-people // resource["capacity"]) if resource["is_meeting_room"] else people


def total_units(plan):
    resource = plan["resource_type"]
    if resource["is_meeting_room"]:
        return resource["number_of_enabled_resources"]
    return resource["capacity"] * resource["number_of_enabled_resources"]


def booking_span(plan, start_date, start_time, multiples):
    """[start, end) of a booking: hour and minute plans from the start time, other plans whole days."""
    day = datetime.date.fromisoformat(start_date)
    length = plan["access_period"] * multiples
    unit = plan["access_period_unit"]
    if unit in ("Hours", "Minutes"):
        start = datetime.datetime.combine(day, datetime.time.fromisoformat(start_time))
        return start, start + (datetime.timedelta(hours=length) if unit == "Hours" else datetime.timedelta(minutes=length))
    start = datetime.datetime.combine(day, datetime.time())
    if unit == "Months":
        month = day.month - 1 + length
        year, month = day.year + month // 12, month % 12 + 1
        end_day = datetime.date(year, month, min(day.day, [31, 29 if year % 4 == 0 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31][month - 1]))
        return start, datetime.datetime.combine(end_day, datetime.time())
    return start, start + datetime.timedelta(days=length * (7 if unit == "Weeks" else 1))


def held_bookings(plan, start, end):
    """The stored bookings of the same resource type that overlap [start, end), with the units each holds.
    A booking names its plan by slug, and runs from start_date (and start_time) to end_date (and end_time)."""
    held = []
    for booking in DATA.setdefault("bookings", []):
        booked = find(DATA["plans"], "slug", booking.get("plan"))
        if booked is None or booked["location"] != plan["location"] \
                or booked["resource_type"]["slug"] != plan["resource_type"]["slug"]:
            continue
        begin = datetime.datetime.fromisoformat(booking["start_date"] + "T" + (booking.get("start_time") or "00:00:00"))
        finish = datetime.datetime.fromisoformat(booking["end_date"] + "T" + (booking.get("end_time") or "00:00:00"))
        if not booking.get("end_time"):
            finish += datetime.timedelta(days=1)
        if begin < end and start < finish:
            held.append((booking, units_of(booked, int(booking["units_required"]))))
    return held


def free_units(plan, start, end):
    return total_units(plan) - sum(units for booking, units in held_bookings(plan, start, end))


@route("GET", r"locations/?")
def locations(request):
    request.member()
    found = [location for location in DATA["locations"] if location.get("status") == request.query.get("status", "enabled")]
    city = request.query.get("city")
    if city:
        found = [location for location in found if location["address"]["city"].lower() == city.lower()]
    term = (request.query.get("term") or "").lower()
    if term:
        found = [location for location in found
                 if term in location["name"].lower() or term in location["address"]["full_address"].lower()]
    return request.page([list_location(location) for location in found], size=15)


def list_location(location):
    """A location as the all-locations list shows it; its hours are those of its plans put together."""
    plans = location_plans(location["slug"])
    timings = []
    for day in WEEKDAYS:
        hours = [plan["timings"][day] for plan in plans if (plan.get("timings") or {}).get(day)]
        timings.append({"day": day, "is_open_on_day": "true" if hours else "false",
                        "open_time": min(h[0] for h in hours) if hours else None,
                        "close_time": max(h[1] for h in hours) if hours else None})
    open_today = timings[today().weekday()]["is_open_on_day"] == "true" \
        and today().isoformat() not in holiday_dates(location["slug"])
    return {"id": location["id"], "name": location["name"], "code": location.get("code", location["slug"][:3].upper()),
            "slug": location["slug"], "address": location["address"], "has_enabled_plans": bool(plans),
            "start_bookings_from": location.get("start_bookings_from"), "open_today": open_today, "timings": timings,
            "photos": [{"url": location["photo"]}] if location.get("photo") else [], "services": location.get("services", [])}


@route("GET", r"locations/cities")
def location_cities(request):
    cities = sorted({location["address"]["city"] for location in enabled_locations()})
    return {"count": len(cities), "results": [{"name": city} for city in cities]}


@route("GET", r"locations/names/")
def location_names(request):
    term = (request.query.get("term") or "").lower()
    found = [location for location in enabled_locations() if term in location["name"].lower()]
    limit = int(request.query.get("results") or len(found) or 1)
    return {"count": len(found), "results": [{"name": location["name"], "slug": location["slug"],
                                              "start_bookings_from": location.get("start_bookings_from")}
                                             for location in found[:limit]]}


@route("GET", r"locations/([^/]+)/holidays/")
def location_holidays(request, slug):
    location_by_slug(slug)
    plans = location_plans(slug)
    results = []
    for date, reason in sorted(holiday_dates(slug).items()):
        day_name = WEEKDAYS[datetime.date.fromisoformat(date).weekday()]
        results.append({"date_of_holiday": date, "reason": reason, "extra_info": "", "day_name": day_name,
                        "is_holiday_on_closed": not any((plan.get("timings") or {}).get(day_name) for plan in plans)})
    return {"count": len(results), "results": results}


@route("GET", r"plans/")
def plans(request):
    found = [plan for plan in DATA["plans"] if plan["location"] == request.query.get("location")
             and plan.get("status") == request.query.get("status", "enabled")]
    return request.page([public_plan(plan) for plan in found], size=max(len(found), 1))


@route("GET", r"teams/")
def member_teams(request):
    member = request.member()
    found = [(team, level) for team, level in home_member_teams(member)
             if team["status"] == request.query.get("status", team["status"])]
    return request.page([{"id": team["id"], "slug": team["slug"], "name": team["name"], "code": team["code"],
                          "user_level": level} for team, level in found], size=max(len(found), 1))


@route("GET", r"bookings/check30/")
def time_slots(request):
    """The day's 30-minute slots between the plan's open and close times, each with the units still free."""
    plan = plan_by_id(request.arg("plan"))
    if plan is None:
        raise error(400, "Please choose a plan.")
    try:
        day = datetime.date.fromisoformat(request.arg("start_date") or "")
    except ValueError:
        raise error(400, "Please select a date.")
    hours = hours_on(plan, day)
    if hours is None:
        return {"plan_closed": True, "slots": []}
    slots = []
    start = datetime.datetime.combine(day, hours[0])
    close = datetime.datetime.combine(day, hours[1])
    while start + datetime.timedelta(minutes=30) <= close:
        end = start + datetime.timedelta(minutes=30)
        if start >= datetime.datetime.now():
            slots.append({"slot_start": start.strftime("%H:%M:%S"), "slot_end": end.strftime("%H:%M:%S"),
                          "available": max(free_units(plan, start, end), 0)})
        start = end
    return {"plan_closed": False, "slots": slots}


def discount_for(code, amount):
    """The discount a code gives on an amount (0 for no code); an unknown code is refused."""
    if not code:
        return 0.0
    for discount in DATA["discount_codes"]:
        if discount["code"].lower() == code.lower():
            value = amount * discount["value"] / 100 if discount["type"] == "percent" else discount["value"]
            return round(min(value, amount), 2)
    raise error(400, "Invalid discount code.")


def booking_request(request, member):
    """The plan, people, multiples and span a check or query asks for, checked against the plan's hours."""
    plan = plan_by_id(request.arg("plan"))
    if plan is None:
        raise error(400, "Please choose a plan.")
    try:
        people, multiples = int(request.arg("units_required")), int(request.arg("period_multiples"))
        day = datetime.date.fromisoformat(request.arg("start_date") or "")
    except (TypeError, ValueError):
        raise error(400, "Please choose the date, the number of people and the duration.")
    hourly = plan["access_period_unit"] in ("Hours", "Minutes")
    if hourly and not request.arg("start_time"):
        raise error(400, "Please select a start time.")
    starts = location_by_slug(plan["location"]).get("start_bookings_from")
    if day < today() or (starts and day.isoformat() < starts):
        raise error(400, "Bookings can't be made for this date.")
    start, end = booking_span(plan, day.isoformat(), request.arg("start_time") if hourly else None, multiples)
    hours = hours_on(plan, day)
    if hours is None:
        raise error(400, "%s is closed on this day." % plan["name"])
    if hourly and (start.time() < hours[0] or end > datetime.datetime.combine(day, hours[1])):
        raise error(400, "%s is open from %s to %s on this day." % (plan["name"], hours[0].strftime("%H:%M"), hours[1].strftime("%H:%M")))
    return plan, people, multiples, start, end


def check_booking(request, member, team):
    """Availability and price of a booking: plan price x units x multiples, less the discount, plus taxes."""
    plan, people, multiples, start, end = booking_request(request, member)
    units = units_of(plan, people)
    free = max(free_units(plan, start, end), 0)
    available = units <= free
    can_book = team is not None or not any(booking.get("member") == member["slug"] and not booking.get("team")
                                           for booking, held in held_bookings(plan, start, end))
    base = float(plan["price"]) * units * multiples
    discount = discount_for(request.arg("discount_code"), base)
    taxable = base - discount
    credit = resource_credit(request, member, team)
    if credit is not None:
        # the credit pays for as many of the booking's minutes as it has left
        minutes = int((end - start).total_seconds() // 60)
        used = min(credit["remaining_minutes"], minutes)
        taxable -= taxable * used / minutes
    taxes = [{"name": tax["name"], "percentage": tax["percentage"], "amount": round(taxable * tax["percentage"] / 100, 2)}
             for tax in DATA["taxes"]]
    tax_total = round(sum(tax["amount"] for tax in taxes), 2)
    security = float(plan.get("security_deposit", 0))
    total = round(taxable + tax_total + security, 2)
    advance = float(plan.get("advance_amount", 0))
    return {"error": False, "available": available, "request_callback": not available, "can_book": can_book,
            "available_resources": str(free),
            "detail": "Available." if available else
            "Only %d of the %d units asked for are free at this time. Ask us to call you back and we will find you a place." % (free, units),
            "discount": discount, "conv_flat": DATA["convenience_fee"]["conv_flat"], "conv_per": DATA["convenience_fee"]["conv_per"],
            "taxes": taxes,
            "entries": [{"description": "%s, %s" % (plan["name"], start.date().isoformat()), "due_date": today().isoformat(), "amount": total}],
            "total": {"total_amount": total, "discountable_amount": round(base, 2), "security": security,
                      "total_tax_amount": tax_total, "advance_amount": advance},
            "current": {"amount": total, "min_amount": total, "min_amount_to_pay": advance if 0 < advance < total else total},
            **({"coupon_usage": str(used), "coupon_usage_access_period": used} if credit is not None else {})}


def resource_credit(request, member, team):
    """The resource credit (DATA "resource_credits") a check names as member_coupon or team_coupon, or None."""
    credit_id = request.arg("team_coupon") if team is not None else request.arg("member_coupon")
    if not credit_id:
        return None
    for credit in DATA.get("resource_credits", []):
        if str(credit["id"]) == str(credit_id) and (credit.get("team") == team["slug"] if team is not None
                                                    else credit.get("member") == member["slug"]):
            return credit
    raise error(400, "This resource credit can't be used.")


def member_team(member, slug):
    for team, level in home_member_teams(member):
        if team["slug"] == slug:
            return team
    raise error(403, "You are not a member of this team.")


@route("POST", r"bookings/check/", version="v2")
def check_member_booking(request):
    member = request.member()
    return check_booking(request, member, None)


@route("POST", r"teams/([^/]+)/bookings/check/", version="v2")
def check_team_booking(request, slug):
    member = request.member()
    return check_booking(request, member, member_team(member, slug))


def store_query(request, kind):
    member = request.member()
    plan = plan_by_id(request.arg("plan"))
    if plan is None:
        raise error(400, "Please choose a plan.")
    query = dict(request.body, id=new_id(DATA.setdefault("queries", [])), type=kind, member=member["id"],
                 created=datetime.datetime.now().isoformat(timespec="seconds"))
    DATA["queries"].append(query)
    log("%s query %d from %s: %s on %s" % (kind, query["id"], member["email"], plan["name"], request.arg("start_date")))
    return plan


@route("POST", r"queries/callback/")
def callback_query(request):
    plan = store_query(request, "callback")
    return {"error": False, "detail": "Thank you. We will call you back about %s shortly." % plan["name"]}


@route("POST", r"queries/request-only/")
def request_only_query(request):
    plan = plan_by_id(request.arg("plan"))
    if plan is not None and not plan.get("is_request_only"):
        raise error(400, "%s can be booked directly." % plan["name"])
    booking_request(request, request.member())
    plan = store_query(request, "request-only")
    return {"error": False, "detail": "Your request for %s has been sent. We will get back to you soon." % plan["name"]}


# ---- booking details and payment -----------------------------------------------------------------

# A booking made in the app: priced by the availability check (check_booking, in the quick booking
# section, with the resource credit it redeems) and stored as home and my bookings read bookings
# (DATA["bookings"], "plan" a plan's slug), with its price, its schedule (DATA["payment_schedules"])
# and what was paid online (DATA["entry_payments"]); its attendees' invitations are kept on it.
# DATA["resource_credits"]: {"id", "member" or "team" (slugs), "name", "resource_type" (its slug),
# "remaining_minutes", "valid_from", "valid_till", "photo"}.

def credits_for(owner_key, owner, resource_type_slug):
    """The resource credits of a member ("member", slug) or a team ("team", slug) that pay for a
    resource type, valid today and with time left."""
    day = today().isoformat()
    return [credit for credit in DATA.get("resource_credits", [])
            if credit.get(owner_key) == owner and credit["resource_type"] == resource_type_slug
            and credit.get("valid_from", day) <= day <= credit.get("valid_till", day) and credit["remaining_minutes"] > 0]


def credit_rows(request, credits):
    return request.page([{"id": credit["id"], "name": credit["name"], "photo": credit.get("photo"),
                          "remaining_minutes": credit["remaining_minutes"], "valid_till": credit.get("valid_till")}
                         for credit in credits], size=50)


@route("GET", r"members/([^/]+)/resource-credits/")
def member_credits(request, slug):
    if request.member()["slug"] != slug:
        raise error(403, "These are another member's credits.")
    return credit_rows(request, credits_for("member", slug, request.arg("resource_type")))


@route("GET", r"teams/([^/]+)/resource-credits/")
def team_credits(request, slug):
    team = member_team(request.member(), slug)
    return credit_rows(request, credits_for("team", team["slug"], request.arg("resource_type")))


def settle(entries, amount):
    """Pays an amount into a booking's schedule, earliest entry first; each entry's total to pay is
    what is left of it and of the entries after it."""
    for entry in entries:
        part = min(amount, entry["amount_due"])
        amount = round(amount - part, 2)
        entry["amount_paid"] = round(entry["amount_paid"] + part, 2)
        entry["amount_due"] = round(entry["amount_due"] - part, 2)
        entry["plan_amount_due"] = entry["amount_due"]
        entry["paid"] = entry["amount_due"] <= 0
    for i, entry in enumerate(entries):
        entry["total_amount_to_pay"] = round(sum(later["amount_due"] for later in entries[i:]), 2)


def store_booking(request, member, team):
    """Books what the check priced, if it is still free. With payments required, an unpaid booking
    needs pay at desk; a gateway's payment id pays the amount the member chose, which the app tells
    only through the fee (conv_per percent of it, plus conv_flat), else it is the amount due now."""
    quote = check_booking(request, member, team)
    plan, people, multiples, start, end = booking_request(request, member)
    if not quote["available"]:
        raise error(400, quote["detail"])
    if not quote["can_book"]:
        raise error(400, "You already have a booking of %s at this time." % plan["name"])
    payment_id = request.arg("razorpay_payment_id") or request.arg("stripe_paymentintent_id") or ""
    total, current = quote["total"]["total_amount"], quote["current"]
    features = DATA["features"]
    if features["require_payments_for_bookings"] and total > 0 and not payment_id and not features["pay_at_desk"]:
        raise error(400, "Please pay online to book %s." % plan["name"])

    bookings = DATA.setdefault("bookings", [])
    booking_id = new_id(bookings)
    slug = "%s-%d" % (plan["slug"], booking_id)
    hourly = plan["access_period_unit"] in ("Hours", "Minutes")
    last_day = end if hourly else end - datetime.timedelta(days=1)
    credit = resource_credit(request, member, team)
    booking = {"id": booking_id, "slug": slug, "member": member["slug"], "team": team["slug"] if team else None,
               "plan": plan["slug"], "units_required": people, "period_multiples": multiples,
               "start_date": start.date().isoformat(), "end_date": last_day.date().isoformat(),
               "start_time": start.strftime("%H:%M:%S") if hourly else None, "end_time": end.strftime("%H:%M:%S") if hourly else None,
               "is_mr_booking": plan["resource_type"]["is_meeting_room"], "total_amount": total, "price": quote["total"],
               "taxes": quote["taxes"], "discount_code": request.arg("discount_code") or "", "discount": quote["discount"],
               "resource_credit": {"id": credit["id"], "minutes": quote["coupon_usage_access_period"]} if credit else None,
               "pay_at_desk": not payment_id, "meeting_subject": None, "attendee_emails": [], "attendee_phones": []}
    if request.arg("other_name"):
        booking.update(other_name=request.arg("other_name"), other_email=request.arg("other_email"),
                       other_number=request.arg("other_number"))
    bookings.append(booking)

    schedule = DATA.setdefault("payment_schedules", [])
    entries = []
    for entry in quote["entries"]:
        entries.append({"id": new_id(schedule), "booking": slug, "date_of_adv_notif": entry["due_date"],
                        "date_of_notif": entry["due_date"], "plan_amount_due": entry["amount"], "additional_amount_due": 0.0,
                        "amount_due": entry["amount"], "amount_paid": 0.0})
        schedule.append(entries[-1])
    if credit:
        credit["remaining_minutes"] -= quote["coupon_usage_access_period"]
    paid = 0.0
    if payment_id:
        fee = float(request.arg("convenience_fee") or 0)
        conv = DATA["convenience_fee"]
        paid = (fee - conv["conv_flat"]) * 100 / conv["conv_per"] if conv["conv_per"] else current["amount"]
        paid = round(min(max(paid, current["min_amount_to_pay"]), total), 2)
        payments = DATA.setdefault("entry_payments", [])
        payments.append({"id": new_id(payments), "entry": entries[0]["id"] if entries else None, "member": member["slug"],
                         "amount_paid": paid, "convenience_fee": fee, "razorpay_payment_id": request.arg("razorpay_payment_id"),
                         "stripe_paymentintent_id": request.arg("stripe_paymentintent_id"), "date": today().isoformat()})
    settle(entries, paid)
    log("booking %s%s: %s, %s units from %s, total %.2f, %s" % (slug, " for team " + team["name"] if team else "", plan["name"], people, start.isoformat(" "), total,
                                                              "paid %.2f online (%s)" % (paid, payment_id) if payment_id else "pay at desk"))
    return {"error": False, "slug": slug, "is_mr_booking": booking["is_mr_booking"], "detail": "Your booking is confirmed."}


@route("POST", r"bookings/")
def book(request):
    return store_booking(request, request.member(), None)


@route("POST", r"teams/bookings/")
def book_for_team(request):
    member = request.member()
    team = next((team for team in DATA.get("teams", []) if str(team.get("id")) == str(request.arg("team"))), None)
    if team is None:
        raise error(400, "Please choose a team.")
    return store_booking(request, member, member_team(member, team["slug"]))


def invite(request, booking):
    """Adds the attendees to the booking's invitations (each once) and sets the meeting's subject."""
    emails = [e.strip() for e in request.arg("attendee_emails") or [] if e.strip()]
    phones = [p.strip() for p in request.arg("attendee_phones") or [] if p.strip()]
    if not emails and not phones:
        return {"error": True, "detail": "Add an email address or a phone number to invite."}
    bad = [e for e in emails if not re.match(r"[^@\s]+@[^@\s]+\.[^@\s]+$", e)]
    if bad:
        return {"error": True, "detail": "%s is not an email address." % bad[0]}
    subject = " ".join(request.arg("meeting_subject") or []).strip()
    if subject:
        booking["meeting_subject"] = subject
    for key, values in (("attendee_emails", emails), ("attendee_phones", phones)):
        booking[key] = booking.get(key) or []
        booking[key] += [value for value in values if value not in booking[key]]
    log("booking %s: invitations to %s" % (booking["slug"], ", ".join(emails + phones)))
    return {"error": False, "detail": "Your attendees have been invited."}


@route("POST", r"bookings/([^/]+)/invite/")
def invite_to_booking(request, slug):
    member = request.member()
    for booking in DATA.get("bookings", []):
        if booking["slug"] == slug and booking.get("team") is None and booking["member"] == member["slug"]:
            return invite(request, booking)
    raise error(404, "Not found.")


@route("POST", r"teams/([^/]+)/bookings/([^/]+)/invite/")
def invite_to_team_booking(request, team_slug, slug):
    team = member_team(request.member(), team_slug)
    for booking in DATA.get("bookings", []):
        if booking["slug"] == slug and booking.get("team") == team["slug"]:
            return invite(request, booking)
    raise error(404, "Not found.")


# ---- my bookings and payments --------------------------------------------------------------------
# Reads the bookings, teams, plans and payment schedules that home keeps (DATA["bookings"]: "slug",
# "member", "team" (a team's slug or null), "plan" (a plan's slug), dates, "total_amount", and the
# attendees the invite screen stores: "meeting_subject", "attendee_emails", "attendee_phones";
# DATA["payment_schedules"]: "id", "booking", the dates, "plan_amount_due", "additional_amount_due",
# "amount_due", "total_amount_to_pay", "paid"). A recorded payment lowers what its entries ask for and
# marks them paid, and is kept in DATA["entry_payments"]; DATA["convenience_fee"] is the fee.

def mybk_in_team(member, team_slug):
    team = find(DATA.get("teams", []), "slug", team_slug)
    return team is not None and find(team["members"], "member", member["slug"]) is not None


def mybk_entries(booking):
    """A booking's schedule in the order it is paid."""
    return sorted([e for e in DATA.get("payment_schedules", []) if e["booking"] == booking["slug"]],
                  key=lambda e: (e["date_of_notif"], e["id"]))


def mybk_entry_status(entry):
    if entry.get("paid"):
        return "paid"
    return "due" if entry["date_of_notif"] <= today().isoformat() else "upcoming"


def mybk_details(booking):
    """A booking with its place, its attendees, its schedule and the invoices of the entries whose
    date has come."""
    plan = find(DATA.get("plans", []), "slug", booking["plan"])
    location = find(DATA["locations"], "slug", plan["location"])
    team = find(DATA.get("teams", []), "slug", booking.get("team"))
    name = "%s at %s" % (plan["name"], location["name"])
    keys = ("id", "plan_amount_due", "additional_amount_due", "amount_due", "total_amount_to_pay",
            "date_of_adv_notif", "date_of_notif")
    schedule, invoices = [], []
    for entry in mybk_entries(booking):
        schedule.append(dict({k: entry[k] for k in keys}, status=mybk_entry_status(entry),
                             amount_paid=entry.get("amount_paid", 0.0),
                             booking={"name": name, "slug": booking["slug"], "team_slug": booking.get("team")}))
        if entry["date_of_notif"] <= today().isoformat():
            invoices.append({"id": str(entry["id"]), "invoice_number": "INV-%04d" % entry["id"],
                             "amount": entry["amount_due"] + entry.get("amount_paid", 0.0),
                             "amount_due": 0.0 if entry.get("paid") else entry["amount_due"],
                             "status": "Paid" if entry.get("paid") else "Due",
                             "entry_info": {"id": str(entry["id"]), "type": "team_booking" if team else "booking"},
                             "team": {"slug": team["slug"], "name": team["name"]} if team else None})
    return {"id": booking["id"], "slug": booking["slug"], "name": name, "plan": {"name": plan["name"]},
            "resource_type": {"name": plan["resource_type"]["name"]},
            "location": {"name": location["name"], "slug": location["slug"]},
            "start_date": booking["start_date"], "end_date": booking["end_date"],
            "start_time": booking.get("start_time"), "end_time": booking.get("end_time"),
            "units_required": booking.get("units_required", 1), "total_amount": booking.get("total_amount"),
            "booking_status": home_booking_status(booking),
            "team": {"slug": team["slug"], "name": team["name"]} if team else None,
            "meeting_subject": booking.get("meeting_subject"),
            "attendee_emails": booking.get("attendee_emails", []), "attendee_phones": booking.get("attendee_phones", []),
            "payment_schedule": schedule, "invoices": invoices}


@route("GET", r"bookings/(?!schedule/|entry-payment/)([^/]+)/?")
def mybk_member_booking(request, slug):
    member = request.member()
    booking = find(DATA.get("bookings", []), "slug", slug)
    if booking is None or booking.get("team") or booking["member"] != member["slug"]:
        raise error(404, "Not found.")
    return mybk_details(booking)


@route("GET", r"teams/([^/]+)/bookings/([^/]+)/")
def mybk_team_booking(request, team_slug, slug):
    member = request.member()
    booking = find(DATA.get("bookings", []), "slug", slug)
    if booking is None or booking.get("team") != team_slug or not mybk_in_team(member, team_slug):
        raise error(404, "Not found.")
    return mybk_details(booking)


@route("GET", r"payments/convenience-info/")
def mybk_convenience_info(request):
    request.member()
    return DATA["convenience_fee"]


def mybk_record_payment(request, member, team_slug):
    """Pays an entry of the member's own booking (team_slug None) or of the team's: at least what is
    left of its plan's amount, at most its total to pay. The amount settles this entry first, then
    the later ones of the booking."""
    entry = find(DATA.get("payment_schedules", []), "id", int(request.arg("entry") or 0))
    booking = entry and find(DATA["bookings"], "slug", entry["booking"])
    if not booking or booking.get("team") != team_slug or (team_slug is None and booking["member"] != member["slug"]):
        raise error(404, "No such payment entry.")
    gateway_id = request.arg("razorpay_payment_id") or request.arg("stripe_paymentintent_id")
    if not gateway_id:
        raise error(400, "A payment id is required.")
    try:
        amount = round(float(request.arg("amount_paid")), 2)
        fee = round(float(request.arg("convenience_fee") or 0), 2)
    except (TypeError, ValueError):
        raise error(400, "Enter a valid amount.")
    if entry.get("paid"):
        raise error(400, "This payment has already been made.")
    if amount <= 0 or amount < entry["plan_amount_due"] or amount > entry["total_amount_to_pay"]:
        raise error(400, "The amount paid must be between %.2f and %.2f." % (entry["plan_amount_due"], entry["total_amount_to_pay"]))
    left = amount
    for e in mybk_entries(booking):
        if e.get("paid") or (e["date_of_notif"], e["id"]) < (entry["date_of_notif"], entry["id"]) or left <= 0:
            continue
        part = min(left, e["amount_due"])
        left = round(left - part, 2)
        e["amount_paid"] = round(e.get("amount_paid", 0.0) + part, 2)
        e["amount_due"] = round(e["amount_due"] - part, 2)
        e["plan_amount_due"] = round(max(0.0, e["plan_amount_due"] - part), 2)
        e["additional_amount_due"] = round(e["amount_due"] - e["plan_amount_due"], 2)
        e["total_amount_to_pay"] = round(max(0.0, e["total_amount_to_pay"] - part), 2)
        e["paid"] = e["amount_due"] <= 0
    payments = DATA.setdefault("entry_payments", [])
    payments.append({"id": new_id(payments), "entry": entry["id"], "member": member["slug"], "amount_paid": amount,
                     "convenience_fee": fee, "razorpay_payment_id": request.arg("razorpay_payment_id"),
                     "stripe_paymentintent_id": request.arg("stripe_paymentintent_id"), "date": today().isoformat()})
    log("entry %s of %s paid %.2f (+%.2f fee) by %s" % (entry["id"], booking["slug"], amount, fee, member["slug"]))
    return {"error": False, "detail": "Your payment of \u20b9%.2f has been received." % amount}


@route("POST", r"bookings/entry-payment/")
def mybk_member_entry_payment(request):
    return mybk_record_payment(request, request.member(), None)


@route("POST", r"teams/([^/]+)/bookings/entry-payment/")
def mybk_team_entry_payment(request, team_slug):
    member = request.member()
    if not mybk_in_team(member, team_slug):
        raise error(404, "Not found.")
    return mybk_record_payment(request, member, team_slug)

# ---- guests --------------------------------------------------------------------------------------

def guest_visits(guest, member):
    """A guest as the member who invited them sees them: their details and the visits of the
    member's invitations, the newest first. A time that has not come yet is null."""
    invites = [invite for invite in DATA["guest_invites"] if invite["guest"] == guest["slug"] and invite["member"] == member["slug"]]
    invites.sort(key=lambda invite: (invite["date_of_visit"], invite["id"]), reverse=True)
    locations = {location["id"]: location for location in DATA["locations"]}
    visits = [{"id": invite["id"], "date_of_visit": invite["date_of_visit"], "time_of_visit": invite["time_of_visit"],
               "location": {k: locations[invite["location"]][k] for k in ("id", "name", "slug")},
               "in_timestamp": invite["in_timestamp"], "out_timestamp": invite["out_timestamp"]} for invite in invites]
    return dict(guest, check_ins=visits)


def slug_for(name):
    """A guest's slug from their name; a taken one gets a number."""
    base = re.sub(r"[^a-z0-9]+", "-", name.lower()).strip("-") or "guest"
    slug, number = base, 2
    while any(guest["slug"] == slug for guest in DATA["guests"]):
        slug, number = "%s-%d" % (base, number), number + 1
    return slug


@route("GET", r"locations/listing/")
def locations_listing(request):
    request.member()
    items = [{k: location[k] for k in ("id", "name", "slug")} for location in DATA["locations"] if location["status"] == "enabled"]
    return request.page(items, size=100)


@route("POST", r"guests/invite/")
def invite_guest(request):
    """Invites a guest to a location on a day. The app reads "error" and "detail" from a 2xx reply
    only, so a refused invitation is answered with 200 and "error": true."""
    member = request.member()
    name, email = (request.arg("name") or "").strip(), (request.arg("email") or "").strip()
    mobile, company = (request.arg("mobile") or "").strip(), (request.arg("company_name") or "").strip()
    location = next((location for location in DATA["locations"]
                     if str(location["id"]) == str(request.arg("location")) and location["status"] == "enabled"), None)
    office = DATA["features"].get("is_office")
    try:
        day = datetime.date.fromisoformat(request.arg("date_of_visit") or "")
        time = datetime.datetime.strptime(request.arg("time_of_visit") or "", "%I:%M %p").strftime("%I:%M %p")
    except ValueError:
        day = time = None
    problem = ("Please select a location." if location is None
               else "Please enter the guest's name." if not name
               else "Please enter the guest's company and phone number." if office and not (company and mobile)
               else "Please enter the guest's email address." if not office and not email
               else "Please choose a valid date and time of visit." if day is None or time is None
               else "The date of visit has passed." if day < today() else None)
    if problem:
        return {"error": True, "detail": problem}
    guest = next((guest for guest in DATA["guests"]
                  if (email and guest["email"].lower() == email.lower()) or (not email and mobile and guest["mobile"] == mobile)), None)
    if guest is None:
        guest = {"id": new_id(DATA["guests"]), "slug": slug_for(name), "name": name, "email": email, "mobile": mobile,
                 "company_name": company, "photo": None}
        DATA["guests"].append(guest)
    else:
        guest.update({k: v for k, v in (("name", name), ("mobile", mobile), ("company_name", company)) if v})
    invite = {"id": new_id(DATA["guest_invites"]), "member": member["slug"], "guest": guest["slug"], "location": location["id"],
              "date_of_visit": day.isoformat(), "time_of_visit": time, "in_timestamp": None, "out_timestamp": None}
    DATA["guest_invites"].append(invite)
    log("guest %s invited by %s to %s on %s at %s" % (guest["slug"], member["slug"], location["name"], invite["date_of_visit"], time))
    return {"error": False, "detail": "%s has been invited to %s on %s." % (guest["name"], location["name"], day.strftime("%d %b %Y")),
            "guest": guest["slug"]}


@route("GET", r"guests/")
def invited_guests(request):
    """The guests the member has invited, the most recently invited first."""
    member = request.member()
    slugs = []
    for invite in sorted(DATA["guest_invites"], key=lambda invite: invite["id"], reverse=True):
        if invite["member"] == member["slug"] and invite["guest"] not in slugs:
            slugs.append(invite["guest"])
    guests = {guest["slug"]: guest for guest in DATA["guests"]}
    return request.page([guest_visits(guests[slug], member) for slug in slugs], size=50)


@route("GET", r"guests/([^/]+)/")
def guest_detail(request, slug):
    member = request.member()
    guest = next((guest for guest in DATA["guests"] if guest["slug"] == slug), None)
    if guest is None or not any(invite["guest"] == slug and invite["member"] == member["slug"] for invite in DATA["guest_invites"]):
        raise error(404, "Not found.")
    return guest_visits(guest, member)


# ---- community and jobs --------------------------------------------------------------------------

import base64
import mimetypes


def board_now():
    """The current time as the server writes timestamps: local, with microseconds and the offset."""
    return datetime.datetime.now().astimezone().isoformat(timespec="microseconds")


def post_json(item, me):
    """A post or a comment as the member `me` sees it: whether they like it, and the counts."""
    author = member_by_id(item["member"])
    reply = {"id": item["id"], "body": item["body"], "created_at": item["created_at"],
             "member": {k: author.get(k) for k in ("id", "slug", "name", "photo", "profession")},
             "photos": [{"url": url} for url in item["photos"]],
             "num_likes": len(item["likes"]), "is_liked": me["id"] in item["likes"]}
    if "comments" in item:
        reply.update(num_comments=len(item["comments"]), is_jobpost=item["is_jobpost"])
    return reply


def board_find(items, key, value, what):
    found = next((item for item in items if str(item[key]) == value), None)
    if found is None:
        raise error(404, "%s not found." % what)
    return found


def board_truthy(value):
    return value is True or str(value).lower() == "true"


def board_like(item, member, like, what):
    """Adds or removes the member's like; a like already given, or an unlike of none, is refused."""
    if like and member["id"] in item["likes"]:
        raise error(400, "You already like this %s." % what)
    if not like and member["id"] not in item["likes"]:
        raise error(400, "You haven't liked this %s." % what)
    if like:
        item["likes"].append(member["id"])
    else:
        item["likes"].remove(member["id"])
    return {"error": False, "detail": "Liked." if like else "Like removed.",
            "num_likes": len(item["likes"]), "is_liked": like}


@route("GET", r"posts/")
def posts(request):
    me = request.member()
    kind = request.arg("type")
    items = [p for p in DATA["posts"] if kind not in ("jobpost", "community") or p["is_jobpost"] == (kind == "jobpost")]
    items = sorted(items, key=lambda p: datetime.datetime.fromisoformat(p["created_at"]), reverse=True)
    return request.page([post_json(p, me) for p in items])


@route("POST", r"posts/(\d+)/like/")
def like_post(request, post_id):
    post = board_find(DATA["posts"], "id", post_id, "Post")
    return board_like(post, request.member(), board_truthy(request.arg("like")), "post")


@route("GET", r"posts/(\d+)/comment/")
def post_comments(request, post_id):
    me = request.member()
    post = board_find(DATA["posts"], "id", post_id, "Post")
    return request.page([post_json(c, me) for c in post["comments"]], size=100)


@route("POST", r"posts/(\d+)/comment/")
def add_post_comment(request, post_id):
    me = request.member()
    post = board_find(DATA["posts"], "id", post_id, "Post")
    body = (request.arg("body") or "").strip()
    if not body:
        raise error(400, "A comment can't be empty.")
    # each uploaded photo is kept with the comment, as a data URL of its bytes
    photos = ["data:%s;base64,%s" % (mimetypes.guess_type(name)[0] or "image/jpeg", base64.b64encode(data).decode())
              for name, data in request.files.get("photos", [])]
    comment = {"id": new_id([c for p in DATA["posts"] for c in p["comments"]]), "member": me["id"], "body": body,
               "created_at": board_now(), "photos": photos, "likes": []}
    post["comments"].append(comment)
    log("comment %d on post %s by %s with %d photo(s)" % (comment["id"], post_id, me["slug"], len(photos)))
    return {"error": False, "detail": "Comment added.", "id": comment["id"]}


@route("POST", r"posts/(\d+)/comment/(\d+)/like/")
def like_comment(request, post_id, comment_id):
    post = board_find(DATA["posts"], "id", post_id, "Post")
    comment = board_find(post["comments"], "id", comment_id, "Comment")
    return board_like(comment, request.member(), board_truthy(request.arg("like")), "comment")


def job_json(job):
    poster = member_by_id(job["added_by"])
    reply = {k: v for k, v in job.items() if k not in ("comments", "added_by")}
    reply.update(num_comments=len(job["comments"]),
                 added_by={k: poster.get(k) for k in ("id", "slug", "name", "photo")})
    return reply


@route("GET", r"jobposts/")
def jobposts(request):
    request.member()
    return request.page([job_json(j) for j in sorted(DATA["jobs"], key=lambda j: datetime.datetime.fromisoformat(j["created_at"]), reverse=True)])


@route("GET", r"jobposts/([\w-]+)/")
def jobpost(request, slug):
    request.member()
    return job_json(board_find(DATA["jobs"], "slug", slug, "Job"))


@route("GET", r"jobposts/(\d+)/comments/")
def job_comments(request, job_id):
    request.member()
    job = board_find(DATA["jobs"], "id", job_id, "Job")
    return request.page([{"id": c["id"], "body": c["body"], "created_at": c["created_at"],
                          "member": {k: member_by_id(c["member"]).get(k) for k in ("id", "slug", "name", "photo")}}
                         for c in job["comments"]], size=100)


@route("POST", r"jobposts/(\d+)/comments/")
def add_job_comment(request, job_id):
    me = request.member()
    job = board_find(DATA["jobs"], "id", job_id, "Job")
    body = (request.arg("body") or "").strip()
    if not job["is_open"]:
        raise error(400, "This job is closed.")
    if not body:
        raise error(400, "A comment can't be empty.")
    job["comments"].append({"id": new_id([c for j in DATA["jobs"] for c in j["comments"]]), "member": me["id"],
                            "body": body, "created_at": board_now()})
    return {"error": False, "detail": "Comment added."}


@route("PUT", r"jobposts/([\w-]+)/open-status/")
def job_open_status(request, slug):
    me = request.member()
    job = board_find(DATA["jobs"], "slug", slug, "Job")
    if job["added_by"] != me["id"]:
        raise error(403, "Only the member who posted this job can open or close it.")
    job["is_open"] = board_truthy(request.arg("is_open"))
    log("job %s is now %s" % (slug, "open" if job["is_open"] else "closed"))
    return {"error": False, "detail": "The job is open again." if job["is_open"] else "The job is closed."}


@route("GET", r"members/([\w-]+)/verified")
def member_verified(request, slug):
    request.member()
    member = board_find(DATA["members"], "slug", slug, "Member")
    if member["admin_verified"]:
        return {"verified": True, "detail": "Your profile is verified."}
    return {"verified": False, "detail": "Your profile hasn't been verified by the space yet. You can apply to jobs once it is."}

# ---- chat ----------------------------------------------------------------------------------------

def chat_message(message):
    """A message as the app reads it, with its sender."""
    sender = member_by_id(message["sender"])
    return {"id": message["id"], "message": message["message"], "created_at": message["created_at"],
            "sender": {"id": sender["id"], "name": sender["name"], "photo": sender["photo"]}}


def chat_for(chat, member):
    """A chat as one of its two members sees it: the other member and the messages, oldest first."""
    other = member_by_id([m for m in chat["members"] if m != member["id"]][0])
    return {"id": chat["id"], "updated_at": chat["updated_at"], "other_member": public_member(other),
            "chat_messages": [chat_message(message) for message in chat["messages"]]}


@route("GET", r"members/([^/]+)/chats/")
def chats(request, slug):
    member = url_member(request, slug)
    mine = [chat for chat in DATA["chats"] if member["id"] in chat["members"]]
    mine.sort(key=lambda chat: chat["updated_at"], reverse=True)
    return request.page([chat_for(chat, member) for chat in mine], size=max(len(mine), 1))


@route("POST", r"members/([^/]+)/chats/")
def start_chat(request, slug):
    """The chat with member_id: the one there is, else a new one without messages."""
    member = url_member(request, slug)
    try:
        other = member_by_id(int(request.arg("member_id")))
    except (TypeError, ValueError):
        other = None
    if other is None:
        raise error(400, "No such member.")
    if other["id"] == member["id"]:
        raise error(400, "You can't chat with yourself.")
    for chat in DATA["chats"]:
        if sorted(chat["members"]) == sorted([member["id"], other["id"]]):
            return chat_for(chat, member)
    chat = {"id": new_id(DATA["chats"]), "members": [member["id"], other["id"]],
            "updated_at": datetime.datetime.now(datetime.timezone.utc).isoformat(), "messages": []}
    DATA["chats"].append(chat)
    log("chat %d started by %s with %s" % (chat["id"], member["slug"], other["slug"]))
    return 201, chat_for(chat, member)


@route("GET", r"members/([^/]+)/chats/(\d+)/messages/")
def chat_messages(request, slug, chat_id):
    member = url_member(request, slug)
    for chat in DATA["chats"]:
        if chat["id"] == int(chat_id) and member["id"] in chat["members"]:
            return request.page([chat_message(message) for message in chat["messages"]],
                                size=max(len(chat["messages"]), 1))
    raise error(404, "Chat not found.")


@route("GET", r"members/directory/")
def member_directory(request):
    """Every other member, each under "member"."""
    member = request.member()
    return [{"member": public_member(other)} for other in DATA["members"] if other["id"] != member["id"]]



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
