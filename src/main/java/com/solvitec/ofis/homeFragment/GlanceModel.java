/*
 * Holds one parsed home-screen response: coordinates, plans, events, bookings, team bookings,
 * guests, issues, locations, closed locations and an ad banner, read from JSON keys named by
 * Gson's @SerializedName or, where a field has no annotation, by the field's own name. The
 * top-level object keeps lists of the static nested record types. Those records reuse smaller
 * nested shapes: Location, BookingPlan, CouponBooking, BookingResourceType and Topic serve both
 * Bookings and TeamBookings, and Events also uses Location. Almost everything is a field with a
 * getter. Setters exist only where the code shown provides them, and no value is computed or
 * checked here.
 */
package com.solvitec.ofis.homeFragment;

import com.solvitec.ofis.issuesAndConversation.IssuesModel;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.solvitec.ofis.model.DummyDiscountModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson builds this class through its implicit no-arg constructor, so the field initializers below
 * run before the JSON values are written in.
 */
public class GlanceModel implements Serializable {
    /**
     * Both coordinates arrive as strings, not numbers, so callers must parse them before any map
     * or distance use.
     */
    @SerializedName("first_loc_lat")
    private String first_loc_lat;

    @SerializedName("first_loc_lng")
    private String first_loc_lng;

    /**
     * Each list field starts as an empty ArrayList, so a key missing from the JSON leaves an empty
     * list rather than null. A key present with an explicit JSON null still overwrites the field
     * with null.
     */
    @SerializedName("benefits")
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();

    @SerializedName("mr_plans")
    private ArrayList<MRPlans> mrPlansArrayList = new ArrayList<>();

    @SerializedName("pre_book_locations")
    private ArrayList<PreBookLocation> preBookLocations = new ArrayList<>();

    @SerializedName("events")
    private ArrayList<Events> eventsArrayList = new ArrayList<>();

    @SerializedName("daily_plans")
    private ArrayList<DailyPlans> dailyPlansArrayList = new ArrayList<>();

    @SerializedName("bookings")
    private ArrayList<Bookings> bookingsArrayList = new ArrayList<>();

    @SerializedName("guests_today")
    private ArrayList<Guests> guestsArrayList = new ArrayList<>();

    @SerializedName("team_bookings")
    private ArrayList<TeamBookings> teamBookingsArrayList = new ArrayList<>();

    /**
     * Elements use IssuesModel.results, a type from the issues package, so this list follows that
     * class's mapping rather than one defined in this file.
     */
    @SerializedName("issues")
    private ArrayList<IssuesModel.results> issuesList = new ArrayList<>();

    /**
     * Holds a single object, not a list, and has no initializer, so it is null whenever the
     * response carries no ad_banner key.
     */
    @SerializedName("ad_banner")
    private DummyDiscountModel dummyDiscountModel;

    @SerializedName("show_app_popup_from")
    private String showSubscriptionDialogFrom;

    /**
     * Unlike the lists above, this field and closedLocations have no initializer, so they stay
     * null when their key is absent and callers must check before iterating.
     */
    @SerializedName("locations")
    private ArrayList<Locations> location;

    @SerializedName("closed_locations")
    private ArrayList<ClosedLocations> closedLocations;

    /**
     * Each list getter returns the stored list itself, not a copy, so adding or removing entries
     * through it changes this model for every other holder of the same instance.
     */
    public ArrayList<ClosedLocations> getClosedLocations() {
        return closedLocations;
    }

    public String getFirst_loc_lng() {
        return first_loc_lng;
    }

    public String getFirst_loc_lat() {
        return first_loc_lat;
    }

    public ArrayList<Guests> getGuestsArrayList() {
        return guestsArrayList;
    }

    public ArrayList<Benefits> getBenefitsArrayList() {
        return benefitsArrayList;
    }

    public ArrayList<MRPlans> getMrPlansArrayList() {
        return mrPlansArrayList;
    }

    public ArrayList<PreBookLocation> getPreBookLocations() {
        return preBookLocations;
    }

    public ArrayList<Events> getEventsArrayList() {
        return eventsArrayList;
    }

    public ArrayList<DailyPlans> getDailyPlansArrayList() {
        return dailyPlansArrayList;
    }

    public ArrayList<Bookings> getBookingsArrayList() {
        return bookingsArrayList;
    }

    public ArrayList<TeamBookings> getTeamBookingsArrayList() {
        return teamBookingsArrayList;
    }
    public ArrayList<IssuesModel.results> getIssuesList() {
        return issuesList;
    }

    public DummyDiscountModel getDummyDiscountModel() {
        return dummyDiscountModel;
    }

