package com.solvitec.ofis.boardRoomFragments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson mapping of one chat's messages, oldest first. The "results" array becomes
 * resultsArrayList.
 */
public class ChatMessagesModel {

    @SerializedName("results")
    private ArrayList<results> resultsArrayList;

    /**
     * A response without "results" leaves an empty list rather than null.
     */
    public ChatMessagesModel() {
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * One message: its text, when it was sent and who sent it.
     */
    public static class results {
        private int id;
        private String message;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("sender")
        private Sender sender;

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Sender getSender() {
            return sender;
        }
    }

    /**
     * The member who sent a message. A null photo means none.
     */
    public static class Sender {
        private int id;
        private String name;
        private String photo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
