package com.solvitec.ofis.bookSeat;

/**
 * One choice of the number-of-people list.
 */
public class PeopleModel {
    private int name;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }
}
