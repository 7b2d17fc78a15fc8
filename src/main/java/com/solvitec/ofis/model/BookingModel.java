/*
 * Holds the details of one booking as a mutable bean: plan and location, timing, price and
 * discounts, status, who booked it, assignment counts, contract periods and a list of topics.
 * Nothing here computes or checks a value. Each setter stores its argument unchanged and each
 * getter returns what was stored, so callers can fill and read fields in any order. Implementing
 * Serializable lets a filled instance be written and restored as one unit through Java object
 * serialization, including the topic list as long as its elements are themselves serializable.
 */
package com.solvitec.ofis.model;

import com.solvitec.ofis.homeFragment.GlanceModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No version id is declared, so the serialization runtime derives one from the class's fields and
 * methods. Adding, removing or retyping a member changes that id, and bytes written with the
 * earlier shape then fail to deserialize with InvalidClassException.
 */
public class BookingModel implements Serializable {

    /**
     * Until a setter runs, object fields hold null, ints hold 0 and booleans hold false. Readers
     * therefore see those defaults for anything the caller never set, and cannot tell an unset int
     * from a real 0.
     */
    private String planName;
    private String locationPhoto;
    private String locationSlug;
    private String locationFullAddress;
    /**
     * An int tag with no range or meaning applied here. Whatever value the caller passes is kept,
     * and an instance built without setting it reports 0.
     */
    private int adapterDiffrentiatingValue;
    private String slug;
    private String teamSlug;
    /**
     * sourceValue and layoutValue, like adapterDiffrentiatingValue, are unchecked ints that
     * default to 0. A caller that never sets one reads 0 rather than any absent marker.
     */
    private int sourceValue;
    private int layoutValue;
    /**
     * The access period and its unit are two separate strings with no link kept between them.
     * Changing one through its setter leaves the other as it was, so a count and a unit can drift
     * apart.
     */
    private String planAccessPeriod;
    private String planAccessPeriodUnit;
    private String couponName;
    /**
     * Both fields hold a single String, not an array or list. Any structure inside that text has
     * to be parsed by the caller, because this class only stores and returns it.
     */
    private String couponsArray;
    private String creditsArray;
    private String discountName;
    private String discountAccessPeriod;
    /**
     * The field name itself starts with get, so its accessors are getGetDiscountAccessPeriodUnit
     * and setGetDiscountAccessPeriodUnit. Renaming the field without renaming these methods leaves
     * callers using the old accessor names.
     */
    private String getDiscountAccessPeriodUnit;
    private String invoiceUrl;
    private String city;
    private String unitRequired;
    /**
     * Start and end times are raw strings with no parsing or ordering check, so an end earlier
     * than the start is stored exactly as given.
     */
    private String startTime;
    private String endTime;
    private String resources;
    private String userLevel;
    /**
     * The team, current and new booking statuses are independent strings. Setting one never
     * updates the others, so a caller that needs them to agree must set each one.
     */
    private String teamBookingStatus;
    private String bookingStatus;
    private String newBookingStatus;
    private String closingReason;
    private String bookingName;
    /**
     * The price is kept as text, so arithmetic needs parsing by the caller. An unset price reads
     * as null, not as zero.
     */
    private String totalPrice;



    /**
     * The bookedBy fields and the admin fields are filled separately. isBookedByAdmin is not
     * derived from whether an admin name or email is present, so code choosing which person to
     * show has to read the flag itself.
     */
    private String bookedByName;
    private String bookedByEmail;
    private String bookedByPhoto;
    /**
     * This flag is a String, not a boolean, and its getter keeps the prefix as
     * getIsBookingCancellable. A null here means it was never set, which is distinct from any text
     * value a caller stores.
     */
    private String isBookingCancellable;
    private String timeToCancelBy;
    private String discountCode;
    /**
     * This field has no access modifier, so any class in com.solvitec.ofis.model can read or write
     * it directly without going through getDiscountAmount or setDiscountAmount.
     */
    String discountAmount;
    private String coWorkingSpaceName;
    private String coWorkingSpaceLocation;
    private String resourcesType;

