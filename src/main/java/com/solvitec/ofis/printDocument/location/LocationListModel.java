package com.solvitec.ofis.printDocument.location;

/**
 * A location offered in a location picker: its id, its name, and a flag that the picker hands
 * back unchanged with the choice.
 */
public class LocationListModel {

    private int locationId;
    private String locationName;
    private int differentiatingValue;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getDifferentiatingValue() {
        return differentiatingValue;
    }

    public void setDifferentiatingValue(int differentiatingValue) {
        this.differentiatingValue = differentiatingValue;
    }
}
