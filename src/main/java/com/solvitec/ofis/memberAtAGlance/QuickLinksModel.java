package com.solvitec.ofis.memberAtAGlance;

/**
 * One quick link tile: its label, the kind of list it belongs to ("HOME" for the home screen's
 * links, held in photo), the id that picks its icon and action, and whether it can be used and is
 * out of the space's range.
 */
public class QuickLinksModel {

    private final String name;
    private final String photo;
    private final int id;
    private final boolean enabled;
    private final boolean outOfRange;

    public QuickLinksModel(String name, String photo, int id, boolean enabled, boolean outOfRange) {
        this.name = name;
        this.photo = photo;
        this.id = id;
        this.enabled = enabled;
        this.outOfRange = outOfRange;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOutOfRange() {
        return outOfRange;
    }
}
