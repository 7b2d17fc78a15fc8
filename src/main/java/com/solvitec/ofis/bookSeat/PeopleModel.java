package com.solvitec.ofis.bookSeat;

/**
 * One choice of the number-of-people list.
 */
public class PeopleModel {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
