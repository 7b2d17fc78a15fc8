/*
 * Binds job posts to list rows and handles the two row actions that leave the list: sharing a post
 * as plain text and applying by email. Each row shows title, type, company, location, description,
 * a converted creation time and a comment count, and tapping the row opens JobDetailActivity with
 * the post. Apply first asks the server through checkVerified whether the signed-in member is
 * verified, and only a verified reply opens an email chooser. Each view holder constructor loads
 * the session token and member slug into the adapter's fields, and checkVerified reads them from
 * there.
 */
package com.solvitec.ofis.job;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;
import com.solvitec.ofis.helper.Constant;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.MyViewHolder> {

    /**
     * Authorization header value, "Token " followed by the session key. Every MyViewHolder
     * constructor writes it, so it is set once the first row exists and before any apply tap can
     * happen.
     */
    private String token;
    /**
     * Member slug placed in the verification URL, written alongside token in the view holder
     * constructor.
     */
    private String userSlug;
    /**
     * Rows shown, in display order. The constructor keeps the caller's list object itself, while
     * setFilter swaps in a copy.
     */
    private ArrayList<JobModel.Result> modelList;

    /**
     * Package-private, so only classes in this package create it. The list is used as given, not
     * copied.
     */
    JobAdapter(ArrayList<JobModel.Result> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);    // passes the row layout file to be inflated as a view
        View view = inflater.inflate(R.layout.adapter_job_layout, parent, false);
        return new MyViewHolder(view); // pass the view to the ViewHolder
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        JobModel.Result model = modelList.get(position);
        holder.tv_job_title.setText(model.getTitle());
        holder.tv_job_type.setText(model.getJobType());
        holder.tv_company_name.setText(model.getCompanyName());
        holder.tv_location.setText(model.getLocation());
        holder.tv_job_description.setText(model.getDescription());
        // The created-at value is shown only after passing through the holder's
        // TimeStampConverter, which each holder creates once and reuses on every bind.
        holder.tv_date.setText(holder.timeStampConverter.convertTimeStamp(model.getCreatedAt()));

        //share job post
        holder.ivShare.setColorFilter(holder.isLightThemeEnabled ? ((holder.itemView.getResources().getColor(R.color.colorBlack))) : (holder.itemView.getResources().getColor(R.color.colorWhite)));
        // Sharing builds a plain-text send intent: title, a blank line, description, a blank line,
        // then a message that names the tenant's brand and links to the store page for this app's
        // package.
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new AppDomainSession(holder.itemView.getContext()).getUserDetails();
                String link = holder.itemView.getContext().getPackageName(), userId, shareMessage;
                userId = new UserSession(holder.itemView.getContext()).getUserDetails().get("user_id");
                // The running app's package name becomes the id query value, so the link always
                // points at whichever app is installed.
                link = "https://play.google.com/store/apps/details?id=" + link;

                // Compares the signed-in user's id with the id of whoever added the job, as
                // strings. The poster gets the "Just added" wording and anyone else gets the
                // referral wording.
                if (userId.equals(String.valueOf(model.getAddedBy().getId())))
                    shareMessage = "Just added a new job on the " + hashMap.get("brand_name") + " job board. Apply or refer someone you know using " + link;
                else
                    shareMessage = "Apply or refer someone you know to this job on the " + hashMap.get("brand_name") + " job board using " + link;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, model.getTitle() + "\n\n" + model.getDescription() + "\n\n" + shareMessage);
                intent.setType("text/plain");
                holder.itemView.getContext().startActivity(intent);
            }
        });

        //set comment count...
        if (model.getNumComments() == 1) {
            // Only exactly one comment uses the singular label: 1 gives "1 Comment", while 0 or 5
            // give "0 Comments" and "5 Comments".
            holder.tv_comments.setText(model.getNumComments() + " Comment");
        } else {
            holder.tv_comments.setText(model.getNumComments() + " Comments");
        }
        // Tapping anywhere on the row opens the detail screen with the whole post as the DATA
        // extra and JOBS as the SOURCE, so JobModel.Result must be a type an intent extra accepts.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(holder.itemView.getContext(), JobDetailActivity.class);
            intent.putExtra("SOURCE", "JOBS");
            intent.putExtra("DATA", model);
            holder.itemView.getContext().startActivity(intent);
        });


        // A null open flag skips both branches and leaves the button as the layout or an earlier
        // bind left it. True enables Apply Now in dark blue. False disables it in gray with the
        // closed text, and a disabled view receives no clicks, so a closed post never reaches
        // checkVerified.
        if (model.getOpen() != null) {
            if (model.getOpen()) {
                holder.tv_apply_now.setEnabled(true);
                holder.tv_apply_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
                holder.tv_apply_now.setText(holder.itemView.getResources().getString(R.string.txtApplyNow));
            } else {
                holder.tv_apply_now.setEnabled(false);
                holder.tv_apply_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_apply_now.setText(holder.itemView.getResources().getString(R.string.txtAppClosed));
            }
        }
        // The request is started first, then the button is swapped for the progress bar. Every
        // reply and failure in checkVerified swaps them back.
        holder.tv_apply_now.setOnClickListener(view -> {

            //Check verification, then start the email intent...
            checkVerified(model, holder.itemView.getContext(), holder.tv_apply_now, holder.progressBar);
            holder.tv_apply_now.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list modelList holds at the moment, so after setFilter it is
        // the filtered size.
        return modelList.size();
    }

    /**
     * Replaces the shown rows with a fresh copy of the given list and redraws every row. Later
     * changes to the caller's list no longer reach this adapter.
     */
    public void setFilter(ArrayList<JobModel.Result> resultArrayList) {
        modelList = new ArrayList<>();
        modelList.addAll(resultArrayList);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so its constructor can write the adapter's token and userSlug.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_job_title, tv_job_type, tv_company_name, tv_date, tv_location, tv_job_description, tv_apply_now, tv_comments;
        ProgressBar progressBar;
        ImageView ivShare;
        TimeStampConverter timeStampConverter;

        /**
         * Read once when the holder is made. A theme change reaches only holders created
         * afterwards.
         */
        private boolean isLightThemeEnabled;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_job_title = itemView.findViewById(R.id.tv_job_title);
            tv_job_type = itemView.findViewById(R.id.tv_job_type);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_job_description = itemView.findViewById(R.id.tv_job_description);
            tv_apply_now = itemView.findViewById(R.id.tv_apply_now);
            tv_comments = itemView.findViewById(R.id.tv_comments);
            progressBar = itemView.findViewById(R.id.progressBar);
            ivShare = itemView.findViewById(R.id.ivShare);
            timeStampConverter = new TimeStampConverter();

            //Check for theme
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            UserSession session = new UserSession(itemView.getContext());
            HashMap<String, String> user = session.getUserDetails();
            // Each new holder overwrites the adapter-wide slug and token with the current session
            // values.
            userSlug = user.get("slug");

            token = "Token " + user.get("key");
        }
    }

    /**
     * Sends a request with the token header to the base URL plus members/<slug>/verified. A
     * successful reply whose verified flag is true opens an email chooser addressed to the post's
     * application email, with the subject "Applying to : " plus the title. A false flag shows an
     * error dialog with the reply's detail text. A failed status shows the error body's detail as
     * a toast, and unreadable bodies are only logged.
     */
    private void checkVerified(JobModel.Result model, Context context, TextView tv_apply_now, ProgressBar progressBar) {
        Constant constant = new Constant(context);
        // Stores the base URL in Constant's static state before the request is built.
        Constant.setBaseURL(constant.getBaseURL());
        String url = constant.getBaseURL() + "members/" + userSlug + "/verified";
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every reply swaps the progress bar back for the apply button.
                progressBar.setVisibility(View.GONE);
                tv_apply_now.setVisibility(View.VISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getBoolean throws JSONException when verified is missing or not a
                        // boolean. That lands in the catch below, which shows no message.
                        if (jsonObject.getBoolean("verified")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto: " + model.getEmailForApps()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Applying to : " + model.getTitle());
                            context.startActivity(Intent.createChooser(intent, "Send Email"));
                        } else {

                            CustomDialogs customDialogs = new CustomDialogs(context);
                            // The dialog's only action is Ok, and pressing it closes the dialog.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", jsonObject.getString("detail"), false, "", "Ok", buttonType -> {
                                if (buttonType.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A failed status with no error body shows nothing beyond the restored
                        // button.
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure restores the button and shows the same fixed offline
                // message, whatever the cause.
                progressBar.setVisibility(View.GONE);
                tv_apply_now.setVisibility(View.VISIBLE);
                Toast.makeText(context, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
