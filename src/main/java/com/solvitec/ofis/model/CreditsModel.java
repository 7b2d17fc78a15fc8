/*
 * Holds one credit pack or coupon entry as a mutable bean: a name, a credit amount, a validity, a
 * type marker, a coupons URL, a description, a night-plan flag and a quantity. Each setter stores
 * its argument unchanged and each getter returns it, and unlike BookingModel this class does not
 * implement Serializable.
 */
package com.solvitec.ofis.model;

public class CreditsModel {
    private String name;
    /**
     * Credits and validity are text, so 30 days is held as "30" and must be parsed before any
     * arithmetic.
     */
    private String credits;
    private String validityInDays;
    /**
     * One string field serves both coupon and credit entries. No set of allowed values is applied,
     * so callers compare it as text.
     */
    private String diffrentiatingValueForCouponsAndCredits;
    private String couponsUrl;
    private String description;
    private boolean isNightPlan;
    /**
     * The quantity defaults to 0, and setQuantity accepts any int, including negative values.
     */
    private int quantity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getValidityInDays() {
        return validityInDays;
    }

    public void setValidityInDays(String validityInDays) {
        this.validityInDays = validityInDays;
    }

    public String getDiffrentiatingValueForCouponsAndCredits() {
        return diffrentiatingValueForCouponsAndCredits;
    }

    public void setDiffrentiatingValueForCouponsAndCredits(String diffrentiatingValueForCouponsAndCredits) {
        this.diffrentiatingValueForCouponsAndCredits = diffrentiatingValueForCouponsAndCredits;
    }

    public String getCouponsUrl() {
        return couponsUrl;
    }

    public void setCouponsUrl(String couponsUrl) {
        this.couponsUrl = couponsUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNightPlan() {
        return isNightPlan;
    }

    public void setNightPlan(boolean nightPlan) {
        isNightPlan = nightPlan;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
