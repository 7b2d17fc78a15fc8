/*
 * Shows one job post with its comments and lets the user apply, share, chat with the poster,
 * comment, and close or reopen their own post. onCreate picks the theme, binds views, and then
 * fills the screen in one of two ways: from a job passed in the intent through setData, or from a
 * job fetched by slug through getPostsDetails. setData stores the job and its open state, slug and
 * id in fields, which the comment, verification and open-status requests read later. Each request
 * runs through the shared RestClient with the "Token ..." header built in initViews, and updates
 * the views when its reply arrives.
 */
package com.solvitec.ofis.job;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.boardRoomFragments.ChatDetailsActivity;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the comment adapter's click listener, but clickedItem does nothing, so
 * tapping a comment has no effect on this screen.
 */
public class JobDetailActivity extends AppCompatActivity implements JobCommentsAdapter.OnClickListenerItem{

    TextView tv_job_title, tv_date, tv_company_name, tv_salary;
    TextView tv_company_website, tv_added_by_name, tv_job_description, tv_job_type ;
    TextView tv_open_position, tv_experience, tv_location, tv_comments;
    TextView tv_company_website_heading, btnApplyNow, tv_close_job, tv_tap_to_chat_now;
    ImageView ivShare, ic_back_arrow, iv_added_by;
    ConstraintLayout added_by_layout;
    Button btn_post;
    RecyclerView recyclerView;
    MaterialEditText met_reply;
    /**
     * Both are read from UserSession in initViews. token is sent with every request, and userSlug
     * is matched against the poster's slug to decide which controls the owner gets.
     */
    private String token, userSlug;
    /**
     * Used to build the comments URL. setData sets it from the job, or onCreate sets it from the
     * "ID" extra; it stays 0 if neither happens.
     */
    private int jobPostId;
    private LinearLayout post_comment_linear_layout;

    private boolean isLightThemeEnabled;
    TimeStampConverter timeStampConverter ;
    private ProgressBar progressBar, postProgressBar;
    JobCommentsAdapter commentsAdapter;
    CustomDialogs customDialogs;
    private Constant constant;
    /**
     * Null until a job has been rendered, and while it is null the close/reopen control does
     * nothing. Afterwards true means the post is open.
     */
    private Boolean isJobOpen;
    private String jobSlug;
    /**
     * Shared by the post and close-job buttons, so a tap on one within a second of a tap on the
     * other is ignored too.
     */
    private long mLastClickTime;
    /**
     * The job currently shown. closeJobRequest flips its open flag and renders it again.
     */
    private JobModel.Result job;
    /**
     * Replaced as a whole by each comments reply, not appended to.
     */
    List<JobPostModel.Result> commentsArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks phones ("normal" screens) to portrait. Other sizes keep rotating.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Read before initViews, because initViews uses this flag to recolour the reply field and
        // back arrow for the dark theme.
        isLightThemeEnabled = new MyAppThemeInstance(JobDetailActivity.this).isLightThemeEnabled();

