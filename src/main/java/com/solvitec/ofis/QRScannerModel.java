package com.solvitec.ofis;

import java.io.Serializable;

/**
 * A check-in topic of an active booking (the "topic" entries of combined-active), handed to the QR
 * scanner in its "TOPIC_LIST".
 */
public class QRScannerModel implements Serializable {

    private String topic;
    private String id;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The topic and its id, as a screen that lists the topics shows them.
     */
    @Override
    public String toString() {
        return topic + " (" + id + ")";
    }
}