    /**
     * Plan start and end dates are plain strings with no date parsing or order check.
     */
    private String planStartFrom;
    private String planEndDate;
    /**
     * This boolean's accessors drop the is prefix, as isBookedByAdmin and setBookedByAdmin. The
     * String field isBookingCancellable keeps the prefix in its getter.
     */
    private boolean isBookedByAdmin;
    private String adminName;
    private String adminEmail;


    /**
     * These booleans and allowMemberToBook default to false, so an instance on which a caller
     * never set them reports false for each one.
     */
    private boolean showCreditPacks;
    private boolean showCoupons;

    /**
     * canAssign, numAssigned and totalToAssign are stored independently. Nothing keeps numAssigned
     * at or below totalToAssign or ties canAssign to their difference, so numAssigned 5 with
     * totalToAssign 3 is accepted as is.
     */
    private boolean canAssign;
    private int numAssigned;
    private int totalToAssign;

    private boolean allowMemberToBook;

    private String bookingPaymentStatusStr;
    private String periodMultiple;
    private boolean canRemove;

    /**
     * This field is separate from isMeetingRoom below, and each has its own setter. Calling
     * setMeetingRoomResourceType(true) leaves isMeetingRoom() returning false unless
     * setMeetingRoom is called as well.
     */
    private boolean isMeetingRoomResourceType;
    /**
     * Each period count is an int that pairs by name with a unit string declared after the counts.
     * Counts default to 0 and units to null, and no setter rejects a negative count or checks that
     * a unit was supplied.
     */
    private int noticePeriod;
    private int lockInPeriod;
    private int escalationPeriod;
    private int lateFeePeriod;
    private String noticePeriodUnit;
    private String lockInPeriodUnit;
    private String escalationPeriodUnit;
    /**
     * Percentages are stored as strings, so a value such as 10 or 10.5 stays as text until a
     * caller parses it.
     */
    private String escalationPercentage;
    private String lateFeePeriodUnit;
    private String lateFeePercentage;
    /**
     * The paid and to-refund security amounts are unrelated strings, and nothing compares them. A
     * refund larger than the amount paid is stored as given.
     */
    private String securityPaid;
    private String securityToRefund;
    /**
     * This field is also package-private. Its accessors isMeetingRoom and setMeetingRoom drop the
     * is prefix from the field name.
     */
    boolean isMeetingRoom;
    /**
     * The list stays null until setmTopicList is called. The setter stores the caller's reference
     * without copying it, so later changes made through that list or through getmTopicList are
     * visible on both sides.
     */
    private ArrayList<GlanceModel.Topic> mTopicList;

    public boolean isMeetingRoom() {
        return isMeetingRoom;
    }

