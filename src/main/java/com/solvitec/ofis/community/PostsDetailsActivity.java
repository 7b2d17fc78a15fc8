/*
 * Shows one community post handed over in the intent and lets the user like it, share it, open its
 * photos in a viewer dialog, read its comments and reply with optional photos. onCreate reads the
 * "MODEL" and "DATE" extras, fills the header through setDataFromAdapter and wires the listeners,
 * while onResume fetches the comment list and builds a new CommentsAdapter on each successful
 * response. Several fields are shared across callbacks: postId, likedFlag and numberOfLikes drive
 * the like toggle, mPhotoList holds gallery picks until postComment uploads them, and
 * mLastClickTime debounces taps. Comment likes come back through clickedItem, which
 * CommentsAdapter calls as its OnClickListenerItem.
 */
package com.solvitec.ofis.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.ofis.BaseActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.activities.TimingsModel;
import com.solvitec.ofis.customGallery.MainGalleryActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.locationPhotos.LocationPhotosFragment;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing CommentsAdapter.OnClickListenerItem lets each adapter built in getComment report
 * comment like taps back to clickedItem; the adapter is given this activity as its listener.
 */
public class PostsDetailsActivity extends BaseActivity implements CommentsAdapter.OnClickListenerItem {

    TextView tvUserName, tvUserDescription, tv_comment, tv_profession, tv_time, tv_like, tv_total_comments;
    LinearLayout photoLinearLayout, upperTwoLin, bottomTwo, likeLinearLayout, linear_layout_share, commentLinearLayout,
            job_post_linear_layout;
    ImageView ivUserImage, iv1, iv2, iv3, iv4, ic_like, add_photo_layout, iv_briefcase;
    Toolbar toolbar;
    RecyclerView recyclerView;
    MaterialEditText met_reply;
    Button btn_post;
    CommentsAdapter adapter;
    /**
     * Photo URLs copied into TimingsModel.LocationPhotos so LocationPhotosFragment can page
     * through them; setDataFromAdapter appends to it and startFragment passes the whole list.
     */
    ArrayList<TimingsModel.LocationPhotos> modelList = new ArrayList<>();
    /**
     * The post's own photos from the intent model; stays null when no model was passed, and
     * setDataFromAdapter reads its size.
     */
    ArrayList<PostsModel.photos> list;
    /**
     * Local file paths picked in the gallery; onActivityResult replaces the list, postComment
     * uploads one part per path, and a successful post clears it.
     */
    ArrayList<String> mPhotoList = new ArrayList<>();
    /**
     * Held as the text "true" or "false"; it is null until a model is read, and null never equals
     * "true", so a missing model counts as not liked.
     */
    String likedFlag;
    /**
     * Count shown in tv_like; each like tap changes it by one before the server has answered.
     */
    int numberOfLikes;
    CustomClassForLikePost customClassForLikePost;
    String placeHolder;
    int postId;
    ProgressBar progressBar;
    /**
     * Shared by the post button and the add-photo tap, so a tap on either within a second of the
     * other's accepted tap is ignored as well.
     */
    private long mLastClickTime;
    private String mDate;
    private Constant constant;
    /**
     * Comments from the latest fetch; getComment replaces it wholesale and clickedItem writes into
     * it by adapter position.
     */
    ArrayList<PostsModel.results> childrenArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_posts_details);

        // Must run before the intent is read: setDataFromAdapter writes into views that init looks
        // up, and the listeners below use constant and customClassForLikePost that init creates.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a "MODEL" extra, list, likedFlag and postId keep their defaults of null, null
        // and 0.
        if (getIntent() != null) {
            PostsModel.results model = (PostsModel.results) getIntent().getSerializableExtra("MODEL");
            mDate = getIntent().getStringExtra("DATE");
            if (model != null) {
                list = model.getPhotosArrayList();
                setDataFromAdapter(model);
                // String.valueOf turns the model's liked value into "true" or "false" so it
                // matches the string comparisons used by the like toggle.
                likedFlag = String.valueOf(model.isLiked());
                postId = model.getId();
            }
        }


        // Overrides the theme tint init applied to the like icon, marking a post the user has
        // already liked.
        if (Objects.equals(likedFlag, "true")) {
            ic_like.setColorFilter(getResources().getColor(R.color.colorDarkBlue));
        }

        // Updates icon, counter and flag at once and then sends the request; for example, 5 likes
        // while liked shows 4, sends false, stores 4 and sets the flag to "false", and a second
        // tap goes back to 5 and sends true.
        likeLinearLayout.setOnClickListener(v -> {

            String baseUrl = constant.getBaseURL();
            // The like endpoint is built from the configured base URL, for instance base +
            // "posts/42/like/" for post 42.
            String likeUrl = baseUrl + "posts/" + postId + "/like/";


            if (Objects.equals(likedFlag, "true")) {
                int num = numberOfLikes;
                num--;
                ic_like.setColorFilter(getResources().getColor(R.color.colorBlack));
                tv_like.setText("" + num);
                customClassForLikePost.postLike(likeUrl, false, token);
                numberOfLikes = num;
                likedFlag = "false";
            } else {
                int num = numberOfLikes;
                num++;
                ic_like.setColorFilter(getResources().getColor(R.color.colorDarkBlue));
                tv_like.setText("" + num);
                customClassForLikePost.postLike(likeUrl, true, token);
                numberOfLikes = num;
                likedFlag = "true";
            }

        });

        recyclerView.setLayoutManager(new LinearLayoutManager(PostsDetailsActivity.this));
        recyclerView.setNestedScrollingEnabled(false);

        // Post starts grey and disabled until the reply field receives text.
        btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btn_post.setEnabled(false);

        met_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit greys the button first; onTextChanged then turns it green again only
                // when that edit inserted characters.
                btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters this edit inserted, so typing or pasting
                // enables Post and an edit that only removes characters disables it.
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

        btn_post.setOnClickListener(v -> {

            String message = met_reply.getText().toString().trim();

            // Ignores a tap within 1000 ms of the last accepted one; elapsedRealtime is monotonic,
            // so changing the wall clock cannot break the check.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Spinner replaces the button until postComment's response or failure callback swaps
            // them back.
            progressBar.setVisibility(View.VISIBLE);
            btn_post.setVisibility(View.GONE);

            postComment(message);

        });
        // Without permission the system dialog is shown and onRequestPermissionsResult opens the
        // gallery once both are granted; the debounce only applies on the already-granted path.
        add_photo_layout.setOnClickListener(v -> {
            if (!checkPermission())
                requestPermission();
             else if (checkPermission()) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                openGallery();
            }
        });

    }

    /**
     * Scans MediaStore for every image path on the calling thread, then starts MainGalleryActivity
     * with request code 255, which onActivityResult matches to receive the chosen paths.
     */
    private void openGallery() {

        ArrayList<String> mAllPhotoList = getAllImagesPath(PostsDetailsActivity.this);
        Intent intent = new Intent(PostsDetailsActivity.this, MainGalleryActivity.class);
        intent.putExtra("SOURCE", "POST_DETAIL_ACTIVITY");
        intent.putStringArrayListExtra("ALL_PHOTOS", mAllPhotoList);
        startActivityForResult(intent, 255);
    }

    private void init() {
        constant = new Constant(this);
        // Copies this instance's base URL into the static setting on Constant before any request
        // is built.
        Constant.setBaseURL(constant.getBaseURL());
        tvUserName = findViewById(R.id.tv_user_name);
        ivUserImage = findViewById(R.id.iv_user_image);
        tv_profession = findViewById(R.id.tv_profession);
        tv_time = findViewById(R.id.tv_time);
        tvUserDescription = findViewById(R.id.tv_user_description);
        tv_comment = findViewById(R.id.tv_comment);
        photoLinearLayout = findViewById(R.id.linear_layout);
        upperTwoLin = findViewById(R.id.upper_two_photo);
        bottomTwo = findViewById(R.id.bottom_two_photo);
        ic_like = findViewById(R.id.ic_like);
        tv_like = findViewById(R.id.tv_like);
        iv1 = findViewById(R.id.photo_1);
        iv2 = findViewById(R.id.photo_2);
        iv3 = findViewById(R.id.photo_3);
        iv4 = findViewById(R.id.photo_4);
        recyclerView = findViewById(R.id.recyclerView);
        tv_total_comments = findViewById(R.id.tv_total_comments);
        ImageView ic_comment = findViewById(R.id.ic_comment);
        ImageView ic_share = findViewById(R.id.ic_share);
        // Comment, share and like icons are tinted black on the light theme and white otherwise so
        // they stay visible against the background.
        if (isLightThemeEnabled)
            ic_comment.setColorFilter(getResources().getColor(R.color.colorBlack));
        else ic_comment.setColorFilter(getResources().getColor(R.color.colorWhite));
        if (isLightThemeEnabled)
            ic_share.setColorFilter(getResources().getColor(R.color.colorBlack));
        else ic_share.setColorFilter(getResources().getColor(R.color.colorWhite));
        if (isLightThemeEnabled)
            ic_like.setColorFilter(getResources().getColor(R.color.colorBlack));
        else ic_like.setColorFilter(getResources().getColor(R.color.colorWhite));
        likeLinearLayout = findViewById(R.id.like_linear_layout);
        linear_layout_share = findViewById(R.id.linear_layout_share);
        commentLinearLayout = findViewById(R.id.comment_linear_layout);
        add_photo_layout = findViewById(R.id.add_photo_layout);
        iv_briefcase = findViewById(R.id.iv_briefcase);
        iv_briefcase.setColorFilter(getResources().getColor(R.color.colorDarkGray));
        job_post_linear_layout = findViewById(R.id.job_post_linear_layout);
        // setClipToOutline only exists from API 21, so the call is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivUserImage.setClipToOutline(true);
            add_photo_layout.setClipToOutline(true);
        }
        customClassForLikePost = new CustomClassForLikePost();

        met_reply = findViewById(R.id.met_reply);
        btn_post = findViewById(R.id.btn_post);
        toolbar = findViewById(R.id.toolbar);
        // The back icon drawable is picked to contrast with the current theme.
        toolbar.setNavigationIcon(isLightThemeEnabled ? getResources().getDrawable(R.drawable.ic_back_arrow) : getResources().getDrawable(R.drawable.ic_arrow_back));
        // Dark theme needs white text, lines and add-photo icon on the reply row.
        if (!isLightThemeEnabled) {
            met_reply.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_reply.setTextColor(getResources().getColor(R.color.colorWhite));
            met_reply.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            add_photo_layout.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        getSessionDetails();
        AppDomainSession session = new AppDomainSession(this);
        HashMap<String, String> map = session.getUserDetails();
        placeHolder = map.get("place_holder");
        progressBar = findViewById(R.id.progressBar);

    }

    /**
     * Refetches comments every time the activity comes to the foreground, including the first
     * start; with an existing adapter, notifyDataSetChanged redraws the current rows before the
     * new response replaces the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null) {
            getComment();
        }
        else {
            getComment();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Fills the header, counters, date, photo grid, share action and job-post badge from the
     * passed model; it needs list to be set, which onCreate does just before calling it.
     */
    private void setDataFromAdapter(PostsModel.results model) {

        tvUserName.setText(model.getMember().getMemberName());

        // An empty profession hides the view instead of leaving a blank line.
        if (!Objects.equals(model.getMember().getMemberProfesion(), ""))
            tv_profession.setText(model.getMember().getMemberProfesion());
        else tv_profession.setVisibility(View.GONE);

        String memberName = model.getMember().getMemberName();

        // When checkString yields "null" for the photo, a letter tile is drawn from the first
        // character of the name, so a name starting with "k" shows "K"; otherwise Glide loads the
        // photo URL.
        if (CheckEmptyString.checkString(model.getMember().getMemberPhoto()).equals("null")) {
            try {

                TextDrawable.IBuilder builder = TextDrawable.builder().beginConfig().

                        textColor(getResources().getColor(R.color.txtColor)).fontSize(120).endConfig();

                TextDrawable drawable = builder.buildRect(memberName.substring(0, 1).toUpperCase(), getResources().getColor(R.color.imageBackgroundColor));

                ivUserImage.setImageDrawable(drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Glide.with(this).load(model.getMember().getMemberPhoto()).into(ivUserImage);

        try {
            tvUserDescription.setText(model.getBody());
            // The like count goes through a string and parseInt; if parsing fails numberOfLikes
            // stays at its previous value, while tv_like still shows the raw number.
            String numLikes = String.valueOf(model.getNumOfLikes());
            if (!CheckEmptyString.checkString(numLikes).equals("null"))
                numberOfLikes = Integer.parseInt(numLikes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_like.setText(String.valueOf(model.getNumOfLikes()));
        String comment = String.valueOf(model.getNumOfComments());
        tv_comment.setText(comment);

        // For 3 comments this shows "3 Comments"; getComment later replaces both counters with the
        // size of the fetched list.
        String total_comments = comment + " Comments";
        tv_total_comments.setText(total_comments);

        try {
            tv_time.setText(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The photo area is shown only when the post has at least one photo.
        int size = list.size();
        if (size >= 1) {
            photoLinearLayout.setVisibility(View.VISIBLE);
        } else photoLinearLayout.setVisibility(View.GONE);

        // Share text depends on authorship: if the stored user_id string equals the member id, it
        // announces a new post, otherwise it invites others to the conversation; the post body
        // comes first, then the message, sent as text/plain.
        linear_layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppDomainSession session = new AppDomainSession(PostsDetailsActivity.this);
                HashMap<String, String> stringHashMap = session.getUserDetails();

                String packageName = getPackageName();

                String brand_name = stringHashMap.get("brand_name");

                String android_url = "https://play.google.com/store/apps/details?id=" + packageName;
                String message;
                UserSession userSession = new UserSession(PostsDetailsActivity.this);
                HashMap<String, String> userDetails = userSession.getUserDetails();
                String user_id = userDetails.get("user_id");
                if (user_id.equals(String.valueOf(model.getMember().getId())))
                    message = "Just added a new post on the " + brand_name + " community. Join the conversation using " + android_url;
                else
                    message = "Join the conversation on this post on the " + brand_name + " community using " + android_url;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, model.getBody() + "\n\n" + message);
                intent.setType("text/plain");
                startActivity(intent);

            }
        });

        // Layout by photo count: one shows only iv1, two fill the top row and hide the bottom row,
        // three and four use both rows, five loads the first four, and larger counts load nothing
        // here.
        if (size == 1) {
            iv1.setVisibility(View.VISIBLE);
            // Hiding iv2 leaves a single image in the top row.
            iv2.setVisibility(View.GONE);

            Glide.with(this).load(list.get(0).getUrl()).into(iv1);

        } else if (size == 2) {
            bottomTwo.setVisibility(View.GONE);
            iv1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getUrl()).into(iv1);
            iv2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getUrl()).into(iv2);
        } else if (size == 3) {
            bottomTwo.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getUrl()).into(iv1);
            iv2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getUrl()).into(iv2);
            iv3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(2).getUrl()).into(iv3);
        } else if (size == 4) {
            bottomTwo.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getUrl()).into(iv1);
            iv2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getUrl()).into(iv2);
            iv3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(2).getUrl()).into(iv3);
            iv4.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(3).getUrl()).into(iv4);
        } else if (size == 5) {
            iv1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getUrl()).into(iv1);
            iv2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getUrl()).into(iv2);
            iv3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(2).getUrl()).into(iv3);
            iv4.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(3).getUrl()).into(iv4);
        }


        // Runs once per setDataFromAdapter call, so modelList holds each post photo in the same
        // order as the grid, keeping tap positions aligned.
        for (int i = 0; i < list.size(); i++) {

            TimingsModel.LocationPhotos photos = new TimingsModel.LocationPhotos();
            photos.setUrl(list.get(i).getUrl());
            modelList.add(photos);
        }

        // Each tap opens the viewer at that index; the listeners are set even on images that stay
        // hidden.
        iv1.setOnClickListener(v -> startFragment(0));

        iv2.setOnClickListener(v -> startFragment(1));

        iv3.setOnClickListener(v -> startFragment(2));

        iv4.setOnClickListener(v -> startFragment(3));

        // isJobPosts is compared as the text "true", so any other value or null hides the job
        // badge.
        if (Objects.equals(model.isJobPosts, "true"))
            job_post_linear_layout.setVisibility(View.VISIBLE);
        else job_post_linear_layout.setVisibility(View.GONE);

    }

    /**
     * Opens LocationPhotosFragment as a dialog with every post photo and the tapped index as the
     * start position.
     */
    private void startFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("SOURCE", "LOCATION_PHOTOS");
        bundle.putSerializable("images", modelList);
        bundle.putInt("position", position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
        locationPhotosFragment.setArguments(bundle);
        locationPhotosFragment.show(transaction, "IMAGES");
    }

    /**
     * Fetches the post's comments; a successful body replaces childrenArrayList and builds a new
     * adapter, while a non-success response shows the error's "detail" field and a network failure
     * is ignored.
     */
    private void getComment() {

        String baseUrl = constant.getBaseURL();
        String commentUrl = baseUrl + "posts/" + postId + "/comment/";

        Call<PostsModel> call = RestClient.getInstance().apiService().getPosts(commentUrl, token);

        call.enqueue(new Callback<PostsModel>() {
            @Override
            public void onResponse(Call<PostsModel> call, Response<PostsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        childrenArrayList = response.body().getResultsArrayList();
                        // A new adapter is built on every response, so the adapter field always
                        // refers to the latest list that clickedItem relies on.
                        adapter = new CommentsAdapter(childrenArrayList, postId, 0, PostsDetailsActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Both counters show the fetched count, which can differ from the count
                        // carried by the intent model.
                        tv_comment.setText(String.valueOf(childrenArrayList.size()));

                        String total_comments = childrenArrayList.size() + " Comments";
                        tv_total_comments.setText(total_comments);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    {
                        try {
                            if (response.errorBody() != null) {
                                // The error body is read once and parsed as JSON; a missing
                                // "detail" key throws JSONException, which the catch below
                                // absorbs.
                                JSONObject object = new JSONObject(response.errorBody().string());
                                String detail = object.getString("detail");
                                Toast.makeText(PostsDetailsActivity.this, "" + detail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PostsModel> call, Throwable t) {
            }
        });

    }


    /**
     * Builds a multipart request with a "body" text part and one "photos" file part per selected
     * path, then sends it to the post's comment endpoint; an empty selection sends only the text.
     */
    private void postComment(String message) {
        String baseUrl = constant.getBaseURL();
        String commentUrl = baseUrl + "posts/" + postId + "/comment/";

        HashMap<String, RequestBody> map = new HashMap<>();
        RequestBody body = createPartFromString(message);
        map.put("body", body);
        ArrayList<MultipartBody.Part> allFiles = new ArrayList<>();

        if (mPhotoList.size() > 0) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                File mFile = new File(mPhotoList.get(i));
                // Each file part keeps its on-disk file name as the upload name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
                MultipartBody.Part details = MultipartBody.Part.createFormData("photos", mFile.getName(), requestFile);
                allFiles.add(details);
            }
        }

        Call<ResponseBody> call = RestClient.getInstance().apiService().posts(commentUrl, token, allFiles, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Controls are restored as soon as a successful response arrives; the JSON "error"
                // flag in the body then decides whether the comment list is refreshed and the
                // input reset.
                if (response.isSuccessful() && response.body() != null) {
                    progressBar.setVisibility(View.GONE);
                    btn_post.setVisibility(View.VISIBLE);
                    try {
                        final JSONObject jObjResult = new JSONObject(response.body().string());
                        boolean isError = jObjResult.getBoolean("error");

                        if (!isError) {
                            getComment();
                            // Only a successful post resets the reply field; a refetch on resume
                            // keeps what the user typed.
                            met_reply.setText("");
                            btn_post.setEnabled(false);
                            mPhotoList.clear();
                            // Restores the add-photo icon that onActivityResult had replaced with
                            // a preview of the first pick.
                            add_photo_layout.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
                            dismissKeyboard();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    {
                        // A non-success response also restores the controls before showing the
                        // server's "detail" message.
                        progressBar.setVisibility(View.GONE);
                        btn_post.setVisibility(View.VISIBLE);
                        try {
                            if (response.errorBody() != null) {
                                JSONObject object = new JSONObject(response.errorBody().string());
                                String detail = object.getString("detail");
                                Toast.makeText(PostsDetailsActivity.this, "" + detail, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every failure brings the post button back so the user can retry.
                progressBar.setVisibility(View.GONE);
                btn_post.setVisibility(View.VISIBLE);
                // Network-level IOExceptions additionally cancel the call.
                if (t instanceof IOException) {
                    call.cancel();

                }
            }
        });
    }

    /**
     * Wraps text as a RequestBody with the MultipartBody.FORM media type; postComment uses it for
     * the "body" field.
     */
    @NonNull
    public RequestBody createPartFromString(String partString) {
        return RequestBody.create(MultipartBody.FORM, partString);
    }

    /**
     * Stores the model the adapter passes back at position pos, then sends its current liked value
     * to the comment's like endpoint, for example base + "posts/42/comment/7/like/" for comment 7
     * on post 42.
     */
    @Override
    public void clickedItem(PostsModel.results model, int pos) {

        childrenArrayList.set(pos, model);
        int commentId = model.getId();

        String baseUrl = constant.getBaseURL();
        String likeUrl = baseUrl + "posts/" + postId + "/comment/" + commentId + "/like/";


        customClassForLikePost.postLike(likeUrl, model.isLiked(), token);


        // Redraws every row so the changed entry shows its new state.
        adapter.notifyDataSetChanged();

    }

    /**
     * Handles request code 255 from openGallery: the returned paths replace mPhotoList and the
     * first one is previewed in the add-photo view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 255 && data != null) {

            mPhotoList = data.getStringArrayListExtra("PHOTOS");
            String url = mPhotoList.get(0);
            Glide.with(this).load(url).into(add_photo_layout);

        }
    }

    /**
     * Queries MediaStore for the DATA path of every external image, newest DATE_TAKEN first, so
     * three images give three paths with the most recent at index 0; the cursor is closed before
     * returning.
     */
    private ArrayList<String> getAllImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage = null;
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {android.provider.MediaStore.MediaColumns.DATA, android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        cursor = activity.getContentResolver().query(uri, projection, null,
                null, android.provider.MediaStore.Images.Media.DATE_TAKEN + " DESC");
        column_index_data = cursor.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }

    /**
     * Returns true only when both read and write storage permissions are granted.
     */
    private boolean checkPermission() {

        int READ_STORAGE_PERMISSION_RESULT = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int WRITE_STORAGE_PERMISSION_RESULT = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (READ_STORAGE_PERMISSION_RESULT == PackageManager.PERMISSION_GRANTED && WRITE_STORAGE_PERMISSION_RESULT == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request code 456 is what onRequestPermissionsResult checks for.
     */
    private void requestPermission() {

        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, 456);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 456) {
            // Needs at least two results, read then write in request order; a cancelled dialog
            // gives an empty array and nothing happens.
            if (grantResults.length > 1) {
                boolean READ_STORAGE_PERMISSION_RESULT = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean WRITE_STORAGE_PERMISSION_RESULT = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (READ_STORAGE_PERMISSION_RESULT && WRITE_STORAGE_PERMISSION_RESULT) {
                    openGallery();
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the reply field's window token after a successful post.
     */
    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(met_reply.getWindowToken(), 0);
    }
}
