/*
 * Shows the comments on a job post as rows with author name, avatar, body and a converted time.
 * The row layout also has like, reply and photo sections, and the holder hides them once on
 * creation. The avatar is the member's photo when one exists. Otherwise it is the tenant
 * placeholder URL from the domain session, or a bundled drawable when that URL is unusable.
 */
package com.solvitec.ofis.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

public class JobCommentsAdapter extends RecyclerView.Adapter<JobCommentsAdapter.MyJobViewHolder> {

    /**
     * Comments in display order. The caller's list is used directly, so changes to it appear after
     * the caller notifies the adapter.
     */
    private List<JobPostModel.Result> childrenArrayList;

    private int jobPostId;

    //Click listener for comment items...
    private OnClickListenerItem onClickListenerItem;

    public JobCommentsAdapter(List<JobPostModel.Result> childrenArrayList, int jobPostId, OnClickListenerItem onClickListenerItem) {
        this.childrenArrayList = childrenArrayList;
        this.jobPostId = jobPostId;
        this.onClickListenerItem = onClickListenerItem;
    }

    @NonNull
    @Override
    public MyJobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_comment_row_layout, parent, false);

        return new MyJobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyJobViewHolder holder, int position) {

        JobPostModel.Result comment = childrenArrayList.get(position);
        holder.tvUserName.setText(comment.getMember().getName());
        // A photo URL always wins. With no photo, the placeholder URL is used only when it is not
        // empty, not the text null and not null. Any of those three values routes to the bundled
        // drawable.
        if (Objects.equals(comment.getMember().getPhoto(), null)) {
            if (!Objects.equals(holder.placeHolderURL, "") && !Objects.equals(holder.placeHolderURL, "null") && !Objects.equals(holder.placeHolderURL, null)) {
                Glide.with(holder.itemView.getContext()).load(holder.placeHolderURL).into(holder.ivUserImage);
            } else {
                // A load still pending for this recycled row would otherwise replace the drawable.
                Glide.with(holder.itemView.getContext()).clear(holder.ivUserImage);
                holder.ivUserImage.setImageResource(R.drawable.solvitec_placeholder);
            }
        } else {
            Glide.with(holder.itemView.getContext()).load(comment.getMember().getPhoto()).into(holder.ivUserImage);
        }
        holder.tvUserMessage.setText(comment.getBody());
        holder.tv_time.setText(holder.timeStampConverter.convertTimeStamp(comment.getCreatedAt()));

    }

    @Override
    public int getItemCount() {
        return childrenArrayList.size();
    }

    public class MyJobViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivUserImage;
        TextView tvUserName, tvUserMessage, tvDate, tv_time, tv_like, tv_comment;
        LinearLayout commentLinearLayout, linearLayoutLike;
        LinearLayout like_view;

        ImageView ic_like, iv_comment_photo;
        AppDomainSession appDomainSession;
        String placeHolderURL;
        TimeStampConverter timeStampConverter;

        public MyJobViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserImage = itemView.findViewById(R.id.iv_user_image);
            tvUserName = itemView.findViewById(R.id.textView4);
            tvUserMessage = itemView.findViewById(R.id.textView7);
            tvDate = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            commentLinearLayout = itemView.findViewById(R.id.comment_linear_layout);
            linearLayoutLike = itemView.findViewById(R.id.like_linear_layout);
            tv_like = itemView.findViewById(R.id.tv_like);
            ic_like = itemView.findViewById(R.id.ic_like);
            like_view = itemView.findViewById(R.id.like_view);
            iv_comment_photo = itemView.findViewById(R.id.iv_comment_photo);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            // Hides the like bar, reply section, like row and attached photo, so comment rows
            // never show like, reply or photo controls.
            like_view.setVisibility(View.GONE);
            commentLinearLayout.setVisibility(View.GONE);
            linearLayoutLike.setVisibility(View.GONE);
            iv_comment_photo.setVisibility(View.GONE);
            timeStampConverter = new TimeStampConverter();
            appDomainSession = new AppDomainSession(itemView.getContext());
            // Read once per holder. A placeholder that changes later in the session reaches only
            // holders created afterwards.
            placeHolderURL = appDomainSession.getUserDetails().get("place_holder");
        }
    }

    /**
     * Callback for a tapped comment. It receives the comment and the job post id the adapter was
     * built with.
     */
    public interface OnClickListenerItem {
        void clickedItem(JobPostModel.Result comment, int jobPostId);
    }
}
