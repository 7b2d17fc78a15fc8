/*
 * Declares the Retrofit calls that screens make through RestClient's shared client. Each method
 * takes an absolute URL through @Url, so no path is fixed here. Methods returning ResponseBody
 * leave parsing to the caller, which reads the text, for instance with org.json. The typed methods
 * let the Gson converter fill the named model classes. A screen passes its session token on every
 * call, and the methods without a token parameter send no Authorization header at all.
 */
package com.solvitec.ofis;

import com.solvitec.ofis.creditAndCoupons.CouponsModel;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.model.UserModel;
import com.solvitec.ofis.newHomeFragment.payments.NewPaymentScheduleModel;
import com.solvitec.ofis.newHomeFragment.payments.UpComingPaymentModel;
import com.solvitec.ofis.newHomeFragment.upcomingBookings.UpComingBookings;
import com.solvitec.ofis.otpPager.PagerModel;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The server's requests, made through RestClient. Every method takes the full URL; a token is
 * "Token <key>", and a null token sends no Authorization header. Bodies of maps are sent as JSON,
 * which leaves out null values.
 */
public interface ApiService {

    /**
     * A plain GET whose raw body the caller parses itself. Because the URL is absolute, it
     * replaces RestClient's placeholder base URL entirely.
     */
    @GET
    Call<ResponseBody> universalRequest(@Url String url, @Header("Authorization") String token);

    /**
     * The map goes through the Gson converter as a JSON object. For example, {"member_id": "7"} is
     * what ChatDetailsActivity sends, so every value travels as a JSON string, numbers included.
     */
    @POST
    Call<ResponseBody> universalPost(@Url String url, @Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Same body handling as universalPost, but sent with PUT.
     */
    @PUT
    Call<ResponseBody> universalPutRequest(@Url String url, @Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * On the wire this is the same as universalPost: a POST of the map as a JSON object.
     */
    @POST
    Call<ResponseBody> bookPlan(@Url String url, @Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * The values are lists, so each key becomes a JSON array. For example, a key mapped to two
     * strings is sent as "key": ["first", "second"].
     */
    @POST
    Call<ResponseBody> inviteMembers(@Url String url, @Header("Authorization") String token, @Body HashMap<String, ArrayList<String>> body);

    /**
     * Form-encoded rather than JSON: the two passwords go as old_password and new_password fields
     * in an application/x-www-form-urlencoded body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> changePassword(@Url String url, @Header("Authorization") String token,
                                      @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    /**
     * Each MultipartBody.Part in the list is added as it is, so each part carries its own
     * form-data name. Each map entry becomes a part named by its key, with the RequestBody as its
     * content.
     */
    @Multipart
    @POST
    Call<ResponseBody> posts(@Url String url, @Header("Authorization") String token,
                             @Part ArrayList<MultipartBody.Part> files, @PartMap HashMap<String, RequestBody> parts);

    /**
     * No Authorization header is sent. The two values become the start_date and plan query
     * parameters, and Retrofit leaves out a parameter whose value is null.
     */
    @GET
    Call<ResponseBody> getTimeSlots(@Url String url, @Query("start_date") String startDate, @Query("plan") String planId);

    @GET
    Call<ResponseBody> getTermsAndConditions(@Url String url);

    @GET
    Call<ResponseBody> checkAllFeatueInApp(@Url String url);

    @GET
    Call<ResponseBody> getBookedPlan(@Url String url, @Header("Authorization") String token);

    /**
     * The token comes first and the URL second, unlike most methods here. Both are Strings, so the
     * compiler won't catch swapped arguments; the same order applies to getGlanceData,
     * getAllLocationForCheckIN and both location calls.
     */
    @GET
    Call<PagerModel> getPagerData(@Header("Authorization") String token, @Url String url);

    @GET
    Call<UserModel> getProfile(@Url String url, @Header("Authorization") String token);

    @GET
    Call<GlanceModel> getGlanceData(@Header("Authorization") String token, @Url String url);

    @GET
    Call<NewPaymentScheduleModel> getPaymentSchedule(@Url String url, @Header("Authorization") String token);

    @GET
    Call<UpComingPaymentModel> getUpcomingPayments(@Url String url, @Header("Authorization") String token);

    @GET
    Call<CouponsModel> getAllCoupons(@Url String url, @Header("Authorization") String token);

    @GET
    Call<UpComingBookings> getUpComingsBookings(@Url String url, @Header("Authorization") String token);

    @GET
    Call<LocationsResults> getAllLocationForCheckIN(@Header("Authorization") String token, @Url String url);

    @GET
    Call<com.solvitec.ofis.model.LocModel> getAllLocation(@Header("Authorization") String token, @Url String url);

    @GET
    Call<com.solvitec.ofis.model.LocModel> getAllFilteredLocation(@Header("Authorization") String token, @Url String url);

    @GET
    Call<com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.MainPlanResultModel> getAllPlans(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.invitedGuest.InvitedGuestModel> getInvitedGuestList(@Url String url, @Header("Authorization") String token);

    /**
     * Parsed as a single InvitedGuestModel.results rather than the paged wrapper of
     * getInvitedGuestList, so the URL has to answer with one guest object.
     */
    @GET
    Call<com.solvitec.ofis.invitedGuest.InvitedGuestModel.results> getInvitedGuests(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.community.PostsModel> getPosts(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.job.JobModel> getAllJobs(@Url String url, @Header("Authorization") String token);

    /**
     * Parsed as one JobModel.Result, unlike the list wrapper returned by getAllJobs.
     */
    @GET
    Call<com.solvitec.ofis.job.JobModel.Result> getSingleJobs(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.job.JobPostModel> getJobPosts(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.boardRoomFragments.ChatModel> getAllChats(@Url String url, @Header("Authorization") String token);

    @GET
    Call<com.solvitec.ofis.boardRoomFragments.ChatMessagesModel> getChatMessages(@Url String url, @Header("Authorization") String token);
}
