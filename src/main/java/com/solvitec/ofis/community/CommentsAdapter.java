/*
 * Each comment row's views are found once in MyViewHolder, which also reads the theme and the
 * tenant's placeholder URL at that point. onBindViewHolder fills a row from childrenArrayList. The
 * like area edits that same comment object in place, redraws the count and icon through showLikes,
 * and only then calls the listener. Because the list is the caller's own, the caller sees the new
 * liked state and count without a reload.
 */
package com.solvitec.ofis.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The comments of one post: author, text, time, the first photo if any, and a like count that the
 * member toggles. A toggle changes the comment's liked state and count, then hands the comment and
 * its position to the listener, which sends the like.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    /**
     * The caller's list itself. Like taps change its items directly.
     */
    private final ArrayList<PostsModel.results> childrenArrayList;
    private final OnClickListenerItem onClickListenerItem;

    public interface OnClickListenerItem {
        void clickedItem(PostsModel.results model, int pos);
    }

    /**
     * postId and level (0 for a post's own comments) name the thread the comments belong to; the
     * rows themselves need neither.
     */
    public CommentsAdapter(ArrayList<PostsModel.results> childrenArrayList, int postId, int level, OnClickListenerItem onClickListenerItem) {
        this.childrenArrayList = childrenArrayList;
        this.onClickListenerItem = onClickListenerItem;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_row_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PostsModel.results comment = childrenArrayList.get(position);
        holder.tvUserName.setText(comment.getMember().getMemberName());
        // Without a photo: the tenant's placeholder picture, else the bundled one.
        String photo = comment.getMember().getMemberPhoto();
        if (photo == null) {
            // The tenant URL is used only when checkString gives something other than the text
            // "null". Otherwise photo stays null and the bundled drawable is shown.
            photo = CheckEmptyString.checkString(holder.placeHolderURL).equals("null") ? null : holder.placeHolderURL;
        }
        if (photo == null) {
            holder.ivUserImage.setImageResource(R.drawable.solvitec_placeholder);
        } else {
            Glide.with(holder.itemView.getContext()).load(photo).into(holder.ivUserImage);
        }
        holder.tvUserMessage.setText(comment.getBody());
        holder.tvTime.setText(holder.timeStampConverter.convertTimeStamp(comment.getCreatedDate()));
        // Visibility is set in both branches because a recycled holder would otherwise keep the
        // previous comment's photo state. getPhotosArrayList() must not be null.
        if (comment.getPhotosArrayList().isEmpty()) {
            holder.ivCommentPhoto.setVisibility(View.GONE);
        } else {
            holder.ivCommentPhoto.setVisibility(View.VISIBLE);
            // Only the first photo is shown, however many the comment has.
            Glide.with(holder.itemView.getContext()).load(comment.getPhotosArrayList().get(0).getUrl()).into(holder.ivCommentPhoto);
        }
        showLikes(holder, comment);
        holder.linearLayoutLike.setOnClickListener(v -> {
            // The count changes before the toggle because the sign depends on the old state. Liked
            // with 5 likes gives 4, then unliked. Not liked with 5 gives 6, then liked.
            comment.setNumOfLikes(comment.getNumOfLikes() + (comment.isLiked() ? -1 : 1));
            comment.toggleLiked();
            showLikes(holder, comment);
            // The position is read at tap time rather than captured at bind time, so a row that
            // has moved reports its current index. It is RecyclerView.NO_POSITION (-1) if the row
            // is no longer in the adapter.
            onClickListenerItem.clickedItem(comment, holder.getAdapterPosition());
        });
    }

    private void showLikes(MyViewHolder holder, PostsModel.results comment) {
        holder.tvLike.setText(String.valueOf(comment.getNumOfLikes()));
        // Liked icons are dark blue. Otherwise the icon is black on the light theme and white on
        // the dark one.
        int colour = comment.isLiked() ? R.color.colorDarkBlue : holder.isLightThemeEnabled ? R.color.colorBlack : R.color.colorWhite;
        holder.icLike.setColorFilter(holder.itemView.getResources().getColor(colour));
    }

    @Override
    public int getItemCount() {
        return childrenArrayList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivUserImage;
        TextView tvUserName, tvUserMessage, tvTime, tvLike;
        ImageView icLike, ivCommentPhoto;
        LinearLayout linearLayoutLike;
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        boolean isLightThemeEnabled;
        String placeHolderURL;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserImage = itemView.findViewById(R.id.iv_user_image);
            tvUserName = itemView.findViewById(R.id.textView4);
            tvUserMessage = itemView.findViewById(R.id.textView7);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvLike = itemView.findViewById(R.id.tv_like);
            icLike = itemView.findViewById(R.id.ic_like);
            ivCommentPhoto = itemView.findViewById(R.id.iv_comment_photo);
            linearLayoutLike = itemView.findViewById(R.id.like_linear_layout);
            // comments take no replies here
            itemView.findViewById(R.id.comment_linear_layout).setVisibility(View.GONE);
            // Read once when the holder is created, so a theme change reaches only rows created
            // afterwards.
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            // The placeholder URL is also read once per holder, from the stored domain session
            // details. It may be null, which onBindViewHolder handles.
            placeHolderURL = new AppDomainSession(itemView.getContext()).getUserDetails().get(AppDomainSession.PLACE_HOLDER);
        }
    }
}
