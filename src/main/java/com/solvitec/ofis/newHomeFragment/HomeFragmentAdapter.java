/*
 * Builds a home screen as a fixed run of twenty section rows in a RecyclerView, one row per
 * section rather than one row per data item. The section data comes in through the constructor as
 * lists, models and two flags, and is kept in fields for the adapter's lifetime. getItemViewType
 * maps each position to one section type, and picks HEADER_VIEW or a DUMMY_ type when that
 * section's data is empty or a flag turns it off. onCreateViewHolder inflates a layout and builds
 * the holder for that type. onBindViewHolder gives the holder the section's whole list, first
 * turning payment results into the payment models the payment holders take, and meeting-room
 * holders are kept out of recycling while attached.
 */
package com.solvitec.ofis.newHomeFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.checkins.ScanQRToCheckInViewHolder;
import com.solvitec.ofis.creditAndCoupons.CouponsModel;
import com.solvitec.ofis.duePayments.DuePaymentsModel;
import com.solvitec.ofis.dummy.DummyBenefitsViewHolder;
import com.solvitec.ofis.dummy.DummyEventsViewHolder;
import com.solvitec.ofis.dummy.DummyPaymentViewHolder;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.Helper;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.iotBookings.UpcomingBookingIotViewHolder;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.solvitec.ofis.model.DummyDiscountModel;
import com.solvitec.ofis.model.UserModel;
import com.solvitec.ofis.myBookings.HeaderViewHolder;
import com.solvitec.ofis.newHomeFragment.active.ActiveBookingModel;
import com.solvitec.ofis.newHomeFragment.active.ActiveGuestsModel;
import com.solvitec.ofis.newHomeFragment.active.HomeActiveBookingsViewHolder;
import com.solvitec.ofis.newHomeFragment.active.HomeActiveGuestsViewHolder;
import com.solvitec.ofis.newHomeFragment.benefits.BenefitsViewHolder;
import com.solvitec.ofis.newHomeFragment.bookings.BookingViewHolder;
import com.solvitec.ofis.newHomeFragment.bookings.TeamBookingViewHolder;
import com.solvitec.ofis.newHomeFragment.dailyPlans.HomeDailyPlansViewHolder;
import com.solvitec.ofis.newHomeFragment.events.EventsViewHolder;
import com.solvitec.ofis.newHomeFragment.glanceCoupons.CouponGlanceViewHolder;
import com.solvitec.ofis.newHomeFragment.meetingRoom.HomeMeetingRoomViewHolder;
import com.solvitec.ofis.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.ofis.newHomeFragment.payments.PaymentResultsModel;
import com.solvitec.ofis.newHomeFragment.payments.UpComingsPaymentsViewHolder;
import com.solvitec.ofis.newHomeFragment.preBookLocation.PreBookLocationViewHolder;
import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingBookingResult;
import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingsViewHolder;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;
import com.solvitec.ofis.profileSetup.ProfileSetupCompletionViewHolder;

import java.util.ArrayList;

