package com.solvitec.ofis.bookSeat;

/**
 * One choice of the booking duration list: the duration shown ("4") in name, its unit ("Hours")
 * in image.
 */
public class PlanModel {
    private String name, image;
    private int differentiatingLayoutValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDifferentiatingLayoutValue(int differentiatingLayoutValue) {
        this.differentiatingLayoutValue = differentiatingLayoutValue;
    }
}