    public String getShowSubscriptionDialogFrom() {
        return showSubscriptionDialogFrom;
    }

    public ArrayList<Locations> getLocation() {
        return location;
    }

    public static class Locations {

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        public String getSlug() {
            return slug;
        }

        private String slug;

        public String getStart_bookings_from() {
            return start_bookings_from;
        }

        private String start_bookings_from;

    }
    /**
     * Carries only name and slug, a narrower shape than Locations, which also has
     * start_bookings_from.
     */
    public static class ClosedLocations {

        public String getName() {
            return name;
        }

        private String name;


        public String getSlug() {
            return slug;
        }

        private String slug;


    }



    /**
     * Element type of preBookLocations and the data behind the glance rows of
     * PreBookLocationAdapter. That adapter dereferences getAddress() without a null check, so
     * every entry it shows needs an address object.
     */
    public static class PreBookLocation {

        public String getName() {
            return name;
        }

        /**
         * The adapter passes this raw string to TimeStampConverter.changeDateFormat for display,
         * and forwards it unchanged as BOOKING_DATE to LocationDetailActivity.
         */
        @SerializedName("start_bookings_from")
        private String startBookingFrom;
        private String name;

        public String getStartBookingFrom() {
            return startBookingFrom;
        }

        @SerializedName("address")
        private Address address;
        /**
         * The adapter treats an empty string, null and the literal text "null" alike as no photo
         * and falls back to a placeholder.
         */
        @SerializedName("photo")
        private String photo;

        public Address getAddress() {
            return address;
        }

        public String getPhoto() {
            return photo;
        }

        @SerializedName("slug")
        private String slug;

        public String getSlug() {
            return slug;
        }
    }