        // The theme has to be set before setContentView below, or the inflated views will not pick
        // it up. The light style goes with the value returned by isLightThemeEnabled() being true.
        if(isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Since VERSION_CODES.M is API 23, this branch covers API 24 and up, which get dark
            // status-bar icons. API 23 and below get a fixed status-bar colour.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }
        else {
            setTheme(R.style.ActivityDarkTheme);
        }

        // Inflating must come before initViews, because every findViewById there depends on this
        // layout.
        setContentView(R.layout.activity_job_detail);

        initViews();

        if(getIntent() != null) {

            // A "PROFILE" launch carries only a slug and an id, so the job is fetched. Any other
            // launch must carry the whole job as the serializable "DATA" extra; if that extra is
            // absent, the screen stays empty.
            if (Objects.equals(getIntent().getStringExtra("SOURCE"), "PROFILE")) {
                String slug = getIntent().getStringExtra("SLUG");
                jobPostId = getIntent().getIntExtra("ID", 0);
                getPostsDetails(slug);
            }
            else {
                // In this path setData runs synchronously and sets jobPostId before getComment
                // below uses it.
                JobModel.Result model = (JobModel.Result) getIntent().getSerializableExtra("DATA");

                if(model != null)
                    setData(model);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        ic_back_arrow.setOnClickListener(view -> finish());

        // Runs right away for both launch paths. In the PROFILE path it relies on the "ID" extra,
        // because the fetched job has not arrived yet.
        getComment();
        ivShare.setColorFilter(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
        btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btn_post.setEnabled(false);
        // Keeps the post button in step with edits. The button starts disabled and grey, and a
        // reply to getComment disables it again after clearing the field.
        met_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first greys the label. onTextChanged then turns it green only if the
                // edit inserted characters.
                btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. An edit that only deletes
                // therefore disables posting, even if some text is left.
                if (count != 0) {
                    btn_post.setTextColor(getResources().getColor(R.color.colorGreen));
                    btn_post.setEnabled(true);
                } else {
                    btn_post.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text is read before the one-second guard. The spinner appears only if the tap passes
        // the guard. Example: taps at 5,000 ms and 5,600 ms differ by 600, which is under 1,000,
        // so the second tap returns early.
        btn_post.setOnClickListener(view -> {
            String commentsData = met_reply.getText().toString().trim();
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();
            postProgressBar.setVisibility(View.VISIBLE);
            postComment(commentsData);

        });

        // Flips the post between open and closed after a confirmation dialog. The map holds the
        // state being requested, and the boolean passed to closeJobRequest is true when that
        // request is to close.
        tv_close_job.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Before setData has run there is no known state, so the tap is ignored.
            if(isJobOpen!= null) {
                HashMap<String, String> map = new HashMap<>();
                if (isJobOpen) {
                    map.put("is_open", "false");
                    customDialogs.createUniversalDialogWithHorizontalButtons("Close Job", "Are you sure want to close this job?",true,
                            "Cancel", "Ok", result -> {
                                customDialogs.dismissAlertDialog();
                                if (result.equals("POSITIVE")) {
                                    closeJobRequest(map, true);
                                }
                            });
                } else {
                    map.put("is_open", "true");
                    customDialogs.createUniversalDialogWithHorizontalButtons("Open Job", "Are you sure want to open this job?",true,
                            "Cancel", "Ok", result -> {
                                customDialogs.dismissAlertDialog();
                                if (result.equals("POSITIVE")) {
                                    closeJobRequest(map, false);
                                }
                            });
                }
            }
        });
    }

    /**
     * Must run after setContentView. It also reads the session and, for the dark theme, recolours
     * the reply field and back arrow.
     */
    public void initViews() {
        constant = new Constant(this);
        // Stores the base URL statically for other code. The requests in this class build their
        // URLs from constant.getBaseURL() directly.
        Constant.setBaseURL(constant.getBaseURL());
        ic_back_arrow =findViewById(R.id.ic_back_arrow);
        ivShare = findViewById(R.id.ivShare);
        tv_job_title =findViewById(R.id.tv_job_title);
        tv_date = findViewById(R.id.tv_date);
        tv_company_name =findViewById(R.id.tv_company_name);
        tv_company_website =findViewById(R.id.tv_company_website);
        tv_salary =findViewById(R.id.tv_salary);
        tv_job_description =findViewById(R.id.tv_job_description);
        tv_added_by_name =findViewById(R.id.tv_added_by_name);
        tv_open_position =findViewById(R.id.tv_open_position);
        tv_experience =findViewById(R.id.tv_experience);
        iv_added_by =findViewById(R.id.iv_added_by);
        recyclerView =findViewById(R.id.recyclerView);
        tv_location =findViewById(R.id.tv_location);
        tv_comments =findViewById(R.id.tv_comments);
        tv_job_type =findViewById(R.id.tv_job_type);
        btnApplyNow = findViewById(R.id.tv_apply_now);
        tv_company_website_heading = findViewById(R.id.tv_company_website_heading);
        tv_tap_to_chat_now = findViewById(R.id.tv_tap_to_chat_now);
        added_by_layout = findViewById(R.id.added_by_layout);
        met_reply = findViewById(R.id.met_reply);
        btn_post = findViewById(R.id.btn_post);
        post_comment_linear_layout = findViewById(R.id.post_comment_linear_layout);
        customDialogs = new CustomDialogs(this);
        timeStampConverter = new TimeStampConverter();
        progressBar = findViewById(R.id.progressBar);
        tv_close_job = findViewById(R.id.tv_close_job);
        // The session map supplies "key" and "slug". If "key" is missing, the header becomes
        // "Token null".
        HashMap<String, String> userDetails = new UserSession(this).getUserDetails();
        String keyToken = userDetails.get("key");
        userSlug = userDetails.get("slug");
        token = "Token "+ keyToken;
        postProgressBar = findViewById(R.id.postProgressBar);

        if(!isLightThemeEnabled) {
            met_reply.setTextColor(getResources().getColor(R.color.colorWhite));
            met_reply.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            ic_back_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back));
        }
    }

