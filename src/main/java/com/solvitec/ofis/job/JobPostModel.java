package com.solvitec.ofis.job;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson mapping of a page of a job's comments.
 */
public class JobPostModel {

    @SerializedName("results")
    private List<Result> results;

    /**
     * A response without "results" leaves an empty list rather than null.
     */
    public JobPostModel() {
        results = new ArrayList<>();
    }

    public List<Result> getResults() {
        return results;
    }

    /**
     * One comment on a job.
     */
    public static class Result {
        private String body;
        @SerializedName("created_at")
        private String createdAt;
        private Member member;

        public String getBody() {
            return body;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Member getMember() {
            return member;
        }
    }

    /**
     * The author of a comment. A null photo means none.
     */
    public static class Member {
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
