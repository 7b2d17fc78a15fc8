package com.solvitec.ofis.invitedGuest;

import com.google.gson.annotations.SerializedName;
import com.solvitec.ofis.checkins.CheckInLogsModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The page of guests the member has invited, as the server lists them.
 */
public class InvitedGuestModel {

    @SerializedName("results")
    private ArrayList<results> resultsArrayList = new ArrayList<>();

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * One invited guest with their visits. It is handed to InviteHistoryActivity as the "MODEL"
     * extra, so it is Serializable. A guest without a photo has a null photo.
     */
    public static class results implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("photo")
        private String photo;

        @SerializedName("check_ins")
        private ArrayList<CheckInLogsModel> checkInArrayList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public ArrayList<CheckInLogsModel> getCheckInArrayList() {
            return checkInArrayList;
        }
    }
}
