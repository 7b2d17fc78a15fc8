/*
 * Plain value holder for one active guest, filled once through the constructor and read through
 * getters by ActiveGuestViewHolder. It has no setters, so its fields keep their constructed
 * values.
 */
package com.solvitec.ofis.newHomeFragment.active;

public class ActiveGuestsModel {

    private String name, time, location,locationSlug,company_name,guestSlug;
    private String start_bookings_from ;

    /**
     * The arguments are positional and all strings, so callers must keep this order: name, time,
     * location, locationSlug, company_name, guestSlug, start_bookings_from.
     */
    public ActiveGuestsModel(String name, String time,String location,String locationSlug,String company_name,String guestSlug,String start_bookings_from) {
        this.name = name;
        this.time = time;
        this.location = location;
        this.locationSlug = locationSlug;
        this.company_name = company_name;
        this.guestSlug = guestSlug;
        this.start_bookings_from = start_bookings_from;
    }

    public String getStart_bookings_from() {
        return start_bookings_from;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public String getGuestSlug() {
        return guestSlug;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }
}
