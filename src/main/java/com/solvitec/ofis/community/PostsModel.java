package com.solvitec.ofis.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson mapping of a page of community posts, and of a post's comments, which have the same shape.
 * The "results" array becomes resultsArrayList.
 */
public class PostsModel {

    @SerializedName("results")
    private ArrayList<results> resultsArrayList;

    /**
     * A response without "results" leaves an empty list rather than null.
     */
    public PostsModel() {
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * One post or comment. It travels to PostsDetailsActivity as an Intent extra, so it and its
     * parts are Serializable.
     */
    public static class results implements Serializable {
        private int id;
        private String body;
        private member member;
        @SerializedName("photos")
        private ArrayList<photos> photosArrayList;
        @SerializedName("created_at")
        private String createdDate;
        @SerializedName("is_liked")
        private boolean isLiked;
        @SerializedName("num_likes")
        private int numOfLikes;
        @SerializedName("num_comments")
        private int numOfComments;
        /**
         * "true" for a job post. Gson writes a JSON boolean into a String field as its text.
         */
        @SerializedName("is_jobpost")
        String isJobPosts;

        public results() {
            photosArrayList = new ArrayList<>();
        }

        public int getId() {
            return id;
        }

        public String getBody() {
            return body;
        }

        public member getMember() {
            return member;
        }

        public ArrayList<photos> getPhotosArrayList() {
            return photosArrayList;
        }

        /**
         * The server's timestamp, for example "2024-05-01T10:30:00.123456+05:30".
         */
        public String getCreatedDate() {
            return createdDate;
        }

        public boolean isLiked() {
            return isLiked;
        }

        /**
         * Flips whether the signed-in member likes this post.
         */
        public void toggleLiked() {
            isLiked = !isLiked;
        }

        public int getNumOfLikes() {
            return numOfLikes;
        }

        public void setNumOfLikes(int numOfLikes) {
            this.numOfLikes = numOfLikes;
        }

        public int getNumOfComments() {
            return numOfComments;
        }

        public String getIsJobPosts() {
            return isJobPosts;
        }
    }

    /**
     * The author of a post or comment. A null photo means the member has none.
     */
    public static class member implements Serializable {
        private int id;
        private String slug;
        @SerializedName("name")
        private String memberName;
        @SerializedName("profession")
        private String memberProfesion;
        @SerializedName("photo")
        private String memberPhoto;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberProfesion() {
            return memberProfesion;
        }

        public String getMemberPhoto() {
            return memberPhoto;
        }
    }

    /**
     * One photo of a post or comment.
     */
    public static class photos implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
