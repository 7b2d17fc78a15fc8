/*
 * Gson mapping for the chats response: a top-level "results" array of chats, each carrying its
 * messages, its update time and the other member. Fields without @SerializedName take the JSON
 * keys of the same name, such as id, message, photo, name, slug and profession.
 */
package com.solvitec.ofis.boardRoomFragments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatModel {

    /**
     * Maps the "results" key; the empty list from the constructor remains when that key is absent.
     */
    @SerializedName("results")
    private ArrayList<results> resultsArrayList;

    public ChatModel(){
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    public class results implements Serializable {
        /**
         * Messages in the order the response lists them; the adapter treats the last one as the
         * latest.
         */
        @SerializedName("chat_messages")
        private ArrayList<chatMessages> chatMessagesArrayList;
        /**
         * Receives updated_at. The chat list shows the last message's created_at instead.
         */
        @SerializedName("updated_at")
        private String lastMessageTime;
        @SerializedName("other_member")
        private OtherMember otherMember;
        /**
         * Chat id, passed to ChatDetailsActivity as CHAT_ID.
         */
        private int id;

        public results() {
            this.chatMessagesArrayList = new ArrayList<>();
        }

        public int getId() {
            return id;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        public ArrayList <chatMessages> getChatMessagesArrayList() {
            return chatMessagesArrayList;
        }

        public OtherMember getOtherMember() {
            return otherMember;
        }
    }

    /**
     * One message; for each chat, the adapter reads message and created_at from the last one.
     */
    public class chatMessages implements Serializable{
        private String message;
        private int id;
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

        public Sender getSender() {
            return sender;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    public class Sender implements Serializable{
        private String photo;
        private String name;
        private int id;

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

    /**
     * The chat's other participant. onActivityResult uses slug to find an existing chat, the
     * search matches name and profession, and a null photo brings a letter avatar.
     */
    public class OtherMember implements Serializable{
        private int id;
        private String slug;
        private String photo;
        private String name;
        private String profession;

        public String getProfession() {
            return profession;
        }

        public int getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }
    }


}
