package com.solvitec.ofis.bookSeat;

/**
 * One time slot of a day: its start and end ("HH:mm:ss"), the units still free in it, and the
 * plan's access period with its unit.
 */
public class TimeModel {
    private String startTime, endTime, availableResource, planAccessPeriodUnit;
    private int planAccessPeriod;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAvailableResource() {
        return availableResource;
    }

    public void setAvailableResource(String availableResource) {
        this.availableResource = availableResource;
    }

    public void setPlanAccessPeriod(int planAccessPeriod) {
        this.planAccessPeriod = planAccessPeriod;
    }

    public void setPlanAccessPeriodUnit(String planAccessPeriodUnit) {
        this.planAccessPeriodUnit = planAccessPeriodUnit;
    }
}
