package com.solvitec.ofis.checkins;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One visit of a guest: when they checked in and out. A time that has not come yet is null. It
 * travels inside a guest handed to another screen, so it is Serializable.
 */
public class CheckInLogsModel implements Serializable {

    @SerializedName("in_timestamp")
    private String in_timestamp;

    @SerializedName("out_timestamp")
    private String out_timestamp;

    public String getIn_timestamp() {
        return in_timestamp;
    }

    public String getOut_timestamp() {
        return out_timestamp;
    }
}