/**
 * Each row's holder is given a whole list or model, so one row can show many items. The row count
 * is fixed at 20 however long the lists are.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are RecyclerView view types, so each must be a distinct int, because both switch
     * statements and getItemViewType use them. Their numbers don't follow screen order: position 5
     * gives LOCATION_VIEW (1) and position 6 gives DISCOUNT_VIEW (2).
     */
    private static final int THOUGHT_VIEW = 0;
    private static final int DISCOUNT_VIEW = 2;
    private static final int LOCATION_VIEW = 1;
    private static final int QUICK_LINKS = 3;
    private static final int DUE_PAYMENTS = 4;
    private static final int UPCOMING_PAYMENTS = 5;
    private static final int UPCOMING_BOOKINGS = 6;
    private static final int BOOKINGS_VIEW = 7;
    private static final int TEAM_BOOKING_VIEW = 8;
    private static final int COUPONS_VIEW = 9;
    private static final int MEETING_ROOM_VIEW = 10;
    private static final int DAILY_PLANS_VIEW = 11;
    private static final int EVENTS_VIEW = 12;
    private static final int BENEFITS_VIEW = 13;
    private static final int PRE_BOOK_LOCATION_VIEW = 14;
    private static final int ACTIVE_BOOKINGS_VIEW = 15;
    /**
     * The filler type that getItemViewType returns for sections that are empty or turned off.
     * onBindViewHolder has no case for it, so its row shows as inflated.
     */
    private static final int HEADER_VIEW = 16;
    private static final int HOLIDAYS_VIEW = 17;
    private static final int SETUP_COMPLETION = 18;
    /**
     * Chosen only at position 9, when payments are required but the due list is empty.
     */
    private static final int DUMMY_PAYMENTS_VIEW = 19;
    private static final int DUMMY_EVENTS_VIEW = 20;
    private static final int DUMMY_BENEFITS_VIEW = 21;
    private static final int IOT_BOOKING = 22;
    private static final int SCAN_QR_TO_CHECK_IN = 23;
    private static final int ACTIVE_GUESTS_VIEW = 24;

    /**
     * May be null; position 6 shows the discount row only when it is set.
     */
    private final DummyDiscountModel dummyDiscountModel;
    /**
     * Position 8 returns QUICK_LINKS whatever this list holds, so the row shows even when the list
     * is empty.
     */
    private final ArrayList<QuickLinksModel> quickLinksModelArrayList;
    /**
     * Read at position 9 for its size, and converted entry by entry into DuePaymentsModel objects
     * on each bind.
     */
    private final ArrayList<PaymentResultsModel> duePaymentsArrayList;
    /**
     * Read for its size only when payments_required is true, and converted into
     * PaymentScheduleModel objects on bind.
     */
    private final ArrayList<PaymentResultsModel> upcomingPaymentsArrayList;
    private final ArrayList<CouponsModel.result> couponModelList;
    private final ArrayList<GlanceModel.MRPlans> mrPlansArrayList;
    private final ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList;
    private final ArrayList<Benefits> benefitsArrayList;
    private final ArrayList<GlanceModel.Bookings> bookingModelArrayList;
    private ArrayList<GlanceModel.Guests> guestsModelArrayList;
    private final ArrayList<GlanceModel.TeamBookings> teamBookingModelArrayList;
    private final ArrayList<GlanceModel.PreBookLocation> preBookLocationArrayList;
    private final ArrayList<UpComingBookingResult> upComingBookingList;
    private final ArrayList<GlanceModel.Events> eventsArrayList;
    /**
     * Its size is read at position 2 with no null check, so it must not be null.
     */
    private final ArrayList<ActiveBookingModel> activeBookingModelArrayList;
    /**
     * Not final, but assigned only in the constructor here. Position 3 reads its size with no null
     * check.
     */
    private ArrayList<ActiveGuestsModel> activeGuestModelArrayList;
    private final ArrayList<GlanceModel.Locations> locationList;
    /**
     * Non-empty means position 7 shows the holidays row bound with this list.
     */
    private final ArrayList<GlanceModel.ClosedLocations> closedLocationsArrayList;
    /**
     * May be null. Positions 0, 1 and 18 test for null before using it, and BENEFITS_VIEW is only
     * returned when it is non-null.
     */
    private final UserModel userModel;
    /**
     * Kept as a string. Position 4 shows the QR check-in row only when it equals "true" exactly.
     */
    private String isIotEnabled;
    /**
     * Package-private. When false it hides both payment rows (positions 9 and 10) whatever the
     * payment lists hold.
     */
    boolean payments_required;

    /**
     * Stores the given references without copying them, so the caller still owns the lists. A
     * change to them shows only after the caller tells the adapter through a notify call. Every
     * list whose size getItemViewType reads must be non-null; the payment lists and the benefits
     * list are read only under the flag or the userModel check shown there.
     */
    public HomeFragmentAdapter(DummyDiscountModel dummyDiscountModel,
                               ArrayList<QuickLinksModel> quickLinksModelArrayList,
                               ArrayList<PaymentResultsModel> duePaymentsArrayList,
                               ArrayList<PaymentResultsModel> upcomingPaymentsArrayList,
                               ArrayList<CouponsModel.result> couponModelList,
                               ArrayList<GlanceModel.MRPlans> mrPlansArrayList,
                               ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList,
                               ArrayList<Benefits> benefitsArrayList,
                               ArrayList<GlanceModel.Bookings> bookingModelArrayList,
                               ArrayList<GlanceModel.Guests> guestsModelArrayList,
                               ArrayList<GlanceModel.TeamBookings> teamBookingModelArrayList,
                               ArrayList<GlanceModel.PreBookLocation> preBookLocationArrayList,
                               ArrayList<UpComingBookingResult> upComingBookingList,
                               ArrayList<GlanceModel.Events> eventsArrayList,
                               ArrayList<ActiveBookingModel> activeBookingModelArrayList,
                               ArrayList<ActiveGuestsModel> activeGuestModelArrayList,
                               ArrayList<GlanceModel.Locations> locationList,
                               ArrayList<GlanceModel.ClosedLocations> closedLocationsArrayList,
                               UserModel userModel,
                               String isIotEnabled,
                               boolean payments_required) {
        this.dummyDiscountModel = dummyDiscountModel;
        this.quickLinksModelArrayList = quickLinksModelArrayList;
        this.duePaymentsArrayList = duePaymentsArrayList;
        this.upcomingPaymentsArrayList = upcomingPaymentsArrayList;
        this.couponModelList = couponModelList;
        this.mrPlansArrayList = mrPlansArrayList;
        this.dailyPlansArrayList = dailyPlansArrayList;
        this.benefitsArrayList = benefitsArrayList;
        this.bookingModelArrayList = bookingModelArrayList;
        this.guestsModelArrayList = guestsModelArrayList;
        this.teamBookingModelArrayList = teamBookingModelArrayList;
        this.preBookLocationArrayList = preBookLocationArrayList;
        this.upComingBookingList = upComingBookingList;
        this.eventsArrayList = eventsArrayList;
        this.activeBookingModelArrayList = activeBookingModelArrayList;
        this.activeGuestModelArrayList = activeGuestModelArrayList;
        this.locationList = locationList;
        this.closedLocationsArrayList = closedLocationsArrayList;
        this.userModel = userModel;
        this.isIotEnabled = isIotEnabled;
        this.payments_required = payments_required;
    }

    /**
     * Turns a view type from getItemViewType into a holder. Several types share one layout and
     * differ only in holder class: adapter_glance_recyclerview_layout serves upcoming bookings,
     * bookings, team bookings, events, pre-book locations and IoT bookings.
     * adapter_due_payments_recycler_layout serves due payments, upcoming payments, coupons and
     * benefits.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set by the case that matches viewType and returned after the switch.
        RecyclerView.ViewHolder viewHolder = null;
        int layout;
        View view;
        switch (viewType) {
            case SCAN_QR_TO_CHECK_IN:
                layout = R.layout.adapter_qr_to_check_in_layout;
                // The parent is passed so the layout params resolve against the RecyclerView, and
                // attachToRoot is false because the RecyclerView adds the view itself.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new ScanQRToCheckInViewHolder(view);
                break;
            case ACTIVE_BOOKINGS_VIEW:
                layout = R.layout.home_adapter_active_booking_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeActiveBookingsViewHolder(view);
                break;
            case ACTIVE_GUESTS_VIEW:
                layout = R.layout.home_adapter_active_guest_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeActiveGuestsViewHolder(view);
                break;
            case THOUGHT_VIEW:
                layout = R.layout.home_adapter_thought_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeThoughtViewHolder(view);
                break;
            case DISCOUNT_VIEW:
                layout = R.layout.home_location_adapter_discount_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeDiscountViewHolder(view);
                break;
            case QUICK_LINKS:
                layout = R.layout.home_quick_link_adapter_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeQuickLinksViewHolder(view);
                break;
            case DUE_PAYMENTS:
                layout = R.layout.adapter_due_payments_recycler_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new DuePaymentsViewHolder(view);
                break;
            case UPCOMING_PAYMENTS:
                // Shares the due-payments layout; UpComingsPaymentsViewHolder decides how the
                // upcoming rows look.
                layout = R.layout.adapter_due_payments_recycler_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new UpComingsPaymentsViewHolder(view);
                break;
            case UPCOMING_BOOKINGS:
                // Upcoming bookings, bookings, team bookings, events and pre-book locations all
                // inflate this same layout.
                layout = R.layout.adapter_glance_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new UpComingsViewHolder(view);
                break;
            case BOOKINGS_VIEW:
                layout = R.layout.adapter_glance_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new BookingViewHolder(view);
                break;
            case TEAM_BOOKING_VIEW:
                layout = R.layout.adapter_glance_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new TeamBookingViewHolder(view);
                break;
            case COUPONS_VIEW:
                layout = R.layout.adapter_due_payments_recycler_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new CouponGlanceViewHolder(view);
                break;
            case MEETING_ROOM_VIEW:
                layout = R.layout.home_adapter_meeting_room_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeMeetingRoomViewHolder(view);
                break;
            case DAILY_PLANS_VIEW:
                // Daily plans reuse the meeting-room layout with their own holder class.
                layout = R.layout.home_adapter_meeting_room_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeDailyPlansViewHolder(view);
                break;
            case EVENTS_VIEW:
                layout = R.layout.adapter_glance_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new EventsViewHolder(view);
                break;
            case BENEFITS_VIEW:
                layout = R.layout.adapter_due_payments_recycler_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new BenefitsViewHolder(view);
                break;
            case PRE_BOOK_LOCATION_VIEW:
                layout = R.layout.adapter_glance_recyclerview_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new PreBookLocationViewHolder(view);
                break;
            case HEADER_VIEW:
                // The header layout, used wherever a section has nothing to show.
                layout = R.layout.adapter_glance_header_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case LOCATION_VIEW:
                layout = R.layout.home_location_adapter_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HomeLocationViewHolder(view);
                break;
            case HOLIDAYS_VIEW:
                layout = R.layout.adapter_glance_holidays_layout;
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);
                viewHolder = new HolidaysGlanceViewHolder(view);
                break;
            case SETUP_COMPLETION:
                layout = R.layout.adapter_app_completion_layout;
                view=LayoutInflater.from(parent.getContext())
                        .inflate(layout,parent,false);
                viewHolder=new ProfileSetupCompletionViewHolder(view);
                break;
            case DUMMY_PAYMENTS_VIEW:
                // The layout for the payments section when no payment is due.
                layout=R.layout.adapter_dummy_payments_layout;
                view=LayoutInflater.from(parent.getContext())
                        .inflate(layout,parent,false);
                viewHolder=new DummyPaymentViewHolder(view);
                break;
            case DUMMY_EVENTS_VIEW:
                layout=R.layout.adapter_dummy_events_layout;
                view=LayoutInflater.from(parent.getContext())
                        .inflate(layout,parent,false);
                viewHolder=new DummyEventsViewHolder(view);
                break;
            case DUMMY_BENEFITS_VIEW:
                layout=R.layout.adapter_dummy_benefits_view;
                view=LayoutInflater.from(parent.getContext())
                        .inflate(layout,parent,false);
                viewHolder=new DummyBenefitsViewHolder(view);
                break;
            case IOT_BOOKING:
                // Uses the shared glance layout with the IoT booking holder.
                layout= R.layout.adapter_glance_recyclerview_layout;
                view=LayoutInflater.from(parent.getContext())
                        .inflate(layout,parent,false);
                viewHolder=new UpcomingBookingIotViewHolder(view);

        }
        return viewHolder;
    }

    /**
     * Gets the type again from getItemViewType(position) instead of from the holder, so each cast
     * below matches only if the data that decides a position's type has not changed since the
     * holder was created without the adapter being notified. Each case passes the section's whole
     * list, not one item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Declared before the switch because case labels share one scope; each payment case fills
        // its own list.
        ArrayList<DuePaymentsModel> duePaymentsList;
        ArrayList<PaymentScheduleModel> upcomingPaymentsList;
        switch (viewType) {
            case SCAN_QR_TO_CHECK_IN:
                ((ScanQRToCheckInViewHolder)holder).bindData();
                break;
            case ACTIVE_BOOKINGS_VIEW:
                HomeActiveBookingsViewHolder homeActiveBookingsViewHolder = (HomeActiveBookingsViewHolder) holder;
                // Shown only when this list is non-empty, so the holder gets at least one entry.
                homeActiveBookingsViewHolder.bindData(activeBookingModelArrayList);
                break;
            case ACTIVE_GUESTS_VIEW:
                HomeActiveGuestsViewHolder homeActiveGuestViewHolder = (HomeActiveGuestsViewHolder) holder;
                homeActiveGuestViewHolder.bindData(activeGuestModelArrayList);
                break;
            case THOUGHT_VIEW:
                HomeThoughtViewHolder homeThoughtViewHolder = (HomeThoughtViewHolder) holder;
                // With a null userModel the thought row stays as inflated.
                if (userModel != null) {
                    homeThoughtViewHolder.bindData(userModel);
                }
                break;
            case DISCOUNT_VIEW:
                HomeDiscountViewHolder homeDiscountViewHolder = (HomeDiscountViewHolder) holder;
                homeDiscountViewHolder.bindData(dummyDiscountModel);
                break;
            case QUICK_LINKS:
                HomeQuickLinksViewHolder homeQuickLinksViewHolder = (HomeQuickLinksViewHolder) holder;
                homeQuickLinksViewHolder.bindData(quickLinksModelArrayList);
                break;
            case DUE_PAYMENTS:
                DuePaymentsViewHolder duePaymentsViewHolder = (DuePaymentsViewHolder) holder;
                // A new list is built on every bind, one DuePaymentsModel per result, in the same
                // order. For example, results with ids 12 and 15 give models with ids "12" and
                // "15", each with source "GLANCE". The id goes through String.valueOf, so a
                // numeric id becomes text.
                duePaymentsList = new ArrayList<>();
                for (int d = 0; d < duePaymentsArrayList.size(); d++) {
                    DuePaymentsModel p = new DuePaymentsModel();
                    p.setId(String.valueOf(duePaymentsArrayList.get(d).getId()));
                    p.setAmountDue(duePaymentsArrayList.get(d).getAmountDue());
                    p.setPlanAmountDue(duePaymentsArrayList.get(d).getPlanAmountDue());
                    p.setAdditionalAmountDue(duePaymentsArrayList.get(d).getAdditionAmountDue());
                    p.setDateOfAdvanceNotif(duePaymentsArrayList.get(d).getDateOfAdvNotif());
                    p.setDateOfNotif(duePaymentsArrayList.get(d).getDateOfNotif());
                    p.setTotalAmountToPay(duePaymentsArrayList.get(d).getTotalAmountToPay());
                    p.setSource("GLANCE");
                    // getBookingInPaymentResults() is dereferenced with no check, so every payment
                    // result must carry a booking.
                    p.setBookingName(duePaymentsArrayList.get(d).getBookingInPaymentResults().getName());
                    p.setBookingSlug(duePaymentsArrayList.get(d).getBookingInPaymentResults().getSlug());
                    // The team slug is copied only when present; otherwise the model keeps
                    // whatever default its class gives.
                    if (duePaymentsArrayList.get(d).getBookingInPaymentResults().getTeam_slug()!=null){
                        p.setTeamSlug(duePaymentsArrayList.get(d).getBookingInPaymentResults().getTeam_slug());
                    }
                    duePaymentsList.add(p);
                }
                // Both payment holders receive the same "grey" argument along with their converted
                // list.
                duePaymentsViewHolder.bindData(duePaymentsList, "grey");
                break;
            case UPCOMING_PAYMENTS:
                UpComingsPaymentsViewHolder upComingsPaymentsViewHolder = (UpComingsPaymentsViewHolder) holder;
                // Mirrors the due-payments conversion, but into PaymentScheduleModel objects for
                // the upcoming holder. The booking must be present on each result here too.
                upcomingPaymentsList = new ArrayList<>();
                for (int u = 0; u < upcomingPaymentsArrayList.size(); u++) {
                    PaymentScheduleModel p = new PaymentScheduleModel();
                    p.setId(String.valueOf(upcomingPaymentsArrayList.get(u).getId()));
                    p.setAmountDue(upcomingPaymentsArrayList.get(u).getAmountDue());
                    p.setPlanAmountDue(upcomingPaymentsArrayList.get(u).getPlanAmountDue());
                    p.setAdditionalAmountDue(upcomingPaymentsArrayList.get(u).getAdditionAmountDue());
                    p.setDateOfAdvanceNotif(upcomingPaymentsArrayList.get(u).getDateOfAdvNotif());
                    p.setDateOfNotif(upcomingPaymentsArrayList.get(u).getDateOfNotif());
                    p.setTotalAmountToPay(upcomingPaymentsArrayList.get(u).getTotalAmountToPay());
                    p.setSource("GLANCE");
                    p.setBookingName(upcomingPaymentsArrayList.get(u).getBookingInPaymentResults().getName());
                    p.setBookingSlug(upcomingPaymentsArrayList.get(u).getBookingInPaymentResults().getSlug());
                    if (upcomingPaymentsArrayList.get(u).getBookingInPaymentResults().getTeam_slug()!=null){
                        p.setTeamSlug(upcomingPaymentsArrayList.get(u).getBookingInPaymentResults().getTeam_slug());
                    }
                    upcomingPaymentsList.add(p);
                }
                upComingsPaymentsViewHolder.bindData(upcomingPaymentsList, "grey");
                break;
            case UPCOMING_BOOKINGS:
                UpComingsViewHolder upComingsViewHolder = (UpComingsViewHolder) holder;
                // Position 11 returns this type even for an empty list, so the holder must handle
                // zero entries.
                upComingsViewHolder.bindData(upComingBookingList);
                break;
            case BOOKINGS_VIEW:
                BookingViewHolder bookingViewHolder = (BookingViewHolder) holder;
                bookingViewHolder.bindData(bookingModelArrayList);
                break;
            case TEAM_BOOKING_VIEW:
                TeamBookingViewHolder teamBookingViewHolder = (TeamBookingViewHolder) holder;
                teamBookingViewHolder.bindData(teamBookingModelArrayList);
                break;
            case COUPONS_VIEW:
                CouponGlanceViewHolder couponsViewHolder = (CouponGlanceViewHolder) holder;
                couponsViewHolder.bindData(couponModelList);
                break;
            case MEETING_ROOM_VIEW:
                HomeMeetingRoomViewHolder homeMeetingRoomViewHolder = (HomeMeetingRoomViewHolder) holder;
                homeMeetingRoomViewHolder.bindData(mrPlansArrayList);
                break;
            case DAILY_PLANS_VIEW:
                HomeDailyPlansViewHolder homeDailyPlansViewHolder = (HomeDailyPlansViewHolder) holder;
                homeDailyPlansViewHolder.bindData(dailyPlansArrayList);
                break;
            case EVENTS_VIEW:
                EventsViewHolder eventsViewHolder = (EventsViewHolder) holder;
                eventsViewHolder.bindData(eventsArrayList);
                break;
            case BENEFITS_VIEW:
                BenefitsViewHolder benefitsViewHolder = (BenefitsViewHolder) holder;
                // userModel is used without a null check here, which holds because position 18
                // returns BENEFITS_VIEW only after checking that userModel is non-null and has
                // active bookings.
                benefitsViewHolder.bindData(benefitsArrayList, userModel.getHas_active_bookings());
                break;
            case PRE_BOOK_LOCATION_VIEW:
                PreBookLocationViewHolder preBookLocationViewHolder = (PreBookLocationViewHolder) holder;
                preBookLocationViewHolder.bindData(preBookLocationArrayList);
                break;
            case HOLIDAYS_VIEW:
                HolidaysGlanceViewHolder holidaysGlanceViewHolder = (HolidaysGlanceViewHolder) holder;
                // Bound only when the closed-locations list is non-empty (position 7).
                holidaysGlanceViewHolder.bindData(closedLocationsArrayList);
                break;
            case LOCATION_VIEW:
                HomeLocationViewHolder homeLocationViewHolder = (HomeLocationViewHolder) holder;
                // Position 5 always shows this row, so the location list may be empty here.
                homeLocationViewHolder.bindData(locationList);
                break;
            case SETUP_COMPLETION:
                ProfileSetupCompletionViewHolder profileSetupCompletionViewHolder=(ProfileSetupCompletionViewHolder)holder;
                // The setup-completion row is also chosen when userModel is null, and then it
                // stays unbound.
                if (userModel!=null){
                    profileSetupCompletionViewHolder.bindData(userModel);
                }
                break;
            case DUMMY_EVENTS_VIEW:
                DummyEventsViewHolder dummyEventsViewHolder=(DummyEventsViewHolder)holder;
                // The placeholder holders bind without adapter data.
                dummyEventsViewHolder.bindData();
                break;
            case DUMMY_BENEFITS_VIEW:
                DummyBenefitsViewHolder dummyBenefitsViewHolder=(DummyBenefitsViewHolder)holder;
                dummyBenefitsViewHolder.bindData();
                break;
            case IOT_BOOKING:
                UpcomingBookingIotViewHolder upcomingBookingIotViewHolder=(UpcomingBookingIotViewHolder)holder;
                // The IoT booking holder is given the same upcoming-bookings list as
                // UPCOMING_BOOKINGS.
                upcomingBookingIotViewHolder.bindData(upComingBookingList);
                break;

        }
    }

    // Each position is a fixed home section; HEADER_VIEW stands in for sections with nothing to show.
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the thought row for every user, including when userModel is null.
        if (position == 0) {
            return THOUGHT_VIEW;
        } else if (position == 1) {
            // A null user gives SETUP_COMPLETION. Otherwise the count from
            // Helper.Companion.numFields is multiplied by 10 and compared with 50. A count of 6
            // gives 60 > 50, so the row becomes HEADER_VIEW. A count of 5 gives 50, which is not
            // greater, so the setup-completion row shows.
            if (userModel != null) {
                if (Helper.Companion.numFields(userModel) * 10 > 50) {
                    return HEADER_VIEW;
                } else {
                    return SETUP_COMPLETION;
                }
            }
            return SETUP_COMPLETION;
        } else if (position == 2) {
            // Empty active bookings hide the row behind HEADER_VIEW; any entry shows it.
            if (activeBookingModelArrayList.size() != 0) {
                return ACTIVE_BOOKINGS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 3) {
            if (activeGuestModelArrayList.size() != 0) {
                return ACTIVE_GUESTS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if(position==4){
            // When CheckEmptyString gives the text "null", the row is hidden. Otherwise only an
            // exact, case-sensitive "true" shows the QR row, so "True" or "false" both give
            // HEADER_VIEW.
            if (CheckEmptyString.checkString(isIotEnabled).equals("null")){
                return HEADER_VIEW;
            }else{
                if(isIotEnabled.equals("true")){
                    return SCAN_QR_TO_CHECK_IN;
                }else{
                    return HEADER_VIEW;
                }
            }
        } else if(position==5){
            // There is no emptiness check here, unlike most positions.
            return LOCATION_VIEW;
        } else if (position == 6) {
            // A null discount model hides the row; the list-based positions test size instead.
            if (dummyDiscountModel != null) {
                return DISCOUNT_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 7) {
            if (closedLocationsArrayList.size() != 0) {
                return HOLIDAYS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 8) {
            return QUICK_LINKS;
        } else if (position == 9) {
            // With payments turned off, both payment positions collapse to headers. With them on
            // and nothing due, position 9 shows DUMMY_PAYMENTS_VIEW instead of hiding, while
            // position 10 hides an empty upcoming list.
            if (!payments_required){
                return HEADER_VIEW;
            }
            if (duePaymentsArrayList.size() == 0) {
                return DUMMY_PAYMENTS_VIEW;
            } else {
                return DUE_PAYMENTS;
            }
        } else if (position == 10) {
            if (!payments_required){
                return HEADER_VIEW;
            }
            if (upcomingPaymentsArrayList.size() != 0) {
                return UPCOMING_PAYMENTS;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 11) {
                // Returned for any list size, so upcoming bookings always get a row.
                return UPCOMING_BOOKINGS;
        } else if (position == 12) {
            if (bookingModelArrayList.size() != 0) {
                return BOOKINGS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 13) {
            if (teamBookingModelArrayList.size() != 0) {
                return TEAM_BOOKING_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 14) {
            if (couponModelList.size() != 0) {
                return COUPONS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 15) {
            // Same rule as its neighbours, with the test reversed: empty gives HEADER_VIEW,
            // non-empty gives MEETING_ROOM_VIEW.
            if (mrPlansArrayList.size() == 0) {
                return HEADER_VIEW;
            } else {
                return MEETING_ROOM_VIEW;
            }
        } else if (position == 16) {
            if (dailyPlansArrayList.size() != 0) {
                return DAILY_PLANS_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else if (position == 17) {
            // Empty events give the DUMMY_EVENTS_VIEW placeholder rather than a header, so this
            // row is never hidden.
            if (eventsArrayList.size() == 0) {
                return DUMMY_EVENTS_VIEW;
            } else {
                return EVENTS_VIEW;
            }
        } else if (position == 18) {
            // A null user gives HEADER_VIEW. If the user has active bookings and benefits are
            // non-empty, the row is BENEFITS_VIEW. If the user has no active bookings and benefits
            // are non-empty, it is DUMMY_BENEFITS_VIEW. An empty benefits list gives HEADER_VIEW
            // in both cases.
            if (userModel!=null) {
                if (userModel.getHas_active_bookings()) {
                    if (benefitsArrayList.size() != 0) {
                        return BENEFITS_VIEW;
                    } else {
                        return HEADER_VIEW;
                    }
                } else {
                    if (benefitsArrayList.size() != 0) {
                        return DUMMY_BENEFITS_VIEW;
                    } else {
                        return HEADER_VIEW;
                    }
                 }
                }
            return HEADER_VIEW;
        } else if (position == 19) {
            // The last section row; position 19 is the highest that getItemCount makes reachable.
            if (preBookLocationArrayList.size() != 0) {
                return PRE_BOOK_LOCATION_VIEW;
            } else {
                return HEADER_VIEW;
            }
        } else {
            // RecyclerView.Adapter's default returns 0, which equals THOUGHT_VIEW; with a count of
            // 20 this branch is not reached.
            return super.getItemViewType(position);
        }
    }

    /**
     * Meeting-room holders are marked non-recyclable for as long as they are attached, so their
     * views are not handed to another position while on screen.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeMeetingRoomViewHolder) {
            // RecyclerView counts setIsRecyclable(false) calls, so this needs exactly one matching
            // setIsRecyclable(true) on detach to become recyclable again.
            holder.setIsRecyclable(false);

        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // This undoes the attach-time call, so the holder can be recycled once it leaves the
        // window.
        if (holder instanceof HomeMeetingRoomViewHolder) {
            holder.setIsRecyclable(true);
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // A fixed count of section rows (positions 0 to 19), not a sum of list sizes. A section
        // added to getItemViewType needs this number raised to be reachable.
        return 20;
    }
}
