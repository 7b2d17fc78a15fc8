/*
 * Maps a paged list of locations from JSON through Gson. next and previous fill the neighbouring
 * page URLs, and results fills Results entries, each with an id, name, code, slug, flags, an
 * Address and lists of Timings, Photo and Service. Readers use the getters, and only the top-level
 * result list has a setter.
 */
package com.solvitec.ofis.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocModel {

    @SerializedName("next")
    public String nextUrl;

    @SerializedName("previous")
    public String previousUrl;

    /**
     * Starts as an empty list, so when Gson builds the object through its no-argument constructor
     * and the results key is missing, the getter returns an empty list instead of null. An
     * explicit JSON null still replaces it.
     */
    @SerializedName("results")
    public ArrayList<Results> resultsArrayList = new ArrayList<>();

    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    public String getPreviousUrl() {
        return previousUrl;
    }

    /**
     * Stores the given reference without copying, and a null argument is kept as null.
     */
    public void setResultsArrayList(ArrayList<Results> resultsArrayList) {
        this.resultsArrayList = resultsArrayList;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public static class Results {

        /**
         * These and the other snake_case fields carry no annotation, so under Gson's default
         * naming they match JSON keys spelled exactly as declared.
         */
        private String id, name, code;

        @SerializedName("address")
        private Address address;

        private String slug;
        private boolean has_enabled_plans;
        private String start_bookings_from;
        private boolean open_today;

        @SerializedName("timings")
        private ArrayList<Timings> timingsArrayList = new ArrayList<>();

        @SerializedName("photos")
        private ArrayList<Photo> photoArrayList = new ArrayList<>();

        @SerializedName("services")
        public ArrayList<Service> serviceArrayList = new ArrayList<>();


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public Address getAddress() {
            return address;
        }

        public String getSlug() {
            return slug;
        }

        public boolean isHas_enabled_plans() {
            return has_enabled_plans;
        }

        /**
         * The getter name says booking, but the field and therefore the JSON key it is read from
         * are start_bookings_from.
         */
        public String getStart_booking_from() {
            return start_bookings_from;
        }

        public ArrayList<Timings> getTimingsArrayList() {
            return timingsArrayList;
        }

        public ArrayList<Photo> getPhotoArrayList() {
            return photoArrayList;
        }

        public boolean isOpen_today() {
            return open_today;
        }

        public ArrayList<Service> getServiceArrayList() {
            return serviceArrayList;
        }

    }

    /**
     * Address, Timings, Photo and Service are inner classes rather than static ones, so code that
     * creates one with new needs an enclosing LocModel instance.
     */
    public class Address {
        private String city;
        private String full_address;
        private String address_line_1;

        public String getCity() {
            return city;
        }

        public String getFull_address() {
            return full_address;
        }

        public String getAddress_line_1() {
            return address_line_1;
        }
    }

    public class Timings {
        private String day;
        /**
         * Whether the location opens on that day is held as a String, not a boolean, so callers
         * compare it as text.
         */
        private String is_open_on_day;
        private String open_time;
        private String close_time;

        public String getDay() {
            return day;
        }

        public String getIs_open_on_day() {
            return is_open_on_day;
        }

        public String getOpen_time() {
            return open_time;
        }

        public String getClose_time() {
            return close_time;
        }
    }

    public class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public class Service {
        private String icon;
        private String name;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

}
