package com.solvitec.ofis.invoiceFragment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One invoice of a booking: its number, amount, what is left to pay and its status ("Due" or
 * "Paid"), the schedule entry it bills (entry_info: id, and type "booking" for a member's booking
 * or "team_booking") and, for a team booking, the team.
 */
public class Results implements Serializable {

    private String id;
    @SerializedName("invoice_number")
    private String invoiceNumber;
    private String amount;
    @SerializedName("amount_due")
    private String amountDue;
    private String status;
    @SerializedName("entry_info")
    private EntryInfo entryInfo;
    private Team team;

    public String getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * The invoice's amount in rupees, as text.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * What is left to pay in rupees, as text.
     */
    public String getAmountDue() {
        return amountDue;
    }

    public String getStatus() {
        return status;
    }

    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    /**
     * null unless the invoice is a team's.
     */
    public Team getTeam() {
        return team;
    }

    /**
     * The schedule entry an invoice bills.
     */
    public static class EntryInfo implements Serializable {

        private String id;
        private String type;

        public String getId() {
            return id;
        }

        /**
         * "booking" for a member's own booking, "team_booking" for a team's.
         */
        public String getType() {
            return type;
        }
    }

    /**
     * The team an invoice is addressed to.
     */
    public static class Team implements Serializable {

        private String slug;
        private String name;

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }
    }
}