    public void setMeetingRoom(boolean meetingRoom) {
        isMeetingRoom = meetingRoom;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getDiscountAccessPeriod() {
        return discountAccessPeriod;
    }

    public void setDiscountAccessPeriod(String discountAccessPeriod) {
        this.discountAccessPeriod = discountAccessPeriod;
    }

    public String getGetDiscountAccessPeriodUnit() {
        return getDiscountAccessPeriodUnit;
    }

    public void setGetDiscountAccessPeriodUnit(String getDiscountAccessPeriodUnit) {
        this.getDiscountAccessPeriodUnit = getDiscountAccessPeriodUnit;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getCoWorkingSpaceName() {
        return coWorkingSpaceName;
    }

    public void setCoWorkingSpaceName(String coWorkingSpaceName) {
        this.coWorkingSpaceName = coWorkingSpaceName;
    }

    public String getCoWorkingSpaceLocation() {
        return coWorkingSpaceLocation;
    }

    public void setCoWorkingSpaceLocation(String coWorkingSpaceLocation) {
        this.coWorkingSpaceLocation = coWorkingSpaceLocation;
    }

    public String getResourcesType() {
        return resourcesType;
    }

    public void setResourcesType(String resourcesType) {
        this.resourcesType = resourcesType;
    }

    public String getPlanStartFrom() {
        return planStartFrom;
    }

    public void setPlanStartFrom(String planStartFrom) {
        this.planStartFrom = planStartFrom;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitRequired() {
        return unitRequired;
    }

    public void setUnitRequired(String unitRequired) {
        this.unitRequired = unitRequired;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCouponsArray() {
        return couponsArray;
    }

    public void setCouponsArray(String couponsArray) {
        this.couponsArray = couponsArray;
    }

    public String getCreditsArray() {
        return creditsArray;
    }

    public void setCreditsArray(String creditsArray) {
        this.creditsArray = creditsArray;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public void setLocationPhoto(String locationPhoto) {
        this.locationPhoto = locationPhoto;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public void setLocationSlug(String locationSlug) {
        this.locationSlug = locationSlug;
    }

    public String getLocationFullAddress() {
        return locationFullAddress;
    }

    public void setLocationFullAddress(String locationFullAddress) {
        this.locationFullAddress = locationFullAddress;
    }

    public String getPlanAccessPeriod() {
        return planAccessPeriod;
    }

    public void setPlanAccessPeriod(String planAccessPeriod) {
        this.planAccessPeriod = planAccessPeriod;
    }

    public String getPlanAccessPeriodUnit() {
        return planAccessPeriodUnit;
    }

    public void setPlanAccessPeriodUnit(String planAccessPeriodUnit) {
        this.planAccessPeriodUnit = planAccessPeriodUnit;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public int getLayoutValue() {
        return layoutValue;
    }

    public void setLayoutValue(int layoutValue) {
        this.layoutValue = layoutValue;
    }

    public String getPeriodMultiple() {
        return periodMultiple;
    }

    public void setPeriodMultiple(String periodMultiple) {
        this.periodMultiple = periodMultiple;
    }

    public int getAdapterDiffrentiatingValue() {
        return adapterDiffrentiatingValue;
    }

    public void setAdapterDiffrentiatingValue(int adapterDiffrentiatingValue) {
        this.adapterDiffrentiatingValue = adapterDiffrentiatingValue;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public int getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(int sourceValue) {
        this.sourceValue = sourceValue;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getTeamBookingStatus() {
        return teamBookingStatus;
    }

    public void setTeamBookingStatus(String teamBookingStatus) {
        this.teamBookingStatus = teamBookingStatus;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getClosingReason() {
        return closingReason;
    }

    public void setClosingReason(String closingReason) {
        this.closingReason = closingReason;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getBookedByName() {
        return bookedByName;
    }

    public void setBookedByName(String bookedByName) {
        this.bookedByName = bookedByName;
    }

    public String getBookedByEmail() {
        return bookedByEmail;
    }

    public void setBookedByEmail(String bookedByEmail) {
        this.bookedByEmail = bookedByEmail;
    }

    public String getBookedByPhoto() {
        return bookedByPhoto;
    }

    public void setBookedByPhoto(String bookedByPhoto) {
        this.bookedByPhoto = bookedByPhoto;
    }

    public String getIsBookingCancellable() {
        return isBookingCancellable;
    }

    public void setIsBookingCancellable(String isBookingCancellable) {
        this.isBookingCancellable = isBookingCancellable;
    }

    public String getTimeToCancelBy() {
        return timeToCancelBy;
    }

    public void setTimeToCancelBy(String timeToCancelBy) {
        this.timeToCancelBy = timeToCancelBy;
    }

    public boolean isShowCreditPacks() {
        return showCreditPacks;
    }

    public void setShowCreditPacks(boolean showCreditPacks) {
        this.showCreditPacks = showCreditPacks;
    }

    public boolean isShowCoupons() {
        return showCoupons;
    }

    public void setShowCoupons(boolean showCoupons) {
        this.showCoupons = showCoupons;
    }

    public boolean isCanAssign() {
        return canAssign;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public int getNumAssigned() {
        return numAssigned;
    }

    public void setNumAssigned(int numAssigned) {
        this.numAssigned = numAssigned;
    }

    public int getTotalToAssign() {
        return totalToAssign;
    }

    public void setTotalToAssign(int totalToAssign) {
        this.totalToAssign = totalToAssign;
    }

    public boolean isAllowMemberToBook() {
        return allowMemberToBook;
    }

    public void setAllowMemberToBook(boolean allowMemberToBook) {
        this.allowMemberToBook = allowMemberToBook;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    public boolean isMeetingRoomResourceType() {
        return isMeetingRoomResourceType;
    }

    public void setMeetingRoomResourceType(boolean meetingRoomResourceType) {
        isMeetingRoomResourceType = meetingRoomResourceType;
    }

    public String getBookingPaymentStatusStr() {
        return bookingPaymentStatusStr;
    }

    public void setBookingPaymentStatusStr(String bookingPaymentStatusStr) {
        this.bookingPaymentStatusStr = bookingPaymentStatusStr;
    }

    public String getNoticePeriodUnit() {
        return noticePeriodUnit;
    }

    public void setNoticePeriodUnit(String noticePeriodUnit) {
        this.noticePeriodUnit = noticePeriodUnit;
    }

    public String getLockInPeriodUnit() {
        return lockInPeriodUnit;
    }

    public void setLockInPeriodUnit(String lockInPeriodUnit) {
        this.lockInPeriodUnit = lockInPeriodUnit;
    }

    public String getEscalationPeriodUnit() {
        return escalationPeriodUnit;
    }

    public void setEscalationPeriodUnit(String escalationPeriodUnit) {
        this.escalationPeriodUnit = escalationPeriodUnit;
    }

    public String getEscalationPercentage() {
        return escalationPercentage;
    }

    public void setEscalationPercentage(String escalationPercentage) {
        this.escalationPercentage = escalationPercentage;
    }

    public String getLateFeePeriodUnit() {
        return lateFeePeriodUnit;
    }

    public void setLateFeePeriodUnit(String lateFeePeriodUnit) {
        this.lateFeePeriodUnit = lateFeePeriodUnit;
    }

    public String getLateFeePercentage() {
        return lateFeePercentage;
    }

    public void setLateFeePercentage(String lateFeePercentage) {
        this.lateFeePercentage = lateFeePercentage;
    }

    public String getSecurityPaid() {
        return securityPaid;
    }

    public void setSecurityPaid(String securityPaid) {
        this.securityPaid = securityPaid;
    }

    public String getSecurityToRefund() {
        return securityToRefund;
    }

    public void setSecurityToRefund(String securityToRefund) {
        this.securityToRefund = securityToRefund;
    }

    public int getNoticePeriod() {
        return noticePeriod;
    }

    public void setNoticePeriod(int noticePeriod) {
        this.noticePeriod = noticePeriod;
    }

    public int getLockInPeriod() {
        return lockInPeriod;
    }

    public void setLockInPeriod(int lockInPeriod) {
        this.lockInPeriod = lockInPeriod;
    }

    public int getEscalationPeriod() {
        return escalationPeriod;
    }

    public void setEscalationPeriod(int escalationPeriod) {
        this.escalationPeriod = escalationPeriod;
    }

    public int getLateFeePeriod() {
        return lateFeePeriod;
    }

    public void setLateFeePeriod(int lateFeePeriod) {
        this.lateFeePeriod = lateFeePeriod;
    }

    public String getNewBookingStatus() {
        return newBookingStatus;
    }

    public void setNewBookingStatus(String newBookingStatus) {
        this.newBookingStatus = newBookingStatus;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminEmail() {
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public boolean isBookedByAdmin() {
        return isBookedByAdmin;
    }

    public void setBookedByAdmin(boolean bookedByAdmin) {
        isBookedByAdmin = bookedByAdmin;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing topics through the result
     * changes this model. It returns null if no list was ever set.
     */
    public ArrayList<GlanceModel.Topic> getmTopicList() {
        return mTopicList;
    }

    /**
     * Passing null clears the list. Serializing the model with a non-empty list succeeds only if
     * the class of every element is serializable.
     */
    public void setmTopicList(ArrayList<GlanceModel.Topic> mTopicList) {
        this.mTopicList = mTopicList;
    }
}
