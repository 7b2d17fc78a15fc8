/*
 * Runs the sign-in screen: it shows a benefits list loaded from the backend, offers email, Google,
 * Facebook and WebviewActivityForLinkedIn sign-in, and sends a signed-in user to OTP verification,
 * document upload or the dashboard. onCreate applies the theme and calls init, which binds the
 * views and shows social-login rows from the cached feature session. callWebService then fills the
 * RecyclerView, and concurrentRequest refreshes the feature and domain sessions and applies row
 * visibility again. Google and Facebook sign-in both post a provider token to the backend, and the
 * returned key drives getUserNameRequest, which stores the UserSession and picks the next screen.
 * Email sign-in comes back through onActivityResult with request code 558 and is routed from the
 * flags already stored in UserSession.
 */
package com.solvitec.ofis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.helper.BlurDrawable;
import com.solvitec.ofis.helper.CheckScreenSize;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.helper.TermsAndCondition;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.solvitec.ofis.otpPager.OTPPagerActivity;
import com.solvitec.ofis.otpPager.OtherBenefits;
import com.solvitec.ofis.otpPager.PagerAdapter;
import com.solvitec.ofis.otpPager.PagerModel;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.ofis.sharedPrefreces.DocSessionCheck;
import com.solvitec.ofis.sharedPrefreces.OTPSessionCheck;
import com.solvitec.ofis.sharedPrefreces.UserSession;
import com.solvitec.ofis.signInSignUp.SignInActivity;
import com.solvitec.ofis.splash.CheckFeatureModel;
import com.solvitec.ofis.splash.DomainSettingModel;
import com.solvitec.ofis.splash.SplashRequestModel;
import com.solvitec.ofis.uploadDocuments.UploadDocActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own click listener for the four sign-in views, and as the connection-failure
 * listener that enableAutoManage needs for the GoogleApiClient.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    ImageView ivCoWorking;
    private ImageView iv_progress_animation;
    private TextView tvSkipLogin;
    RecyclerView recyclerView;
    private String pdfUrl;
    private Button btnTryAgain;
    private RelativeLayout no_internet_connection;
    Disposable disposable;
    CheckAppFeatureSession checkAppFeatureSession;
    /**
     * benefitsArrayList, preBookLocationArrayList and eventsArrayList start empty and are replaced
     * by the pager response in callWebService. otherBenefitsArrayList is filled once in init and
     * passed unchanged to every PagerAdapter built here.
     */
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();
    private ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList = new ArrayList<>();
    private ArrayList<PagerModel.Events> eventsArrayList = new ArrayList<>();
    private ArrayList<OtherBenefits> otherBenefitsArrayList = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private TermsAndCondition termsAndCondition;
    private DocSessionCheck docSessionCheck;
    private OTPSessionCheck otpSessionCheck;
    private ProgressDialog progressDialog;
    private String brandName;
    private UserSession userSession;
    private Constant constant;
    LinearLayout fbLinearLayout, googleLinearLayout, linkedInLinearLayout,rootLinearLayout;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult matches it to hand the result
     * to handleSignInResult, so it must stay distinct from the email request code 558.
     */
    private static final int GOOGLE_SIGN_IN = 100;
    TextView tvTermsAndConditions;
    /**
     * Holds the SOURCE extra of the launching intent, or null when there is none. It is forwarded
     * to SignInActivity and WebviewActivityForLinkedIn so they know how this screen was reached.
     */
    String source;

    /**
     * Read from Constant.tenantName when the activity is constructed, and written as the first
     * field of the domain session in updateSession.
     */
    private String domainName= Constant.tenantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens that CheckScreenSize reports as "normal" are locked to portrait; any other
        // size class keeps free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        //set theme
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // setTheme must run before setContentView below, otherwise the inflated layout would not
        // pick up the chosen light or dark style. Both branches set the same layout-stable,
        // full-screen system UI flags.
        if (myAppThemeInstance.isLightThemeEnabled()) {
            setTheme(R.style.ActivityLightTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            setTheme(R.style.ActivityDarkTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //set theme end
        setContentView(R.layout.activity_main);
        // init must run before anything below touches views. tvSkipLogin, recyclerView and the
        // four sign-in views are all null until init assigns them.
        init();
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id), false)
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // The SDK is initialised before the CallbackManager is created and before facebookLogin
        // registers its callback on the LoginManager.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        // facebookLogin assigns callbackManager again and registers its callback on that new
        // instance. That final instance is the one onActivityResult forwards to, so
        // callbackManager must not be reassigned after this call.
        facebookLogin();

        // The skip-login text is always hidden here. Its label is "Dismiss" only when SOURCE
        // equals "NEW_SPACE"; a null or any other source gives "Change space?", because
        // Objects.equals tolerates null.
        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            tvSkipLogin.setVisibility(View.GONE);
            tvSkipLogin.setText(Objects.equals(source, "NEW_SPACE")?"Dismiss":"Change space?");
        }

        // Both blurred backgrounds are built from the same imageView, with different second
        // arguments for the root layout and for view1.
        RelativeLayout rootRelativeLayout = findViewById(R.id.root_relative_layout);
        ImageView imageView = findViewById(R.id.imageView);
        rootRelativeLayout.setBackground(new BlurDrawable(imageView, 70));

        View view = findViewById(R.id.view1);
        view.setBackground(new BlurDrawable(imageView, 30));

        // The pager request runs while the layout manager below is still being attached. The
        // adapter is only set later, in the response callback on the main thread.
        callWebService();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        viewEmail.setOnClickListener(this);
        viewLinkedIn.setOnClickListener(this);
        viewGoogle.setOnClickListener(this);
        viewFb.setOnClickListener(this);
        tvSkipLogin.setOnClickListener(this);

        // Started last, so the feature refresh it triggers can change the visibility of rows that
        // init has already shown from the cached session.
        concurrentRequest();
    }


    /**
     * Declared after onCreate but assigned in init. They must be assigned before onCreate
     * registers click listeners on them.
     */
    private View viewFb, viewEmail, viewGoogle, viewLinkedIn;

    /**
     * Binds views and reads the cached sessions so the screen can be drawn before any network
     * reply arrives. Constant.setBaseURL is called first because getUserNameRequest and
     * callWebService read the static Constant.baseURL rather than the instance.
     */
    private void init() {
        constant = new Constant(this);
        // Copies the instance base URL into the static field. Later static reads such as
        // "members/" and "core/pager/" depend on this having run.
        Constant.setBaseURL(constant.getBaseURL());
        userSession = new UserSession(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        recyclerView = findViewById(R.id.recyclerView);
        fbLinearLayout = findViewById(R.id.fbLinearLayout);
        googleLinearLayout = findViewById(R.id.googleLinearLayout);
        linkedInLinearLayout = findViewById(R.id.linkedInLayout);
        tvSkipLogin = findViewById(R.id.tv_skip_login);
        viewFb = findViewById(R.id.view_fb);
        viewEmail = findViewById(R.id.view_email);
        viewGoogle = findViewById(R.id.view_google);
        viewLinkedIn = findViewById(R.id.view_linked_in);
        rootLinearLayout = findViewById(R.id.root_linear_layout);
        //hide all login buttons until the enabled features are known
        fbLinearLayout.setVisibility(View.GONE);
        googleLinearLayout.setVisibility(View.GONE);
        linkedInLinearLayout.setVisibility(View.GONE);
        ivCoWorking = findViewById(R.id.iv_co_working);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        // A logo URL that is null, empty or the literal string "null" falls back to the bundled
        // drawable. Any other value is loaded remotely into the same progress image.
        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();
        if((Objects.equals(logoUrl,"") || Objects.equals(logoUrl,"null") || Objects.equals(logoUrl,null)))
        {
            iv_progress_animation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.solvitec_transparent,null));
        }else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this);
        }

        // The pulsing animation runs until callWebService clears it on a response, or on a
        // network-type failure.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        //get app feature session here
        checkAppFeatureSession = new CheckAppFeatureSession(this);
        // Values come from the last stored feature session, so on a first launch with nothing
        // stored all three may be null and the rows stay hidden. The Facebook and third-party rows
        // are only ever switched on here, while the Google row is also hidden on an explicit
        // "false".
        HashMap<String, String> featureMap = checkAppFeatureSession.getAppFeatureDetails();
        String fbEnable = featureMap.get("fb_enabled");
        String googleEnable = featureMap.get("gplus_enabled");
        String linkedInEnable = featureMap.get("li_enabled");

        if(Objects.equals(fbEnable,"true")){
            fbLinearLayout.setVisibility(View.VISIBLE);
        }
        if(Objects.equals(googleEnable,"true")){
            googleLinearLayout.setVisibility(View.VISIBLE);
        }else if(Objects.equals(googleEnable,"false")){
            googleLinearLayout.setVisibility(View.GONE);
        }
        if(Objects.equals(linkedInEnable,"true")){
            linkedInLinearLayout.setVisibility(View.VISIBLE);
        }

        tvTermsAndConditions = findViewById(R.id.tvTermsAndConditions);
        //check docs is submitted
        docSessionCheck = new DocSessionCheck(this);
        otpSessionCheck = new OTPSessionCheck(this);
        // Each entry holds a sentence, a six-digit hex colour without a leading '#', and a
        // drawable id. The final "And much more..." entry passes 0 instead of a drawable id. These
        // rows are appended after the server lists by PagerAdapter.
        otherBenefitsArrayList.add(new OtherBenefits("Request to print your documents.", "57bc90", R.drawable.ic_printing));
        otherBenefitsArrayList.add(new OtherBenefits("Chat with other members.", "3cbcc3", R.drawable.ic_benefits_chats));
        otherBenefitsArrayList.add(new OtherBenefits("Create and book seats for your team.", "cda34f", R.drawable.ic_benefits_teams));
        otherBenefitsArrayList.add(new OtherBenefits("Get instantly notified when your delivery arrives.", "cf6766", R.drawable.ic_delivery));
        otherBenefitsArrayList.add(new OtherBenefits("Invite guests and get notified when your guest arrives.", "d7dd35", R.drawable.ic_bell));
        otherBenefitsArrayList.add(new OtherBenefits("Raise an issue and get instant support.", "008f95", R.drawable.ic_benefits_issue));
        otherBenefitsArrayList.add(new OtherBenefits("Create a job post and hire fellow co-workers.", "1fb58f", R.drawable.ic_job_post));
        otherBenefitsArrayList.add(new OtherBenefits("And much more...", "FFFFFF", 0));

        // get session details
        AppDomainSession session = new AppDomainSession(this);
        // brand_name is taken from the stored domain session, which updateSession overwrites
        // later. singleTextView therefore uses whatever brand was stored before this launch.
        HashMap<String, String> appDomainSession = session.getUserDetails();
        String url = appDomainSession.get("image");

        brandName = appDomainSession.get("brand_name");

        //initializing TermsAndCondition class for showing TC
        termsAndCondition = new TermsAndCondition(this);
        // calling this method so that we can display text in same textView with different styles
        // using common TC text and using different part of it for separately bolding that part and attach the listener as per requirement....
        singleTextView(tvTermsAndConditions);
        // This instance is replaced twice more in onCreate, first directly and then inside
        // facebookLogin. Only the last one receives results.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 558 is the one used by the email-sign-in click in onClick. The routing
        // reads the flags SignInActivity left in UserSession, not extras, except for FLAG.
        if( requestCode == 558 && resultCode == Activity.RESULT_OK ){

            UserSession userSession = new UserSession(MainActivity.this);
            HashMap<String,String> userDetails = userSession.getUserDetails();
            String email_verified = userDetails.get("verified_email");
            String verify_email = userDetails.get("verify_email");
            String add_docs = userDetails.get("add_docs");

            String flag = data.getStringExtra("FLAG");
            // A FLAG of "SUCCESS" just closes this screen, leaving navigation to whatever
            // SignInActivity already started.
            if (Objects.equals(flag, "SUCCESS")) {
                finish();
            }else {

                // Routing order: if verification is required ("true") and the email is not yet
                // verified ("false"), the user goes to OTP. Otherwise the OTP step is marked done,
                // and the user goes to document upload if add_docs is "true", or to the dashboard
                // after marking documents done. Every branch clears the task and finishes.
                if (Objects.equals(verify_email, "true") && Objects.equals(email_verified,"false")) {
                    Intent intent = new Intent(MainActivity.this, OTPPagerActivity.class);
                    intent.putExtra("SOURCE","SIGN_IN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    // The OTP session is marked complete before either destination, so later
                    // launches can skip the OTP step.
                    otpSessionCheck.createSession(true);
                    if (Objects.equals(add_docs, "true")) {
                        Intent intent = new Intent(MainActivity.this, UploadDocActivity.class);
                        intent.putExtra("SOURCE","SIGN_IN");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        docSessionCheck.createSession(true);
                        Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                        intent.putExtra("SOURCE", "SIGN_IN");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
        // The Google branch runs for any result code, including cancellation. A cancelled or
        // failed intent just produces an unsuccessful GoogleSignInResult that handleSignInResult
        // logs.
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        // Every result is also forwarded to the Facebook CallbackManager, which only acts on its
        // own request codes. This is how a Facebook login triggered from onClick reaches
        // onSuccess.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success the server auth code, which was requested in onCreate through
     * requestServerAuthCode, starts the token exchange chain and the progress dialog is shown. On
     * failure only the status is logged, and no dialog is shown.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getServerAuthCode();
            postAuthCode(authCode);
            progressDialog.show();
        } else {
            Log.d("Error", "" + result.getStatus());
        }
    }

    /**
     * First step of Google sign-in: it exchanges the one-time auth code for an access token at
     * Google's OAuth token endpoint. The client id and client secret come from string resources,
     * with an empty redirect_uri and grant_type authorization_code. The access_token in the reply
     * is passed to postGoogleAccessToken.
     */
    public void postAuthCode(String authCode) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.googleapis.com/oauth2/v4/token/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.BASIC)).build()).build();
        APIRequest api = retrofit.create(APIRequest.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", getString(R.string.server_client_id));
        map.put("client_secret", getString(R.string.secretKey));
        map.put("redirect_uri", "");
        map.put("code", authCode);
        map.put("grant_type", "authorization_code");
        Call<ResponseBody> request = api.postGoogleAuthCode(map);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String access_token = jsonObject.getString("access_token");
                        postGoogleAccessToken(access_token);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply or an empty body dismisses the progress dialog that
                    // handleSignInResult showed.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
            }
        });

    }

    /**
     * Posts the Google access token to the backend's "members/login/gplus/" endpoint. A reply with
     * a usable slug passes its key and verification flags to getUserNameRequest.
     */
    public void postGoogleAccessToken(final String token) {

        String BASE_URL = constant.getBaseURL() + "members/login/gplus/";
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        APIRequest api = retrofit.create(APIRequest.class);
        Call<ResponseBody> request = api.postGoogleToken(token);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A slug that is empty or the literal string "null" does not count as
                        // signed in. In that case the same token is posted again. A missing slug,
                        // key or flag field throws a JSONException, which is only printed.
                        if (!Objects.equals(jsonObject.getString("slug"), "") && !Objects.equals(jsonObject.getString("slug"), "null") && !Objects.equals(jsonObject.getString("slug"), null)) {
                            String typeOfLogin = "Google";
                            // The backend "key" becomes the token for every later request, and the
                            // four flag strings decide the post-login route in getUserNameRequest.
                            getUserNameRequest(jsonObject.getString("key"), typeOfLogin,jsonObject.getString("email_verified"),jsonObject.getString("verify_email"),jsonObject.getString("add_docs"),jsonObject.getString("admin_verified"));
                        } else {
                            postGoogleAccessToken(token);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }


    /**
     * Required by GoogleApiClient.OnConnectionFailedListener because enableAutoManage passes this
     * activity as the listener. No action is taken.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.view_fb:
                // Starts Facebook login asking only for the email permission. The outcome returns
                // through onActivityResult to callbackManager and then to the callback registered
                // in facebookLogin.
                loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
                break;
            case R.id.view_email:
                Intent emailIntent = new Intent(MainActivity.this, SignInActivity.class);
                emailIntent.putExtra("SOURCE",source);
                // Request code 558 is the one onActivityResult checks to route the user after
                // email sign-in.
                startActivityForResult(emailIntent,558);
                break;
            case R.id.view_linked_in:
                // Started without a result code, so nothing from this path returns to
                // onActivityResult.
                Intent intent = new Intent(MainActivity.this,WebviewActivityForLinkedIn.class);
                intent.putExtra("SOURCE",source);
                startActivity(intent);
                break;
            case R.id.view_google:
                // The Google sign-in intent is built from the auto-managed client configured in
                // onCreate, and its result comes back under GOOGLE_SIGN_IN.
                Intent signIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signIntent, GOOGLE_SIGN_IN);
                break;
            default:
                break;
        }
    }

    /**
     * Assigns the shared LoginManager and a new CallbackManager, then registers the callback that
     * handles Facebook login results. It must run before the Facebook view can be clicked, because
     * onClick reads loginManager.
     */
    public void facebookLogin() {

        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        Log.e("fb details token", "yes");
        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is posted to the backend before the progress dialog is shown.
                        // The network call is asynchronous, so the dialog still appears before any
                        // reply.
                        postFacebookAccessToken(loginResult.getAccessToken().getToken());

                        progressDialog.show();
                        // A separate Graph /me request asks for id, name, email, gender and
                        // birthday. Its name, email and id are only read into locals and logged,
                        // and they play no part in the sign-in route.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            if (object != null) {
                                                String fb_name = object.getString("name");
                                                String fb_email = object.getString("email");
                                                String fb_id = object.getString("id");

                                                Log.e("fb details", object.toString());
                                            }

                                        } catch (JSONException | NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id, name, email, gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }


                    @Override
                    public void onCancel() {
                        Log.e("LoginScreen", "---onCancel");

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("LoginScreen", "----onError: "
                                + error.getMessage());
                    }
                });

    }


    /**
     * Does nothing when there is no current Facebook access token. Otherwise it sends DELETE to
     * /me/permissions/ and logs out of LoginManager only in the completion callback, whatever the
     * response.
     */
    public void disconnectFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    /**
     * Same flow as postGoogleAccessToken, but posts to "members/login/facebook/" and records the
     * login type as "Facebook". The token is sent through the same APIRequest.postGoogleToken
     * method used for Google.
     */
    public void postFacebookAccessToken(final String token) {
        String BASE_URL = constant.getBaseURL() + "members/login/facebook/";
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        APIRequest api = retrofit.create(APIRequest.class);
        Call<ResponseBody> request = api.postGoogleToken(token);


        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // As with Google, an empty or "null" slug makes the method post the same
                        // token again.
                        if (!Objects.equals(jsonObject.getString("slug"), "") && !Objects.equals(jsonObject.getString("slug"), "null") && !Objects.equals(jsonObject.getString("slug"), null)) {
                            String typeOfLogin = "Facebook";
                            getUserNameRequest(jsonObject.getString("key"), typeOfLogin,jsonObject.getString("email_verified"),jsonObject.getString("verify_email"),jsonObject.getString("add_docs"),jsonObject.getString("admin_verified"));
                        } else {
                            postFacebookAccessToken(token);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Used to get user details from already registered user
     * parameter for MOBILE, IMAGE,NAME DOB
     *
     * @param token
     * @param typeOfLogin
     */
    public void getUserNameRequest(String token, final String typeOfLogin, String email_verified, String verify_email, String add_docs, String verified_by_admin) {
        // Uses the static Constant.baseURL, which init set from the Constant instance. The key is
        // sent as "Token <key>" to the member profile endpoint.
        String BASE_URL = Constant.baseURL + "members/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build())
                .build();
        APIRequest api = retrofit.create(APIRequest.class);
        Call<ResponseBody> request = api.getUserProfile("Token " + token);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Each result entry overwrites the UserSession and starts a navigation. An
                        // empty results array stores nothing and starts nothing.
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            //Setting up session for ID
                            userSession.createLoginSession(object.getString("id"), object.getString("slug"), object.getString("name"), object.getString("mobile"), object.getString("photo"), object.getString("email"), object.getString("profession"), token, typeOfLogin, null, email_verified, verify_email, add_docs,verified_by_admin);
                            progressDialog.dismiss();

                            // Same routing as onActivityResult, but the OTP and dashboard intents
                            // carry SOURCE "MAIN_ACTIVITY". The dashboard branch starts its
                            // activity without calling finish.
                            if (Objects.equals(verify_email, "true") && Objects.equals(email_verified,"false")) {
                                Intent intent = new Intent(MainActivity.this, OTPPagerActivity.class);
                                intent.putExtra("SOURCE","MAIN_ACTIVITY");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }else {
                                otpSessionCheck.createSession(true);
                                if (Objects.equals(add_docs, "true")) {
                                    Intent intent = new Intent(MainActivity.this, UploadDocActivity.class);
                                    intent.putExtra("SOURCE","SIGN_IN");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    docSessionCheck.createSession(true);
                                    Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                                    intent.putExtra("SOURCE","MAIN_ACTIVITY");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                } else {

                    progressDialog.dismiss();
                }

            }

            // Failure leaves the progress dialog in whatever state the earlier steps left it.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    /**
     * Fetches the terms document URL, then styles three clickable spans in one sentence through
     * TermsAndCondition. Styling happens only after the reply, because the PDF URL is needed for
     * the spans.
     */
    private void singleTextView(TextView textView) {
        String textWithMessage = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";
        String url = constant.getBaseURL() + "management/settings/tnc/";
        RestClient.getInstance().apiService().getTermsAndConditions(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Only the first result is used. An empty results array throws
                        // JSONException and leaves the TextView unstyled.
                        JSONObject object = jsonArray.getJSONObject(0);
                        pdfUrl = object.getString("tnc_doc");

                        // With a brand name, offsets are found by searching the sentence. For the
                        // brand "Acme", the prefix "By using this app you agree to " is 31
                        // characters, so "Terms and Conditions" starts at 38 and tncEnd is 48 + 11
                        // = 59. "following" is at 72, giving 82 and 88 for the terms span.
                        // "Privacy Policy." is at 92, giving 107, which is the sentence length.
                        if (!Objects.equals(brandName, "") && !Objects.equals(brandName, null)) {
                            int tncStart = textWithMessage.indexOf("Terms and Conditions");
                            int tncEnd = textWithMessage.indexOf("Conditions") + 11;

                            int termsStart = textWithMessage.indexOf("following Terms") + 10;
                            int termsEnd = textWithMessage.indexOf("following Terms") + 16;

                            int privacyStart = textWithMessage.indexOf("Privacy Policy.");
                            int privacyEnd = textWithMessage.indexOf("Privacy Policy.") + 15;
                            // Built the same way as textWithMessage, so the offsets computed above
                            // from that string line up with this text.
                            String textWithBrand = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";

                            termsAndCondition.settingBrandNameWithTC(tncStart, tncEnd, termsStart, termsEnd, privacyStart, privacyEnd, textWithBrand, textView,
                                    getResources().getColor(R.color.colorWhite), pdfUrl);
                        } else {
                            // These are fixed offsets into this literal sentence. For example, "By
                            // using this app you agree to Example Hub's " is 45 characters, so
                            // 45..65 covers "Terms and Conditions", and 89..94 the "Terms" after
                            // "following ". All six numbers must be recounted if any word of the
                            // sentence changes.
                            termsAndCondition.settingBrandNameWithTC(45, 65, 89, 94, 99, 113, "By using this app you agree to Example Hub's Terms and Conditions and also the following Terms and Privacy Policy.", textView,
                                    getResources().getColor(R.color.colorWhite), pdfUrl);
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
     * Loads up to ten pager items from "core/pager/" and shows them with the fixed benefits in one
     * RecyclerView. On a network failure it shows the offline panel, and its retry button calls
     * this method again.
     */
    private void callWebService() {
        String pagerUrl = Constant.baseURL + "core/pager/?results=10";
        RestClient.getInstance().apiService().getPagerData(null, pagerUrl).enqueue(new Callback<PagerModel>() {
            @Override
            public void onResponse(@NonNull Call<PagerModel> call, @NonNull Response<PagerModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PagerModel pagerModel = response.body();
                    // All three server lists are replaced together, and a fresh PagerAdapter is
                    // set, rather than updating the previous one.
                    benefitsArrayList = pagerModel.getBenefitsArrayList();
                    eventsArrayList = pagerModel.getEventsArrayList();
                    preBookLocationArrayList = pagerModel.getPreBookLocations();
                    no_internet_connection.setVisibility(View.GONE);
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    pagerAdapter = new PagerAdapter(benefitsArrayList, preBookLocationArrayList,eventsArrayList, otherBenefitsArrayList);
                    recyclerView.setAdapter(pagerAdapter);
                } else {
                    // A non-2xx reply or an empty body stops the loader but leaves the list empty
                    // and the offline panel hidden.
                    try {
                        iv_progress_animation.clearAnimation();
                        iv_progress_animation.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PagerModel> call, @NonNull Throwable t) {
                // Only IOException, such as no connection or a timeout, shows the retry panel. Any
                // other failure, such as a parse error, leaves the loader animating.
                if (t instanceof IOException) {
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Each failure sets the listener again. The retry restarts the animation
                    // before calling callWebService, so the success path has an animation to
                    // clear.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        callWebService();
                    });
                }
            }
        });
    }

    /**
     * Runs the feature check and the domain-settings request in parallel. zip emits once, only
     * after both have replied, and combines them into a SplashRequestModel. The work runs on the
     * io scheduler and the result is delivered on the main thread, so updateSession can touch
     * views.
     */
    private void concurrentRequest() {
        String url = constant.getBaseURL() + "check-features/";
        // Kept in disposable so that onDestroy can cancel the pair if the activity ends before
        // they finish.
        disposable = Observable.zip(RxJavaRestClient.getInstance().apiService().checkFeatureInApps(url),
                RxJavaRestClient.getInstance().apiService().getDomainSettings(Constant.domainRequest), SplashRequestModel::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSession, this::requestError);
    }

    /**
     * Stores both replies into their sessions only when both parts are non-null. It then reads the
     * feature session back and applies row visibility with the same rules as init, so it works
     * even when the store step was skipped.
     */
    private void updateSession(SplashRequestModel splashRequestModel) {
        if ((splashRequestModel.getCheckFeature()!=null) && (splashRequestModel.getTenantSetting()!=null)){
            CheckFeatureModel checkFeatureModel = splashRequestModel.getCheckFeature();
            checkAppFeatureSession.createAppFeatureSession(checkFeatureModel.getTeams(), checkFeatureModel.getFb_enabled(),
                    checkFeatureModel.getGplus_enabled(), checkFeatureModel.getLi_enabled(), checkFeatureModel.getRazorpay(),
                    checkFeatureModel.getPay_at_desk(), checkFeatureModel.getGuest_mgmt(), checkFeatureModel.getVersion_android(),
                    checkFeatureModel.getDelivery_enabled(), checkFeatureModel.getJobpost_mgmt(), checkFeatureModel.getRefcode_enabled(),
                    checkFeatureModel.getVerified_by_admin(), checkFeatureModel.getShow_glance(), checkFeatureModel.getEnabled_dark_mode(),
                    checkFeatureModel.getAdmin_only_teams_creation(), checkFeatureModel.getMember_bookings_for_team_members(), checkFeatureModel.getStripe(), checkFeatureModel.getRequire_payments_for_bookings()

                    , checkFeatureModel.getSms_int_enabled(), checkFeatureModel.getIs_office(),
                    checkFeatureModel.getChaipoint(), checkFeatureModel.getChaipoint_radius());

            // Only the first domain result is used. Its slug and settings fill the domain session,
            // with domainName taken from Constant.tenantName.
            DomainSettingModel.DomainResult domainResult = splashRequestModel.getTenantSetting().getDomainResultArrayList().get(0);
            DomainSettingModel.Settings settings = domainResult.getSettings();

            AppDomainSession appDomainSession = new AppDomainSession(this);
            appDomainSession.createAppDomainSession(domainName,domainResult.getSlug(), settings.getTransparent_logo(),
                    settings.getTint_colour(), settings.getSecondary_tint_colour(),
                    settings.getCurrency_locale(), settings.getPlaceholder(), settings.getBrand_name(),
                    settings.getWebsite(), settings.getButton_gradient_start(),
                    settings.getButton_gradient_end(), settings.isIotEnabled());
        }

        // Reading back from the session rather than from checkFeatureModel means a skipped update
        // keeps the cached flags. As in init, the Facebook and third-party rows are never hidden
        // here once shown.
        HashMap<String, String> featureMap = checkAppFeatureSession.getAppFeatureDetails();
        String fbEnable = featureMap.get("fb_enabled");
        String googleEnable = featureMap.get("gplus_enabled");
        String linkedInEnable = featureMap.get("li_enabled");

        if(Objects.equals(fbEnable,"true")){
            fbLinearLayout.setVisibility(View.VISIBLE);
        }
        if(Objects.equals(googleEnable,"true")){
            googleLinearLayout.setVisibility(View.VISIBLE);
        }else if(Objects.equals(googleEnable,"false")){
            googleLinearLayout.setVisibility(View.GONE);
        }
        if(Objects.equals(linkedInEnable,"true")){
            linkedInLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors from either zipped request end here and change nothing on screen. The rows keep
     * whatever the cached session showed.
     */
    private void requestError(Throwable error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the zipped requests so that updateSession cannot run against a destroyed
        // activity. It assumes concurrentRequest has already assigned disposable in onCreate.
        disposable.dispose();
    }
}
