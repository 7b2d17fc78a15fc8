package com.solvitec.ofis.job;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson mapping of a page of job posts. The "results" array becomes resultsArrayList; one job on
 * its own (jobposts/<slug>/) is a Result.
 */
public class JobModel {

    @SerializedName("results")
    private ArrayList<Result> resultsArrayList;

    /**
     * A response without "results" leaves an empty list rather than null.
     */
    public JobModel() {
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<Result> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * One job post. It travels to JobDetailActivity as an Intent extra, so it is Serializable.
     */
    public static class Result implements Serializable {
        private int id;
        private String slug;
        private String title;
        @SerializedName("job_type")
        private String jobType;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_site")
        private String companySite;
        private String location;
        private String description;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("num_comments")
        private int numComments;
        /**
         * Whether the job takes applications; null when the server doesn't say.
         */
        @SerializedName("is_open")
        private Boolean open;
        @SerializedName("email_for_apps")
        private String emailForApps;
        @SerializedName("experience_range")
        private String experienceRange;
        @SerializedName("open_positions")
        private int openPositions;
        @SerializedName("min_salary")
        private int minSalary;
        @SerializedName("max_salary")
        private int maxSalary;
        /**
         * The member id of the poster when a member posted it; null when the space did.
         */
        private Object member;
        @SerializedName("added_by")
        private AddedBy addedBy;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public String getJobType() {
            return jobType;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanySite() {
            return companySite;
        }

        public String getLocation() {
            return location;
        }

        public String getDescription() {
            return description;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getNumComments() {
            return numComments;
        }

        public Boolean getOpen() {
            return open;
        }

        /**
         * Flips whether the job is open, after the server has opened or closed it.
         */
        public void toggleOpen() {
            open = !Boolean.TRUE.equals(open);
        }

        public String getEmailForApps() {
            return emailForApps;
        }

        public String getExperienceRange() {
            return experienceRange;
        }

        public int getOpenPositions() {
            return openPositions;
        }

        public int getMinSalary() {
            return minSalary;
        }

        public int getMaxSalary() {
            return maxSalary;
        }

        public Object getMember() {
            return member;
        }

        public AddedBy getAddedBy() {
            return addedBy;
        }
    }

    /**
     * The member who added a job. A null photo means none.
     */
    public static class AddedBy implements Serializable {
        private int id;
        private String slug;
        private String name;
        private String photo;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
