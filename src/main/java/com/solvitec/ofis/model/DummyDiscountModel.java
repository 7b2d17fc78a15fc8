package com.solvitec.ofis.model;

import com.google.gson.annotations.SerializedName;

public class DummyDiscountModel {
    public String getDiscount() {
        return discount;
    }

    @SerializedName("discount")
    private String discount;

    @SerializedName("line1")
    private String line1;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    /**
     * The JSON key "line2" maps to this field by its annotation. Renaming the field or its
     * accessors leaves the key unchanged.
     */
    @SerializedName("line2")
    private String line2;

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }
}