    /**
     * Renders a job and stores the values the other methods use: job, jobPostId, isJobOpen and
     * jobSlug. It also sets every click listener, so calling it again, as closeJobRequest does,
     * rebinds them to the new model. It requires getAddedBy() to be non-null for the photo, share
     * and name steps.
     */
    private void setData(JobModel.Result model) {
        job = model;
        tv_job_title.setText(model.getTitle());
        tv_job_description.setText(model.getDescription());
        tv_company_name.setText(model.getCompanyName());
        tv_job_type.setText(model.getJobType());
        tv_experience.setText(model.getExperienceRange());
        String openPosition = "" + model.getOpenPositions();
        tv_open_position.setText(openPosition);
        tv_location.setText(model.getLocation());

        // A photo path that is null or empty falls back to a letter tile. Any other value is
        // handed to Glide.
        String photoPath = model.getAddedBy().getPhoto();

        if (!Objects.equals(photoPath, "") && !Objects.equals(photoPath, null)) {
            Glide.with(this).load(photoPath).into(iv_added_by);
        } else {
            // Builds a tile from the upper-cased first letter of the poster's name, so the name
            // must be non-empty here.
            TextDrawable drawable;
            drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.txtColor))
                    .fontSize(60)
                    .endConfig()
                    .buildRect(model.getAddedBy().getName().substring(0, 1).toUpperCase(), getResources().getColor(R.color.imageBackgroundColor));
            iv_added_by.setImageDrawable(drawable);
        }

        // Both bounds are formatted the same way and joined as "min - max (Yearly)". The same
        // string is reused in the share text.
        NumberFormatter numberFormatter = new NumberFormatter();
        String salary = numberFormatter.formattedPrice(String.valueOf(model.getMinSalary()))
                + " - " + numberFormatter.formattedPrice(String.valueOf(model.getMaxSalary())) + " (Yearly)";
        tv_salary.setText(salary);

        // Converts the creation timestamp for display.
        tv_date.setText(timeStampConverter.convertTimeStamp(model.getCreatedAt()));
        // Overwrites any id that came from the intent, so later comment requests use the id of the
        // job that was rendered.
        jobPostId = model.getId();

        // Shares a plain-text summary through any app that accepts ACTION_SEND. The app's store
        // link is built from this app's package name.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> hashMap = new AppDomainSession(JobDetailActivity.this).getUserDetails();
                String packageName = getPackageName();
                String loggedInuserId = new UserSession(JobDetailActivity.this).getUserDetails().get("user_id");
                String userOrgName = hashMap.get("brand_name");
                String shareLinkText = "https://play.google.com/store/apps/details?id=" + packageName;
                String shareWithBody;

                // Compares the logged-in "user_id" with the poster's id as strings, so the poster
                // sees "Just added" wording and everyone else sees a referral message.
                if(loggedInuserId.equals(String.valueOf(model.getAddedBy().getId())))
                    shareWithBody = "Just added a new job on the " + userOrgName + " job board. Apply or refer someone you know using " + shareLinkText;
                else
                    shareWithBody = "Apply or refer someone you know to this job on the " + userOrgName + " job board using " + shareLinkText;

                // Captures title, description, experience, salary and open positions from this
                // model when the text is built, so a rebind by setData swaps in the new model's
                // values.
                String text = model.getTitle() + "\n\n" + model.getDescription() + "\n\n Experience - " + model.getExperienceRange() + "\n\nSalary(CTC) - " + salary +
                        "\n\nNumber of Open Positions - " + openPosition + "\n\n" + shareWithBody;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // The website row and its heading are shown together, and only when the site is neither
        // null nor empty.
        String companySite = model.getCompanySite();

        if (!Objects.equals(companySite, "") && !Objects.equals(companySite, null)) {
            tv_company_website.setVisibility(View.VISIBLE);
            tv_company_website_heading.setVisibility(View.VISIBLE);
            tv_company_website.setText(model.getCompanySite());
        } else {
            tv_company_website.setVisibility(View.GONE);
            tv_company_website_heading.setVisibility(View.GONE);
        }

        // Fades the button from full to half opacity as feedback on a tap.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.5f);

        // The label is blanked and a spinner shown while verification runs. checkVerified restores
        // the label on every reply and failure.
        btnApplyNow.setOnClickListener(view -> {
            btnApplyNow.startAnimation(alphaAnimation);
            checkVerified(model);
            btnApplyNow.setText("");
            progressBar.setVisibility(View.VISIBLE);
        });

        // Chat is offered only for someone else's post that has a member value. A member that is
        // empty, null, or the literal string "null" counts as absent. When getAddedBy() is null,
        // the layout keeps its previous enabled state.
        if(model.getAddedBy()!= null) {
            if (userSlug.equals(model.getAddedBy().getSlug())) {
                tv_tap_to_chat_now.setVisibility(View.GONE);
                added_by_layout.setEnabled(false);
            } else if(Objects.equals(model.getMember(), "") || Objects.equals(model.getMember(), "null") || Objects.equals(model.getMember(), null)) {
                added_by_layout.setEnabled(false);
                tv_tap_to_chat_now.setVisibility(View.GONE);
            }
            else {
                added_by_layout.setEnabled(true);
                tv_tap_to_chat_now.setVisibility(View.VISIBLE);
            }
        }

        // Opens a chat with the poster, passing their id and name. This runs only while the layout
        // is enabled, according to the rule above.
        added_by_layout.setOnClickListener(v -> {
            Intent intent = new Intent(JobDetailActivity.this, ChatDetailsActivity.class);
            intent.putExtra("SOURCE", "JOB_DETAIL");
            intent.putExtra("MEMBER_ID", model.getAddedBy().getId());
            intent.putExtra("SENDER_NAME", model.getAddedBy().getName());
            startActivity(intent);
        });

        // These come from the model every time setData runs, which is how closeJobRequest picks up
        // the flipped state after toggleOpen.
        isJobOpen = model.getOpen();
        jobSlug = model.getSlug();

        // The owner sees "(You)" after their name. For anyone else the close/reopen control is
        // hidden; setData only ever hides it, so for the owner it shows as the layout defines it.
        if (model.getAddedBy().getSlug().equals(userSlug)) {
            String name = model.getAddedBy().getName() + " (You)";
            tv_added_by_name.setText(name);
        } else {
            tv_added_by_name.setText(model.getAddedBy().getName());
            tv_close_job.setVisibility(View.GONE);
        }

        // A null open flag leaves the apply button, comment box and close/reopen label as they
        // were.
        if (isJobOpen != null) {
            if (isJobOpen) {
                tv_close_job.setText(getResources().getString(R.string.txtCloseJob));
                tv_close_job.setTextColor(getResources().getColor(R.color.colorRed));
                post_comment_linear_layout.setVisibility(View.VISIBLE);
                btnApplyNow.setEnabled(true);
            } else {
                // A closed post offers "reopen", swaps the apply label for the closed text, greys
                // it out, and hides the comment box.
                tv_close_job.setText(getResources().getString(R.string.txtReOpenJob));
                tv_close_job.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                btnApplyNow.setText(getResources().getString(R.string.txtAppClosed));
                btnApplyNow.setEnabled(false);
                btnApplyNow.setTextColor(getResources().getColor(R.color.colorDarkGray));
                post_comment_linear_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required by JobCommentsAdapter.OnClickListenerItem. Left empty, so a tap on a comment does
     * nothing.
     */
    @Override
    public void clickedItem(JobPostModel.Result comment, int postId) {

    }

    /**
     * Loads the comments for jobPostId and replaces the list. Example: id 42 gives base URL +
     * "jobposts/42/comments/".
     */
    private void getComment() {
        // Uses the id as it is when the call is made. In the PROFILE path that is the "ID" extra,
        // or 0 if the extra was missing.
        String getPostCommentURL = constant.getBaseURL() + "jobposts/" + jobPostId + "/comments/";

        // The reply is delivered later on the main thread, so the views below can be touched
        // directly.
        Call<JobPostModel> call = RestClient.getInstance().apiService().getJobPosts(getPostCommentURL, token);
        call.enqueue(new Callback<JobPostModel>() {
            @Override
            public void onResponse(@NonNull Call<JobPostModel> call, @NonNull Response<JobPostModel> response) {
                // A successful reply with no body keeps the previous list and still rebuilds the
                // adapter with it.
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null)
                            commentsArrayList = response.body().getResults();

                        // A new adapter is created each time rather than updating the old one. It
                        // gets the post id and this activity as its click listener.
                        commentsAdapter = new JobCommentsAdapter(commentsArrayList, jobPostId, JobDetailActivity.this);
                        recyclerView.setAdapter(commentsAdapter);
                        commentsAdapter.notifyDataSetChanged();

                        // Clearing the field and disabling posting here is what resets the input
                        // after a comment is posted, since postComment calls this method on
                        // success.
                        met_reply.setText("");
                        btn_post.setEnabled(false);
                        // The second setText replaces the first, so the label reads " N Comments";
                        // for example, 3 comments gives " 3 Comments".
                        tv_comments.setText(" " + commentsArrayList.size());
                        tv_comments.setText(" " + commentsArrayList.size() + " Comments");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An error reply is expected to be JSON with a "detail" string. Anything else
                    // only prints a stack trace.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // A network failure is ignored, so the list stays as it was.
            @Override
            public void onFailure(@NonNull Call<JobPostModel> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Posts the trimmed reply text, which can be empty. On success it reloads the comments through
     * getComment, which clears the field. The spinner was shown by the click handler.
     */
    private void postComment(String newComment) {
        String postCommentURL = constant.getBaseURL() + "jobposts/" + jobPostId + "/comments/";
        HashMap<String, String> map = new HashMap<>();
        // The server reads the comment text from the "body" field.
        map.put("body", newComment);

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(postCommentURL, token, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A 2xx reply must be JSON with a boolean "error". Only error=false hides the
                // spinner and refreshes. A missing key throws JSONException, which is only
                // printed.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean isError = jsonObject.getBoolean("error");
                        if (!isError) {
                            postProgressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            // Asynchronous, so the setEnabled(true) below runs first. When the
                            // comments arrive, getComment clears the field and disables posting
                            // again.
                            getComment();
                            btn_post.setEnabled(true);
                            dismissKeyboard();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The spinner is hidden on this path only when there is an error body.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            postProgressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only IOException, meaning a network or I/O failure, hides the spinner. Other
                // failures leave it showing.
                if (t instanceof IOException) {

                    postProgressBar.setVisibility(View.GONE);
                    btn_post.setVisibility(View.VISIBLE);

                }
            }
        });

    }

    /**
     * Asks whether the current member is verified before applying. If they are, it opens an email
     * chooser addressed to the job's application email; if not, it shows the server's "detail" in
     * a dialog. Both callbacks restore the apply label that the click handler blanked.
     */
    private void checkVerified(JobModel.Result model) {
        // Example: user slug "abc" gives base URL + "members/abc/verified".
        String verifiedUrl = constant.getBaseURL() + "members/" + userSlug + "/verified";

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(verifiedUrl, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Every reply gives the label back.
                progressBar.setVisibility(View.GONE);
                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                // The reply must be JSON with a boolean "verified". The email path does not use
                // "detail"; only the unverified branch reads it.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean isVerified = jsonObject.getBoolean("verified");
                        if (isVerified) {
                            // ACTION_SENDTO with a mailto URI restricts the chooser to email apps.
                            // The address is the text after "mailto: ", including the space, and
                            // the subject is "Applying to : " plus the title.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto: " + model.getEmailForApps()));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Applying to : " + model.getTitle());
                            startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        }
                        else {
                            // A one-button dialog: the negative label is empty, and only the
                            // positive result dismisses it.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", jsonObject.getString("detail"),false,
                                    "", "Ok", result -> {
                                        if (result.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Error replies are read as JSON with "detail" and shown as a toast.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any failure is reported as offline, whatever its cause.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                Toast.makeText(JobDetailActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the soft keyboard using the reply field's window token. It is called after a comment
     * is posted successfully.
     */
    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(met_reply.getWindowToken(), 0);
    }

    /**
     * Sends a PUT with {"is_open": "true"} or {"is_open": "false"} to the job's open-status
     * endpoint. isJobClosed is true when the request was to close. On success it updates the
     * controls, flips job's open flag and calls setData again.
     */
    private void closeJobRequest(HashMap<String, String> map, boolean isJobClosed) {

        // Uses jobSlug, set by setData, not the numeric id. Example: slug "dev" gives base URL +
        // "jobposts/dev/open-status/".
        String closeJobURLToPost = constant.getBaseURL() + "jobposts/" + jobSlug + "/open-status/";

        // Nothing guards against a second request while this one is in flight, apart from the
        // one-second tap guard and the dialog.
        Call<ResponseBody> openStatusCall = RestClient.getInstance().apiService().universalPutRequest(closeJobURLToPost, token, map);
        openStatusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean isError = jsonObject.getBoolean("error");
                        // The dialog was already dismissed in the click handler, so this second
                        // dismissal runs before either result is shown. The reply must carry
                        // "error" and "detail".
                        customDialogs.dismissAlertDialog();
                        if (isError) {
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JobDetailActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            // The closing branch sets the closed-state views directly and then
                            // re-renders from the flipped model. setData then also sets isJobOpen
                            // and the controls from job.
                            if (isJobClosed) {
                                btnApplyNow.setEnabled(false);
                                btnApplyNow.setTextColor(getResources().getColor(R.color.colorDarkGray));
                                post_comment_linear_layout.setVisibility(View.GONE);
                                tv_close_job.setText(getResources().getString(R.string.txtReOpenJob));
                                tv_close_job.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                                btnApplyNow.setText(getResources().getString(R.string.txtAppClosed));
                                // setData below re-reads isJobOpen from job after
                                // toggleOpen, so that value replaces the one set here.
                                isJobOpen = true;

                                // job is non-null here. The control only acts once
                                // isJobOpen is set, and setData sets both.
                                job.toggleOpen();
                                setData(job);

                            } else {
                                // Reopened: the apply button, comment box and "close" label come
                                // back before setData re-renders from the flipped model.
                                isJobOpen = false;
                                btnApplyNow.setEnabled(true);
                                btnApplyNow.setTextColor(getResources().getColor(R.color.colorBlueDark));
                                btnApplyNow.setText(getResources().getString(R.string.txtApplyNow));
                                post_comment_linear_layout.setVisibility(View.VISIBLE);
                                tv_close_job.setText(getResources().getString(R.string.txtCloseJob));
                                tv_close_job.setTextColor(getResources().getColor(R.color.colorRed));

                                // Flips the stored job so that it matches the server state, then
                                // redraws everything, listeners included.
                                job.toggleOpen();
                                setData(job);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Fetches a single job by slug and renders it. Only successful replies with a body are shown;
     * error replies and failures leave the screen empty.
     */
    private void getPostsDetails(String slug) {

        // Example: slug "dev" gives base URL + "jobposts/dev/".
        String jobUrl = constant.getBaseURL() + "jobposts/" + slug+"/";

        Call<JobModel.Result> call = RestClient.getInstance().apiService().getSingleJobs(jobUrl, token);
        call.enqueue(new Callback<JobModel.Result>() {
            @Override
            public void onResponse(@NonNull Call<JobModel.Result> call, @NonNull Response<JobModel.Result> response) {
                // setData runs here, after the reply arrives, so until then isJobOpen is null and
                // the close/reopen control does nothing.
                if (response.isSuccessful() && response.body() != null) {
                    setData(response.body());
                }
            }

            // A network failure is ignored, and no message is shown.
            @Override
            public void onFailure(@NonNull Call<JobModel.Result> call, @NonNull Throwable t) {

            }
        });
    }
}