    /**
     * Booking fields other than the nested objects have no annotation and are matched by field
     * name. Dates and times stay as unparsed strings.
     */
    public static class Bookings {
        public String getEnd_date() {
            return end_date;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getBooking_status() {
            return booking_status;
        }

        public String getId() {
            return id;
        }

        public Double getTotal_amount() {
            return total_amount;
        }

        public String getUnits_required() {
            return units_required;
        }

        public String getSlug() {
            return slug;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStart_date() {
            return start_date;
        }

        private String end_date;

        private String units_required;
        private String start_time;
        private String end_time;
        private String booking_status;
        private String slug;
        private String id;
        private String start_date;

        /**
         * Boxed Double, so it is null when total_amount is absent. Unboxing it into a double would
         * then throw NullPointerException.
         */
        private Double total_amount;
        public Location getLocation() {
            return location;
        }

        public BookingPlan getBookingPlan() {
            return bookingPlan;
        }

        public CouponBooking getCouponBooking() {
            return couponBooking;
        }

        public BookingResourceType getBookingResourceType() {
            return bookingResourceType;
        }

        /**
         * Each nested object stays null when its key is missing. The same four shapes are reused
         * by TeamBookings.
         */
        @SerializedName("location")
        private Location location;

        @SerializedName("plan")
        private BookingPlan bookingPlan;
        @SerializedName("coupon")
        private CouponBooking couponBooking;
        @SerializedName("resource_type")
        private BookingResourceType bookingResourceType;
        /**
         * Uses the same topic key and Topic element type as TeamBookings, and stays null when
         * absent because it has no initializer.
         */
        @SerializedName("topic")
        private ArrayList<Topic> mTopicsList;

        public ArrayList<Topic> getmTopicsList() {
            return mTopicsList;
        }
    }

    /**
     * Repeats every Bookings field and adds num_assigned, total_to_assign and team. It is a
     * separate class, not a subclass, so code handling both kinds must treat them apart. Unlike
     * Bookings it also offers setters.
     */
    public static class TeamBookings {

        /**
         * Both counts are primitive ints, so a missing key reads as 0 and cannot be told apart
         * from a real zero.
         */
        @SerializedName("num_assigned")
        private int num_assigned;

        @SerializedName("total_to_assign")
        private  int  total_to_assign;

        @SerializedName("team")
        private Team team;



        public String getEnd_date() {
            return end_date;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getBooking_status() {
            return booking_status;
        }

        public String getId() {
            return id;
        }

        public Double getTotal_amount() {
            return total_amount;
        }

        public String getUnits_required() {
            return units_required;
        }

        public String getSlug() {
            return slug;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStart_date() {
            return start_date;
        }

        private String end_date;

        private String units_required;
        private String start_time;
        private String end_time;
        private String booking_status;
        private String slug;
        private String id;
        private String start_date;

        private Double total_amount;

        public Location getLocation() {
            return location;
        }

        public BookingPlan getBookingPlan() {
            return bookingPlan;
        }

        public CouponBooking getCouponBooking() {
            return couponBooking;
        }

        public BookingResourceType getBookingResourceType() {
            return bookingResourceType;
        }
        public int getNum_assigned() {
            return num_assigned;
        }

        public int getTotal_to_assign() {
            return total_to_assign;
        }

        public Team getTeam() {
            return team;
        }


        @SerializedName("location")
        private Location location;

        @SerializedName("plan")
        private BookingPlan bookingPlan;
        @SerializedName("coupon")
        private CouponBooking couponBooking;
        @SerializedName("resource_type")
        private BookingResourceType bookingResourceType;

        @SerializedName("topic")
        private ArrayList<Topic> mTopicsList;

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setUnits_required(String units_required) {
            this.units_required = units_required;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setBookingPlan(BookingPlan bookingPlan) {
            this.bookingPlan = bookingPlan;
        }

        public void setBookingResourceType(BookingResourceType bookingResourceType) {
            this.bookingResourceType = bookingResourceType;
        }

        public void setTeam(Team team) {
            this.team = team;
        }

        public ArrayList<Topic> getmTopicsList() {
            return mTopicsList;
        }
    }
    /**
     * Event entry with name, schedule, banner and slug matched by field name, plus an annotated
     * location and invite flag.
     */
    public static class Events {

        @SerializedName("location")
        private Location location;

        /**
         * Primitive boolean, so it reads false when is_invite_only is absent. Its accessors are
         * isInviteOnly() and setInviteOnly().
         */
        @SerializedName("is_invite_only")
        private boolean isInviteOnly;

        public String getName() {
            return name;
        }

        private String name;

        public String getSchedule() {
            return schedule;
        }

        private String schedule;

        public String getBanner() {
            return banner;
        }

        private String banner;

        public String getSlug() {
            return slug;
        }

        private String slug;

        public Location getLocation() {
            return location;
        }

        public boolean isInviteOnly() {
            return isInviteOnly;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSchedule(String schedule) {
            this.schedule = schedule;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setInviteOnly(boolean inviteOnly) {
            isInviteOnly = inviteOnly;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /**
     * Shares its exact key mapping with DailyPlans, but lives in its own class, so mr_plans and
     * daily_plans entries cannot share one list type.
     */
    public static class MRPlans {
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("is_partial_access")
        private boolean isPartialAccessPlan;
        @SerializedName("partial_access_period_unit")
        private String partialAccessPeriodUnit;
        /**
         * accessPeriod is a primitive int that defaults to 0 when missing, while
         * partialAccessPeriod below is kept as a String. The two periods need different handling
         * before any arithmetic.
         */
        @SerializedName("access_period")
        private int accessPeriod;
        @SerializedName("access_period_unit")
        private String accessPeriodUnit;
        @SerializedName("partial_access_period")
        private String partialAccessPeriod;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        @SerializedName("location_name")
        private String locationName;
        @SerializedName("location_slug")
        private String locationSlug;

        @SerializedName("photo")
        private String photo;
        @SerializedName("price")
        private String price;

        public String getPhoto() {
            return photo;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getLocationSlug() {
            return locationSlug;
        }

        public String getPrice() {
            return price;
        }

        public String getSlug() {
            return slug;
        }

        @SerializedName("slug")
        private String slug;

        public boolean isPartialAccessPlan() {
            return isPartialAccessPlan;
        }

        public String getPartialAccessPeriodUnit() {
            return partialAccessPeriodUnit;
        }

        public int getAccessPeriod() {
            return accessPeriod;
        }

        public String getAccessPeriodUnit() {
            return accessPeriodUnit;
        }

        public String getPartialAccessPeriod() {
            return partialAccessPeriod;
        }
    }

    /**
     * Same fields and keys as MRPlans. A change to one plan shape must be mirrored in the other by
     * hand.
     */
    public static class DailyPlans {
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("is_partial_access")
        private boolean isPartialAccessPlan;
        @SerializedName("partial_access_period_unit")
        private String partialAccessPeriodUnit;
        @SerializedName("access_period")
        private int accessPeriod;
        @SerializedName("access_period_unit")
        private String accessPeriodUnit;
        @SerializedName("partial_access_period")
        private String partialAccessPeriod;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        @SerializedName("location_name")
        private String locationName;
        @SerializedName("location_slug")
        private String locationSlug;

        @SerializedName("photo")
        private String photo;
        @SerializedName("price")
        private String price;

        public String getPhoto() {
            return photo;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getLocationSlug() {
            return locationSlug;
        }

        public String getPrice() {
            return price;
        }

        public String getSlug() {
            return slug;
        }

        @SerializedName("slug")
        private String slug;

        public boolean isPartialAccessPlan() {
            return isPartialAccessPlan;
        }

        public String getPartialAccessPeriodUnit() {
            return partialAccessPeriodUnit;
        }

        public int getAccessPeriod() {
            return accessPeriod;
        }

        public String getAccessPeriodUnit() {
            return accessPeriodUnit;
        }

        public String getPartialAccessPeriod() {
            return partialAccessPeriod;
        }
    }
    /**
     * Entry of guests_today. time_of_visit has no annotation and is package-private, so Gson fills
     * it by matching the field name.
     */
    public static class Guests {
        @SerializedName("guest")
        private Guest guest;
        @SerializedName("location")
        private LocationGuest location;
        String time_of_visit ;

        public String getTime_of_visit() {
            return time_of_visit;
        }

        public Guest getGuest() {
            return guest;
        }

        public LocationGuest getLocation() {
            return location;
        }
    }

    /**
     * Guest identity with slug, name and company_name, each bound explicitly by annotation.
     */
    public static class Guest {

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getCompany_name() {
            return company_name;
        }

        @SerializedName("slug")
        private String slug;
        @SerializedName("name")
        private String name;
        @SerializedName("company_name")
        private String company_name;
    }

    /**
     * Guest entries use this location shape rather than Location, so they carry
     * start_bookings_from but no coordinates or id.
     */
    public static class LocationGuest {

        public String getStart_bookings_from() {
            return start_bookings_from;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        @SerializedName("start_bookings_from")
        private String start_bookings_from;
        @SerializedName("slug")
        private String slug;
        @SerializedName("name")
        private String name;
    }

    /**
     * Address of a PreBookLocation. The glance rows display only full_address, even though
     * address_line_1 and city are also read there.
     */
    public static class Address {

        public String getCity() {
            return city;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        @SerializedName("address_line_1")
        private String addressLine1;
        @SerializedName("full_address")
        private String fullAddress;
        @SerializedName("city")
        private String city;
    }

    /**
     * Location shared by Bookings, TeamBookings and Events. id, name and slug have no annotation
     * and are matched by field name.
     */
    public static class Location {
        private String id;

        /**
         * Latitude and longitude are boxed Doubles, so both are null when their key is missing.
         * Unboxing them without a check throws NullPointerException.
         */
        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getStartBookingFrom() {
            return startBookingFrom;
        }

        @SerializedName("start_bookings_from")
        private String startBookingFrom;

        public String getSlug() {
            return slug;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        private String name;

        public void setName(String name) {
            this.name = name;
        }

        private String slug;
    }

    /**
     * Coupon attached to a booking, all three fields matched by field name. The whole object is
     * null when a booking has no coupon key.
     */
    public static class CouponBooking {
        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        private String name;
        private String id;
        private String slug;
    }

    /**
     * Holds only the plan name.
     */
    public static class BookingPlan {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * photos maps to photosArrayList, which has no initializer and is null when the key is absent.
     */
    public static class BookingResourceType {
        private String name;
        @SerializedName("photos")
        private ArrayList<ResourceTypePhotos> photosArrayList;

        public String getName() {
            return name;
        }

        public ArrayList<ResourceTypePhotos> getPhotosArrayList() {
            return photosArrayList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhotosArrayList(ArrayList<ResourceTypePhotos> photosArrayList) {
            this.photosArrayList = photosArrayList;
        }
    }

    /**
     * One photo of a resource type, holding just its url.
     */
    public static class ResourceTypePhotos {

        public String getUrl() {
            return url;
        }

        private String url;
    }

    /**
     * The JSON keys slug and user_level land in teamSlug and teamUserLevel, so the getter names
     * differ from the keys.
     */
    public static class Team {

        public String getTeamUserLevel() {
            return teamUserLevel;
        }

        public String getTeamSlug() {
            return teamSlug;
        }

        public String getName() {
            return name;
        }

        private String name;

        @SerializedName("slug")
        private String teamSlug;

        @SerializedName("user_level")
        private String teamUserLevel;

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Declared Serializable on its own. Its five package-private String fields are matched to JSON
     * keys by their names.
     */
    public static class Topic implements Serializable{

        String id,topic,resource_id,location_id,sensor_name;


        public String getResource_id() {
            return resource_id;
        }

        public void setResource_id(String resource_id) {
            this.resource_id = resource_id;
        }

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        /**
         * getName and setName read and write sensor_name, so a topic's name comes from the JSON
         * key sensor_name, not name.
         */
        public String getName() {
            return sensor_name;
        }

        public void setName(String name) {
            this.sensor_name = name;
        }


        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }
}
